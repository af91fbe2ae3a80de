/*
 * Holds one changed resource: its local and remote paths, change kind, resource kind and project,
 * plus child entries.
 */
package org.ixvanix.common.rds;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A changed resource of a project and where it goes on the device.
 */
public class DeltaResourceInfo {
	private String name;
	private String fullPath;
	private String remotePath;
	private String type;
	private int resourceType;
	private String projectName;
	/**
	 * Starts empty and is never filled here; callers add to the live list that getChildren
	 * returns.
	 */
	private final Collection<DeltaResourceInfo> children = new ArrayList<DeltaResourceInfo>();

	/**
	 * The shorter constructors leave the other fields null and resourceType 0.
	 */
	public DeltaResourceInfo(String fullPath) {
		this.fullPath = fullPath;
	}

	public DeltaResourceInfo(String fullPath, String remotePath) {
		this.fullPath = fullPath;
		this.remotePath = remotePath;
	}

	public DeltaResourceInfo(String name, String fullPath, String remotePath, String type, int resourceType,
			String projectName) {
		this.name = name;
		this.fullPath = fullPath;
		this.remotePath = remotePath;
		this.type = type;
		this.resourceType = resourceType;
		this.projectName = projectName;
	}

	public String getName() {
		return name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getRemotePath() {
		return remotePath;
	}

	/**
	 * "add", "change" or "delete".
	 */
	public String getType() {
		return type;
	}

	/**
	 * 1 = file, 2 = folder.
	 */
	public int getResourceType() {
		return resourceType;
	}

	public String getProjectName() {
		return projectName;
	}

	public Collection<DeltaResourceInfo> getChildren() {
		return children;
	}
}
