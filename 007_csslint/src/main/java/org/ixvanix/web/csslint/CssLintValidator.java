/*
 * Wraps the lint engine from CssLint.getInstance() so resources can be checked and the findings
 * turned into build error records. The constructor clears the engine's options, and callers then
 * add options before calling validate. The one-argument validate reads a resource's whole content
 * as a string and lints it under the resource's path. The two-argument form takes a level name,
 * maps each reported issue to a BuildErrorInfo at the line of the issue, and uses the severity
 * field that it may raise.
 */
package org.ixvanix.web.csslint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.builder.error.BuildErrorInfo;
import org.ixvanix.common.builder.error.Location;
import org.ixvanix.common.file.IResource;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.web.csslint.engine.CssLint;
import org.ixvanix.web.csslint.engine.CssLintResult;
import org.ixvanix.web.csslint.engine.Issue;
import org.ixvanix.web.csslint.engine.Option;

public class CssLintValidator {

    protected static final Logger logger = LoggerFactory.getLogger(CssLintValidator.class);
    protected CssLint cssLint = null;
    // 1 = warning, 2 = error
    protected int severity = 1;

    public CssLintValidator() {
        cssLint = CssLint.getInstance();
        // Options are reset before any are added through this validator.
        resetOption();
    }

    public CssLint getCssLint() {
        return cssLint;
    }

    public void resetOption() {
        cssLint.resetOptions();
    }

    public void addOption(Option o) {
        cssLint.addOption(o);
    }

    public void addOption(Option o, String arg) {
        cssLint.addOption(o, arg);
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getSeverity() {
        return this.severity;
    }

    public CssLintResult validate(IResource res) {
        if (res == null) {
            return null;
        }
        // Stays null if reading fails, so callers must treat null as "no result".
        CssLintResult lintResult = null;
        InputStream is = null; 
        try {
            is = res.getContents();
            // The content is read fully into memory before linting.
            lintResult = cssLint.lint(res.getPath(), IOUtil.getString(is));
        } 
        catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        finally {
            // Runs on both success and IOException, so the stream is closed either way.
            IOUtil.tryClose(is);
        }
        
        return lintResult;
    }

    public Collection<BuildErrorInfo> validate(IResource res, String level) {
        // IGNORE returns null without linting; level must not be null, or equalsIgnoreCase throws.
        if (level.equalsIgnoreCase(PreferenceConstants.LEVEL_IGNORE)) {
            return null;
        }
        if (level.equalsIgnoreCase(PreferenceConstants.LEVEL_ERROR)) {
            // Only raises the field to 2; for any other level the field keeps its current value,
            // which starts at 1.
            severity = 2;
        }
        CssLintResult lintResult = validate(res); 
        if (lintResult == null) {
            return null;
        }
        // A HashSet keeps no issue order, and entries its equality treats as equal are stored
        // once.
        Collection<BuildErrorInfo> buildErrInfos = new HashSet<BuildErrorInfo>();
        for (Issue issue : lintResult.getIssues()) {
            // Issues give only a line, so the column is passed as -1.
            BuildErrorInfo info = new BuildErrorInfo(new Location(res, issue.getLine(), -1), severity, issue.getMessage());
            buildErrInfos.add(info);
        }
        return buildErrInfos;
    }
}
