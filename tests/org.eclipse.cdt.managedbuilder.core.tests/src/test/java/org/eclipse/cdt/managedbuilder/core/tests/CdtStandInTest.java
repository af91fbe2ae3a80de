/*
 * Checks two things the plug-ins depend on in the CDT core. First, the GNU C++ parser finds a
 * class whose base is pp::Instance: the test writes a temporary source file, parses it and walks
 * its declaration specifiers. Second, a managed-build project compiles a C file with a configured
 * define: the test creates a workspace project with the managed-build natures and builder,
 * attaches configurations from the "test.exe" project type with ANSWER=42 set, runs a full build
 * and executes the binary, which must exit with 42.
 */
package org.eclipse.cdt.managedbuilder.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier.ICPPASTBaseSpecifier;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

/**
 * The C/C++ parser and the managed build that the NaCl and WASM plug-ins rest on.
 */
public class CdtStandInTest {

	/** The message generator finds the module's instance class by its base class pp::Instance. */
	@Test
	public void parserFindsClassDerivingPpInstance() throws Exception {
		// pp::Instance is declared in the source itself, so the base-class name exists in the unit
		// whatever the include line yields.
		Path file = Files.createTempFile("plugin", ".cpp");
		Files.writeString(file, "#include \"ppapi/cpp/instance.h\"\n"
				+ "namespace pp { class Instance { public: virtual ~Instance() {} }; }\n"
				+ "class HelloInstance : public pp::Instance {\n public:\n  void HandleMessage(int m) {}\n};\n");
		// The unit is parsed as a source unit with an empty ScannerInfo, so there are no include
		// paths or macros; the two nulls are the include-content provider and the index.
		IASTTranslationUnit unit = GPPLanguage.getDefault().getASTTranslationUnit(
				FileContent.createForExternalFileLocation(file.toString()), new ScannerInfo(), null, null,
				ILanguage.OPTION_IS_SOURCE_UNIT, new DefaultLogService());
		List<String> derived = new ArrayList<>();
		unit.accept(new ASTVisitor() {
			{
				// ASTVisitor visits nothing by default; without this flag visit(IASTDeclSpecifier)
				// is never called and the list stays empty.
				shouldVisitDeclSpecifiers = true;
			}

			@Override
			public int visit(IASTDeclSpecifier spec) {
				// Only class and struct specifiers carry base specifiers. Instance itself has
				// none, and HelloInstance has one whose name prints as "pp::Instance".
				if (spec instanceof ICPPASTCompositeTypeSpecifier) {
					for (ICPPASTBaseSpecifier base : ((ICPPASTCompositeTypeSpecifier) spec).getBaseSpecifiers()) {
						// This compares the base name as written, so only the qualified spelling
						// "pp::Instance" matches.
						if (base.getNameSpecifier().toString().equals("pp::Instance")) {
							derived.add(((ICPPASTCompositeTypeSpecifier) spec).getName().toString());
						}
					}
				}
				// PROCESS_CONTINUE keeps the walk going into nested declarations, so classes
				// inside namespaces are reached too.
				return PROCESS_CONTINUE;
			}
		});
		// Exactly one class is expected; Instance must not count as deriving from itself.
		assertEquals(List.of("HelloInstance"), derived);
	}

	/**
	 * A project made the way the WASM and NaCl project factories make one builds its C file with the configured tool
	 * and option into the configured artefact.
	 */
	@Test
	public void managedProjectBuildsCFileWithConfiguredOptions() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("managed");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("managed");
		// These are the managed-build, scanner-config and C natures, with the makefile-generating
		// builder as the only build command.
		description.setNatureIds(new String[] { "org.eclipse.cdt.managedbuilder.core.managedBuildNature",
				"org.eclipse.cdt.managedbuilder.core.ScannerConfigNature", "org.eclipse.cdt.core.cnature" });
		ICommand command = description.newCommand();
		command.setBuilderName("org.eclipse.cdt.managedbuilder.core.genmakebuilder");
		description.setBuildSpec(new ICommand[] { command });
		project.create(description, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		// The source compiles only if ANSWER is defined, so a successful build already shows that
		// the define option reached the compiler.
		project.getFile("src/main.c").create(new ByteArrayInputStream(
				"int main(void) { return ANSWER; }\n".getBytes(StandardCharsets.UTF_8)), true, null);

		ICProjectDescription cdescription = CoreModel.getDefault().createProjectDescription(project, true);
		IProjectType type = ManagedBuildManager.getExtensionProjectType("test.exe");
		ManagedBuildManager.createBuildInfo(project);
		IManagedProject managed = ManagedBuildManager.createManagedProject(project, type);
		for (IConfiguration extension : type.getConfigurations()) {
			// calculateChildId derives a new id from the extension configuration's id for the
			// project's own copy.
			IConfiguration config = managed.createConfiguration(extension,
					ManagedBuildManager.calculateChildId(extension.getId(), null));
			config.setArtifactName("${ProjName}");
			for (ITool tool : config.getTools()) {
				// Tools that lack this option return null and are left unchanged.
				IOption option = tool.getOptionById("test.compiler.defines");
				if (option != null) {
					ManagedBuildManager.setOption(config, tool, option, new String[] { "ANSWER=42" });
				}
			}
			cdescription.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider",
					config.getConfigurationData());
		}
		CoreModel.getDefault().setProjectDescription(project, cdescription);

		project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		File artefact = project.getLocation().append("Debug/managed.bin").toFile();
		assertTrue(artefact.canExecute(), "no artefact " + artefact);
		// An exit status of 42 shows that the value ANSWER=42 was used, not just that some build
		// ran.
		assertEquals(42, new ProcessBuilder(artefact.getPath()).start().waitFor());
	}
}
