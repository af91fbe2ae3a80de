/*
 * Hooks web file renames into Eclipse's rename refactoring. initialize() accepts only files whose
 * extension is HTML, HTM, JS, CSS or an image type, and records their path and current name.
 * checkConditions() takes the new name from the refactoring arguments, and createChange() hands
 * all four values to WebFileRenameChange. The new name is set only in checkConditions(), so
 * createChange() relies on it having run first.
 */
package org.ixvanix.web.editor.html.refactoring;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

@SuppressWarnings("restriction")
public class WebFileRenameParticipant extends RenameParticipant implements
		WebFileRefactoringConstants {

	private String oldName = null;
	private String newName = null;
	private IPath resourcePath = null;
	private IFile srcFile = null;

	@Override
	protected boolean initialize(Object element) {
		if (element instanceof IFile) {
			String extension = ((IFile) element).getFileExtension();

			// Files with no extension, or only whitespace as one, are not joined.
			if (extension == null || extension.trim().equals("")) {
				return false;
			}

			extension = extension.toLowerCase();

			FileExtension fileExtension = FileExtension
					.getFileExtension(extension);

			// Extensions not in FileExtension are tested as images through isImage; anything else
			// stays UNKNOWN and is refused by the switch.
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
				break;
			default:
				return false;
			}

			srcFile = (IFile) element;
			resourcePath = srcFile.getFullPath();
			oldName = srcFile.getName();

			return true;
		}

		return false;
	}

	@Override
	public String getName() {
		return "tizen-web-file-rename-refactoring"; //$NON-NLS-1$
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws OperationCanceledException {
		// The new name is known only once the refactoring arguments are filled in, so it is read
		// here rather than in initialize().
		newName = getArguments().getNewName();
		return null;
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		return new WebFileRenameChange(resourcePath, srcFile, oldName, newName);
	}
}
