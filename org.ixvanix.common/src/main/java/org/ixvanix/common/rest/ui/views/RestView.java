/*
 * Shows the applications of the shared repository as a single-selection tree, lets the user drag
 * its selection out, and adds new WADL sources. createPartControl wires the content and label
 * providers, drag support and a toolbar Add action. addWadl turns the typed text into a URL, hands
 * it to the repository and refreshes the tree. The viewer field is set in createPartControl, which
 * the workbench calls before setFocus.
 */
package org.ixvanix.common.rest.ui.views;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.ixvanix.common.rest.model.RepositoryManager;

/**
 * The REST view: the WADL applications the user adds (from a file or URL) as a tree. Methods are
 * dragged from it onto the editors as a tree selection ({@link LocalSelectionTransfer}).
 */
public class RestView extends ViewPart {

	public static final String ID = "org.ixvanix.common.rest.ui.views.RestView"; //$NON-NLS-1$

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new RestViewerContentProvider());
		viewer.setLabelProvider(new RestViewerLabelProvider());
		viewer.setInput(RepositoryManager.getInstance().getApplications());
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new DragSourceAdapter() {
					@Override
					public void dragStart(DragSourceEvent event) {
						// The selection goes into the shared local transfer at drag start so a
						// drop target can read it; an empty selection cancels the drag.
						LocalSelectionTransfer.getTransfer().setSelection(viewer.getStructuredSelection());
						event.doit = !viewer.getStructuredSelection().isEmpty();
					}

					@Override
					public void dragSetData(DragSourceEvent event) {
						event.data = viewer.getStructuredSelection();
					}

					@Override
					public void dragFinished(DragSourceEvent event) {
						// Cleared after each drag so a later drop cannot see a stale selection.
						LocalSelectionTransfer.getTransfer().setSelection(null);
					}
				});
		Action add = new Action("Add WADL...") { //$NON-NLS-1$
			@Override
			public void run() {
				addWadl();
			}
		};
		add.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		getViewSite().getActionBars().getToolBarManager().add(add);
	}

	private void addWadl() {
		InputDialog dialog = new InputDialog(getSite().getShell(), "Add WADL", //$NON-NLS-1$
				"WADL file or URL:", "", null); //$NON-NLS-1$ //$NON-NLS-2$
		if (dialog.open() != Window.OK) {
			return;
		}
		String location = dialog.getValue().trim();
		try {
			File file = new File(location);
			// A path naming an existing file becomes a file URL, e.g. /tmp/api.wadl gives
			// file:/tmp/api.wadl. Any other text is parsed as a URL, and malformed text throws
			// MalformedURLException, an IOException that the error dialog shows.
			URL url = file.exists() ? file.toURI().toURL() : new URL(location);
			RepositoryManager.getInstance().addApplication(url);
			// Makes the viewer ask the content provider again for the input's elements, so the
			// added application can appear.
			viewer.refresh();
		} catch (IOException e) {
			MessageDialog.openError(getSite().getShell(), "Add WADL", e.getMessage()); //$NON-NLS-1$
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
