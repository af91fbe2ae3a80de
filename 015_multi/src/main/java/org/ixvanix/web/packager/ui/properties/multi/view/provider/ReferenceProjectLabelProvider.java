package org.ixvanix.web.packager.ui.properties.multi.view.provider;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * Shows a row's project name with its reference check mark
 */
public class ReferenceProjectLabelProvider extends CellLabelProvider {

  @Override
  public void update(ViewerCell cell) {
    ReferenceModel model = (ReferenceModel) cell.getElement();
    cell.setText((model.isReferenced() ? "[x] " : "[ ] ") + model.getProjectName()); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
