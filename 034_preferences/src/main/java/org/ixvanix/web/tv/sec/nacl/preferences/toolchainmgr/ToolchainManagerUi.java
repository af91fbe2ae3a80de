/*
 * Builds and drives the NaCl toolchain manager panel: an SDK root directory field, an error line,
 * a table of toolchains and a row of action buttons. The toolchain list URL is fetched from SHS on
 * the first paint, and each table refresh initializes the shared NaClToolchainsManager from that
 * URL or from a bundled resource, then starts verification jobs. Download, update and remove run
 * as user jobs that read the manager's selected toolchain, so selection must be set through the
 * table or setSelectedToolchain first. A status-change hook, a debounce timer on the root path and
 * an ErrorStack keep buttons, table and messages in step with toolchain state.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import static org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils.callOnUiThread;

import java.io.IOException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils.VarArgFunction;
import org.ixvanix.web.tv.sec.nacl.preferences.Messages;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.NaClToolchain.OperationStatus;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.NaClToolchain.UpdateFailure;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.NaClToolchainsManager.JsonNodeNotFound;

/**
 * Toolchain Manager UI.
 * 
 */
public class ToolchainManagerUi {

  /** Name of the file which contains the list of NaCl toolchains to be downloaded */
  private static final String NACL_TOOLCHAINS_LIST_FILE_NAME = "NaClToolchains.json";

  /**
   * Shared by all instances and written only by the SHS callback in requestListUrl; it stays null
   * until that callback runs, and refreshTable passes whatever value it holds at that moment to
   * the manager.
   */
  private static URL NACL_TOOLCHAINS_LIST_URL = null;

  /**
   * Delay (in milliseconds) after the last edit of the NaCl SDK root path before the toolchains'
   * table is refreshed.
   */
  private static final int NACL_SDK_ROOT_EDIT_TIMEOUT = 1000;

  /**
   * Created in createContents, so loadDefaultRootDir and storeRootDirToPreferences do nothing
   * until the contents exist.
   */
  private DirectoryFieldEditor naclSdkDir;
  private Table table;
  private Button downloadButton;
  private Button updateButton;
  private Button removeButton;
  private Button cancelDownloadButton;
  private Button reloadButton;
  /**
   * Kept because the field editor's setEnabled needs the parent composite it was created in;
   * buttonSetEnable for the field editor does nothing while this is null.
   */
  private Composite naclSdkDirParent;

  /**
   * Function to remove a toolchain.<br>
   * It is passed to the job manager, which performs the operation in a job.
   */
  private static final Function<IProgressMonitor, IStatus> removeToolchain =
      new Function<IProgressMonitor, IStatus>() {
        // Runs in a job, and the confirmation dialog is opened through callOnUiThread inside
        // userConfirmedRemoval; a missing selection or a "No" answer both return CANCEL_STATUS
        // without touching the toolchain.
        @Override
        public IStatus apply(IProgressMonitor monitor) {
          IToolchain toolchain =
              NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getSelectedToolchain();
          if (toolchain != null && userConfirmedRemoval(toolchain)) {
            return toolchain.remove(monitor);
          }
          return Status.CANCEL_STATUS;
        }
      };

  /**
   * Function to download a toolchain.<br>
   * It is passed to the job manager, which performs the operation in a job.
   */
  private static final Function<IProgressMonitor, IStatus> downloadToolchain =
      new Function<IProgressMonitor, IStatus>() {
        // redownload is false, so a previously downloaded file of the same name is reused, while
        // reinstall is true so the old toolchain files are removed.
        @Override
        public IStatus apply(IProgressMonitor monitor) {
          return handleDownload(monitor, false, true);
        }
      };

  /**
   * Function to update toolchain to latest version.<br>
   * It is passed to the job manager, which performs the operation in a job.
   */
  private static final Function<IProgressMonitor, IStatus> updateToolchain =
      new Function<IProgressMonitor, IStatus>() {
        // Same path as a download, but with redownload set, so an existing archive with the same
        // name is ignored and fetched again.
        @Override
        public IStatus apply(IProgressMonitor monitor) {
          return handleDownload(monitor, true, true);
        }
      };

  /**
   * Eight empty rows give the table a visible height before the toolchain list has been loaded.
   */
  private static final int INITIAL_TABLE_ROWS_COUNT = 8;

  /**
   * Replaced on every edit of the root path text, so at most one pending refresh is scheduled at a
   * time.
   */
  private Timer naclSdkRootChangeTimer = null;

  private ErrorStack errorStack;

  /**
   * Receives true when the selected toolchain is in a usable state and false otherwise; see
   * checkEnableToolchain.
   */
  private Consumer<Boolean> enableToolchainConfirmation = null;

  public void setEnableToolchainConfirmation(Consumer<Boolean> func) {
    this.enableToolchainConfirmation = func;
  }
  
  public void loadDefaultRootDir() {
    if (naclSdkDir != null) {
      naclSdkDir.loadDefault();
    }
  }
  
  public void storeRootDirToPreferences() {
    if (naclSdkDir != null) {
      naclSdkDir.store();
    }
  }

  /**
   * Builds the widget tree, wires all listeners and loads the stored root path; it must run before
   * any method that uses the table, buttons or naclSdkDir. The first list load is deferred to the
   * table's first paint.
   */
  public Control createContents(Composite parent) {
    Composite naclGroup = new Composite(parent, SWT.NONE);
    naclGroup.setBounds(parent.getBounds());
    naclGroup.setLayout(new GridLayout(1, false));
    naclGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

    Label infoLabel = new Label(naclGroup, SWT.WRAP);
    GridData gd_infoLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    // A fixed height hint of 23 pixels reserves room for the wrapped description text.
    gd_infoLabel.heightHint = 23;
    infoLabel.setLayoutData(gd_infoLabel);
    infoLabel.setText(Messages.NaclPreferencePage_PageDescription);

    Composite composite = new Composite(naclGroup, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
    // The editor's preference name is the key under which the SDK root is loaded and stored in the
    // plugin preference store.
    naclSdkDir = new DirectoryFieldEditor("nacl.sdk_root",
                                          Messages.NaclPreferencePage_sdkRootField, composite);
    naclSdkDirParent = composite;
    IPreferenceStore preferenceStore = NaclPreferenceActivator.getDefault().getPreferenceStore();
    naclSdkDir.setPreferenceStore(preferenceStore);

    // Create error stack
    Label errorLabel = new Label(naclGroup, SWT.NONE);
    errorLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
    errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // The error label starts empty; messages are pushed and cleared through errorStack by the list
    // loading and refresh code below.
    errorStack = new ErrorStack(errorLabel);

    table = new Table(naclGroup, SWT.BORDER | SWT.FULL_SELECTION);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    TableColumn nameColumn = new TableColumn(table, SWT.NONE);
    nameColumn.setWidth(100);
    nameColumn.setText(Messages.NaclPreferencePage_nameColumnTitle_text);

    TableColumn statusColumn = new TableColumn(table, SWT.NONE);
    statusColumn.setWidth(250);
    statusColumn.setText(Messages.NaclPreferencePage_statusColumnTitle_text);

    TableColumn pathColumn = new TableColumn(table, SWT.NONE);
    pathColumn.setWidth(250);
    pathColumn.setText(Messages.NaclPreferencePage_pathColumnTitle_text);

    table.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // Column 0 holds the toolchain name, which is the key into the manager's toolchain map;
        // rows without a matching toolchain, such as the initial empty rows, are ignored.
        TableItem item = (TableItem) event.item;
        IToolchain toolchain =
            NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getToolchains()
                .get(item.getText(0));
        if (toolchain != null) {
          // Buttons are updated before the selection is stored, and checkEnableToolchain runs
          // after it because it reads the stored selection.
          updateButtons(toolchain);
          NaclPreferenceActivator.getDefault().getNaClToolchainsManager()
              .setSelectedToolchain(toolchain);
          checkEnableToolchain();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent selectionEvent) {
      }
    });

    table.addListener(SWT.Paint, new Listener() {
      public void handleEvent(Event event) {
        // The listener removes itself first, so the URL request and initial refresh happen only on
        // the first paint.
        event.widget.removeListener(SWT.Paint, this);
        requestListUrl();
        try {
          // Runs right after the request is sent, so it uses the URL value held at this moment;
          // the SHS callback triggers a second refresh once the URL arrives.
          refreshTable(table);
          checkEnableToolchain();
        } catch (UpdateFailure e) {
          reportListUpdateFailure(e);
        }
      }
    });

    for (int i = 0; i < INITIAL_TABLE_ROWS_COUNT; ++i) {
      new TableItem(table, SWT.NONE);
    }

    Composite composite_1 = new Composite(naclGroup, SWT.NONE);
    composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    // Seven columns hold download, update, remove, cancel, the spacer label, an empty label and
    // reload, so all seven cells sit in a single row.
    GridLayout gl_composite_1 = new GridLayout(7, false);
    gl_composite_1.marginWidth = 0;
    gl_composite_1.horizontalSpacing = 0;
    composite_1.setLayout(gl_composite_1);

    downloadButton = new Button(composite_1, SWT.FLAT);
    downloadButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent ev) {
        executeJobOnCurrentToolchain(Messages.ToolchainManagerUi_DownloadNaClToolchain,
                                     downloadToolchain);
      }
    });
    // Download, update, remove and cancel start disabled; updateButtons enables them once a
    // toolchain is selected or its status changes.
    downloadButton.setEnabled(false);
    downloadButton.setText(Messages.NaclPreferencePage_downloadButton_text);

    updateButton = new Button(composite_1, SWT.FLAT);
    updateButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent ev) {
        executeJobOnCurrentToolchain(Messages.ToolchainManagerUi_UpdatingToolchain, updateToolchain);
      }
    });
    updateButton.setEnabled(false);
    updateButton.setText(Messages.NaclPreferencePage_updateButton_text);

    removeButton = new Button(composite_1, SWT.FLAT);
    removeButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent ev) {
        executeJobOnCurrentToolchain(Messages.ToolchainManagerUi_RemovingToolchain, removeToolchain);
      }
    });
    removeButton.setEnabled(false);
    removeButton.setText(Messages.NaclPreferencePage_removeButton_text);

    cancelDownloadButton = new Button(composite_1, SWT.FLAT);
    cancelDownloadButton.setEnabled(false);
    cancelDownloadButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent ev) {
        IToolchain toolchain =
            NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getSelectedToolchain();
        if (toolchain != null) {
          // Cancellation is delegated to the selected toolchain; if nothing is selected the click
          // does nothing.
          toolchain.cancelOperation();
        }
      }
    });
    cancelDownloadButton.setText(Messages.NaclPreferencePage_cancelDownloadButton_text);

    Label spacerLabel = new Label(composite_1, SWT.NONE);
    // The spacer grabs the extra horizontal space, pushing the reload button to the right edge.
    spacerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
    spacerLabel.setText(Messages.NaclPreferencePage_spacerLabel_text);
    // An empty label fills the sixth grid cell so that reload lands in the seventh.
    new Label(composite_1, SWT.NONE);

    reloadButton = new Button(composite_1, SWT.FLAT);
    reloadButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent ev) {
        try {
          // Reload rebuilds the list through the same path as the first paint, including the
          // server-then-resource fallback and the revalidation of installed toolchains.
          refreshTable(table);
          checkEnableToolchain();
        } catch (UpdateFailure e) {
          reportListUpdateFailure(e);
        }
      }
    });
    reloadButton.setText(Messages.NaclPreferencePage_reloadButton_text);

    // load reads the stored root path; when it is empty the user's home directory is put into the
    // field, if the system property is set and not empty.
    naclSdkDir.load();
    if (naclSdkDir.getStringValue().isEmpty()) {
      // Do not initialize path with NULL.
      String homeDir = System.getProperty("user.home");  
      if (homeDir != null && !homeDir.isEmpty()) {
        // set value as user home directory.
        naclSdkDir.setStringValue(homeDir);
      }
    }
    
    Text sdkRootTextControl = naclSdkDir.getTextControl(composite);
    // Debounces typing: each change cancels the pending timer and schedules a new one 1000 ms
    // later. For keystrokes at 0, 300 and 600 ms, only the last timer fires, at 1600 ms, so the
    // table is refreshed once.
    sdkRootTextControl.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent modifyEvent) {
        // Timer is being reset here.
        // It is necessary to set it to clean state on each change.
        if (naclSdkRootChangeTimer != null) {
          naclSdkRootChangeTimer.cancel();
        }
        naclSdkRootChangeTimer = new Timer();
        naclSdkRootChangeTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            // The TimerTask runs on the timer's own thread, so the refresh is passed to
            // callOnUiThread before it touches widgets.
            callOnUiThread(false, new VarArgFunction<Object, Object>() {
              @Override
              public Object function(final Object... params) {
                try {
                  onNaclSdkRootReady();
                } catch (OperationCanceledException | InterruptedException e) {
                  System.err.println("Cancelling background jobs failed");
                  e.printStackTrace();
                }
                return null;
              }
            }, new Object[] {""});
          }
        }, NACL_SDK_ROOT_EDIT_TIMEOUT);
      }
    });

    // Registers a single static hook on NaClToolchain; each status change redraws the table,
    // resyncs the buttons and page state for the selection, and locks or unlocks the root path
    // editor.
    NaClToolchain.setOnStatusChange(new Runnable() {
      @Override
      public void run() {
        NaClToolchainsManager mgr =
            NaclPreferenceActivator.getDefault().getNaClToolchainsManager();
        // 1) Update the GUI representation of the toolchain status.
        mgr.putToolchainsIntoTable(table);
        // 2) Update the buttons (for cases where, for example, a toolchain gets validated after it
        // starts up, and the overall status of the toolchain gets updated).
        IToolchain selectedToolchain = mgr.getSelectedToolchain();
        if (selectedToolchain != null) {
          updateButtons(selectedToolchain);
          checkEnableToolchain();
        }
        // 3) If there is no toolchains in progress, allow the user to change root path.
        if (mgr.shouldEnableTargetPathChange()) {
          // The root path can only be edited when the manager reports that no toolchain blocks a
          // change of target path.
          buttonSetEnable(naclSdkDir, true);
        } else {
          buttonSetEnable(naclSdkDir, false);
        }
      }
    });

    return naclGroup;
  }

  /**
   * Sends an asynchronous SHS request for the toolchain list file URL and stores the result in the
   * shared static field before refreshing the table again.
   */
  private void requestListUrl() {
    try {
      // The waiting message is pushed before the request and cleared in the URL callback,
      // which posts its UI work through callOnUiThread, or when the request fails.
      errorStack.pushError(ErrorMessages.WAITING_SERVER_DATA.error);
      ShsHandler.requestGetShsFileUrl(NACL_TOOLCHAINS_LIST_FILE_NAME, new Consumer<URL>() {
        @Override
        public void accept(URL url) {
          System.out.println("Got URL from SHS: " + url);
          // Set before the refresh below is posted, so that refreshTable picks up this URL instead
          // of falling back to the bundled list.
          NACL_TOOLCHAINS_LIST_URL = url;
          // clear error
          callOnUiThread(false, new Consumer<Object>() {
            @Override
            public void accept(Object dummy) {
              errorStack.clearError(ErrorMessages.WAITING_SERVER_DATA.error);
            }
          }, null);
          
          // refresh list
          callOnUiThread(false, new Consumer<Table>() {
            @Override
            public void accept(Table table) {
              try {
                refreshTable(table);
                checkEnableToolchain();
              } catch (UpdateFailure e) {
                reportListUpdateFailure(e);
              }
            }
          }, table);
        }
      });
    } catch (InvalidKeyException | KeyManagementException | NoSuchAlgorithmException | IOException
        | JsonNodeNotFound e) {
      System.err
          .println("Failed to retrieve the URL of the file NaClToolchains.json from the SHS");
      e.printStackTrace();
      // On a failed request the waiting message is removed at once, since no callback will arrive
      // to clear it; the table keeps whatever the first refresh loaded.
      errorStack.clearError(ErrorMessages.WAITING_SERVER_DATA.error);
    }
  }

  /**
   * Hides the table and pushes the OPERATION_ONGOING message; clearListUpdateFailure undoes both,
   * and every successful refreshTable calls it at its end.
   */
  private void reportListUpdateFailure(UpdateFailure ev) {
    table.setVisible(false);
    errorStack.pushError(ErrorMessages.OPERATION_ONGOING.error);
  }

  private void clearListUpdateFailure() {
    table.setVisible(true);
    errorStack.clearError(ErrorMessages.OPERATION_ONGOING.error);
  }

  /**
   * Handles operation errors.
   * 
   * @param status the operation status
   * @param toolchain the toolchain in operation
   */
  private static void handleOperationError(OperationStatus status, final IToolchain toolchain) {
    // Handles each operation type differently: a failed download offers to delete the partial
    // archive; a failed unzip deletes the partly extracted folder at once and then offers a fresh
    // download; any other type just shows an error dialog titled with the operation type.
    switch (status.getOperationType()) {
      case DOWNLOAD:
        String errorMessage =
            status.getMessage() + Messages.ToolchainManagerUi_DeletePartiallyDownloadedFile;
        if (MessageDialog.openQuestion(null, Messages.ToolchainManagerUi_DownloadingError,
                                       errorMessage)) {
          Job deleteJob = new ToolchainMgrJob(Messages.ToolchainManagerUi_DeletingPartiallyDownloaded) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
              // Deletes the downloaded archive file, not the install folder, and only after the
              // user answers yes.
              return DownloadManager.remove(toolchain.getTargetFile(), monitor);
            }
          };
          deleteJob.setUser(true);
          deleteJob.schedule();
        }
        break;
      case UNZIP:
        // Try to delete folder that appeared partially decompresed.
        Job deleteJob = new ToolchainMgrJob(Messages.ToolchainManagerUi_DeletingPartiallyDecompressed) {
          @Override
          protected IStatus run(IProgressMonitor monitor) {
            return DownloadManager.remove(toolchain.getPath(), monitor);
          }
        };
        deleteJob.setUser(true);
        deleteJob.schedule();

        errorMessage = status.getMessage() + Messages.ToolchainManagerUi_PackageBroken;
        if (MessageDialog.openQuestion(null, Messages.ToolchainManagerUi_DecompressionError,
                                       errorMessage)) {
          Job job = new ToolchainMgrJob(Messages.ToolchainManagerUi_DownloadNaClToolchain) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
              // A fresh download after a broken package sets redownload, so the broken archive is
              // not reused, and clears reinstall.
              return handleDownload(monitor, true, false);
            }
          };
          job.setUser(true);
          job.schedule();
        }
        break;
      default:
        MessageDialog.openError(null, status.getOperationType()
            + Messages.ToolchainManagerUi_OperationError, status.getMessage());
        break;
    }
  }

  /**
   * Asks confirmation from the user for removal of a toolchain.
   * 
   * @param toolchain the toolchain to remove
   * @return the user's choice
   */
  private static boolean userConfirmedRemoval(final IToolchain toolchain) {
    String message = null;
    // Modified toolchains get a separate warning text; every other status, including
    // MODIFIED_UPDATE_AVAILABLE's sibling UPDATE_AVAILABLE, gets the generic removal question.
    switch (toolchain.getStatus()) {
      case MODIFIED:
      case MODIFIED_UPDATE_AVAILABLE:
        message = Messages.ToolchainManagerUi_RemoveModifiedToolchain;
        break;
      default:
        message = Messages.ToolchainManagerUi_RemoveToolchain;
    }
    return callOnUiThread(true, new VarArgFunction<String, Boolean>() {
      @Override
      public Boolean function(final String... params) {
        // Buttons are ordered No then Yes, and the default index 0 makes No the default; only
        // index 1, meaning Yes, confirms removal, and any other result returns false.
        MessageDialog md =
            new MessageDialog(null, params[0], null, params[1], MessageDialog.QUESTION, 0,
                new String[] {Messages.ToolchainManagerUi_No, Messages.ToolchainManagerUi_Yes});
        if (md.open() == 1) {
          return true;
        }
        return false;
      }
    }, new String[] {Messages.ToolchainManagerUi_Question, message});
  }

  /**
   * Downloads the toolchain.
   * 
   * @param monitor the progress monitor
   * @param redownload if set, file with the toolchain's previous version with the same name will be
   *        ignored.
   * @param reinstall if set, all the files of the toolchain's older version are removed.
   * @return status
   */
  private static IStatus handleDownload(IProgressMonitor monitor, boolean redownload,
                                        boolean reinstall) {
    // Called from job threads, for both fresh installs and updates; the selected toolchain is read
    // again here at run time, not when the job was created.
    IToolchain toolchain =
        NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getSelectedToolchain();
    if (toolchain != null) {
      if (toolchain.isInstalled()) {
        // An installed toolchain is replaced by the install, so the user is asked with the same
        // prompt as for removal; a "No" aborts with CANCEL_STATUS.
        if (!userConfirmedRemoval(toolchain)) {
          System.out.println("The user cancelled the update of modified toolchain");
          return Status.CANCEL_STATUS;
        }
      }
      final IStatus status = toolchain.install(monitor, redownload, reinstall);
      if (status.getSeverity() != Status.OK) {
        // The install runs in a job, so dialogs for a failure are posted to the display thread
        // with asyncExec; the status is returned to the job without waiting for them.
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (status instanceof OperationStatus) {
              handleOperationError((OperationStatus) status, toolchain);
            } else {
              // A non-OK status that is not an OperationStatus is treated as a user cancellation
              // and only logged.
              System.out.println("Installation of the toolchain:\n" + toolchain + "\n"
                  + "was cancelled by the user");
            }
          }
        });
      }
      return status;
    }
    return Status.CANCEL_STATUS;
  }
  
  /**
   * Enables or disables a button, ignoring the failure when the button is already disposed.
   * 
   * @param button the button
   * @param availible whether the button should be enabled
   */
  private void buttonSetEnable(Button button, boolean availible) {
    if (button != null) {
      try {
        // Called from status-change callbacks that can arrive after the page is closed; the
        // SWTException from a disposed widget is swallowed so those callbacks leave the widgets
        // alone.
        button.setEnabled(availible);
      } catch (SWTException e) {
        // occurs when dispose method has been called
        return;
      }
    }
  }

  /**
   * Enables or disables a field editor, ignoring the failure when it is already disposed.
   * 
   * @param fieldEditor the field editor
   * @param availible whether the field editor should be enabled
   */
  private void buttonSetEnable(StringButtonFieldEditor fieldEditor, boolean availible) {
    if (fieldEditor != null && naclSdkDirParent != null) {
      try {
        // FieldEditor enabling needs the parent composite; both SWTException and
        // IllegalArgumentException are swallowed for the disposed case.
        fieldEditor.setEnabled(availible, naclSdkDirParent);
      } catch (SWTException | IllegalArgumentException e) {
        // occurs when dispose method has been called
        return;
      }
    }
  }
  
  /**
   * Enables or disables the buttons that manipulate corresponding toolchain.
   * 
   * @param toolchain the toolchain
   */
  protected void updateButtons(IToolchain toolchain) {

    // (Re)setting the initial values for buttons
    boolean cancel = false;
    boolean download = false;
    boolean remove = false;
    boolean update = false;

    // Switching the button states according to the toolchain's status
    switch (toolchain.getStatus()) {
      case NOT_INSTALLED:
        // A toolchain that is not installed can only be downloaded when it has a URL to fetch
        // from.
        download = toolchain.getUrl() != null;
        break;
      case INSTALLING:
      case VERYFING:
        cancel = true;
        break;
      case INSTALLED:
        remove = true;
        break;
      case UPDATE_AVAILABLE:
        // UPDATE_AVAILABLE falls through into MODIFIED_UPDATE_AVAILABLE, so both end with remove
        // and update enabled and download disabled.
        remove = true;
        // fall-through
      case MODIFIED_UPDATE_AVAILABLE:
        remove = true;
        update = true;
        break;
      case MODIFIED:
        // A modified toolchain allows download, which goes through handleDownload and asks for
        // confirmation because the toolchain is installed.
        download = true;
        remove = true;
        break;
      // Any other status leaves all four buttons disabled, as set at the top.
      default:
        break;
    }

    // Every button is set on each call, so a status change both enables and disables buttons left
    // over from the previous state.
    buttonSetEnable(cancelDownloadButton, cancel);
    buttonSetEnable(downloadButton, download);
    buttonSetEnable(removeButton, remove);
    buttonSetEnable(updateButton, update);
  }

  /**
   * Cancels jobs of the verification family whose name equals the given one, so a toolchain that
   * is validated again does not keep an older verification job running beside the new one.
   */
  private void cancelVerificationJob(String jobName) {
    IJobManager jobManager = Job.getJobManager();
    Job[] verificationJobs = jobManager.find(ToolchainMgrVerificationJob.VERIFICATION_JOBS_FAMILY_ID);
    for (Job job : verificationJobs) {
      if (job.getName().equals(jobName)) {
        job.cancel();
      }
    }
  }
  
  /**
   * Requests toolchain verification.
   */
  private void requestToolchainsValidation() {
    NaClToolchainsManager mgr =
        NaclPreferenceActivator.getDefault().getNaClToolchainsManager();

    Map<String, NaClToolchain> toolchains = mgr.getToolchains(); 

    // Only toolchains in an installed state are verified; NOT_INSTALLED, INSTALLING and VERYFING
    // are skipped.
    for (final IToolchain toolchain : toolchains.values()) {
      switch (toolchain.getStatus()) {
      case INSTALLED:
      case UPDATE_AVAILABLE:
      case MODIFIED:
      case MODIFIED_UPDATE_AVAILABLE:
          // The job name is the validation prefix plus the toolchain name, which is also what
          // cancelVerificationJob matches on.
          String jobName = Messages.ToolchainManagerUi_ValidatingToolchain + toolchain.getName();
          cancelVerificationJob(jobName);
          Job job = new ToolchainMgrVerificationJob(jobName) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
              try {
                return toolchain.verify(monitor);
              } catch (IOException e) {
                e.printStackTrace();
                // An IOException becomes an ERROR status for the plugin ID, with a message naming
                // the toolchain; NoSuchAlgorithmException is reported as a cancellation instead.
                return new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
                    Messages.ToolchainManagerUi_Toolchain + toolchain.getName() + Messages.ToolchainManagerUi_ValidationFailed, e);
              } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return Status.CANCEL_STATUS;
              }
            }
          };
          job.setUser(true);
          job.schedule();
          break;
      default:
          break;
      }
    }
  }
  
  /**
   * Returns silently if called before createContents has built the table and the root path editor.
   */
  private void refreshTable(Table table) throws UpdateFailure {
    if (table == null || naclSdkDir == null) {
      return;
    }
    NaClToolchainsManager mgr = NaclPreferenceActivator.getDefault().getNaClToolchainsManager();
    try {
      // The manager is reinitialized from the SHS URL with the current root path; an IOException
      // there falls back to the NaClToolchains.json bundled under resources on the class path.
      mgr.initialize(NACL_TOOLCHAINS_LIST_URL, naclSdkDir.getStringValue());
      requestToolchainsValidation();
    } catch (IOException e) {
      System.err.println("Initialization of the NaCl toolchains\' list from the server failed, "
          + "falling back to initialization from resources");
      URL localListUrl = getClass().getClassLoader().getResource("resources/" + NACL_TOOLCHAINS_LIST_FILE_NAME);
      try {
        mgr.initialize(localListUrl, naclSdkDir.getStringValue());
        requestToolchainsValidation();
      } catch (IOException e1) {
        // If the bundled list also fails, the error is only logged and the method goes on to fill
        // the table with whatever the manager holds.
        System.err.println("Initialization of the NaCl toolchains\' list from resources failed");
        e1.printStackTrace();
      }
    }
    mgr.putToolchainsIntoTable(table);        
    IToolchain toolchain =
        mgr.getSelectedToolchain();
    if (toolchain != null) {
      updateButtons(toolchain);
    }
    // The CANNOT_CONTACT_SERVER message follows the manager's own record of whether the list came
    // from the URL, so a fallback to the bundled list shows it and a later successful load clears
    // it.
    if (!mgr.isInitializedFromUrl()) {
      errorStack.pushError(ErrorMessages.CANNOT_CONTACT_SERVER.error);
    } else {
      errorStack.clearError(ErrorMessages.CANNOT_CONTACT_SERVER.error);
    }
    
    // Reached only when no UpdateFailure was thrown above, so the table is shown again and the
    // list failure message is removed.
    clearListUpdateFailure();
  }

  /**
   * Executes a job on the current (selected) toolchain.<br>
   * Creates new job with this name and schedules it.
   * 
   * @param jobName job name to be displayed to the user
   * @param operation operation to execute
   */
  private void executeJobOnCurrentToolchain(String jobName,
      Function<IProgressMonitor, IStatus> operation) {
    final Function<IProgressMonitor, IStatus> theOperation = operation;
    IToolchain toolchain =
        NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getSelectedToolchain();
    // The button click does nothing without a selection; otherwise the operation runs as a user
    // job, and the operation reads the selected toolchain again when the job starts.
    if (toolchain != null) {
      Job job = new ToolchainMgrJob(jobName) {
        @Override
        protected IStatus run(IProgressMonitor monitor) {
          return theOperation.apply(monitor);
        }
      };
      job.setUser(true);
      job.schedule();
    }
  }

  /**
   * Invoked on the UI thread by the debounce timer once the root path has stopped changing, and
   * reloads the list for the new path.
   */
  private void onNaclSdkRootReady() throws OperationCanceledException, InterruptedException {
    try {
      refreshTable(table);
      checkEnableToolchain();
    } catch (UpdateFailure e) {
      reportListUpdateFailure(e);
    }
  }

  private void checkEnableToolchain() {
    boolean pageComplete = false;
    IToolchain toolchain = getSelectedToolchain();
    
    if (toolchain != null) {
      // Any installed state counts as usable, including one that is still being verified;
      // NOT_INSTALLED, INSTALLING and other states report false, as does having no selection.
      switch (toolchain.getStatus()) {
      case INSTALLED:
      case UPDATE_AVAILABLE:
      case VERYFING:
      case MODIFIED:
      case MODIFIED_UPDATE_AVAILABLE:
        pageComplete = true;
        break;
      default:
        pageComplete = false;
      }
    }
    
    // Do callback only if set.
    if (enableToolchainConfirmation != null) {
      enableToolchainConfirmation.accept(pageComplete);
    }
  }

  /**
   * Cancels every job in the verification family, whatever its name.
   */
  public void cancelVerification() throws OperationCanceledException, InterruptedException {
    IJobManager mgr = Job.getJobManager();
    mgr.cancel(ToolchainMgrVerificationJob.VERIFICATION_JOBS_FAMILY_ID);
  }
  
  /**
   * Null, empty and unknown names are ignored; the buttons and page state are not updated here,
   * only the manager's selection.
   */
  public void setSelectedToolchain(String name) {
    if (name == null || name.isEmpty()) {
      return;
    }
    NaClToolchainsManager mgr =
        NaclPreferenceActivator.getDefault().getNaClToolchainsManager();

    Map<String, NaClToolchain> toolchains = mgr.getToolchains(); 

    IToolchain toolchainToSelect = toolchains.get(name);
    if (toolchainToSelect != null) {
      mgr.setSelectedToolchain(toolchainToSelect);
    }
  }
  
  public IToolchain getSelectedToolchain() {
    return NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getSelectedToolchain();
  }
  
  /**
   * Each constant holds one ErrorStack.Error created once, so the same instance is passed to
   * pushError and clearError wherever the message is raised or removed.
   */
  enum ErrorMessages {
    WAITING_SERVER_DATA(new ErrorStack.Error(Messages.ToolchainManagerUi_WaitingForData)),
    CANNOT_CONTACT_SERVER(new ErrorStack.Error(Messages.ToolchainManagerUi_CannotContactServer)),
    OPERATION_ONGOING(new ErrorStack.Error(Messages.ToolchainManagerUi_OperationOngoing));

    private final ErrorStack.Error error;
    
    private ErrorMessages(ErrorStack.Error error) {
      this.error = error;
    }
    
    @Override
    public String toString() {
      return error.toString();
    }
  }
}
