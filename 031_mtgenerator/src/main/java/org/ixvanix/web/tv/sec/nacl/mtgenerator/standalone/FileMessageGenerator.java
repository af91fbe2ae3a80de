/*
 * Reads a JSON definition file and uses SourceGenerator to add message-handling code to a
 * JavaScript file and a native C or C++ file. main runs the steps in a fixed order: parse the
 * arguments, check the definition file and suffix, validate the file with Validator, read it into
 * fields, then generate. Each step relies on fields set by earlier ones: definitionFilePath comes
 * from the arguments, and the file paths, module name, language and messages come from
 * parseInputFile. A FailedResultException prints its Result text, and any other exception prints a
 * stack trace.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator.standalone;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Messages;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.validate.Validator;

/**
 * Program that generates communication code by {@link ISourceGenerator}. Input
 * file formatted as JSON stored on the drive supplies the interface
 * specification.
 */
public class FileMessageGenerator {

	/**
	 * Log file path mask.
	 */
	private static final String LOG_FILE_PATH = "%h" + File.separator
			+ FileMessageGenerator.class.getPackage().getName() + "%g.log";

	/**
	 * Filled by parseMessages in file order, with the messages of each included file inserted
	 * where its include entry stands.
	 */
	List<Message> messages = new ArrayList<>();
	private final String[] args;
	private final ObjectMapper mapper = new ObjectMapper();
	String jsFilePath;
	String cppFilePath;
	ISourceGenerator.NativeLanguage nativeLanguage;
	private String naclModuleName;
	private boolean overwrite = false;
	/**
	 * Inserted before the file extension when --overwrite is absent, so "app.js" becomes
	 * "app_mtg.js".
	 */
	private String mtgSuffix = "_mtg";
	private Path definitionFilePath;
	/**
	 * Stays null unless --work-dir is given, and then the paths from the definition file are used
	 * exactly as written.
	 */
	private Path workDirectory = null;

	public FileMessageGenerator(String[] args) {
		this.args = args;
	}

	/**
	 * Parses the command line parameters.
	 *
	 * @return <code>false</code> if the program should finish immediatelly
	 *         without producing result.
	 * @throws FailedResultException
	 */
	boolean parseCommandLineParameters() throws FailedResultException {
		// With no arguments the usage text is printed and main stops without reporting an error.
		if (args.length == 0) {
			usage();
			return false;
		}
		Iterator<String> input = Arrays.asList(args).iterator();
		while (input.hasNext()) {
			// Unknown arguments are skipped, and a repeated option keeps its last value. The token
			// after a value option is always taken as its value, so "--suffix --overwrite" sets
			// the suffix to "--overwrite".
			switch (input.next()) {
			case "--overwrite":
				overwrite = true;
				break;
			case "--suffix":
				if (input.hasNext()) {
					mtgSuffix = input.next();
				} else {
					throw new FailedResultException(
							ISourceGenerator.Result.prepareResultWithDescription(
									ISourceGenerator.Result.MissingParameterValue,
									"after --suffix"));
				}
				break;
			case "--work-dir":
				if (input.hasNext()) {
					workDirectory = Paths.get(input.next());
				} else {
					throw new FailedResultException(
							ISourceGenerator.Result.prepareResultWithDescription(
									ISourceGenerator.Result.MissingParameterValue,
									"after --work-dir"));
				}
				break;
			case "--definition-file":
				if (input.hasNext()) {
					definitionFilePath = Paths.get(input.next());
				} else {
					throw new FailedResultException(
							ISourceGenerator.Result.prepareResultWithDescription(
									ISourceGenerator.Result.MissingParameterValue,
									"after --definition-file"));
				}
				break;
			// Parsing stops here, so any arguments after --help are never read.
			case "--help":
				usage();
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Validates the command line parameters.
	 *
	 * @throws FailedResultException
	 */
	void validateParameters() throws FailedResultException {
		/* Test the definition file for existence and output suffix for emptiness. */
		if (definitionFilePath != null && Files.exists(definitionFilePath)) {
			// With an empty suffix the replacement in generateSourceCode would give back the
			// original path, so the copy target would be the source file.
			if (mtgSuffix.isEmpty()) {
				throw new FailedResultException(
						ISourceGenerator.Result.prepareResultWithDescription(
								ISourceGenerator.Result.InvalidParameterValue,
								"--suffix"));
			}
		} else {
			// A missing --definition-file option and a path that does not exist are reported with
			// the same result.
			throw new FailedResultException(
					ISourceGenerator.Result.prepareResultWithDescription(
							ISourceGenerator.Result.InvalidParameterValue,
							"--definition-file"));
		}
	}

	/**
	 * Validates the input file.
	 *
	 * @throws ProcessingException
	 * @throws IOException
	 * @throws FailedResultException
	 */
	void validateInputFile() throws ProcessingException, IOException,
			FailedResultException {
		File file = definitionFilePath.toFile();
		Validator validator = new Validator();
		ProcessingReport report = validator.validate(file);
		// Every report message goes into the failure description, one per line.
		if (!report.isSuccess()) {
			StringBuilder sb = new StringBuilder();
			for (ProcessingMessage message : report) {
				sb.append(message.toString());
				sb.append("\n");
			}
			throw new FailedResultException(
					ISourceGenerator.Result.prepareResultWithDescription(
							ISourceGenerator.Result.InvalidInputFile,
							sb.toString()));
		}
	}

	/**
	 * Parses the input file.
	 *
	 * @throws JsonProcessingException
	 * @throws IOException
	 */
	void parseInputFile() throws JsonProcessingException, IOException {
		// path() returns a missing node for an absent key, and its asText() is an empty string, so
		// absent fields become "" rather than null.
		JsonNode root = mapper.readTree(definitionFilePath.toFile());
		jsFilePath = root.path("js_file").asText();
		cppFilePath = root.path("native_file").asText();
		if (workDirectory != null) {
			/* Resolve the paths against the working directory. */
			jsFilePath = workDirectory.resolve(jsFilePath).toString();
			cppFilePath = workDirectory.resolve(cppFilePath).toString();
		}
		naclModuleName = root.path("nacl_module").asText();
		// Any value other than "c" or "cpp", including an absent one, becomes UNKNOWN and is
		// passed on to the generator.
		switch (root.path("native_language").asText()) {
		case "c":
			nativeLanguage = ISourceGenerator.NativeLanguage.C;
			break;
		case "cpp":
			nativeLanguage = ISourceGenerator.NativeLanguage.CPP;
			break;
		default:
			nativeLanguage = ISourceGenerator.NativeLanguage.UNKNOWN;
			break;
		}
		JsonNode messagesArray = root.path("messages");
		parseMessages(messagesArray);
	}

	/**
	 * Parses the nodes representing Messages from the input file.
	 * 
	 * @param messagesArray
	 *            the array of JSON objects representing messages
	 * @throws JsonProcessingException
	 * @throws IOException
	 */
	private void parseMessages(JsonNode messagesArray)
			throws JsonProcessingException, IOException {
		for (JsonNode messageNode : messagesArray) {
			// The include path is resolved against the definition file's folder, not the working
			// directory. The included file's root is treated as a messages array and parsed
			// recursively.
			if (messageNode.has("include")) {
				final String path = messageNode.get("include").asText();
				final Path includePath = definitionFilePath.resolveSibling(path);
				JsonNode includeNode = mapper.readTree(includePath.toFile());
				parseMessages(includeNode);
				continue;
			}
			String name = messageNode.path("name").asText();
			Message msg;
			// Every source value other than "js", including an absent one, makes a NaClMessage.
			if (messageNode.path("source").asText().equals("js")) {
				msg = new JsMessage(name);
			} else {
				msg = new NaClMessage(name);
			}
			JsonNode dataArray = messageNode.path("data");
			for (JsonNode messageData : dataArray) {
				String msgName = messageData.path("name").asText();
				String type = messageData.path("type").asText();
				String desc = messageData.path("description").asText();
				// Each data entry becomes one SimpleMessageData, and absent name, type or
				// description fields become empty strings.
				msg.addData(new SimpleMessageData(msgName, type, desc));
			}
			messages.add(msg);
		}
	}

	/**
	 * Generates the source code.
	 *
	 * @throws IOException
	 * @throws FailedResultException
	 */
	void generateSourceCode() throws IOException, FailedResultException {
		if (!overwrite) {

			// The greedy first group keeps everything up to the last dot that is followed by word
			// characters, so "src/app.min.js" with "_mtg" becomes "src/app.min_mtg.js". A path
			// with no such extension does not match and stays unchanged.
			final String regex = "(.+)(\\.\\w+)";
			final String replacement = new StringBuilder("$1").append(
					mtgSuffix).append("$2").toString();

			String newJsFilePath = jsFilePath.replaceAll(regex, replacement);
			String newCppFilePath = cppFilePath.replaceAll(regex, replacement);

			// The originals are copied and then edited as copies, so they stay untouched.
			// REPLACE_EXISTING lets a later run overwrite copies made by an earlier one.
			Files.copy(Paths.get(jsFilePath), Paths.get(newJsFilePath),
					StandardCopyOption.REPLACE_EXISTING);
			Files.copy(Paths.get(cppFilePath), Paths.get(newCppFilePath),
					StandardCopyOption.REPLACE_EXISTING);

			// The generator below writes into the copies because these fields now point at them.
			jsFilePath = newJsFilePath;
			cppFilePath = newCppFilePath;

		}
		// In java.util.logging patterns %h is the user's home folder and %g the log generation
		// number. Only WARNING and higher are logged.
		ISourceGenerator sourceGenerator = new SourceGenerator(LOG_FILE_PATH,
				Level.WARNING);
		// A null progress monitor turns progress reporting off. Any Result other than Success is
		// turned into a FailedResultException.
		ISourceGenerator.Result res = sourceGenerator.addMessages(jsFilePath,
				cppFilePath, nativeLanguage, naclModuleName, messages, null);
		if (res != ISourceGenerator.Result.Success) {
			throw new FailedResultException(res);
		}
	}

	/**
	 * Carries the generator's Result so that main can print it as the exception message.
	 */
	static class FailedResultException extends Exception {
		private static final long serialVersionUID = 1L;
		final ISourceGenerator.Result result;

		FailedResultException(ISourceGenerator.Result result) {
			super(result.toString());
			this.result = result;
		}
	}

	/**
	 * Main method.
	 *
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		FileMessageGenerator fmg = new FileMessageGenerator(args);
		try {
			// A false return means usage was printed, so nothing else runs.
			if (!fmg.parseCommandLineParameters())
				return;
			fmg.validateParameters();
			fmg.validateInputFile();
			fmg.parseInputFile();
			fmg.generateSourceCode();
		} catch (FailedResultException ex) {
			// Expected failures are printed as their Result text on standard output without a
			// stack trace.
			System.out.println(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prints the options syntax, then one line for each option with its column-aligned description
	 * from Messages.
	 */
	private static void usage() {
		System.out.println(Messages.UsageIntro);
		System.out.println();
		System.out
				.println("--definition-file PATH [--help] [--overwrite] [--suffix SUFFIX] [--work-dir DIR]");
		System.out.println();
		System.out.print("--help                  ");
		System.out.println(Messages.UsageHelp);
		System.out.print("--definition-file PATH  ");
		System.out.println(Messages.UsageDefinitionFile);
		System.out.print("--overwrite             ");
		System.out.println(Messages.UsageOverwrite);
		System.out.print("--suffix SUFFIX         ");
		System.out.println(Messages.UsageSuffix);
		System.out.print("--work-dir DIR          ");
		System.out.println(Messages.UsageWorkDir);
	}
}
