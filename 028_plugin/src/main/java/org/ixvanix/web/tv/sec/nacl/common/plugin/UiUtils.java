package org.ixvanix.web.tv.sec.nacl.common.plugin;

import java.util.function.Consumer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * UI helpers shared by the NaCl plug-ins.
 */
public abstract class UiUtils {

    /**
     * A function of any number of parameters of one type.
     */
    public interface VarArgFunction<P, R> {
        @SuppressWarnings("unchecked")
        R function(P... params);
    }

    /**
     * Something that shows an error while the statement holds and clears it when it no longer
     * does; returns the statement.
     */
    public interface IErrorChecker {
        boolean checkForError(String errorString, boolean statement);
    }

    /**
     * The parts of an example's README.md. Every field starts empty, as text is appended to them.
     */
    public static class ExampleReadme {
        public String name = "";
        public String description = "";
        public String showsHowTo = "";
        public String niceToAlreadyKnow = "";
        public String requirements = "";
        public String moreInfo = "";
        public String filesDescription = "";
    }

    /**
     * Runs the function on the UI thread, waiting for it when synchronous. The result is returned
     * only then; an asynchronous call returns null.
     */
    @SafeVarargs
    public static <P, R> R callOnUiThread(boolean synchronous, final VarArgFunction<P, R> function, final P... params) {
        final Object[] result = new Object[1];
        Runnable runnable = () -> result[0] = function.function(params);
        run(synchronous, runnable);
        @SuppressWarnings("unchecked")
        R value = (R) result[0];
        return value;
    }

    /**
     * Hands the argument to the consumer on the UI thread.
     */
    public static <T> void callOnUiThread(boolean synchronous, final Consumer<T> consumer, final T argument) {
        run(synchronous, () -> consumer.accept(argument));
    }

    private static void run(boolean synchronous, Runnable runnable) {
        Display display = Display.getCurrent();
        if (display != null) {
            runnable.run();
            return;
        }
        display = PlatformUI.getWorkbench().getDisplay();
        if (synchronous) {
            display.syncExec(runnable);
        } else {
            display.asyncExec(runnable);
        }
    }

    /**
     * The shell of the active workbench window, or null.
     */
    public static Shell getShell() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getShell();
    }

    /**
     * Shows the readme: the name in bold, then the description and each filled section.
     */
    public static void setReadmeText(StyledText styledText, ExampleReadme readme) {
        StringBuilder text = new StringBuilder(readme.name).append("\n\n").append(readme.description.trim());
        String[][] sections = { { "Shows how to:", readme.showsHowTo }, { "Nice to already know:", readme.niceToAlreadyKnow },
                { "Requirements:", readme.requirements }, { "More info:", readme.moreInfo },
                { "Files description:", readme.filesDescription } };
        for (String[] section : sections) {
            if (!section[1].isEmpty()) {
                text.append("\n\n").append(section[0]).append('\n').append(section[1]);
            }
        }
        styledText.setText(text.toString());
        styledText.setStyleRange(new StyleRange(0, readme.name.length(), null, null, SWT.BOLD));
    }

    /**
     * True when a bundle of that id is installed.
     */
    public static boolean isPluginInstalled(String bundleId) {
        return Platform.getBundle(bundleId) != null;
    }
}
