/*
 * Shows one tab of the template page as a tree of categories and templates, with a read-only pane
 * beside it for the chosen template's description. build hands off to createControl, which wires
 * the content and label providers, feeds in fRoot and adds the selection listener. Each selection
 * reads the template's description file, passes the template to fPage and then asks fPage to
 * revalidate itself. Subclasses can supply tree icons through getImage.
 */
package org.ixvanix.common.ui.wizards;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.mihalis.opal.preferenceWindow.PWWidget;

/**
 * The content of one tab of the template page: the tab's categories and templates as a tree and
 * the chosen template's description
 */
public class TizenNewCommonPWComposite extends PWWidget {

	/**
	 * Used as the tree's input, so only its children appear as top-level rows and its own node is
	 * never shown.
	 */
	protected final Category fRoot;
	protected final TizenCommonNewWizardPage fPage;
	protected final String fName;

	/**
	 * @param label not shown
	 * @param columns not used
	 * @param expand whether the tree starts expanded
	 */
	public TizenNewCommonPWComposite(Category root, TizenCommonNewWizardPage page, String name, String label,
			int columns, boolean expand) {
		fRoot = root;
		fPage = page;
		fName = name;
	}

	@Override
	public Control build(Composite parent) {
		return createControl(parent);
	}

	public Control createControl(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		final TreeViewer viewer = new TreeViewer(sash, SWT.BORDER | SWT.SINGLE);
		final Text description = new Text(sash, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
		// Equal weights split the sash in half between the tree and the description.
		sash.setWeights(new int[] { 1, 1 });
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return getChildren(input);
			}

			@Override
			public Object[] getChildren(Object element) {
				if (element instanceof Category) {
					// The copy puts child categories first and templates after them, each in
					// insertion order, and addAll leaves the category's own lists untouched.
					java.util.List<Object> children = new java.util.ArrayList<Object>(((Category) element).getChildren());
					children.addAll(((Category) element).getTemplates());
					return children.toArray();
				}
				return new Object[0];
			}

			@Override
			public Object getParent(Object element) {
				// Any element that is not a Category is cast to Template, because getChildren only
				// yields these two types.
				return element instanceof Category ? ((Category) element).getParent()
						: ((Template) element).getParentCategory();
			}

			@Override
			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof Category ? ((Category) element).getName() : ((Template) element).getName();
			}

			@Override
			public Image getImage(Object element) {
				return TizenNewCommonPWComposite.this.getImage(element);
			}
		});
		// The input must be set before expandAll, since expanding needs the content provider's
		// nodes.
		viewer.setInput(fRoot);
		viewer.expandAll();
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// Selecting a category, or clearing the selection, yields null, which empties the
				// description and unsets the page's template.
				Template template = element instanceof Template ? (Template) element : null;
				description.setText(template == null ? "" : readDescription(template)); //$NON-NLS-1$
				// The template is stored before validatePage runs, so the check sees the new
				// choice.
				fPage.setSelectedTemplate(template);
				fPage.setPageComplete(fPage.validatePage());
			}
		});
		return sash;
	}

	private String readDescription(Template template) {
		try {
			// Removes every tag, so "<p>Basic UI</p>" becomes "Basic UI".
			return new String(Files.readAllBytes(new File(template.getDescPath()).toPath()), "UTF-8") //$NON-NLS-1$
					.replaceAll("<[^>]*>", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			// Any failure, such as a missing file or a null path, shows the template's name
			// instead.
			return template.getName();
		}
	}

	/**
	 * Returns the image of a tree element, or null
	 */
	protected Image getImage(Object element) {
		// The default gives no icons.
		return null;
	}
}
