/*
 * Provides the wizard page where the NaCl and WASM toolchains are configured for a new project.
 * The page holds a NaCl section and, when an extension supplies one, a WASM section. Each section
 * reports through a callback whether its settings are complete, and the page is complete only when
 * both flags are true. updatePage hides unticked sections and resets these flags, and the finish
 * methods apply the chosen toolchains to the project.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

import java.util.LinkedHashSet;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.supportenabler.NaclToolchainContent;

public class ToolchainWizardPage extends org.ixvanix.common.ui.wizards.project.template.ToolchainWizardPage {
	private static final String PAGE_TITLE = Messages.ToolchainWizardPage_SELECT_TOOLCHAIN_TEXT;

	/**
	 * Keeps the active error messages in insertion order. A new error is shown at once; clearing
	 * one shows the oldest error still active, or empties the label and marks the page complete if
	 * none are left. For example, errors A then B show B; clearing B shows A; clearing A empties
	 * the label.
	 */
	public class ToolchainPageErrorChecker implements UiUtils.IErrorChecker {
		private final LinkedHashSet<String> errorSet = new LinkedHashSet<String>();

		public @Override boolean checkForError(String errMsg, boolean isError) {
			if (isError) {
				errorSet.add(errMsg);
				ToolchainWizardPage.this.errorLabel.setText(errMsg);
				ToolchainWizardPage.this.setPageComplete(false);
				return isError;
			}
			errorSet.remove(errMsg);
			if (!errorSet.isEmpty()) {
				ToolchainWizardPage.this.errorLabel.setText(errorSet.iterator().next());
				ToolchainWizardPage.this.setPageComplete(false);
				return isError;
			}
			ToolchainWizardPage.this.errorLabel.setText("");
			ToolchainWizardPage.this.setPageComplete(true);
			return isError;
		}

	}

	private Composite naclComposite;
	private Composite wasmComposite;
	private Label errorLabel;
	private final NaclToolchainContent naclContent;
	private final IToolchainContent wasmContent;
	
	/**
	 * Both flags start true, so a section that is never enabled does not block completion.
	 */
	private boolean naclToolchainCompleted = true;
	private boolean wasmToolchainCompleted = true;

	protected ToolchainWizardPage() {
		super(PAGE_TITLE);
		naclContent = new NaclToolchainContent();
		naclContent.setEnableToolchainConfirmation(new Consumer<Boolean>() {
			public @Override void accept(Boolean naclToolchainSettingComplete) {
				// While NaCl is not ticked its section is hidden and counts as complete.
				naclToolchainCompleted = naclToolchainSettingComplete || !naclComposite.getVisible();
				checkToolchainsCompletion();
			}
		});
		
		// This is null when no extension provides a WASM section, and every WASM step below checks
		// for that.
		wasmContent = getToolchainContentFromExtension();
		if (wasmContent != null) {
			wasmContent.setEnableToolchainConfirmation(new Consumer<Boolean>() {
				public @Override void accept(Boolean wasmToolchainSettingComplete) {
					wasmToolchainCompleted = wasmToolchainSettingComplete;
					checkToolchainsCompletion();
				}
			});			
		}
	}
	
	public void checkToolchainsCompletion() {
		setPageComplete(naclToolchainCompleted && wasmToolchainCompleted);
	}

	/**
	 * Lays out, top to bottom, a red error label, the NaCl section and, if present, the WASM
	 * section, which alone grows vertically.
	 */
	public @Override void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setBounds(parent.getBounds());
		setControl(container);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);
		errorLabel = new Label(container, SWT.NONE);
		errorLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

		naclComposite = new Composite(container, SWT.NONE);
		naclComposite.setBounds(container.getBounds());
		naclComposite.setLayout(new GridLayout(1, false));
		GridData gd_firstComposite = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		naclComposite.setLayoutData(gd_firstComposite);

		naclContent.implementContent(naclComposite);

		if(wasmContent != null) {
			wasmComposite = new Composite(container, SWT.NONE);
			wasmComposite.setLayout(new GridLayout(1, false));
			GridData gd_secondComposite = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
			wasmComposite.setLayoutData(gd_secondComposite);
			wasmContent.implementContent(wasmComposite, null);
		}
	}

	/**
	 * The NaCl SDK root is stored only if the page was complete. Verification is cancelled either
	 * way, and a failed cancel is only reported before the parent disposes.
	 */
	public @Override void dispose() {
		try {
			if(isPageComplete()) {
			    naclContent.storeNaClSdkRootDir();
			}
			
			naclContent.cancelVerification();
		} catch (OperationCanceledException | InterruptedException e) {
			System.err.println("Cancelling toolchain's verification failed");
		}

		super.dispose();
	}

	public String getSelectedNaClToolchain() {
		return naclContent.getSelectedToolchain();
	}


	/**
	 * Returns the first registered extension element whose toolchainContent class builds an
	 * IToolchainContent. Elements that fail to build or that yield another type are skipped, and a
	 * missing registry gives null.
	 */
	private IToolchainContent getToolchainContentFromExtension() {
		final IExtensionRegistry extensionRegistry = RegistryFactory.getRegistry();

		if (extensionRegistry == null) {
			return null;
		}

		final IConfigurationElement[] elements = extensionRegistry
				.getConfigurationElementsFor("org.ixvanix.web.tv.sec.nacl.tizenwizardadditions.wizard_toolchain_content");
		
		for (IConfigurationElement element : elements) {
			try {
				final Object obj = element.createExecutableExtension("toolchainContent");
				if (!(obj instanceof IToolchainContent)) {
					continue;
				}

				return (IToolchainContent) obj;
			} catch (CoreException e) {
				// Nothing to do here
			}
		}
		return null;
	}

	public boolean isCustomNaClToolchainSet() {
		return naclContent.isCustomToolchainSet();
	}

	/**
	 * Saves the selected NaCl toolchain, and whether it is custom, into the project's preferences,
	 * then toggles the project's NaCl nature; a failure there is only logged.
	 */
	public void performNaClFinish(IProject project) {
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(project, getSelectedNaClToolchain(),
				isCustomNaClToolchainSet());
		try {
			ProjectUtils.toggleTizenProjectNaClNature(project, null);
		} catch (CoreException e) {
			Logger.getGlobal().severe("Failed toggling NaCl nature");
		}		
	}

	public void performWasmFinish(IProject project) {
		if (wasmContent != null) {
			// Passes true as the success flag.
			wasmContent.performFinish(project, true);
		}		
	}

	/**
	 * Excluding a section from the grid and hiding it frees its space. A newly enabled section
	 * starts incomplete until its content confirms through the callback, while a disabled one
	 * counts as complete. For example, NaCl ticked and WASM not gives false and true, so the page
	 * stays incomplete until NaCl reports done.
	 */
	public void updatePage(IToolchainPageSettings settings) {
		GridData data = (GridData) naclComposite.getLayoutData();
		data.exclude = !settings.isNaClEnabled();
		naclComposite.setVisible(settings.isNaClEnabled());
		naclToolchainCompleted = !settings.isNaClEnabled();
		if (wasmContent != null) {
			((GridData) wasmComposite.getLayoutData()).exclude = !settings.isWASMEnabled();
			wasmComposite.setVisible(settings.isWASMEnabled());
			wasmToolchainCompleted = !settings.isWASMEnabled();
		}
		naclComposite.getParent().layout(false);
		checkToolchainsCompletion();
	}
}
