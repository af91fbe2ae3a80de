/*
 * Connects the web-file reference rewrite to move refactorings of single files. initialize accepts
 * only an IFile whose lowercased extension is html, htm, js, css or a listed image type, and
 * stores it. checkConditions then stores the move destination, and createChange builds a
 * WebFileMoveChange from both, so it depends on that call order.
 */
package org.ixvanix.web.editor.html.refactoring;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;

public class WebFileMoveParticipant extends MoveParticipant implements
		WebFileRefactoringConstants {

	private IFile srcFile = null;
	private IContainer target = null;

	@Override
	protected boolean initialize(Object element) {

		if (element instanceof IFile) {
			String extension = ((IFile) element).getFileExtension();
			// Files with no extension, or a blank one, get no participant.
			if (extension == null || extension.trim().equals("")) {
				return false;
			}
			extension = extension.toLowerCase();
			FileExtension fileExtension = FileExtension
					.getFileExtension(extension);
			
			// Extensions missing from the lookup fall back to the image list. Example: "PNG" is
			// lowercased to png and becomes IMAGE, while txt stays UNKNOWN and is rejected.
			if (fileExtension == null) {
				fileExtension = FileExtension.UNKNOWN;
				
				boolean isImage = fileExtension.isImage(extension);
				if (isImage) {
					fileExtension = FileExtension.IMAGE;
				}
			}

			switch (fileExtension) {
			case HTML:
			case HTM:
			case JS:
			case CSS:
			case IMAGE:

				srcFile = (IFile) element;
				break;
			case UNKNOWN:
			default:
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

	public String getName() {
		return FILE_MOVE_REFACTORING;
	}

	public RefactoringStatus checkConditions(IProgressMonitor pm,
			CheckConditionsContext context)
			throws OperationCanceledException {
		// The cast requires the destination to be a container. Returning null reports no problems.
		target = (IContainer) getArguments().getDestination();
		return null;
	}

	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {

		return new WebFileMoveChange(srcFile, target);
	}

}
