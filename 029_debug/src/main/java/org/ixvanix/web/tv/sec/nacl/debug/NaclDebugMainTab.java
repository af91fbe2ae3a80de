/*
 * Provides an abstract launch tab for the .nexe program path, with a text field and a browse
 * button. The field is synced with the PROGRAM_NAME attribute: initializeFrom fills it and
 * performApply writes it back. isValid rejects a saved path that does not exist. setDefaults
 * builds the default path from the project location and a relative name that a subclass supplies
 * through genDefaultProgramFileName. createControl must run before initializeFrom, performApply or
 * setNexePath, because these use the text field it creates. The static setDefaultValuesForGDB is
 * shared with NaclDebugLaunchTab for fixed gdb attributes.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The Nacl Debug main tab to choose the nexe path
 * 
 */
public abstract class NaclDebugMainTab extends AbstractLaunchConfigurationTab {

    /**
     * Filter pattern for the browse dialog, so it lists only .nexe files.
     */
    protected static final String[] NEXE_EXTENSIONS = { "*.nexe" };

    /**
     * Remains null until createNexePathControls runs.
     */
    private Text nexePath;

    /**
     * Creates a control for setting NaclDebugMainTab
     * 
     * @param parent
     */
    @Override
    public void createControl(final Composite parent) {
        final ModifyListener listener = new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent evt) {
                // Every edit of the path refreshes the launch dialog, so the apply state and
                // validation messages are recomputed.
                updateLaunchConfigurationDialog();
            }
        };

        createControl(parent, listener);
    }

    /**
     * Creates a control for setting NaclDebugMainTab
     * 
     * @param parent
     * @param listener ModifyListener for path modification
     */
    public void createControl(final Composite parent, final ModifyListener listener) {
        // Nothing is created here: the widgets go into whatever composite getControl already
        // returns.
        final Composite comp = (Composite) getControl();

        createNexePathControls(comp, listener);
    }

    private void createNexePathControls(final Composite comp, final ModifyListener listener) {
        final Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.NaclDebugMainTab_nexePath);

        nexePath = new Text(comp, SWT.BORDER | SWT.SINGLE);
        // GridData only has an effect if the composite uses a GridLayout.
        nexePath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        nexePath.addModifyListener(listener);

        final Button browseButton = new Button(comp, SWT.NONE);
        browseButton.setText(Messages.NaclDebugMainTab_browse);
        browseButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent ev) {
                final FileDialog dialog = new FileDialog(getShell());
                dialog.setFilterExtensions(NEXE_EXTENSIONS);

                /* Start the dialog in the folder of the current path. */
                final String currentPath = nexePath.getText();
                // For example, an existing file "/work/out/app.nexe" opens the dialog in
                // "/work/out". A missing "/work/gone/app.nexe" is cut to "/work/gone", which is
                // skipped because it does not exist. A bare "app.nexe" has a null parent and is
                // also skipped.
                if (!currentPath.isEmpty()) {
                    Path path = Paths.get(currentPath);
                    /* if path is a file or does not exist, remove file part from path */
                    if (Files.isRegularFile(path) || !Files.exists(path)) {
                        path = path.getParent();
                    }
                    if (path != null && Files.exists(path)) {
                        dialog.setFilterPath(path.toString());
                    }
                }
                final String selectedFile = dialog.open();
                // Cancelling the dialog returns null and leaves the field unchanged.
                if (null != selectedFile) {
                    nexePath.setText(selectedFile);
                }

            }
        });
    }

    @Override
    public void setDefaults(final ILaunchConfigurationWorkingCopy config) {
        final String attribute = "org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME";
        try {
            final String projectName = config.getAttribute(attribute, "");
            // The relative name is asked for before the project is looked up, using the raw name
            // string.
            final String nexeRelative = genDefaultProgramFileName(projectName, config);
            try {
                final IProject project = ResourcesPlugin.getWorkspace().getRoot()
                        .getProject(projectName);
                // With no project location there is nothing to join to, so the program name is
                // cleared instead of being left at a stale value.
                if (project.getLocation() == null) {
                    config.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
                    return;
                }
                // For example, location "/ws/demo" and relative "bin/demo.nexe" give
                // "/ws/demo/bin/demo.nexe".
                final Path nexePath = FileSystems.getDefault().getPath(
                        project.getLocation().toString(), nexeRelative);
                config.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME",
                        nexePath.toString());
            } catch (final IllegalArgumentException ex) {
                // A project name the workspace rejects also clears the program name.
                config.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
            }
        } catch (final CoreException e) {
            // If the project name cannot be read, PROGRAM_NAME is not written at all.
            e.printStackTrace();
        }
    }

    /**
     * Swaps every architecture tag in the current text. With a target containing "emulator",
     * "out/demo_armv7.nexe" becomes "out/demo_i686.nexe"; any other target does the reverse.
     * replaceAll takes a regex, but neither literal has special characters.
     */
    public void setNexePath(final String targetName) {
        String newNexePath = nexePath.getText();
        if (targetName.contains("emulator")) {
            newNexePath = newNexePath.replaceAll("armv7", "i686");
        } else {
            newNexePath = newNexePath.replaceAll("i686", "armv7");
        }
        nexePath.setText(newNexePath);
    }

    public abstract void updateNexePath(final String targetArch);

    public abstract String genDefaultProgramFileName(final String projectName,
            final ILaunchConfiguration config);

    /*
     * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab# initializeFrom(org .eclipse.debug.core.
     * ILaunchConfiguration) Called to initialize page UI with the information from the launch
     * configuration.
     * 
     * @param configuration
     *        The launch configuration to be initialized.
     */
    @Override
    public void initializeFrom(final ILaunchConfiguration configuration) {
        try {
            nexePath.setText(configuration.getAttribute(
                    "org.eclipse.cdt.launch.PROGRAM_NAME", ""));
        } catch (final CoreException e) {
            e.printStackTrace();
        }
    }

    /*
     * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab# performApply(org .eclipse.debug.core.
     * ILaunchConfigurationWorkingCopy) Called to save settings in the launch configuration.
     * 
     * @param configuration
     *        The launch configuration to saved into.
     */
    @Override
    public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
        // The text is stored unchecked; isValid tests the stored attribute, not the field.
        configuration.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME",
                nexePath.getText());
    }

    @Override
    public boolean isValid(final ILaunchConfiguration config) {
        // Clears any earlier message first, so a config that has become valid shows no stale
        // error.
        setErrorMessage(null);

        try {
            final Path nexe = Paths.get(config.getAttribute(
                    "org.eclipse.cdt.launch.PROGRAM_NAME", ""));
            // Only existence is checked; a directory at that path also passes.
            if (!Files.exists(nexe)) {
                setErrorMessage(Messages.NaclDebugMainTab_noSuchNexe);
                return false;

            }
        } catch (final CoreException e) {
            setErrorMessage(org.ixvanix.web.tv.sec.nacl.launch.Messages.ChromeMainTab_unknownError);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * REMOTE_TCP true selects a TCP connection, whose host and port NaclDebugLaunchTab writes. The
     * serial device and speed are filled with fixed values all the same.
     */
    static void setDefaultValuesForGDB(final ILaunchConfigurationWorkingCopy config) {
        config.setAttribute("org.eclipse.cdt.dsf.gdb.AUTO_SOLIB", true);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.AUTO_SOLIB_LIST",
                new ArrayList<String>());
        config.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_ON_FORK", false);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.DEV", "/dev/ttyS0");
        config.setAttribute("org.eclipse.cdt.dsf.gdb.DEV_SPEED", "115200");
        config.setAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", ".gdbinit");
        config.setAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", true);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.REVERSE", false);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.SOLIB_PATH", new ArrayList<String>());
        config.setAttribute("org.eclipse.cdt.dsf.gdb.TRACEPOINT_MODE",
                "TP_NORMAL_ONLY");
    }
}
