/*
 * Shows the SDK about dialog, parented on the display's active shell, each time the command runs,
 * and returns no result.
 */
package org.ixvanix.web.tv.sec.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.tv.sec.ui.StvSDKAboutUI;

public class StvSDKAboutCommandHandler extends AbstractHandler {
    final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        StvSDKAboutUI dialog = new StvSDKAboutUI(PlatformUI.getWorkbench().getDisplay().getActiveShell());
        // A new dialog is built for every execution, so no dialog state carries over between
        // invocations.
        dialog.open();
        return null;
    }
}
