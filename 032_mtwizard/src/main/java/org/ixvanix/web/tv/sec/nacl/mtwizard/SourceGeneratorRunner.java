package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceGenerator;

/**
 * Holds the wizard's messages keyed by name, so there is at most one message per name.
 */
class SourceGeneratorRunner {

	// Stores the messages that would be used in the files
	private HashMap<String, Message> messages = new HashMap<String, Message>();

	/**
	 * Adds the messages to the js and the cpp files.
	 * @param jsFilePath
	 * @param cppFilePath
	 * @param nativeLanguage
	 * @param naClModuleName
	 * @param messages
	 * @param progressMonitor
	 */
	private Result generateSourceCode(String jsFilePath, String cppFilePath, NativeLanguage nativeLanguage, 
			String naClModuleName, Collection<Message> messages, IProgressMonitor progressMonitor) {

		// Uses a new SourceGenerator for every run and returns its Result unchanged. The plug-in
		// header is searched in the folders the native file's project build includes from.
		return new SourceGenerator().addMessages(jsFilePath, cppFilePath, includeSearchPaths(cppFilePath),
				org.ixvanix.web.tv.sec.nacl.common.NativeLanguage.valueOf(nativeLanguage.name()),
				naClModuleName, messages, progressMonitor);
	}

	/**
	 * The workspace folders on the include path of the native file's project build, such as
	 * "${workspace_loc:/<project>/inc}" for the plug-in header, as locations on disk.
	 */
	private static String[] includeSearchPaths(String cppFilePath) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile file = root.getFileForLocation(new Path(cppFilePath));
		IManagedBuildInfo buildInfo = file == null ? null : ManagedBuildManager.getBuildInfo(file.getProject());
		if (buildInfo == null)
			return new String[0];
		List<String> paths = new ArrayList<String>();
		for (ITool tool : buildInfo.getDefaultConfiguration().getTools()) {
			for (IOption option : tool.getOptions()) {
				try {
					if (option.getValueType() != IOption.INCLUDE_PATH)
						continue;
					for (String path : option.getIncludePaths()) {
						IResource folder = root.findMember(path.replaceFirst("^\\$\\{workspace_loc:(.*)\\}$", "$1"));
						if (folder != null)
							paths.add(folder.getLocation().toOSString());
					}
				} catch (BuildException e) {
					// an option whose value can't be read adds no folder
				}
			}
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * Parse the Add message dialog data.<p>
	 * This method checks if it is safe to generate the source and causes
	 * the source generation if everything is fine.
	 * 
	 * @param dialog
	 * 			The dialog from which the data should be retrieved.
	 * @param display
	 * 			The display of the dialog.
	 */
	public Result parseAddMessageDialogData(IAddMessageDialog dialog, Display display, IProgressMonitor progressMonitor) {

		// Reads the dialog on the UI thread. syncExec blocks until run() has finished, so the
		// fields are filled once it returns.
		class DialogDataRetriever implements Runnable {
			public IAddMessageDialog dialog;
			public String jsFilePath, cppFilePath, naClModuleName;
			public NativeLanguage language;
			public Collection<Message> messages;

			public DialogDataRetriever(IAddMessageDialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void run() {
				jsFilePath = dialog.getJsFilePath();
				cppFilePath = dialog.getCFilePath();
				language = dialog.getLanguage();
				naClModuleName = dialog.getNaClModuleName();
				messages = dialog.getMessages();
			}
		};

		DialogDataRetriever ddr = new DialogDataRetriever(dialog);
		display.syncExec(ddr);

		/*
		 * Take care of the following specific cases:
		 * - The user is adding message and did not provided the js file name
		 * - The user is adding message and did not provided the cpp file name
		 * - File paths are the same.
		 */
		if (ddr.jsFilePath.isEmpty())
			return Result.JsFileNameEmpty;
		// The checks run in this order, so a call with both paths empty reports JsFileNameEmpty.
		if (ddr.cppFilePath.isEmpty())
			return Result.CppFileNameEmpty;

		// Paths are compared as plain strings, so two different spellings of one file pass this
		// check.
		if (ddr.cppFilePath.equals(ddr.jsFilePath))
			return Result.JsAndCppFilesPathIsTheSame;

		// The C/C++ file is checked before the js file. An existing file is used without asking.
		// For each missing file the user must answer Yes; any other answer returns before anything
		// is generated.
		for (String filePath : new String[] {ddr.cppFilePath, ddr.jsFilePath}) {
			File generatedFile = new File(filePath);
			if (!generatedFile.exists()) {

				//ask the user on the UI thread whether the file may be generated
				class Messenger implements Runnable {
					private final Shell shell;
					private final String filePath;
					public int userResponse;

					public Messenger(Shell shell, String filePath) {
						this.shell = shell;
						this.filePath = filePath;
					}

					@Override
					public void run() {
						userResponse = Helpers.confirmationMessage(shell, Messages.SourceGeneratorRunnerTheFile 
								+ filePath + Messages.SourceGeneratorRunnerDoesNotExistWillBeGenerated);
					}
				};

				// getShell is called on the calling thread; only the message box is opened through
				// syncExec.
				Messenger msger = new Messenger(dialog.getShell(), filePath);
				display.syncExec(msger);

				//get user answer
				if (msger.userResponse != SWT.YES)
					return Result.CancelledByUser;
			}
		}

		//All is good!
		return generateSourceCode(ddr.jsFilePath, ddr.cppFilePath, ddr.language, 
				ddr.naClModuleName, ddr.messages, progressMonitor);
	}

	/**
	 * Adds an item to the internal messages hash.
	 * @return
	 * 			True if a message with the same name already existed. False otherwise.
	 */
	public boolean addMessage(Message msg) {
		// A message with an existing name replaces the old one. The return value tells the caller
		// that a replacement took place.
		boolean messageAlreadyExists = (messages.containsKey(msg.getName()));
		messages.put(msg.getName(), msg);
		return messageAlreadyExists;
	}

	/**
	 * Deletes a message with the specified name
	 * @param name
	 * 			The name of the message that should be removed
	 * @return 
	 * 			True if the message has been found and deleted. False otherwise.
	 */
	public boolean deleteMessage(String name) {
		if (messages.remove(name) != null)
			return true;
		return false;
	}

	/**
	 * Deletes all messages that are in the repository.
	 */
	public void clearMessages() {
		messages.clear();
	}

	/**
	 * Obtains the message identified by the specified name
	 * @param name
	 * 			The name of the message to look for.
	 * @return
	 * 			The message if found. Null otherwise.
	 */
	public Message getMessage(String name) {
		return messages.get(name);
	}

	/**
	 * Obtains a map with the already added messages. Modifying the map would result
	 * in changing it visible in the other parts of the application!
	 * @return
	 * 			The map of the already added messages.
	 */
	public Map<String, Message> getMessages() {
		// Returns the live map, not a copy; Helpers.fillTableWithMessages iterates over it.
		return messages;
	}
}
