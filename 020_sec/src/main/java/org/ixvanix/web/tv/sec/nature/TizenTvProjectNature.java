/*
 * Holds the TV project nature id and wraps the base class helpers to add that nature to a project
 * or test for it.
 */
package org.ixvanix.web.tv.sec.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class TizenTvProjectNature extends AProjectNature {

    private static final String NATURE_ID = "org.ixvanix.web.tv.sec.nature";

    public static String getId() {
        return NATURE_ID;
    }

    public static void addNature(IProject project) {
        addNature(project, getId());
    }

    /**
     * Returns false for a null project and when hasNature throws CoreException, as Eclipse does
     * for a closed or missing project, so callers never see an exception.
     */
    public static boolean isNatureIncluded(IProject project) {
        if (project == null) {
            return false;
        }

        try {
            if (!project.hasNature(getId())) {
                return false;
            }
        } catch (CoreException e) {
            return false;
        }

        return true;
    }
}
