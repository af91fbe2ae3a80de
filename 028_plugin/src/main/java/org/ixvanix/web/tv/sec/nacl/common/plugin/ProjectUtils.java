/*
 * Workspace helpers for the NaCl plug-ins: find a project by name, from the current selection or
 * from the active editor; test a project for the PNaCl nature or for the web project files; toggle
 * a nature; and append project references. Every change to a project goes through getDescription,
 * an edit of that description, then setDescription, because edits take effect only once the
 * description is set back. getCurrentProject() asks the selection first and asks the active editor
 * only when the selection gives no project.
 */
package org.ixvanix.web.tv.sec.nacl.common.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class ProjectUtils {

    /**
     * The host SDK's files of a TV web project, both at the project root.
     */
    private static final String[] WEB_PROJECT_FILES = { ".tproject", "config.xml" };

    /**
     * Called only before a nature is added, never on removal. Returning false cancels the addition
     * and leaves the project unchanged.
     */
    public interface ActionOnProject
    {
        boolean doAction(IProject project);
    }

    /**
     * Delegates to toggleNature with TizenProjectPNaClNature.NATURE_ID.
     */
    public static void toggleTizenProjectNaClNature(IProject project, ActionOnProject action) throws CoreException {
        toggleNature(project, action, TizenProjectPNaClNature.NATURE_ID);
    }

    /**
     * Removes natureId when it is present and adds it otherwise. For example, natures {A, X} with
     * natureId X become {A}, while natures {A} become {A, X} once the action agrees.
     */
    public static void toggleNature(IProject project, ActionOnProject action, String natureId) throws CoreException {
        IProjectDescription description = project.getDescription();
        String natures[] = description.getNatureIds();
        ArrayList<String> tempNatures = new ArrayList<>(Arrays.asList(natures));

        if (tempNatures.contains(natureId)) {
            // remove(Object) drops only the first occurrence of the id.
            tempNatures.remove(natureId);
        } else {
            // A null action means the nature is added without asking.
            if (action != null) {
                if (!action.doAction(project)) {
                    return;
                }
            }
            tempNatures.add(natureId);
        }

        description.setNatureIds(tempNatures.toArray(new String[] {}));
        // The new nature list is stored only here; the null monitor means no progress is reported.
        project.setDescription(description, null);
    }

    /**
     * Scans the workspace projects in order and returns the first exact name match, or null.
     * Objects.equals keeps a null projectName from throwing.
     */
    public static IProject getProjectByName(String projectName) {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (IProject project : projects) {
            if (Objects.equals(project.getName(), projectName)) {
                return project;
            }
        }
        return null;
    }

    public static boolean isNaClProject(IProject project) {
        boolean isNaClProject = false;
        try {
            // hasNature throws CoreException for a closed or missing project; this method prints
            // the exception and answers false.
            isNaClProject = project.hasNature(PNaClProjectNature.NATURE_ID);
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return isNaClProject;
    }

    /**
     * An open project holding the host SDK's project file and the widget's config.xml.
     */
    public static boolean isWebTvTizenProject(IProject project) {
        // A null or closed project counts as not a web project before any file is checked.
        if (project == null || !project.isOpen()) {
            return false;
        }
        for (String fileName : WEB_PROJECT_FILES) {
            // Both files must exist; a single missing file gives false.
            if (!project.getFile(fileName).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null when there is no active window. A page is needed only for the editor fallback, and a
     * missing page also gives null.
     */
    public static IProject getCurrentProject() {
        IProject project = null;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) {
            return null;
        }
        ISelection selection = window.getSelectionService().getSelection();
        project = getCurrentProject(selection);

        if (project == null) {
            IWorkbenchPage page = window.getActivePage();
            if (page == null) {
                return null;
            }
            IEditorPart editor = page.getActiveEditor();
            project = getCurrentProject(editor);
        }

        return project;
    }

    public static IProject getCurrentProject(IEditorPart editor) {
        if (editor == null) {
            return null;
        }
        IProject project = null;
        IEditorInput input = editor.getEditorInput();

        // Only file-backed editor inputs lead to a project; any other input gives null.
        if (input instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput) input).getFile();
            if (file != null) {
                project = file.getProject();
            }
        }
        return project;
    }

    public static IProject getCurrentProject(ISelection selection) {
        IProject project = null;
        if (selection instanceof IStructuredSelection) {
            // Only the first selected element is looked at; the rest of a multi-selection is
            // ignored.
            Object firstElement = ((IStructuredSelection) selection).getFirstElement();
            if (firstElement instanceof IAdaptable) {
                // The element reaches a project only if it adapts to IResource; otherwise the
                // result stays null.
                IResource resource = (IResource) ((IAdaptable) firstElement).getAdapter(IResource.class);
                if (resource != null) {
                    project = resource.getProject();
                }
            }
        }
        return project;
    }

    /**
     * The open workspace projects with the PNaCl nature.
     */
    public static IProject[] listNaclProjects() {
        ArrayList<IProject> naclProjects = new ArrayList<>();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // isOpen is checked first, so closed projects are skipped before hasNature is called.
            if (project.isOpen() && isNaClProject(project)) {
                naclProjects.add(project);
            }
        }
        return naclProjects.toArray(new IProject[0]);
    }

    /**
     * Associates referenced projects list with the given project.
     *
     * @param project
     *            A project which references other projects.
     * @param referencedProjects
     *            An array of projects referenced by <code>project</code> parameter.
     * @param monitor
     *            A progress monitor for operation.
     */
    public static void addReferencedProjects(IProject project, IProject[] referencedProjects, IProgressMonitor monitor) {
        try {
            IProjectDescription descr = project.getDescription();
            IProject[] oldReferences = descr.getReferencedProjects();
            // The new references are appended after the existing ones, so old [A, B] plus [C]
            // gives [A, B, C]. Duplicates are not filtered.
            IProject[] newReferences = Arrays.copyOf(oldReferences, oldReferences.length + referencedProjects.length);
            System.arraycopy(referencedProjects, 0, newReferences, oldReferences.length, referencedProjects.length);
            descr.setReferencedProjects(newReferences);
            project.setDescription(descr, monitor);
        } catch (CoreException e) {
            // The CoreException is rethrown unchecked, so callers get no boolean or null result on
            // failure.
            throw new IllegalStateException(e);
        }
    }

    public static boolean existsProject(String projectName) {
        // True for any project with that name, open or closed.
        if (getProjectByName(projectName) != null) {
            return true;
        }
        return false;
    }
}
