/*
 * Runs the bundled web widget validator and turns its text output into issues grouped by file. The
 * static block picks the node binary and the checker script for the host OS. executeWithFile runs
 * node with validator.js on one file, and executeWithFolder runs the script on a project. Both
 * hand the process to ValidatorJobHelper to collect its output lines, parse each line into a
 * ValidatedIssue, and group the issues by file name.
 */
package org.ixvanix.web.webwidget.validator.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.CommonPlugin;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.command.Executor;
import org.ixvanix.common.util.DialogUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.OSChecker;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.common.WebConstant;
import org.ixvanix.web.webwidget.validator.core.HtmlCssValidatorCheckHelper;
import org.ixvanix.web.webwidget.validator.core.ValidatedIssue;

public class ValidatorUtil {

	/**
	 * Host OS family, set once in the static block. UNKNOWN makes both execute methods stop before
	 * starting a process.
	 */
	public static enum OStype {
		  WIN("win"), OTHERS("others"), UNKNOWN("unknown");

		  private String type;

		  OStype(String type) {
		    this.type = type;
		  }
	}

    protected static final Logger logger = LoggerFactory.getLogger(ValidatorUtil.class);

	static final String WEBWIDGET_VALIDATOR_PATH = InstallPathConfig.getToolsPath() + File.separator + "web-widget-validator";
	/**
	 * Ends in a space, which executeWithFile trims off.
	 */
	static final String VALIDATOR_JS_PATH = WEBWIDGET_VALIDATOR_PATH+ File.separator + "validator.js" + " ";
	static String VALIDATOR_NODE_COMMAND;
	static String VALIDATOR_JS_COMMAND;
	static OStype type;

	static {
		// Chooses the commands for the host OS. On Windows, node resolves to
		// web-widget-validator/node/bin/node.exe under the tools path and the script to
		// run-js-rule-checker.bat. Linux and macOS use bin/node and the .sh script.
		String VALIDATOR_NODE_PATH = WEBWIDGET_VALIDATOR_PATH + File.separator + "node";
		if (OSChecker.isWindows()) {
			type = OStype.WIN;
			// Each command ends in a space, trimmed off where it runs.
			VALIDATOR_NODE_COMMAND = VALIDATOR_NODE_PATH + File.separator + "bin" + File.separator + "node.exe" + " ";
			VALIDATOR_JS_COMMAND = WEBWIDGET_VALIDATOR_PATH + File.separator + "run-js-rule-checker.bat" + " ";
		} else if (OSChecker.isLinux() || OSChecker.isMAC()) {
			type = OStype.OTHERS;
			VALIDATOR_NODE_COMMAND = VALIDATOR_NODE_PATH + File.separator + "bin" + File.separator + "node" + " ";
			VALIDATOR_JS_COMMAND = WEBWIDGET_VALIDATOR_PATH + File.separator + "run-js-rule-checker.sh" + " ";
		} else {
			type = OStype.UNKNOWN;
			VALIDATOR_NODE_COMMAND = "";
			VALIDATOR_JS_COMMAND = "";
		}
	}

	/**
	 * The default excluded resources come first, then the helper's exclude folders. Duplicates are
	 * kept.
	 */
	public static String[] getExcludes() throws CoreException {
        ArrayList<String> excludes = new ArrayList<String>();
        excludes.addAll(Arrays.asList(WebConstant.DEFAULT_EXCLUDING_RESOURCES));
        excludes.addAll(Arrays.asList(HtmlCssValidatorCheckHelper.getExcludeFolders()));

        return excludes.toArray(new String[0]);
	}

	/**
	 * Parses one line of the form file:line:position severity message. For example, a.js:12:5 E
	 * Missing semicolon splits on colons into a.js, 12 and 5 E Missing semicolon. The third part
	 * gives position 5 and severity E. The message starts two characters after the first E in that
	 * part, which gives Missing semicolon.
	 */
	public static ValidatedIssue parsingResultMessage(String resultMessage) throws CoreException {
		if(resultMessage.contains(":")) {
			String[] fileNameWithLine = resultMessage.split(":");
			String fileName = fileNameWithLine[0];
			int line = Integer.parseInt(fileNameWithLine[1]);

			String[] columns = fileNameWithLine[2].split(" ");
			int postion = Integer.parseInt(columns[0]);
			char sevirity = columns[1].charAt(0);

			String message = fileNameWithLine[2].substring(fileNameWithLine[2].indexOf(sevirity)+2, fileNameWithLine[2].length());

			ValidatedIssue vIssue = new ValidatedIssue(fileName, line, postion, sevirity, message);
	        return vIssue;
		} else {
			// A line without a colon shows an error dialog and throws, which ends parsing of the
			// whole output.
			DialogUtil.openErrorDialog(Messages.Validator_js_wrong_result_error);
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.webwidget.Validator", Messages.Validator_js_wrong_result_error , new Exception()));
		}


	}

	/**
	 * Blank lines are skipped. The first line without a colon throws, so no partial list is
	 * returned.
	 */
	public static ArrayList<ValidatedIssue> parsingResultMessage(ArrayList<String> ResultMessages) throws CoreException {
		ArrayList<ValidatedIssue> Results = new ArrayList<ValidatedIssue>();
		for(String item : ResultMessages) {

			if(StringUtil.isEmpty(item)) continue;

			Results.add(parsingResultMessage(item));
		}

		return Results;
	}

	/**
	 * Groups issues by their file name. Each list keeps the input order, though the map itself has
	 * no key order.
	 */
	public static HashMap<String, ArrayList<ValidatedIssue>> refineResult2Map(ArrayList<ValidatedIssue> parsingResults) {
		HashMap<String, ArrayList<ValidatedIssue>> itemMap = new HashMap<String, ArrayList<ValidatedIssue>>();
		//Result Message Parsing & refinery
		for(ValidatedIssue vIssue: parsingResults) {
			String name = vIssue.getFileName();
			if(itemMap.get(name)==null) {
				ArrayList<ValidatedIssue> ResultItems = new ArrayList<ValidatedIssue>();
				ResultItems.add(vIssue);
				itemMap.put(name, ResultItems);
			} else {
				ArrayList<ValidatedIssue> ResultItems = itemMap.get(name);
				ResultItems.add(vIssue);
			}

		}
		return itemMap;
	}

	/**
	 * Returns null when the node binary is missing, the OS is unknown, or one of the caught
	 * checked exceptions is thrown. Otherwise it returns a map, which is empty if the tool printed
	 * nothing.
	 */
	public static HashMap<String, ArrayList<ValidatedIssue>> executeWithFile(IFile validateFile, IProgressMonitor monitor) {
		//Node command & javascript Execution Path
		// this result sent on Process inputstream after executing command.
		ArrayList<String> resultList = null;

		Process p = null;
		// isExist reports a missing binary to the user, and the method returns before the try, so
		// no process is created.
		if(!isExist(VALIDATOR_NODE_COMMAND)) return null;
		try {

			if (type == OStype.UNKNOWN) {
				throw new InterruptedException("Failed to find OS");
			}

			// Each part is passed as its own argument, so a location containing spaces stays whole.
			p = Runtime.getRuntime().exec(new String[] { VALIDATOR_NODE_COMMAND.trim(), VALIDATOR_JS_PATH.trim(), String.valueOf(validateFile.getLocation()) });

			ValidatorJobHelper validatorJobHelper = new ValidatorJobHelper(p, monitor);

			// Blocks until the process exits and its output has been read. A cancel on the monitor
			// destroys the process, so only the lines already read are parsed.
			resultList = validatorJobHelper.doValidatorJobs();
			ArrayList<ValidatedIssue> parsingResults = parsingResultMessage(resultList);

			HashMap<String, ArrayList<ValidatedIssue>> vIssueMap = refineResult2Map(parsingResults);

			return vIssueMap;

		} catch (IOException ioe) {
			logger.error(ioe.getMessage(), ioe);
		} catch (InterruptedException ie) {
			logger.error(ie.getMessage(), ie);
		} catch (CoreException ce) {
			logger.error(ce.getMessage(), ce);
		} finally {
			IOUtil.tryClose(p);
		}
		return null;
	}

	/**
	 * Checks for the file with its trailing space trimmed off. When the file is absent, the user
	 * is notified through the plugin executor's prompter, and the message shows the untrimmed
	 * command.
	 */
	private static boolean isExist(String command) {
        if (FileUtil.isExist(command.trim())) {
            return true;
        }

        Executor executor = CommonPlugin.getDefault().getExecutor();
        executor.getContext().getPrompter().notify("Please check install version, Can not find: " + command);
        return false;
	}

	/**
	 * Runs the platform script with the SDK path, then the project path, each as its own
	 * argument. It has the same null outcomes as executeWithFile.
	 */
	public static HashMap<String, ArrayList<ValidatedIssue>> executeWithFolder(String projectPath, IProgressMonitor monitor) {
		//Node command & javascript Execution Path
		// this result sent on Process inputstream after executing command.
		ArrayList<String> resultList = new ArrayList<String>();

		Process p = null;
		if(!isExist(VALIDATOR_JS_COMMAND)) return null;
		try {

			if (type == OStype.UNKNOWN) {
				throw new InterruptedException("Failed to find OS");
			}

			// The output goes through the same line parser as in executeWithFile, so the script
			// must print the same file:line:position format.
			p = Runtime.getRuntime().exec(new String[] { VALIDATOR_JS_COMMAND.trim(), InstallPathConfig.getSDKPath(), projectPath });

			ValidatorJobHelper validatorJobHelper = new ValidatorJobHelper(p, monitor);

			resultList = validatorJobHelper.doValidatorJobs();
			ArrayList<ValidatedIssue> parsingResults = parsingResultMessage(resultList);

			HashMap<String, ArrayList<ValidatedIssue>> vIssueMap = refineResult2Map(parsingResults);

			return vIssueMap;

		} catch (IOException ioe) {
			logger.error(ioe.getMessage(), ioe);
		} catch (InterruptedException ie) {
			logger.error(ie.getMessage(), ie);
		} catch (CoreException ce) {
			logger.error(ce.getMessage(), ce);
		} finally {
			IOUtil.tryClose(p);
		}
		return null;
	}

	@Deprecated
	private static ArrayList<String> changeMassagefromProjectName(ArrayList<String> resultList, String projectName) {
		ArrayList<String> removedSeparatorList = new ArrayList<String>();
		for (String s : resultList) {
			if(StringUtil.isEmpty(s)) continue;

			if (s.toLowerCase().contains(projectName.toLowerCase())) {
				removedSeparatorList.add(s.substring(projectName.length(), s.length()));
			} else {
				removedSeparatorList.add(s);
			}
		}
		return removedSeparatorList;
	}


}
