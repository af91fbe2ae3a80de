package org.ixvanix.web.csslint.engine;

/**
 * One message of a CSSLint run.
 */
public class Issue {
    
    private final int line;
    private final String message;

    /**
     * @param line 1-based line, or -1 for a message about the whole file
     * @param message
     */
    public Issue(int line, String message) {
        this.line = line;
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    public String getMessage() {
        return message;
    }
}
