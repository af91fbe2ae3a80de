package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;

/**
 * Interface that provides a contract between the AddMessageDialog - the owner of the data and SourceGeneratorRunner
 * - the main client of the data.
 */
interface IAddMessageDialog {
	
	/**
	 * SourceGeneratorRunner reads the path, language, module name and message getters inside
	 * Display.syncExec, so they run on the UI thread. It calls getShell from its own thread and
	 * uses the shell as the parent of the confirmation boxes.
	 */
	public Shell getShell();
   
    /**
	 * Get the path of the js file.
	 * @return the js file path.
	 */
	public String getJsFilePath();

	/**
	 * Get the C or C++ file path.
	 * @return the C or C++ file path.
	 */
	public String getCFilePath();

	/**
	 * Get the type of the native language.
	 * @return the type of the native language.
	 */
	ISourceGenerator.NativeLanguage getLanguage();

	/**
	 * Get the collection of messages.
	 * @return the collection of messages.
	 */
	public Collection<Message> getMessages();

	/**
	 * Get the NaCl module name.
	 * @return
	 *         the NaCl module name.
	 */
	public String getNaClModuleName();
}
