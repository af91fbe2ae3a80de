package org.ixvanix.web.common;

/**
 * Constants shared by the web plug-ins.
 */
public class WebConstant {
    /**
     * Project metadata files and folders that are no part of the web application.
     */
    public static final String[] DEFAULT_EXCLUDING_RESOURCES = { ".settings", ".project", ".tproject", ".sign" };
}
