/*
 * Tests of the NaCl builder plugin that run against a live Eclipse workspace. Each test makes a
 * fresh host project and a module project inside it through NaclProjects, then runs source
 * detection, preferences, builds or export and checks the results on disk. The workspace is
 * prepared once with auto build off, so a build happens only where a test starts one. Each test
 * uses its own project names, and NaclProjects deletes a project of the same name before it makes
 * it again. The export test checks the widget's XML signatures with validSignature, which reads
 * every signed file from the map of zip entries instead of the disk.
 */
package org.ixvanix.web.tv.sec.nacl.builder.tests;

import static org.ixvanix.web.tv.sec.nacl.builder.tests.NaclProjects.PRIVILEGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.crypto.Data;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.builder.export.WidgetExporter;
import org.ixvanix.web.tv.sec.nacl.builder.toolchain.NaclVariableSupplier;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A module builds with the NaCl toolchain into its manifest and modules, its privileges come from its sources, and
 * it exports as a signed widget.
 */
public class ModuleBuildTest {

	/** The Pepper header is read only by the interface scan: the stand-in SDK declares no TCP socket. */
	private static final String SOURCE = "#ifdef __native_client__\n#include \"ppapi/cpp/tcp_socket.h\"\n#endif\n"
			+ "/* PPB_FullscreenX is in a comment */\n"
			+ "static const char* file_io = \"PPB_FILEIO_INTERFACE_1_1\";\n"
			+ "int main() { return 0; }\n";

	@BeforeAll
	public static void setUp() throws Exception {
		// Runs once for the class; it turns auto building off and sets the SDK root preference,
		// which the builds below need.
		NaclProjects.prepareWorkspace();
	}

	/** N8: the interfaces the sources use, and the privileges they need. */
	@Test
	public void privilegesAreDetectedFromSources() throws Exception {
		IProject host = NaclProjects.host("detect_host");
		IProject module = NaclProjects.module(host, "detect_mod", SOURCE);

		// The assertion fixes the expected scan: the include of the TCP socket header gives
		// PPB_TCPSocket, the string literal gives PPB_FileIO, and the interface name inside the C
		// comment is not counted.
		Set<String> permissions = Utils.gatherPermissionsFromSources(module);

		assertEquals(Set.of("PPB_TCPSocket", "PPB_FileIO"), permissions);
		// Interfaces map to privileges one to many: the TCP socket needs internet, and file IO
		// needs both filesystem.read and filesystem.write, so two interfaces give three
		// privileges.
		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "filesystem.read", PRIVILEGE + "filesystem.write"),
				Utils.getTizenPrivileges(permissions));
	}

	/** The user's removal of a privilege survives the config.xml change that the next build makes. */
	@Test
	public void removedPrivilegeStaysRemovedAfterConfigChange() throws Exception {
		IProject host = NaclProjects.host("removed_host");
		IProject module = NaclProjects.module(host, "removed_mod", SOURCE, "internet");
		INaclPreferences preferences = NaclPreferenceActivator.getDefault().getNaclPreferences();
		// The first list holds the selected privileges and the second the removed ones, in the
		// same order that getPrivilegesList fills them below.
		preferences.setPrivilegesList(module, List.of(PRIVILEGE + "internet"), List.of(PRIVILEGE + "filesystem.write"));

		// Rewriting the module's config.xml with internet and fullscreen is the change the build
		// must take in; fullscreen should join the selection while filesystem.write, though the
		// source needs it, stays removed.
		NaclProjects.write(module, "config.xml", NaclProjects.config("removed_mod", "internet", "fullscreen"));
		// Auto build is off, so the build is started here, and joining FAMILY_AUTO_BUILD waits for
		// the build job so that the preferences are read after it ends.
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);

		List<String> selected = new ArrayList<>();
		List<String> removed = new ArrayList<>();
		preferences.getPrivilegesList(module, selected, removed);
		// Selected is compared as a set, so its order does not matter; removed is compared as a
		// list and must hold exactly that one entry.
		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "fullscreen"), new TreeSet<>(selected));
		assertEquals(List.of(PRIVILEGE + "filesystem.write"), removed);
	}

	/** The default toolchain is the highest Pepper version by number. */
	@Test
	public void defaultPepperIsHighestVersion() {
		// As plain strings pepper_9 would sort above pepper_47, so expecting pepper_47 shows that
		// the number after the prefix is compared as a number.
		assertEquals("pepper_47", NaclVariableSupplier.getDefaultPepper(
				Map.of("pepper_9", Path.of("/9"), "pepper_47", Path.of("/47"), "pepper_10", Path.of("/10"))));
	}

	/** A project whose Pepper version is unknown gets no toolchain PATH left from the project asked before. */
	@Test
	public void unknownPepperGetsNoPathOfEarlierProject() throws Exception {
		IProject host = NaclProjects.host("env_host");
		IProject known = NaclProjects.module(host, "env_known", SOURCE);
		IProject unknown = NaclProjects.module(host, "env_unknown", SOURCE);
		// pepper_0 is the version the test treats as unknown for this project.
		NaclPreferenceActivator.getDefault().getNaclPreferences().getProjectPreferences(unknown)
				.put(INaclPreferences.PROJECT_PEPPER_VERSION, "pepper_0");
		NaclVariableSupplier supplier = new NaclVariableSupplier();
		try {
			// The order of the calls matters: the known project is asked first, so a PATH kept
			// from that call would be returned next, and the null below shows that it is not.
			assertNotNull(supplier.getVariable("PATH", ManagedBuildManager.getBuildInfo(known).getManagedProject(), null));
			assertNull(supplier.getVariable("PATH", ManagedBuildManager.getBuildInfo(unknown).getManagedProject(), null));
		} finally {
			// a project without a toolchain would fail the workspace builds of the other tests
			unknown.delete(true, true, null);
		}
	}

	/** N10: the debug build makes a module per architecture, a manifest with the permissions and CurrentBin. */
	@Test
	public void buildMakesManifestWithPermissions() throws Exception {
		IProject host = NaclProjects.host("build_host");
		IProject module = NaclProjects.module(host, "build_mod", SOURCE);

		// Only this project is built, so the other tests' projects are not affected.
		module.build(IncrementalProjectBuilder.FULL_BUILD, null);

		File out = module.getLocation().append("Debug-pnacl").toFile();
		// Each architecture gets its own file, named NAME_ARCH.nexe, in the Debug-pnacl output
		// folder.
		for (String arch : new String[] { "x86-64", "i686", "armv7" }) {
			assertTrue(new File(out, "build_mod_" + arch + ".nexe").exists(), arch);
		}
		File nmf = module.getLocation().append("CurrentBin/build_mod.nmf").toFile();
		// CurrentBin must be a symbolic link and not a plain folder; the manifest is read through
		// it.
		assertTrue(Files.isSymbolicLink(module.getLocation().append("CurrentBin").toFile().toPath()));
		// The permissions in the manifest must equal the set that the source scan gives in the
		// first test.
		assertEquals(Set.of("PPB_TCPSocket", "PPB_FileIO"), Utils.getPermissionsFromNmf(nmf));
		assertTrue(Utils.JsonObjectMapper.readTree(nmf).path("program").has("armv7"));

		// The clean build must delete the manifest but leave nacl_clean.py in CurrentBin.
		module.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertTrue(module.getLocation().append("CurrentBin/nacl_clean.py").toFile().exists());
		assertFalse(nmf.exists());
	}

	/** N7: the exported widget holds the host's files, the privileges from the manifest and valid signatures. */
	@Test
	public void exportWritesSignedWidget() throws Exception {
		// tv.audio is a host privilege that the module's sources do not use.
		IProject host = NaclProjects.host("export_host", "tv.audio");
		IProject module = NaclProjects.module(host, "export_mod", SOURCE);
		module.build(IncrementalProjectBuilder.FULL_BUILD, null);
		File widget = host.getLocation().append("export.wgt").toFile();

		WidgetExporter.export(module, widget.getPath(), false);

		// Each entry's full content is kept under its name, and this map is the only source that
		// validSignature reads signed files from.
		Map<String, byte[]> entries = new TreeMap<>();
		try (ZipFile zip = new ZipFile(widget)) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
			}
		}
		assertTrue(entries.containsKey("index.html"), entries.keySet().toString());
		assertTrue(entries.containsKey("nacl_modules/export_mod/CurrentBin/export_mod.nmf"), entries.keySet().toString());
		// Module sources and the Debug-pnacl output must not be packed.
		assertFalse(entries.keySet().stream().anyMatch(name -> name.endsWith(".cpp") || name.contains("Debug-pnacl")),
				entries.keySet().toString());
		Set<String> privileges = new TreeSet<>();
		File moduleConfig = module.getLocation().append("config.xml").toFile();
		// The module was made with no privileges, so the three in its config.xml were written by
		// the build from its sources.
		Utils.loadPrivilegesFromConfigXml(moduleConfig.getPath(), privileges);
		assertEquals(Set.of(PRIVILEGE + "internet", PRIVILEGE + "filesystem.read", PRIVILEGE + "filesystem.write"),
				privileges);
		assertTrue(validSignature(entries, "author-signature.xml"));
		assertTrue(validSignature(entries, "signature1.xml"));
		// Changing the bytes of index.html must break signature1.xml, which shows that this
		// signature covers index.html by digest.
		entries.put("index.html", "changed".getBytes());
		assertFalse(validSignature(entries, "signature1.xml"));
	}

	/**
	 * Parses the named signature file from the entries and validates its first Signature element,
	 * with the key taken from the certificate the signature carries.
	 */
	private static boolean validSignature(Map<String, byte[]> entries, String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS to find Signature and Object by
		// the XML signature namespace.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(entries.get(name)));
		Element signature = (Element) document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		DOMValidateContext context = new DOMValidateContext(new KeySelector() {
			@Override
			public KeySelectorResult select(javax.xml.crypto.dsig.keyinfo.KeyInfo keyInfo, Purpose purpose,
					javax.xml.crypto.AlgorithmMethod method, javax.xml.crypto.XMLCryptoContext context) {
				// The key is the public key of the first certificate in the first X509Data of
				// KeyInfo.
				X509Certificate certificate = (X509Certificate) ((X509Data) keyInfo.getContent().get(0)).getContent()
						.get(0);
				Key key = certificate.getPublicKey();
				return () -> key;
			}
		}, signature);
		XMLSignatureFactory signatures = XMLSignatureFactory.getInstance("DOM");
		context.setURIDereferencer((reference, dereferenceContext) -> {
			String uri = reference.getURI();
			// A URI without '#' names a widget file, so its bytes come from the entries map; this
			// is why editing the map changes the outcome.
			if (!uri.startsWith("#")) {
				Data data = new OctetStreamData(new ByteArrayInputStream(entries.get(uri)));
				return data;
			}
			// Same-document references, such as the signed Object, go to the factory's default
			// dereferencer.
			return signatures.getURIDereferencer().dereference(reference, dereferenceContext);
		});
		// The Object's Id has to be registered as an ID attribute, or a '#' reference to it could
		// not be resolved in the parsed DOM.
		context.setIdAttributeNS((Element) signature.getElementsByTagNameNS(XMLSignature.XMLNS, "Object").item(0), null,
				"Id");
		// validate checks the signature value and every reference digest, and returns false if any
		// one of them fails.
		return signatures.unmarshalXMLSignature(context).validate(context);
	}
}
