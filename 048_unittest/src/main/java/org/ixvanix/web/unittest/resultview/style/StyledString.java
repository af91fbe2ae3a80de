/*
 * Builds text piece by piece. For each appended piece it records a StyleRange covering that
 * piece's offset and length, with its foreground color and font style. toString gives only the
 * plain text.
 */
package org.ixvanix.web.unittest.resultview.style;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/**
 * Text with colored and styled parts, for the detail pane of the result view
 */
public class StyledString {
  public static Color failedColor = new Color(200, 0, 0);
  public static Color okayColor = new Color(0, 128, 0);
  public static Color expectedColor = new Color(0, 0, 192);
  public static Color actualColor = new Color(128, 0, 128);

  private StringBuilder text = new StringBuilder();
  private List<StyleRange> styleRanges = new ArrayList<StyleRange>();

  public StyledString(String string, Color color) {
    appendString(string, color);
  }

  public StyledString appendString(String string, Color color) {
    return appendString(string, color, SWT.NORMAL);
  }

  /**
   * @param swtStyle SWT.NORMAL, SWT.BOLD or SWT.ITALIC
   */
  public StyledString appendString(String string, Color color, int swtStyle) {
    // The range is added before the text is appended, so it starts at the old length. For example,
    // appending "ok" and then "fail" gives ranges starting at 0 with length 2, and starting at 2
    // with length 4.
    styleRanges.add(new StyleRange(text.length(), string.length(), color, null, swtStyle));
    text.append(string);
    return this;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
