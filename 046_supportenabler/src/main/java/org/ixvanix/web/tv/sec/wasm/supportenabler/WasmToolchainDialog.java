package org.ixvanix.web.tv.sec.wasm.supportenabler;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WasmToolchainDialog extends TitleAreaDialog {
  /**
   * The WASM toolchain content.
   */
  private final WasmToolchainContent content;

  /**
   * The library (WASM toolchain) content container.
   */
  private Composite wasmToolchainContainer;

  /**
   * The "OK" button managed by the {@link WasmToolchainContent#setEnableToolchainConfirmation}.
   */
  private Button okButton;

  /**
   * The target project to load project specific preferences from.
   */
  private final IProject tizenProject;

  /**
   * Creates a new WASM toolchain configuration dialog.
   * 
   * @param parentShell the parent shell
   * @param tizenProject the target Tizen project (or {@code null} if no project is selected)
   */
  public WasmToolchainDialog(Shell parentShell, IProject tizenProject) {
    super(parentShell);
    this.tizenProject = tizenProject;

    content = new WasmToolchainContent();
    content.setEnableToolchainConfirmation(new Consumer<Boolean>() {

      @Override
      public void accept(Boolean shouldEnableOk) {
        try {
          // The check can report before the button bar exists: Dialog creates the dialog area
          // first, so okButton may still be null.
          if (okButton != null) {
            okButton.setEnabled(shouldEnableOk);
          }
        }
        // Can happen if the widget was disposed
        catch (SWTException | IllegalArgumentException e) {
          // A disposed button is ignored; the dialog is already closing.
          return;
        }
      }
    });

    setHelpAvailable(false);
  }

  /**
   * @return the current string value provided as path to the Emscripten config file
   * @see {@link FileFieldEditor#getStringValue()}
   */
  public String getEmConfigPath() {
    return content.getEmConfigPath();
  }

  /**
   * @return the current string value provided as path to cache directory
   * @see {@link DirectoryFieldEditor#getStringValue()}
   */
  public String getEmCachePath() {
    return content.getEmCachePath();
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    // OK starts disabled until both paths pass validation.
    okButton.setEnabled(false);
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    getShell().setText(Messages.WasmToolchainContent_TITLE_BAR_TEXT);
    setTitle(Messages.WasmToolchainDialog_SET_WASM_TOOLCHAIN_TEXT);
    setMessage(Messages.WasmToolchainDialog_DESCRIPTION);

    wasmToolchainContainer = (Composite) super.createDialogArea(parent);
    content.implementContent(wasmToolchainContainer, tizenProject);

    return wasmToolchainContainer;
  }

  @Override
  protected void okPressed() {
    // The dialog's own tizen project gets the paths
    IProject selectedProject = tizenProject;
    if (selectedProject != null) {
      // Passes false, so this dialog stores the paths but never toggles the nature.
      content.performFinish(selectedProject, false);
    }

    // Closes with the OK return code only after the paths were stored.
    super.okPressed();
  }

  @Override
  protected Point getInitialSize() {
    // Initial width and height in pixels; the dialog stays resizable.
    return new Point(1000, 300);
  }

  @Override
  protected boolean isResizable() {
    return true;
  }
}
