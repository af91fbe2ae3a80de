/*
 * A package-private contract for reading a dialog's shell and the inputs it collects: module name,
 * native language, messages, and the native and JavaScript output paths.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;

interface IAddMessageDialog {

  public Shell getShell();

  public String getNaClModuleName();

  public NativeLanguage getLanguage();

  public Collection<Message> getMessages();

  public String getCFilePath();

  public String getJsFilePath();

}
