package org.ixvanix.web.editor.configuration;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.forms.editor.FormEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.configuration.page.AbstractFormPage;
import org.ixvanix.web.editor.configuration.page.PolicyPage;
import org.ixvanix.web.editor.configuration.page.TizenPage;

/**
 * The config.xml editor: form pages over the configuration model and a source page holding the
 * file's text. Form edits are written into the text when the source page is shown or the editor
 * is saved; text edits are read back when a form page is shown.
 */
public class ConfigurationEditor extends FormEditor {

	public static final String ID = "org.ixvanix.web.editor.configuration.ConfigurationEditor"; //$NON-NLS-1$

	private static final Logger logger = LoggerFactory.getLogger(ConfigurationEditor.class);

	private final List<AbstractFormPage> formPages = new ArrayList<AbstractFormPage>();

	private TextEditor sourceEditor;

	private int sourcePageIndex;

	private ITizenConfigurator configurator;

	/** the form pages changed the model since it was last written into the text */
	private boolean formDirty;

	/** the text changed since the model was last read from it */
	private boolean sourceChanged;

	private boolean syncing;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof IFileEditorInput)) {
			throw new PartInitException("The configuration editor opens workspace files only"); //$NON-NLS-1$
		}
		super.init(site, input);
		setPartName(input.getName());
	}

	public IFile getFile() {
		return ((IFileEditorInput) getEditorInput()).getFile();
	}

	public ITizenConfigurator getConfigurator() {
		return configurator;
	}

	@Override
	protected void addPages() {
		try {
			sourceEditor = new TextEditor();
			formPages.add(new PolicyPage(this));
			formPages.add(new TizenPage(this));
			for (AbstractFormPage page : formPages) {
				addPage(page);
			}
			sourcePageIndex = addPage(sourceEditor, getEditorInput());
			setPageText(sourcePageIndex, "Source"); //$NON-NLS-1$
			getDocument().addDocumentListener(new IDocumentListener() {
				public void documentAboutToBeChanged(DocumentEvent event) {
				}

				public void documentChanged(DocumentEvent event) {
					if (!syncing) {
						sourceChanged = true;
					}
				}
			});
			readModel();
		} catch (PartInitException e) {
			logger.error("Cannot open the configuration editor", e); //$NON-NLS-1$
		}
		if (configurator == null) {
			setActivePage(sourcePageIndex);
		}
	}

	private IDocument getDocument() {
		return sourceEditor.getDocumentProvider().getDocument(sourceEditor.getEditorInput());
	}

	/**
	 * Reads the model from the text; returns false when the text is no valid config.xml
	 */
	private boolean readModel() {
		try {
			byte[] bytes = getDocument().get().getBytes(StandardCharsets.UTF_8);
			configurator = ConfiguratorFactory.unmarshalWidgetConfiguration(getFile().getProject(),
					new ByteArrayInputStream(bytes));
			sourceChanged = false;
			for (AbstractFormPage page : formPages) {
				if (page.getPartControl() != null) {
					page.loadStatus(configurator);
				}
			}
			return true;
		} catch (ConfigurationException e) {
			logger.warn(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Collects the form pages into the model and writes the model into the text
	 */
	private void writeModel() {
		if (configurator == null || !formDirty) {
			return;
		}
		for (AbstractFormPage page : formPages) {
			if (page.getPartControl() != null) {
				page.saveStatus(configurator);
			}
		}
		try {
			String text = ConfiguratorFactory.marshalToString(configurator);
			syncing = true;
			getDocument().set(text);
		} catch (ConfigurationException e) {
			logger.error(e.getMessage(), e);
		} finally {
			syncing = false;
		}
		formDirty = false;
	}

	@Override
	protected void pageChange(int newPageIndex) {
		if (newPageIndex == sourcePageIndex) {
			writeModel();
		} else if ((sourceChanged || configurator == null) && !readModel()) {
			MessageDialog.openError(getSite().getShell(), getPartName(),
					"The source is no valid config.xml; fix it before using the other pages."); //$NON-NLS-1$
			setActivePage(sourcePageIndex);
			return;
		}
		super.pageChange(newPageIndex);
	}

	/**
	 * Called by the form pages when they change the model
	 */
	public void setFormDirty() {
		if (!formDirty) {
			formDirty = true;
			editorDirtyStateChanged();
		}
	}

	@Override
	public boolean isDirty() {
		return formDirty || super.isDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (getCurrentPage() == sourcePageIndex) {
			if (sourceChanged) {
				readModel();
			}
		} else {
			writeModel();
		}
		sourceEditor.doSave(monitor);
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
