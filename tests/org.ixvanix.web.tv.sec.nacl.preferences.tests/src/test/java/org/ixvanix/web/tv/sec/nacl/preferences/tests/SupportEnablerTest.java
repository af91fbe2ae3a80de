package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.supportenabler.AddRemoveNaclNatureHandler;
import org.junit.jupiter.api.Test;

/**
 * N19: the Enable/Disable NaCl Support command toggles the NaCl nature of the selected TV web
 * project; with a toolchain already set for the project no toolchain dialog is asked for.
 */
public class SupportEnablerTest {

	@Test
	void commandTogglesTheNaClNature() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("tvWebApp");
		project.create(null);
		project.open(null);
		project.getFile(".tproject").create(new ByteArrayInputStream(new byte[0]), true, null);
		project.getFile("config.xml").create(new ByteArrayInputStream("<widget/>".getBytes()), true, null);
		String pepper = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk/pepper_49").getPath();
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(project, pepper, true);
		try {
			toggle(project);
			assertTrue(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
			toggle(project);
			assertFalse(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
		} finally {
			project.delete(true, null);
		}
	}

	private static void toggle(IProject project) throws Exception {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
		new AddRemoveNaclNatureHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}
}
