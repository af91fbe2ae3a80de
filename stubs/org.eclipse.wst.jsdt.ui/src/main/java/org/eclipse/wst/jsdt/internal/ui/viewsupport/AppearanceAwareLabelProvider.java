/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.viewsupport;

/** A label provider taking text and image flags (the stand-in draws all elements alike). */
public class AppearanceAwareLabelProvider extends JavaUILabelProvider {

	public AppearanceAwareLabelProvider(long textFlags, int imageFlags) {
		super(textFlags, imageFlags);
	}

	public AppearanceAwareLabelProvider() {
		this(0L, 0);
	}
}
