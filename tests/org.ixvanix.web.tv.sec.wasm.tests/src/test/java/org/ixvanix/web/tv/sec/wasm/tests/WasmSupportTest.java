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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.ixvanix.common.ui.wizards.project.template.IToolChainExtension;
import org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.supportenabler.AddRemoveWasmNatureHandler;
import org.ixvanix.web.tv.sec.wasm.supportenabler.Messages;
import org.ixvanix.web.tv.sec.wasm.supportenabler.extension.ChangeWasmToolchainHandler;
import org.ixvanix.web.tv.sec.wasm.tizenwizardadditions.ToolchainExtension;
import org.junit.jupiter.api.Test;

/**
 * Enabling and disabling WASM support on a web project, and changing its Emscripten paths.
 */
public class WasmSupportTest {

	private static void execute(AbstractHandler handler, IProject project) throws Exception {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
		handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}

	/** Enabling asks for the paths (none stored yet) and stores them; the second run disables. */
	@Test
	public void enablingAsksForPathsAndStoresThemDisablingRemovesNature() throws Exception {
		IProject web = WasmFixture.webProject("supportapp");
		WasmFixture.answerToolchainDialog(Messages.WasmToolchainContent_TITLE_BAR_TEXT, WasmFixture.EM_CONFIG,
				WasmFixture.EM_CACHE);
		execute(new AddRemoveWasmNatureHandler(), web);

		assertTrue(web.hasNature(TizenProjectWasmNature.NATURE_ID));
		assertEquals(WasmFixture.EM_CONFIG, WasmPreferences.getEmscriptenConfigPath(web));
		assertEquals(WasmFixture.EM_CACHE, WasmPreferences.getEmscriptenCachePath(web));
		assertEquals(WasmFixture.EM_CONFIG, WasmPreferences.getEmscriptenConfigPath());

		execute(new AddRemoveWasmNatureHandler(), web);
		assertFalse(web.hasNature(TizenProjectWasmNature.NATURE_ID));
	}

	/** The dialog accepts an existing config file and a cache folder to be made, and stores them for the project. */
	@Test
	public void changingToolchainStoresNewPaths() throws Exception {
		IProject web = WasmFixture.webProject("changeapp");
		WasmPreferences.storeEmscriptenConfigPath(web, WasmFixture.EM_CONFIG, null);
		WasmPreferences.storeEmscriptenCachePath(web, WasmFixture.EM_CACHE, null);
		File config = Files.createTempFile("emscripten", ".config").toFile();
		File cache = new File(config.getParentFile(), "em_cache_" + System.nanoTime());

		WasmFixture.answerToolchainDialog(Messages.WasmToolchainContent_TITLE_BAR_TEXT, config.getPath(),
				cache.getPath());
		execute(new ChangeWasmToolchainHandler(), web);

		assertEquals(config.getPath(), WasmPreferences.getEmscriptenConfigPath(web));
		assertEquals(cache.getPath(), WasmPreferences.getEmscriptenCachePath(web));
	}

	/** The new-project wizard with the WASM box ticked stores the tool-chain page's paths and enables support. */
	@Test
	public void newProjectWizardWithWasmTickedEnablesSupport() throws Exception {
		Shell shell = new Shell();
		ToolchainExtension extension = new ToolchainExtension();
		extension.implementTVContainer(shell, IToolChainExtension.TizenProjectType.TEMPLATE);
		extension.getToolchainPage(IToolChainExtension.TizenProjectType.TEMPLATE).createControl(shell);
		for (Button button : WasmFixture.controls(shell, Button.class)) {
			if (org.ixvanix.web.tv.sec.wasm.tizenwizardadditions.Messages.TVSupportContainer_WASM_CHECKBOX_TEXT
					.equals(button.getText())) {
				button.setSelection(true);
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
		assertTrue(extension.getToolchainPageEnabled(IToolChainExtension.TizenProjectType.TEMPLATE));
		java.util.List<Text> texts = WasmFixture.controls(shell, Text.class);
		texts.get(0).setText(WasmFixture.EM_CONFIG);
		texts.get(1).setText(WasmFixture.EM_CACHE);
		texts.get(0).notifyListeners(SWT.FocusOut, new Event());
		texts.get(1).notifyListeners(SWT.FocusOut, new Event());
		IProject web = WasmFixture.webProject("newapp");

		extension.performFinish(web, null, IToolChainExtension.TizenProjectType.TEMPLATE);
		shell.dispose();

		assertTrue(web.hasNature(TizenProjectWasmNature.NATURE_ID));
		assertEquals(WasmFixture.EM_CONFIG, WasmPreferences.getEmscriptenConfigPath(web));
		assertEquals(WasmFixture.EM_CACHE, WasmPreferences.getEmscriptenCachePath(web));
	}
}
