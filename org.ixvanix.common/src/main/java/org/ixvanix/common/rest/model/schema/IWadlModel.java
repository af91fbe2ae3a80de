package org.ixvanix.common.rest.model.schema;

/**
 * An element of a WADL document; the application has no parent.
 */
public interface IWadlModel extends IRestUiModel {

	IWadlModel getParent();
}
