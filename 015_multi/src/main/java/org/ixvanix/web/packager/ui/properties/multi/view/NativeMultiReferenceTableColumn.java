/*
 * Two-column layout: a left-aligned reference project column and a centred main-project column.
 * Each constant fixes its header text, tooltip, weight, alignment and label provider once.
 * getEditingSupport maps a constant to a new editing support bound to the given viewer and
 * controller.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.ixvanix.web.packager.ui.properties.multi.Messages;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.view.provider.NativeMainLabelProvider;
import org.ixvanix.web.packager.ui.properties.multi.view.provider.ReferenceProjectLabelProvider;

public enum NativeMultiReferenceTableColumn implements IMultiPropertyTableColumn {

  /**
   * Takes 70 of the 100 weight units it shares with Main. Rows are toggled one by one through
   * MultiSelectionEditingSupport.
   */
  ReferenceProject(
      Messages.SWT_COLUMN_PROPERTY_REFERENCE_PROJECT,
      SWT.LEFT,
      Messages.SWT_COLUMN_TOOLTIP_HYBRID,
      70,
      new ReferenceProjectLabelProvider()),

  /**
   * Centred checkbox column for the native-root flag, with weight 30. Choosing a main refreshes
   * all rows through NativeMainSelectionEditingSupport.
   */
  Main(
      Messages.SWT_COLUMN_PROPERTY_NATIVE_MAIN,
      SWT.CENTER,
      Messages.SWT_COLUMN_TOOLTIP_HYBRID_NATIVE_MAIN,
      30,
      new NativeMainLabelProvider()),
  ;

  private String columnName;
  private int columnWeight;
  /**
   * No constructor here sets this, so both columns stay fixed-size.
   */
  private boolean isResizable = false;
  private String toolTip = "";
  /**
   * There is one label provider instance per constant, shared by every table built from this enum.
   */
  private CellLabelProvider clp;
  private int style = SWT.NONE;

  /**
   * Leaves the style at SWT.NONE and the label provider null. Both constants go through the
   * five-argument form instead.
   */
  private NativeMultiReferenceTableColumn(String columnName, String toolTip,
      int columnWeight) {
    this.columnName = columnName;
    this.toolTip = toolTip;
    this.columnWeight = columnWeight;
  }

  private NativeMultiReferenceTableColumn(String columnName, int style,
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
    // Returns a fresh editing support on each call. A constant with no case here yields null.
    switch (this) {
    case ReferenceProject: {
      return new MultiSelectionEditingSupport(tableViewer, rc);
    }
    case Main: {
      return new NativeMainSelectionEditingSupport(tableViewer, rc);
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
