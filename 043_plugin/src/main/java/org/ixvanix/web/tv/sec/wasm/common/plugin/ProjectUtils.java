package org.ixvanix.web.tv.sec.wasm.common.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.tv.sec.wasm.common.GeneralTools;
import org.ixvanix.web.tv.sec.wasm.common.SystemInfo;

public abstract class ProjectUtils {
    /**
     * The callback interface type for doing additional actions on the project.
     */
    public interface ActionOnProject
    {
        boolean doAction(IProject project);
    }


    /**
     * This is an environment variable name for path to the Emscripten config file (.emscripten).
     */
    public static final String EM_CONFIG_VARIABLE_NAME = "EM_CONFIG";

    public static final String EM_CACHE_VARIABLE_NAME = "EM_CACHE";

    public static final String PATH_ENV_NAME = "PATH";

    /**
     * Computed once when the class loads. Off Windows, or when the msys2 folder is missing, this
     * is an empty path and adds no real directory to PATH.
     */
    public static final String TOOLS_PATH = getToolsPath().toString();

    public static boolean isWasmProject(IProject project) {
        boolean isWasmProject = false;
        try {
            // This literal equals WasmProjectNature.NATURE_ID and must be kept in step with it. A
            // CoreException here is logged and treated as "not a Wasm project".
            isWasmProject = project.hasNature("org.ixvanix.web.tv.sec.wasm.common.plugin.WasmProjectNature");
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return isWasmProject;
    }

    public static IProject getTizenProject(IProject WasmProject) {
        if (WasmProject != null) {
            // Natures can only be queried on an open project, so a closed one is treated as having
            // no owning Tizen project.
            if (!WasmProject.isOpen())
                return null;
            if (isWasmProject(WasmProject)) { 
                IProject[] projects = WasmProject.getReferencingProjects();
                for (IProject project : projects) {
                    // Of the Tizen web projects that reference this Wasm project, the first one
                    // whose folder holds the Wasm project's folder is returned.
                    if (isWebTvTizenProject(project) &&  isWasmModuleInsideProject(WasmProject, project)) {
                        return project; 
                    } 
                }  
            } 
        }
        return null;
    }

    private static boolean isWasmModuleInsideProject(IProject WasmProject, IProject project) {
        String wasmProjectPath = getProjectBasePath(WasmProject);
        String projectFullPath = getProjectBasePath(project);
        // The project's folder must be a whole-segment prefix of the Wasm project's folder, so
        // "/ws/app2/module" is not inside "/ws/app".
        return (wasmProjectPath + File.separator).startsWith(projectFullPath + File.separator);
    }
    

    /**
     * The action runs only when the nature is being added, not when it is removed.
     */
    public static void toggleTizenProjectWasmNature(IProject project, ActionOnProject action) throws CoreException {
        toggleNature(project, action, TizenProjectWasmNature.NATURE_ID);
    }

    public static void saveContentToFile(String filePath, String content) {
        GeneralTools.saveContentToFile(filePath, content);
    }

    /**
     * Rebuilds build environment for the Emscripten build. The function contributes Emscripten paths (wasm-tools and
     * Emscripten Cache path) to the current configuration build's environments.
     *
     * @param configDescription
     *            A configuration that is modified with the corresponding changes to the build environment.
     * @param emConfigPath
     *            A path to the Emscripten config file (.emscripten).
     * @param emCachePath
     *            A path to the Emscripten Cache directory.
     * @throws CoreException
     *             In case of malformed Emscripten config file.
     */
    public static void resetEmscriptenConfig(ICConfigurationDescription configDescription, String emConfigPath,
            String emCachePath) throws CoreException {

        if (configDescription == null) {
            return;
        }

        // Every required argument that is missing returns quietly without touching the build
        // environment.
        if (emConfigPath == null || emConfigPath.isEmpty()) {
            // Null or empty Emscripten config path is also not allowed
            return;
        }

        if (emCachePath == null || emCachePath.isEmpty()) {
            return;
        }

        IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager()
            .getContributedEnvironment();
        if (environment == null) {
            return;
        }

        /*
         * Compose new value for %PATH% variable: <wasm-tools bin path> + <em-config value under PATH section>
         */
        String emscriptenPathContributions = GeneralTools
                .composePath(GeneralTools.getPathContributionsSet(emConfigPath));
        // The exception is thrown before any variable is written, so a bad config leaves the
        // environment as it was.
        if (emscriptenPathContributions == null) {
            // Something went wrong. Emscripten config file might be corrupted or have zero length
            throw new CoreException(new Status(IStatus.ERROR, ProjectUtils.class.getPackage().getName(),
                    Messages.FailedToReadEmscriptenConfig + emConfigPath));
        }

        // We need EM_CONFIG build variable in the build environment
        environment.addVariable(EM_CONFIG_VARIABLE_NAME, emConfigPath,
                IEnvironmentVariable.ENVVAR_REPLACE, null, configDescription);

        // We need EM_CACHE build variable in the build environment
        environment.addVariable(EM_CACHE_VARIABLE_NAME, emCachePath,
                IEnvironmentVariable.ENVVAR_REPLACE, null, configDescription);

        // The new PATH is the tools path followed by the config's PATH entries, and it is
        // prepended to the inherited PATH.
        String pathContribution = GeneralTools.composePath(TOOLS_PATH, emscriptenPathContributions);
        IEnvironmentVariable pathVar = new EnvironmentVariable(PATH_ENV_NAME,
                pathContribution, IEnvironmentVariable.ENVVAR_PREPEND, File.pathSeparator);
        // The old contributed PATH is removed first, so repeated resets replace the contribution
        // instead of stacking another prefix.
        environment.removeVariable(PATH_ENV_NAME, configDescription);
        environment.addVariable(pathVar, configDescription);
    }

    /**
     * Rebuilds build environment for the Emscripten build. The function adds wasm-tools path to the existing list. It
     * actually rebuilds the %PATH% path based on Emscripten config file.
     *
     * @param project
     *            A project for which the build variables should be changed.
     * @param configuration
     *            A build configuration for which the build variables should be changed.
     * @param emConfigPath
     *            Full path of the Emscripten config file (.emscripten).
     * @param emCachePath
     *            Full path of Emscripten cache directory.
     * @throws CoreException
     *             If the Emscripten config file is not readable.
     */
    public static void resetEmscriptenConfig(IProject project, IConfiguration configuration, String emConfigPath,
            String emCachePath) throws CoreException {
        // The description is writable, and nothing in it is kept until setProjectDescription runs
        // below.
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, true);
        if (description == null) {
            System.err.println("Failed to get project description for project " + project.getName());
            return;
        }

        // An unknown configuration id gives null here, and the call below then changes nothing.
        ICConfigurationDescription config = description.getConfigurationById(configuration.getId());

        // A malformed config throws out of this method before the description is saved. Only save
        // failures are just logged.
        resetEmscriptenConfig(config, emConfigPath, emCachePath);

        try {
            CoreModel.getDefault().setProjectDescription(project, description);
        } catch (CoreException e) {
            System.err.println("Failed to reset build environment from Emscripten config file: " + emConfigPath);
            e.printStackTrace();
        }
    }

    /**
     * Only on Windows does this look for msys2/usr/bin under the Tizen tools install. It returns
     * that folder only if it exists.
     */
    public static File getToolsPath() {
        if (SystemInfo.isWindowsOs()) {
            File msys2path = Paths.get(InstallPathConfig.getToolsPath(), "msys2", "usr", "bin").toFile();
            if (msys2path.exists()) {
                return msys2path;
            }
        }
        return new File("");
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
            // New references are appended after the existing ones in their given order. For
            // example, 2 old and 1 new give an array of 3.
            IProject[] newReferences = Arrays.copyOf(oldReferences, oldReferences.length + referencedProjects.length);
            System.arraycopy(referencedProjects, 0, newReferences, oldReferences.length, referencedProjects.length);
            descr.setReferencedProjects(newReferences);
            project.setDescription(descr, monitor);
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean existsProject(String projectName) {
        if (getProjectByName(projectName) != null) {
            return true;
        }
        return false;
    }

    /**
     * The current selection is tried first, and the active editor's file is the fallback. Null is
     * returned when there is no window or page.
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
            Object firstElement = ((IStructuredSelection) selection).getFirstElement();
            if (firstElement instanceof IAdaptable) {
                // Elements that do not adapt to a resource give null and yield no project.
                IResource resource = (IResource) ((IAdaptable) firstElement).getAdapter(IResource.class);
                if (resource != null) {
                    project = resource.getProject();
                }
            }
        }
        return project;
    }

    public static IProject getProjectByName(String projectName) {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (IProject project : projects) {
            // The name must match exactly, so the comparison is case-sensitive.
            if (Objects.equals(project.getName(), projectName)) {
                return project;
            }
        }
        return null;
    }
    
    public static boolean isWebTvTizenProject(IProject project) {
        ITizenProject tizenProject = ProjectUtil.getTizenProject(project);
        if(tizenProject == null) {
            return false;
        }
        if(tizenProject.getTizenProjectType() == TizenProjectType.TIZEN_WEB_APPLICATION) {
            return true;
        }
        return false;
    }
    
    /**
     * The nature is removed if present and added otherwise. Returning false from the action
     * cancels the add, and the description is then left unchanged.
     */
    public static void toggleNature(IProject project, ActionOnProject action, String natureId) throws CoreException {
        IProjectDescription description = project.getDescription();
        String natures[] = description.getNatureIds();
        ArrayList<String> tempNatures = new ArrayList<>(Arrays.asList(natures));

        if (tempNatures.contains(natureId)) {
            tempNatures.remove(natureId);
        } else {
            if (action != null) {
                if (!action.doAction(project)) {
                    return;
                }
            }
            tempNatures.add(natureId);
        }

        description.setNatureIds(tempNatures.toArray(new String[] {}));
        project.setDescription(description, null);
    }
    
    public static String getProjectBasePath(IProject project) {
        return project.getLocation().toOSString();
    }
    
    /**
     * Returns null when the file cannot be read, so callers must check for null.
     */
    public static Document parseFile(File file) {
        Document moduleDoc = null;
        try {
            moduleDoc = Jsoup.parse(file, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return moduleDoc;
    }
}
