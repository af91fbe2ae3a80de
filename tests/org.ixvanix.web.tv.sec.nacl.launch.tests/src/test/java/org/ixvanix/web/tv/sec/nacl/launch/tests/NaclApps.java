/*
 * Builds the workspace fixtures that the launch and cheat sheet tests run against. The first is a
 * host project with its config.xml and index.html; the second is a C++ module project placed
 * inside the host's folder, with CDT managed-build configurations from the NaCl toolchain. host
 * must run before module, because module needs the host's location and then adds itself to the
 * host's referenced projects. Both methods delete any project of the same name first, so each test
 * starts from fresh files. waitFor pumps the UI loop while a test polls for an asynchronous
 * outcome.
 */
package org.ixvanix.web.tv.sec.nacl.launch.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

/** A TV web project holding one PNaCl C++ module, as the add-module wizard leaves them. */
final class NaclApps {

	/**
	 * The contents of src/NAME.cpp in every module; CheatSheetTest locates CreateModule() in it.
	 */
	static final String SOURCE = "namespace pp { class Module; Module* CreateModule() { return 0; } }\nint main() { return 0; }\n";

	private NaclApps() {
	}

	static IProject host(String name) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription wsDescription = ws.getDescription();
		// With auto-build off, the resource changes made here start no builds, so tests build
		// explicitly where they need binaries.
		wsDescription.setAutoBuilding(false);
		ws.setDescription(wsDescription);
		// Points the NaCl plug-in at the nacl_sdk folder of the installed SDK before any module is
		// configured.
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				InstallPathConfig.getSDKPath() + "/nacl_sdk");
		IProject host = ws.getRoot().getProject(name);
		// delete(true, true) also removes the files on disk, so nothing from an earlier run
		// carries over into the new project.
		if (host.exists()) {
			host.delete(true, true, null);
		}
		IProjectDescription description = ws.newProjectDescription(name);
		description.setNatureIds(new String[] { TizenProjectPNaClNature.NATURE_ID });
		host.create(description, null);
		host.open(null);
		write(host, ".tproject", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<tproject><platforms/><package><blacklist/></package></tproject>\n");
		write(host, "config.xml", config(name));
		// The heading names the host, so a served page shows which project's index.html was found.
		write(host, "index.html", "<!DOCTYPE html>\n<html><body><h1>Host " + name + "</h1></body></html>\n");
		return host;
	}

	static IProject module(IProject host, String name) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject module = ws.getRoot().getProject(name);
		if (module.exists()) {
			module.delete(true, true, null);
		}
		IProjectDescription description = ws.newProjectDescription(name);
		// The module sits at HOST/nacl_modules/NAME, under the host's folder rather than the
		// workspace root.
		description.setLocation(host.getLocation().append("nacl_modules").append(name));
		description.setNatureIds(new String[] { PNaClProjectNature.NATURE_ID, "org.eclipse.cdt.core.cnature",
				"org.eclipse.cdt.core.ccnature", "org.eclipse.cdt.managedbuilder.core.managedBuildNature" });
		// The only builder is CDT's makefile generator, which the managed build runs.
		ICommand command = description.newCommand();
		command.setBuilderName("org.eclipse.cdt.managedbuilder.core.genmakebuilder");
		description.setBuildSpec(new ICommand[] { command });
		module.create(description, null);
		module.open(null);
		write(module, "config.xml", config(name));
		write(module, "index.html", "<!DOCTYPE html>\n<html><body><h1>Module " + name + "</h1><embed src=\"CurrentBin/"
				+ name + ".nmf\" type=\"application/x-pnacl\"></body></html>\n");
		write(module, "src/" + name + ".cpp", SOURCE);

		ICProjectDescription cdescription = CoreModel.getDefault().createProjectDescription(module, true);
		IProjectType type = ManagedBuildManager.getExtensionProjectType("org.ixvanix.web.tv.sec.nacl.builder.toolchain");
		ManagedBuildManager.createBuildInfo(module);
		IManagedProject managed = ManagedBuildManager.createManagedProject(module, type);
		// Makes one module configuration for each configuration the toolchain type declares. Each
		// gets a child id derived from the extension's id and is registered in both the managed
		// project and the CDT description.
		for (IConfiguration extension : type.getConfigurations()) {
			IConfiguration config = managed.createConfiguration(extension,
					ManagedBuildManager.calculateChildId(extension.getId(), null));
			// The build variable expands to the project's name, so binaries are named after the
			// module, matching paths such as Debug-pnacl/cdbg_mod_x86-64.nexe in the launch tests.
			config.setArtifactName("${ProjName}");
			cdescription.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider",
					config.getConfigurationData());
		}
		// Stores the CDT description; the configurations created on it above take effect only once
		// it is set.
		CoreModel.getDefault().setProjectDescription(module, cdescription);

		// Records the module as a referenced project of the host.
		IProjectDescription hostDescription = host.getDescription();
		hostDescription.setReferencedProjects(new IProject[] { module });
		host.setDescription(hostDescription, null);
		return module;
	}

	/**
	 * Pads with zeros or cuts to exactly 10 characters: "cs_mod" gives "cs_mod0000" and
	 * "drun_host" gives "drun_host0".
	 */
	static String pkg(String name) {
		return (name + "0000000000").substring(0, 10);
	}

	/**
	 * The application id is the package, a dot and the name, e.g. "drun_host0.drun_host", which
	 * the device tests look for.
	 */
	private static String config(String name) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://ixvanix.org/ns/widgets\""
				+ " id=\"http://example.org/" + name + "\" version=\"1.0.0\">\n"
				+ "    <tizen:application id=\"" + pkg(name) + "." + name + "\" package=\"" + pkg(name)
				+ "\" required_version=\"4.0\"/>\n    <content src=\"index.html\"/>\n    <name>" + name
				+ "</name>\n</widget>\n";
	}

	/**
	 * Replaces the contents if the file exists; otherwise creates it, together with any missing
	 * parent folders. The text is stored as UTF-8.
	 */
	static void write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		mkdirs(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	/**
	 * Creates missing folders from the top down. The recursion stops at the project, which is not
	 * an IFolder, or at a folder that already exists.
	 */
	private static void mkdirs(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			mkdirs(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/** Runs the UI event loop until the condition holds or 30 s pass. */
	static boolean waitFor(BooleanSupplier condition) {
		// The condition is checked before the deadline, so a condition that is already true
		// returns true at once.
		long end = System.currentTimeMillis() + 30000;
		// Null off the UI thread, where the loop only sleeps between checks.
		Display display = Display.getCurrent();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// While events remain, it keeps dispatching without sleeping.
			if (display != null && display.readAndDispatch()) {
				continue;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return true;
	}
}
