/*
 * Adds the W3C widget library, w3c.js, to a project's JavaScript global scope and reports
 * widlprocxmls/w3cwidget.widlprocxml as its XML path. The lookup follows the Tizen initializer: a
 * project without a Tizen description gets the JSDT system library. Otherwise it gets one
 * synchronized, cached location per platform name, held in this class's own map.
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

public class W3CLibraryInitializer extends AbstractLibraryInitializer {

	protected static final String ContainerDescription = "W3C Widget Support";
	public static final String CONTAINER_ID = "org.ixvanix.web.project.initializer.W3CLibraryInitializer"; //$NON-NLS-1$

	static class W3CLibraryLocation extends AbstractLibraryLocation {

		/**
		 * This map is separate from the Tizen one, so a single platform name can hold one W3C
		 * location and one Tizen location at the same time.
		 */
		private static Map<String, LibraryLocation> instances = new HashMap<String, LibraryLocation>();

		private W3CLibraryLocation(TizenProjectDescription tProject) {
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

			LibraryLocation library = instances.get(key);
			// The first request for a platform creates the location from that caller's
			// description; later callers with the same platform name get it unchanged.
			if (library == null) {
				library = new W3CLibraryLocation(tProject);
				instances.put(key, library);
			}

			return library;
		}

		@Override
		public char[][] getLibraryFileNames() {
			return new char[][] { ("w3c.js").toCharArray() }; //$NON-NLS-1$
		}

		@Override
		protected IPath getXMLPath() {
			return new Path("widlprocxmls/w3cwidget.widlprocxml");
		}
	}

	public LibraryLocation getLibraryLocation() {
		return W3CLibraryLocation.getInstance(project);
	}

	@Override
	public String getDescription() {
		return ContainerDescription;
	}

	@Override
	public IPath getPath() {
		// The container path is a single segment equal to CONTAINER_ID.
		return new Path(CONTAINER_ID);
	}
}
