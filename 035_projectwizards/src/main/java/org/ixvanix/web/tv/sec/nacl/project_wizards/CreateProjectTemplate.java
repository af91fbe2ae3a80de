/*
 * Builds the message definitions for an empty PNaCl project template and writes them into the
 * generated project. The constructor fills interfaceMessages once, mapping each registered
 * interface to a list where each JsMessage is usually followed by a NaClMessage reply whose name
 * adds responseSuffix, and most replies share one paramCode object. prepareForProjectType first
 * writes scripts/project.js, then works out the communication.js path, the main source path and an
 * include path, and hands the chosen interfaces to generateMessages. That method feeds each
 * interface's list to one SourceGenerator in order and stops at the first missing list or failed
 * result, returning its text; an empty string means success.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;
import org.ixvanix.web.tv.sec.nacl.common.FileToCopy;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.MessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceGenerator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig.ETemplateInterfaces;

/**
 * Class is responsible for creating template of empty project with interfaces
 * of user's choice.
 * 
 */
public class CreateProjectTemplate extends PNaClProjectProvider {
	/**
	 * Filled only by the prepare methods called from the constructor, each under its own key, and
	 * afterwards only read by generateMessages; an interface with no key here makes
	 * generateMessages return a not-found error.
	 */
	private final Map<PluginConfig.ETemplateInterfaces, Collection<Message>> interfaceMessages;
	/**
	 * Appended to a request name to form its reply name, e.g. audioStartPlayback becomes
	 * audioStartPlaybackResponse.
	 */
	private final String responseSuffix = "Response";
	/**
	 * A single "code" Int parameter shared by most reply messages; the same object is put into
	 * many TreeSets, so changing it would change every reply that holds it.
	 */
	private final MessageData paramCode;

	/**
	 * File name of the JavaScript file under the project's scripts folder that generateMessages
	 * writes messages into.
	 */
	private final String communicationJS = "communication.js";

	/**
	 * Constructor initializes data for messages definitions for all possible
	 * interfaces.
	 * 
	 * @param progress
	 *            Monitor for progress reporting.
	 */
	public CreateProjectTemplate(IProgressMonitor progress) {
		// Splits the given monitor into 100 work units under the task name; progress is not
		// declared in this class, so it comes from the superclass.
		this.progress = SubMonitor.convert(progress,
				"Creating project template", 100);
		// Must be assigned before the prepare calls below, which add paramCode to TreeSets; read
		// earlier it would be null, and a naturally ordered TreeSet rejects null with a
		// NullPointerException.
		paramCode = new SimpleMessageData("code",
				SimpleMessageData.Type.Int.toString(),
				"Zero if succeed, otherwise an error code from pp_errors.h.");

		// Also created before the prepare calls, since each registering prepare method ends with a
		// put into this map.
		interfaceMessages = new HashMap<>();

		// Each prepare method that registers messages uses a different key, so the order of these
		// calls does not change the map's content.
		prepareAudioTemplate();
		prepareTCPSocketTemplate();
		prepareUDPSocketTemplate();
		prepareURLLoaderTemplate();
		prepareFileIOTemplate();
		prepareMouseCursorTemplate();
		prepareMouseLockTemplate();
	}

	/**
	 * Generates messages defined for the chosen interfaces.
	 * 
	 * @param chosenInterfaces
	 *            List of interfaces for which messages should be generated.
	 * @param javaScriptCodePath
	 *            Full path where JavaScript source code communication.js will
	 *            be written.
	 * @param naclCodePath
	 *            Full path to main .cpp file, to where NaCl skeleton for
	 *            JavaScript messages will be added.
	 * @param lang
	 *            Programming language in which code will be generated.
	 * @param includeSearchPaths
	 *            Paths in which generator should search for header files.
	 * @return Empty string on success, otherwise error description.
	 */
	private String generateMessages(
			List<PluginConfig.ETemplateInterfaces> chosenInterfaces,
			String javaScriptCodePath, String naclCodePath,
			NativeLanguage lang, String[] includeSearchPaths) {

		SourceGenerator generator = null;
		// The generator's package name starts the log file name built below.
		String packageName = SourceGenerator.class.getPackage().getName();

		// The pattern uses the java.util.logging tokens %t (temp directory) and %g (generation
		// number). No separator goes between the package name and the user name. For user "dev"
		// the result is "%t/org.ixvanix.web.tv.sec.nacl.mtgenerator" + "dev" + "_%g.log".
		String logFilePath = new StringBuilder("%t/")
				.append(packageName + System.getProperty("user.name"))
				.append("_%g.log").toString();
		// One generator, logging at WARNING and above, is reused for every chosen interface, so
		// all messages go to the same JavaScript and native paths.
		generator = new SourceGenerator(logFilePath, Level.WARNING);

		// Interfaces are handled in list order; an empty list skips the loop and returns an empty
		// string. Messages added for earlier interfaces stay in the files when a later one fails,
		// since nothing here undoes them.
		for (ETemplateInterfaces interfaceType : chosenInterfaces) {
			// The lookup yields null for any interface that no prepare method registered.
			Collection<Message> messages = interfaceMessages.get(interfaceType);

			// Check if there is messages defined for given interface.
			if (messages == null) {
				// Fills the interface name into the localized not-found text, which is both logged
				// and returned as the error.
				String ret = NLS.bind(
						Messages.CreateProjectTemplate_NotFoundMessages,
						interfaceType.toString());
				Logger.getGlobal().severe(ret);
				return ret;
			}

			// Writes this interface's messages into both the JavaScript file and the native
			// source; "nacl_module" and the trailing null are the same for every interface.
			Result generatorRet = generator.addMessages(javaScriptCodePath,
					naclCodePath, includeSearchPaths, lang, "nacl_module",
					messages, null);
			// Check generator result.
			if (generatorRet != Result.Success) {
				// The detailed text, e.g. "Failed to generate messages for AUDIO
				// interface.\nError: X" for an interface printing as AUDIO, goes only to the log;
				// the caller receives just the Result's text X.
				String ret = new StringBuilder(
						"Failed to generate messages for ").append(
						interfaceType.toString()).append(" interface.\n")
						.append("Error: ").append(generatorRet.toString())
						.toString();

				Logger.getGlobal().severe(ret);
				return generatorRet.toString();
			}
		}
		// An empty string tells prepareForProjectType that every chosen interface was generated.
		return "";
	}

	/**
	 * Delegates to the PluginConfig singleton, which fills filesOut with the empty-project files
	 * for the project's language; its boolean is returned unchanged as the success flag.
	 */
	@Override
	protected boolean getFilesToCopy(ProjectData projectData,
			List<FileToCopy> filesOut) {
		// Get project from template.
		return PluginConfig.getInstance().getEmptyProjectFiles(
				projectData.basicProjectInfo.language, filesOut);
	}

	/**
	 * Registers two request/reply pairs for AUDIO: audioStartPlayback and audioStopPlayback carry
	 * no parameters, and each reply carries only paramCode.
	 */
	private void prepareAudioTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();
		String funcName = "StartPlayback";
		// Each message gets its own fresh TreeSet, so no two messages share a parameter set even
		// when both are empty.
		listMessages.add(new JsMessage("audio" + funcName, new TreeSet<MessageData>()));
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("audio" + funcName + responseSuffix, msgParams));

		funcName = "StopPlayback";
		listMessages.add(new JsMessage("audio" + funcName, new TreeSet<MessageData>()));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("audio" + funcName + responseSuffix, msgParams));

		interfaceMessages.put(ETemplateInterfaces.AUDIO, listMessages);
	}

	/**
	 * Registers the FILE_IO messages: Open, Query, Touch, Read, Write, SetLength and Flush each
	 * get a reply, while fileIOClose has none. Parameters sit in TreeSets, so their order in the
	 * generated code follows MessageData's ordering, not the order of the add calls.
	 */
	private void prepareFileIOTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();

		String funcName = "Open";
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("fileName",
				SimpleMessageData.Type.String.toString(),
				"File name with path."));
		msgParams.add(new SimpleMessageData("fileSystemType",
				SimpleMessageData.Type.Int.toString(),
				"A file system type as defined by PP_FileSystemType enum."));
		msgParams
				.add(new SimpleMessageData("openFlags",
						SimpleMessageData.Type.Int.toString(),
						"A bit-mask of the PP_FileOpenFlags values."));
		// The Open request carries the file name, file system type and open flags; its reply
		// reports only paramCode.
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));

		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix,
				msgParams));

		funcName = "Query";
		msgParams = new TreeSet<MessageData>();
		// The Query request has no parameters; its reply carries size, type, system type, the
		// three times and paramCode.
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"size",
						SimpleMessageData.Type.Int.toString(),
						"This value represents the size of the file measured in bytes."));
		msgParams
				.add(new SimpleMessageData(
						"type",
						SimpleMessageData.Type.Int.toString(),
						"This value represents the type of file as defined by the PP_FileType enum."));
		msgParams
				.add(new SimpleMessageData(
						"systemType",
						SimpleMessageData.Type.Int.toString(),
						"This value represents the file system type of the file as defined by the PP_FileSystemType enum."));
		// PP_Time values are declared as Double, unlike the Int fields above.
		msgParams.add(new SimpleMessageData("creationTime",
				SimpleMessageData.Type.Double.toString(),
				"This value represents the creation time of the file (epoch time defined as PP_Time)."));
		msgParams
				.add(new SimpleMessageData(
						"lastAccessTime",
						SimpleMessageData.Type.Double.toString(),
						"This value represents the last time the file was accessed (epoch time defined as PP_Time)."));
		msgParams
				.add(new SimpleMessageData(
						"lastModifiedTime",
						SimpleMessageData.Type.Double.toString(),
						"This value represents the last time the file was modified (epoch time defined as PP_Time)."));
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix,
				msgParams));

		// Touch sends both times as Double and gets only paramCode back.
		funcName = "Touch";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"lastAccessTime",
						SimpleMessageData.Type.Double.toString(),
						"This value represents the last time the file was accessed (Epoch time defined as PP_Time)."));
		msgParams
				.add(new SimpleMessageData(
						"lastModifiedTime",
						SimpleMessageData.Type.Double.toString(),
						"This value represents the last time the file was modified (Epoch time defined as PP_Time)."));
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix,
				msgParams));

		funcName = "Read";
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("offset",
				SimpleMessageData.Type.Int.toString(), "The offset into the file."));
		msgParams.add(new SimpleMessageData("bytesToRead",
				SimpleMessageData.Type.Int.toString(), "The number of bytes to read from offset."));
		// Read sends offset and bytesToRead; the reply returns the data as an ArrayBuffer together
		// with paramCode.
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("buffer",
				SimpleMessageData.Type.ArrayBuffer.toString(), "Read file content."));
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix, msgParams));

		funcName = "Write";
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("offset",
				SimpleMessageData.Type.Int.toString(), "The offset into the file."));
		msgParams.add(new SimpleMessageData("buffer",
				SimpleMessageData.Type.ArrayBuffer.toString(), "The buffer to hold the specified number of bytes read."));
		msgParams.add(new SimpleMessageData("bytesToWrite",
				SimpleMessageData.Type.Int.toString(), "The number of bytes to write to offset."));
		// Write sends offset, an ArrayBuffer and bytesToWrite; its reply holds paramCode and a
		// buffer parameter.
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		msgParams.add(new SimpleMessageData("buffer",
				SimpleMessageData.Type.ArrayBuffer.toString(), "Read file content."));
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix, msgParams));

		funcName = "SetLength";
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("length",
				SimpleMessageData.Type.Int.toString(), "The length of the file to be set."));
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix, msgParams));

		funcName = "Flush";
		msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("fileIO" + funcName + responseSuffix, msgParams));

		funcName = "Close";
		msgParams = new TreeSet<MessageData>();
		// fileIOClose is the only FILE_IO request added without a reply message.
		listMessages.add(new JsMessage("fileIO" + funcName, msgParams));

		interfaceMessages.put(ETemplateInterfaces.FILE_IO, listMessages);
	}

	/**
	 * Returns an empty string on success; otherwise the localized JavaScript-generation error or
	 * whatever generateMessages returned. Messages are generated only after project.js is written,
	 * because a false result from prepareProjectJs skips that step.
	 */
	@Override
	protected String prepareForProjectType(ProjectData projectData) {
		String retError = "";

		// Generate project.js.
		String jsPath = new StringBuilder(String.valueOf(projectData.basicProjectInfo.projectPath))
				.append(File.separator).append("scripts")
				.append(File.separator).append("project.js").toString();

		// For project path /ws/demo with / as separator, jsPath is /ws/demo/scripts/project.js;
		// getNmfPath, from the superclass, supplies the nmf path that project.js is prepared with.
		if (prepareProjectJs(projectData, getNmfPath(projectData), jsPath)) {
			// Generate messages in project source file.
			String javaScriptComunication = new StringBuilder(String.valueOf(projectData.basicProjectInfo.projectPath))
					.append(File.separator).append("scripts")
					.append(File.separator).append(communicationJS)
					.toString();
			// The source path joins the project path with contentData.sourceFilePath, so
			// sourceFilePath is treated as relative to the project folder.
			String pluginSrc = new StringBuilder(String.valueOf(projectData.basicProjectInfo.projectPath))
					.append(File.separator)
					.append(projectData.contentData.sourceFilePath).toString();

			String[] includeSearchPaths;
			// With a header file, the include path is the project's location plus the header's
			// parent folder: header src/main.h gives <location>/src, while a bare main.h has no
			// parent and yields the location itself.
			if (projectData.contentData.headerFilePath != null) {
				includeSearchPaths = new String[] { ProjectUtils
						.getProjectByName(
								projectData.basicProjectInfo.projectName)
						.getLocation()
						.append(new File(projectData.contentData.headerFilePath)
								.getParent() != null ? new File(projectData.contentData.headerFilePath)
								.getParent() : "").toOSString() };
			} else {
				// Without a header file the generator gets an empty array, not null.
				includeSearchPaths = new String[] {};
			}

			// listTemplates holds the chosen interfaces; each must have an entry in
			// interfaceMessages, or this returns an error.
			retError = generateMessages(
					projectData.contentData.listTemplates,
					javaScriptComunication,
					pluginSrc,
					projectData.basicProjectInfo.language,
					includeSearchPaths);
		} else {
			// Reached only when prepareProjectJs reported failure; no messages are generated then.
			retError = Messages.CreateProjectTemplate_FailedToGenJS;
		}

		return retError;
	};

	/**
	 * Registers one MOUSE_CURSOR pair: mouseCursorSetCursor takes a cursorType Int, and its reply
	 * carries an isSucceed Int in place of paramCode.
	 */
	private void prepareMouseCursorTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();

		String funcName = "SetCursor";
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("cursorType",
				SimpleMessageData.Type.Int.toString(),
				"A PP_MouseCursor_Type identifying the type of mouse cursor to show. See ppapi/c/ppb_mouse_cursor.h."));
		listMessages.add(new JsMessage("mouseCursor" + funcName, msgParams));

		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("isSucceed",
				SimpleMessageData.Type.Int.toString(),
				"True on success, or false if the instance or cursor type was invalid."));
		listMessages.add(new NaClMessage("mouseCursor"
				+ funcName + responseSuffix, msgParams));

		interfaceMessages.put(ETemplateInterfaces.MOUSE_CURSOR, listMessages);
	}

	/**
	 * Registers mouseLockLockMouse with a paramCode reply and mouseLockUnlockMouse with no reply;
	 * neither request takes parameters.
	 */
	private void prepareMouseLockTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();

		String funcName = "LockMouse";
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("mouseLock" + funcName, msgParams));

		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("mouseLock"
				+ funcName + responseSuffix, msgParams));

		funcName = "UnlockMouse";
		msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("mouseLock" + funcName, msgParams));

		interfaceMessages.put(ETemplateInterfaces.MOUSE_LOCK, listMessages);
	}

	/**
	 * Registers TCP_SOCKET messages. Bind and Connect take their host and port request from
	 * usePredefinedSocket, and Close is the only request added without a reply. Read and Write
	 * replies define their own "code" parameter, whose description counts bytes, instead of using
	 * paramCode.
	 */
	private void prepareTCPSocketTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();

		String funcName = "GetLocalAddress";
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		// Both address getters take withPort and asIPv6 flags and reply with one address String.
		msgParams
				.add(new SimpleMessageData(
						"withPort",
						SimpleMessageData.Type.Bool.toString(),
						"Set true if address should contain port as [:port_num]"));
		msgParams
				.add(new SimpleMessageData(
						"asIPv6",
						SimpleMessageData.Type.Bool.toString(),
						"Set true if should get IPv6 address, otherwise will return IPv4."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("address",
				SimpleMessageData.Type.String.toString(),
				"Network address with optional port number as host[:port_num]"));
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "GetRemoteAddress";
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("withPort",
				SimpleMessageData.Type.Bool.toString(),
				"Set true if address should contain port as :<port_num>"));
		msgParams
				.add(new SimpleMessageData(
						"asIPv6",
						SimpleMessageData.Type.Bool.toString(),
						"Set true if should get IPv6 address, otherwise will return IPv4."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("address",
				SimpleMessageData.Type.String.toString(),
				"Network address with optional port number as host[:port_num]"));
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Bind";
		// usePredefinedSocket adds only the request; the paramCode reply is added right after,
		// which keeps each request followed by its reply in the list.
		usePredefinedSocket(listMessages, funcName, "tcpSocket");
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Connect";
		usePredefinedSocket(listMessages, funcName, "tcpSocket");
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Read";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData("bytesToRead", SimpleMessageData.Type.Int.toString(),
						"Number of bytes to read."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("buffer", SimpleMessageData.Type.ArrayBuffer.toString(),
				"Buffer with read data."));
		msgParams.add(new SimpleMessageData("bytesRead",
				SimpleMessageData.Type.Int.toString(),
				"The number of bytes to read."));
		// A separate "code" object is used because its meaning differs from paramCode's: a
		// non-negative value is a byte count, 0 meaning end of file.
		msgParams
				.add(new SimpleMessageData(
						"code",
						SimpleMessageData.Type.Int.toString(),
						"A non-negative number on success to indicate how many bytes have been read, 0 means that end-of-file was reached; otherwise, an error code from pp_errors.h"));
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Write";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData("bytesToSend", SimpleMessageData.Type.Int.toString(),
						"Number of bytes to send."));
		msgParams.add(new SimpleMessageData("buffer", SimpleMessageData.Type.ArrayBuffer.toString(),
				"Buffer with data to send."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"code",
						SimpleMessageData.Type.Int.toString(),
						"A non-negative number on success to indicate how many bytes have been written; otherwise, an error code from pp_errors.h."));
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Listen";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"backlog",
						SimpleMessageData.Type.Int.toString(),
						"A hint to determine the maximum length to which the queue of pending connections may grow."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Accept";
		msgParams = new TreeSet<MessageData>();
		// Accept and Close requests pass null rather than an empty parameter set; how JsMessage
		// handles null is decided by that class.
		listMessages.add(new JsMessage("tcpSocket" + funcName, null));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		msgParams.add(new SimpleMessageData("address",
				SimpleMessageData.Type.String.toString(),
				"An address of accepted connection as host:port."));
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Close";
		msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("tcpSocket" + funcName, null));

		// SetOption sends the option id as an Int and its value as a String, whatever the option's
		// own type.
		funcName = "SetOption";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"option",
						SimpleMessageData.Type.Int.toString(),
						"The option to set. Please see the PP_TCPSocket_Option description for option names, value types and allowed values."));
		msgParams.add(new SimpleMessageData("value",
				SimpleMessageData.Type.String.toString(), "The option value to set."));
		listMessages.add(new JsMessage("tcpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("tcpSocket"
				+ funcName + responseSuffix, msgParams));

		interfaceMessages.put(ETemplateInterfaces.TCP_SOCKET, listMessages);
	}

	/**
	 * Registers UDP_SOCKET messages in the same request/reply layout as TCP: Bind comes from
	 * usePredefinedSocket, RecvFrom and SendTo replies carry their own byte-count "code", and
	 * Close has no reply.
	 */
	private void prepareUDPSocketTemplate() {
		Collection<Message> listMessages = new ArrayList<Message>();

		String funcName = "Bind";
		usePredefinedSocket(listMessages, funcName, "udpSocket");
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("udpSocket"
				+ funcName + responseSuffix, msgParams));

		// GetBoundAddress takes no parameters; its reply is one address String as host:port_num.
		funcName = "GetBoundAddress";
		msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("udpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("address",
				SimpleMessageData.Type.String.toString(),
				"Network address with port number as host:port_num"));
		listMessages.add(new NaClMessage("udpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "RecvFrom";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData("bytesToRead", SimpleMessageData.Type.Int.toString(),
						"Number of bytes to read."));
		listMessages.add(new JsMessage("udpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("buffer", SimpleMessageData.Type.ArrayBuffer.toString(),
				"Buffer with read data."));
		msgParams.add(new SimpleMessageData("bytesRead",
				SimpleMessageData.Type.Int.toString(), "The number of bytes to receive."));
		// Unlike the TCP Read reply, RecvFrom also returns the sender's address.
		msgParams.add(new SimpleMessageData("address",
				SimpleMessageData.Type.String.toString(), "Network address from which data was sent with port number as host:port_num."));
		msgParams
				.add(new SimpleMessageData(
						"code",
						SimpleMessageData.Type.Int.toString(),
						"A non-negative number on success to indicate how many bytes have been received; otherwise, an error code from pp_errors.h"));
		listMessages.add(new NaClMessage("udpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "SendTo";
		msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("buffer", SimpleMessageData.Type.ArrayBuffer.toString(),
				"Buffer with data to send."));
		msgParams.add(new SimpleMessageData("bytesToSend",
				SimpleMessageData.Type.Int.toString(),
				"Number of bytes to send."));
		msgParams
				.add(new SimpleMessageData(
						"address",
						SimpleMessageData.Type.String.toString(),
						"Network address with port number as host:port_num for which data should be send."));
		listMessages.add(new JsMessage("udpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"code",
						SimpleMessageData.Type.Int.toString(),
						"A non-negative number on success to indicate how many bytes have been written; otherwise, an error code from pp_errors.h."));
		listMessages.add(new NaClMessage("udpSocket"
				+ funcName + responseSuffix, msgParams));

		funcName = "Close";
		msgParams = new TreeSet<MessageData>();
		listMessages.add(new JsMessage("udpSocket" + funcName, null));

		funcName = "SetOption";
		msgParams = new TreeSet<MessageData>();
		msgParams
				.add(new SimpleMessageData(
						"option",
						SimpleMessageData.Type.Int.toString(),
						"The option to set. Please see the PP_UDPSocket_Option description for option names, value types and allowed values."));
		msgParams.add(new SimpleMessageData("value",
				SimpleMessageData.Type.String.toString(), "The option value to set."));
		listMessages.add(new JsMessage("udpSocket" + funcName, msgParams));
		msgParams = new TreeSet<MessageData>();
		msgParams.add(paramCode);
		listMessages.add(new NaClMessage("udpSocket"
				+ funcName + responseSuffix, msgParams));

		interfaceMessages.put(ETemplateInterfaces.UDP_SOCKET, listMessages);
	}

	private void prepareURLLoaderTemplate() {
	}

	/**
	 * Adds one request named interfacePrefix + funcName, e.g. tcpSocketConnect, carrying a host
	 * String and a port Int; the caller adds any reply. It does not touch interfaceMessages, so it
	 * only takes effect through the list the caller later stores.
	 */
	protected void usePredefinedSocket(Collection<Message> listMessages,
			String funcName, String interfacePrefix) {
		TreeSet<MessageData> msgParams = new TreeSet<MessageData>();
		msgParams.add(new SimpleMessageData("host",
				SimpleMessageData.Type.String.toString(), "Host name or IP address"));
		// The 0 to 65535 range is only stated in the description; nothing here checks it.
		msgParams.add(new SimpleMessageData("port",
				SimpleMessageData.Type.Int.toString(),
				"Port number from 0 to 65535."));
		listMessages.add(new JsMessage(interfacePrefix + funcName, msgParams));
	}
}
