/*
 * Builds the tree label for a member: its name, plus a parenthesized parameter list for functions,
 * so a function "add" with parameters a and b reads "add(a, b)". Anything that is not a member
 * gets null.
 */
package org.ixvanix.web.unittest.wizards.provider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IMember;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleFactory;

public class MethodTreeViewerLabelProvider extends LabelProvider {

	public static Logger logger = LoggerFactory
			.getLogger(JsLogConsoleFactory.class);

	@Override
	public String getText(Object element) {

		if (element instanceof IMember) {
			IMember member = (IMember) element;

			StringBuilder label = new StringBuilder(member.getElementName());

			if (member instanceof IFunction) {
				IFunction function = (IFunction) member;
				try {
					String[] parameterNames = function.getParameterNames();
					label.append("(");
					for (int i = 0; i < parameterNames.length; i++) {
						label.append(parameterNames[i]);
						// The separator goes only between names, so there is no trailing comma,
						// and zero parameters give "name()".
						if (i < parameterNames.length - 1)
							label.append(", ");
					}
					label.append(")");
				} catch (JavaScriptModelException e) {
					// The exception comes before "(" is appended, so the label falls back to the
					// bare name.
					logger.error(e.getMessage(), e);
				}
			}

			return label.toString();
		}
		return null;
	}

}
