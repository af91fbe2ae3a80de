/*
 * Keeps a newest-first stack of the errors currently failing on a wizard page and mirrors it on
 * that page. Each checkForError call tests one condition: a true result pushes the error, and a
 * false result removes every copy of it. The page then shows the newest remaining error and is
 * complete only when the stack is empty.
 */
package org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.WizardPage;

public class WizardPageErrorChecker<ErrorType, PageType extends WizardPage> {

    private final PageType parent;

    private final Deque<ErrorType> errorStack = new ArrayDeque<ErrorType>();

    public WizardPageErrorChecker(PageType parentPage) {
        parent = parentPage;
    }

    public boolean checkForError(ErrorType error, BooleanSupplier errorChecker) {
        if (error == null || errorChecker == null) {
            return false;
        }
        boolean ret = false;
        if (errorChecker.getAsBoolean()) {
            ret = true;
            errorStack.addFirst(error);
        } else if (!errorStack.isEmpty()) {
            // Deque.remove drops one equal element per call, so the loop clears the duplicates
            // pushed by repeated failing checks.
            while (errorStack.remove(error)) {}
        }

        if (!errorStack.isEmpty()) {
            parent.setErrorMessage(errorStack.peekFirst().toString());
            parent.setPageComplete(false);
        } else {
            parent.setErrorMessage(null);
            parent.setPageComplete(true);
        }
        return ret;
    }
}
