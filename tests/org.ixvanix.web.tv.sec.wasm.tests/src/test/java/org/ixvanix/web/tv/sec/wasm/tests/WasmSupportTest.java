/*
 * Runs the two tool-chain command handlers directly on a web project and checks the nature and the
 * stored Emscripten paths. execute() builds an evaluation context whose current selection is the
 * project, as a handler would receive it from the workbench. Each dialog answer is scheduled with
 * WasmFixture before the handler runs, and it fires once the event loop turns while the handler's
 * dialog is up.
 */
package org.ixvanix.web.tv.sec.wasm.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.supportenabler.AddRemoveWasmNatureHandler;
import org.ixvanix.web.tv.sec.wasm.supportenabler.Messages;
import org.ixvanix.web.tv.sec.wasm.supportenabler.extension.ChangeWasmToolchainHandler;
import org.junit.jupiter.api.Test;

/**
 * Enabling and disabling WASM support on a web project, and changing its Emscripten paths.
 */
public class WasmSupportTest {

	/**
	 * The selection is stored under the variable name the workbench uses for the current
	 * selection; the plain Object only fills the context's default variable.
	 */
	private static void execute(AbstractHandler handler, IProject project) throws Exception {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
		handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}

	/** Enabling asks for the paths (none stored yet) and stores them; the second run disables. */
	@Test
	public void enablingAsksForPathsAndStoresThemDisablingRemovesNature() throws Exception {
		IProject web = WasmFixture.webProject("supportapp");
		// The answer is armed before execute, because its timer can only fire once the event loop
		// turns inside the handler's dialog.
		WasmFixture.answerToolchainDialog(Messages.WasmToolchainContent_TITLE_BAR_TEXT, WasmFixture.EM_CONFIG,
				WasmFixture.EM_CACHE);
		execute(new AddRemoveWasmNatureHandler(), web);

		assertTrue(web.hasNature(TizenProjectWasmNature.NATURE_ID));
		assertEquals(WasmFixture.EM_CONFIG, WasmPreferences.getEmscriptenConfigPath(web));
		assertEquals(WasmFixture.EM_CACHE, WasmPreferences.getEmscriptenCachePath(web));
		// The no-argument getter reads the workspace-wide value, which enabling is expected to set
		// as well.
		assertEquals(WasmFixture.EM_CONFIG, WasmPreferences.getEmscriptenConfigPath());

		// No dialog answer is armed for this second run, because with the nature on, the handler
		// is expected to remove it.
		execute(new AddRemoveWasmNatureHandler(), web);
		assertFalse(web.hasNature(TizenProjectWasmNature.NATURE_ID));
	}

	/** The dialog accepts an existing config file and a cache folder to be made, and stores them for the project. */
	@Test
	public void changingToolchainStoresNewPaths() throws Exception {
		IProject web = WasmFixture.webProject("changeapp");
		WasmPreferences.storeEmscriptenConfigPath(web, WasmFixture.EM_CONFIG, null);
		WasmPreferences.storeEmscriptenCachePath(web, WasmFixture.EM_CACHE, null);
		// The config file really exists as an empty temp file. The cache folder is not created
		// here; nanoTime keeps its name unused, so the dialog has to accept a folder yet to be
		// made.
		File config = Files.createTempFile("emscripten", ".config").toFile();
		File cache = new File(config.getParentFile(), "em_cache_" + System.nanoTime());

		WasmFixture.answerToolchainDialog(Messages.WasmToolchainContent_TITLE_BAR_TEXT, config.getPath(),
				cache.getPath());
		execute(new ChangeWasmToolchainHandler(), web);

		assertEquals(config.getPath(), WasmPreferences.getEmscriptenConfigPath(web));
		assertEquals(cache.getPath(), WasmPreferences.getEmscriptenCachePath(web));
	}
}
