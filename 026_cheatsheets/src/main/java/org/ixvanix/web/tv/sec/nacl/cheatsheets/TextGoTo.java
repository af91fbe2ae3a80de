/*
 * Runs as a cheat-sheet action that opens a file of the current project and selects the n-th
 * occurrence of a given text. run reads the file name, the text and an optional occurrence number
 * from params. It loads the whole file through loadFileContents and finds the occurrence with
 * repeated indexOf calls. It then opens the file in an editor and selects the match.
 */
package org.ixvanix.web.tv.sec.nacl.cheatsheets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class TextGoTo extends Action implements ICheatSheetAction {

	@Override
	public void run(String[] params, ICheatSheetManager manager) {
		if (params != null) {
			if (params[TextParams.FILE_NAME.ordinal()] != null) {
				String fileName = params[TextParams.FILE_NAME.ordinal()];
				if (params[TextParams.TEXT.ordinal()] != null) {
					String text = params[TextParams.TEXT.ordinal()];
					// Occurrence 0 (the default) and 1 both select the first match. A value that
					// is not a number makes parseInt throw before any file is read.
					int occurrenceNumber = 0;
					if (params[TextParams.OCCURRENCE.ordinal()] != null) {
						occurrenceNumber = Integer.parseInt(params[TextParams.OCCURRENCE.ordinal()]);
					}
					IProject project = ProjectUtils.getCurrentProject();
					if (project != null) {
						IPath path = new Path(fileName);
						// The file name is resolved relative to the current project.
						IFile file = project.getFile(path);
						String fileContents = loadFileContents(file);
						// An empty file, or a read failure that produced no bytes, gives an empty
						// string, and nothing is opened.
						if (!fileContents.isEmpty()) {
							try {
								int index = fileContents.indexOf(text);
								// Each pass searches from one past the previous hit, so
								// overlapping matches count. For example, with "aaa", text "aa"
								// and occurrence 2, the search finds 0 and then 1.
								while (occurrenceNumber > 1) {
									index = fileContents.indexOf(text, index + 1);
									occurrenceNumber--;
									if (index == -1) {
										throw new RuntimeException("Requested text occurrence not found");
									}
								}
								// This covers the first occurrence being absent. These
								// RuntimeExceptions are not caught by the PartInitException
								// handler, so they reach the caller.
								if (index == -1) {
									throw new RuntimeException("Requested text occurrence not found");
								}

								IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
								IEditorPart part = IDE.openEditor(page, file);
								AbstractTextEditor editor = (AbstractTextEditor) part;
								editor.selectAndReveal(index, text.length());
							} catch (PartInitException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the stream in chunks of up to 1024 bytes, always into the start of the buffer, until
	 * read returns 0 or -1. The bytes are decoded with the platform default charset. On an
	 * IOException or CoreException, whatever was read so far is returned, which may be empty.
	 */
	public String loadFileContents(IFile file) {
		byte[] buffer = new byte[1024];
		int chunkSize = 0;
		int offset = 0;
		StringBuilder builder = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream inStream = file.getContents();) {
			while ((chunkSize = inStream.read(buffer, offset, buffer.length)) > 0) {
				bytes.write(buffer, 0, chunkSize);
			}
		} catch (IOException | CoreException e) {
			e.printStackTrace();
		}

		builder.append(bytes.toString());
		String result = builder.toString();
		return result;
	}
}
