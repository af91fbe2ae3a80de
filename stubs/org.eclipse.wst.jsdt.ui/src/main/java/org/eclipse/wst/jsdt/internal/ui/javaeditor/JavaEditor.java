/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import java.util.ListResourceBundle;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.text.java.JavaCompletionProcessor;

/**
 * A JavaScript editor: content assist from the registered proposal computers, hyperlink
 * detectors of target org.eclipse.wst.jsdt.ui.javaCode, and a reconciler that hands its tree to
 * the {@link ASTProvider}.
 */
public class JavaEditor extends AbstractDecoratedTextEditor {

	public static final String HYPERLINK_TARGET = "org.eclipse.wst.jsdt.ui.javaCode"; //$NON-NLS-1$

	private static final ResourceBundle ACTIONS = new ListResourceBundle() {
		@Override
		protected Object[][] getContents() {
			return new Object[][] { { "ContentAssistProposal.label", "Content Assist" } }; //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setSourceViewerConfiguration(new JavaSourceViewerConfiguration());
	}

	@Override
	protected void createActions() {
		super.createActions();
		ContentAssistAction action = new ContentAssistAction(ACTIONS, "ContentAssistProposal.", this); //$NON-NLS-1$
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", action); //$NON-NLS-1$
		markAsStateDependentAction("ContentAssistProposal", true); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		JavaScriptPlugin.getDefault().getASTProvider().dispose(EditorUtility.getEditorInputJavaElement(this, false));
		super.dispose();
	}

	private class JavaSourceViewerConfiguration extends TextSourceViewerConfiguration {

		JavaSourceViewerConfiguration() {
			super(EditorsUI.getPreferenceStore());
		}

		@Override
		public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
			ContentAssistant assistant = new ContentAssistant();
			assistant.setContentAssistProcessor(new JavaCompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
			assistant.enableAutoActivation(true);
			assistant.setAutoActivationDelay(200);
			assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
			return assistant;
		}

		@Override
		protected Map<String, IAdaptable> getHyperlinkDetectorTargets(ISourceViewer sourceViewer) {
			Map<String, IAdaptable> targets = super.getHyperlinkDetectorTargets(sourceViewer);
			targets.put(HYPERLINK_TARGET, JavaEditor.this);
			return targets;
		}

		@Override
		public IReconciler getReconciler(ISourceViewer sourceViewer) {
			MonoReconciler reconciler = new MonoReconciler(new ReconcilingStrategy(), false);
			reconciler.setDelay(300);
			return reconciler;
		}
	}

	/** Parses the document and shares the tree. */
	private class ReconcilingStrategy implements IReconcilingStrategy {

		private IDocument document;

		public void setDocument(IDocument document) {
			this.document = document;
			reconcile();
		}

		public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
			reconcile();
		}

		public void reconcile(IRegion partition) {
			reconcile();
		}

		private void reconcile() {
			IJavaScriptElement element = EditorUtility.getEditorInputJavaElement(JavaEditor.this, false);
			if (document == null || element == null) {
				return;
			}
			ASTParser parser = ASTParser.newParser(AST.JLS3);
			parser.setSource(document.get().toCharArray());
			JavaScriptPlugin.getDefault().getASTProvider().reconciled(element, (JavaScriptUnit) parser.createAST(null));
		}
	}
}
