/*
 * Makes the fixture projects that the tests share. host makes a project with the NaCl-support
 * nature and writes its .tproject, config.xml and index.html. module makes a managed-build C++
 * project located at host/nacl_modules/NAME, writes its files, adds every configuration of the
 * toolchain project type and makes the host reference it. Both delete a project of the same name
 * first, so the tests can run again. config writes a widget config.xml with one privilege element
 * per short name, and the test classes call prepareWorkspace before using the rest.
 */
package org.ixvanix.web.tv.sec.nacl.builder.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

/**
 * A TV web project with the NaCl support nature and a C++ PNaCl module inside it (nacl_modules/NAME), made the
 * way the add-module wizard leaves them.
 */
final class NaclProjects {

	/**
	 * Prefix for short names such as internet, both in config and in the tests' expected sets.
	 */
	static final String PRIVILEGE = "http://ixvanix.org/privilege/";

	private NaclProjects() {
	}

	static IProject host(String name, String... privileges) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject host = ws.getRoot().getProject(name);
		if (host.exists()) {
			// Deletes the contents on disk too, so no files from an earlier run are left.
			host.delete(true, true, null);
		}
		IProjectDescription description = ws.newProjectDescription(name);
		description.setNatureIds(new String[] { TizenProjectPNaClNature.NATURE_ID });
		host.create(description, null);
		host.open(null);
		write(host, ".tproject", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<tproject><platforms/><package><blacklist/></package></tproject>\n");
		write(host, "config.xml", config(name, privileges));
		write(host, "index.html", "<!DOCTYPE html>\n<html><head><title>" + name
				+ "</title></head><body><h1>Host</h1></body></html>\n");
		return host;
	}

	/** A managed-build C++ module with a source using the given Pepper headers. */
	static IProject module(IProject host, String name, String source, String... privileges) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject module = ws.getRoot().getProject(name);
		if (module.exists()) {
			module.delete(true, true, null);
		}
		IProjectDescription description = ws.newProjectDescription(name);
		// The module lives inside the host's folder, so its files sit under the host tree as well.
		description.setLocation(host.getLocation().append("nacl_modules").append(name));
		description.setNatureIds(new String[] { PNaClProjectNature.NATURE_ID, "org.eclipse.cdt.core.cnature",
				"org.eclipse.cdt.core.ccnature", "org.eclipse.cdt.managedbuilder.core.managedBuildNature",
				"org.eclipse.cdt.managedbuilder.core.ScannerConfigNature" });
		// genmakebuilder is the only builder in the module's build spec.
		ICommand command = description.newCommand();
		command.setBuilderName("org.eclipse.cdt.managedbuilder.core.genmakebuilder");
		description.setBuildSpec(new ICommand[] { command });
		module.create(description, null);
		module.open(null);
		write(module, "config.xml", config(name, privileges));
		write(module, "index.html", "<!DOCTYPE html>\n<html><head><title>" + name + "</title></head><body>"
				+ "<div id=\"listener\"><embed id=\"nacl_module\" src=\"CurrentBin/" + name
				+ ".nmf\" type=\"application/x-pnacl\"></div></body></html>\n");
		write(module, "scripts/main.js", "var m = document.getElementById(\"listener\");\n");
		write(module, "resources/logo.txt", "logo\n");
		write(module, "src/" + name + ".cpp", source);

		// The CDT description is filled in the loop and takes effect only when it is set, after
		// the loop.
		ICProjectDescription cdescription = CoreModel.getDefault().createProjectDescription(module, true);
		IProjectType type = ManagedBuildManager.getExtensionProjectType("org.ixvanix.web.tv.sec.nacl.builder.toolchain");
		ManagedBuildManager.createBuildInfo(module);
		IManagedProject managed = ManagedBuildManager.createManagedProject(module, type);
		// One configuration per configuration of the project type, each with a child id derived
		// from the extension's id.
		for (IConfiguration extension : type.getConfigurations()) {
			IConfiguration config = managed.createConfiguration(extension,
					ManagedBuildManager.calculateChildId(extension.getId(), null));
			// The artifacts are named after the project, such as build_mod.nmf.
			config.setArtifactName("${ProjName}");
			cdescription.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider",
					config.getConfigurationData());
		}
		CoreModel.getDefault().setProjectDescription(module, cdescription);

		IProjectDescription hostDescription = host.getDescription();
		// This replaces the host's whole list, so a second module made for the same host takes the
		// place of the first reference.
		hostDescription.setReferencedProjects(new IProject[] { module });
		host.setDescription(hostDescription, null);
		return module;
	}

	static String config(String name, String... privileges) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://ixvanix.org/ns/widgets\" id=\"http://example.org/"
				+ name + "\" version=\"1.0.0\">\n    <name>" + name + "</name>\n");
		// With no privileges the widget holds only its name.
		for (String privilege : privileges) {
			xml.append("    <tizen:privilege name=\"").append(PRIVILEGE).append(privilege).append("\"/>\n");
		}
		return xml.append("</widget>\n").toString();
	}

	static void write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		mkdirs(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// Overwrites with force set, so a file that is out of sync with the disk is still
		// replaced.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	private static void mkdirs(IContainer container) throws CoreException {
		// Parents are made first by recursion, which stops at the project, since a project is not
		// an IFolder.
		if (container instanceof IFolder && !container.exists()) {
			mkdirs(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * Builds only when asked, so that no background build runs between the steps of a test; the NaCl SDK root is
	 * the stand-in SDK's.
	 */
	static void prepareWorkspace() throws CoreException {
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		// With auto build off, a build runs only when a test asks for one.
		description.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(description);
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				InstallPathConfig.getSDKPath() + "/nacl_sdk");
	}

	static String read(IProject project, String path) throws Exception {
		// Reads from the file system, so it also sees files written outside the workspace API
		// without a refresh.
		return Files.readString(project.getLocation().append(path).toFile().toPath());
	}
}
