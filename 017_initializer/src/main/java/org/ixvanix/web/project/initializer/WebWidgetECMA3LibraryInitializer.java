/*
 * Adds ecmascript.js to the JavaScript global scope of web widget projects. As in the other
 * initializers, the nested location class returns the JSDT system library when the project has no
 * Tizen description. Otherwise it returns a location cached by platform name in a synchronized
 * static map. Its working library path is the web widget code assist directory for the
 * description's profile and version, and it reports no XML path.
 */
package org.ixvanix.web.project.initializer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;
import org.eclipse.wst.jsdt.core.compiler.libraries.SystemLibraryLocation;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.common.IDEPathUtil;

public class WebWidgetECMA3LibraryInitializer extends AbstractLibraryInitializer {

	protected static final String ContainerDescription = "Tizen Support from ECMA 3 Browser Library (Web Widget)";
	public static final String CONTAINER_ID = "org.ixvanix.web.project.initializer.WebWidgetECMA3LibraryInitializer"; //$NON-NLS-1$

	static class TizenLibraryLocation extends AbstractLibraryLocation {

		/**
		 * Private to this nested class, so it stays independent of the same-named classes in the
		 * other initializers.
		 */
		private static Map<String, LibraryLocation> instances = new HashMap<String, LibraryLocation>();

		private TizenLibraryLocation(TizenProjectDescription tProject) {
			super(tProject);
		}

		public synchronized static LibraryLocation getInstance(IProject project) {
			TizenProjectDescription tProject = ProjectUtil
					.getTizenProjectDescription(project);

			if (tProject == null) {

				return SystemLibraryLocation.getInstance();

			}

			// One shared location per platform name
			String key = tProject.getPlatformName();
			LibraryLocation library = instances
					.get(key);
			if (library == null) {
				library = new TizenLibraryLocation(tProject);
				instances
						.put(key, library);
			}

			return library;
		}

		@Override
		public IPath getWorkingLibPath() {
			// Computed only while the inherited field is null; once set, the same Path is returned
			// as is, so every project sharing this cached location sees the same directory.
			if (workingLibPath == null) {
				String codeAssistDir = IDEPathUtil
						.getWebWidgetCodeAssistDir(tProject.getProfileInfo(), tProject.getVersion());
				super.workingLibPath = new Path(codeAssistDir);
			}

			return super.workingLibPath;
		}

		@Override
		public char[][] getLibraryFileNames() {
			return new char[][] { ("ecmascript.js").toCharArray() }; //$NON-NLS-1$
		}

		@Override
		protected IPath getXMLPath() {
			return null;
		}

	}

	public LibraryLocation getLibraryLocation() {
		return TizenLibraryLocation.getInstance(project);
	}

	@Override
	public String getDescription() {
		return ContainerDescription;
	}

	@Override
	public IPath getPath() {
		return new Path(CONTAINER_ID);
	}

}
