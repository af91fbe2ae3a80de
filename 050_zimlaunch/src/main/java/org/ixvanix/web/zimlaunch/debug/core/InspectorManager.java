package org.ixvanix.web.zimlaunch.debug.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.common.WebCommonActivator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the web inspector of a debugged app in Chrome; one Chrome process per app.
 */
public class InspectorManager {
	private static final Logger logger = LoggerFactory.getLogger(InspectorManager.class);
	private static final InspectorManager instance = new InspectorManager();
	private final Map<String, Process> inspectors = new HashMap<String, Process>();

	public static InspectorManager getInstance() {
		return instance;
	}

	/**
	 * Starts Chrome with the options and the inspector URL; false when no Chrome is set.
	 */
	public synchronized boolean runInspector(String appId, String url, String[] options) throws IOException {
		String chrome = WebCommonActivator.getChromeExceutePath();
		if (StringUtil.isEmpty(chrome)) {
			return false;
		}
		Process old = inspectors.remove(appId);
		if (old != null) {
			old.destroy();
		}
		List<String> command = new ArrayList<String>();
		command.add(chrome);
		if (options != null) {
			command.addAll(Arrays.asList(options));
		}
		command.add(url);
		logger.debug("inspector: {}", command);
		inspectors.put(appId, new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
		return true;
	}
}
