package org.ixvanix.common.rest.util;

import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;

/**
 * String helpers of the REST tooling.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * The full URL of a WADL element: the base of its <code>resources</code> followed by the paths
	 * of the enclosing resources.
	 */
	public static String getFullPathString(IWadlModel model) {
		String path = ""; //$NON-NLS-1$
		for (IWadlModel m = model; m != null; m = m.getParent()) {
			if (m instanceof Resource) {
				path = join(((Resource) m).getPath(), path);
			} else if (m instanceof Resources) {
				path = join(((Resources) m).getBase(), path);
			}
		}
		return path;
	}

	private static String join(String head, String tail) {
		if (head == null || head.isEmpty()) {
			return tail;
		}
		if (tail.isEmpty()) {
			return head;
		}
		boolean slash = head.endsWith("/"); //$NON-NLS-1$
		boolean tailSlash = tail.startsWith("/"); //$NON-NLS-1$
		if (slash && tailSlash) {
			return head + tail.substring(1);
		}
		return slash || tailSlash ? head + tail : head + "/" + tail; //$NON-NLS-1$
	}

	/**
	 * The text to show for a model value; null shows as empty.
	 */
	public static String getConvertedStringFromActiveProfile(String value) {
		return value == null ? "" : value; //$NON-NLS-1$
	}
}
