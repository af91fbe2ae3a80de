/*
 * Applies a TV profile to an existing project by running a fixed list of project template
 * operations in order, stopping with OperationCanceledException as soon as one reports failure.
 * The one-argument entry point fetches the latest installed profile info and delegates to the
 * two-argument one.
 */
package org.ixvanix.web.tv.sec.profile;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.util.Assert;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.operation.AbstractProjectTemplateOperation;
import org.ixvanix.web.project.wizard.operation.ContentAssistOperation;
import org.ixvanix.web.project.wizard.operation.DefaultNatureOperation;
import org.ixvanix.web.project.wizard.operation.IProjectTemplateOperation;

public class TizenProfileOperation {


    public static void tizenProjectCreationGenericProcess(IProject project) throws CoreException, IOException {
        ProfileInfo latestProfileInfo = InstallPathConfig.getLatestProfileInfo();
        tizenProjectCreationGenericProcess(project, latestProfileInfo);
    }

    public static void tizenProjectCreationGenericProcess(final IProject project, final ProfileInfo profileInfo) throws CoreException,
    IOException {
        Assert.notNull(project);
        Assert.notNull(profileInfo);

        // The anonymous operation writes the captured profileInfo into the project's Tizen
        // description; its body never reads the template or monitor arguments.
        IProjectTemplateOperation tvProfileOperation = new AbstractProjectTemplateOperation() {
            @Override
            public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor)
                    throws CoreException, IOException {
                Assert.notNull(profileInfo);
                ProjectUtil.updateTizenProjectDescription(project, profileInfo);
                return true;
            }
        };
        tvProfileOperation.setMainTask("Generate TV profile...");
        Collection<IProjectTemplateOperation> operations = new LinkedList<IProjectTemplateOperation>();
        operations.add(tvProfileOperation);
        operations.add(new DefaultNatureOperation());
        // The same profile operation instance is queued again, so the description update runs both
        // before and after DefaultNatureOperation.
        operations.add(tvProfileOperation);
        operations.add(new ContentAssistOperation());

        for (IProjectTemplateOperation operation : operations) {
            // Operations run in insertion order with a null template and monitor; a false result
            // aborts the rest, e.g. if DefaultNatureOperation returned false, neither the second
            // profile update nor ContentAssistOperation would run.
            if (!operation.execute(null, project, null)) {
                throw new OperationCanceledException();
            }
        }
    }
}
