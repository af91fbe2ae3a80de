/*
 * Base for verification jobs, grouped under their own family ID, built by appending the string
 * form of NaClToolchain.Status.VERYFING to the package family string.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import org.eclipse.core.runtime.jobs.Job;

public abstract class ToolchainMgrVerificationJob extends Job
{
    public static final String VERIFICATION_JOBS_FAMILY_ID = new String("org.ixvanix.web.tv.sec.nacl.preferences"
        + NaClToolchain.Status.VERYFING);

    public ToolchainMgrVerificationJob(String name)
    {
        super(name);
    }

    @Override
    public boolean belongsTo(Object family)
    {
        return family.equals(VERIFICATION_JOBS_FAMILY_ID);
    }

}
