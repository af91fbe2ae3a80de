/*
 * Watches a JS log console's document and turns "(file:line)" at the end of a log line into a
 * hyperlink. Clicking the link opens that file at that line. Links are made only after setProject
 * has been called, and only for files that exist in that project. For each change, every line the
 * inserted text touches is scanned.
 */
package org.ixvanix.web.zimlaunch.util.jsconsole;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.ide.IDE;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links the "(source:line)" part of JS log lines to that line of the project's file.
 */
public class JsLogDocumentListener implements IDocumentListener {
	private static final Logger logger = LoggerFactory.getLogger(JsLogDocumentListener.class);
	/**
	 * Matches a line ending like "(js/app.js:42)", with the path in group 1 and the line in group
	 * 2; the path may not contain '(', ')' or ':'.
	 */
	private static final Pattern SOURCE = Pattern.compile("\\(([^():]+):(\\d+)\\)\\s*$");
	private final ConsoleManager2 consoleManager;
	/**
	 * Null until setProject is called, and while it is null no links are made.
	 */
	private IProject project;

	public JsLogDocumentListener(ConsoleManager2 consoleManager) {
		this.consoleManager = consoleManager;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	@Override
	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	@Override
	public void documentChanged(DocumentEvent event) {
		// Deletions and clears carry empty text, so they add no links.
		if (project == null || event.getText() == null || event.getText().isEmpty()) {
			return;
		}
		IDocument doc = event.getDocument();
		try {
			// Lines are found from the offset in the changed document, so inserted text is located
			// after the change.
			int first = doc.getLineOfOffset(event.getOffset());
			// When the text ends with a line break, the last line is the one that follows; it is
			// scanned too and simply has no match.
			int last = doc.getLineOfOffset(event.getOffset() + event.getText().length());
			for (int i = first; i <= last; i++) {
				int offset = doc.getLineOffset(i);
				// The line text includes its line break, which the "\\s*" before the end anchor
				// absorbs.
				Matcher m = SOURCE.matcher(doc.get(offset, doc.getLineLength(i)));
				if (m.find()) {
					IFile file = project.getFile(m.group(1));
					// A path that does not exist in the project gets no link, so paths from other
					// origins are left as plain text.
					if (file.exists()) {
						((TextConsole) consoleManager.getConsole()).addHyperlink(
								new SourceLink(file, Integer.parseInt(m.group(2))), offset + m.start(1),
								m.end(2) - m.start(1));
					}
				}
			}
		} catch (BadLocationException e) {
			// A bad offset ends the scan of this change; lines not yet scanned get no link.
			logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * A link to one line of one file; hovering does nothing.
	 */
	private static class SourceLink implements IHyperlink {
		private final IFile file;
		private final int line;

		SourceLink(IFile file, int line) {
			this.file = file;
			this.line = line;
		}

		@Override
		public void linkEntered() {
		}

		@Override
		public void linkExited() {
		}

		@Override
		public void linkActivated() {
			try {
				// The temporary text marker carries the line number, so openEditor scrolls to that
				// line.
				IMarker marker = file.createMarker(IMarker.TEXT);
				marker.setAttribute(IMarker.LINE_NUMBER, line);
				IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), marker);
				// Deleted right after opening, so the file keeps no extra markers.
				marker.delete();
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
