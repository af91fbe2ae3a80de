/*
 * Secure product version 9.0 maps here; all commands come from SecureCmdVer8_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer9_0 extends SecureCmdVer8_0{

}
