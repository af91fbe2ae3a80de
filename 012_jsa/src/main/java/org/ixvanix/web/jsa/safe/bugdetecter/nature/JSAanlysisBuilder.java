/*
 * Eclipse incremental project builder whose only work is in its clean step, which removes what
 * ProblemsReporter has recorded for this builder's project; build does nothing and returns null,
 * so no other projects are requested for change tracking.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.nature;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.web.jsa.safe.bugdetecter.core.ProblemsReporter;

@SuppressWarnings("unused")
public class JSAanlysisBuilder extends IncrementalProjectBuilder {

	public static final String JSA_BUILDER = "org.ixvanix.web.jsa.JSAnalysisBuilder";
	/**
	 * Any build kind, full or incremental, ends here at once, with no analysis run.
	 */
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {return null;}
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		ProblemsReporter.clear(project);
	}

}
