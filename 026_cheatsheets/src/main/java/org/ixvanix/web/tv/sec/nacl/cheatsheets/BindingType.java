/*
 * Kinds of C++ index binding that CodeGoTo compares, ignoring case, against its binding-type
 * parameter.
 */
package org.ixvanix.web.tv.sec.nacl.cheatsheets;

public enum BindingType {
	CLASS,
	NAMESPACE,
	ENUMERATION,
	FIELD,
	CONSTRUCTOR,
	METHOD,
	FUNCTION,
	VARIABLE,
	PARAMETER,
	BINDING
}
