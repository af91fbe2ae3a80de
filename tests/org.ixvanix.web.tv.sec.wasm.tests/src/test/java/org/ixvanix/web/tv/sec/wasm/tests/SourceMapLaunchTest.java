/*
 * Checks that launching a WASM-enabled web project points its module's source map at a local
 * server. The test builds the web project and a module project from the C sample inside its
 * wasm_modules folder, links the two by reference, turns the linker's source-map option on and
 * does a full build. It then makes a launch configuration through the web Main tab and registers a
 * launch with the launch manager. The assertions expect that registering the launch rewrote the
 * option's command with a loopback base under CurrentBin, rebuilt the module with that base, and
 * serves the map file over HTTP on the same port.
 */
package org.ixvanix.web.tv.sec.wasm.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.project.EmscriptenConfigData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectFactory;
import org.ixvanix.web.tv.sec.wasm.project.WasmSamples;
import org.ixvanix.web.zimlaunch.launch.TizenWebMainTab;
import org.junit.jupiter.api.Test;

/**
 * A launch of a web project whose module has the source-map option on serves the module to the device.
 */
public class SourceMapLaunchTest {

	@Test
	public void launchStartsServerOfCurrentBinAndSetsSourceMapBase() throws Exception {
		IProject web = WasmFixture.webProject("mapapp");
		WasmPreferences.storeEmscriptenConfigPath(web, WasmFixture.EM_CONFIG, null);
		WasmPreferences.storeEmscriptenCachePath(web, WasmFixture.EM_CACHE, null);
		// The predicate passed here answers true for every project it is asked about.
		ProjectUtils.toggleTizenProjectWasmNature(web, project -> true);
		// The module's parent folder is the web project's wasm_modules folder, so the module's
		// CurrentBin lies inside the web project on disk.
		IProject module = ProjectFactory.createProject(new ProjectData("mapmod",
				web.getLocation().append("wasm_modules").toOSString(),
				new EmscriptenConfigData(WasmFixture.EM_CONFIG, WasmFixture.EM_CACHE),
				new WasmSamples().getSamples().get("EmptyC")), null);
		ProjectUtils.addReferencedProjects(web, new IProject[] { module }, null);
		IConfiguration configuration = ManagedBuildManager.getBuildInfo(module).getDefaultConfiguration();
		ITool linker = configuration.calculateTargetTool();
		// The option is found by the id it derives from, because the copy held in a project
		// configuration carries an id of its own.
		IOption sourceMap = linker.getOptionBySuperClassId("org.ixvanix.web.tv.sec.wasm.builder.link.c.option.general.sourcemap");
		ManagedBuildManager.setOption(configuration, linker, sourceMap, true);
		module.build(IncrementalProjectBuilder.FULL_BUILD, null);

		// a web launcher configuration as its Main tab applies it
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// A null container makes a local configuration, not one stored as a file in a project.
		ILaunchConfigurationWorkingCopy config = manager
				.getLaunchConfigurationType("org.ixvanix.web.zimlaunch.launchConfigurationType").newInstance(null, "mapapp");
		config.setAttribute("org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME", web.getName());
		TizenWebMainTab tab = new TizenWebMainTab();
		// The tab needs its widgets before initializeFrom and performApply, since it reads the
		// configuration into them and writes it back out of them.
		tab.createControl(new Shell());
		tab.initializeFrom(config);
		tab.performApply(config);
		manager.addLaunch(new Launch(config, ILaunchManager.RUN_MODE, null));

		// The option is fetched again so its command is read after the launch has changed it.
		String command = linker.getOptionBySuperClassId(
				"org.ixvanix.web.tv.sec.wasm.builder.link.c.option.general.sourcemap").getCommand();
		Matcher matcher = Pattern.compile("--source-map-base http://127\\.0\\.0\\.1:(\\d+)/CurrentBin/").matcher(command);
		// In the next check, substring(18) drops the 18 characters of "--source-map-base " and
		// leaves the base URL. That URL joined with mapmod.wasm.map must appear in the binary,
		// which is read as ISO-8859-1 so that every byte decodes to one character.
		assertTrue(matcher.matches(), command);
		// the listener's build made the module anew with the new base
		assertTrue(Files.readString(module.getLocation().append("CurrentBin/mapmod.wasm").toFile().toPath(),
				StandardCharsets.ISO_8859_1).contains(command.substring(18) + "mapmod.wasm.map"));
		// The URL uses the port captured from the command, so the request reaches the server the
		// launch started.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + matcher.group(1) + "/CurrentBin/mapmod.wasm.map").openConnection();
		assertEquals(200, connection.getResponseCode());
		// The map must list main.c, the C sample's source, among its sources.
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("main.c"));
		}
	}
}
