/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IType;

/** A type a script builds: its prototype or object-literal members. */
public class SourceType extends Member implements IType {

	final List<JavaElement> members = new ArrayList<JavaElement>();

	SourceType(JavaElement parent, String name, int nameOffset) {
		super(parent, name, nameOffset);
	}

	@Override
	public IJavaScriptElement[] getChildren() {
		return members.toArray(new IJavaScriptElement[members.size()]);
	}

	public IFunction[] getFunctions() {
		List<IFunction> functions = new ArrayList<IFunction>();
		for (JavaElement member : members) {
			if (member instanceof IFunction) {
				functions.add((IFunction) member);
			}
		}
		return functions.toArray(new IFunction[functions.size()]);
	}
}
