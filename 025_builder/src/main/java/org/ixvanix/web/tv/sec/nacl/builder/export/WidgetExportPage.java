/*
 * Wizard page that lets the user pick one project from ProjectUtils.listNaclProjects and a target
 * .wgt file path. createControl builds a three-column grid: the project combo spans two columns
 * after its label, and the path row holds a label, a text field and a browse button. Choosing a
 * project fills the path with that project's default archive path, and every project change or
 * text edit asks the container to re-evaluate isPageComplete. setInitialSelection must be called
 * before createControl to preselect a project; the wizard then reads the result through getProject
 * and getWidgetPath.
 */
package org.ixvanix.web.tv.sec.nacl.builder.export;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

class WidgetExportPage extends WizardPage {

  public static final String TIZEN_WIDGET_EXTENSION = ".wgt";
  /**
   * Its data holds the IProject array in the same order as its items, so a selection index maps
   * directly to a project.
   */
  private Combo projectSelector;
  private Text widgetPath;
  /**
   * Name of the project to preselect; null means no preference.
   */
  private String initialSelection;

  protected WidgetExportPage(String pageName) {
    super(pageName);
    setTitle(Messages.WidgetExportPage_exportPageTitle);
    setDescription(Messages.WidgetExportPage_exportPageDescription);
  }

  @Override
  public void createControl(Composite parent) {
    final Composite comp = new Composite(parent, SWT.NONE);
    setControl(comp);
    GridLayout layout = new GridLayout(3, false);
    comp.setLayout(layout);

    // Order matters: the path controls read the combo's current selection to fill in the default
    // path.
    createProjectControl(comp);
    createWidgetPathControls(comp);
  }

  /**
   * Specify the default selection for the export dialog.
   */
  public void setInitialSelection(String projectName) {
    initialSelection = projectName;
  }

  private void createProjectControl(Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(Messages.WidgetExportPage_chooseProject);

    projectSelector = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
    projectSelector.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    IProject[] naclProjects = ProjectUtils.listNaclProjects();
    // Kept on the widget so listeners can map the selection index back to the project object.
    projectSelector.setData(naclProjects);
    int selection = -1;
    for (int i = 0; i < naclProjects.length; i++) {
      IProject project = naclProjects[i];
      projectSelector.add(project.getName());
      if (project.getName().equals(initialSelection)) {
        selection = i;
      }
    }
    projectSelector.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent ev) {
        // update default package & widget paths
        int index = projectSelector.getSelectionIndex();
        if (index >= 0) {
          IProject[] projects = (IProject[]) projectSelector.getData();
          // Overwrites any path the user typed with the newly selected project's default.
          setDefaultWidgetPath(projects[index]);
        }
        // update page completion
        getWizard().getContainer().updateButtons();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent ev) {
        getWizard().getContainer().updateButtons();
      }
    });

    // With no matching initial project and exactly one candidate, that single project is chosen
    // automatically.
    if (selection < 0 && projectSelector.getItemCount() == 1) {
      selection = 0;
    }
    if (selection >= 0) {
      projectSelector.select(selection);
    }

  }

  private void setDefaultWidgetPath(IProject project) {
    final IPath projectPath = project.getLocation();
    // For project "demo" at /ws/demo this gives /ws/demo/demo.wgt.
    final IPath defaultPath = projectPath.append(project.getName() + TIZEN_WIDGET_EXTENSION);
    widgetPath.setText(defaultPath.toString());
  }

  private void createWidgetPathControls(Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(Messages.WidgetExportPage_widgetPath);
    widgetPath = new Text(parent, SWT.BORDER | SWT.SINGLE);
    widgetPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    widgetPath.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent ev) {
        getWizard().getContainer().updateButtons();
      }
    });
    // Gives the field a default when createProjectControl has already preselected a project.
    int selection = projectSelector.getSelectionIndex();
    if (selection >= 0) {
      IProject[] projects = (IProject[]) projectSelector.getData();
      setDefaultWidgetPath(projects[selection]);
    }
    final Button browseButton = new Button(parent, SWT.PUSH);
    browseButton.setText(Messages.WidgetExportPage_browseLabel);
    browseButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent ev) {
        final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setText(Messages.WidgetExportPage_chooseTargetWidget);
        dialog.setFilterExtensions(new String[] {"*" + TIZEN_WIDGET_EXTENSION});
        dialog.setOverwrite(true);
        // Start folder for the dialog: the parent of the typed path if that folder exists, else
        // the selected project's folder, else the dialog's own default.
        final Path start = Paths.get(widgetPath.getText()).getParent();
        String filterPath;
        if (start != null && Files.exists(start)) {
          filterPath = start.toString();
        } else if (projectSelector.getSelectionIndex() >= 0) {
          IProject project = getProject();
          filterPath = project.getLocation().toString();
        } else {
          filterPath = null;
        }
        if (filterPath != null) {
          dialog.setFilterPath(filterPath);
        }
        String selected = dialog.open();
        if (selected != null) {
          // Appends the extension when the chosen name lacks it, so "/tmp/app" becomes
          // "/tmp/app.wgt".
          if (!selected.endsWith(WidgetExportPage.TIZEN_WIDGET_EXTENSION)) {
            selected += WidgetExportPage.TIZEN_WIDGET_EXTENSION;
          }
          widgetPath.setText(selected);
        }
      }

    });
  }

  @Override
  public boolean isPageComplete() {
    // A missing project or an empty path blocks Finish with an error, while an existing target
    // file only shows a warning and still lets the user finish.
    String warningMessage = null;
    if (projectSelector.getSelectionIndex() < 0) {
      setErrorMessage(Messages.WidgetExportPage_noProjectSelectedError);
      return false;
    }
    if (widgetPath.getText().isEmpty()) {
      setErrorMessage(Messages.WidgetExportPage_noWidgetError);
      return false;
    }
    if (Files.exists(Paths.get(widgetPath.getText()))) {
      warningMessage = Messages.WidgetExportPage_widgetExists;
    }

    // Also clears an earlier warning, because warningMessage stays null when the file does not
    // exist.
    setMessage(warningMessage, WizardPage.WARNING);
    setErrorMessage(null);

    return true;
  }

  IProject getProject() {
    int selection = projectSelector.getSelectionIndex();
    if (selection < 0)
      return null;
    String projectName = projectSelector.getItem(selection);
    // Resolves the project by name through the workspace root rather than through the combo's data
    // array.
    return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
  }

  String getWidgetPath() {
    // The result always ends in .wgt; "out" becomes "out.wgt".
    final String widgetPathStr = widgetPath.getText();
    if (widgetPathStr.endsWith(TIZEN_WIDGET_EXTENSION))
      return widgetPath.getText();
    return widgetPathStr + TIZEN_WIDGET_EXTENSION;
  }

}
