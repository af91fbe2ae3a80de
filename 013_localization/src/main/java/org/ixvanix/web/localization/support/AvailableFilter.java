package org.ixvanix.web.localization.support;

import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A <code>ViewerFilter</code> which hides selected elements and matches the
 * others against a wildcard pattern.
 * 
 * 
 */
public class AvailableFilter extends ViewerFilter {

	public static final String WILDCARD = "*"; //$NON-NLS-1$

	private Pattern fPattern;
	private final Map<?, ?> selected;
	private final ILabelProvider labelProvider;

	/**
	 * Constructor for AvailableFilter.
	 * 
	 * @param preselected
	 *            the selected object
	 * @param provider
	 *            the label provider
	 */
	public AvailableFilter(Map<?, ?> preselected, ILabelProvider provider) {
		// setPattern runs before the other fields are set and only touches fPattern. The initial
		// "*" matches everything.
		setPattern(WILDCARD);
		selected = preselected;
		labelProvider = provider;
	}

	/**
	 * Ignore all elements which are also present in the selected elements list.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param parentElement
	 *            the parent element
	 * @param element
	 *            the element
	 * @return true/false degend on the object is selected or not
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Keys of the selected map are hidden whatever the pattern.
		if (selected.containsKey(element)) {
			return false;
		}

		String displayName = labelProvider.getText(element);
		// An element is shown if either its toString or its label matches. Both are lowercased, as
		// is the pattern text.
		if (matches(element.toString()) || matches(displayName)) {
			return true;
		}

		return false;
	}

	private boolean matches(String s) {
		return fPattern.matcher(s.toLowerCase()).matches();
	}

	/**
	 * Sets the natterns matching some filtering string.
	 * 
	 * @param text
	 *            The filtering string
	 * @return true if pattern is changed, false otherwise
	 */
	public boolean setPattern(String text) {
		// The text is wrapped in wildcards so it matches anywhere. "en" becomes "*en*", "*en" also
		// becomes "*en*", and "" becomes "*", which matches all.
		String localString = text.toLowerCase();
		if (!localString.endsWith(WILDCARD)) {
			localString = localString + WILDCARD;
		}
		if (!localString.startsWith(WILDCARD)) {
			localString = WILDCARD + localString;
		}

		if (fPattern != null) {
			String pattern = fPattern.pattern();
			if (localString.equals(pattern)) {
				return false;
			}
		}

		fPattern = PatternConstructor.createPattern(localString, true);
		return true;
	}
}
