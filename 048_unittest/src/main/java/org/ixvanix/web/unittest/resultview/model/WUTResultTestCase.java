/*
 * Test case node of the result tree. It keeps a link back to its owning suite and collects the
 * assertion failures parsed for it, in document order.
 */
package org.ixvanix.web.unittest.resultview.model;

import java.util.ArrayList;
import java.util.List;

public class WUTResultTestCase extends WUTResultParent {
  private WUTResultTestSuite parent;
  private List<WUTResultFailure> failureInfoList;

  public WUTResultTestCase(WUTResultTestSuite parent, String name, int totalAssertionCount,
                        int failedAssertionCount, long elapsedTime) {
    super(name, totalAssertionCount, failedAssertionCount, elapsedTime);
    this.parent = parent;
    // Starts empty; parseFailure appends one entry per failure element of the case.
    failureInfoList = new ArrayList<WUTResultFailure>();
  }

  /**
   * @return the parent
   */
  public WUTResultTestSuite getParent() {
    return parent;
  }

  /**
   * @return the failureInfoList
   */
  public List<WUTResultFailure> getFailureInfoList() {
    return failureInfoList;
  }

  public void addFailureInfo(WUTResultFailure info) {
    failureInfoList.add(info);
  }
}
