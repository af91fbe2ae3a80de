/*
 * Gathers template sources into one shared root category for the project wizard. The constructor
 * passes the root to the superclass and also keeps it for later. The initialize(Category) override
 * loads extension templates into that root. The sample and user loaders then add to the same root,
 * so every source contributes to one tree.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.project.wizard.WizardMessages;

/**
 * TizenModelAdapter
 */
public class TizenModelAdapter extends AbstractTemplateLoader {

    private Category root;

    /**
     * Constructor
     */
    public TizenModelAdapter(Category root) {
        super(root);
        this.root = root;
    }

    /**
     * Initializes this class.
     */
    @Override
    protected void initialize() {
        // it will do nothing.
    }

    /**
     * Initializes this class.
     * 
     * @param root
     *            root category
     */
    @Override
    protected void initialize(Category root) {
        // Any exception from loading extension templates is caught and logged, so a broken
        // extension does not stop the other template sources.
        try {
            ExtensionTemplateLoader extensionLoader = ExtensionTemplateLoader.getInstance();
            extensionLoader.makeExtensionTemplates(root);
        } catch (Exception e) {
            logger.error(WizardMessages.bind(
                    WizardMessages.UNKNOWN_EXCEPTION_TEMPLATE_LOAD, e.getMessage()), e);
        }
    }

    /**
     * Load Sample template
     *  
     */
    public void loadSampleTemplate(Map<ProfileInfo, List<File>> sampleFileMap) {
        // Uses the shared singleton loader and adds the samples into this adapter's root.
        SampleTemplateLoader sampletemplateLoader = SampleTemplateLoader
                .getInstance();
        sampletemplateLoader.makeTemplate(root, sampleFileMap);
    }
    
    /**
     * Get user template model
     * @return user template model
     */
    public Category getUserTemplateModel() {
        // load user template
        UserTemplateLoader userTemplateLoader = new UserTemplateLoader();
        userTemplateLoader.makeUserTemplate(root);
        return root;
    }
}
