/*
 * Handles the symbol search command for a JavaScript editor: it checks that the active editor and
 * its project qualify, gathers SymbolInformation entries for project files and, by preference,
 * included libraries, sorts them with SymbolInformation.compareTo and shows them in a
 * single-selection dialog. The chosen symbol is revealed in the current editor when it lies in the
 * same file, or opened in a new editor otherwise. makeSymbolInformations is static and public, so
 * the symbol list can be built without the dialog.
 */
package org.ixvanix.web.editor.javascript.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.wst.jsdt.internal.core.Openable;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.eclipse.wst.jsdt.internal.ui.viewsupport.AppearanceAwareLabelProvider;
import org.eclipse.wst.jsdt.internal.ui.viewsupport.DecoratingJavaLabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.ixvanix.web.editor.javascript.Activator;
import org.ixvanix.web.editor.javascript.JavaScriptEditor;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;
import org.ixvanix.web.editor.javascript.util.JavaScriptEditorUtil;

public class SymbolNavigatorHandler extends AbstractHandler implements
		IHandler, JavaScriptEditorConstants {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the active editor
		IEditorPart activeEditor = SWTUtil.getActiveEditor();

		// Anything other than a JavaScriptEditor is reported as a command failure rather than
		// ignored.
		if (activeEditor == null
				|| !(activeEditor instanceof JavaScriptEditor)) {
			throw new ExecutionException(
					"The editor part is null or not javascript editor."); //$NON-NLS-1$
		}

		IFileEditorInput fileEditorInput = (IFileEditorInput) activeEditor
				.getEditorInput();
		IFile currentEditorInputFile = fileEditorInput.getFile();
		IProject project = currentEditorInputFile.getProject();

		// Check Tizen nature exist
		ITizenProject tizenProject = ProjectUtil.getTizenProject(project);
		// When getTizenProject returns null, or the type is neither TIZEN_WEB_APPLICATION nor
		// TIZEN_WEB_UIFW_APPLICATION, the command ends without showing the dialog.
		if (tizenProject != null) {

			if (tizenProject.getTizenProjectType() != TizenProjectType.TIZEN_WEB_APPLICATION
					&& tizenProject.getTizenProjectType() != TizenProjectType.TIZEN_WEB_UIFW_APPLICATION) {
				return null;
			} else {
				createSymbolNavigator(activeEditor, currentEditorInputFile);
			}
		}
		return null;
	}

	/** Create symbol navigator */
	private void createSymbolNavigator(IEditorPart activeEditor,
			IFile currentEditorInputFile) throws ExecutionException {

		Shell shell = activeEditor.getSite().getShell();
		AppearanceAwareLabelProvider lprovider = new SymbolNavigatorUILabelProvider(
				3976933559779370L, 1);
		DecoratingJavaLabelProvider decoratingJavaLabelProvider = new SymbolNavigatorLabelProvider(
				lprovider);
		// The dialog is given the current file, and single selection means getFirstResult below
		// holds the only choice.
		SymbolNavigatorListSelectionDialog symbolNavigator = new SymbolNavigatorListSelectionDialog(
				shell, decoratingJavaLabelProvider, currentEditorInputFile);
		symbolNavigator.setTitle("Symbol Search & Navigation"); //$NON-NLS-1$
		symbolNavigator.setMessage("Search the symbols started with a given String :"); //$NON-NLS-1$
		symbolNavigator.setMultipleSelection(false);
		symbolNavigator.setHelpAvailable(false);

		// Create the symbolList for symbol search and navigation
		List<SymbolInformation> allSymbolList = makeSymbolInformations(currentEditorInputFile);

		// Sort allSymbolInfoList
		Collections.sort(allSymbolList);

		// Set the ContentProvider and Elements
		symbolNavigator.setElements(allSymbolList.toArray());

		// Set the selection if the JavascriptEditor
		int result = symbolNavigator.open(); // The dialog is blocked until it
												// closed

		decoratingJavaLabelProvider.dispose();

		// open blocks until the dialog closes, so the label provider is already disposed here;
		// only OK with a selection moves the editor.
		if (result == Window.OK) {
			SymbolInformation symbolInformation = (SymbolInformation) symbolNavigator
					.getFirstResult();
			if (symbolInformation != null) {
				// A symbol in the current file only highlights its range in the active editor,
				// with the cursor moved there.
				if (symbolInformation.getFile().equals(currentEditorInputFile)) {
					((JavaScriptEditor) activeEditor).setHighlightRange(
							symbolInformation.getSymbolOffset(),
							symbolInformation.getSymbolLength(), true);
				} else {
					boolean editable = symbolInformation.isEditable();
					if (editable) {
						JavaScriptEditorUtil.openEditor(
								symbolInformation.getFile(),
								symbolInformation.getSymbolOffset(),
								symbolInformation.getSymbolLength());
					} else {
						// Non-editable symbols come from library elements that are class files in
						// makeSymbolInformations, so the element is cast back to IClassFile to
						// open it.
						IClassFile classFile = (IClassFile) symbolInformation
								.getJavaScriptElement();
						if (classFile != null) {
							JavaScriptEditorUtil.openEditor(classFile, true,
									symbolInformation.getSymbolOffset(),
									symbolInformation.getSymbolLength());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a list that is never null and may be empty; entries are unsorted and grouped by file
	 * in iteration order. The scope preference chooses the search: THIS_FILE keeps only the
	 * editor's own file, WHOLE also adds included libraries, and any other value covers all
	 * project JavaScript files.
	 */
	public static List<SymbolInformation> makeSymbolInformations(
			IFile currentEditorInputFile) throws ExecutionException {
		List<SymbolInformation> allSymbolList = new ArrayList<SymbolInformation>();

		IPreferenceStore jsEditorPreferenceStore = Activator
				.getJsEditorPreferenceStore();
		String scopeStoreValue = jsEditorPreferenceStore
				.getString("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY"); //$NON-NLS-1$

		IProject project = currentEditorInputFile.getProject();

		WebResourceManager resourceManager = new WebResourceManager(project);
		resourceManager.makeProjectManagedResourceMap();
		Map<String, IResource> jsFiles = resourceManager.getJsFiles();

		// no need to search libraries without js file
		if ((jsFiles == null || jsFiles.size() == 0)
				&& !scopeStoreValue
						.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE")) { //$NON-NLS-1$
			return allSymbolList;
		}

		if (jsFiles != null) {
			// 1) Get the all the symbolInfo in the project
			Set<Map.Entry<String, IResource>> jsFileEntrySet = jsFiles.entrySet();
			Iterator<Map.Entry<String, IResource>> jsFileIterator = jsFileEntrySet
					.iterator();
			while (jsFileIterator.hasNext()) {
				Map.Entry<String, IResource> jsFileEntry = jsFileIterator.next();
				IFile jsFile = (IFile) jsFileEntry.getValue();
				if (scopeStoreValue
						.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_THIS_FILE")) { //$NON-NLS-1$
					// Files are matched by full workspace path compared as strings.
					if (!currentEditorInputFile.getFullPath().toString()
							.equals(jsFile.getFullPath().toString())) {
						continue;
					}
				}

				IJavaScriptElement jsModel = JavaScriptCore.create(jsFile);

				// The cached AST is used when available without waiting; otherwise the file is
				// parsed on the spot so each project file still contributes symbols.
				JavaScriptUnit javaScriptUnitAST = JavaScriptPlugin
						.getDefault().getASTProvider()
						.getAST(jsModel, ASTProvider.WAIT_NO, null);
				if (javaScriptUnitAST == null) {
					javaScriptUnitAST = (JavaScriptUnit) JavaScriptEditorUtil
							.parseJavaScript((ICompilationUnit) jsModel);
				}
				// true marks these symbols editable, so selecting one opens the workspace file.
				SymbolNavigatorVisitor symbolNavigatorVistor = new SymbolNavigatorVisitor(
						jsFile, javaScriptUnitAST, true, jsModel);
				javaScriptUnitAST.accept(symbolNavigatorVistor);
				List<SymbolInformation> symbolList = symbolNavigatorVistor
						.getSymbolList();

				if (symbolList != null && symbolList.size() > 0) {
					allSymbolList.addAll(symbolList);
				}
			}
		}

		// 2) Get the all the symbolInfo in the referenced libraries
		if (scopeStoreValue
				.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE")) { //$NON-NLS-1$
			IJavaScriptProject currentJavaScriptProject = JavaScriptEditorUtil
					.getCurrentJavaScriptProject(project);
			// Without a JavaScript project there is no include path to read, so only project
			// symbols are returned.
			if (currentJavaScriptProject == null) {
				return allSymbolList;
			}

			List<IJavaScriptElement> includedJavaScriptLibraries = JavaScriptEditorUtil
					.getIncludedJavaScriptLibraries(currentJavaScriptProject);
			if (includedJavaScriptLibraries == null
					|| includedJavaScriptLibraries.size() <= 0) {
				return allSymbolList;
			}

			for (IJavaScriptElement javaScriptUnit : includedJavaScriptLibraries) {
				// Only Openable elements are parsed; others are passed over.
				if (!(javaScriptUnit instanceof Openable)) {
					continue;
				}

				JavaScriptUnit javaScriptUnitAST = (JavaScriptUnit) JavaScriptEditorUtil
						.parseJavaScript((ICompilationUnit) javaScriptUnit);
				IPath path = javaScriptUnit.getPath();
				// Maps the library path back to a workspace file for the symbols' file field.
				IFile jsFile = JavaScriptEditorUtil
						.findFileResourceByLocation(path);
				SymbolNavigatorVisitor symbolNavigatorVistor = null;
				// Class-file libraries yield non-editable symbols, opened through the element;
				// other library units are marked editable and opened as files.
				if (javaScriptUnit instanceof IClassFile) {
					symbolNavigatorVistor = new SymbolNavigatorVisitor(jsFile,
							javaScriptUnitAST, false, javaScriptUnit);
				} else {
					symbolNavigatorVistor = new SymbolNavigatorVisitor(jsFile,
							javaScriptUnitAST, true, javaScriptUnit);
				}
				javaScriptUnitAST.accept(symbolNavigatorVistor);
				List<SymbolInformation> symbolList = symbolNavigatorVistor
						.getSymbolList();

				if (symbolList != null && symbolList.size() > 0) {
					allSymbolList.addAll(symbolList);
				}
			}
		}
		return allSymbolList;
	}
}
