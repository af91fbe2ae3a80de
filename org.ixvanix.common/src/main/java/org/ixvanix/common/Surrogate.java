package org.ixvanix.common;

/**
 * Stands for an object that is looked up when needed.
 */
public interface Surrogate<T> {
	T getAdapter();
}
