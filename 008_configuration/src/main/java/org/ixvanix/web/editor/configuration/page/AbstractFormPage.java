package org.ixvanix.web.editor.configuration.page;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.configuration.ConfigurationEditor;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;

/**
 * A form page of the configuration editor. The editor hands it the configuration through
 * {@link #loadStatus(ITizenConfigurator)} and collects its edits through
 * {@link #saveStatus(ITizenConfigurator)}.
 */
public abstract class AbstractFormPage extends FormPage {

	protected static final Logger logger = LoggerFactory.getLogger(AbstractFormPage.class);

	protected ITizenConfigurator tizenConfig;

	protected EditorToolkit editorToolkit;

	protected EditorMessageManager msgManager;

	protected ScrolledForm form;

	protected Composite body;

	private Image titleImage;

	public AbstractFormPage(ConfigurationEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public ConfigurationEditor getConfigurationEditor() {
		return (ConfigurationEditor) getEditor();
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		form = managedForm.getForm();
		editorToolkit = new EditorToolkit(managedForm.getToolkit().getColors());
		msgManager = new EditorMessageManager(managedForm.getMessageManager());
	}

	/**
	 * Sets the form title and its icon (a path in this plug-in) and makes {@link #body}
	 */
	protected void createForm(String title, String iconPath) {
		form.setText(title);
		URL url = FileLocator.find(FrameworkUtil.getBundle(getClass()), new Path(iconPath));
		if (url != null) {
			titleImage = ImageDescriptor.createFromURL(url).createImage(false);
			form.setImage(titleImage);
		}
		editorToolkit.decorateFormHeading(form.getForm());
		body = form.getBody();
		body.setLayout(new GridLayout(1, false));
	}

	protected Composite createPage(Composite parent) {
		Composite page = editorToolkit.createComposite(parent);
		page.setLayout(new GridLayout(1, false));
		page.setLayoutData(new GridData(GridData.FILL_BOTH));
		return page;
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		loadStatus(getConfigurationEditor().getConfigurator());
	}

	/**
	 * Tells the editor that this page changed the configuration
	 */
	protected void markDirty() {
		getConfigurationEditor().setFormDirty();
	}

	@Override
	public void dispose() {
		if (editorToolkit != null) {
			editorToolkit.dispose();
		}
		if (titleImage != null) {
			titleImage.dispose();
		}
		super.dispose();
	}

	/**
	 * Shows the configuration in the page's controls
	 */
	public abstract void loadStatus(ITizenConfigurator config);

	/**
	 * Writes the page's controls into the configuration
	 */
	public abstract void saveStatus(ITizenConfigurator config);

	public abstract void addListener();

	public abstract void removeListener();

	public abstract void createListener();
}
