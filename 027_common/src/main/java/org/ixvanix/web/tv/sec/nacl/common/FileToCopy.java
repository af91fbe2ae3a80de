/*
 * Immutable pair of a source path and a destination path, set once in the constructor and only
 * read through the getters.
 */
package org.ixvanix.web.tv.sec.nacl.common;

public class FileToCopy {
    private final String sourcePath;
    private final String destinationPath;
    
    public FileToCopy(String source, String destination) {
        sourcePath = source;
        destinationPath = destination;
    }
    
    public String getSource() {
        return sourcePath;
    }
    
    public String getDestination() {
        return destinationPath;
    }
}
