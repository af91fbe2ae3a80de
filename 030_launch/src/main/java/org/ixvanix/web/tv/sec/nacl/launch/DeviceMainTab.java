/*
 * Builds the launch-configuration tab for device debugging and moves its values between the
 * controls and the configuration. The tab is a three-column grid with these rows: the project name
 * from the superclass, a widget file path with a browse button, a check box to generate the
 * widget, and an emulator target with a select button. initializeFrom copies four attributes into
 * the controls, and performApply writes the same four back. isValid checks them in a fixed order
 * and stops at the first failure, so it shows one error message. setDefaults presets the emulator
 * only when exactly one is listed.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;

/**
 * Launch configuration dialog tab for device debugging configs
 *
 */
public class DeviceMainTab extends NaclMainTab {
    /**
     * FileDialog filter pattern, so the browse dialog shows only files ending in .wgt.
     */
    private static final String[] WIDGET_EXTENSIONS = { "*.wgt" }; //$NON-NLS-1$

    /**
     * The three controls are created in createControl; initializeFrom, performApply and the
     * listeners dereference them, so createControl must run first.
     */
    private Text widgetFile;
    private Text targetEmulator;
    private Button generateWidget;

    @Override
    public void createControl(final Composite parent, final ModifyListener listener) {
        final Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);
        // Each row fills label, field and button cells; a row with fewer controls needs a spacer,
        // or every later control shifts one cell.
        final GridLayout layout = new GridLayout(3, false);
        comp.setLayout(layout);

        createProjectNameControls(comp, listener);

        createWidgetFileControls(comp, listener);

        createEmulatorInstanceControls(comp, listener);
    }

    /**
     * Creates controls for selecting the widget file
     * @param comp
     * @param listener
     */
    private void createWidgetFileControls(final Composite comp, final ModifyListener listener) {
        final Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.DeviceMainTab_widgetFile);
        widgetFile = new Text(comp, SWT.BORDER | SWT.SINGLE);
        widgetFile.setLayoutData(new GridData(
                SWT.FILL, SWT.CENTER, true, false));
        // Edits are reported through the caller's listener, which is what marks the tab dirty and
        // triggers revalidation.
        widgetFile.addModifyListener(listener);
        final Button browseButton = new Button(comp, SWT.NONE);
        browseButton.setText(Messages.ChromeMainTab_browseButtonLabel);
        browseButton.setLayoutData(new GridData(
                SWT.FILL, SWT.CENTER, false, false));
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent ev) {
                final FileDialog dialog = new FileDialog(getShell());
                dialog.setFilterExtensions(WIDGET_EXTENSIONS);
                // FileDialog.open returns null on cancel, so the path is replaced only when a file
                // was chosen.
                final String widget = dialog.open();
                if (widget != null) {
                    widgetFile.setText(widget);
                }
            }
        });
        // Fills the label column so the check box, spanning the remaining two cells, lines up
        // under the path field.
        new Label(comp, SWT.NONE); // spacer
        generateWidget = new Button(comp, SWT.CHECK);
        generateWidget.setLayoutData(new GridData(
                SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        generateWidget.setText(Messages.DeviceMainTab_generateWidget);
        // A check box fires no modify event, so its selection calls
        // updateLaunchConfigurationDialog itself to refresh the apply state and validation.
        generateWidget.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent ev) {
                updateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * Creates controls for selecting emulator instance
     * @param comp
     * @param listener
     */
    private void createEmulatorInstanceControls(final Composite comp, final ModifyListener listener) {
        final Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.DeviceMainTab_target);
        targetEmulator = new Text(comp, SWT.BORDER | SWT.SINGLE);
        // Unlike the widget path, this field does not grab extra width.
        targetEmulator.setLayoutData(new GridData(
                SWT.FILL, SWT.CENTER, false, false));
        targetEmulator.addModifyListener(listener);
        final Button selectButton = new Button(comp, SWT.NONE);
        selectButton.setText(Messages.General_select);
        selectButton.setLayoutData(new GridData(
                SWT.FILL, SWT.CENTER, false, false));
        selectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent ev) {
                final DeviceSelectionDialog dialog = new DeviceSelectionDialog(getShell());
                // openDialog returns "" on cancel, so the target is only replaced when a
                // device was selected.
                final String selected = dialog.openDialog();
                if (!selected.isEmpty()) {
                    targetEmulator.setText(selected);
                    // setText already fires the modify listener; notifyTargetChanged is also
                    // passed the new serial.
                    notifyTargetChanged(targetEmulator.getText());
                }
            }
        });
    }

    @Override
    public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {
        // Only the emulator instance gets a default, unless one is chosen already; the other
        // attributes stay unset and read back as "" or false in initializeFrom.
        try {
            if (!configuration.hasAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE")) { //$NON-NLS-1$
                configuration.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", guessEmulatorInstance()); //$NON-NLS-1$
            }
        } catch (final CoreException e) {
            // On failure the trace is printed and the working copy keeps no emulator default.
            e.printStackTrace();
        }
    }

    /**
     * Returns a serial only when exactly one emulator is listed. With zero or two emulators it
     * returns "", which isValid then rejects until the user picks one.
     */
    private String guessEmulatorInstance() {
        final List<Emulator.EmulatorInfo> emulators = Emulator.list();
        if (emulators.size() == 1) {
             return emulators.get(0).serial;
        }
        return ""; //$NON-NLS-1$
    }

    @Override
    public void initializeFrom(final ILaunchConfiguration configuration) {
        try {
            // Every control is overwritten, with absent attributes read as "" or false, so no
            // value lingers from the previously shown configuration; an exception midway leaves
            // the remaining controls unchanged.
            projName.setText(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
            widgetFile.setText(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.WIDGET_PATH", "")); //$NON-NLS-1$ //$NON-NLS-2$
            targetEmulator.setText(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", "")); //$NON-NLS-1$ //$NON-NLS-2$
            generateWidget.setSelection(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.GENERATE_WIDGET", //$NON-NLS-1$
                    false));
        } catch (final CoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
        // Raw text is stored as is, empty strings included; rejecting empty values is left to
        // isValid.
        configuration.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", projName.getText()); //$NON-NLS-1$
        configuration.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.WIDGET_PATH", widgetFile.getText()); //$NON-NLS-1$
        configuration.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", targetEmulator.getText()); //$NON-NLS-1$
        configuration.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.GENERATE_WIDGET", generateWidget.getSelection()); //$NON-NLS-1$
    }

    @Override
    public boolean isValid(final ILaunchConfiguration config) {
        // Clears any earlier message so a configuration that passes shows none.
        setErrorMessage(null);
        try {
            // On a failed project check this method returns without setting a message of its own.
            if (!isProjectNameValid(config)) {
                return false;
            }

            final String widgetPath = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.WIDGET_PATH", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // Emptiness is checked first, so an empty path fails even when widget generation is
            // on.
            if (widgetPath.isEmpty()) {
                setErrorMessage(Messages.DeviceMainTab_widgetPathEmpty);
                return false;
            }
            // A path to a nonexistent file passes only when GENERATE_WIDGET is true. For example,
            // a missing widget with the box unchecked gives invalidWidgetError, and the same path
            // with the box checked passes on to the emulator check.
            if (!Files.exists(Paths.get(widgetPath))
                    && !config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.GENERATE_WIDGET", false)) { //$NON-NLS-1$
                setErrorMessage(Messages.DeviceMainTab_invalidWidgetError);
                return false;
            }
            if (config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", "").isEmpty()) { //$NON-NLS-1$ //$NON-NLS-2$
                setErrorMessage(Messages.DeviceMainTab_noEmulatorError);
                return false;
            }
        } catch (final CoreException e) {
            // Any failure to read an attribute becomes a generic error and makes the configuration
            // invalid.
            setErrorMessage(Messages.ChromeMainTab_unknownError);
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
