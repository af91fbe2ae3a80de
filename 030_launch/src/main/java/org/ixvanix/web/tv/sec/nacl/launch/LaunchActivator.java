/*
 * A plug-in activator holds the instance returned by getDefault and, while it is active, listens
 * to debug events. On a TERMINATE event from a process whose label equals
 * Messages.ChromeLaunchDelegate_chromeProcessLabel, it deletes the directory named by the process
 * attribute chrome_user_dir. It then terminates the owning launch if that is still running. start
 * registers the listener and stop removes it.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LaunchActivator extends AbstractUIPlugin {
    /**
     * The plug-in identifier of the NaCl launch (<code>{@value #PLUGIN_ID}</code>).
     */
    public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.nacl.launch"; //$NON-NLS-1$

    /**
     * Set in start and cleared in stop, so getDefault returns null outside that span.
     */
    private static LaunchActivator plugin;
    private IDebugEventSetListener terminateListener;

    /**
     * Bundle activation
     */
    @Override
    public void start(final BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        // register launch terminate listener
        terminateListener = new IDebugEventSetListener() {
            @Override
            public void handleDebugEvents(final DebugEvent[] events) {
                for (final DebugEvent event : events) {
                    if (event.getKind() == DebugEvent.TERMINATE) {
                        final Object source = event.getSource();
                        if (!(source instanceof IProcess)) {
                            // Terminate events from other sources, such as debug targets, are
                            // skipped.
                            continue;
                        }
                        final IProcess process = (IProcess) source;
                        // Processes are recognised only by exact label text, so the process must
                        // be created with this message as its label.
                        if (!process.getLabel().equals(Messages.ChromeLaunchDelegate_chromeProcessLabel)) {
                            // not chrome launch
                            continue;
                        }
                        final String tempDir = process.getAttribute("chrome_user_dir"); //$NON-NLS-1$
                        // A null attribute means there is no directory to remove; a failed
                        // deletion is logged and the launch is still terminated.
                        if (tempDir != null) {
                            try {
                                FileUtils.deleteDirectory(new File(tempDir));
                            } catch (final IOException ex) {
                                Logger.getGlobal().log(Level.SEVERE,
                                        NLS.bind(Messages.LaunchActivator_userDirDeletionError, tempDir), ex);
                            }
                        }
                        final ILaunch launch = process.getLaunch();
                        // Ends the rest of the launch once this process has ended; the
                        // isTerminated check avoids terminating a launch that is already over.
                        if (!launch.isTerminated()) {
                            try {
                                launch.terminate();
                            } catch (final DebugException ex) {
                                Logger.getGlobal().log(Level.SEVERE, Messages.LaunchActivator_launchTerminationError, ex);
                            }
                        }
                    }
                }
            }
        };
        DebugPlugin.getDefault().addDebugEventListener(terminateListener);
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        // de-register launch terminate listener
        DebugPlugin.getDefault().removeDebugEventListener(terminateListener);

        plugin = null;
        super.stop(context);
    }

    public static LaunchActivator getDefault() {
        return plugin;
    }

}
