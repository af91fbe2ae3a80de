/*
 * Connects the WASM options to the shared project wizard for sample and template projects. It
 * keeps one page, one settings object and one check-box container per project type in static
 * fields. The wizard is expected to call getToolchainPage and implementTVContainer first. After
 * that, a check-box change flows from TVSupportContainer to the settings object and on to the
 * page's updatePage, and performFinish asks the same settings whether to run the page's WASM
 * finish step. Unknown project types are logged and otherwise ignored.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.ui.wizards.project.template.IToolChainExtension;

public class ToolchainExtension implements IToolChainExtension {
    /**
     * Both flags are passed to TVSupportContainer and decide whether it creates the WASM check
     * box.
     */
    private final static boolean IS_WASM_AVAILABLE_SAMPLE = true;
    private final static boolean IS_WASM_AVAILABLE_TEMPLATE = true;

    private static ToolchainWizardPage samplePage = null;
    private static ToolchainWizardPage templatePage = null;

    /**
     * Reads the selection from tvSampleSupportContainer, falling back to false with a warning when
     * that container has not been built yet.
     */
    private static IToolchainPageSettings sampleSettings = new IToolchainPageSettings() {
        @Override
        public boolean isWASMEnabled() {
            if (tvSampleSupportContainer == null) {
                Logger.getLogger("org.ixvanix.web.tv.sec.wasm")
                        .warning("TV sample support container is missing in toolchain wizard page");
                return false;
            }
            return tvSampleSupportContainer.isWasmSelected();
        }

        @Override
        public void setWASMEnabled(boolean isWASMEnabled) {
            if (samplePage == null) {
                Logger.getLogger("org.ixvanix.web.tv.sec.wasm")
                        .warning("Sample page is missing in toolchain wizard page");
                return;
            }

            // The page re-reads the state by calling isWASMEnabled on this object, so the value it
            // sees comes from the container's current selection rather than from the argument.
            samplePage.updatePage(this);
        }
    };
    /**
     * Works like sampleSettings, but is bound to templatePage and tvTemplateSupportContainer.
     */
    private static IToolchainPageSettings templateSettings = new IToolchainPageSettings() {
        @Override
        public boolean isWASMEnabled() {
            if (tvTemplateSupportContainer == null) {
                Logger.getLogger("org.ixvanix.web.tv.sec.wasm")
                        .warning("TV template support container is missing in toolchain wizard page");
                return false;
            }
            return tvTemplateSupportContainer.isWasmSelected();
        }

        @Override
        public void setWASMEnabled(boolean isWASMEnabled) {
            if (templatePage == null) {
                Logger.getLogger("org.ixvanix.web.tv.sec.wasm")
                        .warning("Template page is missing in toolchain wizard page");
                return;
            }

            templatePage.updatePage(this);
        }
    };

    private static TVSupportContainer tvSampleSupportContainer = null;
    private static TVSupportContainer tvTemplateSupportContainer = null;

    /**
     * Each call builds a new page and overwrites the stored one for that type, so later updates
     * and finish calls go to the most recent page.
     */
    public org.ixvanix.common.ui.wizards.project.template.ToolchainWizardPage getToolchainPage(TizenProjectType tizenProjectType) {
        switch (tizenProjectType) {
        case SAMPLE:
            samplePage = new ToolchainWizardPage();
            return samplePage;
        case TEMPLATE:
            templatePage = new ToolchainWizardPage();
            return templatePage;
        default:
            Logger.getLogger("org.ixvanix.web.tv.sec.wasm").warning("Received unknown tizen project type");
            return null;
        }
    }

    /**
     * Reports whether the WASM check box for the type is ticked; it returns false before
     * implementTVContainer has run for that type.
     */
    @Override
    public boolean getToolchainPageEnabled(TizenProjectType tizenProjectType) {
        switch (tizenProjectType) {
        case SAMPLE:
            return sampleSettings.isWASMEnabled();
        case TEMPLATE:
            return templateSettings.isWASMEnabled();
        default:
            Logger.getLogger("org.ixvanix.web.tv.sec.wasm").warning("Received unknown tizen project type");
            return false;
        }
    }

    /**
     * Replaces the stored container for the type; the settings object reads from whichever
     * container was built last.
     */
    @Override
    public void implementTVContainer(Composite container, TizenProjectType tizenProjectType) {
        switch (tizenProjectType) {
        case SAMPLE:
            tvSampleSupportContainer =
                    new TVSupportContainer(container, sampleSettings, IS_WASM_AVAILABLE_SAMPLE);
            break;
        case TEMPLATE:
            tvTemplateSupportContainer =
                    new TVSupportContainer(container, templateSettings, IS_WASM_AVAILABLE_TEMPLATE);
            break;
        default:
            Logger.getLogger("org.ixvanix.web.tv.sec.wasm").warning("Received unknown tizen project type");
            break;
        }
    }

    @Override
    public Map<IFile, Boolean> performFinish(IProject project, IProgressMonitor monitor,
            TizenProjectType tizenProjectType) {

        // The WASM finish step runs only when the check box is ticked for this project type.
        switch (tizenProjectType) {
        case SAMPLE:
            if (sampleSettings.isWASMEnabled()) {
                samplePage.performWasmFinish(project);
            }
            break;
        case TEMPLATE:
            if (templateSettings.isWASMEnabled()) {
                templatePage.performWasmFinish(project);
            }
            break;
        default:
            Logger.getLogger("org.ixvanix.web.tv.sec.wasm").warning("Received unknown tizen project type");
            break;
        }

        // No files are returned; the result map is always empty.
        return new HashMap<>();
    }
}
