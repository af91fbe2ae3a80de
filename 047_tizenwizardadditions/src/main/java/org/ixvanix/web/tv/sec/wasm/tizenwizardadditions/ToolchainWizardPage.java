/*
 * Wizard page that hosts WASM toolchain content supplied through an extension point. The
 * constructor loads the content and hands it a callback that stores its completion state and
 * pushes that state into setPageComplete. createControl lays out an error label above a composite
 * that is given to the content. updatePage shows or hides that composite as the WASM setting
 * changes, and performWasmFinish passes the project on to the content.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class ToolchainWizardPage extends org.ixvanix.common.ui.wizards.project.template.ToolchainWizardPage {
    private static final String PAGE_TITLE = Messages.ToolchainWizardPage_SELECT_TOOLCHAIN_TEXT;

    private Composite wasmComposite;


    private Label errorLabel;

    private final IToolchainContent wasmContent;

    /**
     * Starts true, so the page is complete until WASM is switched on or the content reports
     * otherwise.
     */
    private boolean wasmToolchainCompleted = true;

    protected ToolchainWizardPage() {
        super(PAGE_TITLE);

        wasmContent = getToolchainContentFromExtension();
        if (wasmContent != null) {
            wasmContent.setEnableToolchainConfirmation(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean wasmToolchainSettingComplete) {
                    wasmToolchainCompleted = wasmToolchainSettingComplete;
                    checkToolchainsCompletion();
                }
            });
        }
    }

    public void checkToolchainsCompletion() {
        setPageComplete(wasmToolchainCompleted);
    }

    @Override
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        container.setBounds(parent.getBounds());
        setControl(container);

        GridLayout gl_container = new GridLayout(1, false);
        gl_container.verticalSpacing = 10;
        container.setLayout(gl_container);

        errorLabel = new Label(container, SWT.NONE);
        errorLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

        // Without extension content, the page holds only the error label.
        if (wasmContent != null) {
            wasmComposite = new Composite(container, SWT.NONE);
            wasmComposite.setLayout(new GridLayout(1, false));
            GridData gd_wasmComposite = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
            wasmComposite.setLayoutData(gd_wasmComposite);
            // The content is drawn before any project exists, so null is passed as the project.
            wasmContent.implementContent(wasmComposite, null);
        }
    }

    /**
     * Returns the first configuration element whose toolchainContent class can be created and
     * implements IToolchainContent. Elements that fail with CoreException are skipped, and null is
     * returned when the registry is absent or no element fits.
     */
    private IToolchainContent getToolchainContentFromExtension() {
        final IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry == null) {
            return null;
        }

        final IConfigurationElement[] configurationElements =
                registry.getConfigurationElementsFor("org.ixvanix.web.tv.sec.wasm.tizenwizardadditions.wizard_toolchain_content");

        for (IConfigurationElement element : configurationElements) {
            final Object obj;
            try {
                obj = element.createExecutableExtension("toolchainContent");
            } catch (final CoreException exception) {
                continue;
            }

            if (obj instanceof IToolchainContent) {
                return (IToolchainContent)obj;
            }
        }
        return null;
    }

    public void performWasmFinish(IProject project) {
        if (wasmContent != null) {
            wasmContent.performFinish(project, true);
        }
    }

    public void updatePage(IToolchainPageSettings sampleSettings) {
        if (wasmContent != null) {
            wasmComposite.setVisible(sampleSettings.isWASMEnabled());
            // Switching WASM on marks the page incomplete until the content's callback reports its
            // settings done; switching it off clears that requirement.
            wasmToolchainCompleted = !sampleSettings.isWASMEnabled();
        }
    }
}
