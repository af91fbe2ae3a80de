package org.ixvanix.web.packager.ui.properties.multi.view.provider;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * Shows whether a row is the native main
 */
public class NativeMainLabelProvider extends CellLabelProvider {

  @Override
  public void update(ViewerCell cell) {
    cell.setText(((ReferenceModel) cell.getElement()).isNativeRoot() ? "[x]" : "[ ]"); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
