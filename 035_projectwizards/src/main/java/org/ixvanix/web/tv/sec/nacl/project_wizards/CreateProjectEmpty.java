/*
 * Empty-project variant of the project provider: it takes the empty-project file list for the
 * chosen language from PluginConfig and, after copying, generates scripts/project.js pointing at
 * the project's NMF path.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.ixvanix.web.tv.sec.nacl.common.FileToCopy;

public class CreateProjectEmpty extends PNaClProjectProvider {

    private static final String PROJECT_JS_NAME = "project.js"; //$NON-NLS-1$

    /**
     * Reports progress on a 100-unit SubMonitor stored in the inherited progress field.
     */
    public CreateProjectEmpty(IProgressMonitor monitor) {
        progress = SubMonitor.convert(monitor, "Creating empty project", 100); //$NON-NLS-1$
    }

    @Override
    protected boolean getFilesToCopy(ProjectData projectData, List<FileToCopy> filesOut) {
        return PluginConfig.getInstance().getEmptyProjectFiles(
                projectData.basicProjectInfo.language, filesOut);
    }

    @Override
    protected String prepareForProjectType(ProjectData projectData) {
        String jsPath =
                projectData.basicProjectInfo.projectPath + File.separator + "scripts" //$NON-NLS-1$
                        + File.separator + PROJECT_JS_NAME;
        // Returns the localized failure text if script generation fails, otherwise an empty
        // string.
        if (!prepareProjectJs(projectData, getNmfPath(projectData), jsPath)) {
            return Messages.CreateProjectTemplate_FailedToGenJS;
        }
        return "";
    }
}
