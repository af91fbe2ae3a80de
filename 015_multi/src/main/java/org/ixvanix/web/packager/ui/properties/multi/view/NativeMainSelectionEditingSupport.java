package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.TableViewer;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * EditingSupport class for selecting the native main project
 * 
 * <br>
 * 
 */
public class NativeMainSelectionEditingSupport extends
    AbstractProjectSelectionEditingSupport {

  public NativeMainSelectionEditingSupport(TableViewer viewer,
      ReferenceController rc) {
    super(viewer, rc);
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#getValue(Object)
   */
  @Override
  protected Object getValue(Object element) {
    return ((ReferenceModel) element).isNativeRoot();
  }

  /**
   * @see org.eclipse.jface.viewers.EditingSupport#setValue(Object,
   *      java.lang.Object)
   */
  @Override
  protected void setValue(Object element, Object value) {
    // The checkbox editor hands back a Boolean. A null would throw when it is unboxed below.
    Boolean isNativeRoot = (Boolean) value;
    rc.setNativeRoot((ReferenceModel) element, isNativeRoot);

    // Only choosing a new main refreshes all rows. Clearing the flag redraws just this row.
    if (isNativeRoot) {
      getViewer().refresh();
    } else {
      getViewer().update(element, null);
    }
  }

}
