/*
 * Stand-in for CDT's managed build: a tool option and its value (org.eclipse.cdt.managedbuilder.core.IOption). The value types are those of the
 * valueType attribute of an option in the build definitions.
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IOption extends IBuildObject {

	int BOOLEAN = 0;

	int ENUMERATED = 1;

	int STRING = 2;

	int STRING_LIST = 3;

	int INCLUDE_PATH = 4;

	int PREPROCESSOR_SYMBOLS = 5;

	int LIBRARIES = 6;

	int OBJECTS = 7;

	int INCLUDE_FILES = 8;

	int LIBRARY_PATHS = 9;

	int LIBRARY_FILES = 10;

	int MACRO_FILES = 11;

	int getValueType() throws BuildException;

	/** @return the value: a Boolean, a String (string or selected enumeration id) or an ArrayList of Strings */
	Object getValue();

	String getStringValue() throws BuildException;

	boolean getBooleanValue() throws BuildException;

	String[] getStringListValue() throws BuildException;

	String[] getBasicStringListValue() throws BuildException;

	String[] getIncludePaths() throws BuildException;

	/** @return the names of the enumeration values */
	String[] getApplicableValues();

	/** @return the id of the selected enumeration value */
	String getSelectedEnum() throws BuildException;

	String getEnumName(String id) throws BuildException;

	void setDefaultValue(Object value);

	String getCommand();

	void setCommand(String command);

	IOption getSuperClass();
}
