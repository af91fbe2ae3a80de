/*
 * Opens the add-message dialog when its command runs, parented to the workbench's modal dialog
 * shell and blocking input to the whole application.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

public class AddMessageMenuHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {

    final AddMessageDialog dialog =
      new AddMessageDialog(
        PlatformUI.getWorkbench() //
          .getModalDialogShellProvider() //
          .getShell(), SWT.APPLICATION_MODAL);

    dialog.open();

    // AbstractHandler requires an Object result, and this command has none to report.
    return null;
  }

}
