/*
 * Describes a toolchain section for a wizard page: it builds its widgets, reports completeness
 * through a callback, and applies its settings to the project on finish.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;

public interface IToolchainContent {
	void implementContent(Composite pageContainer, IProject project);

	void performFinish(IProject project, boolean successfullySet);

	void setEnableToolchainConfirmation(Consumer<Boolean> enableToolchainUi);

}
