/*
 * Extends the GNU makefile generator so that a folder named CurrentBin counts as generated; all
 * other resources follow the base rules.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator;
import org.eclipse.core.resources.IResource;

public class NaclMakefileGenerator extends GnuMakefileGenerator {

	@Override
	public boolean isGeneratedResource(IResource resource) {
		if (resource.getType() == IResource.FOLDER
				&& resource.getName().equals(Constants.CURRENT_BUILD_LINK)) {
			return true;
		}
		return super.isGeneratedResource(resource);
	}
}
