/*
 * Drives the config.xml editor in the workbench: the policy page's CSP, navigation text and access
 * table, and the Tizen page's app-control table and dynamic-box wizard. Each test is followed by a
 * save and a reread of the file. Projects come from TestProjects.create; the editor is opened on
 * the project's config.xml and closed without saving after each test. Private widgets are reached
 * by reflection through field(), nested controls through find(), and buttons are pressed by
 * sending Selection events. Results are checked by unmarshalling the saved file through saved().
 */
package org.ixvanix.web.editor.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.ide.IDE;
import org.ixvanix.common.ui.widget.ImageButton;
import org.ixvanix.web.config.schema.model.Access;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.BoxContent;
import org.ixvanix.web.config.schema.model.BoxLabel;
import org.ixvanix.web.config.schema.model.BoxSize;
import org.ixvanix.web.config.schema.model.Operation;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.editor.configuration.ConfigurationEditor;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.page.PolicyPage;
import org.ixvanix.web.editor.configuration.page.TizenPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * C2–C4: config.xml edited through the configuration editor's pages in the workbench
 */
public class ConfigurationEditorTest {

	/**
	 * The running test's editor; close() reads it after the test.
	 */
	private ConfigurationEditor editor;

	private ConfigurationEditor open(IProject project) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		editor = (ConfigurationEditor) IDE.openEditor(page, project.getFile("config.xml"));
		return editor;
	}

	@AfterEach
	public void close() {
		if (editor != null) {
			// Closing with save false throws away edits the test did not save.
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}

	/**
	 * getDeclaredField sees only one class, so the walk moves up the superclasses until the field
	 * is found. It throws NoSuchFieldException naming the field if no class in the chain declares
	 * it.
	 */
	private static Object field(Object object, String name) throws Exception {
		Class<?> type = object.getClass();
		while (type != null) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Adds every match, depth-first and parent first, to found and returns that same list.
	 */
	private static <T extends Control> List<T> find(Control root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				find(child, type, found);
			}
		}
		return found;
	}

	private static void click(Button button) {
		// notifyListeners runs the listeners but does not change the button's own selection state.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static IMobileConfigurator saved(IProject project) throws Exception {
		return (IMobileConfigurator) ConfiguratorFactory.unmarshalWidgetConfiguration(project);
	}

	/** Types into the active text cell editor of the viewer and applies it */
	private static void typeIntoCell(TableViewer viewer, String text) {
		// The cell editor's Text is a child of the table and only the active one is visible. get()
		// throws when no cell is being edited.
		Text cell = find(viewer.getTable(), Text.class, new ArrayList<>()).stream().filter(Text::isVisible)
				.findFirst().get();
		cell.setText(text);
		// Commits the active cell editor's value to the element through the viewer.
		viewer.applyEditorValue();
	}

	private static CCombo activeCombo(TableViewer viewer) {
		return find(viewer.getTable(), CCombo.class, new ArrayList<>()).stream().filter(CCombo::isVisible)
				.findFirst().get();
	}

	private static void flush() {
		// Runs pending events until the queue is empty.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	@Test
	public void policyPageSavesToFile() throws Exception {
		IProject project = TestProjects.create("c2");
		open(project);
		IFormPage page = editor.setActivePage(PolicyPage.PolicyPage_ID);
		Text csp = (Text) field(page, "cspText");
		// The c2 project starts with this CSP value and two access rows.
		assertEquals("script-src 'self'", csp.getText());
		csp.setText("default-src *");
		((Text) field(page, "allowNaviText")).setText("");
		assertTrue(editor.isDirty());

		TableViewer viewer = (TableViewer) field(page, "viewer");
		assertEquals(2, viewer.getTable().getItemCount());
		click(((ImageButton) field(page, "addButton")).getButton());
		// Index 2 is the new row, appended after the two existing ones.
		Object added = viewer.getElementAt(2);
		viewer.editElement(added, 0);
		typeIntoCell(viewer, "https://added.example.com");
		// the second row has no subdomains attribute: saving keeps it as it is
		editor.doSave(null);

		// A save clears the dirty flag; the file is then read back on its own, apart from the
		// editor's model.
		assertFalse(editor.isDirty());
		IMobileConfigurator config = saved(project);
		assertEquals("default-src *", config.getContentSecurityPolicy().getContent());
		List<Access> access = config.getAccess();
		assertEquals(3, access.size());
		assertEquals("https://api.example.org", access.get(1).getOrigin());
		assertEquals(null, access.get(1).getSubdomains());
		assertEquals("https://added.example.com", access.get(2).getOrigin());
		// The added row is saved with subdomains "false", while the existing row at index 1 keeps
		// having none.
		assertEquals("false", access.get(2).getSubdomains());
		int messageType = ((PolicyPage) page).getManagedForm().getForm().getMessageType();
		assertEquals(IMessageProvider.NONE, messageType);

		// a malformed origin is saved with a warning
		viewer.editElement(viewer.getElementAt(0), 0);
		// The origin has no scheme. flush lets the events caused by the edit run before saving, so
		// the page's warning is set by the time it is read.
		typeIntoCell(viewer, "example.com/path");
		flush();
		editor.doSave(null);
		assertEquals("example.com/path", saved(project).getAccess().get(0).getOrigin());
		assertEquals(IMessageProvider.WARNING, ((PolicyPage) page).getManagedForm().getForm().getMessageType());
	}

	@Test
	public void appControlTableEditsLandInFile() throws Exception {
		IProject project = TestProjects.create("c3");
		open(project);
		IFormPage page = editor.setActivePage(TizenPage.TizenPage_ID);
		TableViewer viewer = (TableViewer) field(page, "appControlViewer");
		// The c3 project starts with one app-control whose source is view.html.
		assertEquals(1, viewer.getTable().getItemCount());
		assertEquals("view.html", viewer.getTable().getItem(0).getText(0));

		click(((ImageButton) field(page, "appControlAddButton")).getButton());
		Object added = viewer.getElementAt(1);
		// typeIntoCell finds a cell only while one is being edited, so adding a row must leave the
		// new row's first cell in edit.
		typeIntoCell(viewer, "pick.html");
		viewer.editElement(added, 1);
		CCombo operation = activeCombo(viewer);
		operation.select(2);
		viewer.applyEditorValue();
		viewer.editElement(added, 4);
		CCombo reload = activeCombo(viewer);
		reload.select(1);
		viewer.applyEditorValue();
		editor.doSave(null);

		List<AppControl> appControls = saved(project).getAppControls();
		assertEquals(2, appControls.size());
		// Children are kept in order, with the source first and the operation second.
		List<Object> children = appControls.get(1).getSrcOrOperationOrUri();
		Src src = (Src) children.get(0);
		assertEquals("pick.html", src.getName());
		assertEquals("enable", src.getReload().value());
		assertEquals("http://ixvanix.org/appcontrol/operation/pick", ((Operation) children.get(1)).getName());
	}

	@Test
	public void operationCellOfARowWithoutOperationTakesNoneFromAnotherRow() throws Exception {
		IProject project = TestProjects.create("c3op");
		open(project);
		IFormPage page = editor.setActivePage(TizenPage.TizenPage_ID);
		TableViewer viewer = (TableViewer) field(page, "appControlViewer");
		click(((ImageButton) field(page, "appControlAddButton")).getButton());
		AppControl added = (AppControl) viewer.getElementAt(1);
		typeIntoCell(viewer, "pick.html");
		viewer.editElement(viewer.getElementAt(0), 1);
		// Row 0's operation is set first so that the combo holds a value another row could pick
		// up.
		activeCombo(viewer).select(2);
		viewer.applyEditorValue();
		// a row without an operation, as an app-control read without one, is entered and left
		added.getSrcOrOperationOrUri().removeIf(control -> control instanceof Operation);
		viewer.editElement(added, 1);
		viewer.applyEditorValue();
		// The check passes when no Operation is added back, or when one is added with an empty
		// name; it fails only if the row takes pick from row 0.
		for (Object control : added.getSrcOrOperationOrUri()) {
			if (control instanceof Operation) {
				assertEquals("", ((Operation) control).getName());
			}
		}
	}

	@Test
	public void dynamicBoxAddedAndEditedThroughWizard() throws Exception {
		IProject project = TestProjects.create("c4");
		open(project);
		IFormPage page = editor.setActivePage(TizenPage.TizenPage_ID);
		TableViewer boxes = (TableViewer) field(page, "dynamicBoxViewer");
		Display display = Display.getCurrent();

		display.asyncExec(() -> {
			try {
				Shell shell = display.getActiveShell();
				// A JFace window stores itself as its shell's data, which gives access to the
				// wizard's current page.
				Object boxPage = ((WizardDialog) shell.getData()).getCurrentPage();
				((Text) field(boxPage, "appIdInputText")).setText("box2");
				((Text) field(boxPage, "boxIconText")).setText("icon.png");
				((Text) field(boxPage, "boxContentText")).setText("box2/index.html");
				// Queued before boxlabelAddBtn opens the locale dialog, so it runs inside that
				// dialog's loop. It sets the first Combo to "en", fills the last editable Text
				// with "Second" and presses OK.
				display.asyncExec(() -> {
					Shell localeShell = display.getActiveShell();
					find(localeShell, Combo.class, new ArrayList<>()).get(0).setText("en");
					find(localeShell, Text.class, new ArrayList<>()).stream().filter(Text::getEditable)
							.reduce((first, second) -> second).get().setText("Second");
					click(find(localeShell, Button.class, new ArrayList<>()).stream()
							.filter(b -> "OK".equals(b.getText())).findFirst().get());
				});
				click((Button) field(boxPage, "boxlabelAddBtn"));
				click((Button) field(boxPage, "_2x1Button"));
				((Button) field(boxPage, "_2x1Button")).setSelection(true);
				click((Button) field(boxPage, "_2x1Button"));
				// clickFinish asserts that Finish is enabled, so a missing required field fails
				// here with a message.
				clickFinish(shell);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(((ImageButton) field(page, "dynamicBoxAddButton")).getButton());
		// Finish has run by the time the click returns, and the table grows from one box to two.
		assertEquals(2, boxes.getTable().getItemCount());
		editor.doSave(null);

		AppWidget box = saved(project).getDynamicBoxes().get(1);
		// The saved id is the project's prefix "abcde12345.Hello." followed by the id typed in,
		// "box2".
		assertEquals("abcde12345.Hello.box2", box.getId());
		BoxLabel label = (BoxLabel) box.getContent().stream().filter(BoxLabel.class::isInstance).findFirst().get();
		assertEquals("en", label.getLang());
		assertEquals("Second", label.getContent());
		BoxContent content = (BoxContent) box.getContent().stream().filter(BoxContent.class::isInstance)
				.findFirst().get();
		assertEquals("box2/index.html", content.getSrc());
		List<Object> sizes = content.getContent().stream().filter(BoxSize.class::isInstance).toList();
		assertEquals("1x1", ((BoxSize) sizes.get(0)).getContent());
		assertEquals("2x1", ((BoxSize) sizes.get(1)).getContent());

		// edit the first box: its data is loaded into the page; Cancel keeps the box, Finish saves
		boxes.setSelection(new StructuredSelection(boxes.getElementAt(0)));
		display.asyncExec(() -> {
			try {
				Shell shell = display.getActiveShell();
				Object boxPage = ((WizardDialog) shell.getData()).getCurrentPage();
				((Text) field(boxPage, "appIdInputText")).setText("renamed");
				click(find(shell, Button.class, new ArrayList<>()).stream()
						.filter(b -> "Cancel".equals(b.getText())).findFirst().get());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(((ImageButton) field(page, "dynamicBoxEditButton")).getButton());
		assertEquals("abcde12345.Hello.box", ((AppWidget) boxes.getElementAt(0)).getId());
		display.asyncExec(() -> {
			try {
				Shell shell = display.getActiveShell();
				Object boxPage = ((WizardDialog) shell.getData()).getCurrentPage();
				Text id = (Text) field(boxPage, "appIdInputText");
				// The edit wizard shows the id without the project prefix and the existing label
				// "Box" in column 1.
				assertEquals("box", id.getText());
				TableViewer labels = (TableViewer) field(boxPage, "boxlabelViewer");
				assertEquals("Box", labels.getTable().getItem(0).getText(1));
				((Text) field(boxPage, "boxContentText")).setText("box/other.html");
				clickFinish(shell);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(((ImageButton) field(page, "dynamicBoxEditButton")).getButton());
		editor.doSave(null);
		AppWidget edited = saved(project).getDynamicBoxes().get(0);
		BoxContent editedContent = (BoxContent) edited.getContent().stream().filter(BoxContent.class::isInstance)
				.findFirst().get();
		assertEquals("box/other.html", editedContent.getSrc());
		assertNotNull(edited.getContent().stream().filter(BoxLabel.class::isInstance).findFirst().orElse(null));
	}

	private static void clickFinish(Shell shell) {
		// The button text may carry the mnemonic marker, so both "&Finish" and "Finish" are
		// accepted.
		Button finish = find(shell, Button.class, new ArrayList<>()).stream()
				.filter(b -> "&Finish".equals(b.getText()) || "Finish".equals(b.getText())).findFirst().get();
		assertTrue(finish.isEnabled(), "Finish is disabled");
		click(finish);
	}
}
