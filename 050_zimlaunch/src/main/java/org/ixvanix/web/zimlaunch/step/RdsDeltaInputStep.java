/*
 * Runs after a deploy and tells the fast deployer that the project has been fully reinstalled; it
 * does nothing when the context has no resource or the resource has no project.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.common.fastdeploy.FastDeployer;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;

/**
 * After a deploy, marks the project's state as what the device now holds.
 */
public class RdsDeltaInputStep implements IStep {
	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		ZimLaunchResource resource = (ZimLaunchResource) ctx.getValue("resource");
		// Unlike the ContextStep subclasses, this step reads the context directly and skips
		// quietly instead of aborting.
		if (resource != null && resource.getAppinfo().getProject() != null) {
			FastDeployer.reinstallComplete(resource.getAppinfo().getProject());
		}
	}

	@Override
	public String getStepName() {
		return Messages.STEP_RDS;
	}
}
