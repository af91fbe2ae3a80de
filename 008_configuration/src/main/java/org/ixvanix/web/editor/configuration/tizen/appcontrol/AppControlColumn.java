/*
 * Each constant describes one column of the app-control table: its label and tooltip from
 * Messages, a column size, and an editing support attached after construction. The declaration
 * order matters, because the label provider turns a column index into a constant through values(),
 * so index 0 is SRC and index 6 is PRIVILEGE. The editing support is mutable state held on the
 * enum constant itself, so every user of the enum sees the same object.
 */
package org.ixvanix.web.editor.configuration.tizen.appcontrol;

import org.ixvanix.web.editor.configuration.Messages;

public enum AppControlColumn {
  // label, tooltip, column size
  SRC(Messages.TizenPage_AppControlSrcTextLabel,
      Messages.TizenPage_AppControlSrcTextTooltip, 1),
  OPERATION(
      Messages.TizenPage_AppControlOperationTextLabel,
      Messages.TizenPage_AppControlOperationTextTooltip, 1),
  URI(Messages.TizenPage_AppControlUriTextLabel,
      Messages.TizenPage_AppControlUriTextTooltip, 1),
  MIME(Messages.TizenPage_AppControlMimeLabel,
      Messages.TizenPage_AppControlMimeTooltip, 1),
  RELOAD(Messages.TizenPage_AppControlSrcReloadTextLabel,
      Messages.TizenPage_AppControlSrcReloadTextTooltip, 1),
  VISIBILITY(
      Messages.TizenPage_AppControlVisibilityTextLabel,
      Messages.TizenPage_AppControlVisibilityTextTooltip, 1),
  PRIVILEGE(
      Messages.TizenPage_AppControlPrivilegeTextLabel,
      Messages.TizenPage_AppControlPrivilegeTextTooltip, 1);

  private String label;
  private String tooltip;
  /**
   * Every constant passes 1 here; the value is only stored and returned by columnSize.
   */
  private int columnSize;

  /**
   * Null until setEditingSupport is called; setting it again replaces the earlier support for all
   * users of this constant.
   */
  private AppControlEditingSupport editingSupport;

  private AppControlColumn(String label, String tooltip, int columnSize) {
    this.label = label;
    this.tooltip = tooltip;
    this.columnSize = columnSize;
  }

  public String getLabel() {
    return this.label;
  }

  public String getTooltip() {
    return this.tooltip;
  }

  public int columnSize() {
    return this.columnSize;
  }

  public void setEditingSupport(AppControlEditingSupport appControlEditingSupport) {
    this.editingSupport = appControlEditingSupport;
  }

  public AppControlEditingSupport getEditingSupport() {
    return this.editingSupport;
  }

}
