/*
 * Positions, by ordinal, of CodeGoTo's cheat-sheet parameters in its params array.
 */
package org.ixvanix.web.tv.sec.nacl.cheatsheets;

public enum CodeParams {
	ELEMENT_NAME,
	REFERENCE_TYPE,
	BINDING_TYPE
}
