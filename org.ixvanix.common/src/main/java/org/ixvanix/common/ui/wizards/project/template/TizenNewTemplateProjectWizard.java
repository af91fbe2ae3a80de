package org.ixvanix.common.ui.wizards.project.template;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage;
import org.ixvanix.common.ui.wizards.project.ITizenProjectCreator;
import org.ixvanix.common.ui.wizards.project.pages.TizenNewWizardSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.pages.ProjectPropertyPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The new-project wizard over templates and samples. A subclass gives the template page and the
 * creator; on finish the creator takes the wizard's input and its job makes the project. A
 * toolchain add-on (extension point {@value #TOOLCHAIN_EXTENSION_POINT_ID}) adds its choices to
 * the template page, its own page, and its part of the finish, each for templates and for samples;
 * its page follows only when the user chose a toolchain for the chosen template's type.
 */
public abstract class TizenNewTemplateProjectWizard extends Wizard implements INewWizard, IExecutableExtension {

	public static final String TOOLCHAIN_EXTENSION_POINT_ID = "org.ixvanix.common.toolchainExtension"; //$NON-NLS-1$

	private static final Logger logger = LoggerFactory.getLogger(TizenNewTemplateProjectWizard.class);

	private static IToolChainExtension activeExtDeviceModel;
	private static boolean extensionRead;

	protected TizenCommonNewWizardPage mainPage;
	private IConfigurationElement configElement;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	private final Map<IToolChainExtension.TizenProjectType, ToolchainWizardPage> toolchainPages = new EnumMap<>(
			IToolChainExtension.TizenProjectType.class);

	public TizenNewTemplateProjectWizard() {
		setNeedsProgressMonitor(true);
	}

	/**
	 * Returns the first toolchain add-on that is installed, or null
	 */
	public static synchronized IToolChainExtension getActiveExtDeviceModel() {
		if (!extensionRead) {
			extensionRead = true;
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(TOOLCHAIN_EXTENSION_POINT_ID)) {
				try {
					Object extension = element.createExecutableExtension("class"); //$NON-NLS-1$
					if (extension instanceof IToolChainExtension) {
						activeExtDeviceModel = (IToolChainExtension) extension;
						break;
					}
				} catch (CoreException e) {
					logger.error("Failed to load toolchain extension", e); //$NON-NLS-1$
				}
			}
		}
		return activeExtDeviceModel;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		this.configElement = config;
	}

	public IConfigurationElement getConfigElement() {
		return configElement;
	}

	/**
	 * Returns the page with the templates, project name and location
	 */
	protected abstract TizenCommonNewWizardPage createMainPage();

	/**
	 * Returns the creator that makes the project on finish
	 */
	protected abstract ITizenProjectCreator createProjectCreator();

	@Override
	public void addPages() {
		mainPage = createMainPage();
		addPage(mainPage);
		IToolChainExtension extension = getActiveExtDeviceModel();
		if (extension != null) {
			for (IToolChainExtension.TizenProjectType type : IToolChainExtension.TizenProjectType.values()) {
				ToolchainWizardPage page = extension.getToolchainPage(type);
				if (page != null) {
					toolchainPages.put(type, page);
					addPage(page);
				}
			}
		}
	}

	/**
	 * Returns whether the chosen template is a template or an SDK sample
	 */
	public static IToolChainExtension.TizenProjectType getProjectType() {
		return TizenNewWizardSelectionPage.isTemplateSelected() ? IToolChainExtension.TizenProjectType.TEMPLATE
				: IToolChainExtension.TizenProjectType.SAMPLE;
	}

	/**
	 * Returns the add-on's page for the chosen template's type when the user chose a toolchain, else
	 * null
	 */
	private ToolchainWizardPage getToolchainPage() {
		return useNaclAndWasm() ? toolchainPages.get(getProjectType()) : null;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		while (next instanceof ToolchainWizardPage && next != getToolchainPage()) {
			next = super.getNextPage(next);
		}
		return next;
	}

	public Object getSelectedTemplate() {
		return mainPage.getSelectedTemplate();
	}

	public ProjectPropertyPage getProjectPropertyPage() {
		return mainPage;
	}

	/**
	 * Whether the user chose a toolchain of the add-on for this project
	 */
	public boolean useNaclAndWasm() {
		IToolChainExtension extension = getActiveExtDeviceModel();
		return extension != null && extension.getToolchainPageEnabled(getProjectType());
	}

	/**
	 * Every page is complete, of the toolchain pages only the one that applies
	 */
	@Override
	public boolean canFinish() {
		for (IWizardPage page : getPages()) {
			if (!page.isPageComplete() && (!(page instanceof ToolchainWizardPage) || page == getToolchainPage())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean performFinish() {
		ITizenProjectCreator creator = createProjectCreator();
		creator.preCreateProject(this);
		WorkspaceJob job = creator.createProjectJob();
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.setUser(true);
		job.schedule();
		return true;
	}
}
