/*
 * Implements every IPartListener2 callback as an empty method, so a subclass overrides only the
 * workbench part events it needs and ignores the rest.
 */
package org.ixvanix.web.editor.html;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * An {@link IPartListener2} that does nothing; subclasses override what they need.
 */
public class PartListener2Adatpter implements IPartListener2 {

    /**
     * Each callback receives a reference to the part rather than the part itself, and none of them
     * acts on it here.
     */
    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partBroughtToTop(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partDeactivated(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partOpened(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partHidden(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partVisible(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partInputChanged(IWorkbenchPartReference partRef) {
    }
}
