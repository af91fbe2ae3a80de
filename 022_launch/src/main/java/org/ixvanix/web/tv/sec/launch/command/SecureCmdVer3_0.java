/*
 * Secure product version 3.0 maps here; all commands come from SecureCmdVer2_1.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer3_0 extends SecureCmdVer2_1{

}
