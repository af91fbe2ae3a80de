/*
 * Part of the stand-in C model (org.eclipse.cdt.core.model): one element over a workspace resource. The model, a
 * project, a source folder and a translation unit are CElements of different kinds.
 */
package org.eclipse.cdt.internal.core.standin;

import java.util.Set;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICElementVisitor;
import org.eclipse.cdt.core.model.ICModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class CElement implements ICElement, ICModel, ICProject, ITranslationUnit {

	/** File extensions of C/C++ translation units. */
	public static final Set<String> UNIT_EXTENSIONS = Set.of("c", "h", "cc", "cpp", "cxx", "c++", "C", "hh", "hpp",
			"hxx", "inl");

	private final int type;

	private final IResource resource;

	CElement(int type, IResource resource) {
		this.type = type;
		this.resource = resource;
	}

	public CElement() {
		this(C_MODEL, ResourcesPlugin.getWorkspace().getRoot());
	}

	@Override
	public int getElementType() {
		return type;
	}

	@Override
	public IResource getResource() {
		return type == C_MODEL ? null : resource;
	}

	@Override
	public IProject getProject() {
		return resource.getProject();
	}

	@Override
	public ICProject getCProject(String name) {
		// a handle, as in CDT: its elements are visited only when the project is open
		return new CElement(C_PROJECT, ResourcesPlugin.getWorkspace().getRoot().getProject(name));
	}

	@Override
	public void accept(ICElementVisitor visitor) throws CoreException {
		if (!visitor.visit(this)) {
			return;
		}
		if (resource instanceof IContainer && resource.isAccessible()) {
			for (IResource member : ((IContainer) resource).members()) {
				if (member instanceof IContainer && !member.getName().startsWith(".")) {
					new CElement(C_CCONTAINER, member).accept(visitor);
				} else if (member instanceof IFile && member.getFileExtension() != null
						&& UNIT_EXTENSIONS.contains(member.getFileExtension())) {
					new CElement(C_UNIT, member).accept(visitor);
				}
			}
		}
		visitor.leave(this);
	}

	@Override
	public String toString() {
		return resource.getFullPath().toString();
	}
}
