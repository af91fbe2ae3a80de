package org.ixvanix.web.unittest.resultview.model;

import org.ixvanix.web.unittest.resultview.style.StyledString;

/**
 * Provide detail message of the component of result-tree model
 */
public interface IWUTResultTreeElement {
  /**
   * Get styled detail message
   * 
   * @return the styled detail message
   */
  public StyledString getDetail();
}
