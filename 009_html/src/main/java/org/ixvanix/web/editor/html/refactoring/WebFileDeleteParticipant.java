/*
 * Lets a delete refactoring of a web resource file take part. initialize accepts only an IFile
 * whose extension maps to HTML, HTM, JS, CSS or an image type, and records its full path and name.
 * createChange then passes those values to a new WebFileDeleteChange.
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
import org.eclipse.ltk.core.refactoring.participants.DeleteParticipant;

public class WebFileDeleteParticipant extends DeleteParticipant implements WebFileRefactoringConstants {
	private IFile srcFile = null;
	private String fileName = null;
	private IPath resourcePath = null;
	
	@Override
	protected boolean initialize(Object element) {
		if (element instanceof IFile) {
			srcFile = (IFile)element;
			
			String extension = srcFile.getFileExtension();
			// A file with no extension, or with only blank space, is declined.
			if (extension != null && !extension.trim().equals("")) {
				extension = extension.toLowerCase();
				FileExtension fileExtension = FileExtension.getFileExtension(extension);
				
				// An extension FileExtension cannot map still qualifies if isImage accepts it;
				// otherwise it stays UNKNOWN and the participant declines below.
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
					srcFile = (IFile)element;
					resourcePath = ((IFile)element).getFullPath();
					fileName = srcFile.getName();
					return true;
				case UNKNOWN:
					return false;
				default:
					return false;
				}
			}
			
		}
		// Elements that are not files, such as folders, are declined.
		return false;
	}
	
	@Override
	public String getName() {
		return "tizen-web-file-delete-refactoring";
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		return null;
	}
	
	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		return new WebFileDeleteChange(resourcePath, srcFile, fileName, true);
	}

}
