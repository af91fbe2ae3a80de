/*
 * Checkbox editing for the referenced flag, where each row is toggled on its own: the new value
 * goes through the controller first, and then the viewer is redrawn.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.TableViewer;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * EditingSupport class for Multiple selection about web project
 * 
 * <br>
 * 
 */
public class MultiSelectionEditingSupport extends
    AbstractProjectSelectionEditingSupport {

  public MultiSelectionEditingSupport(TableViewer viewer, ReferenceController rc) {
    super(viewer, rc);
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#getValue(Object)
   */
  @Override
  protected Object getValue(Object element) {
    return ((ReferenceModel) element).isReferenced();
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#setValue(Object,
   *      java.lang.Object)
   */
  @Override
  protected void setValue(Object element, Object value) {
    // The cast, and the unboxing in the if below, need a non-null Boolean, which the checkbox
    // editor supplies.
    Boolean isReferenced = (Boolean) value;
    rc.setReferenced((ReferenceModel) element, isReferenced);

    // Checking redraws only this row. Unchecking refreshes every row, so any changes the
    // controller made to other models also show.
    if (isReferenced) {
      getViewer().update(element, null);
    } else {
      getViewer().refresh();
    }
  }

}
