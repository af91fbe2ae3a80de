/*
 * Export wizard that shows a single WidgetExportPage and, on Finish, runs WidgetExporter.export in
 * non-debug mode inside a UI job. init picks the project to preselect from the selection, or
 * failing that from the active editor. performFinish copies the page's project and path into final
 * locals that the job uses, and the job reports the outcome in a dialog.
 */
package org.ixvanix.web.tv.sec.nacl.builder.export;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class WidgetExportWizard extends Wizard implements IExportWizard {
  private final WidgetExportPage exportPage;

  public WidgetExportWizard() {
    exportPage = new WidgetExportPage(Messages.WidgetExportWizard_exportPageTitle);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    this.addPage(exportPage);
    // Falls back to the active editor's project when the selection yields none.
    IProject project = ProjectUtils.getCurrentProject(selection);
    if (project == null) {
      IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
      IWorkbenchPage page = workbenchWindow.getActivePage();
      if (page != null) {
        IEditorPart part = page.getActiveEditor();
        project = ProjectUtils.getCurrentProject(part);
      }
    }
    if (project != null) {
      exportPage.setInitialSelection(project.getName());
    }
    setWindowTitle(Messages.WidgetExportWizard_exportWizardTitle);
  }

  @Override
  public boolean performFinish() {
    final IProject project = exportPage.getProject();
    final String widgetPath;
    if (exportPage.getWidgetPath().endsWith(WidgetExportPage.TIZEN_WIDGET_EXTENSION)) {
      widgetPath = exportPage.getWidgetPath();
    } else {
      widgetPath = exportPage.getWidgetPath() + WidgetExportPage.TIZEN_WIDGET_EXTENSION;
    }

    // Runs on the UI thread, so the export occupies that thread while it works; a CoreException
    // shows an error dialog and ends the job with CANCEL_STATUS rather than an error status.
    UIJob job = new UIJob(Messages.WidgetExportWizard_JobName) {

      @Override
      public IStatus runInUIThread(IProgressMonitor progressMonitor) {
        progressMonitor.beginTask(Messages.WidgetExportWizard_JobName, 100);
        try {
          WidgetExporter.export(project, widgetPath, /* debug= */false);

          MessageDialog.openInformation(null, Messages.WidgetExportWizard_successMessage, NLS.bind(
              Messages.WidgetExportWizard_widgetExportedMessage, widgetPath));
          progressMonitor.done();
          return Status.OK_STATUS;
        } catch (CoreException ex) {
          MessageDialog.openError(getShell(), Messages.WidgetExportWizard_errorMessage,
              ex.getLocalizedMessage());
          progressMonitor.done();
          return Status.CANCEL_STATUS;
        }
      }
    };
    job.setUser(true);
    job.schedule();
    // Returns true at once so the wizard closes before the job runs; export errors surface only
    // through the job's dialog.
    return true;
  }
}
