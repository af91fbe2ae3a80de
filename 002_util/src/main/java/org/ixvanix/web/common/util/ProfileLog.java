package org.ixvanix.web.common.util;

/**
 * Every field is a String, so hash and timestamp are null until set.
 */
class ProfileLog {
    @SuppressWarnings("unused")
    String id;
    //Action Type
    @SuppressWarnings("unused")
    String type;
    //Product Type
    @SuppressWarnings("unused")
    String product;
    @SuppressWarnings("unused")
    String hash;
    //Profile ID
    @SuppressWarnings("unused")
    String profile;
    //Profile version
    @SuppressWarnings("unused")
    String pver;
    //Product version
    @SuppressWarnings("unused")
    String version;
    //OS type
    @SuppressWarnings("unused")
    String os;
    @SuppressWarnings("unused")
    String timestamp;
}
