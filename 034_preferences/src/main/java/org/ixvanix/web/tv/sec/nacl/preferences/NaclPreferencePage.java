/*
 * Eclipse preference page for NaCl SDK settings that delegates all widget building and state to
 * one ToolchainManagerUi. Restore Defaults reloads the root directory, and OK stores it into
 * preferences. Both OK and Cancel stop any running toolchain verification before the superclass
 * finishes the page lifecycle. A failure to cancel is only printed to stderr and never blocks the
 * page from closing.
 */
package org.ixvanix.web.tv.sec.nacl.preferences;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.ToolchainManagerUi;

public class NaclPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    public NaclPreferencePage() {
        super();
    }

    /**
     * @param title
     * @param image
     */
    public NaclPreferencePage(String title, ImageDescriptor image) {
        super(title, image);
    }

    /**
     * @param title
     */
    public NaclPreferencePage(String title) {
        super(title);
    }

    /**
     * Each page instance owns its own controller; field initializers run before the constructor
     * bodies, so the controller exists by the time createContents is called.
     */
    private final ToolchainManagerUi ui = new ToolchainManagerUi();
    
    /**
     * Create contents of the preference page.
     * 
     * @param parent
     */
    @Override
    protected Control createContents(Composite parent) {
        return ui.createContents(parent);   
    }

    /**
     * Initialize the preference page.
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * Sets up the preferences page back at the default settings.
     **/
    @Override
    protected void performDefaults() {
        // Resets the controller's root directory before the superclass restores its own defaults.
        ui.loadDefaultRootDir();
        super.performDefaults();
    }

    /**
     * Action did upon 'Apply' button.
     */
    @Override
    public boolean performOk() {
        // The root directory is stored before verification is cancelled, so the chosen path is
        // saved even when cancelling throws.
        ui.storeRootDirToPreferences();
        try {
            ui.cancelVerification();
        } catch (OperationCanceledException | InterruptedException e) {
            System.err.println("Failed to cancel the toolchains verification: " + e.getMessage());
        }
        return super.performOk();
    }
    
    @Override
    public boolean performCancel() {
        try {
            // Cancel also stops verification, so no background check keeps running after the page
            // closes without saving.
            ui.cancelVerification();
        } catch (OperationCanceledException | InterruptedException e) {
            System.err.println("Failed to cancel the toolchains verification: " + e.getMessage());
        }
        return super.performCancel();
    }
}
