/*
 * Checks a directory tree against an expected hex digest. One walk counts regular files to size
 * the progress monitor. A second walk digests each file's content and stores it in a sorted map,
 * keyed by a slash-separated path relative to the directory's parent; skipped names and extensions
 * get no entry. The stored digests are concatenated in key order and digested again into one top
 * value, which verify compares with the given string. The map and start directory are instance
 * state reset on each run, so calls on one instance must not overlap.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.ixvanix.web.tv.sec.nacl.common.GeneralTools;

public class ToolchainVerifier {
	private static final Set<String> FILE_EXTENSIONS_TO_SKIP = Stream.of("pyc", "pyo", "pyd").collect(Collectors.toSet()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final Set<String> FILE_NAMES_TO_SKIP = Stream.of(".version").collect(Collectors.toSet()); //$NON-NLS-1$

	private static final String HASH_ALGORITHM = "SHA-1"; //$NON-NLS-1$
	private static final int BUFFER_SIZE = 8192;
	private static final char SEPARATOR = '/';

	/**
	 * Sorted by relative path so the concatenation order in getTopChecksum does not depend on the
	 * order in which the file system returns entries.
	 */
	private final Map<String, String> dirFilesHashes = new TreeMap<>();
	/**
	 * Must be set before a visitor is built, since the visitor's constructor and visitFile both
	 * read it.
	 */
	private File initialDirectory = null;

	private class Md5SumVisitor extends SimpleFileVisitor<Path> {
		private final SubMonitor progress;

		private class FilesCounter implements Consumer<Path> {
			private int counter = 0;
			@Override
			public void accept(Path path) {
				++counter;
			}
			public int getFilesCount() {
				return counter;
			}
		}

		/**
		 * Walks the whole tree once just to count regular files, so each visited file can take one
		 * unit of progress; an unreadable directory here throws IOException before any hashing
		 * starts.
		 */
		public Md5SumVisitor(IProgressMonitor monitor) throws IOException {
			FilesCounter counter = new FilesCounter();
			try (Stream<Path> paths = Files.walk(initialDirectory.toPath())) {
				paths.filter(p -> Files.isRegularFile(p))
					.forEach(counter);
			}

			progress = SubMonitor.convert(monitor, counter.getFilesCount());
			progress.setTaskName("Calculating checksums");
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			if (progress.isCanceled()) {
				return FileVisitResult.TERMINATE;
			}
			// Progress is taken before the skip check, so skipped files still advance the monitor
			// and the total stays matched to the count.
			progress.split(1);

			String fileName = file.getFileName().toString();
			if (FILE_EXTENSIONS_TO_SKIP.contains(GeneralTools.getFileExtension(fileName)) ||
				FILE_NAMES_TO_SKIP.contains(fileName))
			{
				return FileVisitResult.CONTINUE; // skip checksum calculation for given files
			}

			/* Since we are not interested in the path, but in the content, we need
			 * to guarantee the hash to be the same regardless of where the given file
			 * is in the filesystem. That's why we strip the initial toolchain
			 * directory path from the common path prefix.
			 */
			Path base = initialDirectory.toPath().toAbsolutePath();
			// For base /opt/tc the parent is /opt, so /opt/tc/bin/cc becomes tc/bin/cc and keys
			// keep the top directory's own name; a base with no parent is relativized against
			// itself.
			Path parent = base.getParent() != null ? base.getParent() : base;
			String relativePath = parent.relativize(file.toAbsolutePath()).toString();
			try (FileInputStream fileStream = new FileInputStream(file.toFile())) {
				dirFilesHashes.put(makePathOsAgnostic(relativePath), md5sum(fileStream));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return FileVisitResult.TERMINATE;
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException ex) throws IOException {
			if (progress.isCanceled()) {
				return FileVisitResult.TERMINATE;
			}
			// A directory iteration error is rethrown, which aborts the walk and propagates out of
			// verify.
			if (ex != null) {
				throw ex;
			}
			return FileVisitResult.CONTINUE;
		}

		public String getTopChecksum(IProgressMonitor monitor) throws NoSuchAlgorithmException
		{
			SubMonitor progress = SubMonitor.convert(monitor, dirFilesHashes.size());
			progress.setTaskName("Calculating the top checksum");
			final StringBuilder sb = new StringBuilder();
			// Only the digests are concatenated, not the paths; the paths matter only through the
			// sorted order they impose.
			for(String hash : dirFilesHashes.values()) {
				sb.append(hash);
				progress.worked(1);
			}
			return md5sum(sb.toString());
		}
	}

	private String calculateTopChecksumInDir(File directory, IProgressMonitor monitor)
			throws IOException, NoSuchAlgorithmException
	{
		dirFilesHashes.clear();
		initialDirectory = directory;

		// Split 90 to the walk and 10 to combining.
		SubMonitor progress = SubMonitor.convert(monitor, 100); //the argument isn't important

		Md5SumVisitor visitor = new Md5SumVisitor(progress.split(90));
		Files.walkFileTree(initialDirectory.toPath(), visitor);
		return visitor.getTopChecksum(progress.split(10));
	}

	public boolean verify(String originalHash, File toolchainDirectory, IProgressMonitor monitor)
			throws IOException, NoSuchAlgorithmException
	{
		final String hash = calculateTopChecksumInDir(toolchainDirectory, monitor);
		// Exact, case-sensitive match, so the expected value must be lowercase hex as produced by
		// bytesToHexString.
		return hash.equals(originalHash);
	}

	private static String makePathOsAgnostic(String path) {
		// Backslash and slash sort differently, so normalizing keeps key order, and therefore the
		// top value, the same on every platform.
		if (File.separatorChar == SEPARATOR) {
			return path;
		}
		return path.replace(File.separatorChar, SEPARATOR);
	}

	private static String md5sum(InputStream stream) throws NoSuchAlgorithmException, IOException {
		return md5sum(stream, BUFFER_SIZE);
	}
	private static String md5sum(InputStream stream, int readBufferLength) throws NoSuchAlgorithmException, IOException {
		final byte[] buffer = new byte[readBufferLength];

		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		int read = 0;

		// read returns -1 at end of stream; only the bytes actually read in each pass are fed to
		// the digest.
		while ((read = stream.read(buffer)) != -1) {
			md.update(buffer, 0, read);
		}

		return bytesToHexString(md.digest());
	}

	private static String md5sum(String data) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		md.update(data.getBytes());
		return bytesToHexString(md.digest());
	}

	public static String bytesToHexString(byte[] bytes) {
	    final StringBuilder sb = new StringBuilder();
	    for(byte b : bytes) {
	        // Masking with 0xff lifts negative bytes into 0..255, so byte -1 gives "ff"; each byte
	        // always yields exactly two lowercase digits.
	        sb.append(String.format("%02x", b & 0xff)); //$NON-NLS-1$
	    }
	    return sb.toString();
	}

	/**
	 * Prints true or false for the match; with any argument count other than two it prints usage
	 * and exits.
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Usage: Checksum <hash> <directory_to_check>");
			return;
		}
		try {
			ToolchainVerifier verifier = new ToolchainVerifier();
			System.out.println(verifier.verify(args[0], new File(args[1]), new NullProgressMonitor()));
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
