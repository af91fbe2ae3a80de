package org.ixvanix.web.packager.ui.properties.multi.model;

import org.ixvanix.common.TizenProjectType;

/**
 * Web Project Model class. <br>
 * 
 */
public class ReferenceModel {

  /**
   * Project Name
   */
  private String projectName;

  /**
   * Whether project is referenced or not
   */
  private boolean isReferenced;

  private TizenProjectType tpt;

  /**
   * Not set by the constructor, so this starts false until setNativeRoot is called.
   */
  private boolean isNativeRoot;

  public ReferenceModel(String projectName, TizenProjectType tpt,
      boolean isReferenced) {
    this.projectName = projectName;
    this.tpt = tpt;
    this.isReferenced = isReferenced;
  }

  public boolean isReferenced() {
    return isReferenced;
  }

  public String getProjectName() {
    return projectName;
  }

  public TizenProjectType getTizenProjectType() {
    return tpt;
  }

  public boolean isNativeRoot() {
    return isNativeRoot;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Calls toString on the project type, so a model built with a null type throws here. A project
    // "app" that is referenced prints as "[<type>] app(true)".
    return new StringBuilder().append("[")
        .append(this.getTizenProjectType().toString()).append("] ")
        .append(getProjectName()).append("(").append(isReferenced()).append(")")
        .toString();
  }

  /**
   * @param isReferenced the isReferenced to set
   */
  public void setReferenced(boolean isReferenced) {
    this.isReferenced = isReferenced;
  }

  /**
   * @param isNativeRoot the isNativeRoot to set
   */
  public void setNativeRoot(boolean isNativeRoot) {
    this.isNativeRoot = isNativeRoot;
  }
}
