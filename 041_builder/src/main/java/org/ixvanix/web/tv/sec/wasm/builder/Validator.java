/*
 * Declares one yes-or-no check that pairs a host project with a module project.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import org.eclipse.core.resources.IProject;

interface Validator {
	boolean validated(IProject tizenProject, IProject wasmModuleProject);
}
