/*
 * Product version 8.0 maps here; all commands come from NonSecureCmdVer7_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer8_0 extends NonSecureCmdVer7_0 {

}
