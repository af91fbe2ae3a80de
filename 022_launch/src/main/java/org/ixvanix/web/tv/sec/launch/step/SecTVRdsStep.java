/*
 * Adapts the RDS step so the install sequence returned by getNormalInstallSteps uses the
 * TV-specific transfer, kill, uninstall and install steps.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.step.PackageStep;
import org.ixvanix.web.zimlaunch.step.RdsDeltaInputStep;
import org.ixvanix.web.zimlaunch.step.RdsStep;

public class SecTVRdsStep extends RdsStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVRdsStep.class);

	@Override
	protected CompositeStep getNormalInstallSteps() {

		// The steps run in array order: package, transfer, kill the running app, uninstall, then
		// install with a delta-input child step.
		return new CompositeStep(new IStep[] { new PackageStep(),
				new SecTVTransferStep(), new SecTVKillStep(),
				new SecTVUnInstallStep(), new SecTVInstallStep(new RdsDeltaInputStep()) });
	}

}
