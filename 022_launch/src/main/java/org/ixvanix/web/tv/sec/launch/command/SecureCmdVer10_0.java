/*
 * Secure product version 10.0 maps here; behaviour comes from SecureCmdVer9_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer10_0 extends SecureCmdVer9_0 {

}
