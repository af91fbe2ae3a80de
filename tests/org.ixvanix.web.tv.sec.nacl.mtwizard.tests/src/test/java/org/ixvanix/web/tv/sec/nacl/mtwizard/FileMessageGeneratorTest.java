/*
 * Exercises the message-glue generator through its command-line entry point and once through
 * SourceGenerator directly. Each test writes native and script sources into a temporary folder,
 * plus a JSON definition naming them and their messages. It then runs FileMessageGenerator.main
 * with that folder as the work dir and reads back what was written. Without --overwrite the output
 * goes to copies with _mtg inserted before the extension; with it, the originals are edited in
 * place. Invalid definitions and include cycles must leave no output, and a second run over
 * generated code must change nothing.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.standalone.FileMessageGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standalone generator (S2) and the rules of the offset-based inserter.
 */
class FileMessageGeneratorTest {

	/**
	 * A minimal C++ module; the generated handlers must land inside MyInstance, before the
	 * MyModule class.
	 */
	static final String CPP = "#include \"ppapi/cpp/instance.h\"\n\n"
			+ "class MyInstance : public pp::Instance {\n public:\n"
			+ "  explicit MyInstance(PP_Instance instance) : pp::Instance(instance) {}\n};\n\n"
			+ "class MyModule : public pp::Module {\n};\n";

	/**
	 * A minimal C module with PPP_InitializeModule, where the generator adds the dictionary
	 * interface next to the existing var interface.
	 */
	static final String C = "#include <string.h>\n#include \"ppapi/c/ppp.h\"\n\n"
			+ "const PPB_Var* g_var_interface;\n\n"
			+ "int32_t PPP_InitializeModule(PP_Module id, PPB_GetInterface get_browser_interface) {\n"
			+ "  g_var_interface = (const PPB_Var*) get_browser_interface(PPB_VAR_INTERFACE);\n  return PP_OK;\n}\n\n"
			+ "void PPP_ShutdownModule() {\n}\n";

	static final String JS = "var nacl_module = null;\n";

	/**
	 * setVolume flows from script to module with an int parameter, and status from module to
	 * script with a bool. Their places in the list, 0 and 1, become their message ids.
	 */
	static final String MESSAGES = "[ { \"name\": \"setVolume\", \"source\": \"js\", \"data\": [ { \"name\": \"level\", \"type\": \"int\" } ] },"
			+ " { \"name\": \"status\", \"source\": \"nacl\", \"data\": [ { \"name\": \"ok\", \"type\": \"bool\" } ] } ]";

	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	/**
	 * Always written as def.json, so a second call in the same test replaces the first definition.
	 */
	private Path definition(String nativeFile, String language) throws IOException {
		return Files.writeString(dir.resolve("def.json"), "{ \"js_file\": \"app.js\", \"native_file\": \"" + nativeFile
				+ "\", \"nacl_module\": \"nacl_module\", \"native_language\": \"" + language + "\", \"messages\": "
				+ MESSAGES + " }");
	}

	/**
	 * The definition and work-dir options come first, followed by any extra options such as
	 * --overwrite.
	 */
	private void run(Path definition, String... options) {
		String[] args = { "--definition-file", definition.toString(), "--work-dir", dir.toString() };
		String[] all = Arrays.copyOf(args, args.length + options.length);
		System.arraycopy(options, 0, all, args.length, options.length);
		FileMessageGenerator.main(all);
	}

	@Test
	void generatesTheGlueIntoCopiesOfTheFiles() throws IOException {
		Files.writeString(dir.resolve("app.cpp"), CPP);
		Files.writeString(dir.resolve("app.js"), JS);
		run(definition("app.cpp", "cpp"));

		// Without --overwrite, both originals stay untouched.
		assertEquals(CPP, Files.readString(dir.resolve("app.cpp")));
		assertEquals(JS, Files.readString(dir.resolve("app.js")));
		// The copy's name inserts _mtg before the extension, so app.cpp gives app_mtg.cpp.
		String cpp = Files.readString(dir.resolve("app_mtg.cpp"));
		int classEnd = cpp.indexOf("class MyModule");
		int handler = cpp.indexOf("void HandleMessage_setVolume(const setVolume_Data& data)");
		// handler > 0 also fails when the handler is missing, since indexOf then returns -1.
		assertTrue(handler > 0 && handler < classEnd, cpp);
		assertTrue(cpp.indexOf("void HandleMessage(const pp::Var& var_message)") < classEnd, cpp);
		// setVolume is the first message, so its case is 0; status, the second, is case 1 in the
		// script.
		assertTrue(cpp.contains("case 0: {"), cpp);
		// An int parameter is read from the dictionary with AsInt.
		assertTrue(cpp.contains("data.level = dict.Get(pp::Var(\"level\")).AsInt();"), cpp);
		assertTrue(cpp.contains("void PostMessage_status(const status_Data& data)"), cpp);
		assertTrue(cpp.contains("#include \"ppapi/cpp/var_dictionary.h\""), cpp);
		String js = Files.readString(dir.resolve("app_mtg.js"));
		assertTrue(js.contains("function send_setVolume(arg_level)"), js);
		assertTrue(js.contains("'messageID': 0"), js);
		assertTrue(js.contains("nacl_module.postMessage(message);"), js);
		assertTrue(js.contains("case 1:") && js.contains("function onReceive_status(arg_ok)"), js);
	}

	@Test
	void refusesADefinitionFailingItsSchema() throws IOException {
		Files.writeString(dir.resolve("app.cpp"), CPP);
		Files.writeString(dir.resolve("app.js"), JS);
		// A native_language of java is expected to be refused.
		run(definition("app.cpp", "java"));
		// The second definition's only message comes from inc.json and has a float parameter; it
		// must be refused as well.
		Files.writeString(dir.resolve("inc.json"), "[ { \"name\": \"x\", \"source\": \"js\", \"data\": [ { \"name\": \"a\", \"type\": \"float\" } ] } ]");
		Files.writeString(dir.resolve("def2.json"), "{ \"js_file\": \"app.js\", \"native_file\": \"app.cpp\", "
				+ "\"nacl_module\": \"m\", \"native_language\": \"cpp\", \"messages\": [ { \"include\": \"inc.json\" } ] }");
		run(dir.resolve("def2.json"));

		// Neither run may write a copy.
		assertFalse(Files.exists(dir.resolve("app_mtg.cpp")));
		assertFalse(Files.exists(dir.resolve("app_mtg.js")));
	}

	@Test
	void overwriteEditsTheOriginalsOfACModule() throws IOException {
		Files.writeString(dir.resolve("mod.c"), C);
		Files.writeString(dir.resolve("app.js"), JS);
		run(definition("mod.c", "c"), "--overwrite");

		// With --overwrite, no copy is made.
		assertFalse(Files.exists(dir.resolve("mod_mtg.c")));
		String c = Files.readString(dir.resolve("mod.c"));
		assertTrue(c.contains("static void Messaging_HandleMessage(PP_Instance instance,"), c);
		// In C, each field is read through a helper that takes a pointer to an error variable.
		assertTrue(c.contains("case 0: {") && c.contains("data.level = GetIntValueFromDictionary(message, \"level\", &error);"), c);
		assertTrue(c.contains("static PPP_Messaging messaging_interface = { &Messaging_HandleMessage };"), c);
		// The dictionary interface is fetched inside PPP_InitializeModule, next to the var
		// interface the source already fetches.
		assertTrue(c.contains("g_ppb_var_dictionary_interface = (const PPB_VarDictionary*) get_browser_interface(PPB_VAR_DICTIONARY_INTERFACE);"), c);
		assertTrue(c.contains("void Messaging_PostMessage_status(const struct status_Data* data) {"), c);
		// The script is edited in place as well.
		assertTrue(Files.readString(dir.resolve("app.js")).contains("function send_setVolume(arg_level)"));
	}

	@Test
	void refusesAnIncludeCycle() throws IOException {
		Files.writeString(dir.resolve("app.cpp"), CPP);
		Files.writeString(dir.resolve("app.js"), JS);
		// inc.json includes itself, so resolving it would never end; the generator must stop and
		// write nothing.
		Files.writeString(dir.resolve("inc.json"), "[ { \"include\": \"inc.json\" } ]");
		Files.writeString(dir.resolve("def.json"), "{ \"js_file\": \"app.js\", \"native_file\": \"app.cpp\", "
				+ "\"nacl_module\": \"m\", \"native_language\": \"cpp\", \"messages\": [ { \"include\": \"inc.json\" } ] }");
		run(dir.resolve("def.json"));

		assertFalse(Files.exists(dir.resolve("app_mtg.cpp")));
	}

	/** The sending function posts through the global in which DidCreate already keeps the instance. */
	@Test
	void postsThroughTheInstanceGlobalOfDidCreate() throws IOException {
		Path sdk = Path.of(System.getProperty("ixvanix.sdk.root"));
		// Adds a my_instance global to the example and assigns it first thing in the function
		// whose parameters end with const char* argv[].
		Files.writeString(dir.resolve("mod.c"), Files.readString(sdk.resolve("../../035_projectwizards/templates/examples/hello_world/src/hello_world.c"))
				.replace("static const PPB_Var* g_var_interface;", "static PP_Instance my_instance;\nstatic const PPB_Var* g_var_interface;")
				.replace("const char* argv[]) {\n", "const char* argv[]) {\n  my_instance = instance;\n"));
		Files.writeString(dir.resolve("app.js"), JS);
		run(definition("mod.c", "c"), "--overwrite");

		String c = Files.readString(dir.resolve("mod.c"));
		// The generated sender reuses my_instance rather than a global of its own.
		assertTrue(c.contains("g_messaging_interface->PostMessage(my_instance, dict);"), c);
	}

	/** S2: the glue generated into the C example compiles with the stand-in SDK's compiler. */
	@Test
	void glueGeneratedIntoTheCExampleCompiles() throws Exception {
		Path sdk = Path.of(System.getProperty("ixvanix.sdk.root"));
		Files.copy(sdk.resolve("../../035_projectwizards/templates/examples/hello_world/src/hello_world.c"),
				dir.resolve("mod.c"));
		Files.writeString(dir.resolve("app.js"), JS);
		// One parameter of each type the generator maps, reused for a script-bound and a
		// module-bound message; ping has no data.
		String data = "[ { \"name\": \"n\", \"type\": \"int\" }, { \"name\": \"s\", \"type\": \"string\" },"
				+ " { \"name\": \"d\", \"type\": \"double\" }, { \"name\": \"b\", \"type\": \"bool\" },"
				+ " { \"name\": \"a\", \"type\": \"ArrayBuffer/unsigned char *\" } ]";
		Files.writeString(dir.resolve("def.json"), "{ \"js_file\": \"app.js\", \"native_file\": \"mod.c\", "
				+ "\"nacl_module\": \"m\", \"native_language\": \"c\", \"messages\": [ { \"name\": \"load\", "
				+ "\"source\": \"js\", \"data\": " + data + " }, { \"name\": \"ping\", \"source\": \"js\" }, "
				+ "{ \"name\": \"loaded\", \"source\": \"nacl\", \"data\": " + data + " } ] }");
		run(dir.resolve("def.json"), "--overwrite");

		// The handler for load receives its data struct by pointer.
		assertTrue(Files.readString(dir.resolve("mod.c")).contains("HandleMessage_load(&data);"));
		// Compiles only, with -c, inside the temp folder; inheritIO shows compiler errors in the
		// test output, and exit code 0 means success.
		Process cc = new ProcessBuilder(sdk.resolve("nacl_sdk/pepper_49/toolchain/linux_pnacl/bin/pnacl-clang").toString(),
				"-c", "mod.c", "-o", "mod.o").directory(dir.toFile()).inheritIO().start();
		assertEquals(0, cc.waitFor());
	}

	@Test
	void leavesAnExistingHandlerAlone() throws IOException {
		Files.writeString(dir.resolve("app.cpp"), CPP);
		Files.writeString(dir.resolve("app.js"), JS);
		// The first run generates the glue. The second run, over the same definition, must find
		// the existing handlers and leave the file exactly as it was.
		run(definition("app.cpp", "cpp"), "--overwrite");
		String once = Files.readString(dir.resolve("app.cpp"));
		run(definition("app.cpp", "cpp"), "--overwrite");

		assertEquals(once, Files.readString(dir.resolve("app.cpp")));
	}

	@Test
	void findsThePluginClassInAHeaderOnTheIncludeSearchPath() throws IOException {
		Files.createDirectories(dir.resolve("inc"));
		Files.createDirectories(dir.resolve("src"));
		// The header only declares the constructor, and src/plugin.cpp includes it by bare name,
		// so the generator must search inc/ to find the class.
		Files.writeString(dir.resolve("inc/plugin.h"), "class MyInstance : public pp::Instance {\n public:\n"
				+ "  explicit MyInstance(PP_Instance instance);\n};\n");
		Files.writeString(dir.resolve("src/plugin.cpp"), "#include \"plugin.h\"\n\n"
				+ "MyInstance::MyInstance(PP_Instance instance) : pp::Instance(instance) {}\n");
		Files.writeString(dir.resolve("app.js"), JS);
		// The include search path is the third argument; no definition file is involved here.
		Result result = new SourceGenerator().addMessages(dir.resolve("app.js").toString(),
				dir.resolve("src/plugin.cpp").toString(), new String[] { dir.resolve("inc").toString() },
				NativeLanguage.CPP, "nacl_module", Arrays.<Message> asList(new JsMessage("ping")), null);

		assertEquals(Result.Success, result);
		// The declaration goes into the header, and the definition, qualified by the class name,
		// goes into the source.
		assertTrue(Files.readString(dir.resolve("inc/plugin.h")).contains("void HandleMessage_ping();"));
		assertTrue(Files.readString(dir.resolve("src/plugin.cpp")).contains("void MyInstance::HandleMessage_ping() {"));
	}
}
