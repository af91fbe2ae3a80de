/*
 * Reacts to debug launches by serving referenced wasm projects over HTTP and pointing the linker's
 * source map base at that server. For each launch, launchAdded walks the projects referenced by
 * the launched project and keeps those ProjectUtils.isWasmProject accepts. It then starts a server
 * and rebuilds, or stops the server, depending on the source map option read through
 * SourceMapOptionUtils. The host written into the URL is the user's host IP option when it is a
 * valid literal, and otherwise the result of socket probes toward the matched device. All launches
 * this listener sees share one SourceMapServerPool.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import com.google.common.net.InetAddresses;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.logging.Logger;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;

public class SourceMapLaunchListener implements ILaunchListener {
    /**
     * Named after the package, like the loggers of the other builder classes, so their messages go
     * to one logger.
     */
    private static final Logger logger = Logger.getLogger(SourceMapLaunchListener.class.getPackage().getName());

    /**
     * Sentinel meaning no host address was found; the probes return it on failure, and it still
     * ends up in the URL when every method fails.
     */
    private static final String invalidIp = "0.0.0.0";
    /**
     * Connect target when the device has no IP: the setting
     * org.ixvanix.web.tv.sec.wasm.builder.hostProbeAddress, by default this machine.
     */
    private static final String privateNetworkIp = System.getProperty(
            "org.ixvanix.web.tv.sec.wasm.builder.hostProbeAddress", InetAddress.getLoopbackAddress().getHostAddress());

    /**
     * Common socket methods used to find the local address towards a device
     */
    private interface ISocket extends Closeable {
        /**
         * Implementations connect toward the device so that getLocalAddress then reports the local
         * interface the system routes through.
         */
        void connect(SocketAddress remoteAddr) throws IOException;

        InetAddress getLocalAddress();
    }

    /**
     * Tcp socket implements ISocket
     */
    private static class TcpSocket extends Socket implements ISocket {
        /**
         * Bounds the TCP fallback probe to ten seconds, since unlike UDP it opens a real
         * connection and needs a listener at that port.
         */
        final private static int connectTimeoutMs = 10000;

        public TcpSocket() {
        }

        @Override
        public void connect(SocketAddress remoteAddr) throws IOException {
            super.connect(remoteAddr, connectTimeoutMs);
        }
    }

    /**
     * Udp socket implements ISocket
     */
    private static class UdpSocket extends DatagramSocket implements ISocket {
        /**
         * Connecting a datagram socket sends nothing; it only fixes the remote end so the system
         * selects a route and local address, which makes it the first probe tried.
         */
        public UdpSocket() throws SocketException {
        }
    }

    /**
     * One pool per listener, so a server started for an earlier launch is found again by project
     * location.
     */
    private final SourceMapServerPool serverPool = new SourceMapServerPool();

    /**
     * Constructor
     */
    public SourceMapLaunchListener() {
        // Replays launches that already exist when the listener is built, so they get the same
        // handling as launches added later.
        Arrays.stream(DebugPlugin.getDefault().getLaunchManager().getLaunches()).forEach(this::launchAdded);

    }

    @Override
    public void launchAdded(ILaunch launch) {
        // Only referenced projects are handled; the launched project itself is never passed to
        // handleProjectLaunch.
        Arrays.stream(getLaunchingSubprojects(launch)).filter(ProjectUtils::isWasmProject).forEach(p -> handleProjectLaunch(p, launch));
    }

    private static IProject getLaunchingProject(ILaunch launch) {
        try {
            if (launch.getLaunchConfiguration() == null) {
                return null;
            }
            // An empty default covers configurations that lack the project name attribute.
            String projectName = launch.getLaunchConfiguration()
                    .getAttribute("org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME", "");
            // A launch of no project names none
            if (projectName.isEmpty()) {
                return null;
            }
            return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        } catch (CoreException exception) {
            logger.warning("Failed to get project: " + exception);
            return null;
        }
    }

    private static IProject[] getLaunchingSubprojects(ILaunch launch) {
        IProject project = getLaunchingProject(launch);
        try {
            if (project != null) {
                return project.getReferencedProjects();
            }
        } catch (CoreException exception) {
            logger.warning("Failed to get subprojects: " + exception);
        }
        // Reached with no project or after a failure, so launchAdded then does nothing.
        return new IProject[0];
    }

    private static boolean shouldHandleProject(IProject project) {
        IOption sourceMapOption =
                SourceMapOptionUtils.getSourceMapOption(project);
        // True only when the option exists and its boolean is set; a missing option or a read
        // failure counts as off.
        return SourceMapOptionUtils.getOptionValue(sourceMapOption);
    }

    private void handleProjectLaunch(IProject project, ILaunch launch) {
        if (shouldHandleProject(project)) {
            startSourceMapDebugServer(project, launch);
        } else {
            // Launching again with the option off stops a server left by an earlier launch;
            // stopping a project with no server does nothing.
            serverPool.stopSourceMapServer(project);
        }
    }

    private static boolean isValidIp(String ip) {
        // Accepts only IPv4 or IPv6 literals, so a host name such as localhost is rejected.
        boolean valid = ip != null && !ip.isEmpty() && InetAddresses.isInetAddress(ip);
        logger.info("Validating the user specified IP: " + ip + (valid ? " - valid" : " - invalid"));
        return valid;
    }

    private static String getUserSetIp(IOption sourceMapHostIpOption) {
        try {
            String optionIp = sourceMapHostIpOption.getStringValue();
            // An empty result tells the caller to detect the address instead, whether the field is
            // blank, not a literal or unreadable.
            if (optionIp.isEmpty() || !isValidIp(optionIp)) {
                return "";
            }
            return optionIp;
        } catch (BuildException exception) {
            logger.warning("Failed to get user IP field of General linker options: " + exception);
            return "";
        }
    }

    /**
     * Called only after shouldHandleProject found the source map option present and on, so
     * sourceMapOption is non-null when setCommand runs below.
     */
    private void startSourceMapDebugServer(IProject project, ILaunch launch) {
        IOption sourceMapOption =
                SourceMapOptionUtils.getSourceMapOption(project);
        IOption sourceMapHostIpOption =
                SourceMapOptionUtils.getSourceMapHostIpOption(project);

        Server debugServer = serverPool.startSourceMapDebugServer(project);
        // A failed start yields null; the command is left as it was and no rebuild happens.
        if (debugServer == null) {
            return;
        }

        // The pool binds to port 0, so the real port is known only from the first connector after
        // start.
        int debugServerPort = ((ServerConnector) debugServer.getConnectors()[0]).getLocalPort();
        logger.info("Server listening on port: " + debugServerPort + " is ready");

        String ip;
        String userSetIp = getUserSetIp(sourceMapHostIpOption);
        if (!userSetIp.isEmpty()) {
            ip = userSetIp;
            logger.info("Using the host IP set by the user: " + ip);
        } else {
            ip = getHostIp(launch);
            logger.info("Using automatically detected host IP: " + ip);
        }

        // Example: a server on port 41234 gives a base ending in :41234/CurrentBin/, which
        // resolves under the project directory because that is the server's resource base.
        final String cmd = String.format("--source-map-base http://%s:%d/CurrentBin/", ip, debugServerPort);
        logger.info("Setting command to: " + cmd);
        sourceMapOption.setCommand(cmd);

        try {
            // The rebuild lets the linker run with the new command; a failure is only logged and
            // the server stays up.
            project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
        } catch (Exception exception) {
            logger.warning("Failed to rebuild the project: " + exception);
        }
    }

    private static String getHostIpViaSocket(ISocket socket, String deviceIp, int devicePort) {
        // Try-with-resources closes the socket on every path, including a failed connect.
        try (ISocket closeableSocket = socket) {
            logger.info("Get host IP for device: " + deviceIp + ":" + devicePort +
                    " via socket " + socket.getClass().getName());

            // A device with no IP is probed through privateNetworkIp instead.
            socket.connect(new InetSocketAddress(deviceIp != null ? deviceIp : privateNetworkIp, devicePort));

            String ip = socket.getLocalAddress().getHostAddress();
            logger.info("Got IP: " + ip);
            return ip;
        } catch (IOException exception) {
            logger.warning("Failed to get IP: " + exception);
            return invalidIp;
        }
    }

    /**
     * Tries UDP, then TCP, then the address of the local host name; the first result other than
     * invalidIp is returned.
     */
    private static String getHostIpForDeviceIp(String deviceIp, int devicePort) {
        try {
            String ip = getHostIpViaSocket(new UdpSocket(), deviceIp, devicePort);

            if (!ip.equals(invalidIp)) {
                return ip;
            }
        } catch (SocketException exception) {
            logger.warning("Failed to get IP via datagram socket: " + exception);
        }

        //datagram socket might not work, try tcp socket as a backup method
        logger.warning("Failed to get IP via datagram socket, trying tcp socket");

        String ip = getHostIpViaSocket(new TcpSocket(), deviceIp, devicePort);

        if (!ip.equals(invalidIp)) {
            return ip;
        }

        logger.warning("Failed to get IP via tcp socket, trying getLocalHost");

        try {
            // This address comes from the machine's own name and does not depend on the device.
            ip = InetAddress.getLocalHost().getHostAddress();
            logger.info("Host IP got from getLocalHost: " + ip);
            return ip;
        } catch (UnknownHostException e) {
            logger.warning("All methods of getting the host IP failed");
            return invalidIp;
        }
    }

    private static String getHostIp(ILaunch launch) {
        for (IDevice device : SmartDevelopmentBridge.getBridge().getDevices()) {
            if (isLaunchTarget(device, launch)) {
                // The first matching device wins; the probe port is its base port plus one, so a
                // base port of 1000 probes port 1001.
                return getHostIpForDeviceIp(device.getIp(), device.getBasePort() + 1);
            }
        }

        // The sentinel is returned here and becomes the host in the source map URL.
        logger.warning("Failed to get host IP. No device connected?");
        return invalidIp;
    }

    private static boolean isLaunchTarget(IDevice device, ILaunch launch) {
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        try {
            String deviceName = config.getAttribute("org.ixvanix.common.CONFIG_ATTR_DEVICE_NAME", "");
            String deviceSerial = config.getAttribute("org.ixvanix.common.CONFIG_ATTR_DEVICE_SERIAL_NO", "");

            // The && binds first: an emulator matches by device name, and any device, emulator or
            // not, matches by serial number.
            return device.isEmulator() && deviceName.equals(device.getDeviceName())
                    || deviceSerial.equals(device.getSerialNumber());
        } catch (CoreException exception) {
            logger.warning("Failed to get device options: " + exception);
            return false;
        }
    }

    /**
     * No action on removal, so a server keeps running until a later launch with source maps off
     * stops it.
     */
    @Override
    public void launchRemoved(ILaunch launch) {
    }

    @Override
    public void launchChanged(ILaunch launch) {
    }
}
