/*
 * Hyperlink from a JavaScript string literal to matching places in the HTML files that reference
 * the script. The constructor builds the project's web-resource map, finds the HTML files that
 * link this script's path, and collects one OpenFileInformation per matching element, by id, name,
 * class, tag or simple selector. open() jumps straight to a single match, or asks through a list
 * dialog when there are several, then opens the editor on the chosen range. All searching happens
 * at construction, so the targets reflect the workspace at that moment.
 */
package org.ixvanix.web.editor.javascript.hyperlink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.xml.core.internal.document.AttrImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;
import org.ixvanix.web.editor.javascript.util.JavaScriptEditorUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringLiteralHyperLink implements IHyperlink,
		JavaScriptEditorConstants {

	protected final Logger logger = LoggerFactory
			.getLogger(getClass());
	
	private ITextEditor textEditor;
	private final IRegion fRegion;
	/**
	 * Search kind and text; when null, no search runs and the link opens nothing.
	 */
	private final StringLiteralHyperLinkOpenInformation linkInformation;

	private IFile javaScriptFile;
	/**
	 * Filled only by the find methods and read by open(); nothing removes duplicates, so a value
	 * matching in two linked HTML files gives one entry per file.
	 */
	private List<OpenFileInformation> openInformations = new ArrayList<OpenFileInformation>();

	public StringLiteralHyperLink(ITextEditor textEditor, IRegion fRegion,
			StringLiteralHyperLinkOpenInformation linkInformation,
			IFile javaScriptFile) {
		this.textEditor = textEditor;
		this.fRegion = fRegion;
		this.linkInformation = linkInformation;
		this.javaScriptFile = javaScriptFile;

		// Each link scans the whole project here, even if it is never opened.
		WebResourceManager resourceManager = new WebResourceManager(
				javaScriptFile.getProject());

		// Make the all web resources map.
		resourceManager.makeProjectManagedResourceMap();
		// Appends to openInformations; nothing clears the list, so calling computeLinkInformation
		// again would repeat the entries.
		computeLinkInformation(resourceManager);
	}

	@Override
	public IRegion getHyperlinkRegion() {
		return fRegion;
	}

	@Override
	public String getTypeLabel() {
		return null;
	}

	@Override
	public String getHyperlinkText() {
		return null;
	}

	@Override
	public void open() {
		// Input validation.
		if (openInformations == null || openInformations.size() == 0) {
			return;
		}

		OpenFileInformation openFileInformation = null;

		// One resource...
		if (openInformations.size() == 1) {
			// With exactly one match, the editor opens without a dialog.
			openFileInformation = openInformations.get(0);
		} else if (openInformations.size() > 1) {
			openFileInformation = openSelectionDialog();
			
			// Dialog has been closed or canceled.
			if (openFileInformation == null) {
				return;
			}
		}

		if (openFileInformation == null) {
			return;
		}
		
		IFile file = openFileInformation.getFile();
		int linkedValueOffset = openFileInformation.getLinkedValueOffset();
		int linkedValueLength = openFileInformation.getLinkedValueLength();
		
		// For id, name and class the selected range is the attribute value; for a tag it is the
		// whole element.
		JavaScriptEditorUtil.openEditor(file, linkedValueOffset, linkedValueLength);
	}

	private OpenFileInformation openSelectionDialog() {
		// The label reads as text, file name and line, for example "main (index.html : 12)".
		ILabelProvider labelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				OpenFileInformation openFileInformation = (OpenFileInformation) element;
				return openFileInformation.getText() + " ("
						+ openFileInformation.getFile().getName() + " : "
						+ openFileInformation.getLineNumber() + ")";
			}
		};

		ArrayContentProvider contentProvider = new ArrayContentProvider();

		ListDialog dialog = new ListDialog(textEditor.getSite().getShell());
		dialog.setTitle("Open Declaration of Parameter");
		dialog.setMessage("Select an item in order to open its location.");
		dialog.setLabelProvider(labelProvider);
		dialog.setInput(openInformations);
		dialog.setContentProvider(contentProvider);
		dialog.setAddCancelButton(true);
		dialog.setHelpAvailable(false);
		// The first match is preselected, so pressing OK right away opens it.
		dialog.setInitialElementSelections(Collections
				.singletonList(openInformations.get(0)));
		
		// Cancel or closing the dialog returns null; with a selection, only the first selected
		// element is used.
		if (dialog.open() == Window.OK) {
			Object[] result = dialog.getResult();
			if (result != null && result.length > 0) {
				OpenFileInformation openFileInformation = (OpenFileInformation) result[0];
				return openFileInformation;
			}
		}
		return null;
	}

	public StringLiteralHyperLinkOpenInformation getStringLiteralHyperLinkOpenInformation() {
		return linkInformation;
	}

	public void computeLinkInformation(WebResourceManager resourceManager) {

		Map<String, IResource> htmlFiles = resourceManager.getHtmlFiles();

		// No HTML file
		if (htmlFiles == null || htmlFiles.size() == 0) {
			return;
		}

		// HTML files are matched against the script's workspace-relative full path, such as
		// "/proj/js/app.js".
		List<IFile> foundLinkedHtmls = JavaScriptEditorUtil.findLinkedHtml(
				htmlFiles, javaScriptFile.getFullPath().toString());

		if (foundLinkedHtmls == null || foundLinkedHtmls.size() == 0) {
			return;
		}

		if (linkInformation != null) {
			// A type outside these five cases falls to default and leaves the list empty.
			switch (linkInformation.getType()) {
			case ID:
				findIdInformation(foundLinkedHtmls,
						linkInformation.getHyperLinkText());
				break;

			case NAME:
				findNameInformation(foundLinkedHtmls,
						linkInformation.getHyperLinkText());
				break;

			case CLASS:
				findClassInformation(foundLinkedHtmls,
						linkInformation.getHyperLinkText());
				break;

			case TAG:
				findTagInformation(foundLinkedHtmls,
						linkInformation.getHyperLinkText());
				break;

			case QUERY_SELECTOR:
				findSelectorInformation(foundLinkedHtmls,
						linkInformation.getHyperLinkText());
				break;

			default:
				break;
			}
		}
	}

	private void findSelectorInformation(List<IFile> foundLinkedHtmls,
			String hyperLinkText) {
		// Input validation
		if (hyperLinkText == null || hyperLinkText.trim().equals("")) {
			return;
		}

		// "#main" searches ids for "main", ".btn" searches classes for "btn", and anything else,
		// even "div.btn", is passed unchanged as a tag name.
		if (hyperLinkText.startsWith("#")) {
			hyperLinkText = hyperLinkText.substring(1);
			findIdInformation(foundLinkedHtmls, hyperLinkText);
		} else if (hyperLinkText.startsWith(".")) {
			hyperLinkText = hyperLinkText.substring(1);
			findClassInformation(foundLinkedHtmls, hyperLinkText);
		} else {
			findTagInformation(foundLinkedHtmls, hyperLinkText);
		}
	}

	private void findClassInformation(List<IFile> foundLinkedHtmls,
			String hyperLinkText) {
		// Each linked HTML file gets its own edit model, which is released once that file's
		// elements have been scanned.
		for (int i = 0; i < foundLinkedHtmls.size(); i++) {
			try {
				IFile file = foundLinkedHtmls.get(i);
				IStructuredModel model = StructuredModelManager
						.getModelManager().getModelForEdit(file);
				if (model != null) {
					// Assumes the HTML model is a DOMStyleModelImpl; any other model class throws
					// ClassCastException.
					IDOMDocument document = ((DOMStyleModelImpl) model)
							.getDocument();

					List<ElementStyleImpl> elementsHaveClassAttribute = JavaScriptEditorUtil
							.getElementsHaveGivenNameAttribute(document,
									"class");
					if (elementsHaveClassAttribute.size() > 0) {
						for (ElementStyleImpl element : elementsHaveClassAttribute) {
							Attr attributeNode = element
									.getAttributeNode("class");
							if (attributeNode != null) {
								// Compares the whole attribute value: class="btn primary" does not
								// match "btn".
								if (hyperLinkText
										.equals(attributeNode.getValue())) {
									int lineOfOffset = JavaScriptEditorUtil
											.getLineNumberOfElement(element);
									int elementStartOffset = element
											.getStartOffset();
									ITextRegion valueRegion = ((AttrImpl) attributeNode)
											.getValueRegion();
									// The value region's start is relative to the element start.
									// Example: an element at 200 with a value region starting at
									// 10 and 6 long gives range 210 to 216.
									int start = elementStartOffset
											+ valueRegion.getStart();
									int length = valueRegion.getLength();
									OpenFileInformation openFileInformation = new OpenFileInformation(
											AdvanceStringLiteralHyperlinkType.CLASS,
											file, hyperLinkText, lineOfOffset,
											start, length);
									openInformations.add(openFileInformation);
								}
							}
						}
					}
					model.releaseFromEdit();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void findTagInformation(List<IFile> foundLinkedHtmls,
			String hyperLinkText) {

		for (int i = 0; i < foundLinkedHtmls.size(); i++) {
			try {
				IFile file = foundLinkedHtmls.get(i);
				IStructuredModel model = StructuredModelManager
						.getModelManager().getModelForEdit(file);
				if (model != null) {
					IDOMDocument document = ((DOMStyleModelImpl) model)
							.getDocument();

					NodeList elementsByTagName = document
							.getElementsByTagName(hyperLinkText);
					if (elementsByTagName != null
							&& elementsByTagName.getLength() > 0) {
						for (int j = 0; j < elementsByTagName.getLength(); j++) {
							Node item = elementsByTagName.item(j);
							int lineOfOffset = JavaScriptEditorUtil
									.getLineNumberOfElement(item);
							// The whole element is selected, from its start offset for its full
							// length, not just the tag name.
							int start = ((ElementStyleImpl) item).getStartOffset();
							int length = ((ElementStyleImpl) item).getLength();

							OpenFileInformation openFileInformation = new OpenFileInformation(
									AdvanceStringLiteralHyperlinkType.TAG,
									file, hyperLinkText, lineOfOffset, start,
									length);
							openInformations.add(openFileInformation);
						}
					}
					model.releaseFromEdit();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void findNameInformation(List<IFile> foundLinkedHtmls,
			String hyperLinkText) {
		for (int i = 0; i < foundLinkedHtmls.size(); i++) {
			try {
				IFile file = foundLinkedHtmls.get(i);
				IStructuredModel model = StructuredModelManager
						.getModelManager().getModelForEdit(file);
				if (model != null) {
					IDOMDocument document = ((DOMStyleModelImpl) model)
							.getDocument();

					// Same match and range logic as the class search, applied to the name
					// attribute and tagged NAME.
					List<ElementStyleImpl> elementsHaveIdAttribute = JavaScriptEditorUtil
							.getElementsHaveGivenNameAttribute(document,
									"name");
					if (elementsHaveIdAttribute.size() > 0) {
						for (ElementStyleImpl element : elementsHaveIdAttribute) {
							Attr attributeNode = element
									.getAttributeNode("name");
							if (attributeNode != null) {
								if (hyperLinkText
										.equals(attributeNode.getValue())) {
									int lineOfOffset = JavaScriptEditorUtil
											.getLineNumberOfElement(element);
									int elementStartOffset = element
											.getStartOffset();
									ITextRegion valueRegion = ((AttrImpl) attributeNode)
											.getValueRegion();
									int start = elementStartOffset
											+ valueRegion.getStart();
									int length = valueRegion.getLength();
									OpenFileInformation openFileInformation = new OpenFileInformation(
											AdvanceStringLiteralHyperlinkType.NAME,
											file, hyperLinkText, lineOfOffset,
											start, length);
									openInformations.add(openFileInformation);
								}
							}
						}
					}
					model.releaseFromEdit();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void findIdInformation(List<IFile> foundLinkedHtmls,
			String hyperLinkText) {

		for (int i = 0; i < foundLinkedHtmls.size(); i++) {
			try {
				IFile file = foundLinkedHtmls.get(i);
				IStructuredModel model = StructuredModelManager
						.getModelManager().getModelForEdit(file);
				if (model != null) {
					IDOMDocument document = ((DOMStyleModelImpl) model)
							.getDocument();

					List<ElementStyleImpl> elementsHaveIdAttribute = JavaScriptEditorUtil
							.getElementsHaveGivenNameAttribute(document, "id");
					if (elementsHaveIdAttribute.size() > 0) {
						for (ElementStyleImpl element : elementsHaveIdAttribute) {
							Attr attributeNode = element.getAttributeNode("id");
							if (attributeNode != null) {
								if (hyperLinkText
										.equals(attributeNode.getValue())) {
									int lineOfOffset = JavaScriptEditorUtil
											.getLineNumberOfElement(element);
									int elementStartOffset = element
											.getStartOffset();
									ITextRegion valueRegion = ((AttrImpl) attributeNode)
											.getValueRegion();
									int start = elementStartOffset
											+ valueRegion.getStart();
									int length = valueRegion.getLength();
									OpenFileInformation openFileInformation = new OpenFileInformation(
											AdvanceStringLiteralHyperlinkType.ID,
											file, hyperLinkText, lineOfOffset,
											start, length);
									openInformations.add(openFileInformation);
								}
							}
						}
					}
					model.releaseFromEdit();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
