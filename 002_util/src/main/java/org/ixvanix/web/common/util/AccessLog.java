package org.ixvanix.web.common.util;

/**
 * Nothing here reads these fields, so the annotations only silence unused warnings. Unset fields
 * stay null.
 */
class AccessLog {
    @SuppressWarnings("unused")
    String id;
    //Action Type
    @SuppressWarnings("unused")
    String type;
    //Product Type
    @SuppressWarnings("unused")
    String product;
    //Product version
    @SuppressWarnings("unused")
    String version;
    @SuppressWarnings("unused")
    String timestamp;
    //Project Custom Data String
    @SuppressWarnings("unused")
    String custom_data;
}
