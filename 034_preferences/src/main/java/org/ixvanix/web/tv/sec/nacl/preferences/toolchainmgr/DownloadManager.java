/*
 * Static helpers that download, unpack and delete files on disk while reporting to Eclipse
 * progress monitors. downloadFile streams a URL into a locked local file in 1 MiB chunks, resuming
 * with an HTTP Range request when a partial file exists and the server answers 206. unzipFile
 * extracts a ZIP archive into a directory and applies stored Unix modes. remove walks and deletes
 * a file or directory tree. Each operation checks the monitor for cancellation between steps and
 * returns CANCEL_STATUS; download failures are mapped to CoreException by reportAndRethrow, while
 * unzipFile maps its own.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;

public class DownloadManager {
	/**
	 * Constants for downloading and progress monitoring
	 */
	private static final int PROGRESS_STEP_LENGTH = 1024;
	/**
	 * Size of the one buffer reused for every read in downloadFile; PROGRESS_STEP_LENGTH turns
	 * byte counts into monitor work units of 1 KiB.
	 */
	private static final int CHUNK_SIZE = 1024 * 1024;

	/**
	 * Removes the file or directory
	 * 
	 * @param file
	 *            - file or directory to be removed
	 * @param monitor
	 *            - progress monitor
	 */
	public static IStatus remove(final File file, final IProgressMonitor monitor) {
		// A null file deletes nothing and is reported as cancelled rather than OK.
		if (file != null) {
			// one unit of work per direct child of the directory
			int totalWork = 1;

			if (file.isDirectory()) {
				// An empty directory gives zero total work, and a plain file counts as one unit.
				totalWork = file.list().length;
			}

			monitor.beginTask("Removing " + (file.isDirectory() ? "directory " : "file ") + file.getName(), //$NON-NLS-2$ //$NON-NLS-1$
					totalWork);

			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			try {
				if (file.isDirectory()) {
					Files.walkFileTree(file.toPath(), new SimpleFileVisitor<Path>() {
						// True only for paths directly inside the root being removed, so nested
						// entries are deleted without advancing the monitor and the root itself is
						// never counted, keeping worked() calls equal to totalWork.
						private boolean shouldCountWorkForFile(final Path currentFile) {
							final Path parent = currentFile.getParent();

							if (parent != null) {
								return parent.equals(file.toPath());
							} else {
								return false;
							}
						}

						@Override
						public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs)
								throws IOException {
							// Files go first and their directory only in postVisitDirectory,
							// because a directory can be deleted only once it is empty.
							Files.delete(file);

							if (shouldCountWorkForFile(file)) {
								monitor.worked(1);
							}

							if (monitor.isCanceled()) {
								return FileVisitResult.TERMINATE;
							} else {
								return FileVisitResult.CONTINUE;
							}
						}

						@Override
						public FileVisitResult postVisitDirectory(final Path dir, final IOException exc)
								throws IOException {
							if (shouldCountWorkForFile(dir)) {
								monitor.worked(1);
							}

							// A non-null exc means listing this directory failed; it is rethrown
							// and ends in the catch below with CANCEL_STATUS.
							if (exc == null) {
								Files.delete(dir);

								if (monitor.isCanceled()) {
									return FileVisitResult.TERMINATE;
								} else {
									return FileVisitResult.CONTINUE;
								}
							} else {
								throw exc;
							}
						}
					});

					// A walk stopped by TERMINATE leaves the remaining entries on disk, so this is
					// reported as a cancel.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
				} else {
					Files.delete(file.toPath());
					monitor.worked(1);
				}
			} catch (final IOException e) {
				e.printStackTrace();
				monitor.done();
				return Status.CANCEL_STATUS;
			} finally {
				monitor.done();
			}
		} else {
			return Status.CANCEL_STATUS;
		}

		return Status.OK_STATUS;
	}

	/**
	 * Downloads the file
	 * 
	 * @param fileUrl
	 *            - URL of the file
	 * @param targetPath
	 *            - target file
	 * @param monitor
	 *            - progress monitor
	 * @return status of the operation
	 * @throws CoreException
	 */
	public static IStatus downloadFile(final URL fileUrl, final File targetPath, final IProgressMonitor monitor)
			throws CoreException {
		try {
			final String taskName = "Downloading " + targetPath.getName();
			final URLConnection urlConnection = fileUrl.openConnection();
			long localFileLength = 0;
			boolean resumeSupported = false;

			// check if a file already exists
			if (targetPath.exists() && targetPath.isFile()) {
				// A local file whose size equals the remote length counts as complete and nothing
				// is fetched; otherwise the Range header asks only for the bytes past the local
				// end, e.g. a 3,000,000-byte file requests bytes=3000000-.
				localFileLength = targetPath.length();
				final long remoteFileLength = retrieveContentLength(fileUrl);

				if (remoteFileLength == localFileLength) {
					return Status.OK_STATUS;
				} else {
					urlConnection.setRequestProperty("Range", "bytes=" + localFileLength + "-"); //$NON-NLS-2$ //$NON-NLS-1$
				}
			}

			urlConnection.connect();

			// check if we can resume downloading
			if ((urlConnection instanceof HttpURLConnection)
					&& (((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {
				// Only a 206 reply means the server honoured Range; then the output is opened in
				// append mode below, otherwise the file is rewritten from its first byte.
				resumeSupported = true;

				System.out.println("HTTP resume supported, continuing from " + localFileLength + " bytes"); //$NON-NLS-2$ //$NON-NLS-1$
			}

			// After a resumed request this is the length of the remaining part only; it is -1 when
			// the server sends no length.
			final long remoteFileLength = urlConnection.getContentLengthLong();

			if (remoteFileLength > 0) {
				// With 3 MiB local and 7 MiB remaining, totalWork is 10,485,760 / 1024 = 10,240,
				// and the call below reports the 3,072 units already on disk.
				final int totalWork = (int) ((remoteFileLength + localFileLength) / PROGRESS_STEP_LENGTH);
				monitor.beginTask(taskName, totalWork);
			} else {
				monitor.beginTask(taskName, 100);
				monitor.subTask("Unknown content length");
			}

			advanceProgressMonitor(monitor, localFileLength, remoteFileLength);

			try (InputStream input = urlConnection.getInputStream();
					FileOutputStream outputStream = new FileOutputStream(targetPath, resumeSupported)) {
				final ReadableByteChannel rbc = Channels.newChannel(input);
				final FileChannel outputChannel = outputStream.getChannel();

				// Exclusive lock held for the whole transfer; a lock this JVM already holds on the
				// file raises OverlappingFileLockException, reported as a locked file.
				try (FileLock fileLock = outputChannel.lock()) {
					int bytesRead = 0;
					int bytesWritten = 0;
					final ByteBuffer byteBuffer = ByteBuffer.allocate(CHUNK_SIZE);
					long totalBytesRead = 0;

					// A negative length reads until the stream ends; a known length stops once
					// that many bytes are written, and a read returning 0 or -1 also ends the
					// loop.
					while (remoteFileLength < 0 || totalBytesRead < remoteFileLength) {
						if (monitor.isCanceled()) {
							// The deletion question runs later on the UI thread, so this method
							// returns without waiting for the answer.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									if (MessageDialog.openQuestion(null, "Confirmation", //$NON-NLS-2$
											"Delete the partially downloaded file " + targetPath + "?")) {
										targetPath.delete();
									}
								}
							});

							return Status.CANCEL_STATUS;
						}

						byteBuffer.clear();
						bytesRead = rbc.read(byteBuffer);
						if (bytesRead > 0) {
							byteBuffer.flip();
							bytesWritten = outputChannel.write(byteBuffer);

							// A short write is an error, not retried; the CoreException passes
							// through reportAndRethrow unchanged.
							if (bytesWritten != bytesRead) {
								throw new CoreException(new Status(IStatus.ERROR,
										"org.ixvanix.web.tv.sec.nacl.preferences", "Failed to write to file " + targetPath));
							}
							totalBytesRead += bytesRead;
							// Each full 1,048,576-byte chunk adds 1,024 units.
							advanceProgressMonitor(monitor, bytesRead, remoteFileLength - totalBytesRead);
						} else {
							break;
						}
					}
				}
			}

			monitor.done();
		} catch (final Exception e) {
			// Every exception leaves as a CoreException, so the method never returns an error
			// status.
			reportAndRethrow(e, targetPath);
		} finally {
			monitor.done();
		}

		return Status.OK_STATUS;
	}

	/**
	 * Returns total number of entries in the specified ZIP file
	 * 
	 * @param filePath
	 *            - path to the ZIP file
	 * @return - number of entries in the specified ZIP file
	 * @throws IOException
	 */
	private static int getNumberOfEntriesInZipFile(final String filePath) throws IOException {
		// Opens the archive a second time with java.util.zip only to size the SubMonitor, one unit
		// per entry.
		try (ZipFile zipFile = new ZipFile(filePath)) {
			return zipFile.size();
		}
	}

	/**
	 * Uncompresses the specified ZIP file
	 * 
	 * @param filePath
	 *            - absolute path to the file
	 * @param targetDirectory
	 *            - destination directory
	 * @param monitor
	 *            - progress monitor
	 * @throws CoreException
	 */
	public static IStatus unzipFile(final String filePath, final String targetDirectory, final IProgressMonitor monitor)
			throws CoreException {
		try (org.apache.commons.compress.archivers.zip.ZipFile zipFile = new org.apache.commons.compress.archivers.zip.ZipFile(
				filePath)) {
			ZipArchiveEntry zipEntry;
			// Newest first, so a cancel deletes extracted items in reverse extraction order.
			final Deque<File> itemsToRemove = new ArrayDeque<>();
			final Enumeration<? extends ZipArchiveEntry> zipEntries = zipFile.getEntries();
			final SubMonitor progress = SubMonitor.convert(monitor, getNumberOfEntriesInZipFile(filePath));
			progress.setTaskName("Uncompressing " + new File(filePath).getName());

			while (zipEntries.hasMoreElements()) {
				if (monitor.isCanceled()) {
					itemsToRemove.forEach(item -> item.delete());
					return Status.CANCEL_STATUS;
				}

				zipEntry = zipEntries.nextElement();
				progress.subTask(zipEntry.getName());
				final File targetFile = new File(targetDirectory + File.separator + zipEntry.getName());

				// refuse entries that would be written outside of the target directory
				if (!targetFile.toPath().normalize().startsWith(new File(targetDirectory).toPath().normalize())) {
					// Normalizing both paths resolves ".." segments, so an entry such as ../x
					// fails the prefix test and aborts the whole extraction with a CoreException.
					throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
				}

				if (zipEntry.isDirectory()) {
					targetFile.mkdirs();
				} else {
					try (ReadableByteChannel inputChannel = Channels.newChannel(zipFile.getInputStream(zipEntry));
							FileOutputStream outputStream = new FileOutputStream(targetFile)) {
						final long fileSize = zipEntry.getSize();

						// transferFrom copies at most the given count, so SIZE_UNKNOWN is replaced
						// by Long.MAX_VALUE to copy until the entry stream ends.
						outputStream.getChannel().transferFrom(inputChannel, 0,
								(fileSize == ZipArchiveEntry.SIZE_UNKNOWN) ? Long.MAX_VALUE : fileSize);
					}

					final int ntfsMode = zipEntry.getUnixMode();

					// A mode of 0 means no Unix permissions were stored, and Windows has no POSIX
					// view, so in either case the file keeps its default permissions.
					if (ntfsMode != 0) {
						if (!SystemInfo.isWindowsOs()) {
							Files.setPosixFilePermissions(targetFile.toPath(),
									createPosixPermissions(ntfsMode));
						}
					}
				}

				itemsToRemove.addFirst(targetFile); // todo: parent folder
													// priority
				progress.worked(1);
			}
		} catch (

		final FileNotFoundException e) {
			e.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"File not found: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		} catch (final IOException e) {
			e.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"I/O Error: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		}

		return Status.OK_STATUS;
	}

	/**
	 * Creates POSIX permissions basing on the existing ZIP entry's Unix mode
	 * 
	 * @param ntfsMode
	 *            - Unix mode of the ZIP entry
	 * @return Posix permission set
	 */
	private static Set<PosixFilePermission> createPosixPermissions(final int ntfsMode) {
		// Tests the nine low octal bits for owner, group and others; e.g. 0755 gives owner read,
		// write and execute plus read and execute for group and others, and bits above 0777 are
		// ignored.
		final Set<PosixFilePermission> posixPermissions = new HashSet<>();

		if ((ntfsMode & 0400) != 0) {
			posixPermissions.add(PosixFilePermission.OWNER_READ);
		}

		if ((ntfsMode & 0200) != 0) {
			posixPermissions.add(PosixFilePermission.OWNER_WRITE);
		}

		if ((ntfsMode & 0100) != 0) {
			posixPermissions.add(PosixFilePermission.OWNER_EXECUTE);
		}

		if ((ntfsMode & 0040) != 0) {
			posixPermissions.add(PosixFilePermission.GROUP_READ);
		}

		if ((ntfsMode & 0020) != 0) {
			posixPermissions.add(PosixFilePermission.GROUP_WRITE);
		}

		if ((ntfsMode & 0010) != 0) {
			posixPermissions.add(PosixFilePermission.GROUP_EXECUTE);
		}

		if ((ntfsMode & 0004) != 0) {
			posixPermissions.add(PosixFilePermission.OTHERS_READ);
		}

		if ((ntfsMode & 0002) != 0) {
			posixPermissions.add(PosixFilePermission.OTHERS_WRITE);
		}

		if ((ntfsMode & 0001) != 0) {
			posixPermissions.add(PosixFilePermission.OTHERS_EXECUTE);
		}

		return posixPermissions;
	}

	/**
	 * Advances the progress monitor by the specified value
	 * 
	 * @param monitor
	 *            - progress monitor
	 * @param alreadyWorked
	 *            - bytes already downloaded
	 * @param remainingBytes
	 *            - bytes remaining to download
	 */
	private static void advanceProgressMonitor(final IProgressMonitor monitor, final long alreadyWorked,
			final long remainingBytes) {
		// Does nothing when the remainder is zero or unknown (negative); worked() truncates to
		// whole KiB, so a 1,500-byte step adds 1 unit.
		if (remainingBytes > 0) {
			monitor.subTask(String.format("%,d", (remainingBytes / PROGRESS_STEP_LENGTH)) + " kiB left");
			monitor.worked((int) (alreadyWorked / PROGRESS_STEP_LENGTH));
		}
	}

	/**
	 * Parses the exception and rethrows it
	 * 
	 * @param e
	 *            - exception to be rethrown
	 * @param fileName
	 *            - name of the file
	 */
	private static void reportAndRethrow(final Exception e, final File fileName) throws CoreException {
		e.printStackTrace();

		// MalformedURLException is an IOException, so it must be tested first or it would be
		// reported as a plain I/O error; every branch throws.
		if (e instanceof MalformedURLException) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"Malformed URL: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		} else if (e instanceof IOException) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"I/O Error: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		} else if (e instanceof OverlappingFileLockException) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"The file " + fileName + " is locked and cannot be written: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		} else if (e instanceof CoreException) {
			throw (CoreException) e;
		} else {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.preferences",
					"Error: " + e.getLocalizedMessage(), e)); //$NON-NLS-2$
		}
	}

	/**
	 * Retrieves length of the remote file
	 * 
	 * @param fileUrl
	 *            - remote file URL
	 * @return length of the remote file in bytes
	 * @throws IOException
	 *             when the connection cannot be opened
	 */
	private static long retrieveContentLength(final URL fileUrl) throws IOException {
		// Uses its own connection, separate from the one downloadFile reads; getContentLengthLong
		// connects and returns -1 when no length is sent.
		final URLConnection urlConnection = fileUrl.openConnection();
		try {
			return urlConnection.getContentLengthLong();
		} finally {
			if (urlConnection instanceof HttpURLConnection) {
				((HttpURLConnection) urlConnection).disconnect();
			}
		}
	}
}
