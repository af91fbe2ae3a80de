package org.ixvanix.web.tv.sec.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the natures that only mark a project: configuring or deconfiguring them changes nothing
 * else.
 */
public abstract class AProjectNature implements IProjectNature {

    private static final Logger logger = LoggerFactory.getLogger(AProjectNature.class);

    private IProject project;

    /**
     * Adds the nature id to the project's description when it is not there yet. A failure is
     * logged.
     */
    protected static void addNature(IProject project, String natureId) {
        try {
            IProjectDescription description = project.getDescription();
            if (description.hasNature(natureId)) {
                return;
            }
            String[] natures = description.getNatureIds();
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = natureId;
            description.setNatureIds(newNatures);
            project.setDescription(description, null);
        } catch (CoreException e) {
            logger.error("Cannot add nature " + natureId + " to " + project.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public void configure() throws CoreException {
    }

    @Override
    public void deconfigure() throws CoreException {
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }
}
