/*
 * Writes widget.js, a JavaScript file declaring a widget object filled with the id, version, first
 * name, description, author, size and preferences of a project's widget configuration, and returns
 * its name for the include path. getLibraryFileNames writes the file into the working folder on
 * each call, createWidgetLibrary gathers the values, text flattens element content, and quote
 * turns each value into a JavaScript string literal.
 */
package org.ixvanix.web.project.initializer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.ixvanix.web.config.schema.model.Author;
import org.ixvanix.web.config.schema.model.Description;
import org.ixvanix.web.config.schema.model.Name;
import org.ixvanix.web.config.schema.model.Preference;
import org.ixvanix.web.config.schema.model.Widget;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the JavaScript library of a project's widget configuration: the widget object (W3C
 * widget interface) with the values of the project's config.xml.
 */
public class LibraryProvider {

	protected static final Logger logger = LoggerFactory.getLogger(LibraryProvider.class);

	public static final String WIDGET_LIBRARY_NAME = "widget.js"; //$NON-NLS-1$

	private static LibraryProvider instance;

	/**
	 * Lazily made single instance; synchronized so two first callers at once still get the same
	 * object.
	 */
	public static synchronized LibraryProvider getInstance() {
		if (instance == null) {
			instance = new LibraryProvider();
		}
		return instance;
	}

	private LibraryProvider() {
	}

	/**
	 * Writes the library files of the configuration into the folder and returns their names; an
	 * empty array when they cannot be written.
	 */
	public char[][] getLibraryFileNames(ITizenConfigurator config, IPath workDir) {
		File file = workDir.append(WIDGET_LIBRARY_NAME).toFile();
		// Creates the working folder when it is missing, so the first write into a fresh folder
		// succeeds.
		file.getParentFile().mkdirs();
		try {
			// Overwrites any earlier file, so the library follows the current configuration.
			Files.write(file.toPath(), createWidgetLibrary(config.getWidget()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			// An empty array tells the caller there is no library file to load.
			return new char[0][0];
		}
		return new char[][] { WIDGET_LIBRARY_NAME.toCharArray() };
	}

	private String createWidgetLibrary(Widget widget) {
		String name = null;
		String shortName = null;
		String description = null;
		String author = null;
		String authorEmail = null;
		String authorHref = null;
		StringBuilder preferences = new StringBuilder();
		for (Object content : widget.getContent()) {
			// Only the first name, description and author count; the null checks skip later ones.
			if (content instanceof Name && name == null) {
				name = text(((Name) content).getContent());
				shortName = ((Name) content).getShort();
			} else if (content instanceof Description && description == null) {
				description = text(((Description) content).getContent());
			} else if (content instanceof Author && author == null) {
				author = text(((Author) content).getContent());
				authorEmail = ((Author) content).getEmail();
				authorHref = ((Author) content).getHref();
			} else if (content instanceof Preference) {
				Preference preference = (Preference) content;
				// The first entry starts with a bare newline and later ones with a comma and
				// newline, so entries sit one per line with no trailing comma.
				preferences.append(preferences.length() == 0 ? "\n" : ",\n").append("\t\t") //$NON-NLS-1$ //$NON-NLS-2$
						.append(quote(preference.getName())).append(" : ").append(quote(preference.getValue())); //$NON-NLS-1$
			}
		}
		StringBuilder library = new StringBuilder();
		library.append("/**\n * The widget of this application, as its config.xml describes it.\n */\n"); //$NON-NLS-1$
		library.append("var widget = {\n"); //$NON-NLS-1$
		library.append("\tid : ").append(quote(widget.getId())).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tversion : ").append(quote(widget.getVersion())).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tname : ").append(quote(name)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tshortName : ").append(quote(shortName)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tdescription : ").append(quote(description)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tauthor : ").append(quote(author)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tauthorEmail : ").append(quote(authorEmail)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\tauthorHref : ").append(quote(authorHref)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// A missing width or height is written as 0, so the object literal stays valid.
		library.append("\twidth : ").append(widget.getWidth() == null ? 0 : widget.getWidth()).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		library.append("\theight : ").append(widget.getHeight() == null ? 0 : widget.getHeight()).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// No preferences gives "preferences : {}"; otherwise the closing brace goes on its own
		// line.
		library.append("\tpreferences : {").append(preferences).append(preferences.length() == 0 ? "}\n" : "\n\t}\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		library.append("};\n"); //$NON-NLS-1$
		return library.toString();
	}

	/**
	 * Joins only the String parts of mixed content, dropping nested elements, and trims the
	 * result; no text gives an empty string.
	 */
	private static String text(java.util.List<Object> content) {
		StringBuilder text = new StringBuilder();
		for (Object part : content) {
			if (part instanceof String) {
				text.append(part);
			}
		}
		return text.toString().trim();
	}

	/**
	 * Null becomes an empty literal. Quotes and backslashes are escaped, newlines become \n, and
	 * other characters below space, such as tab or carriage return, are dropped; e.g. say "hi"
	 * becomes "say \"hi\"".
	 */
	private static String quote(String value) {
		if (value == null) {
			return "\"\""; //$NON-NLS-1$
		}
		StringBuilder quoted = new StringBuilder("\""); //$NON-NLS-1$
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c == '\n') {
				quoted.append("\\n"); //$NON-NLS-1$
			} else if (c >= ' ') {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
