/*
 * Offers content assist inside JavaScript string literals. It finds the literal under the caret in
 * the script open in the active editor, decides from the surrounding call or assignment what kind
 * of value belongs there, and proposes values from the HTML files that
 * JavaScriptEditorUtil.findLinkedHtml ties to the script within its project.
 * computeCompletionProposals parses the script and fills the per-request fields (parent node,
 * literal, argument index, receiver); findProperCompletionType maps them to an
 * AdvanceStringLiteralCompletionType, and getProposals dispatches to one builder per type.
 * Builders read the linked pages through structured models obtained with getModelForEdit, using
 * either their DOM elements (ids, names, classes, tags) or the content model of an element (tags,
 * attributes, event names). The fields are instance state rewritten on every request, so the
 * helpers only make sense after the visitor pass of the same call.
 */
package org.ixvanix.web.editor.javascript.contentassist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.jsdt.core.ITypeRoot;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.IBinding;
import org.eclipse.wst.jsdt.core.dom.IVariableBinding;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.Name;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;
import org.eclipse.wst.jsdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.wst.jsdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.wst.jsdt.internal.ui.text.java.JavaNoTypeCompletionProposalComputer;
import org.eclipse.wst.jsdt.ui.JavaScriptUI;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQuery;
import org.eclipse.wst.xml.core.internal.modelquery.ModelQueryUtil;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;
import org.ixvanix.web.editor.javascript.util.JavaScriptEditorUtil;
import org.w3c.dom.NodeList;

public class StringLiteralCompletionProposalComputer extends
    JavaNoTypeCompletionProposalComputer implements
	JavaScriptEditorConstants {
    /**
     * Created with getClass(), so log entries carry the name of the runtime class, including any
     * subclass.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Reported through getErrorMessage. initCompletionNode clears it to null at the start of each
     * request, and otherwise only setErrorMessage changes it.
     */
    private String fErrorMessage;

    /**
     * JavaScript element of the current editor input. It is cast to the internal ICompilationUnit
     * so that JavaScriptEditorUtil.parseJavaScript can build the AST.
     */
    private ITypeRoot javaScriptCompilationUnit;

    /**
     * Root of the AST for the whole script. findNodeFromReceiverNode casts it to JavaScriptUnit to
     * look up declarations, and walks it again to find variable initializers.
     */
    private ASTNode rootASTNode = null;

    /**
     * Node whose kind selects the completion type: the FunctionInvocation or Assignment that
     * directly holds the literal, or the grandparent when the literal sits inside an infix
     * expression. It stays null when no suitable literal covers the caret, and then no proposals
     * are made.
     */
    private ASTNode completionNodeParent = null;

    /**
     * The StringLiteral under the caret. Every builder reads its escaped value, which still
     * carries the surrounding quotes, and strips them itself.
     */
    private ASTNode completionStringLiteral = null;

    /**
     * Zero-based index of the argument that holds the caret in the call's argument list. -1 means
     * none was found; findProperCompletionType treats that like any non-zero index and answers
     * NONE.
     */
    private int argumentPosition = -1;

    /**
     * Expression that the call or innerHTML access is applied to, used to pick one DOM element in
     * the HTML page. The visitor sets it for calls and getHtmlCodeProposals sets it for
     * assignments. It is null when that expression is neither a simple name nor a call.
     */
    private ReceiverNode receiver = null;

    /**
     * Looked up again on each request, so proposals follow the editor that is active at invocation
     * time.
     */
    private IEditorPart activeEditor = null;

    /**
     * Result slot for the anonymous visitors in findNodeFromReceiverNode, which cannot assign a
     * local variable of the enclosing method. It holds the unquoted string initializer they found,
     * or null.
     */
    private String astNodeFoundString = null;

    /**
     * Records the receiver of a call so findNodeFromReceiverNode can work out which element it
     * refers to. Type 0 is an identifier, such as el in el.setAttribute(...); type 1 is a call,
     * such as $("#form") in $("#form").setAttribute(...).
     */
    static class ReceiverNode {

	// 0: simple name receiver, 1: function invocation receiver
	int type;

	/**
	 * Identifier text for type 0. For type 1 it is the printed form of the call, whose quoted
	 * argument findNodeFromReceiverNode extracts.
	 */
	String receiverString;

	/**
	 * For type 0 this must be a Name, because findNodeFromReceiverNode casts it to resolve its
	 * binding.
	 */
	ASTNode receiverNode;

	ReceiverNode(int type, String receiverString, ASTNode receiverNode) {
	    this.type = type;
	    this.receiverString = receiverString;
	    this.receiverNode = receiverNode;
	}
    }

    /**
     * Entry point called by the content assist framework. It returns an empty list when there is
     * no active editor, the input is not a workspace file, or the script does not parse. Otherwise
     * it locates the literal at the caret, classifies it and returns the result of getProposals.
     */
    @Override
    public List computeCompletionProposals(
	    ContentAssistInvocationContext context, IProgressMonitor monitor) {

	activeEditor = SWTUtil.getActiveEditor();

	if (activeEditor == null) {
	    // Returned before initCompletionNode runs, so the fields still hold the previous request's
	    // values on this path; nothing reads them before the next reset.
	    return Collections.emptyList();
	}

	// Resets the per-request fields so that a parent, receiver or argument index from an earlier
	// invocation cannot leak into this one.
	initCompletionNode();
	// An IFile is needed to reach the project and its HTML files, so editors on non-file inputs
	// get no proposals.
	if (!(activeEditor.getEditorInput() instanceof IFileEditorInput)) {
	    return Collections.emptyList();
	}
	IFileEditorInput jsFileEditorInput = (IFileEditorInput) activeEditor
		.getEditorInput();
	IFile jsFile = jsFileEditorInput.getFile();

	javaScriptCompilationUnit = (ITypeRoot) JavaScriptUI
		.getEditorInputJavaElement(jsFileEditorInput);

	// A null root means the script could not be parsed; without an AST there is no literal to
	// inspect.
	rootASTNode = JavaScriptEditorUtil
		.parseJavaScript((ICompilationUnit) javaScriptCompilationUnit);
	if (rootASTNode == null) {
	    return Collections.emptyList();
	}
	final int currentPosition = context.getInvocationOffset();
	// Walks the whole AST but examines only string literals. A literal that spans the caret
	// records the parent, literal, argument index and receiver in the fields.
	rootASTNode.accept(new ASTVisitor() {
	    public boolean visit(StringLiteral stringLiteral) {
		int start = stringLiteral.getStartPosition();
		int end = start + stringLiteral.getLength();
		// Both ends are inclusive, so the caret counts as inside when it sits just before the
		// opening quote or just after the closing one. A literal starting at 10 with length 5
		// covers offsets 10 through 15.
		if (start <= currentPosition && currentPosition <= end) {
		    ASTNode parent = stringLiteral.getParent();
		    // Covers a literal used directly as a call argument, as in
		    // document.getElementById("ma"), and also a literal used as the expression a method is
		    // called on.
		    if (parent != null
			    && parent.getNodeType() == ASTNode.FUNCTION_INVOCATION) {
			completionNodeParent = parent;
			completionStringLiteral = stringLiteral;
			List arguments = ((FunctionInvocation) parent).arguments();
			// When the literal is not an argument, as in "a".trim(), either this block is skipped
			// or the loop finds no argument around the caret. argumentPosition then stays -1, so
			// the type becomes NONE.
			if (arguments != null && arguments.size() > 0) {
			    for (int i = 0; i < arguments.size(); i++) {
				ASTNode argument = (ASTNode) arguments.get(i);
				int startPosition = argument.getStartPosition();
				int length = argument.getLength();

				// Tests each argument's range, inclusive at both ends like the literal test; the
				// first argument whose range holds the caret wins.
				if (currentPosition >= startPosition
					&& currentPosition <= startPosition
						+ length) {
				    Expression expression = ((FunctionInvocation) parent)
					    .getExpression();
				    // Records what the method is called on. For el.setAttribute("x") that is the
				    // identifier el (type 0); for $("#f").setAttribute("x") it is the call $("#f")
				    // (type 1). Other receivers, such as field accesses, leave receiver null.
				    if (expression != null
					    && expression instanceof SimpleName) {
					receiver = new ReceiverNode(
						0,
						((SimpleName) expression)
							.getIdentifier(),
						expression);
				    } else if (expression != null
					    && expression instanceof FunctionInvocation) {
					receiver = new ReceiverNode(
						1,
						expression.toString(),
						expression);
				    }
				    argumentPosition = i;
				    return false;
				}
			    }
			    return false;
			}
		    } else if (parent != null
			    && parent.getNodeType() == ASTNode.INFIX_EXPRESSION) {
			// For "a" + b passed to a call, the infix expression is the argument. So the call is
			// taken from the grandparent, and argumentPosition is the index of the whole
			// expression. receiver stays null on this path.
			completionNodeParent = parent.getParent();
			completionStringLiteral = stringLiteral;
			// When the grandparent is not a call, argumentPosition stays -1 but
			// completionNodeParent is still set. If that grandparent is an innerHTML Assignment,
			// findProperCompletionType still picks markup completion.
			if (completionNodeParent instanceof FunctionInvocation) {
			    argumentPosition = ((FunctionInvocation) completionNodeParent)
				    .arguments().indexOf(parent);
			}
		    } else if (parent != null
			    && parent.getNodeType() == ASTNode.ASSIGNMENT) {
			// Covers el.innerHTML = "..."; the call-specific fields keep their reset values.
			completionNodeParent = parent;
			completionStringLiteral = stringLiteral;
		    }
		    return false;// find only one right string literal
		} else {
		    return true;
		}
	    }
	});

	// A null parent means either no literal at the caret, or a literal in another context such as
	// a variable initializer.
	if (completionNodeParent != null) {
	    AdvanceStringLiteralCompletionType foundProperCompletionType = findProperCompletionType(
		    completionNodeParent, completionStringLiteral);
	    return getProposals(foundProperCompletionType, jsFile,
		    currentPosition, completionStringLiteral);
	}
	return Collections.emptyList();
    }

    /**
     * Resets everything tied to one invocation. rootASTNode and javaScriptCompilationUnit are not
     * cleared here because computeCompletionProposals reassigns them before use.
     */
    private void initCompletionNode() {
	fErrorMessage = null;
	completionNodeParent = null;
	completionStringLiteral = null;
	argumentPosition = -1;
	receiver = null;
	astNodeFoundString = null;
    }

    /**
     * Decides the completion type from the called method's name and argumentPosition, or from the
     * assigned field for assignments. Each recognised method completes only its first argument,
     * and anything unrecognised yields NONE.
     */
    private AdvanceStringLiteralCompletionType findProperCompletionType(
	    ASTNode completionNodeParent, ASTNode currentCompletionNode) {
	if (completionNodeParent instanceof FunctionInvocation) {
	    // handle document.getElementById("")
	    SimpleName simpleName = ((FunctionInvocation) completionNodeParent)
		    .getName();
	    // A call without a method name gives nothing to match on.
	    if (simpleName == null) {
		return AdvanceStringLiteralCompletionType.NONE;
	    }
	    String identifier = simpleName.getIdentifier();

	    if (identifier == null || identifier.trim().equals("")) {
		return AdvanceStringLiteralCompletionType.NONE;
	    }

	    String escapedValue = ((StringLiteral) currentCompletionNode)
		    .getEscapedValue();
	    if (escapedValue != null
		    && (escapedValue.startsWith("'") || escapedValue
			    .startsWith("\""))) {
		escapedValue = escapedValue.substring(1,
			escapedValue.length() - 1);
	    } else if (escapedValue == null) {
		escapedValue = "";
	    }

	    if (identifier != null) {
		// document.getElementById("ma") with the caret in the literal gives argumentPosition 0 and
		// so ID; a string in a second argument gives NONE.
		if (identifier.equals("getElementById")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    return AdvanceStringLiteralCompletionType.ID;
		} else if (identifier.equals("getElementsByName")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    return AdvanceStringLiteralCompletionType.NAME;
		} else if (identifier.equals("getElementsByTagName")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    return AdvanceStringLiteralCompletionType.TAG;
		} else if (identifier.equals("createElement")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    // createElement completes from the HTML content model (TAG_ALL). getElementsByTagName
		    // instead uses TAG, which lists tags actually present in the pages.
		    return AdvanceStringLiteralCompletionType.TAG_ALL;
		} else if (identifier.equals("addEventListener")
			|| identifier.equals("removeEventListener")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    // addEventListener("cl", handler) completes event names in its first argument only.
		    return AdvanceStringLiteralCompletionType.EVENT_TYPE;
		} else if (identifier.equals("createAttribute")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    return AdvanceStringLiteralCompletionType.ATTRIBUTE_ALL;
		} else if (identifier.equals("setAttribute")
			|| identifier.equals("getAttribute")
			|| identifier.equals("getAttributeNode")
			|| identifier.equals("hasAttribute")
			|| identifier.equals("removeAttribute")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    // These methods need a receiver element; getAttributeProposals uses it to list that
		    // element's declared attributes.
		    return AdvanceStringLiteralCompletionType.ATTRIBUTE;
		} else if (identifier.equals("querySelector")
			|| identifier.equals("$")) {
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    // "$" is matched as a method name too, so $("#ma") is completed like
		    // querySelector("#ma").
		    return AdvanceStringLiteralCompletionType.QUERY_SELECTOR;
		} else if (identifier.equals("innerHTML")
			|| identifier.equals("html")
			|| identifier.equals("append")
			|| identifier.equals("prepend")
			|| identifier.equals("after")
			|| identifier.equals("before")) {
		    /*
		     * language mixing support
		     */
		    if (argumentPosition != 0) {
			return AdvanceStringLiteralCompletionType.NONE;
		    }
		    // Markup-taking calls such as el.append("<di") complete HTML inside the string through
		    // getHtmlCodeProposals.
		    return AdvanceStringLiteralCompletionType.LANGUAGE_MIXING_EDIT;
		}

	    }
	} else if (completionNodeParent instanceof Assignment) {
	    /*
	     * element.innerHTML = ""
	     */
	    Expression leftHandSide = ((Assignment) completionNodeParent)
		    .getLeftHandSide();
	    // Only el.innerHTML = "..." qualifies; any other assigned field, or a plain variable on
	    // the left, yields NONE.
	    if (leftHandSide instanceof FieldAccess) {
		SimpleName simpleName = ((FieldAccess) leftHandSide).getName();
		if (simpleName != null) {
		    String identifier = simpleName.getIdentifier();
		    if (identifier != null) {
			if (identifier.equals("innerHTML")) {
			    return AdvanceStringLiteralCompletionType.LANGUAGE_MIXING_EDIT;
			}
		    }
		}
	    }
	}

	// Fallback for unrecognised method names, non-zero argument positions and other parents.
	return AdvanceStringLiteralCompletionType.NONE;

    }

    /**
     * Finds the HTML files linked to the script and dispatches to the builder for the type. It
     * returns an immutable empty list when no linked HTML exists. Otherwise it returns a fresh
     * ArrayList, which stays empty for NONE through the default branch.
     */
    private List<ICompletionProposal> getProposals(
	    AdvanceStringLiteralCompletionType properCompletionType,
	    IFile file, int offset, ASTNode completionNode) {
	WebResourceManager resourceManager = new WebResourceManager(file
		.getProject());
	// Builds the project's resource map, which getHtmlFiles reads, so this call has to come first.
	resourceManager.makeProjectManagedResourceMap();
	Map<String, IResource> htmlFiles = resourceManager
		.getHtmlFiles();
	// Selects, among the project's HTML files, those that findLinkedHtml associates with the
	// script's full workspace path.
	List<IFile> foundHtmls = JavaScriptEditorUtil.findLinkedHtml(htmlFiles,
		file.getFullPath().toString());
	if (foundHtmls == null || foundHtmls.size() == 0) {
	    return Collections.emptyList();
	}
	List<ICompletionProposal> proposals = null;
	// Builders receive this list, add to it and return it. QUERY_SELECTOR passes the same list
	// through up to three builders, so their results accumulate.
	proposals = new ArrayList<ICompletionProposal>();
	if (foundHtmls.size() > 0) {
	    switch (properCompletionType) {
	    case QUERY_SELECTOR:
		proposals = getQuerySelectorProposals(proposals, foundHtmls,
			offset, completionNode, properCompletionType);
		break;
	    case ID:
		proposals = getIdProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case CLASS:
		proposals = getClassProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case HTML:
		proposals = getHtmlProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case TAG:
		proposals = getTagProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case TAG_ALL:
		proposals = getAllTagProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case ATTRIBUTE:
		proposals = getAttributeProposals(proposals, foundHtmls,
			offset, completionNode, properCompletionType);
		break;
	    case ATTRIBUTE_ALL:
		proposals = getCreateAttributeProposals(proposals, foundHtmls,
			offset, completionNode, properCompletionType);
		break;
	    case EVENT_TYPE:
		proposals = getEventTypeProposals(proposals, foundHtmls,
			offset, completionNode, properCompletionType);
		break;
	    case NAME:
		proposals = getNameProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    case LANGUAGE_MIXING_EDIT:
		proposals = getHtmlCodeProposals(proposals, foundHtmls, offset,
			completionNode, properCompletionType);
		break;
	    default:
		break;
	    }
	}
	return proposals;
    }

    /**
     * Completes HTML markup typed inside a string, for innerHTML assignments and markup-taking
     * calls. The text between the quotes and the opening quote character are both handed to
     * HTMLCompletionProposalComputer. The typed text may be narrowed by getMatchingString before
     * proposals are built for the element the receiver refers to.
     */
    private List<ICompletionProposal> getHtmlCodeProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();
	String escapedValueFirstCharacter = null;

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    // A literal starting with ' records '; any other quoted literal records ". An unquoted
	    // value leaves the character null.
	    if (escapedValue.startsWith("'")) {
		escapedValueFirstCharacter = "'";
	    } else {
		escapedValueFirstCharacter = "\"";
	    }
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	HTMLCompletionProposalComputer htmlCompletionProposalComputer = new HTMLCompletionProposalComputer(
		this);
	// The HTML computer decides whether completion applies at this offset inside the literal; when
	// it refuses, no proposals are made.
	if (!htmlCompletionProposalComputer.validateRequest(offset,
		completionNode)) {
	    return Collections.emptyList();
	}

	// A non-null result replaces the whole unquoted value as the text to complete; null keeps the
	// whole value.
	String matchingString = htmlCompletionProposalComputer
		.getMatchingString(escapedValue, completionNode, offset);
	if (matchingString != null) {
	    escapedValue = matchingString;
	}

	// For assignments the visitor set no receiver, so it is derived here from the object whose
	// innerHTML is assigned. This overwrites the receiver field.
	if (completionNodeParent instanceof Assignment) {
	    /*
	     * element.innerHTML = ""
	     */
	    Expression leftOperand = ((Assignment) completionNodeParent)
		    .getLeftHandSide();

	    if (leftOperand instanceof FieldAccess) {
		SimpleName simpleName = ((FieldAccess) leftOperand).getName();
		if (simpleName != null) {
		    String identifier = simpleName.getIdentifier();
		    if (identifier != null) {
			if (identifier.equals("innerHTML")) {

			    Expression leftOperandExpression = ((FieldAccess) leftOperand)
				    .getExpression();
			    if (leftOperandExpression != null
				    && leftOperandExpression instanceof SimpleName) {
				// el.innerHTML = "..." gives receiver el of type 0; $("#box").innerHTML = "..."
				// gives the call as type 1.
				receiver = new ReceiverNode(
					0,
					((SimpleName) leftOperandExpression)
						.getIdentifier(),
					leftOperandExpression);
			    } else if (leftOperandExpression != null
				    && leftOperandExpression instanceof FunctionInvocation) {
				receiver = new ReceiverNode(
					1,
					leftOperandExpression.toString(),
					leftOperandExpression);
			    }
			    makeHTMLProposal(proposals, foundHtmls,
				    htmlCompletionProposalComputer,
				    escapedValue, escapedValueFirstCharacter,
				    offset);
			}
		    }
		}
	    }

	} else if (completionNodeParent instanceof FunctionInvocation) {
	    /*
	     * array.after(""), array.append(""), array.before(""),
	     * array.prepend()
	     */

	    makeHTMLProposal(proposals, foundHtmls,
		    htmlCompletionProposalComputer, escapedValue,
		    escapedValueFirstCharacter, offset);
	}
	return proposals;
    }

    /**
     * Builds markup proposals against the first linked HTML file only. The element named by the
     * receiver is handed to getHTMLProposals as context; when the receiver is missing or does not
     * resolve, the page's first html element is used instead.
     */
    private void makeHTMLProposal(List<ICompletionProposal> proposals,
	    List<IFile> foundHtmls,
	    HTMLCompletionProposalComputer htmlCompletionProposalComputer,
	    String escapedValue, String escapedValueFirstCharacter,
	    int offset) {

	IStructuredModel model = null;
	try {
	    // Only the first linked file is consulted, even when several pages are linked.
	    IFile file = foundHtmls.get(0);
	    model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model != null) {
		// The cast expects the HTML model to be a DOMStyleModelImpl, whose document supplies the
		// DOM lookups below.
		IDOMDocument document = ((DOMStyleModelImpl) model)
			.getDocument();

		ElementStyleImpl foundNode = receiver != null ? findNodeFromReceiverNode(
			receiver, document) : null;

		// Fallback context: the first element named html in the page.
		if (foundNode == null) {
		    NodeList elementsByTagName = document
			    .getElementsByTagName("html"); //$NON-NLS-1$
		    if (elementsByTagName != null
			    && elementsByTagName.getLength() > 0) {
			foundNode = (ElementStyleImpl) elementsByTagName
				.item(0);
		    }
		}

		if (foundNode != null) {
		    proposals = htmlCompletionProposalComputer
			    .getHTMLProposals(proposals, foundNode, model,
				    escapedValue, escapedValueFirstCharacter,
				    offset);

		}
	    }

	} catch (IOException e) {
	    logger.error(e.getMessage(), e);
	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	} finally {
	    // getModelForEdit adds a reference that must be released. Doing it in finally releases it
	    // after success and after logged failures alike.
	    if (model != null) {
		model.releaseFromEdit();
	    }
	}

    }

    /**
     * Proposes the value of every name attribute in every linked page, labelled with file name,
     * line and tag. With nothing typed, all values are offered at the caret; otherwise only values
     * starting with the typed text are offered, compared case-sensitively.
     */
    private List<ICompletionProposal> getNameProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	for (int i = 0; i < foundHtmls.size(); i++) {
	    IStructuredModel model = null;
	    try {

		IFile file = foundHtmls.get(i);
		model = StructuredModelManager
			.getModelManager().getModelForEdit(file);

		if (model != null) {
		    IDOMDocument document = ((DOMStyleModelImpl) model)
			    .getDocument();
		    // Collects the elements carrying a name attribute; elements that share a value produce
		    // one proposal each.
		    List<ElementStyleImpl> elementsHaveNameAttribute = JavaScriptEditorUtil
			    .getElementsHaveGivenNameAttribute(document, "name");
		    if (elementsHaveNameAttribute.size() > 0) {
			for (ElementStyleImpl element : elementsHaveNameAttribute) {
			    ICompletionProposal proposal = null;
			    String tagName = element.getNodeName();
			    String nameValue = element.getAttribute("name");
			    String replaceString = nameValue;
			    // The replacement starts at the caret, and moves back by the typed length when
			    // text is typed, while the replacement length stays the full value length. Typing
			    // "us" at offset 120 with name "username" gives start 118 and length 8.
			    int replaceOffset = offset;
			    int replaceLength = nameValue.length();

			    // Line of the element in its HTML file, shown in the label only.
			    int lineOfOffset = JavaScriptEditorUtil
				    .getLineNumberOfElement(element);
			    if (escapedValue == null
				    || escapedValue.trim().equals("")) {
				// Relevance 99 is used for every proposal built in this class.
				proposal = new JavaCompletionProposal(
					replaceString, replaceOffset,
					replaceLength,
					JavaScriptEditorUtil
						.createImageDescriptor(
							"xml",
							"icons/full/tobj16/attribute_obj.png"),
					replaceString + " (" + file.getName()
						+ " : " + lineOfOffset
						+ " - " + tagName + ")",
					99);

				proposals.add(proposal);
			    } else {
				// startsWith is case-sensitive here, unlike the tag and attribute builders, which
				// lowercase the typed text.
				if (replaceString.startsWith(escapedValue)) {
				    proposal = new JavaCompletionProposal(
					    replaceString, replaceOffset
						    - escapedValue.length(),
					    replaceLength,
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "xml",
							    "icons/full/tobj16/attribute_obj.png"),
					    replaceString + " (" + file.getName()
						    + " : " + lineOfOffset
						    + " - " + tagName + ")",
					    99);
				    proposals.add(proposal);
				}
			    }
			}

		    }
		}
	    } catch (IOException e) {
		logger.error(e.getMessage(), e);
	    } catch (CoreException e) {
		logger.error(e.getMessage(), e);
	    } finally {
		if (model != null) {
		    model.releaseFromEdit();
		}
	    }
	}
	return proposals;
    }

    /**
     * Returns the message the framework can show when no proposals are produced. It is null unless
     * setErrorMessage was called since the last reset.
     */
    @Override
    public String getErrorMessage() {
	return fErrorMessage;
    }

    /**
     * Lets other code set the message returned by getErrorMessage; it is cleared again on the next
     * request.
     */
    public void setErrorMessage(String fErrorMessage) {
	this.fErrorMessage = fErrorMessage;
    }

    /**
     * Splits selector completion by the first typed character. "#ma" asks only for ids and ".nav"
     * only for classes. Anything else, such as "di" or an empty string, asks for ids, classes and
     * tags, all appended to the same list.
     */
    private List<ICompletionProposal> getQuerySelectorProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	if (escapedValue != null && escapedValue.startsWith("#")) {
	    proposals = getIdProposals(proposals, foundHtmls, offset,
		    completionNode, properCompletionType);
	} else if (escapedValue != null && escapedValue.startsWith(".")) {
	    proposals = getClassProposals(proposals, foundHtmls, offset,
		    completionNode, properCompletionType);
	} else {
	    proposals = getIdProposals(proposals, foundHtmls, offset,
		    completionNode, properCompletionType);
	    proposals = getClassProposals(proposals, foundHtmls, offset,
		    completionNode, properCompletionType);
	    proposals = getTagProposals(proposals, foundHtmls, offset,
		    completionNode, properCompletionType);
	}
	return proposals;
    }

    /**
     * Proposes id values from every linked page. For QUERY_SELECTOR the proposal text carries a
     * leading '#'. The replacement start moves back over the typed text and any typed '#', so the
     * '#' appears once.
     */
    private List<ICompletionProposal> getIdProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {

	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();
	boolean isIdSelectorPrefix = false;
	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);

	}

	if (escapedValue != null && escapedValue.startsWith("#")) {
	    // Strips a typed '#' so the remaining text is the id prefix; isIdSelectorPrefix remembers
	    // it for the offset arithmetic.
	    escapedValue = escapedValue.substring(1);
	    isIdSelectorPrefix = true;
	}

	for (int i = 0; i < foundHtmls.size(); i++) {
	    IStructuredModel model = null;
	    try {
		IFile file = foundHtmls.get(i);
		model = StructuredModelManager
			.getModelManager().getModelForEdit(file);

		if (model != null) {
		    IDOMDocument document = ((DOMStyleModelImpl) model)
			    .getDocument();

		    List<ElementStyleImpl> elementsHaveIdAttribute = JavaScriptEditorUtil
			    .getElementsHaveGivenNameAttribute(document, "id");

		    if (elementsHaveIdAttribute.size() > 0) {
			for (ElementStyleImpl element : elementsHaveIdAttribute) {
			    ICompletionProposal proposal = null;
			    String tagName = element.getNodeName();
			    String idValue = element.getAttribute("id");
			    String replaceString = idValue;
			    
			    int replaceOffset = offset;
			    int replaceLength = idValue.length();

			    if (properCompletionType == AdvanceStringLiteralCompletionType.QUERY_SELECTOR) {
				// Selector form: id main becomes #main, with replacement length 5.
				replaceString = '#' + idValue;
				replaceLength = idValue.length() + 1;
			    }

			    int lineOfOffset = JavaScriptEditorUtil
				    .getLineNumberOfElement(element);

			    String compareEscapedValue = escapedValue;

			    if (escapedValue == null
				    || escapedValue.trim().equals("")) {
				// With only "#" typed, the start moves back one so the proposal replaces the typed
				// '#'; querySelector("#|") at offset 50 starts at 49.
				if (isIdSelectorPrefix) {
				    replaceOffset--;
				}
				proposal = new StringLiteralCompletionProposal(
					replaceString,
					replaceOffset,
					replaceLength,
					JavaScriptEditorUtil
						.createImageDescriptor(
							"css",
							"icons/full/tobj16/id_selector.png"),
					idValue + " (" + file.getName() + " : "
						+ lineOfOffset + " - " + tagName
						+ ")", 99);

				proposals.add(proposal);
			    } else {

				/*
				 * $(".abc@") $("#abc@") .querySelector(".abc")
				 * .querySelector("#abc")
				 */

				if (properCompletionType == AdvanceStringLiteralCompletionType.QUERY_SELECTOR) {
				    // The comparison text gains a '#' so that it lines up with the '#'-prefixed
				    // replaceString, whether or not the user typed the '#'.
				    compareEscapedValue = '#'
					    + compareEscapedValue;

				    // querySelector("#ma|") at offset 50 gives escapedValue "ma", start 50 - 2 - 1
				    // = 47 on the '#', and #main matches #ma. For querySelector("ma|") the start
				    // is 48, and #main still matches #ma.
				    if (isIdSelectorPrefix) {
					replaceOffset = replaceOffset
						- escapedValue.length() - 1;
				    } else {
					replaceOffset = replaceOffset
						- escapedValue.length();
				    }
				} else {
				    // getElementById("ma|") at offset 50 starts at 48 and proposes main.
				    replaceOffset = replaceOffset
					    - escapedValue.length();
				}
				// Case-sensitive prefix test against the id, with '#' included for selectors.
				if (replaceString.startsWith(compareEscapedValue)) {
				    proposal = new StringLiteralCompletionProposal(
					    replaceString,
					    replaceOffset,
					    replaceLength,
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "css",
							    "icons/full/tobj16/id_selector.png"),
					    idValue + " (" + file.getName()
						    + " : " + lineOfOffset
						    + " - " + tagName + ")",
					    99);
				    proposals.add(proposal);
				}
			    }
			}

		    }
		}
	    } catch (IOException e) {
		logger.error(e.getMessage(), e);
	    } catch (CoreException e) {
		logger.error(e.getMessage(), e);
	    } finally {
		if (model != null) {
		    model.releaseFromEdit();
		}
	    }
	}
	return proposals;
    }

    /**
     * Same scheme as getIdProposals, using class attributes and '.'. The whole attribute value is
     * one proposal, so class="btn primary" is offered as .btn primary in selectors.
     */
    private List<ICompletionProposal> getClassProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {

	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();
	boolean isClassSelectorPrefix = false;

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	if (escapedValue != null && escapedValue.startsWith(".")) {
	    // A typed '.' is removed and remembered so the offset can step back over it.
	    escapedValue = escapedValue.substring(1);
	    isClassSelectorPrefix = true;
	}

	for (int i = 0; i < foundHtmls.size(); i++) {
	    IStructuredModel model = null;
	    try {
		IFile file = foundHtmls.get(i);
		model = StructuredModelManager
			.getModelManager().getModelForEdit(file);

		if (model != null) {
		    IDOMDocument document = ((DOMStyleModelImpl) model)
			    .getDocument();

		    List<ElementStyleImpl> elementsHaveClassAttribute = JavaScriptEditorUtil
			    .getElementsHaveGivenNameAttribute(document, "class");

		    if (elementsHaveClassAttribute.size() > 0) {
			for (ElementStyleImpl element : elementsHaveClassAttribute) {
			    ICompletionProposal proposal = null;
			    String tagName = element.getNodeName();
			    String classValue = element.getAttribute("class");
			    String replaceString = classValue;
			    int replaceOffset = offset;
			    int replaceLength = classValue.length();

			    if (properCompletionType == AdvanceStringLiteralCompletionType.QUERY_SELECTOR) {
				replaceString = '.' + classValue;
				replaceLength = classValue.length() + 1;
			    }

			    int lineOfOffset = JavaScriptEditorUtil
				    .getLineNumberOfElement(element);
			    String compareEscapedValue = escapedValue;
			    if (escapedValue == null
				    || escapedValue.trim().equals("")) {
				if (isClassSelectorPrefix) {
				    // With only "." typed, the start moves back one so the proposal replaces the
				    // typed dot.
				    replaceOffset--;
				}
				proposal = new StringLiteralCompletionProposal(
					replaceString,
					replaceOffset,
					replaceLength,
					JavaScriptEditorUtil
						.createImageDescriptor(
							"css",
							"icons/full/tobj16/class_selector.png"),
					classValue + " (" + file.getName()
						+ " : " + lineOfOffset + " - "
						+ tagName + ")",
					99);

				proposals.add(proposal);
			    } else {
				/*
				 * $(".abc@") $("#abc@") .querySelector(".abc")
				 * .querySelector("#abc")
				 */
				if (properCompletionType == AdvanceStringLiteralCompletionType.QUERY_SELECTOR) {
				    compareEscapedValue = '.'
					    + compareEscapedValue;

				    // querySelector(".na|") at offset 30 starts at 30 - 2 - 1 = 27, the position
				    // of the dot.
				    if (isClassSelectorPrefix) {
					replaceOffset = replaceOffset
						- escapedValue.length() - 1;
				    } else {
					replaceOffset = replaceOffset
						- escapedValue.length();
				    }

				} else {
				    replaceOffset = replaceOffset
					    - escapedValue.length();
				}

				if (replaceString.startsWith(compareEscapedValue)) {
				    proposal = new StringLiteralCompletionProposal(
					    replaceString,
					    replaceOffset,
					    replaceLength,
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "css",
							    "icons/full/tobj16/class_selector.png"),
					    classValue + " (" + file.getName()
						    + " : " + lineOfOffset
						    + " - " + tagName + ")",
					    99);
				    proposals.add(proposal);
				}
			    }
			}

		    }
		}
	    } catch (IOException e) {
		logger.error(e.getMessage(), e);
	    } catch (CoreException e) {
		logger.error(e.getMessage(), e);
	    } finally {
		if (model != null) {
		    model.releaseFromEdit();
		}
	    }
	}
	return proposals;
    }

    /**
     * Lists the element declarations that the content model reports as available content of the
     * first page's html element. It proposes their lowercased names, filtered by the typed prefix.
     */
    private List<ICompletionProposal> getHtmlProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	try {
	    IFile file = foundHtmls.get(0);
	    IStructuredModel model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model != null) {
		IDOMDocument document = ((DOMStyleModelImpl) model)
			.getDocument();
		NodeList elementsByTagName = document.getElementsByTagName("html"); //$NON-NLS-1$
		if (elementsByTagName != null
			&& elementsByTagName.getLength() > 0) {
		    ElementStyleImpl htmlNode = (ElementStyleImpl) elementsByTagName
			    .item(0);

		    ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);
		    if (modelQuery != null) {
			CMElementDeclaration cmElementDeclaration = modelQuery
				.getCMElementDeclaration(htmlNode);
			List availableContent = modelQuery.getAvailableContent(
				htmlNode, cmElementDeclaration,
				255);
			if (availableContent != null) {
			    String escapedValue = ((StringLiteral) completionNode)
				    .getEscapedValue();

			    if (escapedValue != null
				    && (escapedValue.startsWith("'") || escapedValue
					    .startsWith("\""))) {
				escapedValue = escapedValue.substring(1,
					escapedValue.length() - 1);
			    }

			    ICompletionProposal proposal = null;

			    for (int i = 0; i < availableContent.size(); i++) {
				Object object = availableContent.get(i);
				// Entries that are not element declarations are skipped.
				if (object instanceof CMElementDeclaration) {

				    CMElementDeclaration element = (CMElementDeclaration) object;
				    String nodeName = element.getNodeName();
				    nodeName = nodeName.toLowerCase();

				    if (escapedValue == null
					    || escapedValue.trim().equals("")) {

					proposal = new JavaCompletionProposal(
						nodeName,
						offset,
						nodeName.length(),
						JavaScriptEditorUtil
							.createImageDescriptor(
								"html",
								"icons/full/tobj16/tag.png"),
						nodeName,
						99);

					proposals.add(proposal);
				    } else {

					// Lowercasing the typed text makes it comparable with the lowercased names, so
					// "DI" and "di" both find div.
					escapedValue = escapedValue
						.toLowerCase();

					if (nodeName.startsWith(escapedValue)) {
					    proposal = new JavaCompletionProposal(
						    nodeName,
						    offset
							    - escapedValue
								    .length(),
						    nodeName.length(),
						    JavaScriptEditorUtil
							    .createImageDescriptor(
								    "html",
								    "icons/full/tobj16/tag.png"),
						    nodeName,
						    99);
					    proposals.add(proposal);
					}
				    }
				}
			    }

			    // Returns from inside the loop's block. The final return is reached only when the
			    // model, html element, model query or content list is missing, or an exception was
			    // logged.
			    return proposals;

			}
		    }

		}
	    }
	} catch (IOException e) {
	    logger.error(e.getMessage(), e);
	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	}
	return proposals;
    }

    /**
     * Proposes the tag name of every element in every linked page, one proposal per element. A
     * page with three div elements yields three div entries, told apart by line.
     */
    private List<ICompletionProposal> getTagProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {

	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	for (int i = 0; i < foundHtmls.size(); i++) {
	    IStructuredModel model = null;
	    try {
		IFile file = foundHtmls.get(i);
		model = StructuredModelManager
			.getModelManager().getModelForEdit(file);

		if (model != null) {
		    IDOMDocument document = ((DOMStyleModelImpl) model)
			    .getDocument();

		    List<ElementStyleImpl> elements = JavaScriptEditorUtil
			    .getElements(document);

		    ICompletionProposal proposal = null;
		    for (int j = 0; j < elements.size(); j++) {
			ElementStyleImpl node = elements.get(j);
			// The name is compared as the DOM reports it, against typed text that is lowercased
			// below.
			String nodeName = node.getNodeName();
			int lineOfOffset = JavaScriptEditorUtil
				.getLineNumberOfElement(node);
			if (escapedValue == null
				|| escapedValue.trim().equals("")) {
			    proposal = new JavaCompletionProposal(
				    nodeName,
				    offset,
				    nodeName.length(),
				    JavaScriptEditorUtil.createImageDescriptor(
					    "html",
					    "icons/full/tobj16/tag.png"),
				    nodeName + " (" + file.getName() + " : "
					    + lineOfOffset + ")",
				    99);

			    proposals.add(proposal);
			} else {
			    // Lowercased in place, so later iterations compare against the already lowercased
			    // text.
			    escapedValue = escapedValue.toLowerCase();

			    if (nodeName.startsWith(escapedValue)) {
				proposal = new JavaCompletionProposal(
					nodeName,
					offset - escapedValue.length(),
					nodeName.length(),
					JavaScriptEditorUtil
						.createImageDescriptor("html",
							"icons/full/tobj16/tag.png"),
					nodeName + " (" + file.getName() + " : "
						+ lineOfOffset + ")",
					99);
				proposals.add(proposal);
			    }
			}

		    }

		}
	    } catch (IOException e) {
		logger.error(e.getMessage(), e);
	    } catch (CoreException e) {
		logger.error(e.getMessage(), e);
	    } finally {
		if (model != null) {
		    model.releaseFromEdit();
		}
	    }
	}
	return proposals;
    }

    /**
     * Serves createElement in the same way as getHtmlProposals: names of element declarations
     * available as content of the first page's html element, with the model released in finally.
     */
    private List<ICompletionProposal> getAllTagProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	IStructuredModel model = null;
	try {
	    String escapedValue = ((StringLiteral) completionNode)
		    .getEscapedValue();

	    if (escapedValue != null
		    && (escapedValue.startsWith("'") || escapedValue
			    .startsWith("\""))) {
		escapedValue = escapedValue.substring(1,
			escapedValue.length() - 1);
	    }

	    // Only the first linked page is read.
	    IFile file = foundHtmls.get(0);
	    model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model != null) {
		IDOMDocument document = ((DOMStyleModelImpl) model)
			.getDocument();
		NodeList elementsByTagName = document.getElementsByTagName("html"); //$NON-NLS-1$
		if (elementsByTagName != null
			&& elementsByTagName.getLength() > 0) {
		    ElementStyleImpl htmlNode = (ElementStyleImpl) elementsByTagName
			    .item(0);

		    ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);
		    if (modelQuery != null) {
			CMElementDeclaration cmElementDeclaration = modelQuery
				.getCMElementDeclaration(htmlNode);
			List availableContent = modelQuery.getAvailableContent(
				htmlNode, cmElementDeclaration,
				255);
			if (availableContent != null) {
			    ICompletionProposal proposal = null;

			    for (int i = 0; i < availableContent.size(); i++) {
				Object object = availableContent.get(i);
				if (object instanceof CMElementDeclaration) {

				    CMElementDeclaration element = (CMElementDeclaration) object;
				    String nodeName = element.getNodeName();
				    nodeName = nodeName.toLowerCase();

				    if (escapedValue == null
					    || escapedValue.trim().equals("")) {

					proposal = new JavaCompletionProposal(
						nodeName,
						offset,
						nodeName.length(),
						JavaScriptEditorUtil
							.createImageDescriptor(
								"html",
								"icons/full/tobj16/tag.png"),
						nodeName,
						99);

					proposals.add(proposal);
				    } else {

					escapedValue = escapedValue
						.toLowerCase();

					if (nodeName.startsWith(escapedValue)) {
					    proposal = new JavaCompletionProposal(
						    nodeName,
						    offset
							    - escapedValue
								    .length(),
						    nodeName.length(),
						    JavaScriptEditorUtil
							    .createImageDescriptor(
								    "html",
								    "icons/full/tobj16/tag.png"),
						    nodeName,
						    99);
					    proposals.add(proposal);
					}
				    }
				}
			    }

			    return proposals;

			}
		    }

		}
	    }
	} catch (IOException e) {
	    logger.error(e.getMessage(), e);
	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	} finally {
	    if (model != null) {
		model.releaseFromEdit();
	    }
	}
	return proposals;
    }

    /**
     * Proposes event names derived from the attributes declared for the html element of the first
     * linked page. Each attribute starting with "on" loses that prefix, so onclick is offered as
     * click.
     */
    private List<ICompletionProposal> getEventTypeProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {
	IStructuredModel model = null;
	try {
	    IFile file = foundHtmls.get(0);
	    model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model != null) {
		IDOMDocument document = ((DOMStyleModelImpl) model)
			.getDocument();
		NodeList elementsByTagName = document.getElementsByTagName("html"); //$NON-NLS-1$
		if (elementsByTagName != null
			&& elementsByTagName.getLength() > 0) {
		    ElementStyleImpl htmlNode = (ElementStyleImpl) elementsByTagName
			    .item(0);

		    ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);
		    if (modelQuery != null) {
			CMElementDeclaration cmElementDeclaration = modelQuery
				.getCMElementDeclaration(htmlNode);
			// Event names come from the html element's declaration alone, whatever element
			// addEventListener is called on.
			CMNamedNodeMap attributes = cmElementDeclaration
				.getAttributes();
			if (attributes != null) {
			    String escapedValue = ((StringLiteral) completionNode)
				    .getEscapedValue();

			    if (escapedValue != null
				    && (escapedValue.startsWith("'") || escapedValue
					    .startsWith("\""))) {
				escapedValue = escapedValue.substring(1,
					escapedValue.length() - 1);
				// Lowercasing happens here only for quoted values; the branch below lowercases
				// again before comparing.
				escapedValue = escapedValue.toLowerCase();
			    }

			    ICompletionProposal proposal = null;
			    for (int i = 0; i < attributes.getLength(); i++) {
				CMNode attribute = attributes.item(i);
				String attributeName = attribute.getNodeName();
				if (attributeName == null
					|| attributeName.trim().equals("")) {
				    continue;
				}
				attributeName = attributeName.toLowerCase();

				if (!attributeName.startsWith("on")) {
				    continue;
				}

				// "onclick".substring(2) gives "click".
				attributeName = attributeName.substring(2,
					attributeName.length());

				if (escapedValue == null
					|| escapedValue.trim().equals("")) {
				    proposal = new JavaCompletionProposal(
					    attributeName,
					    offset,
					    attributeName.length(),
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "xml",
							    "icons/full/tobj16/attribute_obj.png"),
					    attributeName,
					    99);

				    proposals.add(proposal);
				} else {
				    escapedValue = escapedValue.toLowerCase();

				    if (attributeName
					    .startsWith(escapedValue)) {
					// Typing "cl" at offset 40 starts the replacement at 38, with length 5 for
					// click.
					proposal = new JavaCompletionProposal(
						attributeName,
						offset - escapedValue.length(),
						attributeName.length(),
						JavaScriptEditorUtil
							.createImageDescriptor(
								"xml",
								"icons/full/tobj16/attribute_obj.png"),
						attributeName,
						99);
					proposals.add(proposal);
				    }
				}

			    }

			    return proposals;
			}
		    }

		}
	    }
	} catch (IOException e) {
	    logger.error(e.getMessage(), e);
	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	} finally {
	    if (model != null) {
		model.releaseFromEdit();
	    }
	}
	return proposals;
    }

    /**
     * Serves createAttribute: every attribute declared for the first linked page's html element,
     * lowercased and filtered by the typed prefix.
     */
    private List<ICompletionProposal> getCreateAttributeProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {

	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	IStructuredModel model = null;
	try {
	    IFile file = foundHtmls.get(0);
	    model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model != null) {
		IDOMDocument document = ((DOMStyleModelImpl) model)
			.getDocument();
		NodeList elementsByTagName = document.getElementsByTagName("html"); //$NON-NLS-1$
		if (elementsByTagName != null
			&& elementsByTagName.getLength() > 0) {
		    ElementStyleImpl htmlNode = (ElementStyleImpl) elementsByTagName
			    .item(0);

		    ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);

		    if (modelQuery != null) {
			CMElementDeclaration cmElementDeclaration = modelQuery
				.getCMElementDeclaration(htmlNode);
			CMNamedNodeMap attributes = cmElementDeclaration
				.getAttributes();
			if (attributes != null) {
			    ICompletionProposal proposal = null;
			    for (int i = 0; i < attributes.getLength(); i++) {
				CMNode attribute = attributes.item(i);
				String attributeName = attribute.getNodeName();
				if (attributeName == null
					|| attributeName.trim().equals("")) {
				    continue;
				}
				attributeName = attributeName.toLowerCase();

				if (escapedValue == null
					|| escapedValue.trim().equals("")) {
				    proposal = new JavaCompletionProposal(
					    attributeName,
					    offset,
					    attributeName.length(),
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "xml",
							    "icons/full/tobj16/attribute_obj.png"),
					    attributeName,
					    99);

				    proposals.add(proposal);
				} else {
				    escapedValue = escapedValue.toLowerCase();

				    if (attributeName
					    .startsWith(escapedValue)) {
					proposal = new JavaCompletionProposal(
						attributeName,
						offset - escapedValue.length(),
						attributeName.length(),
						JavaScriptEditorUtil
							.createImageDescriptor(
								"xml",
								"icons/full/tobj16/attribute_obj.png"),
						attributeName,
						99);
					proposals.add(proposal);
				    }
				}

			    }

			    return proposals;

			}
		    }

		}
	    }
	} catch (IOException e) {
	    logger.error(e.getMessage(), e);
	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	} finally {
	    if (model != null) {
		model.releaseFromEdit();
	    }
	}

	return proposals;
    }

    /**
     * Serves setAttribute and similar calls. It resolves the receiver to an element in the first
     * linked page and proposes the attributes its content-model declaration lists. Without a
     * receiver or a matching element, the list comes back unchanged.
     */
    private List<ICompletionProposal> getAttributeProposals(
	    List<ICompletionProposal> proposals, List<IFile> foundHtmls,
	    int offset, ASTNode completionNode,
	    AdvanceStringLiteralCompletionType properCompletionType) {

	String escapedValue = ((StringLiteral) completionNode).getEscapedValue();

	if (escapedValue != null
		&& (escapedValue.startsWith("'") || escapedValue
			.startsWith("\""))) {
	    escapedValue = escapedValue.substring(1,
		    escapedValue.length() - 1);
	}

	IStructuredModel model = null;
	try {
	    IFile file = foundHtmls.get(0);
	    model = StructuredModelManager.getModelManager()
		    .getModelForEdit(file);

	    if (model == null) {
		return proposals;
	    }

	    IDOMDocument document = ((DOMStyleModelImpl) model).getDocument();

	    // receiver is null when the call's target is neither a simple name nor a call, or when the
	    // literal reached the call through an infix expression.
	    if (receiver == null) {
		return proposals;
	    }

	    // For $("#form").setAttribute("ac") the receiver $("#form") resolves to the element with
	    // id form, whose declared attributes are then offered.
	    ElementStyleImpl foundNode = findNodeFromReceiverNode(receiver,
		    document);

	    if (foundNode != null) {
		ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);
		if (modelQuery != null) {
		    CMElementDeclaration cmElementDeclaration = modelQuery
			    .getCMElementDeclaration(foundNode);
		    // A missing declaration yields no attributes rather than an exception.
		    CMNamedNodeMap attributes = cmElementDeclaration != null ? cmElementDeclaration
			    .getAttributes() : null;
		    if (attributes != null) {
			ICompletionProposal proposal = null;
			for (int i = 0; i < attributes.getLength(); i++) {
			    CMNode attribute = attributes.item(i);
			    String attributeName = attribute.getNodeName();
			    if (attributeName == null
				    || attributeName.trim().equals("")) {
				continue;
			    }
			    attributeName = attributeName.toLowerCase();
			    if (escapedValue == null
				    || escapedValue.trim().equals("")) {
				proposal = new JavaCompletionProposal(
					attributeName,
					offset,
					attributeName.length(),
					JavaScriptEditorUtil
						.createImageDescriptor(
							"xml",
							"icons/full/tobj16/attribute_obj.png"),
					attributeName,
					99);

				proposals.add(proposal);
			    } else {
				escapedValue = escapedValue.toLowerCase();

				if (attributeName.startsWith(escapedValue)) {
				    proposal = new JavaCompletionProposal(
					    attributeName,
					    offset - escapedValue.length(),
					    attributeName.length(),
					    JavaScriptEditorUtil
						    .createImageDescriptor(
							    "xml",
							    "icons/full/tobj16/attribute_obj.png"),
					    attributeName,
					    99);
				    proposals.add(proposal);
				}
			    }

			}

			return proposals;

		    }
		}
	    } else {
		return proposals;
	    }
	} catch (IOException e) {
	    logger.error(e.getMessage(), e);

	} catch (CoreException e) {
	    logger.error(e.getMessage(), e);
	} finally {
	    if (model != null) {
		model.releaseFromEdit();
	    }
	}

	return proposals;
    }

    /**
     * Maps a receiver to one element of the page by reading a selector or id string out of source
     * text. For type 0 it resolves the identifier's binding, prints its declaring node and takes
     * the text between the first and last quote; for type 1 it uses the printed call. '$' with '#'
     * or '.' selects by id or class, '$' alone by the first element with that tag name, and
     * anything else by id. With no quote present, the text between the parentheses is treated as a
     * variable whose string initializer supplies the value.
     */
    public ElementStyleImpl findNodeFromReceiverNode(ReceiverNode receiver,
	    IDOMDocument document) {

	if (receiver.type == 0) {
	    /*
	     * finds variable declaration
	     */
	    IBinding resolveBinding = ((Name) receiver.receiverNode)
		    .resolveBinding();
	    // Only variable bindings are followed; other bindings end in null.
	    if (resolveBinding instanceof IVariableBinding) {
		// Looks up the declaration in this script's AST; a declaration that is not found gives
		// null.
		ASTNode foundDeclaringNode = ((JavaScriptUnit) rootASTNode)
			.findDeclaringNode(resolveBinding.getKey());
		if (foundDeclaringNode == null) {
		    return null;
		}
		// For var menu = $("#menu") the printed declaration contains $("#menu"), so the value
		// becomes #menu and the id menu is looked up.
		String foundNodeString = foundDeclaringNode.toString();
		// Double quotes are tried first, and single quotes only when no double quote appears. The
		// text between the first and last quote is taken, so several quoted strings are joined
		// together with whatever lies between them.
		int startPosition = foundNodeString.indexOf("\"");
		int lastPosition = -1;
		if (startPosition == -1) {
		    startPosition = foundNodeString.indexOf("'");
		    lastPosition = foundNodeString.lastIndexOf("'");
		} else {
		    lastPosition = foundNodeString.lastIndexOf("\"");
		}

		if (startPosition != -1) {// exists
		    String value = foundNodeString.substring(
			    startPosition + 1, lastPosition);
		    if (value == null) {
			return null;
		    }
		    // Here '$' may appear anywhere in the declaration, unlike the type 1 branch, which
		    // requires it at the start.
		    if (foundNodeString.contains("$") && value.startsWith("#")) {
			value = value.substring(1);
			return JavaScriptEditorUtil
				.getElemenGivenAttributeNameAndValue(document,
					"id", value);

		    } else if (foundNodeString.contains("$")
			    && value.startsWith(".")) {
			value = value.substring(1);
			return JavaScriptEditorUtil
				.getElemenGivenAttributeNameAndValue(document,
					"class", value);
		    } else if (foundNodeString.contains("$")) {
			NodeList elementsByTagName = document
				.getElementsByTagName(value);
			if (elementsByTagName != null
				&& elementsByTagName.getLength() > 0) {
			    return (ElementStyleImpl) elementsByTagName.item(0);
			}
			return null;

		    } else {
			// Without '$' the value is treated as an id, as in a declaration such as
			// document.getElementById("box").
			return JavaScriptEditorUtil
				.getElemenGivenAttributeNameAndValue(document,
					"id", value);
		    }
		} else {
		    // resolves a variable passed as the call argument
		    startPosition = foundNodeString.indexOf("(");
		    // For var el = $(sel) the text between the first '(' and the last ')' gives the
		    // variable name sel.
		    lastPosition = foundNodeString.lastIndexOf(")");
		    if (startPosition != -1) {
			final String variableName = foundNodeString.substring(
				startPosition + 1, lastPosition).trim();
			// Scans each variable declaration fragment whose printed text starts with the name and
			// whose initializer is a string literal. The visitor does not stop early, so the last
			// such fragment wins, and a longer name such as selector also matches sel.
			rootASTNode.accept(new ASTVisitor() {
			    public void preVisit(ASTNode node) {
				if (node instanceof VariableDeclarationFragment) {
				    String nodeText = node.toString().trim();
				    if (nodeText != null
					    && nodeText.startsWith(variableName)) {
					Expression initializer = ((VariableDeclarationFragment) node)
						.getInitializer();
					if (initializer instanceof StringLiteral) {
					    String escapedValue = ((StringLiteral) initializer)
						    .getEscapedValue();

					    if (escapedValue != null
						    && (escapedValue
							    .startsWith("\"") || escapedValue
							    .startsWith("'"))) {
						astNodeFoundString = escapedValue
							.substring(
								1,
								escapedValue
									.length() - 1);
					    }
					}

				    }
				}
			    }
			});

			// Null here means no string initializer was found, and the method falls through to
			// return null.
			if (astNodeFoundString != null) {
			    if (astNodeFoundString == null) {
				return null;
			    }
			    if (foundNodeString.contains("$")
				    && astNodeFoundString.startsWith("#")) {
				astNodeFoundString = astNodeFoundString
					.substring(1);
				return JavaScriptEditorUtil
					.getElemenGivenAttributeNameAndValue(
						document, "id",
						astNodeFoundString);

			    } else if (foundNodeString.contains("$")
				    && astNodeFoundString.startsWith(".")) {
				astNodeFoundString = astNodeFoundString
					.substring(1);
				return JavaScriptEditorUtil
					.getElemenGivenAttributeNameAndValue(
						document, "class",
						astNodeFoundString);
			    } else if (foundNodeString.contains("$")) {
				NodeList elementsByTagName = document
					.getElementsByTagName(astNodeFoundString);
				if (elementsByTagName != null
					&& elementsByTagName.getLength() > 0) {
				    return (ElementStyleImpl) elementsByTagName
					    .item(0);
				}
				return null;

			    } else {
				return JavaScriptEditorUtil
					.getElemenGivenAttributeNameAndValue(
						document, "id",
						astNodeFoundString);
			    }
			}

		    }
		}

	    }
	} else {
	    // Type 1 receivers are calls printed as text, such as $("#nav").
	    String receiverString = receiver.receiverString;
	    int startPosition = receiverString.indexOf("\"");
	    int lastPosition = -1;
	    if (startPosition == -1) {
		startPosition = receiverString.indexOf("'");
		lastPosition = receiverString.lastIndexOf("'");
	    } else {
		lastPosition = receiverString.lastIndexOf("\"");
	    }

	    if (startPosition != -1) {// exists
		String value = receiverString.substring(startPosition + 1,
			lastPosition);
		if (value == null) {
		    return null;
		}
		// '$' must start the call text here; calls that start otherwise use the value as an id.
		if (receiverString.startsWith("$") && value.startsWith("#")) {
		    value = value.substring(1);
		    return JavaScriptEditorUtil
			    .getElemenGivenAttributeNameAndValue(document,
				    "id", value);

		} else if (receiverString.startsWith("$")
			&& value.startsWith(".")) {
		    value = value.substring(1);
		    return JavaScriptEditorUtil
			    .getElemenGivenAttributeNameAndValue(document,
				    "class", value);
		} else if (receiverString.startsWith("$")) {
		    NodeList elementsByTagName = document
			    .getElementsByTagName(value);
		    if (elementsByTagName != null
			    && elementsByTagName.getLength() > 0) {
			return (ElementStyleImpl) elementsByTagName.item(0);
		    }
		    return null;

		} else {
		    return JavaScriptEditorUtil
			    .getElemenGivenAttributeNameAndValue(document,
				    "id", value);
		}
	    } else {
		// resolves a variable passed as the call argument
		startPosition = receiverString.indexOf("(");
		// For $(sel) the name sel is taken from between the parentheses and resolved through its
		// string initializer, as in the type 0 branch.
		lastPosition = receiverString.lastIndexOf(")");
		if (startPosition != -1) {
		    final String variableName = receiverString.substring(
			    startPosition + 1, lastPosition).trim();
		    rootASTNode.accept(new ASTVisitor() {
			public void preVisit(ASTNode node) {
			    if (node instanceof VariableDeclarationFragment) {
				String nodeText = node.toString().trim();
				if (nodeText != null
					&& nodeText.startsWith(variableName)) {
				    Expression initializer = ((VariableDeclarationFragment) node)
					    .getInitializer();
				    if (initializer instanceof StringLiteral) {
					String escapedValue = ((StringLiteral) initializer)
						.getEscapedValue();

					if (escapedValue != null
						&& (escapedValue
							.startsWith("\"") || escapedValue
							.startsWith("'"))) {
					    astNodeFoundString = escapedValue
						    .substring(
							    1,
							    escapedValue
								    .length() - 1);
					}
				    }

				}
			    }
			}
		    });

		    // Null here means no matching string initializer was found.
		    if (astNodeFoundString != null) {
			if (astNodeFoundString == null) {
			    return null;
			}
			if (receiverString.startsWith("$")
				&& astNodeFoundString.startsWith("#")) {
			    astNodeFoundString = astNodeFoundString
				    .substring(1);
			    return JavaScriptEditorUtil
				    .getElemenGivenAttributeNameAndValue(
					    document, "id",
					    astNodeFoundString);

			} else if (receiverString.startsWith("$")
				&& astNodeFoundString.startsWith(".")) {
			    astNodeFoundString = astNodeFoundString
				    .substring(1);
			    return JavaScriptEditorUtil
				    .getElemenGivenAttributeNameAndValue(
					    document, "class",
					    astNodeFoundString);
			} else if (receiverString.startsWith("$")) {
			    NodeList elementsByTagName = document
				    .getElementsByTagName(astNodeFoundString);
			    if (elementsByTagName != null
				    && elementsByTagName.getLength() > 0) {
				return (ElementStyleImpl) elementsByTagName
					.item(0);
			    }
			    return null;

			} else {
			    return JavaScriptEditorUtil
				    .getElemenGivenAttributeNameAndValue(
					    document, "id",
					    astNodeFoundString);
			}
		    }

		}
	    }

	}

	// Reached when the binding is not a variable, the declaration is not found, the text has
	// neither quotes nor parentheses, or no initializer was found.
	return null;
    }

}
