/*
 * Secure product version 5.5 maps here; all commands come from SecureCmdVer5_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer5_5 extends SecureCmdVer5_0{

}
