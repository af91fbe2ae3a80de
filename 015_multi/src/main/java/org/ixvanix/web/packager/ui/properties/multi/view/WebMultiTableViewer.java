package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * Multi Table Viewer class <br>
 * <div><b>Purpose : </b>Multiple Table Viewer</div>
 * 
 * <br>
 * 
 */
public class WebMultiTableViewer extends CheckboxTableViewer {

  /**
   * Wraps a table that already exists, so its style, including any SWT.CHECK, is chosen by the
   * caller.
   */
  public WebMultiTableViewer(Table table) {
    super(table);
  }

}
