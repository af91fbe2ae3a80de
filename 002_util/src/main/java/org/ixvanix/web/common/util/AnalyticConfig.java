/*
 * Holds an id and a nullable logging flag, both set by the two-argument constructor.
 */
package org.ixvanix.web.common.util;

class AnalyticConfig {
    @SuppressWarnings("unused")
    String id;

    //Logging Config
    @SuppressWarnings("unused")
    Boolean logging;

    public AnalyticConfig(String uid, Boolean log) {
        this.id = uid;
        this.logging = log;
    }

}
