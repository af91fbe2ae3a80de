package org.ixvanix.common.ui.wizards;

import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.dialogs.WorkingSetGroup;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.project.pages.TizenNewWizardSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.IToolChainExtension;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;
import org.ixvanix.common.ui.wizards.project.template.pages.ProjectPropertyPage;
import org.mihalis.opal.preferenceWindow.PWTab;

/**
 * The first page of the template wizard: one tab per top category of the template tree (e.g.
 * Template, Sample, User Template), each showing its templates, then the project name, location,
 * the toolchain add-on's choices for the chosen template's type and working sets.
 */
public class TizenCommonNewWizardPage extends ProjectPropertyPage {

	/**
	 * The name of the tab that holds the SDK's samples
	 */
	public static final String SAMPLE_TAB = "Sample"; //$NON-NLS-1$

	protected Composite fComposite;
	protected Object fSelectedTemplate;
	private final String appType;
	private TizenWizardProjectCheckViewer checker;
	private WorkingSetGroup workingSetGroup;
	private Composite tvContainers;

	public TizenCommonNewWizardPage(String pageName) {
		this(pageName, null);
	}

	/**
	 * @param appType the kind of application the wizard makes, shown in the title
	 */
	public TizenCommonNewWizardPage(String pageName, String appType) {
		super(pageName);
		this.appType = appType;
		setTitle(appType == null ? "New Project" : "New " + appType + " Project"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setDescription("Select a template and name the project."); //$NON-NLS-1$
		setPageComplete(false);
	}

	public String getAppType() {
		return appType;
	}

	public void setNewProjectChecker(TizenWizardProjectCheckViewer checker) {
		this.checker = checker;
	}

	@Override
	public void createControl(Composite parent) {
		fComposite = new Composite(parent, SWT.NONE);
		fComposite.setLayout(new GridLayout(1, false));
		TabFolder folder = new TabFolder(fComposite, SWT.TOP);
		GridData folderData = new GridData(GridData.FILL_BOTH);
		folderData.heightHint = 260;
		folder.setLayoutData(folderData);
		Category root = createTemplateTabModel();
		for (Category tabCategory : root.getChildren()) {
			PWTab tab = new PWTab(tabCategory.getName());
			buildTab(tab, tabCategory.getName(), tabCategory);
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(tab.getText());
			Composite tabComposite = new Composite(folder, SWT.NONE);
			tabComposite.setLayout(new GridLayout(1, false));
			tab.build(tabComposite);
			item.setControl(tabComposite);
		}
		checker.createControl(fComposite);
		IToolChainExtension extension = TizenNewTemplateProjectWizard.getActiveExtDeviceModel();
		if (extension != null) {
			tvContainers = new Composite(fComposite, SWT.NONE);
			tvContainers.setLayout(new StackLayout());
			for (IToolChainExtension.TizenProjectType type : IToolChainExtension.TizenProjectType.values()) {
				Composite container = new Composite(tvContainers, SWT.NONE);
				container.setLayout(new GridLayout(1, false));
				extension.implementTVContainer(container, type);
				for (Control choice : container.getChildren()) {
					// a choice decides whether the toolchain page follows
					choice.addListener(SWT.Selection, event -> getContainer().updateButtons());
				}
			}
			showTVContainer();
		}
		workingSetGroup = new WorkingSetGroup(fComposite, null,
				new String[] { "org.eclipse.ui.resourceWorkingSetPage" }); //$NON-NLS-1$
		setControl(fComposite);
	}

	/**
	 * Returns the root of the template tree; its children are the tabs
	 */
	protected Category createTemplateTabModel() {
		return new Category(null, "root", null); //$NON-NLS-1$
	}

	/**
	 * Adds the widgets that show a tab's category
	 */
	protected void buildTab(PWTab tab, String name, Category category) {
		tab.add(new TizenNewCommonPWComposite(category, this, name, null, 1, true));
	}

	public Object getSelectedTemplate() {
		return fSelectedTemplate;
	}

	/**
	 * Takes the chosen template and whether it is an SDK sample (a template under the
	 * {@value #SAMPLE_TAB} tab)
	 */
	public void setSelectedTemplate(Object selectedTemplate) {
		fSelectedTemplate = selectedTemplate;
		if (selectedTemplate instanceof Template) {
			Category tab = ((Template) selectedTemplate).getParentCategory();
			while (tab != null && tab.getParent() != null && tab.getParent().getParent() != null) {
				tab = tab.getParent();
			}
			TizenNewWizardSelectionPage.setTemplateSelected(tab == null || !SAMPLE_TAB.equals(tab.getName()));
			showTVContainer();
		}
		if (checker != null && getControl() != null) {
			checker.check();
		}
	}

	/**
	 * Shows the toolchain choices for the chosen template's type
	 */
	private void showTVContainer() {
		if (tvContainers != null) {
			((StackLayout) tvContainers.getLayout()).topControl = tvContainers
					.getChildren()[TizenNewTemplateProjectWizard.getProjectType().ordinal()];
			tvContainers.layout();
		}
	}

	@Override
	public String getProjectName() {
		return checker.getProjectName();
	}

	@Override
	public boolean useDefaults() {
		return checker.useDefaults();
	}

	@Override
	public URI getLocationURI() {
		return checker.getLocationURI();
	}

	@Override
	public IWorkingSet[] getSelectedWorkingSets() {
		return workingSetGroup == null ? new IWorkingSet[0] : workingSetGroup.getSelectedWorkingSets();
	}

	/**
	 * Whether a template is chosen and the name and location have no error
	 */
	public boolean validatePage() {
		return fSelectedTemplate != null && getErrorMessage() == null && !getProjectName().isEmpty();
	}
}
