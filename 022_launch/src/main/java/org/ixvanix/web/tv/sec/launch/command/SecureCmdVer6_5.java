/*
 * Secure product version 6.5 maps here; all commands come from SecureCmdVer6_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer6_5 extends SecureCmdVer6_0{

}
