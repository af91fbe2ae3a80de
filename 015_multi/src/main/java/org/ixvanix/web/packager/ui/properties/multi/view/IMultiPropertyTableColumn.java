package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;

/**
 * Interface for Multi Property Table
 * 
 * <br>
 * 
 */
public interface IMultiPropertyTableColumn {
  /**
   * Get Name of Column.
   */
  public String getName();

  /**
   * Get weight of Column
   */
  public int getWeight();

  /**
   * Resizable method for Column.
   */
  public boolean isResizable();

  /**
   * Get toolTip about Column
   */
  public String getToolTip();

  /**
   * Get Proper Editing Support about each Column. <br>
   * Column need different editing option.
   */
  public EditingSupport getEditingSupport(TableViewer viewer,
      ReferenceController rc);

  /**
   * Get proper label provider
   */
  public CellLabelProvider getLabelProvider();

  /**
   * Get style of table column
   */
  public int getStyle();
}
