/*
 * Secure product version 5.0 maps here; all commands come from SecureCmdVer4_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer5_0 extends SecureCmdVer4_0{

}
