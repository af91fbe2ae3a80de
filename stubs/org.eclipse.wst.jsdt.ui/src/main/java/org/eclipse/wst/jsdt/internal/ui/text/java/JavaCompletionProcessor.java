/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.text.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer;

/**
 * Asks every computer registered at org.eclipse.wst.jsdt.ui.javaCompletionProposalComputer.
 */
public class JavaCompletionProcessor implements IContentAssistProcessor {

	public static final String EXTENSION_POINT = "javaCompletionProposalComputer"; //$NON-NLS-1$

	private String errorMessage;

	private static List<IJavaCompletionProposalComputer> createComputers() {
		List<IJavaCompletionProposalComputer> computers = new ArrayList<IJavaCompletionProposalComputer>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(JavaScriptPlugin.PLUGIN_ID, EXTENSION_POINT)) {
			try {
				computers.add((IJavaCompletionProposalComputer) element.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (CoreException e) {
				JavaScriptPlugin.getDefault().getLog().log(e.getStatus());
			}
		}
		return computers;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		errorMessage = null;
		ContentAssistInvocationContext context = new ContentAssistInvocationContext(viewer, offset);
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// This stub creates the computers anew from the extension registry on each request, with
		// no proposal categories or caching such as JSDT's computer registry keeps.
		for (IJavaCompletionProposalComputer computer : createComputers()) {
			computer.sessionStarted();
			for (Object proposal : computer.computeCompletionProposals(context, new NullProgressMonitor())) {
				proposals.add((ICompletionProposal) proposal);
			}
			if (errorMessage == null) {
				errorMessage = computer.getErrorMessage();
			}
			computer.sessionEnded();
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * This stub returns fixed characters, whereas JSDT takes its auto-activation characters from
	 * the content assist preferences.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '"', '\'' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
