/*
 * Parses one QUnit result in JUnit-style XML with WUTXmlParser and checks the tree of counts,
 * suites, test cases and failures it builds. A failure's source URL, which starts with the app's
 * path on the device, is expected to resolve to a file in the project, with the number after the
 * first colon as the line. The second test expects null for XML that is cut off or has a
 * non-numeric count.
 */
package org.ixvanix.web.unittest.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.ixvanix.web.unittest.resultview.model.WUTGlobalFailure;
import org.ixvanix.web.unittest.resultview.model.WUTResult;
import org.ixvanix.web.unittest.resultview.model.WUTResultFailure;
import org.ixvanix.web.unittest.resultview.model.WUTResultTestSuite;
import org.ixvanix.web.unittest.resultview.parser.WUTXmlParser;
import org.junit.jupiter.api.Test;

public class WUTXmlParserTest {

	private static final String SRC = "file:///opt/usr/apps/app/res/wgt";

	/**
	 * The test case named "global failure" is expected to move out of the counts. Totals become 7
	 * − 1 = 6 assertions and 3 − 1 = 2 failures; the math suite becomes 5 − 1 = 4 and 2 − 1 = 1,
	 * keeping two test cases.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<testsuites name=\"QUnit\" tests=\"7\" failures=\"3\" time=\"0.0456\">\n"
			+ " <testsuite name=\"math\" tests=\"5\" failures=\"2\" time=\"0.02\">\n"
			+ "  <testcase name=\"add\" tests=\"3\" failures=\"1\" time=\"0.01\">\n"
			+ "   <failure message=\"sum\" source=\"" + SRC + "/js/math-test.js:12:7\">\n"
			+ "    <expected value=\"3\"/><actual value=\"4\"/>\n"
			+ "   </failure>\n"
			+ "  </testcase>\n"
			+ "  <testcase name=\"global failure\" tests=\"1\" failures=\"1\" time=\"0\">\n"
			+ "   <failure message=\"ReferenceError\" source=\"" + SRC + "/js/math.js:3:1\"/>\n"
			+ "  </testcase>\n"
			+ "  <testcase name=\"mul\" tests=\"1\" failures=\"0\" time=\"0.01\"/>\n"
			+ " </testsuite>\n"
			+ " <testsuite name=\"undefined\" tests=\"0\" failures=\"0\" time=\"0\">\n"
			+ "  <testcase name=\"loose\" tests=\"2\" failures=\"1\" time=\"0.005\">\n"
			+ "   <failure message=\"undefined\" source=\"" + SRC + "/js/loose-test.js:5:3\"/>\n"
			+ "  </testcase>\n"
			+ " </testsuite>\n"
			+ "</testsuites>\n";

	/**
	 * Only a handle is needed; the project "app" is never created, and getFile works on handles.
	 */
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("app");

	@Test
	public void qunitResultBecomesTheResultTree() {
		WUTResult result = WUTXmlParser.parseResult(project, XML);

		// the global failure leaves the assertion counts and becomes an error
		assertEquals(6, result.getTotalAssertionCount());
		assertEquals(2, result.getFailedAssertionCount());
		assertEquals(1, result.getErrorCount());
		// 0.0456 s is expected as 45.0, that is, in milliseconds with the fraction dropped.
		assertEquals(45.0, result.getElapsedTime());
		WUTGlobalFailure global = result.getGlobalFailureList().get(0);
		assertEquals("ReferenceError", global.getMessage());
		// Taken from "…/js/math.js:3:1", with the SRC prefix stripped.
		assertEquals("js/math.js", global.getFile().getProjectRelativePath().toString());
		assertEquals(3, global.getLineNumber());

		assertEquals(2, result.getTestSuiteList().size());
		WUTResultTestSuite math = result.getTestSuiteList().get(0);
		assertEquals(4, math.getTotalAssertionCount());
		assertEquals(1, math.getFailedAssertionCount());
		assertEquals(2, math.getTestCaseList().size());
		WUTResultFailure failure = math.getTestCaseList().get(0).getFailureInfoList().get(0);
		assertEquals("sum", failure.getMessage());
		assertEquals(project.getFile("js/math-test.js"), failure.getFile());
		assertEquals(12, failure.getLineNumber());

		// a suite named "undefined" takes its counts from its test cases
		WUTResultTestSuite undefined = result.getTestSuiteList().get(1);
		// The suite's own attributes say 0 and 0, but its one test case gives 2 assertions and 1
		// failure.
		assertEquals(2, undefined.getTotalAssertionCount());
		assertEquals(1, undefined.getFailedAssertionCount());
		WUTResultFailure loose = undefined.getTestCaseList().get(0).getFailureInfoList().get(0);
		// A failure message reading "undefined" is expected to be shown as "failed".
		assertEquals("failed", loose.getMessage());
		assertEquals(5, loose.getLineNumber());
	}

	@Test
	public void unreadableResultGivesNull() {
		// A document that is cut off and a count of "seven" must both yield null rather than an
		// exception.
		assertNull(WUTXmlParser.parseResult(project, "<testsuites tests=\"1\""));
		assertNull(WUTXmlParser.parseResult(project, XML.replace("tests=\"7\"", "tests=\"seven\"")));
	}
}
