/*
 * Runs as a cheat-sheet action that opens editors on C++ elements found through the CDT index of
 * the current project. run reads the element name, the occurrence kinds and the binding kind from
 * params. It then looks up all bindings with that name under an index read lock and keeps those
 * whose kind from getTypeOfBinding matches the requested kind. For each name of a kept binding, it
 * opens the file and selects the element's text. getOccurrenceType turns the reference-type string
 * into IIndex search flags, and the finally block releases the read lock whenever an index was
 * obtained.
 */
package org.ixvanix.web.tv.sec.nacl.cheatsheets;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPClassType;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPConstructor;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPEnumeration;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPField;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPFunction;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPMethod;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPNamespace;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPParameter;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPVariable;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.index.IIndexBinding;
import org.eclipse.cdt.core.index.IIndexFile;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.index.IIndexName;
import org.eclipse.cdt.core.index.IndexFilter;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class CodeGoTo extends Action implements ICheatSheetAction {

	@Override
	public void run(String[] params, ICheatSheetManager manager) {

		if (params != null) {
			// Slots are read by CodeParams ordinal: 0 is the element name, 1 the reference type
			// and 2 the binding type; the name is required and the other two are optional.
			if (params[CodeParams.ELEMENT_NAME.ordinal()] != null) {

				String elementName = params[CodeParams.ELEMENT_NAME.ordinal()];
				// Defaults used when no reference type is given: search declarations and
				// definitions, and match only bindings classified as METHOD.
				int referenceType = IIndex.FIND_DECLARATIONS | IIndex.FIND_DEFINITIONS;
				String bindingType = "Method";

				if (params[CodeParams.REFERENCE_TYPE.ordinal()] != null) {
					// A string that contains none of the three keywords yields 0, so no search
					// flags are set.
					referenceType = getOccurrenceType(params[CodeParams.REFERENCE_TYPE.ordinal()]);
					// The binding type is read only when a reference type is present, so a binding
					// type passed on its own is ignored and "Method" stays in force.
					if (params[CodeParams.BINDING_TYPE.ordinal()] != null) {
						bindingType = params[CodeParams.BINDING_TYPE.ordinal()];
					}
				}

				String projectName = null;
				// Get current project
				IProject project = ProjectUtils.getCurrentProject();
				// Without a current project the action does nothing.
				if (project == null) {
					return;
				}
				projectName = project.getName();

				IIndex index = null;
				try {
					// Get ICProject object for given project
					ICProject iproject = CoreModel.getDefault().getCModel().getCProject(projectName);
					// Get index manager
					IIndexManager iiManager = CCorePlugin.getIndexManager();
					// Get index
					index = iiManager.getIndex(iproject);
					// Acquire lock for reading data
					index.acquireReadLock();
					// Find binding for the element we are looking for
					IIndexBinding bindings[] = index.findBindings(elementName.toCharArray(), false, IndexFilter.ALL, null);
					// Iterate through all bindings found
					for (int i = 0; i < bindings.length; i++) {
						BindingType binding = getTypeOfBinding(bindings[i]);
						// The enum constant name is compared ignoring case, so "method" and
						// "METHOD" both match METHOD; "Binding" selects only bindings that fit
						// none of the C++ kinds checked, and any other text matches nothing.
						if (binding.toString().equalsIgnoreCase(bindingType)) {
							// Find names related to the binding
							IIndexName[] names = index.findNames(bindings[i], referenceType);
							// Iterate through all names found
							for (IIndexName name : names) {
								// Get file of the name
								IIndexFile file = name.getFile();
								// Get file location of the name
								IASTFileLocation loc = name.getFileLocation();

								// File path
								String fPath = file.getLocation().getFullPath();
								// Names without a location or a full path are skipped. For a full
								// path such as /proj/src/a.cpp, dropping the first segment gives
								// src/a.cpp, which is then resolved inside the project. Each
								// matching name opens or activates its editor in turn, so with
								// several matches the selection of the last one processed is what
								// remains shown, spanning elementName.length() characters from the
								// name's offset.
								if (loc != null && fPath != null) {
									// Relative offset of the location
									int nodeOffset = loc.getNodeOffset();
									// Get file resource
									IFile pFile = iproject.getProject().getFile(new Path(fPath).removeFirstSegments(1));
									// Get active window page
									IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
											.getActivePage();
									// Open editor
									ITextEditor editor = (ITextEditor) IDE.openEditor(page, pFile);
									// Highlight text and reveal for the user
									editor.selectAndReveal(nodeOffset, elementName.length());
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure, such as an editor that is not an ITextEditor, is printed and
					// ends the search at that point. The lock is still released in finally.
					e.printStackTrace();
				} finally {
					if (null != index) {
						// Release lock only if lock is possible (index is not null)
						index.releaseReadLock();
					}
				}
			}
		}
	}

	/**
	 * Keyword checks are case-sensitive substring tests and add up. For example,
	 * "Declarations,References" gives FIND_DECLARATIONS | FIND_REFERENCES.
	 */
	public int getOccurrenceType(String type) {
		int result = 0;
		if (type.contains("Declarations")) {
			result |= IIndex.FIND_DECLARATIONS;
		}
		if (type.contains("Definitions")) {
			result |= IIndex.FIND_DEFINITIONS;
		}
		if (type.contains("References")) {
			result |= IIndex.FIND_REFERENCES;
		}
		return result;
	}

	/**
	 * Tests run from the narrower interface to the wider one: constructors are methods, methods
	 * are functions, and fields are variables in CDT, so the narrower tests must come first. A
	 * binding that matches no test stays BINDING.
	 */
	public BindingType getTypeOfBinding(IIndexBinding b) {
		BindingType type = BindingType.BINDING;
		if (b instanceof ICPPClassType) {
			 type = BindingType.CLASS;
		} else if (b instanceof ICPPNamespace) {
			 type = BindingType.NAMESPACE;
		} else if (b instanceof ICPPEnumeration) {
			 type = BindingType.ENUMERATION;
		} else if (b instanceof ICPPField) {
			 type = BindingType.FIELD;
		} else if (b instanceof ICPPConstructor) {
			 type = BindingType.CONSTRUCTOR;
		} else if (b instanceof ICPPMethod) {
			 type = BindingType.METHOD;
		} else if (b instanceof ICPPFunction) {
			 type = BindingType.FUNCTION;
		} else if (b instanceof ICPPVariable) {
			 type = BindingType.VARIABLE;
		} else if (b instanceof ICPPParameter) {
			 type = BindingType.PARAMETER;
		}

		return type;
	}
}
