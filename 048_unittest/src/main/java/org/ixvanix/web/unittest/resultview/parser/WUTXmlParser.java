/*
 * Turns a QUnit-style result XML string into the WUTResult tree for a project. parseResult reads
 * the run totals from the root, then parseTS walks each testsuite child, parseTC each testcase,
 * and parseFailure each failure, building the tree from the top down. Test cases named "global
 * failure" are not kept as cases: they are taken out of the counts, counted as errors and stored
 * as global failures. Any exception during parsing is logged, and parseResult then returns null
 * instead of a partial tree.
 */
package org.ixvanix.web.unittest.resultview.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jetty.xml.XmlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.unittest.nls.NLSString;
import org.ixvanix.web.unittest.resultview.model.WUTGlobalFailure;
import org.ixvanix.web.unittest.resultview.model.WUTResult;
import org.ixvanix.web.unittest.resultview.model.WUTResultFailure;
import org.ixvanix.web.unittest.resultview.model.WUTResultTestCase;
import org.ixvanix.web.unittest.resultview.model.WUTResultTestSuite;
import org.xml.sax.SAXException;

/**
 * Result XML parser for engine: qunit
 */
public class WUTXmlParser {
  private static final Logger logger = LoggerFactory.getLogger(WUTXmlParser.class);

  // Attribute key of XML
  private static final String ATTR_TESTS = "tests";
  private static final String ATTR_FAILURES = "failures";
  private static final String ATTR_FAILURE = "failure";
  private static final String ATTR_NAME = "name";
  private static final String ATTR_TIME = "time";
  private static final String ATTR_VALUE = "value";
  private static final String ATTR_MESSAGE = "message";
  private static final String ATTR_SOURCE = "source";

  // Source line pattern of failure(assertion): captures the path after "wgt" and the line number
  private static final Pattern FAILURE_SRC_PATTERN = Pattern
      .compile("file:\\S*wgt(\\S*?):(\\d*).*(\\[native code\\])*$");

  /**
   * Returns null when the document has no root node or any step throws; otherwise the tree built
   * from the root counts.
   */
  public static WUTResult parseResult(IProject project, String xml) {
    WUTResult testResult = null;
    // The result XML has no DTD or schema: parse it without validation, whichever SAX parser is found
    XmlParser parser = new XmlParser(false);
    // IOUtils.toInputStream(String) encodes the text with the platform default charset.
    InputStream is = IOUtils.toInputStream(xml);
    try {
      XmlParser.Node testSuitesNode = parser.parse(is);
      if (testSuitesNode != null) {
        // A missing or non-numeric attribute makes parseInt throw, and the generic catch below
        // turns that into a null result.
        int totalAssertionCount = Integer.parseInt(testSuitesNode.getAttribute(ATTR_TESTS));
        int failedAssertionCount = Integer.parseInt(testSuitesNode.getAttribute(ATTR_FAILURES));
        // Times arrive in seconds and are kept as whole milliseconds, truncated: "0.1234" becomes
        // 123.
        long elapsedTime =
            (long) (Double.parseDouble(testSuitesNode.getAttribute(ATTR_TIME)) * 1000);
        testResult = new WUTResult(totalAssertionCount, failedAssertionCount, elapsedTime);
        parseTS(project, testResult, testSuitesNode);
      }
    } catch (IOException e) {
      logger.error(NLSString.MSG_FAIL_TO_PARSE_RESULT_XML, e);
      testResult = null;
    } catch (SAXException e) {
      logger.error(NLSString.MSG_FAIL_TO_PARSE_RESULT_XML, e);
      testResult = null;
    } catch (Exception e) {
      // Also catches NumberFormatException and NoSuchElementException thrown by the helpers, so
      // one malformed element discards the whole result.
      logger.error(e.getMessage(), e);
      testResult = null;
    }
    return testResult;
  }

  /**
   * Builds a suite for each testsuite child of the root; parseTC decides whether it joins the
   * result.
   */
  @SuppressWarnings("unchecked")
  private static void parseTS(IProject project, WUTResult testResult, XmlParser.Node testSuitesNode) {
    Iterator<XmlParser.Node> testSuiteIterator = testSuitesNode.iterator("testsuite");
    while (testSuiteIterator.hasNext()) {
      XmlParser.Node testSuiteNode = (XmlParser.Node) testSuiteIterator.next();

      // Create test suite data
      String name = testSuiteNode.getAttribute(ATTR_NAME);
      int totalAssertionCount = Integer.parseInt(testSuiteNode.getAttribute(ATTR_TESTS));
      int failedAssertionCount = Integer.parseInt(testSuiteNode.getAttribute(ATTR_FAILURES));
      long elapsedTime = (long) (Double.parseDouble(testSuiteNode.getAttribute(ATTR_TIME)) * 1000);
      WUTResultTestSuite testSuite =
          new WUTResultTestSuite(name, totalAssertionCount, failedAssertionCount, elapsedTime);

      // A suite named "undefined" without assertions gets its counts from its test cases
      boolean isUndefined = name.equals("undefined") && totalAssertionCount == 0;
      // For an "undefined" suite with zero tests, parseTC adds each case's counts and time on top
      // of the values just read.
      parseTC(project, testResult, testSuite, testSuiteNode, isUndefined);
    }
  }

  /**
   * Adds each testcase of one suite to it and moves global failures to the run result. The suite
   * is attached only if it received a regular case.
   */
  @SuppressWarnings("unchecked")
  private static void parseTC(IProject project, WUTResult testResult, WUTResultTestSuite testSuite,
      XmlParser.Node testSuiteNode, boolean isUndefined) {
    Iterator<XmlParser.Node> testCaseIterator = testSuiteNode.iterator("testcase");
    while (testCaseIterator.hasNext()) {
      XmlParser.Node testCaseNode = (XmlParser.Node) testCaseIterator.next();
      String name = testCaseNode.getAttribute(ATTR_NAME);
      if (name.equals("global failure")) {
        // Global failure
        testResult.subtractTotalAssertionCount();
        // With a root of tests=5 failures=2 and one global failure, the run ends at 4 total, 1
        // failed and 1 error.
        testResult.subtractFailedAssertionCount();
        testResult.addErrorCount();

        if (!isUndefined) {
          // If isUndefined is true, the suite counts are summed from its test
          // cases, so the global failure is never included. In the other
          // cases, subtract.
          testSuite.addTotalAssertionCount(-1);
          testSuite.addFailedAssertionCount(-1);
        }

        // Takes the first failure child; a global failure without one throws
        // NoSuchElementException, which parseResult turns into null.
        XmlParser.Node failureNode = (XmlParser.Node) testCaseNode.iterator(ATTR_FAILURE).next();
        String message = failureNode.getAttribute(ATTR_MESSAGE);
        String source = failureNode.getAttribute(ATTR_SOURCE);
        Matcher m = FAILURE_SRC_PATTERN.matcher(source);
        // When the source does not match, the counts above stay lowered but no global failure is
        // recorded.
        if (m.find()) {
          IFile file = project.getFile(m.group(1));
          int lineNumber = Integer.parseInt(m.group(2));
          testResult.addGlobalFailure(new WUTGlobalFailure(message, file, lineNumber));
        }
      } else {
        // Create test case data
        int totalAssertionCount = Integer.parseInt(testCaseNode.getAttribute(ATTR_TESTS));
        int failedAssertionCount = Integer.parseInt(testCaseNode.getAttribute(ATTR_FAILURES));
        long elapsedTime =
            (long) (Double.parseDouble(testCaseNode.getAttribute(ATTR_TIME)) * 1000);

        if (isUndefined) {
          // Since QUnit engine does not show result of <testsuite undefined>,
          // it should calculate with execution result of test-case.
          testSuite.addTotalAssertionCount(totalAssertionCount);
          testSuite.addFailedAssertionCount(failedAssertionCount);
          testSuite.addElapsedTime(elapsedTime);
        }

        WUTResultTestCase testCase =
            new WUTResultTestCase(testSuite, name, totalAssertionCount, failedAssertionCount,
                elapsedTime);
        testSuite.addTestCase(testCase);
        parseFailure(project, testCaseNode, testCase);
      }
    }
    // A suite with no testcase children, or with only global failures, is dropped; its global
    // failures stay on the run result.
    if (testSuite.getTestCaseList().size() > 0) {
      testResult.addTestSuite(testSuite);
    }
  }

  /**
   * Adds one WUTResultFailure per failure child of the test case, in document order, with its
   * source position and any expected/actual pair.
   */
  private static void parseFailure(IProject project, XmlParser.Node testCaseNode,
      WUTResultTestCase testCase) {
    Iterator<XmlParser.Node> failureIterator = testCaseNode.iterator("failure");
    while (failureIterator.hasNext()) {
      XmlParser.Node failureNode = (XmlParser.Node) failureIterator.next();

      // Get failure message
      String message = failureNode.getAttribute(ATTR_MESSAGE);
      IFile file = null;
      int lineNumber = 0;

      // Matching IFile and line number in failure element of result XML
      String source = failureNode.getAttribute(ATTR_SOURCE);
      Matcher m = FAILURE_SRC_PATTERN.matcher(source);
      if (m.find()) {
        file = project.getFile(m.group(1));
        lineNumber = Integer.parseInt(m.group(2));
      } else {
        logger.error("Not supported source pattern: " + source);
      }

      WUTResultFailure failure = null;
      // get returns the first child element with that tag, or null when there is none.
      XmlParser.Node expectedNode = failureNode.get("expected");
      XmlParser.Node actualNode = failureNode.get("actual");
      // Both children must be present; if only one exists, its value is ignored and the plain
      // constructor is used.
      if (expectedNode != null && actualNode != null) {
        // expected node carries its content in the value attribute.
        String expected = expectedNode.getAttribute(ATTR_VALUE);

        // actual node carries its content in the value attribute.
        String actual = actualNode.getAttribute(ATTR_VALUE);

        // Create failure data
        failure = new WUTResultFailure(message, expected, actual, file, lineNumber);
      } else {
        // There is no data about expected/actual
        failure = new WUTResultFailure(message, file, lineNumber);
      }
      testCase.addFailureInfo(failure);
    }
  }
}
