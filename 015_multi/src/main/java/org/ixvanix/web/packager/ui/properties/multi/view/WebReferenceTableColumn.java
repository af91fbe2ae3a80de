/*
 * Column set for the web reference table: two constants that share header text, alignment, weight
 * and label provider type, and differ only in tooltip and editing behaviour. A caller picks one
 * constant per table. getEditingSupport then builds single-selection or multi-selection checkbox
 * editing around the given viewer and controller.
 */
package org.ixvanix.web.packager.ui.properties.multi.view;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.ixvanix.web.packager.ui.properties.multi.Messages;
import org.ixvanix.web.packager.ui.properties.multi.control.ReferenceController;
import org.ixvanix.web.packager.ui.properties.multi.view.provider.ReferenceProjectLabelProvider;

public enum WebReferenceTableColumn implements IMultiPropertyTableColumn {
  /**
   * Single-choice column: checking a row refreshes every row. It carries the companion tooltip.
   */
  ReferenceProject(
      Messages.SWT_COLUMN_PROPERTY_REFERENCE_PROJECT,
      SWT.LEFT,
      Messages.SWT_COLUMN_TOOLTIP_COMPANION,
      100,
      new ReferenceProjectLabelProvider()),

  /**
   * Multi-choice column: rows toggle independently, and the tooltip is empty.
   */
  MultiSelectableProject(
      Messages.SWT_COLUMN_PROPERTY_REFERENCE_PROJECT,
      SWT.LEFT,
      "",
      100,
      new ReferenceProjectLabelProvider()),
  ;

  private String columnName;
  private int columnWeight;
  /**
   * Only the (String, int, boolean) constructor sets this. Neither constant uses it, so both
   * columns are fixed-size.
   */
  private boolean isResizable = false;
  private String toolTip = "";
  private CellLabelProvider clp;
  private int style = SWT.NONE;

  /**
   * Base constructor that the others chain to. It sets only name and weight, leaving the tooltip
   * empty, the style SWT.NONE and the label provider null.
   */
  private WebReferenceTableColumn(String columnName, int columnWeight) {
    this.columnName = columnName;
    this.columnWeight = columnWeight;
  }

  private WebReferenceTableColumn(String columnName, int columnWeight,
      boolean isResizable) {
    this(columnName, columnWeight);
    this.isResizable = isResizable;
  }

  /**
   * Overload resolution tells this apart from the boolean form by argument types: for example
   * ("a", "tip", 50) lands here, while ("a", 50, true) lands on the constructor above.
   */
  private WebReferenceTableColumn(String columnName, String toolTip,
      int columnWeight) {
    this(columnName, columnWeight);
    this.toolTip = toolTip;
  }

  /**
   * Unlike the two native column enums, this constructor sets the tooltip itself after chaining to
   * the two-argument base.
   */
  private WebReferenceTableColumn(String columnName, int style, String toolTip,
      int columnWeight, CellLabelProvider clp) {
    this(columnName, columnWeight);
    this.style = style;
    this.clp = clp;
    this.toolTip = toolTip;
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
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getEditingSupport(org.eclipse.jface.viewers.TableViewer, ReferenceController)
   */
  @Override
  public EditingSupport getEditingSupport(TableViewer tableViewer,
      ReferenceController rc) {
    // Each call creates a new editing support. A constant without a case returns null.
    switch (this) {
    case ReferenceProject: {
      return new SingleSelectionEditingSupport(tableViewer, rc);
    }
    case MultiSelectableProject: {
      return new MultiSelectionEditingSupport(tableViewer, rc);
    }

    default:
      break;
    }
    return null;
  }

  /**
   * @see org.ixvanix.web.packager.ui.properties.multi.view.IMultiPropertyTableColumn#getToolTip()
   */
  @Override
  public String getToolTip() {
    return toolTip;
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
