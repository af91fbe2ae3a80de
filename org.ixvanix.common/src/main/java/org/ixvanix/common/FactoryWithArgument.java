package org.ixvanix.common;

/**
 * Creates an object from one argument.
 */
public interface FactoryWithArgument<R, A> {
	R create(A argument);
}
