/*
 * Manages one downloadable toolchain: it holds the URL, version, root location and expected hash,
 * works out where the archive is saved and where the unpacked directory lives, and runs install,
 * remove and verify. Each of these operations runs inside an OperationGuide, which sets a busy
 * flag and the current progress monitor and fires the shared static status callback on entry and
 * on exit. getStatus combines those flags with checks on disk to report a single Status. install
 * downloads the archive, unzips it, writes a .version file, verifies the result and then offers to
 * delete the archive. update refuses to change the URL, location or hash while an operation that
 * uses them is running.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;

/**
 * PNaCl toolchain global manager.
 *
 */
public class NaClToolchain implements IToolchain {

    /**
     * Opens an Eclipse message dialog of the type chosen at construction and keeps its result in
     * response, so the caller can read it after UiUtils has run the function.
     */
    public static class MsgDialogCaller implements UiUtils.VarArgFunction<String, Object> {
        private boolean response = false;
        private final int messageType;

        public MsgDialogCaller(final int messageType) {
            this.messageType = messageType;
        }

        public boolean getResponse() {
            return response;
        }

        @Override
        public Object function(final String... params) {
            // Expects exactly a title and a message; any other count opens nothing, returns null
            // and leaves response unchanged.
            if (params.length != 2) {
                return null;
            }

            // Dialogs with only an OK button record true. QUESTION and CONFIRM record the user's
            // choice. Any other type falls back to an information dialog and records whether
            // MessageDialog.open returned true.
            switch (messageType) {
                case MessageDialog.ERROR:
                    MessageDialog.openError(null, params[0], params[1]);
                    response = true;
                    break;
                case MessageDialog.INFORMATION:
                    MessageDialog.openInformation(null, params[0], params[1]);
                    response = true;
                    break;
                case MessageDialog.QUESTION:
                    response = MessageDialog.openQuestion(null, params[0], params[1]);
                    break;
                case MessageDialog.WARNING:
                    MessageDialog.openWarning(null, params[0], params[1]);
                    response = true;
                    break;
                case MessageDialog.CONFIRM:
                    response = MessageDialog.openConfirm(null, params[0], params[1]);
                    break;
                default:
                    response = MessageDialog.open(MessageDialog.INFORMATION, null, params[0],
                            params[1], SWT.NONE);
                    break;
            }

            return response;
        }
    }

    /**
     * An IStatus tagged with the stage that produced it, so a caller can tell a download error
     * from an unzip error.
     */
    public static class OperationStatus extends org.eclipse.core.runtime.Status {

        public static enum OperationType {
            DOWNLOAD, UNZIP, REMOVE, VERIFY
        }

        private final OperationType operationType;

        public OperationStatus(final int severity, final String message,
                final OperationType operationType) {
            super(severity, "org.ixvanix.web.tv.sec.nacl.preferences", message);
            this.operationType = operationType;
        }

        public OperationType getOperationType() {
            return operationType;
        }
    }

    /**
     * Each label comes from Messages, and toString returns that label, so a value can be shown
     * directly to the user.
     */
    public static enum Status {
        NOT_INSTALLED(Messages.NaClToolchain_NotInstalled),
        INSTALLING(Messages.NaClToolchain_BackgroundInstallation),
        INSTALLED(Messages.NaClToolchain_ReadyToUse),
        UPDATE_AVAILABLE(Messages.NaClToolchain_UpdateAvailable),
        REMOVING(Messages.NaClToolchain_Removing),
        VERYFING(Messages.NaClToolchain_Verification),
        MODIFIED(Messages.NaClToolchain_Modified),
        MODIFIED_UPDATE_AVAILABLE(Messages.NaClToolchain_ModifiedUpdateAvailable);

        private final String status;

        private Status(final String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return status;
        }
    }

    /**
     * Thrown by update when a change would alter a URL, directory or hash that a running operation
     * depends on.
     */
    public static class UpdateFailure extends Exception {
        private static final long serialVersionUID = 8323276409411623449L;

        public UpdateFailure(final String message) {
            super(message);
        }
    }

    /**
     * Meant for try-with-resources. The constructor stores the monitor for cancelOperation, sets
     * the flag for the operation type and notifies. close clears both and notifies again, even on
     * an early return or an exception. UNZIP sets no flag because install runs both download and
     * unzip under one DOWNLOAD guide.
     */
    private class OperationGuide implements AutoCloseable {
        private final OperationStatus.OperationType operationType;

        public OperationGuide(final OperationStatus.OperationType operationType, final IProgressMonitor monitor) {
            this.operationType = operationType;
            currentOperationMonitor = monitor;
            switch (operationType) {
                case DOWNLOAD:
                    installing = true;
                    break;
                case REMOVE:
                    removing = true;
                    break;
                case VERIFY:
                    verifying = true;
                    break;
                default:
                    break;

            }
            callOnStatusChange();
        }

        @Override
        public void close() {
            currentOperationMonitor = null;
            switch (operationType) {
                case DOWNLOAD:
                    installing = false;
                    break;
                case REMOVE:
                    removing = false;
                    break;
                case VERIFY:
                    verifying = false;
                    break;
                default:
                    break;
            }
            callOnStatusChange();
        }

    }

    private final String name;
    /**
     * Starts empty, so verify does nothing until a non-empty hash is supplied.
     */
    private String hash = ""; //$NON-NLS-1$
    private URL url;
    private String version;
    /**
     * Parent directory that holds both the downloaded archive and the unpacked toolchain directory
     * named after name.
     */
    private File toolchainsRootDirectory;
    /**
     * Null when the URL could not be parsed, which makes install cancel at once.
     */
    private File compressedToolchainFile;

    /**
     * Changed only by OperationGuide; getStatus, install, remove and verify all test these flags
     * before doing anything.
     */
    private boolean installing;
    private boolean verifying;
    private boolean removing;
    /**
     * Set by verify to true when the installed files do not match hash.
     */
    private boolean modified;

    /**
     * Static, so one callback is shared by every toolchain instance.
     */
    private static Runnable onStatusChange = null;

    /**
     * Non-null only while an OperationGuide is open; cancelOperation does nothing otherwise.
     */
    private IProgressMonitor currentOperationMonitor = null;

    @Override
    public String toString() {
        return String
        .format("Name: %s\nURL: %s\nVersion: %s\nLocation: %s\nStatus: %s\nMD5 sum: %s", //$NON-NLS-1$
                name, url, version, toolchainsRootDirectory, getStatus(), hash);

    }

    public NaClToolchain(final String name, final String url, final String version,
            final String location, final String hash) {
        this.name = name;
        // All flags are cleared before update is called, so none of its busy checks can throw from
        // the constructor.
        installing = false;
        removing = false;
        modified = false;
        verifying = false;
        try {
            update(url, version, location, hash);
        } catch (final UpdateFailure e) {
            // ignore as it should never happen in this context
        }
    }

    /**
     * Each field is assigned as soon as its own check passes. An UpdateFailure from the location
     * or hash check therefore leaves url and version already changed.
     */
    public void update(final String url, final String version, final String location,
            final String hash)
                    throws UpdateFailure {
        URL newUrl;
        try {
            // A malformed URL is stored as null instead of being rejected. The install-time check
            // counts null as a change when the old URL was set.
            newUrl = new URL(url);
        } catch (final MalformedURLException e) {
            newUrl = null;
        }

        if (installing && updated(this.url, newUrl)) {
            throw new UpdateFailure(
                    "The URL cannot be updated while the toolchain is being installed."); //$NON-NLS-1$
        }
        this.url = newUrl;
        this.version = version;

        final File newToolchainsRootDir = new File(location);
        if ((installing || removing) && !newToolchainsRootDir.equals(toolchainsRootDirectory)) {
            throw new UpdateFailure(
                    "The root installation directory cannot be updated while the toolchain is being installed or removed."); //$NON-NLS-1$
        }
        this.toolchainsRootDirectory = newToolchainsRootDir;

        if (this.url != null) {
            // The archive name is the last segment of the URL path. For example, root /opt/tc and
            // a URL path ending in /dl/pnacl.zip give /opt/tc/pnacl.zip.
            this.compressedToolchainFile = new File(this.toolchainsRootDirectory.getAbsolutePath()
                    + File.separator
                    + new File(this.url.getFile()).getName());
        } else {
            this.compressedToolchainFile = null;
        }

        if (installing && !hash.equals(this.hash)) {
            throw new UpdateFailure(
                    "The hash cannot be updated while the toolchain is being installed."); //$NON-NLS-1$
        }
        this.hash = hash;
    }

    /**
     * Getter of toolchain identifier.
     *
     * @return Name of the toolchain.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Getter of toolchain URL.
     *
     * @return URL where the toolchain is hosted.
     */
    @Override
    public URL getUrl() {
        return url;
    }

    /**
     * Getter of toolchain home directory.
     *
     * @return home directory for toolchains.
     */
    @Override
    public File getLocation() {
        return toolchainsRootDirectory;
    }

    @Override
    public File getPath() {
        // Joins the location and the name without checking the disk, unlike getToolchainDirectory,
        // which returns null when no such directory exists.
        return new File(getLocation() + File.separator + getName());
    }

    /**
     * Get installation status.
     *
     * @return enum value describing current installation status.
     */
    @Override
    public Status getStatus() {
        // The busy flags are checked first, so isModified and its assertions are reached only when
        // no operation is running. UPDATE_AVAILABLE implies an installed toolchain, because
        // isUpdateAvailable returns false otherwise.
        if (isRemoving()) {
            return Status.REMOVING;
        } else if (isInstalling()) {
            return Status.INSTALLING;
        } else if (isVeryfing()) {
            return Status.VERYFING;
        } else if (isInstalled() && isModified()) {
            if (!isUpdateAvailable()) {
                return Status.MODIFIED;
            } else {
                return Status.MODIFIED_UPDATE_AVAILABLE;
            }
        } else if (isUpdateAvailable()) {
            return Status.UPDATE_AVAILABLE;
        } else if (isInstalled()) {
            return Status.INSTALLED;
        } else {
            return Status.NOT_INSTALLED;
        }
    }

    /**
     * Get current version of the installed toolchain from the "version file"
     * inside the installation directory.<br>
     * If the installation directory or the "version file" are missing or cannot
     * be read then {@code null} is returned
     *
     * @param toolchainName
     *            toolchain name
     * @param toolchainsDirectory
     *            system directory where the toolchain is installed
     * @return String with current version of the installed toolchain, or
     *         {@code null} when not available
     */
    public static String getInstalledVersion(final String toolchainName, final File toolchainsDirectory) {
        // listFiles returns null when the directory is missing or cannot be listed, and that case
        // falls through to return null.
        final File[] versionFile = toolchainsDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(final File path) {
                return path.getName().equals(".version"); //$NON-NLS-1$
            }
        });

        if ((versionFile != null) && (1 == versionFile.length) && versionFile[0].isFile()
                && versionFile[0].canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(versionFile[0]))) {
                // Only the first line counts; an empty file makes readLine return null.
                return reader.readLine();
            } catch (final IOException e) {
                // Version information might not have been saved yet
            }
        }
        return null;
    }

    /**
     * Specify a code block which is going to be called each time there is a
     * toolchain status change.
     *
     * @param onStatusChangeCb
     *            callback.
     */

    public static void setOnStatusChange(final Runnable onStatusChangeCb) {
        onStatusChange = onStatusChangeCb;
    }

    /**
     * If there is a registered callback then it's going to be called.
     */
    private static void callOnStatusChange() {
        if (null != onStatusChange) {
            // asyncExec queues the callback on the SWT display thread and returns at once.
            // Notifications can therefore come from background jobs, but the callback runs later
            // and may see flags that have changed again.
            Display.getDefault().asyncExec(onStatusChange);
        }
    }

    @Override
    public IStatus install(final IProgressMonitor monitor, final boolean redownload,
            final boolean reinstall) {
        // Cancels when any operation is already running, when no archive path is known, or when
        // the toolchain is installed, unmodified and up to date.
        if (installing || removing || verifying || compressedToolchainFile == null
                || (isInstalled() && !isModified() && !isUpdateAvailable())) {
            return org.eclipse.core.runtime.Status.CANCEL_STATUS;
        }

        // Download and unzip share one DOWNLOAD guide, so the status stays INSTALLING between
        // them. The guide closes before verify runs, so verify's own busy check can pass.
        try (OperationGuide guide = new OperationGuide(OperationStatus.OperationType.DOWNLOAD, monitor)) {
            try {
                if (redownload) {
                    // With redownload, any existing archive is deleted first, forcing a fresh
                    // download.
                    DownloadManager.remove(compressedToolchainFile, monitor);
                }
                final IStatus downloadStatus = DownloadManager.downloadFile(getUrl(),
                        compressedToolchainFile, monitor);
                // Compares by reference with the shared OK_STATUS, so only that exact instance
                // counts as success; any other status, or a cancel request, ends the install as
                // cancelled.
                if ((downloadStatus != org.eclipse.core.runtime.Status.OK_STATUS) || monitor.isCanceled()) {
                    return org.eclipse.core.runtime.Status.CANCEL_STATUS;
                }
            } catch (final CoreException e) {
                return new OperationStatus(IStatus.ERROR,
                        Messages.NaClToolchain_DownloadFailed + " (" //$NON-NLS-1$
                                + e.getLocalizedMessage() + ")", //$NON-NLS-1$
                                OperationStatus.OperationType.DOWNLOAD);
            }
            try {
                if (reinstall) {
                    // With reinstall, the existing toolchain directory is deleted before unpacking
                    // over the root.
                    DownloadManager.remove(getToolchainDirectory(), monitor);
                }
                final IStatus unzipStatus = DownloadManager.unzipFile(
                        compressedToolchainFile.getAbsolutePath(), getLocation().getAbsolutePath(),
                        monitor);
                if ((unzipStatus != org.eclipse.core.runtime.Status.OK_STATUS) || monitor.isCanceled()) {
                    return org.eclipse.core.runtime.Status.CANCEL_STATUS;
                }
                // Written only after a successful unzip; isUpdateAvailable later compares the
                // configured version against this file.
                this.saveVersionFile();
            } catch (final CoreException e) {
                return new OperationStatus(IStatus.ERROR,
                        Messages.NaClToolchain_DecompressionFailed, OperationStatus.OperationType.UNZIP);
            }
        }

        try {
            // Verification failures are only printed, and install still returns OK. This call is
            // what sets modified for the new files.
            verify(monitor);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // The answer is read right after callOnUiThread, so deleting the archive depends on the
        // question having been answered by that point.
        final MsgDialogCaller questionDlgCaller = new MsgDialogCaller(MessageDialog.QUESTION);
        UiUtils.callOnUiThread(
                true,
                questionDlgCaller,
                new String[] {
                        Messages.NaClToolchain_InstallComplete,
                        Messages.NaClToolchain_DownloadedFile + compressedToolchainFile.getName()
                        + Messages.NaClToolchain_NotNeededAnymore
                        + Messages.NaClToolchain_ShouldRemove
                });
        if (questionDlgCaller.getResponse()) {
            // Uses equals here rather than reference comparison. Any failure to delete is reported
            // with the archive's absolute path.
            if (!DownloadManager.remove(compressedToolchainFile, monitor).equals(org.eclipse.core.runtime.Status.OK_STATUS)) {
                final MsgDialogCaller errorDlgCaller = new MsgDialogCaller(MessageDialog.ERROR);
                UiUtils.callOnUiThread(false, errorDlgCaller,
                        new String[] {
                                Messages.NaClToolchain_Error,
                                Messages.NaClToolchain_RemoveFailed
                                + compressedToolchainFile.getAbsolutePath() + "\""
                        });
            }
        }

        return org.eclipse.core.runtime.Status.OK_STATUS;
    }

    /**
     * Overwrites .version in the toolchain directory with version. When version is null or empty,
     * nothing is written and the printed message shows a null file.
     */
    private void saveVersionFile() {
        File file = null;

        if ((version != null) && !version.isEmpty()) {
            file = new File(getToolchainDirectory().getAbsoluteFile() + File.separator
                    + ".version"); //$NON-NLS-1$
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(version);
            } catch (final IOException e) {
                System.err.println("Could not write to file " + file); //$NON-NLS-1$
                e.printStackTrace();
            }
        } else {
            System.err.println("Could not write to file " + file); //$NON-NLS-1$
        }

    }

    /**
     * Installation target file.
     *
     * @return Name of the file where the downloaded toolchain package is being
     *         saved.
     */
    @Override
    public File getTargetFile() {
        return compressedToolchainFile;
    }

    /**
     * Removes toolchain directory.
     *
     * @param monitor
     *            A monitor to indicate when the job will finish.
     * @return A status indicating whether or not the operation was successfully
     *         performed.
     */
    @Override
    public IStatus remove(final IProgressMonitor monitor) {
        // Refuses while installing or removing but does not check verifying. Only the toolchain
        // directory at getPath is deleted; the downloaded archive is left in place.
        if (removing || installing) {
            return org.eclipse.core.runtime.Status.CANCEL_STATUS;
        } else {
            try (OperationGuide guide = new OperationGuide(OperationStatus.OperationType.REMOVE, monitor)) {
                return DownloadManager.remove(getPath(), monitor);
            }
        }
    }

    private boolean isInstalling() {
        return installing;
    }

    private boolean isRemoving() {
        return removing;
    }

    private boolean isModified() {
        // The assertions state that modified is meaningful only when no operation is running.
        assert !installing;
        assert !removing;
        assert !verifying;
        return modified;
    }

    private boolean isVeryfing() {
        return verifying;
    }

    /**
     * Verify if the toolchain is installed .
     *
     * @return {@code true} if the toolchain is installed or {@code false} if not
     *         installed.
     */
    @Override
    public boolean isInstalled() {
        // Counts as installed only when the directory named name exists and the pnacl-clang++
        // launcher (.bat on Windows) is readable in the bin path that INaclPreferences derives.
        // The launcher's contents are not checked.
        final File toolchainDir = getToolchainDirectory();
        if (toolchainDir != null) {
            final String compilerBinaryName = "pnacl-clang++" //$NON-NLS-1$
                    + (SystemInfo.isWindowsOs() ? ".bat" : ""); //$NON-NLS-1$ //$NON-NLS-2$
            final Path compilerPath = Paths
                    .get(INaclPreferences.getPnaclToolchainBinPath(toolchainDir.toPath())
                            .toAbsolutePath().toString(), compilerBinaryName);
            return compilerPath.toFile().canRead();
        } else {
            return false;
        }
    }

    /**
     * Verify if the installed toolchain is the same as the master snapshot .
     *
     * @param monitor
     *            Progress monitor.
     * @return {@code Status.OK_STATUS} if the toolchain is verified
     *         successfully.
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    @Override
    public IStatus verify(final IProgressMonitor monitor)
            throws IOException, NoSuchAlgorithmException {
        // Runs only when the toolchain is installed, no operation is running and hash is
        // non-empty; otherwise returns CANCEL_STATUS without touching modified.
        if (isInstalled() && !isVeryfing() && !isInstalling() && !isRemoving() && hash != null
                && !hash.isEmpty()) {
            try {
                try (OperationGuide guide = new OperationGuide(OperationStatus.OperationType.VERIFY, monitor)) {
                    final ToolchainVerifier verifier = new ToolchainVerifier();
                    modified = !verifier.verify(hash, getToolchainDirectory(), monitor);
                }
            } finally {
                // monitor.done runs after the guide has closed, and runs even if the verifier
                // throws.
                monitor.done();
            }
            return org.eclipse.core.runtime.Status.OK_STATUS;
        } else {
            return org.eclipse.core.runtime.Status.CANCEL_STATUS;
        }
    }

    /**
     * Needs both an installed toolchain and a readable .version file; either missing gives false.
     */
    private boolean isUpdateAvailable() {
        if (!isInstalled()) {
            return false;
        }

        final File toolchainDir = getToolchainDirectory();
        if (toolchainDir == null) {
            return false;
        }
        final String installedVersion = getInstalledVersion(name, toolchainDir);
        if (installedVersion != null) {
            // Plain string comparison, not numeric. A configured "10" against an installed "9"
            // compares '1' with '9' and reports no update.
            if (version.compareTo(installedVersion) > 0) {
                return true;
            }
        }

        return false;
    }

    private File getToolchainDirectory() {
        // Matches only a directory whose name equals name exactly. A missing root makes listFiles
        // return null, and the method then returns null.
        final File[] dirsFound = toolchainsRootDirectory.listFiles(new FileFilter() {

            @Override
            public boolean accept(final File path) {
                return (path.isDirectory() && path.getName().equals(name) ? true : false);
            }
        });
        if (dirsFound != null && dirsFound.length == 1) {
            return dirsFound[0];
        } else {
            return null;
        }
    }

    /**
     * Null-aware inequality: null to null gives false, null to a URL gives true, and two non-null
     * values are compared with equals.
     */
    private boolean updated(final Object oldObj, final Object newObj) {
        if (oldObj == null && newObj != null) {
            return true;
        } else if (oldObj != null && newObj == null) {
            return true;
        } else if (oldObj == null && newObj == null) {
            return false;
        } else {
            return !oldObj.equals(newObj);
        }
    }

    @Override
    public void cancelOperation() {
        if (currentOperationMonitor != null) {
            // install checks isCanceled after the download and after the unzip, so a cancel takes
            // effect at the next of those checks.
            currentOperationMonitor.setCanceled(true);
        }
    }

    @Override
    public int compareTo(final IToolchain other) {
        // Orders by name only, so two toolchains with the same name compare as equal.
        return getName().compareTo(other.getName());
    }
}
