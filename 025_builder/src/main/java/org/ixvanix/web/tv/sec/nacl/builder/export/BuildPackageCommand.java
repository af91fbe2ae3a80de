/*
 * Exports the project found in the current selection to a .wgt archive named after the project and
 * placed in that project's root folder, without opening the wizard. It resolves the project,
 * derives the target path, calls WidgetExporter.export in non-debug mode, then reports success or
 * failure in a dialog when an active shell exists.
 */
package org.ixvanix.web.tv.sec.nacl.builder.export;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class BuildPackageCommand extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    IProject project = ProjectUtils.getCurrentProject(selection);
    String scrapPath;
    // With no project in the selection nothing is exported and the handler returns quietly.
    if (project == null) {
      Logger.getGlobal().info("Project is null");
      return null;
    }
    Logger.getGlobal().info("Project: " + project.getName());
    // For a project "demo" located at /ws/demo the target becomes /ws/demo/demo.wgt.
    scrapPath = project.getLocation().append(project.getName() + ".wgt").toString();
    Logger.getGlobal().info(scrapPath);

    Shell shell = HandlerUtil.getActiveShell(event);
    try {
      WidgetExporter.export(project, scrapPath, false);
    } catch (CoreException ex) {
      if (shell != null)
        MessageDialog.openError(shell, Messages.WidgetExportWizard_errorMessage,
            ex.getLocalizedMessage());
      // Rethrown after the dialog so the command framework also sees the failure.
      throw new ExecutionException("Error exporting widget.", ex);
    }
    if (shell != null) {
      MessageDialog.openInformation(shell, Messages.WidgetExportWizard_successMessage, NLS.bind(
          Messages.WidgetExportWizard_widgetExportedMessage, scrapPath));
    }
    return null;
  }
}
