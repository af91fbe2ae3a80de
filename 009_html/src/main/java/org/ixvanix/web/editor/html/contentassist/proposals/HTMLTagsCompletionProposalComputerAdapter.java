/*
 * Turns the XML completion proposal computer into an empty base: every proposal hook it overrides
 * adds nothing to the request, from tag and attribute names to entities and document-start
 * proposals. The session start and end callbacks also do nothing. A subclass overrides only the
 * hooks for the kinds of proposal it wants. Any request that reaches a hook the subclass has left
 * alone yields no proposals from it.
 */
package org.ixvanix.web.editor.html.contentassist.proposals;

import java.util.Properties;
import java.util.Vector;

import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.ui.internal.contentassist.AbstractXMLCompletionProposalComputer;
import org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest;

/**
 * A markup completion proposal computer that proposes nothing; subclasses override the kinds of
 * proposals they make.
 */
@SuppressWarnings("restriction")
public class HTMLTagsCompletionProposalComputerAdapter extends AbstractXMLCompletionProposalComputer {

    @Override
    protected void addAttributeNameProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addAttributeValueProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addCommentProposal(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addEmptyDocumentProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addEndTagNameProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addEndTagProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    /**
     * There are two entity overloads, and both are empty, so entity proposals stay off whichever
     * one is called.
     */
    @Override
    protected void addEntityProposals(ContentAssistRequest request, ITextRegion completionRegion, IDOMNode treeNode,
            CompletionProposalInvocationContext context) {
    }

    /**
     * The raw Vector and Properties parameters follow the inherited signature, which is why
     * rawtypes is suppressed.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void addEntityProposals(Vector proposals, Properties map, String key, int nodeOffset,
            IStructuredDocumentRegion sdRegion, ITextRegion completionRegion, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addPCDATAProposal(String nodeName, ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addStartDocumentProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addTagCloseProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addTagInsertionProposals(ContentAssistRequest request, int childPosition, CompletionProposalInvocationContext context) {
    }

    @Override
    protected void addTagNameProposals(ContentAssistRequest request, int childPosition, CompletionProposalInvocationContext context) {
    }

    /**
     * The class has no fields, so the empty session hooks have no state to set up or clear.
     */
    @Override
    public void sessionStarted() {
    }

    @Override
    public void sessionEnded() {
    }
}
