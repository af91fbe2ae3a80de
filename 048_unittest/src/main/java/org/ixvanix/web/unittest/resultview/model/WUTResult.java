/*
 * Collects the results of a whole test run: run-wide assertion, failure and error counts, plus the
 * suites and global failures found while parsing. The parser creates it from the root totals, then
 * lowers the counts and appends suites and global failures as it walks the XML. The list getters
 * hand out the live lists.
 */
package org.ixvanix.web.unittest.resultview.model;

import java.util.ArrayList;
import java.util.List;

public class WUTResult {
  private int totalAssertionCount;
  private int errorCount;
  private int failedAssertionCount;
  /**
   * The parser passes whole milliseconds here, not seconds.
   */
  private double elapsedTime;

  private List<WUTResultTestSuite> testSuiteList;
  private List<WUTGlobalFailure> globalFailureList;

  public WUTResult(int totalAssertionCount, int failedAssertionCount, double elapsedTime) {
    this.totalAssertionCount = totalAssertionCount;
    // Errors start at zero and go up by one per global failure through addErrorCount.
    this.errorCount = 0;
    this.failedAssertionCount = failedAssertionCount;
    this.elapsedTime = elapsedTime;
    this.testSuiteList = new ArrayList<WUTResultTestSuite>();
    this.globalFailureList = new ArrayList<WUTGlobalFailure>();
  }

  /**
   * @return the totalAssertionCount
   */
  public int getTotalAssertionCount() {
    return totalAssertionCount;
  }

  /**
   * Called once per global failure, so the total ends below the value read from the XML root.
   */
  public void subtractTotalAssertionCount() {
    totalAssertionCount--;
  }

  /**
   * @return the errorCount
   */
  public int getErrorCount() {
    return errorCount;
  }

  public void addErrorCount() {
    errorCount++;
  }

  /**
   * @return the failedAssertionCount
   */
  public int getFailedAssertionCount() {
    return failedAssertionCount;
  }

  public void subtractFailedAssertionCount() {
    failedAssertionCount--;
  }

  /**
   * @return the elapsedTime
   */
  public double getElapsedTime() {
    return elapsedTime;
  }

  /**
   * @return the testSuiteList
   */
  public List<WUTResultTestSuite> getTestSuiteList() {
    return testSuiteList;
  }

  public void addTestSuite(WUTResultTestSuite testSuite) {
    testSuiteList.add(testSuite);
  }

  public void addGlobalFailure(WUTGlobalFailure globalFailure) {
    globalFailureList.add(globalFailure);
  }

  /**
   * @return the globalFailureList
   */
  public List<WUTGlobalFailure> getGlobalFailureList() {
    return globalFailureList;
  }

}
