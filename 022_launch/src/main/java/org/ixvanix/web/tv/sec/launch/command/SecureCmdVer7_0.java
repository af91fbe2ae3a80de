/*
 * Secure product version 7.0 maps here; all commands come from SecureCmdVer6_5.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer7_0 extends SecureCmdVer6_5{

}
