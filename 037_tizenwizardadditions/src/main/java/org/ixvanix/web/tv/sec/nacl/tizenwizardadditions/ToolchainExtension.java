/*
 * Plugs NaCl and WASM support into the Tizen project wizard for sample and template projects. For
 * each project type it keeps, in static fields, a toolchain page and a checkbox container, joined
 * by a settings object. The settings object reads checkbox state from the container and, on any
 * change, makes the page lay itself out again. The wizard builds the container and the page first;
 * which boxes are ticked then decides whether the page is shown and what finish does.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.ui.wizards.project.template.IToolChainExtension;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class ToolchainExtension implements IToolChainExtension {
	private static final boolean IS_NACL_AVAILABLE_SAMPLE = true;
	/**
	 * WASM is offered only when the WASM support plugin is installed; templates follow the same
	 * rule.
	 */
	private static final boolean IS_WASM_AVAILABLE_SAMPLE = UiUtils.isPluginInstalled("org.ixvanix.web.tv.sec.wasm.supportenabler");
	private static final boolean IS_NACL_AVAILABLE_TEMPLATE = true;
	private static final boolean IS_WASM_AVAILABLE_TEMPLATE = IS_WASM_AVAILABLE_SAMPLE;

	/**
	 * These are static, so only the most recent page of each type is kept; each getToolchainPage
	 * call replaces it.
	 */
	private static ToolchainWizardPage samplePage = null;
	private static ToolchainWizardPage templatePage = null;
	
	/**
	 * Reads the sample checkboxes. Before implementTVContainer has run for SAMPLE, both getters
	 * log a warning and return false.
	 */
	private static IToolchainPageSettings sampleSettings = new IToolchainPageSettings() {
		public @Override boolean isNaClEnabled() {
			if (tvSampleSupportContainer == null) {
				Logger.getGlobal().warning("TV sample support container is missing in toolchain wizard page");
				return false;
			}
			return tvSampleSupportContainer.isNaclSelected();
		}

		public @Override boolean isWASMEnabled() {
			if (tvSampleSupportContainer == null) {
				Logger.getGlobal().warning("TV sample support container is missing in toolchain wizard page");
				return false;
			}
			return tvSampleSupportContainer.isWasmSelected();
		}

		// Ignores the flag value and refreshes the page, which reads the current selection back
		// through the getters above.
		public @Override void setNaClEnabled(boolean enable) {
			if (samplePage == null) {
				Logger.getGlobal().warning("Sample page is missing in toolchain wizard page");
				return;
			}
			samplePage.updatePage(this);
		}

		public @Override void setWASMEnabled(boolean enable) {
			if (samplePage == null) {
				Logger.getGlobal().warning("Sample page is missing in toolchain wizard page");
				return;
			}
			samplePage.updatePage(this);
		}
	};

	/**
	 * Behaves like sampleSettings, but is bound to the template page and the template container.
	 */
	private static IToolchainPageSettings templateSettings = new IToolchainPageSettings() {
		public @Override boolean isNaClEnabled() {
			if (tvTemplateSupportContainer == null) {
				Logger.getGlobal().warning("TV template support container is missing in toolchain wizard page");
				return false;
			}
			return tvTemplateSupportContainer.isNaclSelected();
		}

		public @Override boolean isWASMEnabled() {
			if (tvTemplateSupportContainer == null) {
				Logger.getGlobal().warning("TV template support container is missing in toolchain wizard page");
				return false;
			}
			return tvTemplateSupportContainer.isWasmSelected();
		}

		public @Override void setNaClEnabled(boolean enable) {
			if (templatePage == null) {
				Logger.getGlobal().warning("Template page is missing in toolchain wizard page");
				return;
			}
			templatePage.updatePage(this);
		}

		public @Override void setWASMEnabled(boolean enable) {
			if (templatePage == null) {
				Logger.getGlobal().warning("Template page is missing in toolchain wizard page");
				return;
			}
			templatePage.updatePage(this);
		}
	};
	
	/**
	 * These are declared after the settings objects that read them, which works because the
	 * settings touch these fields only when their methods run.
	 */
	private static TVSupportContainer tvSampleSupportContainer = null;
	private static TVSupportContainer tvTemplateSupportContainer = null;

	@Override
	public org.ixvanix.common.ui.wizards.project.template.ToolchainWizardPage getToolchainPage(TizenProjectType type) {
		switch (type) {
		case SAMPLE:
			samplePage = new ToolchainWizardPage();
			return samplePage;
		case TEMPLATE:
			templatePage = new ToolchainWizardPage();
			return templatePage;
		default:
			Logger.getGlobal().warning("Received unknown tizen project type");
			return null;
		}
	}

	/**
	 * The page is shown when at least one of NaCl or WASM is ticked; with neither ticked, or with
	 * no container yet, it returns false.
	 */
	@Override
	public boolean getToolchainPageEnabled(TizenProjectType type) {
		switch (type) {
		case SAMPLE:
			if (!sampleSettings.isNaClEnabled() && !sampleSettings.isWASMEnabled()) {
				return false;
			}
			return true;
		case TEMPLATE:
			if (!templateSettings.isNaClEnabled() && !templateSettings.isWASMEnabled()) {
				return false;
			}
			return true;
		default:
			Logger.getGlobal().warning("Received unknown tizen project type");
			return false;
		}
	}

	@Override
	public void implementTVContainer(Composite container, TizenProjectType type) {
		switch (type) {
		case SAMPLE:
			tvSampleSupportContainer = new TVSupportContainer(container, sampleSettings, IS_NACL_AVAILABLE_SAMPLE, IS_WASM_AVAILABLE_SAMPLE);
			break;
		case TEMPLATE:
			tvTemplateSupportContainer = new TVSupportContainer(container, templateSettings, IS_NACL_AVAILABLE_TEMPLATE,
					IS_WASM_AVAILABLE_TEMPLATE);
			break;
		default:
			Logger.getGlobal().warning("Received unknown tizen project type");
			break;
		}
	}

	/**
	 * For each ticked toolchain, runs NaCl setup before WASM on the stored page, and always
	 * returns an empty map.
	 */
	@Override
	public Map<IFile, Boolean> performFinish(IProject project, IProgressMonitor monitor, TizenProjectType type) {
		switch (type) {
		case SAMPLE:
			if (sampleSettings.isNaClEnabled()) {
				samplePage.performNaClFinish(project);
			}
			if (sampleSettings.isWASMEnabled()) {
				samplePage.performWasmFinish(project);
			}
			break;
		case TEMPLATE:
			if (templateSettings.isNaClEnabled()) {
				templatePage.performNaClFinish(project);
			}
			if (templateSettings.isWASMEnabled()) {
				templatePage.performWasmFinish(project);
			}
			break;
		default:
			Logger.getGlobal().warning("Received unknown tizen project type");
			break;
		}
		return new HashMap<IFile, Boolean>();
	}
}
