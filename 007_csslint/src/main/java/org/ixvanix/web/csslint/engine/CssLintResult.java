package org.ixvanix.web.csslint.engine;

import java.util.List;

/**
 * The issues CSSLint found in one file.
 */
public class CssLintResult {
    
    private final List<Issue> issues;

    public CssLintResult(List<Issue> issues) {
        this.issues = issues;
    }

    public List<Issue> getIssues() {
        return issues;
    }
}
