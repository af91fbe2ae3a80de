/*
 * Example-project variant of the project provider: the files to copy come from the example picked
 * as content source, and after copying it fills in scripts/example.js and index.html with the
 * project's NMF path.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.ixvanix.web.tv.sec.nacl.common.FileToCopy;
import org.ixvanix.web.tv.sec.nacl.common.GeneralTools;

public class CreateProjectExample extends PNaClProjectProvider {

    public CreateProjectExample(IProgressMonitor monitor) {
        progress = SubMonitor.convert(monitor, "Creating example project", 100); //$NON-NLS-1$
    }

    @Override
    protected boolean getFilesToCopy(ProjectData projectData, List<FileToCopy> filesOut) {
        return PluginConfig.getInstance().getExampleFiles(projectData.contentData.projectSource,
                filesOut);
    }

    @Override
    protected String prepareForProjectType(ProjectData projectData) {
        String jsPath =
                projectData.basicProjectInfo.projectPath + File.separator + "scripts" //$NON-NLS-1$
                        + File.separator + "example.js"; //$NON-NLS-1$
        // index.html is edited only after the script step succeeds; either failure yields the same
        // FailedToGenJS message, and success yields an empty string.
        boolean retVal = prepareProjectJs(projectData, getNmfPath(projectData), jsPath);
        if (retVal) {
            retVal = prepareIndexHtml(projectData, getNmfPath(projectData));
        }
        if (!retVal) {
            return Messages.CreateProjectTemplate_FailedToGenJS;
        }
        return "";
    }

    private boolean prepareIndexHtml(ProjectData projectData, String nmfPath) {
        String filePath = projectData.basicProjectInfo.projectPath + File.separator + "index.html";
        // Each inner pair is {text to find, replacement}; here the <nmf_file> marker in the copied
        // index.html is replaced by the NMF path.
        final String[][] toFindAndReplace =
                {
                    {
                        "<nmf_file>", //$NON-NLS-1$
                        nmfPath
                    }
                };
        return GeneralTools.replaceStringsInFile(filePath, toFindAndReplace);
    }
}
