/*
 * Wraps a ToolchainManagerUi so a dialog can embed the toolchain picker. It builds the picker into
 * a given composite once, and forwards verification cancelling, the OK-enable callback and
 * root-directory storing to that UI. It reads the selected toolchain from the plug-in's toolchain
 * manager.
 */
package org.ixvanix.web.tv.sec.nacl.supportenabler;

import java.util.function.Consumer;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.IToolchain;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.ToolchainManagerUi;

public class NaclToolchainContent {

    private Composite naclToolchainContainer;
    private final ToolchainManagerUi ui = new ToolchainManagerUi();

    {
        naclToolchainContainer = null;
    }

    public NaclToolchainContent() {
    }

    public void cancelVerification() throws OperationCanceledException, InterruptedException {
        ui.cancelVerification();
    }

    /**
     * Returns the absolute path of the toolchain selected in the plug-in's toolchain manager, or
     * an empty string when none is selected.
     */
    public String getSelectedToolchain() {
        final IToolchain toolchain = NaclPreferenceActivator.getDefault()
                .getNaClToolchainsManager().getSelectedToolchain();
        if (null != toolchain) {
            return toolchain.getPath().getAbsolutePath();
        }
        return "";
    }

    /**
     * Only the first container is used; later calls return at once, so the picker is never built
     * twice.
     */
    public void implementContent(Composite container) {
        if (naclToolchainContainer != null) {
            return;
        }
        naclToolchainContainer = container;
        // The container fills the available width and sits at the top without growing vertically,
        // and its one-column layout stacks the picker's controls.
        naclToolchainContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        naclToolchainContainer.setLayout(new GridLayout(1, false));
        ui.createContents(naclToolchainContainer);
    }

    public boolean isCustomToolchainSet() {
        return true;
    }

    public void setEnableToolchainConfirmation(Consumer<Boolean> f) {
        ui.setEnableToolchainConfirmation(f);
    }

    public void storeNaClSdkRootDir() {
        ui.storeRootDirToPreferences();
    }

}
