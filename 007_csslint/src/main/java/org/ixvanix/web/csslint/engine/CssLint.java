/*
 * Compiles and runs the CSSLint script once into a Rhino scope held by a lazily made singleton,
 * then lints CSS text with the rules collected since the last reset. addOption and resetOptions
 * edit an ordered rule map. lint builds a script object from that map, calls CSSLint.verify and
 * turns each message into an Issue. The map and scope are shared by every caller under the
 * instance lock, but each call locks on its own, so one caller's reset, adds and lint are not
 * atomic as a group.
 */
package org.ixvanix.web.csslint.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs CSSLint (the npm package's browser build, {@value #SCRIPT}, put beside this class at build
 * time) in Rhino. The options added since the last {@link #resetOptions()} are the rules of the next
 * {@link #lint(String, String)}.
 */
public class CssLint {
    
    protected static final Logger logger = LoggerFactory.getLogger(CssLint.class);

    /**
     * Resolved relative to this class's package by getResourceAsStream, so the file must sit in
     * the same package folder.
     */
    private static final String SCRIPT = "csslint.js"; //$NON-NLS-1$
    
    /**
     * Created by the first getInstance call under the class lock and never replaced.
     */
    private static CssLint instance;
    
    /**
     * The global object the script filled in; every lint reuses it, so the large script is
     * compiled only once.
     */
    private final ScriptableObject scope;
    
    /**
     * Maps rule id to CSSLint rule value in insertion order; adding the same rule again replaces
     * its value.
     */
    private final Map<String, Integer> ruleset = new LinkedHashMap<String, Integer>();

    /**
     * Any failure here, a missing script included, throws IllegalStateException, so no instance is
     * left with a half-loaded scope.
     */
    private CssLint() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            InputStream is = CssLint.class.getResourceAsStream(SCRIPT);
            if (is == null) {
                throw new IllegalStateException(SCRIPT + " is missing");
            }
            // Closing the reader also closes the resource stream.
            try (Reader in = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                Script script = cx.compileReader(in, SCRIPT, 1, null);
                // Running the script defines its globals in scope, CSSLint among them.
                script.exec(cx, scope);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Each enter must be matched by an exit on the same thread, even when loading fails.
            Context.exit();
        }
    }

    public static synchronized CssLint getInstance() {
        if (instance == null) {
            instance = new CssLint();
        }
        return instance;
    }

    private static Context enter() {
        Context cx = Context.enter();
        // the interpreter: CSSLint's functions are too large for generated classes
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_1_8);
        return cx;
    }

    public synchronized void resetOptions() {
        ruleset.clear();
    }

    /**
     * Turns the rule on, its messages as warnings.
     */
    public synchronized void addOption(Option o) {
        ruleset.put(o.getLowerName(), 1);
    }

    /**
     * Turns the rule on with the given CSSLint rule value.
     */
    public synchronized void addOption(Option o, String arg) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric arg. For example,
        // "2" stores 2, but "two" throws and leaves the map unchanged.
        ruleset.put(o.getLowerName(), Integer.valueOf(arg));
    }

    /**
     * Not synchronized: it drains the reader in chunks of up to 4096 chars, so 10000 chars take at
     * least three reads. It leaves closing the reader to the caller and locks only in lint(String,
     * String).
     */
    public CssLintResult lint(String name, Reader in) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return lint(name, sb.toString());
    }

    public synchronized CssLintResult lint(String name, String text) {
        logger.debug("lint {} with {}", name, ruleset);
        // A Context is bound to the thread that enters it, so it is entered and exited within this
        // one call.
        Context cx = enter();
        try {
            return verify(cx, text);
        } finally {
            Context.exit();
        }
    }

    /**
     * Calls CSSLint.verify(text, ruleset) and reads its messages.
     */
    @NeedsContext
    private CssLintResult verify(Context cx, String text) {
        // A fresh object is built for each call, so rules cleared by resetOptions do not carry
        // over from an earlier run.
        Scriptable rules = cx.newObject(scope);
        for (Map.Entry<String, Integer> e : ruleset.entrySet()) {
            ScriptableObject.putProperty(rules, e.getKey(), e.getValue());
        }
        // Relies on the loaded script having defined a global CSSLint object with a verify
        // function.
        Scriptable csslint = (Scriptable) ScriptableObject.getProperty(scope, "CSSLint"); //$NON-NLS-1$
        Function verify = (Function) ScriptableObject.getProperty(csslint, "verify"); //$NON-NLS-1$
        // CSSLint is passed as this, just as in a method call on it.
        Scriptable results = (Scriptable) verify.call(cx, scope, csslint, new Object[] { text, rules });
        NativeArray messages = (NativeArray) ScriptableObject.getProperty(results, "messages"); //$NON-NLS-1$
        List<Issue> issues = new ArrayList<Issue>();
        for (Object o : messages) {
            Scriptable message = (Scriptable) o;
            // A message without a numeric line, such as one about the whole file, gets -1.
            Object line = ScriptableObject.getProperty(message, "line"); //$NON-NLS-1$
            issues.add(new Issue(line instanceof Number ? ((Number) line).intValue() : -1,
                    Context.toString(ScriptableObject.getProperty(message, "message")))); //$NON-NLS-1$
        }
        return new CssLintResult(issues);
    }
}
