/*
 * GDB launch delegate that holds back the debugger until something accepts TCP connections on the
 * configured GDB host and port. It then hands over to the standard CDT GDB launch. Progress goes
 * to the shared launch console. The wait ends on a successful connection or when the progress
 * monitor is cancelled.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.io.IOException;
import java.net.Socket;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.ixvanix.web.tv.sec.nacl.launch.Utils;

public class NaclDebugLaunchDelegate extends GdbLaunchDelegate {
    @Override
    public void launch(ILaunchConfiguration configuration,
            String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {
        final String host = configuration.getAttribute("org.eclipse.cdt.dsf.gdb.HOST", "localhost");
        // Defaults are localhost and 4014; a non-numeric port attribute throws
        // NumberFormatException out of launch.
        final int port = Integer.parseInt(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.PORT",
                "4014"));
        waitForServer(host, port, monitor);
        // A cancel during the wait skips the GDB launch entirely.
        if (monitor.isCanceled()) {
            return;
        }
        super.launch(configuration, mode, launch, monitor);
    }

    /**
     * Probes by opening and at once closing a plain socket; any connection error, including an
     * unknown host, counts as unavailable.
     */
    private static boolean isServerAvailable(final String host, final int port) {
        Socket sock;
        try
        {
            sock = new Socket(host, port);
            sock.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private static void sleepFor(int miliseconds) {
        // Waits on a private lock that nothing notifies, so it only pauses the calling thread for
        // the given time. An interrupt ends the pause early and is only logged.
        final Object mutex = new Object();
        synchronized (mutex) {
            try {
                mutex.wait(miliseconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void waitForServer(final String host, final int port, final IProgressMonitor monitor) {
        final MessageConsole console = Utils.getConsole(org.ixvanix.web.tv.sec.nacl.launch.Messages.Common_launchConsoleLabel);
        final MessageConsoleStream out = console.newMessageStream();
        out.println(Messages.NaclDebugLaunchDelegate_Waiting);
        // No upper bound: retries about once a second until the server answers or the user
        // cancels. After a cancel it returns without printing "Started".
        while (!monitor.isCanceled() && !isServerAvailable(host, port)) {
            sleepFor(1000);
            out.println(NLS.bind(Messages.NaclDebugLaunchDelegate_Retrying, host, port));
        }
        if (monitor.isCanceled()) {
            return;
        }
        out.println(Messages.NaclDebugLaunchDelegate_Started);
        sleepFor(1000);
    }

}
