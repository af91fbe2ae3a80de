/*
 * Walks a CDT C++ AST to find the file offset just past a section-opening declaration, such as an
 * access label, inside a class derived from pp::Instance. For each declaration containing a colon,
 * the text before the first colon, with all whitespace removed, is prefix-matched against the
 * quantifier. The enclosing class is then checked against baseClassName, className or both,
 * depending on which are non-empty. The first full match stores the offset and aborts the
 * traversal, so callers read getSectionStart after accept; -1 there means no match.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier.ICPPASTBaseSpecifier;

class QuantifierFinder extends ASTVisitor {
    private static final Logger logger = Logger.getLogger(QuantifierFinder.class.getPackage().getName());

	private final String className;
	private final String baseClassName;
	private final String quantifierDeclarationStr;
	/**
	 * Stays -1 until a match is found.
	 */
	private int sectionStart = -1;
	
	public QuantifierFinder(String quantifier, String className, String baseClassName) {
		this.quantifierDeclarationStr = quantifier;
		this.className = className;
		this.baseClassName = baseClassName;
		this.shouldVisitDeclarations = true;
	}
	
	public int getSectionStart() {
		return this.sectionStart;
	}

	/**
	 * End offset of the declaration: offset 120 with length 7 gives 127, the first character after
	 * it.
	 */
	private int calculateSectionStart(IASTDeclaration declaration) {
		return declaration.getFileLocation().getNodeOffset() + declaration.getFileLocation().getNodeLength();
	}

	/**
	 * Climbs parents to the nearest composite type. If that class lacks a pp::Instance base, the
	 * result is null, and enclosing outer classes are not examined.
	 */
	private static ICPPASTCompositeTypeSpecifier getContainingClass(IASTNode node) {

		IASTNode parent = node.getParent();
		if (parent != null) {
			logger.finest(new StringBuilder("Parent's class: ").append(parent.getClass()).toString());
			if (parent instanceof ICPPASTCompositeTypeSpecifier) {
				// Check base specifier
				ICPPASTCompositeTypeSpecifier classTypeSpecifier = (ICPPASTCompositeTypeSpecifier)parent;
				for (ICPPASTBaseSpecifier baseSpecifier : classTypeSpecifier.getBaseSpecifiers()) {
					logger.finest(new StringBuilder("Base specifier: ").append(baseSpecifier.getName()).toString());
					if (baseSpecifier.getName().toString().trim().equals("pp::Instance")) {
						return classTypeSpecifier;
					}
				}
				logger.warning("Could not find the pp::Instance base class specifier");
				return null;
			}
			return getContainingClass(parent);
		}
		logger.warning("Got up to the root and did not find the pp::Instance base class specifier");
		return null;
	}

	@Override
	public int visit(IASTDeclaration decl) {
		// For a raw signature of "public :", the stripped prefix is "public". For "std::string s",
		// the prefix is "std", which a "public" quantifier does not match.
		int colonIndex = decl.getRawSignature().indexOf(':');
		if (colonIndex == -1) {
			return ASTVisitor.PROCESS_CONTINUE;
		}

		String strippedDeclarationStr = decl.getRawSignature().substring(0, colonIndex).replaceAll("\\s", "");
		
		// Check quantifier
		if (strippedDeclarationStr.startsWith(this.quantifierDeclarationStr)) {
			logger.finest("Found quantifier declaration.");
			// Check class
			ICPPASTCompositeTypeSpecifier classSpecifier = getContainingClass(decl); 
			if (classSpecifier == null) {
				logger.warning("Could not find the class containing the quantifier section.");
				return ASTVisitor.PROCESS_CONTINUE;
			}

			logger.finest(new StringBuilder("Containing class: ").append(classSpecifier.getName()).toString());
			// Three modes follow: base name with optional class name, class name only, or neither.
			if (!this.baseClassName.isEmpty()) {
				// Check base specifier
				for (ICPPASTBaseSpecifier baseSpecifier : classSpecifier.getBaseSpecifiers()) {
				    logger.finest(new StringBuilder("Base specifier: ").append(baseSpecifier.getName()).toString());
					if (baseSpecifier.getName().toString().trim().equals(this.baseClassName)) {
						if (!this.className.isEmpty()) {
							// Check class name
							if (this.className.equals(classSpecifier.getName().toString().trim())) {
								this.sectionStart = calculateSectionStart(decl);
								logger.finest(new StringBuilder("Quantifier defined section file location (both base class name and class name "
										+ "were checked): ").append(this.sectionStart).toString());
								return ASTVisitor.PROCESS_ABORT;
							}
							// Once the base name matches but the class name differs, the
							// declaration is rejected without looking at later base specifiers.
							return ASTVisitor.PROCESS_CONTINUE;
						} else {
							// If class name is empty, accept. This means that the code we want to check
							// defines only one class 
							this.sectionStart = calculateSectionStart(decl);
							logger.finest(new StringBuilder("Quantifier defined section file location (only the base class name was checked): ")
									.append(this.sectionStart).toString());
							return ASTVisitor.PROCESS_ABORT;
						}
					}
				}
			} else  if (this.className.isEmpty()) {
				logger.warning("Both base class name and class name are empty.");
				// With nothing to match against, the whole traversal stops and sectionStart stays
				// -1.
				return ASTVisitor.PROCESS_ABORT;
			} else {
				if (this.className.equals(classSpecifier.getName().toString().trim())) {
					this.sectionStart = calculateSectionStart(decl);
					logger.finest(new StringBuilder("Quantifier section file location (only the class name was checked): ")
							.append(this.sectionStart).toString());
					return ASTVisitor.PROCESS_ABORT;
				}
			}
		}

		return ASTVisitor.PROCESS_CONTINUE;
	}
}
