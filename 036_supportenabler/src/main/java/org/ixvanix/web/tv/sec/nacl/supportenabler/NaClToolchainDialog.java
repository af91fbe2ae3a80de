/*
 * Shows a resizable title-area dialog in which the user picks a NaCl toolchain, with the picker
 * built by NaclToolchainContent into the dialog area. The OK button starts disabled and is then
 * switched by the Boolean that the content passes to a callback registered in the constructor.
 * Pressing OK or Cancel first stops any toolchain verification still running, then closes the
 * dialog as usual. After OK, callers read the choice through getSelectedToolchain and
 * isCustomToolchainSet.
 */
package org.ixvanix.web.tv.sec.nacl.supportenabler;

import java.util.LinkedHashSet;
import java.util.function.Consumer;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class NaClToolchainDialog extends TitleAreaDialog {

    private static final String SET_NACL_TOOLCHAIN_FOR_ALL_MODULES_TEXT =
            Messages.NaClToolchainDialog_SET_NACL_TOOLCHAIN_TEXT;
    private Composite naclToolchainContainer;
    /**
     * Created with the dialog so the constructor can register the OK-button callback before any
     * controls exist.
     */
    private final NaclToolchainContent content = new NaclToolchainContent();
    private Button okButton;

    public NaClToolchainDialog(Shell parentShell) {
        super(parentShell);
        // The callback may fire before createButtonsForButtonBar has created okButton, hence the
        // null check; SWT and argument errors, such as those on a disposed button, are ignored
        // rather than passed back to the content.
        content.setEnableToolchainConfirmation(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean t) {
                try {
                    if (null != okButton) {
                        okButton.setEnabled(t);
                    }
                } catch (SWTException|IllegalArgumentException e) {
                  // Ignore
                }
            }
        });
        setHelpAvailable(false);
    }

    @Override
    protected void cancelPressed() {
        // A failure to cancel verification is only printed to standard error, and the dialog still
        // closes.
        try {
            content.cancelVerification();
        } catch (OperationCanceledException e1) {
            System.err.println("Failed to cancel the toolchain's verification: " + e1.getMessage()); //$NON-NLS-1$
        } catch (InterruptedException e1) {
            System.err.println("Failed to cancel the toolchain's verification: " + e1.getMessage()); //$NON-NLS-1$
        }
        super.cancelPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so Enter presses it once it is enabled.
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        okButton.setEnabled(false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle(SET_NACL_TOOLCHAIN_FOR_ALL_MODULES_TEXT);
        naclToolchainContainer = (Composite) super.createDialogArea(parent);
        // implementContent builds only on its first call, so recreating the dialog area on this
        // dialog would leave the new composite empty.
        content.implementContent(naclToolchainContainer);
        return naclToolchainContainer;
    }

    @Override
    protected Point getInitialSize() {
        // Starting size in pixels, width 650 and height 525; the user can still resize the dialog.
        return new Point(650, 525);
    }

    /**
     * Resolved at call time from the toolchain manager, not from this dialog's widgets; gives an
     * empty string when nothing is selected.
     */
    public String getSelectedToolchain() {
        return this.content.getSelectedToolchain();
    }

    public boolean isCustomToolchainSet() {
        return this.content.isCustomToolchainSet();
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void okPressed() {
        try {
            content.cancelVerification();
        } catch (OperationCanceledException e) {
            System.err.println("Failed to cancel the toolchain's verification: " + e.getMessage()); //$NON-NLS-1$
        } catch (InterruptedException e) {
            System.err.println("Failed to cancel the toolchain's verification: " + e.getMessage()); //$NON-NLS-1$
        }
        super.okPressed();
    }

    /**
     * Tracks the active error messages. Each checkForError call adds the message when statement is
     * true and removes it when false. It then shows an error and disables OK if any remain, or
     * clears the message and enables OK if none do.
     */
    public class NaClToolchainDialogErrorChecker implements UiUtils.IErrorChecker {

        /**
         * Insertion-ordered, so when the newest error is cleared the oldest one still present is
         * shown.
         */
        private final LinkedHashSet<String> errorSet = new LinkedHashSet<>();
        private boolean okButtonEnabled = false;

        @Override
        public boolean checkForError(final String errorString, final boolean statement) {
            if (statement) {
                errorSet.add(errorString);
            } else {
                errorSet.remove(errorString);
            }
            if (!errorSet.isEmpty()) {
                final String error;
                // Example: errors A then B are raised; clearing B leaves {A}, so A is shown, while
                // raising C shows C itself.
                if (statement) {
                    error = errorString;
                } else {
                    error = errorSet.iterator().next();
                }
                setMessage(error, IMessageProvider.ERROR);
                okButtonEnabled = false;
                if (null != okButton) {
                    okButton.setEnabled(okButtonEnabled);
                }
                // statement is returned unchanged in both branches, so callers can use it as their
                // own error flag.
                return statement;
            }
            setMessage(null);
            okButtonEnabled = true;
            if (null != okButton) {
                okButton.setEnabled(okButtonEnabled);
            }
            return statement;
        }
    }
}
