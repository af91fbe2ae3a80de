/*
 * Tests for adding a WASM module to a web project. The first drives the add-module wizard through
 * a non-blocking dialog, waits for its background job, then checks the module project's nature,
 * location and files, the web project's references, and the edits to index.html and style.css. The
 * other two create a module from the EmptyC sample directly with ProjectFactory and run a full
 * Emscripten build. One checks the CurrentBin output; the other checks the blacklist in the web
 * project's .tproject and the entries of the .wgt package built from it.
 */
package org.ixvanix.web.tv.sec.wasm.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.launch.context.LaunchContext;
import org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard.AddWasmModule;
import org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard.Messages;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.common.plugin.WasmProjectNature;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.project.EmscriptenConfigData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectFactory;
import org.ixvanix.web.tv.sec.wasm.project.WasmSamples;
import org.ixvanix.web.zimlaunch.deployer.StepFactory;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;
import org.junit.jupiter.api.Test;

/**
 * Adding a WASM module to a web project, and building it with Emscripten.
 */
public class WasmModuleTest {

	/**
	 * Each call needs a workspace name not yet used, since webProject creates the project.
	 */
	private static IProject wasmWebProject(String name) throws Exception {
		IProject web = WasmFixture.webProject(name);
		WasmPreferences.storeEmscriptenConfigPath(web, WasmFixture.EM_CONFIG, null);
		WasmPreferences.storeEmscriptenCachePath(web, WasmFixture.EM_CACHE, null);
		ProjectUtils.toggleTizenProjectWasmNature(web, project -> true);
		return web;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** The wizard on a WASM-enabled web project makes the module project inside it and merges its page parts. */
	@Test
	public void wizardCreatesModuleAndMergesHostFiles() throws Exception {
		IProject web = wasmWebProject("tvapp");
		AddWasmModule wizard = new AddWasmModule();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(web));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// With blocking off, open() returns at once, so the test can drive the wizard's widgets
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first SWT List in the dialog is taken as the sample list. setSelection alone sends
		// no event, so a Selection event is fired to let the wizard react as it would to a click.
		List samples = WasmFixture.controls(dialog.getShell(), List.class).get(0);
		samples.setSelection(new String[] { "Hello World" });
		samples.notifyListeners(SWT.Selection, new Event());
		assertTrue(wizard.canFinish());
		// Finish is run directly rather than through the button. The wait below allows up to 60 s
		// for every job named as the wizard's adding-module job to finish.
		wizard.performFinish();
		dialog.close();
		assertTrue(WasmFixture.waitFor(() -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> Messages.AddWasmModule_AddingWasmModule.equals(job.getName())), 60000));

		// "wasm_module1" is the name the wizard chose by itself, since the test typed none.
		IProject module = ResourcesPlugin.getWorkspace().getRoot().getProject("wasm_module1");
		assertTrue(module.hasNature(WasmProjectNature.NATURE_ID));
		// The module lies in the web project's wasm_modules folder on disk, not directly in the
		// workspace.
		assertEquals(web.getLocation().append("wasm_modules/wasm_module1"), module.getLocation());
		assertTrue(module.getFile("src/main.cpp").exists());
		assertFalse(module.getFile("settings.json").exists());
		assertTrue(Arrays.asList(web.getDescription().getReferencedProjects()).contains(module));

		File webDir = web.getLocation().toFile();
		String html = read(new File(webDir, "index.html"));
		// The page must load the shared script, which is copied to wasm_modules/scripts, gain an
		// output textarea, and start the module with that textarea as output. The Hello World
		// sample adds no canvas.
		assertTrue(html.contains("<script src=\"wasm_modules/scripts/wasm_tools.js\"></script>"), html);
		assertTrue(html.contains("<textarea id=\"wasm_module1_output\""), html);
		assertTrue(html.contains("wasmToolsStartModule(wasm_module1, null, document.getElementById('wasm_module1_output'))"), html);
		assertFalse(html.contains("<canvas"), html);
		assertTrue(new File(webDir, "wasm_modules/scripts/wasm_tools.js").isFile());
		String css = read(new File(webDir, "css/style.css"));
		// The original rule stays first, so the module's rules are merged after the existing CSS,
		// with no canvas rule and no literal "null" written in.
		assertTrue(css.startsWith("body { margin: 0; }"), css);
		assertTrue(css.contains("#wasm_module1 {") && css.contains("#wasm_module1_output {"), css);
		assertFalse(css.contains("#wasm_module1_canvas") || css.contains("null"), css);
	}

	/** A module made from the C sample builds with emcc; CurrentBin then holds the module's js and wasm. */
	@Test
	public void moduleBuildsWithEmscriptenIntoCurrentBin() throws Exception {
		IProject web = wasmWebProject("buildapp");
		// The module is named "cmod" and goes into the web project's wasm_modules folder, using
		// the fixture's Emscripten config and cache.
		ProjectData data = new ProjectData("cmod", web.getLocation().append("wasm_modules").toOSString(),
				new EmscriptenConfigData(WasmFixture.EM_CONFIG, WasmFixture.EM_CACHE),
				new WasmSamples().getSamples().get("EmptyC"));
		IProject module = ProjectFactory.createProject(data, null);

		module.build(IncrementalProjectBuilder.FULL_BUILD, null);

		File bin = module.getLocation().append("CurrentBin").toFile();
		String js = read(new File(bin, "cmod.js"));
		// The generated JavaScript declares a factory variable named after the project, here "var
		// cmod =".
		assertTrue(js.contains("var cmod ="), "module factory named after the project");
		assertTrue(new File(bin, "cmod.wasm").isFile());
		assertTrue(module.getFolder("CurrentBin").exists());
	}

	/**
	 * After a build the wizard-made web project's .tproject blacklists the module's sources and objects, and its
	 * package leaves them out but holds the module's js and wasm from the CurrentBin link.
	 */
	@Test
	public void buildBlacklistsModuleSourcesOutOfThePackage() throws Exception {
		IProject web = wasmWebProject("packapp");
		IProject module = ProjectFactory.createProject(new ProjectData("packmod",
				web.getLocation().append("wasm_modules").toOSString(),
				new EmscriptenConfigData(WasmFixture.EM_CONFIG, WasmFixture.EM_CACHE),
				new WasmSamples().getSamples().get("EmptyC")), null);
		// Only the module is built below, yet the assertions expect the referencing web project's
		// .tproject to be updated.
		ProjectUtils.addReferencedProjects(web, new IProject[] { module }, null);

		module.build(IncrementalProjectBuilder.FULL_BUILD, null);

		String tproject = read(web.getLocation().append(".tproject").toFile());
		// The module's source file and its src folder are blacklisted. The built js and wasm, the
		// module root and CurrentBin must not be, so that they still reach the package.
		assertTrue(tproject.contains("<path type=\"file\" value=\"wasm_modules/packmod/src/main.c\"/>"), tproject);
		assertTrue(tproject.contains("<path type=\"dir\" value=\"wasm_modules/packmod/src\"/>"), tproject);
		assertFalse(tproject.contains("packmod.js\"") || tproject.contains("packmod.wasm\"")
				|| tproject.contains("value=\"wasm_modules/packmod\"")
				|| tproject.contains("value=\"wasm_modules/packmod/CurrentBin\""), tproject);

		// The launch context is filled by hand with the resource, command launcher and notifier
		// entries, and the package step is executed on its own, without a launch.
		TizenWebAppInfo app = new TizenWebAppInfo(web);
		LaunchContext ctx = new LaunchContext();
		ctx.setValue("resource", new ZimLaunchResource(new TizenDeviceInfo(null), app, "run"));
		ctx.setValue("command launcher", new CommandLauncher(null));
		ctx.setValue("notifier", new TizenWebNotifier(new NullProgressMonitor(), TizenWebConsole.getInstance()));
		new StepFactory().newPackageStep().executeStep(ctx);
		java.util.List<String> entries;
		// The .wgt is the zip file the package step wrote for the app; only the names of its
		// entries are read.
		try (ZipFile wgt = new ZipFile(app.getAppFile())) {
			entries = wgt.stream().map(ZipEntry::getName).collect(Collectors.toList());
		}
		assertTrue(entries.containsAll(Arrays.asList("index.html", "wasm_modules/packmod/CurrentBin/packmod.js",
				"wasm_modules/packmod/CurrentBin/packmod.wasm")), entries.toString());
		// Sources, object files, Makefile or makefile (both end in "akefile") and the Debug folder
		// must all be left out of the package.
		assertFalse(entries.stream().anyMatch(e -> e.contains("/src/") || e.endsWith(".o") || e.endsWith("akefile")
				|| e.startsWith("wasm_modules/packmod/Debug/")), entries.toString());
	}
}
