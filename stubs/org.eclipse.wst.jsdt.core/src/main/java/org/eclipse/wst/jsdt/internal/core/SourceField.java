/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.wst.jsdt.core.IField;

/** A variable or non-function member a script declares. */
public class SourceField extends Member implements IField {

	SourceField(JavaElement parent, String name, int nameOffset) {
		super(parent, name, nameOffset);
	}
}
