/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

/** Shows a library file of the include path, read-only. */
public class ClassFileEditor extends JavaEditor {

	public static final String ID = "org.eclipse.wst.jsdt.ui.ClassFileEditor"; //$NON-NLS-1$

	@Override
	public boolean isEditable() {
		return false;
	}
}
