/*
 * Base for the checkbox columns of the reference table. A subclass supplies getValue and setValue
 * for ReferenceModel rows, while this class gives every row the same editable checkbox editor.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;

public abstract class AbstractProjectSelectionEditingSupport extends EditingSupport {
  protected ReferenceController rc;
  /**
   * Created once per instance and returned for every row.
   */
  private CheckboxCellEditor cbce;

  public AbstractProjectSelectionEditingSupport(TableViewer viewer, ReferenceController rc) {
    super(viewer);
    this.rc = rc;
    // Built on the viewer's own table with SWT.CHECK, so the table must already exist when this
    // constructor runs.
    cbce = new RealCellEditor(viewer.getTable(), SWT.CHECK);
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#canEdit(Object)
   */
  @Override
  protected boolean canEdit(Object element) {
    return true;
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(Object)
   */
  @Override
  protected CellEditor getCellEditor(Object element) {
    return cbce;
  }
}
