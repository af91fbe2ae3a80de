/*
 * Turns analysis findings into Eclipse workspace markers of one custom type and removes them
 * again. reportItem filters a BugItem by level and maps its disk path to workspace files. It then
 * sets priority, severity, a prefixed message and the line number on a new marker. clear deletes
 * every such marker in a project.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.core;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProblemsReporter {
	public static final String BUGDETECTOR_MARKER_ID = "org.ixvanix.web.jsa.bugdetecter.marker";

	private ProblemsReporter() {
	}

	public static void reportItem(IProject project, BugItem bug) throws CoreException {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

		// Items flagged BUG_TERMINATION are dropped before any other check.
		if(checkTimeBound(bug)){
			return;
		}
		// Levels below BUG_API_ERROR (4) are skipped: levels 1 to 3 return here, while 4, 5 and 6
		// go on to get a marker.
		if(bug.bugLevel < AnalysisResultValue.BUG_API_ERROR){
			return;
		}
		
		String rawPath = bug.filePath;
		File rawFile = new File(rawPath);
		// filePath must name a file that exists on disk; otherwise the item is dropped silently.
		if (!rawFile.exists()) {
			return;
		}
		URI uri = rawFile.toURI();
		// One location can map to several workspace files or to none. Only the first match gets a
		// marker, and with no match nothing is created.
		IFile[] files = workspaceRoot.findFilesForLocationURI(uri);
		if (files.length > 0) {
			IMarker marker = files[0].createMarker(BUGDETECTOR_MARKER_ID);
			// Every marker gets high priority, whatever its level.
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			
			StringBuilder makerType = new StringBuilder();
					
			// A level with no case here gets no severity and no prefix, so its message appears
			// bare.
			switch(bug.bugLevel){ 
			case AnalysisResultValue.BUG_TYPE_REFERENCE_ERROR: 
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR); 
				makerType.append("[Reference Error]");
				break; 
			case  AnalysisResultValue.BUG_TYPE_ERROR: 
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				makerType.append("[Type Error]");
				break; 
			case  AnalysisResultValue.BUG_TYPE_WARNING: 
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
				makerType.append("[Type Warning]");
				break; 
			case  AnalysisResultValue.BUG_API_ERROR: 
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				makerType.append("[Web API Usage Rule]");
				break; 
			case  AnalysisResultValue.BUG_API_WARNING: 
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
				makerType.append("[Web API Warning]");
				break;
			case  AnalysisResultValue.BUG_CODING_GUIDE:
				//bugCategory 設定に依存
				switch(bug.bugCategory){
				case  AnalysisResultValue.CATEGORY_CODING_01_ARRAY: 
				case  AnalysisResultValue.CATEGORY_CODING_20_UNCLOSE_BRACE:	
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					break;
				case  AnalysisResultValue.CATEGORY_CODING_13_BEGIN_OP:
				case  AnalysisResultValue.CATEGORY_CODING_15_OPEN_BRACE:
				case  AnalysisResultValue.CATEGORY_CODING_11_DOUBLE_QUOTE:	
				case  AnalysisResultValue.CATEGORY_CODING_04_SEMI:
				case  AnalysisResultValue.CATEGORY_CODING_05_DEL:		
				case  AnalysisResultValue.CATEGORY_CODING_06_STR:
				case  AnalysisResultValue.CATEGORY_CODING_07_CONST:		
				case  AnalysisResultValue.CATEGORY_CODING_08_BUILT:					
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
					break;
				case  AnalysisResultValue.CATEGORY_CODING_14_END_COMMA:
				case  AnalysisResultValue.CATEGORY_CODING_02_VAR:
				case  AnalysisResultValue.CATEGORY_CODING_03_CAPTURE:
				case  AnalysisResultValue.CATEGORY_CODING_09_PIM:
				case  AnalysisResultValue.CATEGORY_CODING_12_OMIT_SEMI:
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
					break;
				case  AnalysisResultValue.CATEGORY_CODING_18_UNCLOSE_STR:
				case  AnalysisResultValue.CATEGORY_CODING_19_UNCLOSE_COMMENT:
				case  AnalysisResultValue.CATEGORY_SYNTAX_ERROR_1000:
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					break;
				default: 
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
					break;
				}
				makerType.append("[Coding Rule]");
				break; 
			default: 
				break;
			}
			
			
			// The prefix is joined straight to the message with no space, e.g. [Web API Warning]
			// plus x gives [Web API Warning]x.
			makerType.append(bug.message);
			marker.setAttribute(IMarker.MESSAGE, makerType.toString());
			// lineNumber is passed on as given, with no range check.
			marker.setAttribute(IMarker.LINE_NUMBER, bug.lineNumber);
		}
		
	}
	/**
	 * True only for level BUG_TERMINATION (100); every other level, including negative ones, gives
	 * false.
	 */
	public static boolean checkTimeBound(BugItem item) {
		if (item.bugLevel == AnalysisResultValue.BUG_TERMINATION) {
			return true;
		}
		return false;
	}

	public static void clear(IProject project) throws CoreException {
		// Removes markers of this type and its subtypes from the project and from every resource
		// below it.
		project.deleteMarkers(BUGDETECTOR_MARKER_ID, true, IResource.DEPTH_INFINITE);
	}
}
