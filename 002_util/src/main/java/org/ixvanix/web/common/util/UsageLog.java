/*
 * Plain data holder of string fields plus one long usage value; no methods.
 */
package org.ixvanix.web.common.util;

class UsageLog {
    @SuppressWarnings("unused")
    String id;
    //Action Type
    @SuppressWarnings("unused")
    String type;
    //Product Type
    @SuppressWarnings("unused")
    String product;
    /**
     * Primitive, so it defaults to zero, not null.
     */
    @SuppressWarnings("unused")
    long usage;
    //Product version
    @SuppressWarnings("unused")
    String version;
    @SuppressWarnings("unused")
    String timestamp;
}
