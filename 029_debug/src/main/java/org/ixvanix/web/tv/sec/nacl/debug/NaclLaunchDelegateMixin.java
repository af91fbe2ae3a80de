package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;

/**
 * @brief NaclLaunchDelegateMixin makes run and debug function mixin. It combines run and debug features
 */
public class NaclLaunchDelegateMixin extends NaclDebugLaunchDelegate {

    private final ILaunchConfigurationDelegate2 runLaunchDelegate;

    public NaclLaunchDelegateMixin( final ILaunchConfigurationDelegate2 runLaunchDelegate ) {
        this.runLaunchDelegate = runLaunchDelegate;
    }

    /**
     * this method will execute both run and debug features.
     */
    @Override
    public void launch( final ILaunchConfiguration configuration, final String mode,
            final ILaunch launch, final IProgressMonitor monitor ) throws CoreException {
        // The run launch goes first, so it is started before the debugger session begins.
        runLaunchDelegate.launch( configuration, mode, launch, monitor );
        super.launch( configuration, mode, launch, monitor );
    }

    /**
     * this method will execute both run and debug related build.
     */
    @Override
    public boolean buildForLaunch( final ILaunchConfiguration configuration, final String mode,
            final IProgressMonitor monitor ) throws CoreException {
        // Both builds run, run delegate first. Returning false tells the launch framework not to
        // do its own build before launching.
        runLaunchDelegate.buildForLaunch( configuration, mode, monitor );
        super.buildForLaunch( configuration, mode, monitor );
        return false;
    }
}
