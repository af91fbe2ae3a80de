package org.ixvanix.web.packager.ui.properties.multi.control;

import java.util.List;

import org.ixvanix.web.packager.ui.properties.multi.model.ReferenceModel;

/**
 * Changes the reference flags of the rows of a reference table. In single-selection mode checking
 * a project unchecks the others; at most one row is the native main.
 */
public class ReferenceController {

  private final List<ReferenceModel> models;
  private final boolean singleSelection;

  public ReferenceController(List<ReferenceModel> models, boolean singleSelection) {
    this.models = models;
    this.singleSelection = singleSelection;
  }

  public void setReferenced(ReferenceModel model, boolean referenced) {
    if (referenced && singleSelection) {
      for (ReferenceModel other : models) {
        other.setReferenced(false);
      }
    }
    model.setReferenced(referenced);
  }

  public void setNativeRoot(ReferenceModel model, boolean nativeRoot) {
    if (nativeRoot) {
      for (ReferenceModel other : models) {
        other.setNativeRoot(false);
      }
    }
    model.setNativeRoot(nativeRoot);
  }
}
