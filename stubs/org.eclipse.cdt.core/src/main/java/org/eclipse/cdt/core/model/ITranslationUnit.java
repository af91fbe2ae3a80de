/*
 * Stand-in for CDT's translation unit (org.eclipse.cdt.core.model.ITranslationUnit): a C/C++ source or header file
 * of a C/C++ project.
 */
package org.eclipse.cdt.core.model;

public interface ITranslationUnit extends ICElement {
}
