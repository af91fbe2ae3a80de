/*
 * Base for this package's background jobs; belongsTo matches by equality with JOBS_FAMILY_ID, so
 * they can be joined or cancelled as one family.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import org.eclipse.core.runtime.jobs.Job;

public abstract class ToolchainMgrJob extends Job
{
    public static final String JOBS_FAMILY_ID = new String("org.ixvanix.web.tv.sec.nacl.preferences");

    public ToolchainMgrJob(String name)
    {
        super(name);
    }

    @Override
    public boolean belongsTo(Object family)
    {
        return family.equals(JOBS_FAMILY_ID);
    }

}
