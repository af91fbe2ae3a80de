package org.ixvanix.web.tv.sec.wasm.supportenabler;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.progress.UIJob;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferenceActivator;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.tizenwizardadditions.IToolchainContent;

/**
 * Toolchain content with inputs for the Emscripten config file and cache
 * directory. Status of the user input is available via
 * {@link #emConfigValid} and {@link #emCacheValid}. The {@link #performFinish}
 * method attempts to store the provided paths into the preference stores.
 */
public class WasmToolchainContent implements IToolchainContent {
  /**
   * Both flags start false, so confirmation stays disabled until the first check passes.
   */
  private boolean emConfigValid = false;
  private boolean emCacheValid = false;
  private String emConfigPath = WasmPreferences.EM_CONFIG_DEFAULT_PATH;
  private String emCachePath = WasmPreferences.EM_CACHE_DEFAULT_PATH;
  private Composite wasmToolchainContainer = null;

  /**
   * Consumed by {@link #updateEnableState()} for making the widget enabled flag
   * depend on the paths validity.
   */
  private Consumer<Boolean> enableToolchainConfirmation = null;

  /**
   * {@link FileFieldEditor}, which will provide the provided path to
   * Emscripten's {@code .emscripten} config file.
   */
  private FileFieldEditor emscriptenConfigFile;

  /**
   * {@link DirectoryFieldEditor}, which will provide the provided path to path to
   * the directory used as a cache for {@code emcc} compilation artifacts.
   */
  private DirectoryFieldEditor emscriptenCacheDir;

  /**
   * Repeated calls are ignored even with another container; the content is built only once.
   */
  @Override
  public void implementContent(Composite container, IProject tizenProject) {
    // Nothing to do if the content was already implemented
    if (wasmToolchainContainer != null)
      return;

    // Remember created container
    wasmToolchainContainer = container;

    // Create content
    createContents(wasmToolchainContainer, tizenProject);
  }

  @Override
  public void performFinish(IProject project, boolean toggleWasmNature) {
    // The base store is written before the project store. A failure in any store call skips the
    // remaining stores and the nature toggle.
    try {
      // Store paths into base store
      WasmPreferences.storeEmscriptenConfigPath(getEmConfigPath());
      WasmPreferences.storeEmscriptenCachePath(getEmCachePath());

      // Store paths into Tizen project store
      WasmPreferences.storeEmscriptenConfigPath(project, getEmConfigPath(), new NullProgressMonitor());
      WasmPreferences.storeEmscriptenCachePath(project, getEmCachePath(), new NullProgressMonitor());

      // Toggles with a null callback, because the paths were already stored just above.
      if (toggleWasmNature)
        ProjectUtils.toggleTizenProjectWasmNature(project, null);
    } catch (WasmPreferences.PreferencesOperationException e) {
      Logger.getLogger("org.ixvanix.web.tv.sec.wasm").log(Level.SEVERE, "Failed setting WASM toolchain path", e);
    } catch (CoreException e) {
      Logger.getLogger("org.ixvanix.web.tv.sec.wasm").severe("Failed toggling WASM nature");
      e.printStackTrace();
    }
  }

  /**
   * Set consumer of the validation state when user input causes change. This
   * consumer can enable/disable the corresponding widget that performs
   * confirmation, etc.
   * 
   * @param consumer the consumer to be called with enablement information
   */
  public void setEnableToolchainConfirmation(Consumer<Boolean> consumer) {
    enableToolchainConfirmation = consumer;
  }

  /**
   * @return the current string value provided as path to the Emscripten config file
   * @see {@link FileFieldEditor#getStringValue()}
   */
  public String getEmConfigPath() {
    return emConfigPath;
  }

  /**
   * @return the current string value provided as path to cache directory
   * @see {@link DirectoryFieldEditor#getStringValue()}
   */
  public String getEmCachePath() {
    return emCachePath;
  }

  private void updateEnableState() {
    if (enableToolchainConfirmation == null) {
      return;
    }
    // Confirmation is enabled only while both paths are valid.
    enableToolchainConfirmation.accept(emConfigValid && emCacheValid);
  }

  /**
   * Update the validation of Emscripten's {@code .emscripten} user configuration
   * file.
   * 
   * @param field that has been changed
   */
  private void checkEmConfig(StringFieldEditor field) {
    emConfigPath = field.getStringValue();
    File filePath = new File(emConfigPath);
    // The config path must name an existing, readable regular file.
    emConfigValid = filePath.isFile() && filePath.canRead();
    updateEnableState();
  }

  /**
   * Update the validation of Emscripten's {@code cache} user directory file.
   * 
   * @param field that has been changed
   */
  private void checkEmCache(StringFieldEditor field) {
    emCachePath = field.getStringValue();
    File dir = new File(emCachePath);
    try {
      // Accepts an existing writable directory, or a free path where a file can be created and
      // deleted again. createNewFile returns false when something already exists there, so an
      // existing non-directory is rejected.
      emCacheValid = (dir.isDirectory() && dir.canWrite()) || (dir.createNewFile() && dir.delete());
      if (!emCacheValid) {
        System.err.println("Directory: " + dir.getAbsolutePath() + " cannot be used for cache");
      }
    } catch (IOException e) {
      System.err.println("I/O error while checking directory: \"" + dir.getAbsolutePath() + "\": " + e.getMessage());
      emCacheValid = false;
    }
    updateEnableState();
  }

  /**
   * Retrieve stored values and set to corresponding fields.
   */
  private void loadPaths(IProject tizenProject) {
    // The store must be set before load() is called, because load() reads from it.
    emscriptenConfigFile.setPreferenceStore(WasmPreferenceActivator.getDefault().getPreferenceStore());
    emscriptenCacheDir.setPreferenceStore(WasmPreferenceActivator.getDefault().getPreferenceStore());
    // Defaults are set first, so the fields keep a value if reading the project preferences
    // throws.
    emscriptenConfigFile.setStringValue(WasmPreferences.EM_CONFIG_DEFAULT_PATH);
    emscriptenCacheDir.setStringValue(WasmPreferences.EM_CACHE_DEFAULT_PATH);

    // If the Tizen project was provided
    if (tizenProject != null) {
      try {
        emscriptenConfigFile.setStringValue(WasmPreferences.getEmscriptenConfigPath(tizenProject));
        emscriptenCacheDir.setStringValue(WasmPreferences.getEmscriptenCachePath(tizenProject));
        // An empty project value falls back to the base store.
        if (emscriptenConfigFile.getStringValue().isEmpty())
          emscriptenConfigFile.load();
        if (emscriptenCacheDir.getStringValue().isEmpty())
          emscriptenCacheDir.load();
      } catch (WasmPreferences.PreferencesOperationException e) {
        System.err.println("Failed to read the Emscripten config from the project preferences.");
      }
    } else {
      // Without a project, the base store is used, then the defaults when it is empty.
      emscriptenConfigFile.load();
      if (emscriptenConfigFile.getStringValue().isEmpty())
        emscriptenConfigFile.setStringValue(WasmPreferences.EM_CONFIG_DEFAULT_PATH);

      emscriptenCacheDir.load();
      if (emscriptenCacheDir.getStringValue().isEmpty())
        emscriptenCacheDir.setStringValue(WasmPreferences.EM_CACHE_DEFAULT_PATH);
    }
  }

  /**
   * Schedule the UI job with callback when job is finished (allows UI thread work
   * to be finished before any callback takes place).
   * 
   * @param onCheckFinished callback to be executed when job is finished
   * @param delay           delay before job is executed (s.a. {@link UIJob})
   */
  private void checkEmPathsInUiThread(Runnable onCheckFinished, long delay) {
    // Run a UI job
    UIJob uiJob = new UIJob(Messages.WasmToolchainPage_JOB_DESCRIPTION) {

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        checkEmConfig(emscriptenConfigFile);
        checkEmCache(emscriptenCacheDir);
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
      }
    };
    // The two jobs are scheduled independently. Only the delay (in milliseconds) makes the
    // callback run after the check.
    uiJob.schedule();

    // If there is no callback, we are done
    if (onCheckFinished == null)
      return;

    // Create a job, which executes the provided callback after UIJob takes place
    UIJob onCheckFinishedCaller = new UIJob(Messages.WasmToolchainPage_ADD_PAINT_LISTENER_JOB_DESCRIPTION) {
      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        onCheckFinished.run();
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
      }
    };

    // Schedule the job with the provided delay
    onCheckFinishedCaller.schedule(delay);
  }

  /**
   * Build the toolchain content.
   * 
   * @param parent      the parent widget
   * @param tizenProject the target Tizen project (or {@code null} if no project is
   *                    selected)
   */
  private void createContents(Composite parent, IProject tizenProject) {
    // WASM support form
    Composite wasmGroup = new Composite(parent, SWT.NONE);
    wasmGroup.setBounds(parent.getBounds());
    wasmGroup.setLayout(new GridLayout(1, false));
    wasmGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    // Configure group with file/directory selection
    Group group = new Group(wasmGroup, SWT.NONE);
    group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    group.setText(Messages.WasmToolchainContent_EmscriptenSdkConfig);
    group.setLayout(new GridLayout(1, false));

    // Create field editor for Emscripten's .emscripten config file
    emscriptenConfigFile = new FileFieldEditor("emscripten.config", Messages.WasmToolchainContent_ConfigFile, true, //$NON-NLS-1$
        SWT.NONE, group) {

      @Override
      protected void valueChanged() {
        checkEmConfig(this);
      }
    };
    emscriptenConfigFile.setFilterPath(new File(WasmPreferences.HOME_DIR));
    emscriptenConfigFile.setEmptyStringAllowed(false);

    // Create field editor for Emscripten's cache directory
    emscriptenCacheDir = new DirectoryFieldEditor("emscripten.cache", Messages.WasmToolchainContent_CacheDir, group) { //$NON-NLS-1$

          @Override
          protected void valueChanged() {
            checkEmCache(this);
          }

          @Override
          protected void createControl(Composite p) {
            // Set before the text control is created, because the control's validation listener
            // follows this strategy; valueChanged then fires while typing.
            setValidateStrategy(VALIDATE_ON_KEY_STROKE);
            super.createControl(p);
          }
        };
    emscriptenCacheDir.setFilterPath(new File(WasmPreferences.HOME_DIR));
    emscriptenCacheDir.setEmptyStringAllowed(false);

    // Called from the UI thread when widget gets ready and triggers checking with a
    // delay
    group.addPaintListener(new PaintListener() {

      @Override
      public void paintControl(PaintEvent event) {
        // Removing the listener stops repaints during the check from scheduling more jobs. It is
        // re-added 500 ms later, so the paths are rechecked at most about twice a second while the
        // group repaints, which also catches file system changes.
        group.removePaintListener(this);
        checkEmPathsInUiThread(() -> {
          try {
            group.addPaintListener(this);
          }
          // Can happen if the widget was disposed
          catch (SWTException exception) {
            Logger.getLogger("org.ixvanix.web.tv.sec.wasm")
                .finest("Did not add paint listener to disposed widget: " + exception);
          }
        }, 500);
      }

    });

    // Runs last, because loading needs both field editors to exist.
    loadPaths(tizenProject);
  }
}
