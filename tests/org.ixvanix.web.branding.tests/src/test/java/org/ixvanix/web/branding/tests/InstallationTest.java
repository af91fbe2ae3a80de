/*
 * Checks inside the running workbench that each bundle whose symbolic name starts with
 * org.ixvanix., except test bundles, resolves and, unless it is a fragment, starts. It also checks
 * that the branding plug-in registers InitPreferences as an org.eclipse.ui.startup class.
 */
package org.ixvanix.web.branding.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.branding.WebBranding;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The project's plug-ins are installed in the running workbench, resolve and start.
 */
public class InstallationTest {

	@Test
	public void everyPluginResolvesAndStarts() throws Exception {
		assertTrue(PlatformUI.isWorkbenchRunning());
		List<Bundle> ours = Arrays.stream(FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles())
				.filter(b -> b.getSymbolicName().startsWith("org.ixvanix.") && !b.getSymbolicName().endsWith(".tests"))
				.collect(Collectors.toList());
		// Without this check an empty filter result would let the loop pass without testing
		// anything.
		assertFalse(ours.isEmpty());
		for (Bundle b : ours) {
			// Fragments cannot be started in OSGi, so for them being RESOLVED is all that is
			// checked.
			if (b.getHeaders().get("Fragment-Host") != null) {
				assertEquals(Bundle.RESOLVED, b.getState(), b.getSymbolicName());
				continue;
			}
			// START_TRANSIENT starts the bundle without changing its persistent autostart setting.
			b.start(Bundle.START_TRANSIENT);
			assertEquals(Bundle.ACTIVE, b.getState(), b.getSymbolicName());
		}
	}

	@Test
	public void brandingStartsWithTheWorkbench() {
		// Every startup extension's class attribute is scanned; one naming InitPreferences is
		// enough.
		assertTrue(Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.startup"))
				.map((IConfigurationElement e) -> e.getAttribute("class"))
				.anyMatch("org.ixvanix.web.branding.InitPreferences"::equals));
		assertEquals(WebBranding.PLUGIN_ID, WebBranding.getDefault().getBundle().getSymbolicName());
	}
}
