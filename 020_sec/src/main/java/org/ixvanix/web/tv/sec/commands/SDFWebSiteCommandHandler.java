/*
 * Opens the developer home page in a workbench-managed web browser, differing from the guide
 * handler only in the URL constant and the name and tooltip labels given to createBrowser; errors
 * go to the log only.
 */
package org.ixvanix.web.tv.sec.commands;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.tv.sec.TvPlugin;

public class SDFWebSiteCommandHandler extends AbstractHandler {

    final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench()
                .getBrowserSupport();
        try {
            URL url = new URL(
                    TvPlugin.DEVELOPER_WEB_SITE_URL);
            // A null browser id and fixed labels are passed on every execution, and both this call
            // and openURL report failure through PartInitException.
            IWebBrowser browser = browserSupport
                    .createBrowser(
                            128, // open in an external browser
                            null,
                            "Acme Developers",
                            "The Acme Developers website");
            browser.openURL(url);
        } catch (MalformedURLException e) {
            logger.error("A malformed URL was used", e);
        } catch (PartInitException e) {
            logger.error("PartInitException", e);
        }
        return null;
    }
}
