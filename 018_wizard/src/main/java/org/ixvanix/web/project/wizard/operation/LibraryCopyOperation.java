/*
 * Copies the libraries a project template asks for from a library pool into the new project, then
 * refreshes the project. The pool resolves the requested libraries together with their
 * dependencies into groups. Each group is sent either to a UI-framework copy, which builds a
 * nested destination from an enum kind, or to a plain copy into js, css or the project root.
 * Copying jQuery records its version in copiedInformation, which ContentAssistOperation reads
 * afterwards.
 */
package org.ixvanix.web.project.wizard.operation;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.util.EFSUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.apptemplate.model.SupportLibraries;
import org.ixvanix.web.apptemplate.model.TizenTemplateKindsOfLibraries;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibrariesPool;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibraryGroup;

/**
 * LibraryCopyOperation operates Template Library file copy.
 *
 */
public class LibraryCopyOperation extends AbstractProjectTemplateOperation {

	private static String JAVASCRIPT_DIRECTORY = "js";
	private static String CSS_DIRECTORY = "css";
	private static String THEME_DIRECTORY = "themes";
	
	private static String TIZEN_WEB_UI_FW_DIRECTORY = "/tizen-web-ui-fw/latest/";
	
	public static String INFO_JQUERY_VERSION = "jQueryVersion";
	
	/**
	 * Set to 500 (MONITOR_TOTAL_WORK / 2) in operation. Each copy and the refresh then claim that
	 * many ticks of the parent monitor.
	 */
	private int subTicks = 0; // ticks used for each copy and for the final refresh
	
	protected  TizenTemplateLibrariesPool pool;
	/**
	 * Filled only by copyNormalLibrary and never cleared, so a reused instance keeps entries from
	 * earlier runs.
	 */
	protected Map<String, String> copiedInformation;

	/**
	 * Library operation to project. The library list may copy from argument pool.
	 * 
	 * @param pool Tizen Template Libraries Pools. Template libraries.
	 */
	public LibraryCopyOperation(TizenTemplateLibrariesPool pool) {
		this.pool = pool;
		setMainTask(WizardMessages.NewWizardCopyTemplateOperationTask);
		copiedInformation = new HashMap<String, String>();
	}
	
	/**
	 * <p> Get the copied information. </p>
	 * 
	 * @return Copied information, such as the version of the copied jQuery library.
	 */
	public Map<String, String> getCopiedInformation() {
		return copiedInformation;
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException,
			IOException {
		// These early returns report success without copying or refreshing anything. The same
		// holds for missing options or missing support libraries below.
		if(template==null||project==null) {
			logger.debug("The template model or project is nothing.");
			return true;
		}
		
		subTicks = MONITOR_TOTAL_WORK / 2;
		Options options = template.getTemplateOptions();
		
		if (options == null) {
			return true;
		}
		SupportLibraries sl = options.getSupportLibraries();
		if (sl==null) {
			return true;
		}
		// With no pool nothing is copied, but the project is still refreshed.
		if (pool != null) {
			List<TizenTemplateLibraryGroup> groupList = pool.getLibraryGroupWithDepends(sl);
			for (TizenTemplateLibraryGroup group : groupList) {
				// Templates anywhere under a category named "Sample" (any case) switch every group
				// to its minified selection before copying.
				if (isSampleGroup(template)) {
					group.setSelectedMinifiedWithDependsUpdate(true);
				}
				if (group.getSelectedElement().getKindsOfLibrary() == TizenTemplateKindsOfLibraries.TIZENWEBUIFW) {
					copyTizenWebUIFWLibrary(group, project, monitor);
					
				} else {
					copyNormalLibrary(group, project, monitor);
				}
			}
		}
		
		// Refreshes the whole tree so the workspace sees files written directly to the file
		// system.
		project.refreshLocal(IProject.DEPTH_INFINITE, createSubMonitor(monitor, subTicks));
		return true;
	}
	

	private void copyTizenWebUIFWLibrary(TizenTemplateLibraryGroup group,
			IProject project, IProgressMonitor monitor)
			throws CoreException {
		URI destinationURI = null;
		String libraryPath = group.getSelectedLibraryPath();
		// A missing path skips the group silently, while a path that does not exist on disk raises
		// an ERROR CoreException.
		if (libraryPath == null) {
			return;
		}
		File source = new File(libraryPath);
		if (!source.exists()) {
			String errorMsg = new StringBuilder("Cannot find template library resource : ").append(libraryPath).toString();
			throw createCoreException(IStatus.ERROR, errorMsg);
		}
		
		TizenWebUIFWType type = null;
		String elementKey = group.getSelectedElementKey();
		// The selected element key must exactly match an enum constant name. Any other key skips
		// the group without copying.
		try {
			type = TizenWebUIFWType.valueOf(elementKey);
		}catch(IllegalArgumentException e) {
			//Nothing to do
			return;
		}
		switch(type){
			case TizenWebUIFramework_Theme:
			case TizenWebUIFramework_Theme_Images:
				// Keeps the part after the first "Theme/". For example, a library path ending in
				// "Theme/default" yields "default", which is appended after the themes/
				// destination directory.
				String[] themePaths = libraryPath.split("Theme/");
				destinationURI = URI.create(project.getLocationURI() + type.getDestinationPath() + themePaths[1]);
				break;
			default:
				destinationURI = URI.create(project.getLocationURI() + type.getDestinationPath());
		}
		
		// destination path fix
		if (type != TizenWebUIFWType.TizenWebUIFramework_Theme) {
			// Every kind except plain Theme gets the selected element value appended to its
			// destination. A Theme destination already ends in the theme name taken from the
			// source path.
			destinationURI = URI.create(destinationURI + group.getSelectedElementValue());
		}
		
		// A directory source needs the destination directory itself to exist. A single-file source
		// only needs its parent directory.
		if (source.isDirectory()) {
			if (!FileUtil.isExist(destinationURI.getPath())) {
				FileUtil.createDirectory(new File(destinationURI));
			}
		} else {
			File parentFile = new File(destinationURI).getParentFile();
			if (!FileUtil.isExist(parentFile.getPath())) {
				FileUtil.createDirectory(parentFile);
			}
		}
		copyLibrary(source.toURI(), destinationURI, monitor);
	}

	private void copyNormalLibrary(TizenTemplateLibraryGroup group,
			IProject project, IProgressMonitor monitor)
			throws CoreException {
		URI destinationURI;
		String libraryPath = group.getSelectedLibraryPath();
		if (libraryPath == null) {
			return;
		}
		File source = new File(libraryPath);
		// Plain libraries must be existing directories. A single file is rejected here, unlike in
		// the UI-framework copy.
		if (!source.exists() || !source.isDirectory() ) {
			String errorMsg = new StringBuilder("Cannot find template library resource directory : ").append(libraryPath).toString();
			throw createCoreException(IStatus.ERROR, errorMsg);
		}
		
		TizenTemplateKindsOfLibraries kindOfLibrary = group.getSelectedElement().getKindsOfLibrary();
		
		// JAVASCRIPT goes to the project's js folder and CSS to its css folder. Every other kind
		// is copied straight into the project root.
		switch (kindOfLibrary) {
		case JAVASCRIPT:
			destinationURI = project.getFolder(JAVASCRIPT_DIRECTORY).getLocationURI();
			break;
		case CSS:
			destinationURI = project.getFolder(CSS_DIRECTORY).getLocationURI();
			break;
		default:
			destinationURI = project.getLocationURI();
			break;
		}
		copyLibrary(source.toURI(), destinationURI, monitor);
		
		// The version is recorded only after the copy succeeds, and only for a group named exactly
		// "jQuery".
		if ("jQuery".equals(group.getName())) {
			copiedInformation.put(INFO_JQUERY_VERSION, group.getSelectedElement().getVersion());
		}
	}
	
	private void copyLibrary(URI source, URI destination, IProgressMonitor monitor) throws CoreException {
		// OVERWRITE lets the copy replace files already present at the destination.
		EFSUtil.copy(source, destination, EFS.OVERWRITE, createSubMonitor(monitor, subTicks));
	}
	

	public enum TizenWebUIFWType {
		TizenWebUIFramework_JS,
		TizenWebUIFramework_Theme,
		TizenWebUIFramework_Theme_Images,
		TizenWebUIFramework_Common,
		TizenWebUIFramework_JS_jQuery,
		TizenWebUIFramework_JS_libs;
		
		/**
		 * The three JS kinds map to base plus "js/", and the two theme kinds map to base plus
		 * "themes/". Common falls to the default and gets the bare base directory.
		 */
		public String getDestinationPath() {
			String destinationPath = null;
			String base = TIZEN_WEB_UI_FW_DIRECTORY;
			
			switch(this){
				case TizenWebUIFramework_JS:
				case TizenWebUIFramework_JS_jQuery:
				case TizenWebUIFramework_JS_libs:
					destinationPath = base + JAVASCRIPT_DIRECTORY + "/"; 
					break;
				case TizenWebUIFramework_Theme:
				case TizenWebUIFramework_Theme_Images:
					destinationPath = base + THEME_DIRECTORY + "/";
					break;
				default:
					destinationPath = base;
			}
			
			return destinationPath;
		}
	}
	
	/**
	 * Walks the category chain upward from the template's parent until a match is found or the
	 * chain ends.
	 */
	private boolean isSampleGroup(ProjectTemplate template) {
		Category entry = template.getParentCategory();
		while (entry != null) {
			if ("Sample".equalsIgnoreCase(entry.getName())) {
				return true;
			}
			entry = entry.getParent();
		}
		return false;
	}

}
