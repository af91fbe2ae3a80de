package org.ixvanix.web.zimlaunch.core;

import org.ixvanix.common.launch.context.ILaunchContext;

/**
 * One step of a launch.
 */
public interface IStep {
	void executeStep(ILaunchContext ctx) throws Exception;

	String getStepName();
}
