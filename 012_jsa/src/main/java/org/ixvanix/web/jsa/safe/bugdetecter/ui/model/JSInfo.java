/*
 * Holds one bug message for the tree. setBugMessage turns a numeric bug level into a severity
 * string and a bracketed category label, then prefixes the label to the message text. The line
 * number is stored separately for callers.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.ui.model;

public class JSInfo {
	private String bugLevel;
	private String bugCategory;
	/**
	 * Starts empty rather than null, before any message is set.
	 */
	private String message = "";
	private int lineNumber = 0;

	public JSInfo(){
		
	}
	
	/**
	 * Returns ERROR, WARNING or null, depending on the last setBugMessage call; callers compare it
	 * with equals or endsWith.
	 */
	public String getBugLevel(){
		return bugLevel;
	}
	

	/**
	 * Both switches key on the level: 1, 2 and 4 give ERROR, and 3, 5 and 6 give WARNING. Any
	 * other level leaves the severity null and the category unchanged.
	 */
	public void setBugMessage(int bugLevel, int bugCategory, String message) {
		String strLevel = null;

		switch (bugLevel) {
		case 1:
			strLevel = "ERROR";break;
		case 2:
			strLevel = "ERROR";break;
		case 3:
			strLevel = "WARNING";break;
		case 4:
			strLevel = "ERROR";break;
		case 5:
			strLevel = "WARNING";break;
		case 6:
			strLevel = "WARNING";break;
		}


		this.bugLevel = strLevel;
		
		switch (bugLevel) {
		case 1:
			this.bugCategory = "[Reference Error]";break;
		case 2:
			this.bugCategory = "[Type Error]";break;
		case 3:
			this.bugCategory = "[Type Warning]";break;
		case 4:
			this.bugCategory = "[Web API Usage Rule]";break;
		case 5:
			this.bugCategory = "[Web API Usage Rule]";break;
		case 6:
			this.bugCategory = "[Coding Rule]";break;
		}

		// The label already carries brackets, so level 2 with message "x" yields "[[Type
		// Error]]x".
		this.message = "[" + this.bugCategory + "]" + message;
	
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Replaces the whole text, including any category prefix that setBugMessage built.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getBugCategory() {
		return bugCategory;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	/**
	 * Maps a category code to its descriptive name, returning null for codes not listed, such as
	 * 18 or 35.
	 */
	private String getBugCategory(int bugCategory){
		String category = null;
		
		switch(bugCategory){
		case 10:
			category = "Absent Read (Property or Variable)";break;
		case 11:
			category = "Builtin Wrong Arguments Type";break;
		case 12:
			category = "Call Non Constructor";break;
		case 13:
			category = "Call Non Function";break;
		case 14:
			category = "Convert Undefined To Number";break;
		case 15:
			category = "Default Value";break;
		case 16:
			category = "Implicit TypeConvert";break;
		case 17:
			category = "Primitive To Object";break;
		case 19:
			category = "Wrong This Type";break;
		case 30:
			category = "Invalid Namespace";break;
		case 31:
			category = "Wrong Arguments";break;
		case 32:
			category = "Missing Error Callback";break;
		case 33:
			category = "No Exception Handling";break;
		case 34:
			category = "Wrong (Arguments Type or Constructor)";break;
		case 36:
			category = "Wrong Dictionary Type";break;
		case 38:
			category = "Tizen Version Errors";break;
		case 39:
			category = "TIzen Privilege Errors";break;
		case 50:
			category = "Don't declare arguments Array in functions";break;
		case 51:
			category = "Use var to declare variables";break;
		case 52:
			category = "Don't capture variables in functions";break;
		case 53:
			category = "Don't use extra semicolons";break;
		case 54:
			category = "Don't use the delete keyword";break;
		case 55:
			category = "Don't use multi-line string literals";break;
		case 56:
			category = "Don't use Array or Object constructors";break;
		case 57:
			category = "Don't modify prototypes of built-in objects";break;
		case 58:
			category = "Don't convert wrapper objects to primitives";break;
		case 59:
			category = "Don't use for-in with arrays";break;
		case 60:
			category = "Don't use double-quoted strings";break;
		case 61:
			category = "Don't omit semicolons";break;
		case 62:
			category = "Don't begin with operators";break;
		case 63:
			category = "Don't end with commas in literals";break;
		case 64:
			category = "Don't use wrong opening brace";break;
		case 67:
			category = "Don't use unclosed Strings";break;
		case 68:
			category = "Don't use unclosed Comments";break;
		case 69:
			category = "Don't use unclosed Braces";break;

		}
		
		return category;
	}

}
