/*
 * Secure product version 6.0 maps here; all commands come from SecureCmdVer5_5.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer6_0 extends SecureCmdVer5_5{

}
