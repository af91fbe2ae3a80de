/*
 * Suite node of the result tree, holding its test cases in the order they are added. The parser
 * adds each case as it is built and keeps only suites that received at least one case.
 */
package org.ixvanix.web.unittest.resultview.model;

import java.util.ArrayList;
import java.util.List;

public class WUTResultTestSuite extends WUTResultParent {
  private List<WUTResultTestCase> testCaseList;

  public WUTResultTestSuite(String name, int totalAssertionCount, int failedAssertionCount,
                            long elapsedTime) {
    super(name, totalAssertionCount, failedAssertionCount, elapsedTime);
    testCaseList = new ArrayList<WUTResultTestCase>();
  }

  public void addTestCase(WUTResultTestCase testCase) {
    testCaseList.add(testCase);
  }

  /**
   * @return the testCaseList
   */
  public List<WUTResultTestCase> getTestCaseList() {
    return testCaseList;
  }
}
