/*
 * Checkbox editing for the referenced flag, where a choice can affect other rows: the controller
 * applies the change before the viewer redraws.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.TableViewer;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * EditingSupport class for Single selection about web project
 * 
 * <br>
 * 
 */
public class SingleSelectionEditingSupport extends
    AbstractProjectSelectionEditingSupport {

  public SingleSelectionEditingSupport(TableViewer viewer,
      ReferenceController rc) {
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
    // The value must be a non-null Boolean, because it is unboxed in the if below.
    Boolean isReferenced = (Boolean) value;
    rc.setReferenced((ReferenceModel) element, isReferenced);

    // This is the reverse of MultiSelectionEditingSupport. Checking refreshes every row, so any
    // rows the controller changed are relabelled, while unchecking redraws only this one.
    if (isReferenced) {
      getViewer().refresh();
    } else {
      getViewer().update(element, null);
    }
  }

}
