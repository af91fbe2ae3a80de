/*
 * Helpers that create a web project with config.xml, index.html and js/main.js, a launch
 * configuration for it, a launch resource bound to the connection plug-in's current device, and a
 * launch context filled with the keys the launch steps read. Tests call project first, then config
 * or resource. context comes after resource and after any launch, because it asks the launcher
 * whether the app is installed. waitFor polls a condition and runs the SWT event loop when called
 * on the UI thread.
 */
package org.ixvanix.web.tv.sec.launch.tests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.launch.context.LaunchContext;
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;

/** A web project and launch pieces for the stand-in TV device. */
final class TvFixture {
	/** The stand-in device's file system (the bridge's default). */
	static final File DEVICE_ROOT = new File(System.getProperty("java.io.tmpdir"), "ixvanix-device");

	/**
	 * Reuses an existing project and rewrites its files, so a later test can set up the same name
	 * again with new script content.
	 */
	static IProject project(String name, String script) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		// Sets the application id to pkg(name).name and the package to pkg(name), the same values
		// resource sets, so the packed app and the launch resource agree.
		write(project.getFile("config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://tizen.org/ns/widgets\""
				+ " id=\"http://example.org/" + name + "\" version=\"1.0.0\">\n"
				+ "  <tizen:application id=\"" + pkg(name) + "." + name + "\" package=\"" + pkg(name)
				+ "\" required_version=\"4.0\"/>\n  <name>" + name + "</name>\n</widget>\n");
		write(project.getFile("index.html"), "<html><script src=\"js/main.js\"></script></html>\n");
		IFolder js = project.getFolder("js");
		if (!js.exists()) {
			js.create(true, true, null);
		}
		write(js.getFile("main.js"), script);
		return project;
	}

	/**
	 * Pads the name with zeros and cuts it to ten characters, so tvcmd becomes tvcmd00000 and
	 * tvlist becomes tvlist0000; names longer than ten characters are truncated.
	 */
	static String pkg(String name) {
		return (name + "0000000000").substring(0, 10);
	}

	static void write(IFile file, String text) throws CoreException {
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	/**
	 * A null container makes this a local configuration, named after the project; the project name
	 * is its only attribute.
	 */
	static ILaunchConfiguration config(IProject project) throws CoreException {
		ILaunchConfigurationWorkingCopy copy = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.ixvanix.web.zimlaunch.launchConfigurationType")
				.newInstance(null, project.getName());
		copy.setAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, project.getName());
		return copy.doSave();
	}

	static ZimLaunchResource resource(IProject project, String mode) {
		TizenWebAppInfo appInfo = new TizenWebAppInfo(project);
		appInfo.setAppID(pkg(project.getName()) + "." + project.getName());
		appInfo.setAppPackageID(pkg(project.getName()));
		// The package file is expected at the project location as <name>.wgt.
		appInfo.setAppFile(new File(project.getLocation().toFile(), project.getName() + ".wgt"));
		return new ZimLaunchResource(new TizenDeviceInfo(ConnectionPlugin.getDefault().getCurrentDevice()), appInfo,
				mode);
	}

	/** The launch context as the launch delegate fills it. */
	static LaunchContext context(ZimLaunchResource resource) throws Exception {
		LaunchContext ctx = new LaunchContext();
		SecTVCommandLauncher launcher = new SecTVCommandLauncher();
		ctx.setValue("resource", resource);
		ctx.setValue("command launcher", launcher);
		ctx.setValue("notifier", new TizenWebNotifier(new NullProgressMonitor(), TizenWebConsole.getInstance()));
		ctx.setValue("mode", resource.getMode());
		// Asks the launcher at this moment whether the app is installed, so the context reflects
		// only installs done before this call.
		ctx.setValue("widget installation", launcher.isInstalled(resource));
		return ctx;
	}

	/**
	 * Polls every 100 ms for up to 15 seconds, checks once more after the deadline, and returns
	 * false at once if interrupted.
	 */
	static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		Display display = Display.getCurrent();
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			// Display.getCurrent is null off the UI thread, so events are drained only when
			// running on it.
			if (display != null) {
				while (display.readAndDispatch()) {
					// drain
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	private TvFixture() {
	}
}
