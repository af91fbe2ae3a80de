/*
 * One JavaScript file of the analysis result: its name, paths, whether it exists, and the problems
 * found in it, appended through addInfo.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A JavaScript file of the analysis result with the problems found in it.
 */
public class JSFile {
	private String name;
	private String path;
	private String absolutePath;
	private boolean exists;
	/**
	 * Starts empty and is never null; getInfos hands out this list itself, not a copy.
	 */
	private List<JSInfo> infos = new ArrayList<JSInfo>();

	public JSFile() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public void addInfo(JSInfo info) {
		infos.add(info);
	}

	public List<JSInfo> getInfos() {
		return infos;
	}
}
