/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IType;
import org.eclipse.wst.jsdt.core.ITypeRoot;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.ExpressionStatement;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionExpression;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteral;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;
import org.eclipse.wst.jsdt.internal.compiler.env.ICompilationUnit;

/**
 * A script (workspace unit or library file) and the members its top level declares: functions,
 * variables, and types (X.prototype.m = ..., X.m = ..., var X = { m: ... }).
 */
public abstract class TypeRoot extends Openable implements ITypeRoot, ICompilationUnit {

	protected TypeRoot(JavaElement parent, String name) {
		super(parent, name);
	}

	public String getSource() throws JavaScriptModelException {
		char[] contents = getContents();
		if (contents == null) {
			throw new JavaScriptModelException(new Status(IStatus.ERROR, JavaScriptCore.PLUGIN_ID, "Cannot read " + getPath())); //$NON-NLS-1$
		}
		return new String(contents);
	}

	public char[] getFileName() {
		return getPath().toString().toCharArray();
	}

	@Override
	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		// Reparses the whole source and builds new member elements on every call, whereas JSDT
		// builds a unit's children once when the unit is opened and caches them in its element
		// info.
		return buildMembers().toArray(new IJavaScriptElement[0]);
	}

	public IFunction[] getFunctions() throws JavaScriptModelException {
		List<IFunction> functions = new ArrayList<IFunction>();
		for (JavaElement member : buildMembers()) {
			if (member instanceof IFunction) {
				functions.add((IFunction) member);
			}
		}
		return functions.toArray(new IFunction[functions.size()]);
	}

	public IType[] getTypes() throws JavaScriptModelException {
		List<IType> types = new ArrayList<IType>();
		for (JavaElement member : buildMembers()) {
			if (member instanceof IType) {
				types.add((IType) member);
			}
		}
		return types.toArray(new IType[types.size()]);
	}

	private List<JavaElement> buildMembers() throws JavaScriptModelException {
		getSource();
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		if (this instanceof org.eclipse.wst.jsdt.core.IClassFile) {
			parser.setSource((org.eclipse.wst.jsdt.core.IClassFile) this);
		} else {
			parser.setSource((org.eclipse.wst.jsdt.core.IJavaScriptUnit) this);
		}
		JavaScriptUnit unit = (JavaScriptUnit) parser.createAST(null);
		List<JavaElement> members = new ArrayList<JavaElement>();
		Map<String, SourceType> types = new LinkedHashMap<String, SourceType>();
		for (Object statement : unit.statements()) {
			if (statement instanceof FunctionDeclaration && ((FunctionDeclaration) statement).getName() != null) {
				members.add(method(this, ((FunctionDeclaration) statement).getName(), (FunctionDeclaration) statement));
			} else if (statement instanceof VariableDeclarationStatement) {
				for (Object object : ((VariableDeclarationStatement) statement).fragments()) {
					VariableDeclarationFragment fragment = (VariableDeclarationFragment) object;
					Expression initializer = fragment.getInitializer();
					if (initializer instanceof ObjectLiteral) {
						addFields(type(types, members, fragment.getName()), (ObjectLiteral) initializer);
					} else if (initializer instanceof FunctionExpression) {
						members.add(method(this, fragment.getName(), ((FunctionExpression) initializer).getMethod()));
					} else {
						members.add(new SourceField(this, fragment.getName().getIdentifier(), fragment.getName().getStartPosition()));
					}
				}
			} else if (statement instanceof ExpressionStatement
					&& ((ExpressionStatement) statement).getExpression() instanceof Assignment) {
				Assignment assignment = (Assignment) ((ExpressionStatement) statement).getExpression();
				Expression left = assignment.getLeftHandSide();
				if (!(left instanceof FieldAccess)) {
					continue;
				}
				Expression owner = ((FieldAccess) left).getExpression();
				SimpleName name = ((FieldAccess) left).getName();
				if (owner instanceof FieldAccess && "prototype".equals(((FieldAccess) owner).getName().getIdentifier())) { //$NON-NLS-1$
					owner = ((FieldAccess) owner).getExpression();
				} else if ("prototype".equals(name.getIdentifier()) && owner instanceof SimpleName //$NON-NLS-1$
						&& assignment.getRightHandSide() instanceof ObjectLiteral) {
					addFields(type(types, members, (SimpleName) owner), (ObjectLiteral) assignment.getRightHandSide());
					continue;
				}
				if (owner instanceof SimpleName) {
					SourceType type = type(types, members, (SimpleName) owner);
					addMember(type, name, assignment.getRightHandSide());
				}
			}
		}
		return members;
	}

	private SourceType type(Map<String, SourceType> types, List<JavaElement> members, SimpleName name) {
		SourceType type = types.get(name.getIdentifier());
		if (type == null) {
			type = new SourceType(this, name.getIdentifier(), name.getStartPosition());
			types.put(name.getIdentifier(), type);
			members.add(type);
		}
		return type;
	}

	private void addFields(SourceType type, ObjectLiteral literal) {
		for (Object object : literal.fields()) {
			ObjectLiteralField field = (ObjectLiteralField) object;
			Expression fieldName = field.getFieldName();
			if (fieldName instanceof SimpleName) {
				addMember(type, (SimpleName) fieldName, field.getInitializer());
			} else if (fieldName instanceof StringLiteral) {
				type.members.add(new SourceField(type, ((StringLiteral) fieldName).getLiteralValue(), fieldName.getStartPosition()));
			}
		}
	}

	private static void addMember(SourceType type, SimpleName name, Expression value) {
		if (value instanceof FunctionExpression) {
			type.members.add(method(type, name, ((FunctionExpression) value).getMethod()));
		} else {
			type.members.add(new SourceField(type, name.getIdentifier(), name.getStartPosition()));
		}
	}

	private static SourceMethod method(JavaElement parent, SimpleName name, FunctionDeclaration declaration) {
		List<String> parameters = new ArrayList<String>();
		for (Object parameter : declaration.parameters()) {
			parameters.add(((SimpleName) parameter).getIdentifier());
		}
		return new SourceMethod(parent, name.getIdentifier(), name.getStartPosition(), parameters.toArray(new String[0]));
	}
}
