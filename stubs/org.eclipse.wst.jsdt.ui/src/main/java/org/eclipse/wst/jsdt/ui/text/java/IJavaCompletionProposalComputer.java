/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.ui.text.java;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/** A computer registered at org.eclipse.wst.jsdt.ui.javaCompletionProposalComputer. */
public interface IJavaCompletionProposalComputer {

	void sessionStarted();

	List computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor);

	List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor);

	String getErrorMessage();

	void sessionEnded();
}
