package org.ixvanix.web.tv.sec.nacl.builder.tests;

import static org.ixvanix.web.tv.sec.nacl.builder.tests.NaclProjects.PRIVILEGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions.ExcludedAutoMergeConfigNature;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions.ListenerService;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.NaClModuleInserter;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TizenProjectConfigMerger;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A module added to a TV web project is merged into it, and its config.xml privileges follow the merge rules.
 */
public class ModuleMergeTest {

	private static final String SOURCE = "int main() { return 0; }\n";

	@BeforeAll
	public static void setUp() throws Exception {
		NaclProjects.prepareWorkspace();
		new ListenerService().earlyStartup();
	}

	private static Set<String> privileges(IProject project) throws Exception {
		Set<String> privileges = new TreeSet<>();
		Utils.loadPrivilegesFromConfigXml(project.getFile("config.xml").getLocation().toString(), privileges);
		return privileges;
	}

	/** N1: the module's page, scripts, resources and config entries land in the host. */
	@Test
	public void insertedModuleIsMergedIntoHost() throws Exception {
		IProject host = NaclProjects.host("merge_host", "tv.audio");
		IProject module = NaclProjects.module(host, "merge_mod", SOURCE, "internet");

		NaClModuleInserter.insertModule(module, host);

		String index = NaclProjects.read(host, "index.html");
		assertTrue(index.contains("NACL MODULE START"), index);
		assertTrue(index.contains("id=\"nacl_module_merge_mod\""), index);
		assertTrue(index.contains("nacl_modules/merge_mod/CurrentBin/merge_mod.nmf"), index);
		assertTrue(index.contains("nacl_modules/scripts/merge_mod.js"), index);
		String script = NaclProjects.read(host, "nacl_modules/scripts/merge_mod.js");
		assertTrue(script.startsWith("var merge_mod_module = function() {"), script);
		assertTrue(host.getLocation().append("resources/logo.txt").toFile().exists());
		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "tv.audio"), privileges(host));
		String tproject = NaclProjects.read(host, ".tproject");
		assertTrue(tproject.contains("value=\"nacl_modules/merge_mod/src\""), tproject);
	}

	/**
	 * N2, N3: a changed module config.xml is merged into the host at once, host-only privileges are marked; a host
	 * excluded from auto merge is left alone.
	 */
	@Test
	public void changedModuleConfigIsMergedUnlessExcluded() throws Exception {
		IProject host = NaclProjects.host("auto_host", "tv.audio");
		IProject module = NaclProjects.module(host, "auto_mod", SOURCE, "internet");

		NaclProjects.write(module, "config.xml", NaclProjects.config("auto_mod", "internet", "fullscreen"));

		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "fullscreen", PRIVILEGE + "tv.audio"),
				privileges(host));
		String config = NaclProjects.read(host, "config.xml");
		assertTrue(config.matches("(?s).*<!--below privilege is unused by NaCl-->\\s*<tizen:privilege name=\""
				+ PRIVILEGE + "tv.audio\"/>.*"), config);
		assertEquals(1, config.split("unused by NaCl", -1).length - 1, config);

		ProjectUtils.toggleNature(host, null, ExcludedAutoMergeConfigNature.NATURE_ID);
		NaclProjects.write(module, "config.xml", NaclProjects.config("auto_mod", "internet", "location"));
		assertFalse(privileges(host).contains(PRIVILEGE + "location"));
	}

	/** N4: merging with removal leaves the host exactly the modules' privileges, unmarked. */
	@Test
	public void mergeRemovingUnusedKeepsOnlyModulePrivileges() throws Exception {
		IProject host = NaclProjects.host("strict_host", "tv.audio", "internet");
		NaclProjects.module(host, "strict_mod", SOURCE, "internet", "fullscreen");

		TizenProjectConfigMerger.updateConfig(host, true);

		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "fullscreen"), privileges(host));
		assertFalse(NaclProjects.read(host, "config.xml").contains("unused by NaCl"));
	}

	/** A module in a folder beside the host whose name only begins with the host's is not one of its modules. */
	@Test
	public void moduleInPrefixedSiblingFolderIsNotHostModule() throws Exception {
		IProject host = NaclProjects.host("pfx_host");
		IProject module = NaclProjects.module(NaclProjects.host("pfx_host2"), "pfx_mod", SOURCE);
		ProjectUtils.addReferencedProjects(host, new IProject[] { module }, null);

		assertEquals(0, NaClModuleUtils.getNaClModules(host).length);
	}

	/** N5: after a build the host's blacklist holds the module's non-binary files, not its manifest or modules. */
	@Test
	public void buildKeepsHostBlacklist() throws Exception {
		IProject host = NaclProjects.host("bl_host");
		IProject module = NaclProjects.module(host, "bl_mod", SOURCE);
		NaclProjects.write(module, "CurrentBin/bl_mod.nmf", "{}");
		NaclProjects.write(module, "CurrentBin/bl_mod_x86-64.nexe", "");

		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		// With auto build off the workspace tells its listeners of the build from a job of its own.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);

		String tproject = NaclProjects.read(host, ".tproject");
		assertTrue(tproject.contains("<path type=\"file\" value=\"nacl_modules/bl_mod/src/bl_mod.cpp\"/>"), tproject);
		assertTrue(tproject.contains("<path type=\"dir\" value=\"nacl_modules/bl_mod/scripts\"/>"), tproject);
		assertFalse(tproject.contains(".nmf"), tproject);
		assertFalse(tproject.contains(".nexe"), tproject);
		assertFalse(tproject.contains("value=\"nacl_modules/bl_mod/CurrentBin\""), tproject);
	}
}
