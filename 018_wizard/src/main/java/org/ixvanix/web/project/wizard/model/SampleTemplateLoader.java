/*
 * Turns sample template files, grouped by profile, into entries of a wizard category tree, and
 * fills an existing project template from its definition file. makeTemplate walks every profile
 * and file in the map and hands each file's URI to createModel. createModel turns the file's
 * location relative to that profile's sample root into category segments, places the entry under
 * the root group and reads the template XML. addTemplateDefinition instead reads the definition
 * through the wizard file service and copies the parsed values onto the template it was given.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.PlatformTemplateLoader;
import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.online.ITizenWizardFileService;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.model.TizenAppTemplate;

public class SampleTemplateLoader extends AbstractTemplateLoader
{

    /**
     * Created eagerly when the class loads, so getInstance always returns this same shared loader.
     */
    private static SampleTemplateLoader instance = new SampleTemplateLoader();

    /**
     * Initializes this class.
     */
    @Override
    protected void initialize() {
        // it will do nothing.
    }

    /**
     * Returns one instance of this class.
     * 
     * @return instance of this class
     */
    public static SampleTemplateLoader getInstance() {
        return instance;
    }

    /**
     * Returns sample root
     * 
     * @return File
     */
    private File getSampleRoot(final ProfileInfo profileInfo) {
        // The root is the profile's samples folder for its latest platform version, plus a "web"
        // subfolder, so samples of other versions are not under this root.
        return new File(InstallPathConfig.getSamplesPath(profileInfo,
                profileInfo.getLatestPlatformVersion()) + File.separator + "web");
    }

    /**
     * Make templates from the template files of each profile.
     * 
     * @param rootGroup
     * @param platformTemplateMap
     */
    public void makeTemplate(final Category rootGroup,
            final Map<ProfileInfo, List<File>> platformTemplateMap) {
        // A null root group is logged and skipped before the map is read, so no template is
        // processed at all.
        if (rootGroup == null) {
            logger.warn("RootGroup is null");
            return;
        }

        // Each profile's files are resolved against that profile's own sample root, so the same
        // relative layout is expected under every profile.
        for (final ProfileInfo profileInfo : platformTemplateMap.keySet()) {
            for (final File templateFile : platformTemplateMap.get(profileInfo)) {
                // The ProjectTemplate returned by createModel is discarded here.
                createModel(rootGroup, profileInfo, templateFile.toURI());
            }
        }
    }

    /**
     * Create wizard model.
     */
    private ProjectTemplate createModel(final Category rootGroup, final ProfileInfo platformInfo,
            final URI templateURI) {
        // If the template is not under this root, URI.relativize returns the template URI
        // unchanged, so its whole path is split instead.
        URI rootURI = getSampleRoot(platformInfo).toURI();

        URI relativeURI = rootURI.relativize(templateURI);

        logger.trace("sampleRootUri: {}", rootURI);
        logger.trace("Relative path: {}", relativeURI.getPath());

        String[] segments = StringUtil.split(relativeURI.getPath(), "/");
        // The segments go through PlatformTemplateLoader.mapToPlatformName with the profile before
        // any of them is read below.
        PlatformTemplateLoader.mapToPlatformName(segments, platformInfo);

        int pathSize = segments.length;

        // Fewer than four path segments is rejected and logged, and no category is touched. For
        // example "a/b/c" yields three segments and returns null.
        if (pathSize < 4) {
            logger.error("At least, template category depth is more than three: {}",
                    templateURI.getPath());
            return null;
        }

        // Generate a category.
        Category tabGroup = getGroup(rootGroup, segments[0], null);
        Category subCategory;

        // With exactly four segments, such as "a/b/c/d", the entry is created directly under the
        // tab group, named by the SEGMENT_TREE_ROOT segment. With five or more, that segment
        // becomes an intermediate group and the entry is named by segments[2].
        if (pathSize == 4) {

            subCategory = createEntry(tabGroup, segments[PlatformTemplateLoader.SEGMENT_TREE_ROOT]);

        } else {
            Category category = getGroup(tabGroup, segments[PlatformTemplateLoader.SEGMENT_TREE_ROOT]);
            subCategory = createEntry(category, segments[2]);
        }

        try {
            // The categories have already been created by this point, so a template whose XML
            // fails to parse still leaves its entry in the tree.
            TizenAppTemplate tizenAppTemplate = unmarshalAppTemplate(templateURI.getPath());
            if (tizenAppTemplate == null) {
                return null;
            }
            return createProjectTemplate(subCategory, tizenAppTemplate, platformInfo);
        } catch (FileNotFoundException e) {
            logger.error("Failed to read template xml", e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Fills the given template in place from its definition file and returns that same object. It
     * returns null when the template is null, the stream cannot be opened, parsing yields nothing
     * or reading fails.
     */
    public ProjectTemplate addTemplateDefinition(final ProjectTemplate template) {
        InputStream inputStream = null;
        try {
            if (template == null) {
                return null;
            }

            // A new file service is created on each call. The definition path is opened through it
            // rather than as a local file.
            ITizenWizardFileService metaFileService = new TizenWizardFileServiceImpl();
            inputStream = metaFileService.getFileStream(template.getDefinitionPath());
            if (inputStream == null) {
                return null;
            }
            TizenAppTemplate tizenAppTemplate = unmarshalAppTemplate(inputStream);
            if (tizenAppTemplate == null) {
                return null;
            }

            // get widget type of project
            String widgetType = template.getProjectType();
            if (widgetType == null) {
                logger.trace("Not matched WidgetType of project: {}", template.getProjectType());
            }

            // set template root path (parent of the definition file)
            File templateRootPath = new File(template.getDefinitionPath());
            template.setWidgetType(widgetType);
            // The template root is the folder that holds the definition file.
            template.setTemplateRoot(templateRootPath.getParent());
            template.setTemplateId(tizenAppTemplate.getTemplateId());
            template.setIcons(tizenAppTemplate.getIconList());
            template.setTemplateOptions(tizenAppTemplate.getOptions());
            template.setBuildProperties(tizenAppTemplate.getBuildProperty());
            template.setTemplateDefinition(true);

            return template;
        } catch (FileNotFoundException e) {
            logger.error("Failed to read template xml", e); //$NON-NLS-1$
            return null;
        } catch (TizenTemplateException e) {
            logger.error("Failed to read template xml", e.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so an opened stream is always
            // handed to tryClose.
            IOUtil.tryClose(inputStream);
        }
    }
}
