/*
 * Checkbox cell editor that forwards both constructors to CheckboxCellEditor. The two-argument
 * form also records the style, while the one-argument form leaves it zero.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;

public class RealCellEditor extends CheckboxCellEditor {
  private int style;

  /**
   * Constructor
   */
  public RealCellEditor(Composite parent, int style) {
    super(parent, style);
    this.style = style;
  }

  /**
   * Constructor
   */
  public RealCellEditor(Composite parent) {
    super(parent);
  }
}
