/*
 * Product version 7.0 maps here; all commands come from NonSecureCmdVer6_5.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer7_0 extends NonSecureCmdVer6_5 {

}
