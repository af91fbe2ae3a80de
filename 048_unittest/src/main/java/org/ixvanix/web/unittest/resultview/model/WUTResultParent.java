/*
 * Base for suites and test cases: a name, assertion totals and elapsed milliseconds, which the
 * parser may still change after construction. getDetail turns these into a summary line, colored
 * by whether any assertion failed.
 */
package org.ixvanix.web.unittest.resultview.model;

import org.eclipse.swt.graphics.Color;
import org.ixvanix.web.unittest.resultview.style.StyledString;

public abstract class WUTResultParent implements IWUTResultTreeElement {
  private String name;
  protected int totalAssertionCount;
  protected int failedAssertionCount;
  protected long elapsedTime;

  public WUTResultParent(String name, int totalAssertionCount, int failedAssertionCount,
      long elapsedTime) {
    this.name = name;
    this.totalAssertionCount = totalAssertionCount;
    this.failedAssertionCount = failedAssertionCount;
    this.elapsedTime = elapsedTime;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the totalAssertionCount
   */
  public int getTotalAssertionCount() {
    return totalAssertionCount;
  }

  /**
   * Negative counts are accepted; the parser passes -1 to take a global failure out of a suite.
   */
  public void addTotalAssertionCount(int count) {
    totalAssertionCount += count;
  }

  /**
   * @return the failedAssertionCount
   */
  public int getFailedAssertionCount() {
    return failedAssertionCount;
  }

  /**
   * @param count the failedAssertionCount to add
   */
  public void addFailedAssertionCount(int count) {
    failedAssertionCount += count;
  }

  public void addElapsedTime(long time) {
    elapsedTime += time;
  }

  /**
   * True only when at least one assertion failed; zero or negative counts give false.
   */
  public boolean hasFailure() {
    if (failedAssertionCount > 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public StyledString getDetail() {
    Color color;
    if (failedAssertionCount > 0) {
      color = StyledString.failedColor;
    } else {
      color = StyledString.okayColor;
    }
    // With 5 total, 2 failed and 120 ms this gives "Tests completed in 120 milliseconds." and, on
    // the next line, "3 assertions of 5 passed, 2 failed.", in the failed color.
    StyledString styledString = new StyledString("Tests completed in " + elapsedTime
        + " milliseconds.\n" + (totalAssertionCount - failedAssertionCount) + " assertions of "
        + totalAssertionCount + " passed, " + failedAssertionCount + " failed.", color);
    return styledString;
  }
}
