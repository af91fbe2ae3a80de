package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClProjectProvider;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData;
import org.junit.jupiter.api.Test;

/**
 * N18: File > New > PNaCl Project makes an empty project with the installed toolchain; a PNaCl
 * project made from the template with one interface is a CDT managed-build project of
 * the NaCl build definitions, with the chosen toolchain, the template's sources, the interface's
 * messages generated into them, and the page settings written into its scripts and config.xml.
 */
public class PNaClProjectTest {

	@Test
	void wizardCreatesAnEmptyProject() throws Exception {
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk").getPath());
		IWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClWizard").createWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		UiTestSupport.find(shell, Text.class).setText("pnaclEmpty");
		UiTestSupport.findButton(shell, "Example projects").setSelection(false);
		Button empty = UiTestSupport.findButton(shell, "Empty project");
		empty.setSelection(true);
		empty.notifyListeners(SWT.Selection, new Event());
		assertTrue(wizard.canFinish());
		UiTestSupport.findButton(shell, "Finish").notifyListeners(SWT.Selection, new Event());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("pnaclEmpty");
		try {
			Path root = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("pnaclEmpty").toFile().toPath();
			assertTrue(UiTestSupport.waitFor(() -> Job.getJobManager().isIdle() && Files.isRegularFile(root.resolve("config.xml")), 60000));
			assertTrue(project.hasNature(PNaClProjectNature.NATURE_ID));
			assertTrue(project.hasNature("org.eclipse.cdt.core.ccnature"));
			assertEquals("pepper_49", NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
			assertTrue(Files.readString(root.resolve("src/plugin.cpp")).startsWith("#include \"plugin.hpp\""));
			assertTrue(Files.readString(root.resolve("scripts/project.js")).contains("CurrentBin/pnaclEmpty.nmf"));
		} finally {
			project.delete(true, null);
		}
	}

	@Test
	void templateProjectHasTheChosenInterfaceAndSettings() throws Exception {
		ProjectData data = new ProjectData();
		data.basicProjectInfo.projectName = "pnaclTemplate";
		data.basicProjectInfo.projectPath = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append("pnaclTemplate").toOSString();
		data.basicProjectInfo.itsDefaultPath = true;
		data.basicProjectInfo.language = NativeLanguage.C;
		data.basicProjectInfo.toolchain = "pepper_49";
		data.contentData.projectType = ProjectData.ProjectType.Template;
		data.contentData.listTemplates = Collections.singletonList(PluginConfig.ETemplateInterfaces.MOUSE_LOCK);
		data.contentData.headerFilePath = "inc/plugin.h";
		data.contentData.sourceFilePath = "src/plugin.c";
		data.configurationData.screenResolutionIndex = 1;
		data.configurationData.pluginPosition = new Point(-1, -1);
		data.configurationData.pluginWidth = 640;
		data.configurationData.pluginHeight = 480;

		// The wizard creates the project in a job, off the UI thread.
		CompletableFuture<IProject> created = CompletableFuture.supplyAsync(() -> {
			try {
				return PNaClProjectProvider.create(ProjectData.ProjectType.Template, new NullProgressMonitor())
						.createProject(data);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(UiTestSupport.waitFor(created::isDone, 60000));
		IProject project = created.get();
		try {
			assertTrue(project.hasNature(PNaClProjectNature.NATURE_ID));
			assertTrue(project.hasNature("org.eclipse.cdt.managedbuilder.core.managedBuildNature"));
			assertEquals("pepper_49", NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
			assertTrue(ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations().length > 0);

			Path root = project.getLocation().toFile().toPath();
			String source = Files.readString(root.resolve("src/plugin.c"), StandardCharsets.UTF_8);
			assertTrue(source.startsWith("#include \"plugin.h\""), source);
			assertTrue(source.contains("mouseLock"), source);
			assertTrue(Files.readString(root.resolve("scripts/communication.js")).contains("send_mouseLock"));
			String script = Files.readString(root.resolve("scripts/project.js"));
			assertTrue(script.contains("CurrentBin/pnaclTemplate.nmf") && script.contains("'640'"), script);
			String config = Files.readString(root.resolve("config.xml"));
			assertTrue(config.contains("<name>pnaclTemplate</name>") && config.contains("width=\"1280\""), config);
		} finally {
			project.delete(true, null);
		}
	}
}
