/*
 * Provides the template-selection page of the web project wizard, built on the shared new-project
 * page, and adds a check that the project name is valid as an app ID. Both constructors attach a
 * project checker whose error reporter feeds each result back through validatePage and
 * setPageComplete. The template tabs come from the inherited model, with sample and user templates
 * added through TizenModelAdapter, and each tab is drawn by a TizenWebPWComposite that sets its
 * own help context. canFlipToNextPage waits for one successful validatePage. For templates with
 * options, it first loads the template definition and builds the option page controls, then defers
 * to the superclass.
 */
package org.ixvanix.web.project.wizard.ui;

import java.io.File;
import java.net.URI;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.PlatformUI;
import org.mihalis.opal.preferenceWindow.PWTab;
import org.ixvanix.common.project.util.Messages;
import org.ixvanix.common.project.util.ProjectValidationUtil;
import org.ixvanix.common.ui.wizards.PlatformTemplateLoader;
import org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage;
import org.ixvanix.common.ui.wizards.TizenWizardProjectCheckViewer;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.SampleTemplateLoader;
import org.ixvanix.web.project.wizard.model.TizenModelAdapter;

/**
 * Template selection page of the web project wizard. The next page is offered only after a
 * successful validation, for a template whose options contain at least one option group or when a
 * toolchain page follows.
 */
public class NewWebAppProjectWizardPage extends TizenCommonNewWizardPage {

    private NewWebAppProjectWizardOptionPage optionPage;
    /**
     * Set to true by the first validatePage that passes and never reset in this class, so
     * canFlipToNextPage stays false until the page has validated once.
     */
    private boolean isValitaion = false;
    
    public NewWebAppProjectWizardPage(String pageName) {
        super(pageName);
        // The checker reports through getErrorReporter, so every result it reports re-runs
        // validatePage and updates page completeness.
        setNewProjectChecker(new TizenWizardProjectCheckViewer(this, getErrorReporter()));
    }
    
    public NewWebAppProjectWizardPage(String pageName, String appType) {
        super(pageName, appType);
        // Same checker wiring as the single-argument constructor, after the superclass has taken
        // the app type.
        setNewProjectChecker(new TizenWizardProjectCheckViewer(this, getErrorReporter()));
    }

    @Override
    public void createControl(Composite parent) {
        // The superclass must build fComposite first. Its direct children are then stripped of
        // help listeners so that the single context set on parent governs F1 help; grandchildren
        // are not visited.
        super.createControl(parent);
        for(Control child : fComposite.getChildren()) {
            removeHelpListeners(child);
        }
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "org.ixvanix.ide.web.new_project_wizard_context");
    }

    @Override
    protected Category createTemplateTabModel() {
        Category root = super.createTemplateTabModel();
        // The adapter adds sample and user templates into the same root the superclass built, so
        // the returned category tree holds all of them.
        TizenModelAdapter modelAdapter = new TizenModelAdapter(root);
        modelAdapter.loadSampleTemplate(PlatformTemplateLoader.getSampleTemplateFiles());
        // The returned model is discarded; only the call itself is kept.
        modelAdapter.getUserTemplateModel();
        return root;
    }

    protected void buildTab(PWTab tab, final String name,
            Category category) {
        // The anonymous subclass overrides createControl so that building each tab also points the
        // wizard shell's help at a context chosen by that tab's name.
        TizenWebPWComposite pwComposite = new TizenWebPWComposite(name, category, this) {
            
            @Override
            public Control createControl(Composite parent) {
                String helpContext = "org.ixvanix.ide.web.new_project_wizard_context";
                // Only a tab named exactly "User Template" gets the user-template context; every
                // other tab keeps the general wizard context.
                if("User Template".equals(name)){
                    helpContext = "org.ixvanix.ide.web.user_template_context";
                }
                PlatformUI.getWorkbench().getHelpSystem().setHelp(NewWebAppProjectWizardPage.this.getShell(), helpContext);
                return super.createControl(parent);
            }
        };
        
        tab.add(pwComposite);
    }

    /**
     * Deletes HelpListeners.
     */
    private void removeHelpListeners(Control ctrl) {
        // addHelpListener wraps listeners in a TypedListener, so only wrappers holding a
        // HelpListener are removed; untyped SWT.Help listeners stay attached.
        for (Listener listener : ctrl.getListeners(SWT.Help)) {
            if (listener instanceof TypedListener
                    && ((TypedListener) listener).getEventListener() instanceof HelpListener) {
                ctrl.removeHelpListener((HelpListener) ((TypedListener) listener).getEventListener());
            }
        }
    }

    /**
     * @see org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage#getSelectedTemplate()
     */
    @Override
    public ProjectTemplate getSelectedTemplate() {
        // The cast assumes the stored selection is a ProjectTemplate or null; any other type
        // throws ClassCastException.
        return (ProjectTemplate) fSelectedTemplate;
    }

    /**
     * @see org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage#setSelectedTemplate(java.lang.Object)
     */
    @Override
    public void setSelectedTemplate(Object selectedTemplate) {
        super.setSelectedTemplate(selectedTemplate);
    }

    public boolean isExistProject() {       
        URI locationUri = getLocationURI();
        // Checks whether a project with the current name already exists at the chosen location
        // URI.
        return ProjectValidationUtil.isExistProject(getProjectName(), locationUri);
    }
    
    public String getLocationPathString() {
        // new File(URI) accepts only an absolute, hierarchical file: URI and throws
        // IllegalArgumentException for any other kind.
        return new File(getLocationURI()).getPath();
    }
    
    @Override
    public boolean validatePage() {
        // The inherited checks run first; the app-ID name check runs only when they pass.
        if (!super.validatePage()) {
            return false;
        }

        if (!ProjectValidationUtil.isValidNameForAppID(getProjectName())) {
            setErrorMessage(Messages.ValidationUtil_InvalidProjectName);
            return false;
        }
        
        // Setting the flag here means even a validation triggered by the error reporter unlocks
        // canFlipToNextPage.
        isValitaion = true;
        // Clearing both messages removes any error or information text left by an earlier failed
        // check.
        setErrorMessage(null);
        setMessage(null);
        
        return true;
    }
    
    public boolean canFlipToNextPage() {
        if (!isValitaion) {
            return false;
        }

        // Templates without options go on only to a toolchain page (the wizard skips the option page).
        if (this.getSelectedTemplate() == null || !this.getSelectedTemplate().isHasOption()) {
            // With no selection, or a template without options, the superclass alone decides
            // whether a next page exists.
            return super.canFlipToNextPage();
        }
            
        // The shared loader fills in the selected template's definition, so getTemplateOptions
        // reads loaded data below.
        SampleTemplateLoader sampleTemplateLoader = SampleTemplateLoader.getInstance();

        sampleTemplateLoader.addTemplateDefinition(this.getSelectedTemplate());
        if (this.getSelectedTemplate() == null) {
            return false;
        }
        
        Options templateOptions = this.getSelectedTemplate().getTemplateOptions();
        // A template marked as having options but with no Options object gets no option controls;
        // flipping is still decided by the superclass.
        if (templateOptions == null) {
            return super.canFlipToNextPage();
        }
        
        // The option controls are rebuilt for the selected template each time this check runs.
        // setOptionPage must have been called first, or this throws NullPointerException.
        this.getOptionPage().createOptionControl(this.getSelectedTemplate());

        return super.canFlipToNextPage();
    }

    /**
     * @return the optionPage
     */
    public NewWebAppProjectWizardOptionPage getOptionPage() {
        return optionPage;
    }

    /**
     * @param optionPage the optionPage to set
     */
    public void setOptionPage(NewWebAppProjectWizardOptionPage optionPage) {
        this.optionPage = optionPage;
    }
    
    public void setVisible(boolean visible) {
        // Shows or hides only fComposite; the superclass setVisible is not called here.
        fComposite.setVisible(visible);
    }
    
    public TizenWizardProjectCheckViewer.IErrorMessageReporter getErrorReporter() {
        // Each call returns a new reporter instance that is bound to this page.
        return new TizenWizardProjectCheckViewer.IErrorMessageReporter() {
            
            @Override
            public void reportError(String errorMessage, boolean infoOnly) {
                // Information-only reports show as an information message and clear any error;
                // other reports replace the error message.
                if ( infoOnly ) {
                    setMessage(errorMessage, IMessageProvider.INFORMATION);
                    setErrorMessage(null);
                } else {
                    setErrorMessage(errorMessage);
                }

                // Any non-null message, including an information-only one, marks the page
                // incomplete. A null message re-runs validatePage, and its result decides
                // completeness.
                boolean valid = (errorMessage == null);
                if (valid) {
                    valid = validatePage();
                }
                setPageComplete(valid);
            }
        };
    }

}
