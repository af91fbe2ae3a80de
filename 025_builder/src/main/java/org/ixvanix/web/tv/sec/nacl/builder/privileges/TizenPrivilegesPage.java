package org.ixvanix.web.tv.sec.nacl.builder.privileges;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;
import org.ixvanix.web.tv.sec.nacl.builder.InterfaceMappingProvider;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.builder.export.WidgetExporter;
import org.ixvanix.web.tv.sec.nacl.common.TizenPrivileges;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.xml.sax.SAXException;

/**
 * The Class TizenPrivilegesPage.  UI implementation and logic for
 * property page of Eclipse application project, which allow to manage
 * Tizen privileges
 */
public class TizenPrivilegesPage extends PropertyPage {

  private Table tableAutodetectedPriv;
  private Table tableManualPriv;
  private Text textCustomPriv;
  private Button btnAddCustomPriv;
  private Composite composite;

  /**
   * Filled in setInitialValues; null until the page contents are created.
   */
  private List<String> selectedPrivileges = null;
  private List<String> removedPrivileges = null;

  private List<String> autodetectedPrivileges = null;
  private List<String> restKnownPrivileges = null;

  /** {@inheritDoc} */
  @Override
  protected Control createContents(Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);

    IProject rsrc = (IProject) getElement().getAdapter(IProject.class);

    createPageControls(composite, rsrc);

    return composite;
  }

  /**
   * Creates the page controls.  
   * Initialize page contents with some default controls.
   * 
   * @param comp the comp
   * @param rsrc the rsrc
   */
  private void createPageControls(Composite comp, final IProject rsrc) {
    Label labelAutoPriv = new Label(comp, SWT.NONE);
    labelAutoPriv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    labelAutoPriv.setText(Messages.TizenPrivilegesPage_LabelAutoPrivileges);

    // Empty filler for the second column of the two-column grid, so each table starts on its own
    // full-width row.
    new Label(composite, SWT.NONE);
    tableAutodetectedPriv = new Table(composite,
        SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
    GridData tablePrivLoc = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    tablePrivLoc.widthHint = 276;
    tablePrivLoc.heightHint = 73;
    tableAutodetectedPriv.setLayoutData(tablePrivLoc);
    tableAutodetectedPriv.setHeaderVisible(true);
    tableAutodetectedPriv.setLinesVisible(true);

    Label labelManualPriv = new Label(comp, SWT.NONE);
    GridData labelAllGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    labelAllGridData.widthHint = 163;
    labelManualPriv.setLayoutData(labelAllGridData);
    labelManualPriv.setText(Messages.TizenPrivilegesPage_LabelRestPrivileges);

    new Label(composite, SWT.NONE);
    tableManualPriv = new Table(composite,
        SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
    GridData gridData_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    gridData_1.heightHint = 63;
    tableManualPriv.setLayoutData(gridData_1);
    tableManualPriv.setHeaderVisible(true);
    tableManualPriv.setLinesVisible(true);

    // The text field and the Add button share the last grid row.
    textCustomPriv = new Text(composite, SWT.SINGLE | SWT.BORDER);
    textCustomPriv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textCustomPriv.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent arg0) {
        updateApplyButton();
      }
    });
    textCustomPriv.addListener(SWT.Traverse, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.detail == SWT.TRAVERSE_RETURN) {
          // Cancelling the Return traversal keeps Enter from pressing the dialog's default button;
          // keyPressed handles Enter instead.
          event.doit = false;
        }
      }
    });
    textCustomPriv.addKeyListener(new KeyListener() {
      @Override
      public void keyReleased(KeyEvent event) {
      }

      @Override
      public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR) {
          addCustomPrivilege();
        }
      }
    });

    btnAddCustomPriv = new Button(composite, SWT.PUSH);
    btnAddCustomPriv.setText(Messages.TizenPrivilegesPage_BtnAdd);
    btnAddCustomPriv.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        addCustomPrivilege();
      }
    });

    setInitialValues(rsrc);

    updateControls();
  }

  /** {@inheritDoc} */
  @Override
  protected void performDefaults() {

    // Only manual entries are reset; autodetected check states are left unchanged.
    for (TableItem item : tableManualPriv.getItems()) {
      item.setChecked(false);
    }
  }

  /**
   * Adds the custom privilege.  
   * Add privilege from input field to the list of privileges.
   */
  private void addCustomPrivilege() {
    // Empty input is ignored; whitespace is not trimmed, so a blank entry can still be added.
    if (textCustomPriv.getText() == null || textCustomPriv.getText().isEmpty()) {
      return;
    }
    // An existing row is reused and rechecked, so the same text is never listed twice; the match
    // is exact and case-sensitive.
    TableItem item = findOrCreateItem(textCustomPriv.getText(), tableManualPriv);
    item.setChecked(true);
    tableManualPriv.showItem(item);
    textCustomPriv.setText("");
    updateApplyButton();
  }

  /**
   * Find or create table item.  Get privilege table item to manage. If it
   * doesn't exist in table, it will be created
   * 
   * @param text the text
   * @param table the table
   * 
   * @return the table item
   */
  private TableItem findOrCreateItem(String text, Table table) {
    TableItem result = null;
    for (TableItem item : table.getItems()) {
      if (item.getText().equals(text)) {
        result = item;
        break;
      }
    }

    if (result == null) {
      result = new TableItem(table, SWT.NONE);
      result.setText(text);
    }

    return result;
  }

  /**
   * Sets the initial values to UI controls.  
   * Logic: If privileges stored for the project can be retrieved, they are
   * merged with privileges from config.xml and shown together with the
   * privileges automatically computed from the project sources. Otherwise
   * an error dialog is shown.
   * 
   * @param rsrc the Project resource
   */
  private void setInitialValues(IProject rsrc) {
    INaclPreferences naclPrefs = NaclPreferenceActivator.getDefault().getNaclPreferences();

    selectedPrivileges = new ArrayList<String>();
    removedPrivileges = new ArrayList<String>();

    autodetectedPrivileges = computePrivileges(rsrc);
    // A copy, because autodetected entries are removed from it and the shared known list must stay
    // intact.
    restKnownPrivileges = new ArrayList<String>();
    restKnownPrivileges.addAll(TizenPrivileges.PRIVILEGES);

    //Load privileges stored in preferences
    if (naclPrefs.getPrivilegesList(rsrc, selectedPrivileges, removedPrivileges)) {
      // Stored values are loaded first; config.xml privileges are then appended to the selection.
      IFile config = rsrc.getFile("config.xml");

      try {
        Utils.loadPrivilegesFromConfigXml(config.getLocation().toString(), selectedPrivileges);
        //We now using Set, for preventing equals keys
        HashSet<String> calkeys = new HashSet<String>();
        calkeys.addAll(selectedPrivileges);
        selectedPrivileges.clear();
        selectedPrivileges.addAll(calkeys);
      } catch (ParserConfigurationException | SAXException | IOException e) {
        // On a parse failure only the stored selection is shown.
        e.printStackTrace();
      }
      // Must run before fillTableManualPriv: it removes autodetected entries from the known list,
      // so each privilege appears in only one table.
      tableAutodetectedPriv(autodetectedPrivileges, removedPrivileges, restKnownPrivileges);
      fillTableManualPriv(restKnownPrivileges, selectedPrivileges);
    } else {
      MessageDialog
          .openError(getShell(), Messages.TizenPrivilegesPage_Error,
              Messages.TizenPrivilegesPage_FailedLoadPrivileges);
    }
  }

  /**
   * Table autodetected privilege.
   * 
   * @param autodetectedPriv the autodetected priv
   * @param removedPriv the removed priv
   * @param restKnownPriv the rest known priv
   */
  private void tableAutodetectedPriv(List<String> autodetectedPriv, List<String> removedPriv,
      List<String> restKnownPriv) {
    if (autodetectedPriv != null && !autodetectedPriv.isEmpty()) {
      for (String priv : autodetectedPriv) {
        restKnownPriv.remove(priv);
        TableItem item = new TableItem(tableAutodetectedPriv, SWT.NONE);
        item.setText(priv);
        // Autodetected privileges start checked unless the user removed them before.
        item.setChecked(!removedPriv.contains(priv));
      }
    }
  }

  /**
   * Fill manual privilege with checks.  Additionally found privileges
   * will be added
   * 
   * @param allPriv the all priv
   * @param selectedPriv the selectedPriv
   */
  private void fillTableManualPriv(List<String> allPriv, List<String> selectedPriv) {
    List<String> addPriv = new ArrayList<String>();
    addPriv.addAll(selectedPriv);

    for (String priv : allPriv) {
      TableItem item = new TableItem(tableManualPriv, SWT.NONE);
      item.setText(priv);
      item.setChecked(selectedPriv.contains(priv));
    }

    // Selected entries outside the known list are shown as extra checked rows. Known [a, b],
    // selected [b, c] gives rows a unchecked, b checked, c checked.
    addPriv.removeAll(allPriv);
    for (String priv : addPriv) {
      TableItem item = new TableItem(tableManualPriv, SWT.NONE);
      item.setText(priv);
      item.setChecked(true);
    }
  }

  /**
   * Gets the modified prividilges list.  Separate into 2 lists - removed 
   * privileges and added privileges
   * 
   * @param addPriv the add priv
   * @param removedPriv the removed priv
   */
  private void getModifiedPriviligesList(List<String> addPriv, List<String> removedPriv) {
    // Only unchecked autodetected rows are recorded, as removals; checked ones are not added to
    // addPriv.
    for (TableItem item : tableAutodetectedPriv.getItems()) {
      if (!item.getChecked()) {
        removedPriv.add(item.getText());
      }
    }

    for (TableItem item : tableManualPriv.getItems()) {
      if (item.getChecked()) {
        addPriv.add(item.getText());
      }
    }
  }

  /**
   * Compute privileges.  Automatically find set of privileges from
   * project permissions
   * 
   * @param project the project
   * 
   * @return the list of computed privileges
   */
  private List<String> computePrivileges(IProject project) {
    Set<String> permissions;
    try {
      permissions = Utils.gatherPermissionsFromSources(project);
    } catch (CoreException e) {
      e.printStackTrace();
      // Callers receive null rather than an empty list when gathering fails.
      return null;
    }
    List<String> tizenPrivileges = getTizenPrivileges(permissions);

    return tizenPrivileges;
  }

  /**
   * Gets the tizen privileges.  Computes privileges from permissions
   * using the interface mapping provider.
   * 
   * @param permissions the permissions
   * 
   * @return the tizen privileges
   */
  private List<String> getTizenPrivileges(Set<String> permissions) {
    List<String> result = new ArrayList<String>();
    Map<String, List<String>> privilegesMap =
        InterfaceMappingProvider.getInstance().getPrivilegesMapping();
    for (String permission : permissions) {
      // Permissions without a mapping are skipped; duplicates are kept, e.g. p1 to [x, y] and p2
      // to [y] gives [x, y, y], one row each.
      List<String> subResult = privilegesMap.get(permission);
      if (subResult != null) {
        result.addAll(subResult);
      }
    }
    return result;
  }

  /**
   * Update state of project privileges page, like error messages.
   */
  private void updateControls() {
    updateApplyButton();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isValid() {
    // The page is always valid; any earlier error message is cleared.
    setErrorMessage(null);

    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean performOk() {
    final IProject project = (IProject) getElement().getAdapter(IProject.class);
    INaclPreferences naclPrefs = NaclPreferenceActivator.getDefault().getNaclPreferences();

    List<String> addPriv = new ArrayList<String>();
    List<String> removePriv = new ArrayList<String>();
    getModifiedPriviligesList(addPriv, removePriv);
    // Preferences are saved synchronously, before the background build reads them.
    naclPrefs.setPrivilegesList(project, addPriv, removePriv);

    Job job = new Job(Messages.TizenPrivilegesPage_JobName) {

      @Override
      public IStatus run(IProgressMonitor arg0) {
        try {
          // The build runs before config.xml is updated. The last argument is true unless the
          // active build configuration name contains "release" in any case, e.g. "Release-x86"
          // gives false.
          project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, arg0);
          WidgetExporter.updateConfigXml("config.xml", project,
              !project.getActiveBuildConfig().getName().toLowerCase().contains("release"));
        } catch (CoreException e) {
          Logger.getGlobal().log(Level.SEVERE, e.getLocalizedMessage(), e);
          // Failures are logged and the job ends as cancelled instead of reporting an error
          // status.
          return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
      }
    };
    // Marked as a user job so its progress is shown to the user.
    job.setUser(true);
    job.schedule();

    // The dialog closes at once; build and config.xml update finish later in the job.
    return true;
  }

}
