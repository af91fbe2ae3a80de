package org.ixvanix.common.rest.model.schema;

/**
 * Marks the objects shown in the REST view.
 */
public interface IRestUiModel {
}
