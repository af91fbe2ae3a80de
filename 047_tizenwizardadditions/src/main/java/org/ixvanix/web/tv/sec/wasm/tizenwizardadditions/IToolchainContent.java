/*
 * Contract for plug-in toolchain content that draws controls into a composite, does finish work on
 * a project and reports setting completion through a callback.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;

public interface IToolchainContent {
    void implementContent(Composite container, IProject project);
    void performFinish(IProject project, boolean showMessages);
    void setEnableToolchainConfirmation(Consumer<Boolean> enableToolchainConfirmation);
}
