package org.ixvanix.web.tv.sec.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.browser.AbstractWebBrowser;
import org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport;
import org.eclipse.ui.browser.IWebBrowser;

/** A workbench browser support that records the pages asked for (style and URL) instead of opening them. */
public class RecordingBrowserSupport extends AbstractWorkbenchBrowserSupport {
	static final List<String> OPENED = new ArrayList<>();

	@Override
	public IWebBrowser createBrowser(int style, String browserId, String name, String tooltip) {
		return new AbstractWebBrowser(browserId == null ? "recording" : browserId) {
			@Override
			public void openURL(URL url) {
				OPENED.add(style + " " + url);
			}
		};
	}

	@Override
	public IWebBrowser createBrowser(String browserId) {
		return createBrowser(0, browserId, null, null);
	}
}
