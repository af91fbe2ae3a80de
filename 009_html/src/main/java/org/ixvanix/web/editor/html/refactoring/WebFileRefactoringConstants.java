/*
 * Holds shared identifiers, HTML tag and attribute names, and the pieces of console messages used
 * by the web file refactorings. It also holds the FileExtension kinds that decide which tags can
 * refer to a moved file.
 */
package org.ixvanix.web.editor.html.refactoring;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface WebFileRefactoringConstants {

    public static final String FILE_RENAME_REFACTORING = "tizen-web-file-rename-refactoring";
    /**
     * The move participant returns this value from getName.
     */
    public static final String FILE_MOVE_REFACTORING = "tizen-web-file-move-refactoring";
    public static final String FILE_DELETE_REFACTORING = "tizen-web-file-delete-refactoring";

    static final String TAG_NAME_ANCHOR = "a";
    static final String TAG_NAME_IFRAME = "iframe";
    static final String TAG_NAME_LINK = "link";
    static final String TAG_NAME_SCRIPT = "script";
    static final String TAG_NAME_IMAGE = "img";

    static final String ATTRIBUTE_NAME_HREF = "href";
    static final String ATTRIBUTE_NAME_SRC = "src";

    static final String CONSOLE_MESSAGE_PREFIX_RENAME = "[RENAME REFACTOR] ";
    static final String CONSOLE_MESSAGE_PREFIX_MOVE = "[MOVE REFACTOR] ";
    static final String CONSOLE_MESSAGE_PREFIX_DELETE = "[DELETE REFACTOR] ";
    /**
     * The message pieces join as prefix, file name, (line), this text, the tag's text and the
     * postfix.
     */
    static final String CONSOLE_MESSAGE_DESC = " is changed at '";
    static final String CONSOLE_MESSAGE_POSTFIX = "'.";
    static final String CONSOLE_MESSAGE_COMMENT_PREFIX = "<!--";
    static final String CONSOLE_MESSAGE_COMMENT_POSTFIX= "-->";

    static final String OPEN_BRACE = "(";
    static final String CLOSE_BRACE = ")";
    static final String EMPTY_STRING = "";
    
    /**
     * Each constant's name string is its lookup key. For example, "html" gives HTML and "css"
     * gives CSS, while an unlisted key such as "png" gives null, which leaves callers to choose a
     * fallback.
     */
    enum FileExtension {
		UNKNOWN(0, "No refactoring resources."),
		HTML(1, "html"),
		HTM(2, "htm"),
		JS(3, "js"),
		CSS(4, "css"),
		IMAGE(5, "image");

		private int code;
		private String name;
		
		private FileExtension(int code, String name) {
			this.code = code;
			this.name = name;
		}
		
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Filled once when the class loads, from the names set at that time, so a later setName
		 * does not change the keys.
		 */
		private static final Map<String, FileExtension> lookup = 
				new HashMap<String, FileExtension>();
		static {
			for (FileExtension s : EnumSet.allOf(FileExtension.class)) {
				lookup.put(s.getName(), s);
			}
		}
		
		public static FileExtension getFileExtension(String extension) {
			return lookup.get(extension);
		}
		
		/**
		 * Does not use the constant it is called on. It ignores case, so JPG counts like jpg. Only
		 * png, jpg, jpeg, gif and ico return true.
		 */
		public boolean isImage(String extension) {
			boolean isImage = false;
			extension = extension.toLowerCase();
			if (extension.equals("png") || extension.equals("jpg")
					|| extension.equals("jpeg") 
					|| extension.equals("gif") 
					|| extension.equals("ico")) {
				isImage = true;
			}
			return isImage;
		}
	}
    
}
