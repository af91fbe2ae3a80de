/*
 * Creates a web project from the wizard's selected template inside a background workspace job.
 * preCreateProject must run before createProjectJob: it captures the template, project name,
 * wizard and working sets, and builds the ordered operation list that the job walks. The job
 * downloads sample content, runs each operation, creates and initializes the configuration, adds
 * the project to working sets, and runs the optional external-device step. Cancellation or an
 * exception deletes the partial project. The finally block always removes the local sample, and
 * only a run that finishes opens the perspective and config file.
 */
package org.ixvanix.web.project.wizard.ui;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.wizards.online.ITizenWizardFileService;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.ui.wizards.project.ITizenProjectCreator;
import org.ixvanix.common.ui.wizards.project.TizenProjectWizardThread;
import org.ixvanix.common.ui.wizards.project.pages.TizenNewWizardSelectionPage;
import org.ixvanix.common.ui.wizards.project.template.IToolChainExtension;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;
import org.ixvanix.common.ui.wizards.project.template.pages.ProjectPropertyPage;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.extension.ITemplateContributor;
import org.ixvanix.web.project.wizard.extension.WebProjectCreator;
import org.ixvanix.web.project.wizard.model.ExtensionTemplateLoader;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibrariesPool;
import org.ixvanix.web.project.wizard.operation.ContentAssistOperation;
import org.ixvanix.web.project.wizard.operation.DefaultNatureOperation;
import org.ixvanix.web.project.wizard.operation.IProjectTemplateOperation;
import org.ixvanix.web.project.wizard.operation.LibraryCopyOperation;
import org.ixvanix.web.project.wizard.operation.OptionProcessOperation;
import org.ixvanix.web.project.wizard.operation.ProjectCreateOperation;
import org.ixvanix.web.project.wizard.operation.TemplateCopyOperation;
import org.ixvanix.web.project.wizard.operation.TizenProjectDescriptOperation;

public class TizenWebProjectCreator implements ITizenProjectCreator {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());
    private ProjectTemplate webTemplate;
    private String createProjectName;
    private TizenNewTemplateProjectWizard projectWizard;
    private IWorkingSet[] workingSets;
    private Collection<IProjectTemplateOperation> operations;
    /**
     * Fetches the template's sample content before the operations run and deletes the local copy
     * in the job's finally block.
     */
    private ITizenWizardFileService metaFileService = new TizenWizardFileServiceImpl();
    /**
     * This perspective, activeConfigFileName and isOpenConfigFile are passed together to
     * TizenProjectWizardThread once the job completes.
     */
    private String finalPerspectiveId = "org.ixvanix.web.ui.perspective.WebWidget";
    private String activeConfigFileName = "config.xml";
    private boolean isOpenConfigFile = true;
    /**
     * Filled by the external-device model's performFinish. It maps each generated file to whether
     * it should be opened in an editor.
     */
    private Map<IFile,Boolean> generatedFileMap;
    
    /**
     * @see org.ixvanix.common.ui.wizards.project.ITizenProjectCreator#preCreateProject(org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard)
     */
    @Override
    public void preCreateProject(TizenNewTemplateProjectWizard tizenNewProjectWizard) {
        // Starts a user-log timer that is ended only in the job's finally block when the run was
        // not canceled or failed.
        UserLogger.start("web.wizard", "web.wizard.finish");

        this.webTemplate = (ProjectTemplate) tizenNewProjectWizard.getSelectedTemplate();
        this.createProjectName = tizenNewProjectWizard.getProjectPropertyPage().getProjectName();
        this.projectWizard = tizenNewProjectWizard;
        this.workingSets = tizenNewProjectWizard.getProjectPropertyPage().getSelectedWorkingSets();
        // Must come after projectWizard is assigned, because createOperationList reads the
        // wizard's property page.
        this.operations = createOperationList();
    }

    /**
     * @see org.ixvanix.common.ui.wizards.project.ITizenProjectCreator#createProjectJob()
     */
    @Override
    public WorkspaceJob createProjectJob() {
        WorkspaceJob job = new WorkspaceJob("Creating web project") {
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                // The handle is obtained whether or not the project exists yet; deleteProject
                // checks existence before deleting.
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(createProjectName);
                
                // Set on every early return and catch path, so the finally block skips ending the
                // log and opening files after a cancel or failure.
                boolean isCanceled = false;
                
                ExtensionTemplateLoader extensionTemplateLoader = ExtensionTemplateLoader.getInstance();


                try {

                    // The budget is the operation count plus five, times 1000. With the seven
                    // operations from createOperationList, that is 12000 units. The explicit
                    // worked calls add up to far less, and monitor.done() completes the bar.
                    int totalWork = (operations.size() + 5) * 1000;
                    monitor.beginTask(NLS.bind(WizardMessages.WEB_PROJECT_CREATE_MONITOR_START, createProjectName), totalWork);

                    if (monitor.isCanceled()) {
                        deleteProject(project);
                        isCanceled = true;
                        return Status.CANCEL_STATUS;
                    }

                    monitor.subTask(NLS.bind(WizardMessages.WEB_PROJECT_CREATE_MONITOR_CHECK_PATH, createProjectName));
                    monitor.worked(1500);
                    // Runs before any operation, so TemplateCopyOperation and the others can use
                    // the downloaded sample.
                    metaFileService.getDownloadToCreateProject(webTemplate);
                    
                    if (monitor.isCanceled()) {
                        deleteProject(project);
                        isCanceled = true;
                        return Status.CANCEL_STATUS;
                    }
                    
                    monitor.subTask(NLS.bind(WizardMessages.WEB_PROJECT_CREATE_MONITOR_CREATE_PROJECT, createProjectName));
                    monitor.worked(1500);

                    // Operations run in the insertion order of createOperationList, and each
                    // receives the same monitor. Cancellation is checked before each one.
                    for (IProjectTemplateOperation fileOp : operations) {
                        if (monitor.isCanceled()) {
                            deleteProject(project);
                            isCanceled = true;
                            return Status.CANCEL_STATUS;
                        }

                        monitor.subTask(fileOp.getMainTask());
                        
                        // Only one unit is reported per operation here; each operation gets the
                        // monitor and can report its own progress.
                        monitor.worked(1);

                        // operation.execute return false, when it is cancelled.
                        if ( !fileOp.execute(webTemplate, project, monitor) ) {
                            throw new OperationCanceledException();
                        }
                    }

                    // The contributor looked up for the template is used here only for a trace
                    // log.
                    ITemplateContributor templateContributor = extensionTemplateLoader.getInterface(webTemplate);
                    if(templateContributor != null){
                        logger.trace("Matched contributor interface type: {}.", webTemplate.getWidgetType());
                    }
 
                    if (monitor.isCanceled()) {
                        deleteProject(project);
                        isCanceled = true;
                        return Status.CANCEL_STATUS;
                    }
                    
                    monitor.subTask(WizardMessages.WEB_PROJECT_CREATE_MONITOR_CREATE_CONFIG);
                    monitor.worked(1300);
                    WebProjectCreator projectCreator = new WebProjectCreator(project);
                    // Each SubProgressMonitor takes one unit of the parent, and
                    // PREPEND_MAIN_LABEL_TO_SUBTASK prefixes the main task label to the sub-task
                    // text.
                    projectCreator.getConfiguration(new SubProgressMonitor(monitor, 1, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
                    projectCreator.initializeConfiguration(new SubProgressMonitor(monitor, 1, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));

                    if (monitor.isCanceled()) {
                        deleteProject(project);
                        isCanceled = true;
                        return Status.CANCEL_STATUS;
                    }

                    monitor.subTask(WizardMessages.WEB_PROJECT_CREATE_MONITOR_ADD_WORKINGSET);
                    monitor.worked(500);
                    // An empty working-set selection skips this step. Without an active workbench
                    // page, the project is silently left out of the working sets.
                    if (workingSets.length > 0) {
                        IWorkbenchPage activePage = SWTUtil.getActivePage();
                        if (activePage != null) {
                            activePage.getWorkbenchWindow().getWorkbench().getWorkingSetManager()
                                    .addToWorkingSets(project, workingSets);
                        }
                    }
                    
                    // Runs last, after the configuration exists. Exceptions it throws reach the
                    // catches below and delete the project.
                    extensionCreateProcess(monitor,project);

                } catch (OperationCanceledException e) {
                    // Covers cancellations signalled by operations or thrown from within called
                    // code; both end with the project removed.
                    logger.info("Operation is canceled");
                    deleteProject(project);
                    isCanceled = true;
                    return Status.CANCEL_STATUS;
                } catch (URISyntaxException e) {
                    // Configuration failures are logged and returned as an ERROR status carrying
                    // the exception, so the job framework can report it.
                    logger.error("Failed to configure", e);
                    deleteProject(project);
                    isCanceled = true;
                    return new Status(IStatus.ERROR, "org.ixvanix.web.project.wizard",
                            WizardMessages.NewWizardErrorDialogDescription, e);
                } catch (ConfigurationException e) {
                    logger.error("Failed to configure", e);
                    deleteProject(project);
                    isCanceled = true;
                    return new Status(IStatus.ERROR, "org.ixvanix.web.project.wizard",
                            WizardMessages.NewWizardErrorDialogDescription, e);
                } catch (Exception e) {
                    // Any other exception is not logged here; it is returned inside the ERROR
                    // status after the project is deleted.
                    deleteProject(project);
                    isCanceled = true;
                    return new Status(IStatus.ERROR, "org.ixvanix.web.project.wizard",
                            WizardMessages.NewWizardErrorDialogDescription, e);
                } finally {
                    try {
                        // Runs on every path, including the early cancel returns, so the
                        // downloaded sample never outlives the job.
                        metaFileService.deleteLocalSampleToCreateProject(webTemplate);
                    } catch (IOException e) {
                        logger.warn("Failed to delete the sample"
                                + webTemplate.getLocalSamplePath().toOSString());
                    }

                    monitor.subTask(NLS.bind(WizardMessages.WEB_PROJECT_CREATE_MONITOR_FINISH_PROJECT, createProjectName));
                    monitor.worked(200);
                    monitor.done();
                    
                    // Only a run that reached the end of the try block ends the user-log timer and
                    // opens the perspective and config file.
                    if ( !isCanceled ) {
                        UserLogger.end("web.wizard", "web.wizard.finish");
                        TizenProjectWizardThread wizardThread = new TizenProjectWizardThread();
                        wizardThread.activatePerspectiveAndOpenFile(projectWizard, project,
                                finalPerspectiveId, activeConfigFileName, isOpenConfigFile);
                    }
                }
                
                // Reached only when no return in the try or catch blocks fired.
                return Status.OK_STATUS;

            }
        };

        return job;
    }
    
    
    private void extensionCreateProcess(IProgressMonitor monitor, IProject project){
        // The extension step runs only when an external device model is active and
        // projectWizard.useNaclAndWasm() returns true.
        if (TizenNewTemplateProjectWizard.getActiveExtDeviceModel() != null) {
            if (projectWizard.useNaclAndWasm()){
                // The sub-monitor claims 10 units of the parent's budget.
                IProgressMonitor extDeviceMonitor = new SubProgressMonitor(monitor, 10);
            
                IToolChainExtension.TizenProjectType projectType = null;
                // Whether the device model receives TEMPLATE or SAMPLE depends on the selection
                // page's static template-selected flag.
                if(TizenNewWizardSelectionPage.isTemplateSelected()){
                       projectType = IToolChainExtension.TizenProjectType.TEMPLATE;
                   }
                   else{
                       projectType = IToolChainExtension.TizenProjectType.SAMPLE;
                   }
            
                generatedFileMap = TizenNewTemplateProjectWizard.getActiveExtDeviceModel().performFinish(project, extDeviceMonitor,
                        projectType);
                   
                // A null map means the device model produced nothing to open.
                if(null != generatedFileMap){
                    openWithEditor(project);
                }
            }
        }
       
    }
    
    
    
    
    /**
     * Opens each generated file whose map value is true and that exists on disk. Each file gets
     * its own TizenProjectWizardThread call with its project-relative path, so several files can
     * each trigger a perspective switch and an editor.
     */
    private void openWithEditor(IProject project){
        Set<Entry<IFile,Boolean>> entrySet = generatedFileMap.entrySet();
        Iterator<Entry<IFile,Boolean>> iterator = entrySet.iterator();
        while(iterator.hasNext()){
            Entry<IFile,Boolean> item = iterator.next();
            IFile file = item.getKey();
            boolean toBeOpened = item.getValue();
            
            if((toBeOpened) && (file != null) && file.exists()){
                String activeFileName =  file.getProjectRelativePath().toOSString();
                TizenProjectWizardThread wizardThread = new TizenProjectWizardThread();
                wizardThread.activatePerspectiveAndOpenFile(projectWizard, project,
                            finalPerspectiveId, activeFileName, true);                
            }
        }
        
    }
    
    private void deleteProject(IProject project) {
        try {
            if (project != null && project.exists()){
                // IProject.delete(deleteContent, force, monitor): both flags are true, so the
                // files on disk are removed too, even if they are out of sync with the workspace.
                project.delete(true, true, null);
            }
        } catch (CoreException e) {
            // The failure is only logged, so the caller still returns its cancel or error status.
            logger.error("Failed to delete a project", e);
        }
    }

    /**
     * The order here is the execution order: create the project, copy the template, copy
     * libraries, process options, add natures, write the description, then set up content assist.
     */
    private Collection<IProjectTemplateOperation> createOperationList() {
        Collection<IProjectTemplateOperation> operations = new LinkedList<IProjectTemplateOperation>();

        URI locationURI = null;
        ProjectPropertyPage projectPropertyPage = this.projectWizard.getProjectPropertyPage();
        if (projectPropertyPage != null) {
            // The location is null when the property page uses its defaults, or when the page is
            // missing; otherwise it is the user's chosen URI.
            locationURI = projectPropertyPage.useDefaults() ? null : projectPropertyPage
                    .getLocationURI();
        }

        // One pool, built from the template's profile, is shared by library copying and option
        // processing.
        TizenTemplateLibrariesPool librariesPool = new TizenTemplateLibrariesPool(
                webTemplate.getProfileInfo());

        operations.add(new ProjectCreateOperation(locationURI));
        operations.add(new TemplateCopyOperation());
        LibraryCopyOperation libraryCopyOperation = new LibraryCopyOperation(librariesPool);
        operations.add(libraryCopyOperation);
        operations.add(new OptionProcessOperation(librariesPool));
        operations.add(new DefaultNatureOperation());
        operations.add(new TizenProjectDescriptOperation());
        // Content assist receives the same LibraryCopyOperation instance that runs earlier in the
        // list.
        operations.add(new ContentAssistOperation(libraryCopyOperation));

        return operations;
    }

    /**
     * Returns whether the given template is a web widget project template.
     */
    public static boolean isWebWidgetTemplate(ProjectTemplate template) {
        if (null == template) {
            return false;
        }

        // The match is exact and case-sensitive; a null project type gives false.
        return "WebWidget".equals(template.getProjectType());
    }

}
