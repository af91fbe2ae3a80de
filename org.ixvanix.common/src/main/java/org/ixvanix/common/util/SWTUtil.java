package org.ixvanix.common.util;

import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Builds the labelled controls of the dialogs and wizard pages
 */
public class SWTUtil {

	private SWTUtil() {
	}

	public static Shell getActiveShell() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Shell shell = display.getActiveShell();
		if (shell == null) {
			Shell[] shells = display.getShells();
			if (shells.length > 0) {
				shell = shells[0];
			}
		}
		return shell;
	}

	public static Label createLabel(Composite parent, String text, String tooltip) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setToolTipText(tooltip);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		return label;
	}

	/**
	 * Creates a label and, beside it, a text spanning hSpan columns
	 */
	public static Text createText(Composite parent, String label, String tooltip, int hSpan, int style) {
		createLabel(parent, label, tooltip);
		Text text = new Text(parent, SWT.BORDER | style);
		text.setToolTipText(tooltip);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, hSpan, 1));
		return text;
	}

	public static Button createButton(Composite parent, String text, String tooltip) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setToolTipText(tooltip);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		return button;
	}

	public static Button createCheckbox(Composite parent, String label, String tooltip, boolean selected,
			boolean enabled) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setToolTipText(tooltip);
		button.setSelection(selected);
		button.setEnabled(enabled);
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		return button;
	}

	public static Combo createCombo(Composite parent, String[] items, int selected) {
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(items);
		combo.select(selected);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return combo;
	}

	/**
	 * Creates a label and a read-only combo holding the constant names; item i is values[i]
	 */
	public static Combo createEnumCombo(Composite parent, String label, String tooltip, Enum<?>[] values,
			int selectedIndex) {
		createLabel(parent, label, tooltip);
		Combo combo = createCombo(parent, StringUtil.enumNameToStringArray(values), selectedIndex);
		combo.setToolTipText(tooltip);
		return combo;
	}

	public static Spinner createSpinner(Composite parent, String label, String tooltip, int min, int max) {
		createLabel(parent, label, tooltip);
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setMinimum(min);
		spinner.setMaximum(max);
		spinner.setToolTipText(tooltip);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return spinner;
	}

	/**
	 * Creates a "Browse..." button that lets the user pick a workspace file with one of the given
	 * extensions (such as "png") and puts its project-relative path into target.
	 */
	public static Button createFileBrowserButton(Composite parent, final Text target, final String[] extensions) {
		final Button button = createButton(parent, "Browse...", null);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(button.getShell(),
						new WorkbenchLabelProvider(), new WorkbenchContentProvider());
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				dialog.setAllowMultiple(false);
				dialog.addFilter(new ViewerFilter() {
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {
						if (!(element instanceof IFile)) {
							return true;
						}
						String extension = ((IFile) element).getFileExtension();
						if (extension == null) {
							return false;
						}
						for (String allowed : extensions) {
							if (allowed.equalsIgnoreCase(extension.toLowerCase(Locale.ENGLISH))) {
								return true;
							}
						}
						return false;
					}
				});
				if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof IFile) {
					target.setText(((IResource) dialog.getFirstResult()).getProjectRelativePath().toString());
				}
			}
		});
		return button;
	}

	/**
	 * Disposes the resources that are not null nor disposed yet.
	 */
	public static void tryDispose(Resource[] resources) {
		if (resources == null) {
			return;
		}
		for (Resource resource : resources) {
			if (resource != null && !resource.isDisposed()) {
				resource.dispose();
			}
		}
	}

	/**
	 * Runs the code in the UI thread and waits for it.
	 */
	public static void syncExec(Runnable runnable) {
		Display display = Display.getCurrent();
		if (display != null) {
			runnable.run();
		} else {
			Display.getDefault().syncExec(runnable);
		}
	}

	/**
	 * @return the active page of the active workbench window, or null; callable from any thread
	 */
	public static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		if (Display.getCurrent() == null) {
			// the workbench answers on its UI thread only
			final IWorkbenchPage[] page = new IWorkbenchPage[1];
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> page[0] = getActivePage());
			return page[0];
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * @return the active editor of the active page, or null
	 */
	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page = getActivePage();
		return page == null ? null : page.getActiveEditor();
	}
}
