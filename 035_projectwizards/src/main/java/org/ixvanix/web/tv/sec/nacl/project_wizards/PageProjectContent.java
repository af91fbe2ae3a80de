/*
 * A wizard page on which the user picks how a new project is filled: from one example project,
 * from a set of checked templates, or left empty. createControl builds three radio buttons, each
 * with its own widgets, and starts with the empty option selected. The radio, list and table
 * listeners keep widget enablement, the read-only readme pane and the page-complete flag in step.
 * setData must follow createControl because it loads the example list for the project's language.
 * getData copies the current choice into a ContentData.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class PageProjectContent extends WizardPage {
  private Button radioExampleProjects;
  private List listExampleProjects;
  private StyledText styledTextReadme;
  private Button radioTemplateProject;
  private Table tableTemplates;
  private Button radioEmptyProject;

  /**
   * Language whose examples are loaded into the list; null until the first setData, so setData
   * reloads the list only on the first call or when the language changes.
   */
  NativeLanguage language = null;
  
  /**
   * One listener shared by all three radio buttons, so any change of mode goes through
   * onRadioButtonSelectChange.
   */
  private final SelectionAdapter onRadioButtonChange = new SelectionAdapter() {
    @Override
    public void widgetSelected(SelectionEvent e) {
      onRadioButtonSelectChange();
    }
  };

  private final SelectionAdapter listenerListExampleProjects = new SelectionAdapter() {
    @Override
    public void widgetSelected(SelectionEvent e) {
      onExampleSelectionChange();
    }
  };

  /**
   * Fires both when a row is selected and when a check box toggles, so completion follows the
   * checked boxes.
   */
  private final SelectionAdapter listenerTemplates = new SelectionAdapter() {
    @Override
    public void widgetSelected(SelectionEvent e) {
      // The page is complete only while at least one template is checked.
      setPageComplete(isAnyTableItemChecked(tableTemplates));
    }
  };

  /**
   * Create the wizard page.
   */
  public PageProjectContent(String pageName) {
    super(pageName);
  }

  /**
   * Create contents of the wizard page.
   */
  public void createControl(Composite parent) {
    Composite container = new Composite(parent, SWT.NULL);

    setControl(container);
    container.setLayout(new FormLayout());

    radioExampleProjects = new Button(container, SWT.RADIO);
    FormData fd_radioExampleProjects = new FormData();
    // FormAttachment(0, 206) means 0% of the width plus 206 pixels, which gives the left column of
    // controls a fixed right edge at 206 pixels.
    fd_radioExampleProjects.right = new FormAttachment(0, 206);
    fd_radioExampleProjects.bottom = new FormAttachment(0, 23);
    fd_radioExampleProjects.top = new FormAttachment(0);
    fd_radioExampleProjects.left = new FormAttachment(0);
    radioExampleProjects.setLayoutData(fd_radioExampleProjects);
    radioExampleProjects.addSelectionListener(onRadioButtonChange);
    radioExampleProjects.setText(Messages.PageProjectContent_ExampleProjects);

    styledTextReadme =
        new StyledText(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
    FormData fd_styledTextReadme = new FormData();
    fd_styledTextReadme.left = new FormAttachment(radioExampleProjects, 6);
    fd_styledTextReadme.right = new FormAttachment(100);
    styledTextReadme.setLayoutData(fd_styledTextReadme);
    styledTextReadme.setForeground(SWTResourceManager.getColor(SWT.COLOR_INFO_FOREGROUND));
    styledTextReadme.setBackground(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
    styledTextReadme.setEditable(false);
    styledTextReadme.setAlwaysShowScrollBars(false);

    listExampleProjects = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
    // The readme's top is aligned with the list's top; it is set here because the list has to
    // exist before it can be attached to.
    fd_styledTextReadme.top = new FormAttachment(listExampleProjects, 0, SWT.TOP);
    FormData fd_listExampleProjects = new FormData();
    fd_listExampleProjects.top = new FormAttachment(radioExampleProjects, 6);
    fd_listExampleProjects.right = new FormAttachment(0, 206);
    fd_listExampleProjects.left = new FormAttachment(0, 10);
    listExampleProjects.setLayoutData(fd_listExampleProjects);
    listExampleProjects.addSelectionListener(listenerListExampleProjects);

    radioTemplateProject = new Button(container, SWT.RADIO);
    // The list stretches from 6 pixels below the example radio to 6 pixels above the template
    // radio, which starts at 130 pixels.
    fd_listExampleProjects.bottom = new FormAttachment(radioTemplateProject, -6);
    FormData fd_radioTemplateProject = new FormData();
    fd_radioTemplateProject.top = new FormAttachment(0, 130);
    fd_radioTemplateProject.right = new FormAttachment(0, 206);
    fd_radioTemplateProject.left = new FormAttachment(0);
    radioTemplateProject.setLayoutData(fd_radioTemplateProject);
    radioTemplateProject.addSelectionListener(onRadioButtonChange);
    radioTemplateProject.setText(Messages.PageProjectContent_TemplateProject);

    tableTemplates =
        new Table(container, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI
            | SWT.FULL_SELECTION);
    // The readme pane ends at 90% of the container height, beside both the list and the template
    // table.
    fd_styledTextReadme.bottom = new FormAttachment(90);
    fd_radioTemplateProject.bottom = new FormAttachment(tableTemplates, -6);
    FormData fd_tableTemplates = new FormData();
    fd_tableTemplates.top = new FormAttachment(0, 159);
    fd_tableTemplates.right = new FormAttachment(0, 206);
    fd_tableTemplates.left = new FormAttachment(0, 10);
    tableTemplates.setLayoutData(fd_tableTemplates);
    tableTemplates.addSelectionListener(listenerTemplates);

    for (PluginConfig.ETemplateInterfaces eTemplateInterface : PluginConfig.ETemplateInterfaces
        .values()) {
      
      // skip templates without a display name
      if(!eTemplateInterface.toString().isEmpty()) {
        TableItem item = new TableItem(tableTemplates, SWT.NONE);
        item.setText(eTemplateInterface.toString());
        // The enum constant is kept on the row so getData can recover it with a cast.
        item.setData(eTemplateInterface);
      }
    }

    radioEmptyProject = new Button(container, SWT.RADIO);
    fd_tableTemplates.bottom = new FormAttachment(radioEmptyProject, -6);
    FormData fd_radioEmptyProject = new FormData();
    fd_radioEmptyProject.bottom = new FormAttachment(0, 282);
    fd_radioEmptyProject.right = new FormAttachment(0, 206);
    fd_radioEmptyProject.left = new FormAttachment(0, 3);
    fd_radioEmptyProject.top = new FormAttachment(0, 259);
    radioEmptyProject.setLayoutData(fd_radioEmptyProject);
    radioEmptyProject.addSelectionListener(onRadioButtonChange);
    // Empty is the default mode, so initControlsState disables the list and table and marks the
    // page complete.
    radioEmptyProject.setSelection(true);
    radioEmptyProject.setText(Messages.PageProjectContent_EmptyProject);

    initControlsState();
  }

  public boolean getData(final ProjectData.ContentData contentData) {
    // These fields are cleared first so values from an earlier call do not linger when the chosen
    // mode has changed.
    contentData.projectSource = null;
    contentData.requiredLibraries = null;
    contentData.listTemplates = null;
    
    if (radioExampleProjects.getSelection()) {
      contentData.projectType = ProjectData.ProjectType.Example;
      // Uses the first selected index; in example mode onExampleSelectionChange selects item 0
      // when nothing is selected.
      contentData.projectSource =
          listExampleProjects.getItem(listExampleProjects.getSelectionIndex());
      contentData.requiredLibraries =
          PluginConfig.getInstance().getRequiredLibrariesForExample(contentData.projectSource);
    } else if (radioTemplateProject.getSelection()) {
      contentData.projectType = ProjectData.ProjectType.Template;
      // Collects every checked template in table order, recovering each enum from its row data.
      contentData.listTemplates = new ArrayList<PluginConfig.ETemplateInterfaces>();

      for (TableItem item : tableTemplates.getItems())
        if (item.getChecked()) {
          Object obj = item.getData();
          PluginConfig.ETemplateInterfaces template = (PluginConfig.ETemplateInterfaces)obj;
          contentData.listTemplates.add(template);
        }
    } else {
      contentData.projectType = ProjectData.ProjectType.Empty;
    }

    styledTextReadme.setEnabled(radioExampleProjects.getSelection());

    // Always reports success; completeness is tracked separately through setPageComplete.
    return true;
  }

  private void initControlsState() {
    onRadioButtonSelectChange();
  }

  private boolean isAnyTableItemChecked(Table table) {

    for (TableItem item : table.getItems()) {
      if (item.getChecked()) {
        return true;
      }
    }

    return false;
  }

  private void onExampleSelectionChange() {
    // The list allows several selections, but only the first is used; with none, item 0 is
    // selected so getSelection()[0] has an element.
    if (listExampleProjects.getSelectionCount() < 1)
      listExampleProjects.setSelection(0);

    UiUtils.ExampleReadme readme = new UiUtils.ExampleReadme();
    String examplePath =
        "/templates/examples/" + listExampleProjects.getSelection()[0]; //$NON-NLS-1$
    PNaClHelper.getReadmeForExample(readme, examplePath);
    UiUtils.setReadmeText(styledTextReadme, readme);
  }

  private void onRadioButtonSelectChange() {
    listExampleProjects.setEnabled(radioExampleProjects.getSelection());
    styledTextReadme.setEnabled(radioExampleProjects.getSelection());
    tableTemplates.setEnabled(radioTemplateProject.getSelection());
    // Complete unless template mode is active with nothing checked; for example, switching to
    // templates with no boxes checked makes the page incomplete.
    setPageComplete(!radioTemplateProject.getSelection() || isAnyTableItemChecked(tableTemplates));
    if (radioExampleProjects.getSelection()) {
      onExampleSelectionChange();
    } else {
      // Leaving example mode blanks the readme so stale text is not shown beside the disabled
      // list.
      styledTextReadme.setText(""); //$NON-NLS-1$
    }
  }

  public void setData(final ProjectData projectData) {
    // The language is compared by reference, so the list reloads on the first call or when another
    // value is supplied.
    if(language == null || language != projectData.basicProjectInfo.language) {
      language = projectData.basicProjectInfo.language;
      
      listExampleProjects.setItems(
          PluginConfig.getInstance().getExampleProjects(language));
      // setItems replaces the list contents, so in example mode the readme is refreshed and an
      // item is reselected.
      if (radioExampleProjects.getSelection()) {
        onExampleSelectionChange();
      }
    }
  }
}
