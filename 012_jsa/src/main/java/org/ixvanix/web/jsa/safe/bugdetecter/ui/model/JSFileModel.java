/*
 * Keeps the flat list of JSFile entries that the tree shows, plus running error and warning
 * counts. Callers fill the list from path strings, either as external files, whose path is kept as
 * given, or as project files, whose path is made relative to the project location. setJSBugList
 * then attaches bugs, reusing an entry whose relative path already matches. The counters only
 * grow: replacing the file list does not reset them. Methods that make paths relative need the
 * project passed to the first constructor.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.ui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.web.jsa.safe.bugdetecter.core.BugItem;

/**
 * Model data for the JS file tree.
 * 
 * <p>
 * {@link #JSFileModel(IProject)} takes the project whose location is used
 * to make file paths relative.
 * 
 */
public class JSFileModel {
	
	private IProject project;
	private ArrayList<JSFile> JSFiles = null;
	private int ErrorsCount = 0;
	private int WarningsCount = 0;
		
	public JSFileModel(IProject project) {
		this.project = project;
		JSFiles = new ArrayList<JSFile>();
	}
	
	/**
	 * Leaves the project null, so only methods that never read the project can be used.
	 */
	public JSFileModel() {
		JSFiles = new ArrayList<JSFile>();
	}
	
	
	/**
	 * Replaces the file list with the given external files.
	 * @param jsList paths of the JS files
	 */
	public void setExternalJSFileList(ArrayList<String> jsList){
		JSFiles.clear();
		
		for(String item : jsList){
			IPath path = new Path(item);
			
			// The OS form serves as both the shown path and the absolute path, so no project is
			// needed.
			String filePath = path.toOSString();
			
			JSFile js = new JSFile();
			js.setName(path.lastSegment());
			js.setPath(filePath);
			js.setAbsolutePath(filePath);
			
			if (!checkFile(path)){
				js.setExists(false);				
			} else {
				js.setExists(true);
			}
			
			JSFiles.add(js);
		}
	}
	
	public void addExternalJSFileList(String jsPath){
		IPath path = new Path(jsPath);
		String filePath = path.toOSString();
		
		JSFile js = new JSFile();
		js.setName(path.lastSegment());
		js.setPath(filePath);
		js.setAbsolutePath(filePath);
		
		if (!checkFile(path)){
			js.setExists(false);				
		} else {
			js.setExists(true);
		}
		
		JSFiles.add(js);
	}
	
	/**
	 * Replaces the file list with the given files, paths shown relative to the project.
	 * @param jsList paths of the JS files
	 */
	public void setJSFileList(ArrayList<String>jsList){
		JSFiles.clear();
		for(String item : jsList){
			IPath path = new Path(item);
			
			String filePath = path.makeRelativeTo(project.getLocation()).toOSString();
			
			JSFile js = new JSFile();
			js.setName(path.lastSegment());
			js.setPath(filePath);
			js.setAbsolutePath(item);
			
			if (!checkFile(path)){
				js.setExists(false);
				
			}else{
				js.setExists(true);
			}
			
			JSFiles.add(js);
		}			
	}
	
	/**
	 * Adds an entry with no path that holds only the bug message; it is marked missing, so the
	 * label provider draws it with the error icon.
	 */
	public void addJSBug(BugItem bug){
		JSFile errorJs = new JSFile();
		errorJs.setName(bug.message);
		errorJs.setExists(false);
		JSFiles.add(errorJs);
	}
	
	/**
	 * Adds the bugs to their files and counts errors and warnings.
	 * @param jsList bugs to add
	 * 
	 */
	public void setJSBugList(ArrayList<BugItem> jsList){		
		for(BugItem item: jsList) {
			// level 100 marks a bug that has no file
			if(item.bugLevel == 100){
				JSFile errorJs = new JSFile();
				errorJs.setName(item.message);
				errorJs.setExists(false);
				JSFiles.add(errorJs);
			}else{
				IPath path = new Path(item.filePath);

				String filePath = path.makeRelativeTo(project.getLocation()).toOSString();
				// Lookup is by relative path, so bugs reported for the same file gather under one
				// entry.
				JSFile js = isContain(filePath);

				if(js == null){
					js = new JSFile();
					js.setName(path.lastSegment());
					js.setPath(filePath);
					js.setAbsolutePath(item.filePath);
							
					if (!checkFile(path)) {
						js.setExists(false);
					}else{
						js.setExists(true);
					}
					JSFiles.add(js);
				}
				
				JSInfo info = generateJsInfo(item);
				js.addInfo(info);


				// Only level strings ending in ERROR count as errors; every other level counts as
				// a warning.
				if(info.getBugLevel().endsWith("ERROR"))
					ErrorsCount++;
				else
					WarningsCount++;
			}			
		}
	}
	
	public JSInfo generateJsInfo(BugItem item) {
		JSInfo info = new JSInfo();
		
		info.setBugMessage(item.bugLevel, item.bugCategory, item.message);
		info.setLineNumber(item.lineNumber);
		
		return info;
	}
	
	/**
	 * Returns the first entry whose shown path equals jsPath exactly, or null.
	 */
	public JSFile isContain(String jsPath){
		for(JSFile item : JSFiles){
			if(item.getPath().equals(jsPath)){
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the live list, not a copy, so later changes to the model show up in whatever holds
	 * it.
	 */
	public List<JSFile> getCategories() {
		return JSFiles;
	}

	public boolean checkFile(IPath path){
		return path.toFile().exists();
	}

	public void addJSFileToFirst(String item) {
		IPath path = new Path(item);
		String filePath = path.makeRelativeTo(project.getLocation()).toOSString();
		
		JSFile js = new JSFile();
		js.setName(path.lastSegment());
		js.setPath(filePath);
		js.setAbsolutePath(item);
		
		if (!checkFile(path)){
			js.setExists(false);				
		} else {
			js.setExists(true);
		}
		
		JSFiles.add(0, js);
		
	}

	public void addJSFileToLast(String item) {
		IPath path = new Path(item);
		String filePath = path.makeRelativeTo(project.getLocation()).toOSString();
		
		JSFile js = new JSFile();
		js.setName(path.lastSegment());
		js.setPath(filePath);
		js.setAbsolutePath(item);
		
		if (!checkFile(path)){
			js.setExists(false);				
		} else {
			js.setExists(true);
		}
		
		JSFiles.add(js);
	}

	public void removeFirstFile() {
		// Throws IndexOutOfBoundsException on an empty list, as removeLastFile does.
		JSFiles.remove(0);
		
	}

	public void removeLastFile() {
		JSFiles.remove(JSFiles.size() - 1);
	}

	public int getWarningsCount() {
		return WarningsCount;
	}

	public int getErrorsCount() {
		return ErrorsCount;
	}

	
	/**
	 * Removes only the first entry whose path ends with item; returning right after the removal
	 * keeps the loop from continuing over a modified list.
	 */
	public void removeItem(String item){
		for(JSFile file : JSFiles){
			if(file.getPath().endsWith(item)){
				JSFiles.remove(file);
				return;
			}
		}
	}

	/**
	 * Collects the absolute path of each entry flagged as missing, in list order.
	 */
	public ArrayList<String> getNotExistFiles() {
		ArrayList<String> list = new ArrayList<String>();
		
		for(JSFile file : JSFiles){
			if(!file.isExists()){
				list.add(file.getAbsolutePath());
			}
		}
		
		return list;
		
	}
}
