/*
 * Positions, by ordinal, of TextGoTo's cheat-sheet parameters in its params array.
 */
package org.ixvanix.web.tv.sec.nacl.cheatsheets;

public enum TextParams {
	FILE_NAME,
	TEXT,
	OCCURRENCE
}
