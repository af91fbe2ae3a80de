/*
 * Plain RGB values, not SWT Color resources, so nothing here needs disposing.
 */
package org.ixvanix.common.ui;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours of console text.
 */
public class CommonColor {
	public static final RGB BLACK = new RGB(0, 0, 0);
	public static final RGB RED = new RGB(255, 0, 0);
	public static final RGB DARK_GOLDENROD = new RGB(184, 134, 11);
}
