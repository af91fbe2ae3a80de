/*
 * One-column layout: a single left-aligned reference column spans the full weight and edits the
 * referenced flag through SingleSelectionEditingSupport, where checking a row refreshes the whole
 * table. The constant fixes its header text, tooltip, weight, alignment and label provider once.
 * Each getEditingSupport call creates a new editor tied to the given viewer and controller.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.ixvanix.web.packager.ui.properties.multi.Messages;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.view.provider.ReferenceProjectLabelProvider;

public enum NativeSingleReferenceTableColumn implements IMultiPropertyTableColumn {

  /**
   * Weight 100, since it is the only column.
   */
  ReferenceProject(Messages.SWT_COLUMN_PROPERTY_REFERENCE_PROJECT, SWT.LEFT,
      Messages.SWT_COLUMN_TOOLTIP_HYBRID, 100,
      new ReferenceProjectLabelProvider()),
  ;

  private String columnName;
  private int columnWeight;
  /**
   * True by default here, unlike the other two column enums, and no constructor changes it.
   */
  private boolean isResizable = true;
  private String toolTip = "";
  /**
   * Created with the constant, so one instance serves every table that uses this enum.
   */
  private CellLabelProvider clp;
  /**
   * The five-argument constructor replaces SWT.NONE with SWT.LEFT.
   */
  private int style = SWT.NONE;

  private NativeSingleReferenceTableColumn(String columnName, String toolTip,
      int columnWeight) {
    this.columnName = columnName;
    this.toolTip = toolTip;
    this.columnWeight = columnWeight;
  }

  /**
   * Chains to the three-argument constructor for name, tooltip and weight, then adds alignment and
   * label provider.
   */
  private NativeSingleReferenceTableColumn(String columnName, int style,
      String toolTip, int columnWeight, CellLabelProvider clp) {
    this(columnName, toolTip, columnWeight);
    this.style = style;
    this.clp = clp;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getName()
   */
  @Override
  public String getName() {
    return columnName;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getWeight()
   */
  @Override
  public int getWeight() {
    return columnWeight;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#isResizable()
   */
  @Override
  public boolean isResizable() {
    return isResizable;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getToolTip()
   */
  @Override
  public String getToolTip() {
    return toolTip;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getEditingSupport(org.eclipse.jface.viewers.TableViewer, ReferenceController)
   */
  @Override
  public EditingSupport getEditingSupport(TableViewer tableViewer,
      ReferenceController rc) {
    // Any constant other than ReferenceProject would get null.
    switch (this) {
    case ReferenceProject: {
      return new SingleSelectionEditingSupport(tableViewer, rc);
    }
    default:
      break;
    }
    return null;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getLabelProvider()
   */
  @Override
  public CellLabelProvider getLabelProvider() {
    return clp;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getStyle()
   */
  @Override
  public int getStyle() {
    return style;
  }
}
