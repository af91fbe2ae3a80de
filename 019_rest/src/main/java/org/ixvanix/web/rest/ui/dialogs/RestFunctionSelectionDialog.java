/*
 * Modal dialog that lets the user pick one REST function and name how it is called. The user
 * selects a node in a tree of repository applications. When the node is a Method, the dialog shows
 * its full URL, its method name and a merged parameter table. It also narrows apiList to the
 * entries whose HTTP method matches that name. On OK, makeResult bundles the chosen RestAPIModel,
 * the event and call names, the event-name flag and a derived template key. The event-name field
 * gets content assist for the "on" attributes that the given DOM node's content model allows. That
 * proposal provider is kept in static fields, so every later dialog reuses it.
 */
package org.ixvanix.web.rest.ui.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;
import org.eclipse.wst.html.core.internal.contentmodel.HTMLPropertyDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMAttributeDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMElementDeclarationImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQuery;
import org.eclipse.wst.xml.core.internal.modelquery.ModelQueryUtil;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.ui.internal.contentassist.AbstractXMLModelQueryCompletionProposalComputer;
import org.eclipse.wst.xml.ui.internal.util.SharedXMLEditorPluginImageHelper;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.ui.dialogs.AbstractAddDialog;
import org.ixvanix.common.rest.ui.dialogs.RestParamLableProvider;
import org.ixvanix.common.rest.ui.views.RestViewerContentProvider;
import org.ixvanix.common.rest.ui.views.RestViewerLabelProvider;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.StringUtil;
import org.ixvanix.web.rest.RestWebUIMessages;
import org.ixvanix.web.rest.template.ITemplateConstants;
import org.ixvanix.web.rest.ui.model.RestAPIModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RestFunctionSelectionDialog extends AbstractAddDialog<RestFunctionSelectionDialog.FunctionSelectResult> {
	/**
	 * Tree path selected in initData; that selection drives the first fill of the API info and
	 * function tables.
	 */
	private TreePath path;
	/**
	 * Candidate functions; updateFunctionTable filters them by HTTP method on each tree selection.
	 */
	private List<RestAPIModel> apiList;
	private TreeViewer treeViewer;

	private TableViewer paramTableViewer;

	private TableViewer functionTableViewer;
	private Text textUrl;
	private Text textMethod;

	private Button checkEventNameEnabled;
	private Text textEventName;
	private Text textCallName;
	/**
	 * DOM node whose content model supplies the event-attribute proposals; when null, no content
	 * assist is installed.
	 */
	private Node node;
	private String defaultEventName;
	private String defaultCallName;
	/**
	 * Starts as the caller's choice and is flipped by the checkbox through
	 * changeEventNameEnabledStatus; makeResult copies its current value into the result.
	 */
	private boolean eventNameEnabled;
	/**
	 * Static, so it is shared by every dialog instance and set only on the first call to
	 * initializeContentProposal that finds an element declaration.
	 */
	private static TextContentAdapter textContentAdapter;
	/**
	 * Also static: once built from one node's attributes, it keeps proposing those same attributes
	 * in later dialogs, even when they are given a different node.
	 */
	private static HtmlAttrProposalProvider contentProposalProvider;

	/**
	 * Value object produced by makeResult; all fields are fixed in the constructor and only
	 * getters follow.
	 */
	public static class FunctionSelectResult {
		private RestAPIModel selectedModel;
		private String eventName;
		private String callName;
		private String templateKeyName;
		private boolean eventNameEnabled;

		public FunctionSelectResult(RestAPIModel selectedModel, String eventName, String callName, boolean eventNameEnabled) {
			this.selectedModel = selectedModel;
			this.eventName = eventName;
			this.callName = callName;
			this.eventNameEnabled = eventNameEnabled;
			// Derived at construction, so selectedModel must be non-null here, or getMethod throws
			// a NullPointerException.
			this.templateKeyName = getTemplateKeyName(this.selectedModel);
		}

		/**
		 * Walks TEMPLATE_KEYS_FUNCTION in array order and takes the first key whose name ends with
		 * the model's method string (case-sensitive). A matching "POST" model flagged as a file
		 * post returns the fixed POST_FILE key instead of the matching key. When no key matches,
		 * it falls back to the GET key. A null method string throws a NullPointerException from
		 * endsWith.
		 */
		private String getTemplateKeyName(RestAPIModel selectedModel) {
			String methodStr = selectedModel.getMethod();
			boolean isFilePost = selectedModel.isFilePost();
			for (String templateName: ITemplateConstants.TEMPLATE_KEYS_FUNCTION) {
				if(templateName.endsWith(methodStr)) {
					if("POST".equals(methodStr) && isFilePost){ //$NON-NLS-1$
						return "TEMPLATE_KEY_FUNCTION_POST_FILE"; //$NON-NLS-1$
					}
					return templateName;
				}
			}
			return "TEMPLATE_KEY_FUNCTION_GET"; //$NON-NLS-1$
		}

		public RestAPIModel getSelectedModel() {
			return selectedModel;
		}

		public String getEventName() {
			return eventName;
		}

		public String getCallName() {
			return callName;
		}

		public String getTemplateKeyName() {
			return templateKeyName;
		}

		public boolean isEventNameEnabled() {
			return eventNameEnabled;
		}
	}

	/**
	 * Gives each content-assist popup row the shared XML-editor attribute icon and the proposal's
	 * label; other objects get the default rendering.
	 */
	private static ILabelProvider contentProposalLabelProvider = new LabelProvider() {
		public Image getImage(Object obj) {
			if (obj instanceof ContentProposal) {
				return SharedXMLEditorPluginImageHelper.getImage("icons/full/tobj16/attribute_obj.png"); //$NON-NLS-1$
			}
			return super.getImage(obj);
		}

		public String getText(Object element) {
			if (element instanceof ContentProposal) {
				ContentProposal proposal = (ContentProposal) element;
				return proposal.getLabel();
			}
			return super.getText(element);
		}
	};

	/**
	 * Not attached to a viewer. updateFunctionTable calls filter directly and passes the HTTP
	 * method name as parentElement, so that argument is always a String here. The match ignores
	 * case: a tree method "get" keeps models whose method is "GET".
	 */
	private static final ViewerFilter functionTableFilter = new ViewerFilter() {
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			String methodName = (String) parentElement;
			RestAPIModel model = (RestAPIModel) element;
			return model.getMethod().equalsIgnoreCase(methodName);
		}
	};

	/**
	 * Headers are paired by index with paramTableWeight; the column loop indexes the weights by
	 * the header count, so both arrays must keep the same length.
	 */
	private static String[] paramTableHeader = { "Name", "Value", "Style" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Relative column weights, not pixels: the name and value columns each take two fifths of the
	 * width and the style column one fifth.
	 */
	private static int[] paramTableWeight = { 40, 40, 20 };

	private static String[] functionTableHeader = { "Method", "Name", "Signature" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Weights for the function table: 10 + 30 + 60 gives the signature column more than half the
	 * width.
	 */
	private static int[] functionTableWeight = { 10, 30, 60 };

	/**
	 * Only stores the arguments; no widget exists until createContents runs.
	 */
	public RestFunctionSelectionDialog(Shell parent, TreePath path, List<RestAPIModel> apiList, Node node, String defaultEventName, String defaultCallName, boolean eventNameEnabled) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, RestWebUIMessages.RestFunctionSelectionDialog_title);
		this.path = path;
		this.apiList = apiList;
		this.node = node;
		this.defaultEventName = defaultEventName;
		this.defaultCallName = defaultCallName;
		this.eventNameEnabled = eventNameEnabled;
	}

	/**
	 * Works only for element nodes whose document has a model query; every other case returns an
	 * immutable empty list. Attributes come back filtered by prefix and validity, then sorted by
	 * name.
	 */
	private List<CMNode> addModelQueryAttributeDeclarations(IDOMNode node, CMElementDeclaration elementDecl, String allowPrefix) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ModelQuery query = ModelQueryUtil.getModelQuery(node.getOwnerDocument());
			if (query != null) {
				List<CMNode> nodes = query.getAvailableContent((Element) node, elementDecl, ModelQuery.INCLUDE_ATTRIBUTES);
				nodes = filterAvailableModelQueryCMNodes(nodes, allowPrefix);
				sortAttributes(nodes);
				return nodes;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Sorts in place by the case-sensitive natural order of node names, so the list must be
	 * mutable; the filter below supplies an ArrayList.
	 */
	private void sortAttributes(List<CMNode> nodes) {
		Collections.sort(nodes, new Comparator<CMNode>() {
			public int compare(CMNode o1, CMNode o2) {
				return o1.getNodeName().compareTo(o2.getNodeName());
			}
		});
	}

	/**
	 * The node name is lower-cased before the prefix test, so allowPrefix must already be lower
	 * case. With "on", "onClick" and "onclick" both pass, while a prefix of "On" would match
	 * nothing.
	 */
	private List<CMNode> filterAvailableModelQueryCMNodes(List<CMNode> modelQueryNodes, String allowPrefix) {
		List<CMNode> filtered = new ArrayList<CMNode>(modelQueryNodes.size());
		Iterator<CMNode> iterator = modelQueryNodes.iterator();
		while (iterator.hasNext()) {
			CMNode node = (CMNode) iterator.next();
			if (validModelQueryNode(node) && node.getNodeName().toLowerCase().startsWith(allowPrefix)) {
				filtered.add(node);
			}
		}
		return filtered;
	}

	/**
	 * The first matching branch decides validity. A node whose CMDocument name ends in ".dtd" and
	 * contains "html" is valid. Otherwise an "isHTML" property decides, with a missing value
	 * counting as true. HTML property declarations are valid unless they are JSP. Attribute
	 * declarations and the basic element implementation are valid. Other element declarations are
	 * valid only when "isXHTML" is true. Anything else is invalid. A valid node is then dropped if
	 * it is marked obsolete.
	 */
	protected boolean validModelQueryNode(CMNode node) {
		boolean isValid = false;
		Object cmdoc = node.getProperty("CMDocument"); //$NON-NLS-1$
		if (cmdoc instanceof CMNode) {
			String name = ((CMNode) cmdoc).getNodeName();
			isValid = name != null && name.endsWith(".dtd") && name.indexOf("html") != -1; //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (node.supports("isHTML")) {
			Boolean isHTML = (Boolean) node.getProperty("isHTML"); //$NON-NLS-1$
			isValid = (isHTML == null) ? true : isHTML.booleanValue();
		}
		else if (node instanceof HTMLPropertyDeclaration) {
			HTMLPropertyDeclaration propDec = (HTMLPropertyDeclaration) node;
			isValid = !propDec.isJSP();
		}
		else if (node instanceof CMAttributeDeclaration || node instanceof CMElementDeclarationImpl) {
			isValid = true;
		}
		else if (node instanceof CMElementDeclaration) {
			Boolean isXHTML = (Boolean) node.getProperty("isXHTML"); //$NON-NLS-1$
			isValid = isXHTML == null ? false : isXHTML.booleanValue();
		}
		if (isValid && node.supports("isObsolete")) { //$NON-NLS-1$
			Boolean isObsolete = (Boolean) node.getProperty("isObsolete"); //$NON-NLS-1$
			isValid = (isObsolete == null) ? true : !isObsolete.booleanValue();
		}
		return isValid;
	}
	/**
	 * The order matters: initializeContentProposal attaches to textEventName, which exists only
	 * after createCallNameArea has run.
	 */
	@Override
	protected void createContents(Shell shell) {

		Composite composite = new Composite(shell, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		composite.setLayoutData(data);
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);

		createTreeViewerArea(composite);
		createApiInfoArea(composite);
		createFunctionTableViewerArea(composite);
		createCallNameArea(composite);
		initializeContentProposal();
	}

	/**
	 * Builds the static provider on the first eligible call. Every dialog with a non-null node
	 * then gets its own adapter over the shared provider. PROPOSAL_REPLACE makes an accepted
	 * proposal replace the whole field text rather than insert at the cursor. The final true
	 * argument asks the adapter to decorate the field.
	 */
	private void initializeContentProposal() {
		// Without an element declaration no proposals exist, and the assist adapter cannot be
		// built without them.
		if(node != null && (contentProposalProvider != null
				|| AbstractXMLModelQueryCompletionProposalComputer.getCMElementDeclaration(node) != null)){
			if(contentProposalProvider == null){
				CMElementDeclaration elementDecl = AbstractXMLModelQueryCompletionProposalComputer.getCMElementDeclaration(node);
				if (elementDecl != null) {
					List<CMNode> list = addModelQueryAttributeDeclarations((IDOMNode) node, elementDecl, "on"); //$NON-NLS-1$
					textContentAdapter = new TextContentAdapter();
					contentProposalProvider = new HtmlAttrProposalProvider(list);
				}
			}
			ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(
				textEventName,
				textContentAdapter,
				contentProposalProvider,
				null,
				null,
				true
			);
			adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
			adapter.setLabelProvider(contentProposalLabelProvider);
		}
	}

	/**
	 * Needs the widgets from createContents. A programmatic tree selection notifies the viewer's
	 * selection listeners, so this call fills the API info and the function table. SWT rejects
	 * null text, so defaultCallName must be non-null; a null or empty default event name leaves
	 * the field untouched.
	 */
	@Override
	protected void initData() {
		treeViewer.setSelection(new TreeSelection(path), true);
		textCallName.setText(defaultCallName);
		if(defaultEventName != null && defaultEventName.length() > 0){
			textEventName.setText(defaultEventName);
		}
	}

	/**
	 * The checkbox is created on the outer one-column composite after the inner four-column row
	 * composite, so it sits below that row. A checked box means the event name is disabled, so the
	 * initial selection is the inverse of eventNameEnabled. When the dialog starts with the name
	 * disabled, the box is both checked and greyed out, so the user cannot turn the name back on.
	 */
	private void createCallNameArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);
		composite.setLayout(new GridLayout(4, false));
		createSeparator(composite, 4);
		checkEventNameEnabled = new Button(parent, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 4;
		checkEventNameEnabled.setLayoutData(gd);
		checkEventNameEnabled.setEnabled(eventNameEnabled);
		checkEventNameEnabled.setSelection(!eventNameEnabled);
		checkEventNameEnabled.setText(RestWebUIMessages.RestFunctionSelectionDialog_checkEventNameEnabled_label);
		checkEventNameEnabled.setToolTipText(RestWebUIMessages.RestFunctionSelectionDialog_checkEventNameEnabled_tooltip);
		checkEventNameEnabled.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean selected = checkEventNameEnabled.getSelection();
				changeEventNameEnabledStatus(!selected);
			}
		});
        Label l = new Label(composite, SWT.NONE);
        l.setText(RestWebUIMessages.RestFunctionSelectionDialog_eventName_label);
        // The bold font is derived from the label's current font and shared by both labels. SWT
        // fonts created with new must be disposed explicitly, so each label disposes it when the
        // label is disposed.
        final Font oldFont = l.getFont();
        FontData fd = oldFont.getFontData()[0];
        fd.setStyle(SWT.BOLD);
        final Font f = new Font(oldFont.getDevice(), fd);
        l.setFont(f);
        l.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The isDisposed guard matters because both labels hold the same font: whichever
				// label is disposed second finds it already released.
				if(f != null && !f.isDisposed()){
					f.dispose();
				}
			}
		});
		textEventName = createText(composite, SWT.BORDER | SWT.SINGLE, 0, 0, eventNameEnabled, 1);
		gd = new GridData();
		gd.widthHint = 120;
        textEventName.setLayoutData(gd);
        textEventName.setEnabled(eventNameEnabled);

        l = new Label(composite, SWT.NONE);
        l.setText(RestWebUIMessages.RestFunctionSelectionDialog_callName_label);
        l.setFont(f);
        l.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(f != null && !f.isDisposed()){
					f.dispose();
				}
			}
		});
		textCallName = createText(composite, SWT.BORDER | SWT.SINGLE, 0, 0, true, 1);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		textCallName.setLayoutData(gd);
		// Enter in the call-name field submits only when validate passes; otherwise the key is
		// ignored.
		textCallName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.CR) {
					if (validate()) {
						okButtonPressed();
					}
				}
			}
		});
	}

	/**
	 * Keeps the mandatory list in step with the field's enabled state. The contains check prevents
	 * adding the field twice when it is enabled more than once. The OK button state is refreshed
	 * last, so the new mandatory set takes effect at once.
	 */
	protected void changeEventNameEnabledStatus(boolean eventNameEnabled) {
		this.eventNameEnabled = eventNameEnabled;
		textEventName.setEnabled(eventNameEnabled);
		if(eventNameEnabled){
			if(!getMandatoryList().contains(textEventName)){
				addToMandatoryList(textEventName);
			}
		}else{
			removeFromMandatoryList(textEventName);
		}
		updateOkButtonState();
	}

	/**
	 * A single-selection tree over the repository's applications, drawn by the REST label provider
	 * wrapped with the workbench decorators. Each selection change hands the selection to
	 * treeSelectionChanged.
	 */
	private void createTreeViewerArea(Composite parent) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(RestWebUIMessages.RestFunctionSelectionDialog_tree_label);
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH);
		gd.widthHint = 600;
		gd.heightHint = 120;
		treeViewer.getTree().setLayoutData(gd);
		treeViewer.setContentProvider(new RestViewerContentProvider());

		ILabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
		treeViewer.setLabelProvider(new DecoratingLabelProvider(new RestViewerLabelProvider(), decorator));
		treeViewer.setInput(RepositoryManager.getInstance().getApplications());

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				RestFunctionSelectionDialog.this.treeSelectionChanged((IStructuredSelection) event.getSelection());
			}
		});
	}

	/**
	 * Read-only URL and method fields share the first row of a four-column group; the parameter
	 * label and table each span all four columns below it.
	 */
	private void createApiInfoArea(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(RestWebUIMessages.RestFunctionSelectionDialog_apiInfo_group_label);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setLayout(new GridLayout(4, false));
		Label labelUrl = new Label(group, SWT.NONE);
		labelUrl.setText(RestWebUIMessages.RestFunctionSelectionDialog_url_label);
		textUrl = new Text(group, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		textUrl.setLayoutData(gd);
		Label labelMethod = new Label(group, SWT.NONE);
		labelMethod.setText(RestWebUIMessages.RestFunctionSelectionDialog_method_label);
		textMethod = new Text(group, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 80;
		textMethod.setLayoutData(gd);

		Label labelTable = new Label(group, SWT.NONE);
		labelTable.setText(RestWebUIMessages.RestFunctionSelectionDialog_param_table_label);
		gd = new GridData();
		gd.horizontalSpan = 4;
		labelTable.setLayoutData(gd);

		paramTableViewer = new TableViewer(group, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		paramTableViewer.setContentProvider(new ArrayContentProvider());
		Table table = paramTableViewer.getTable();
		createParamTableColumn(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH);
		gd.heightHint = 80;
		gd.horizontalSpan = 4;
		table.setLayoutData(gd);
	}

	/**
	 * One label provider serves all three columns. update takes the column's text from
	 * getColumnText and passes it through the active-profile conversion before display. Any column
	 * index other than 0 to 2 yields an empty string.
	 */
	protected void createParamTableColumn(Table table){
		RestParamLableProvider colLabelProvider = new RestParamLableProvider(){
			@Override
			public void update(ViewerCell cell) {
			    Object element = cell.getElement();
			    int index = cell.getColumnIndex();
			    String value = StringUtil.getConvertedStringFromActiveProfile(getColumnText(element, index));
			    cell.setText(value);
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				Param param = (Param)element;
				switch (columnIndex) {
				case 0:
					return param.getName();
				case 1:
					return param.getDefault();
				case 2:
					return param.getStyle().value();
				}
				return "";//$NON-NLS-1$
			}
		};
		TableViewerColumn col = null;
		TableLayout layout = new TableLayout();
		for(int i=0; i<paramTableHeader.length; i++){
			col = createTableViewerColumn(layout, paramTableViewer, paramTableHeader[i], paramTableWeight[i]);
			col.setLabelProvider(colLabelProvider);
		}
		table.setLayout(layout);
	}

	/**
	 * Column data is appended to the shared TableLayout in call order, so columns must be created
	 * left to right to pair each weight with its column. The true argument lets the user resize
	 * the column.
	 */
	public static TableViewerColumn createTableViewerColumn(TableLayout layout, TableViewer viewer, String title, int weight) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		ColumnWeightData data = new ColumnWeightData(weight, true);
		layout.addColumnData(data);
		column.setText(title);
		return viewerColumn;
	}

	/**
	 * A selection change only re-evaluates the OK button; a double-click submits the dialog when
	 * validate passes, just as Enter does in the call-name field.
	 */
	private void createFunctionTableViewerArea(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(RestWebUIMessages.RestFunctionSelectionDialog_function_table_label);
		functionTableViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		functionTableViewer.setContentProvider(new ArrayContentProvider());

		functionTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOkButtonState();
			}
		});

		functionTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (validate()) {
					okButtonPressed();
				}
			}
		});

		Table table = functionTableViewer.getTable();
		createFunctionTableColumn(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH);
		gd.heightHint = 100;
		table.setLayoutData(gd);
	}

	private void createFunctionTableColumn(Table table){
		RestFunctionLableProvider colLabelProvider = new RestFunctionLableProvider();
		TableViewerColumn col = null;
		TableLayout layout = new TableLayout();
		for(int i=0; i<functionTableHeader.length; i++){
			col = createTableViewerColumn(layout, functionTableViewer, functionTableHeader[i], functionTableWeight[i]);
			col.setLabelProvider(colLabelProvider);
		}
		table.setLayout(layout);
	}

	/**
	 * An empty selection gives a null first element. Null fails both instanceof checks, so both
	 * areas are cleared.
	 */
	protected void treeSelectionChanged(IStructuredSelection selection) {
		IRestUiModel model = (IRestUiModel)selection.getFirstElement();
		updateApiInfo(model);
		updateFunctionTable(model);
	}

	/**
	 * Resource-level parameters are gathered before method-level ones. The URL is computed from
	 * the node as selected, before its references are resolved; the method name comes from the
	 * resolved Method. A NullPointerException while filling the fields or the table leaves the
	 * area cleared rather than partly filled.
	 */
	private void updateApiInfo(IRestUiModel model) {
		if(!(model instanceof Method)){
			clearApiInfo();
		}else{
			Method m = (Method)model;
			Map<String, Param> buf = new LinkedHashMap<String, Param>();
			initializeParentParams(buf, m);
			String url = StringUtil.getFullPathString(m);
			m = (Method)ModelUtil.findReferences(m);
			String methodName = m.getName();
			try {
				textUrl.setText(url);
				textMethod.setText(methodName);
				updateParamTable(buf, m);
			} catch (NullPointerException e) {
				clearApiInfo();
			}
		}
	}

	private void clearApiInfo() {
		textUrl.setText(""); //$NON-NLS-1$
    	textMethod.setText(""); //$NON-NLS-1$
    	paramTableViewer.setInput(null);
    }

	/**
	 * Recurses up the parents for as long as each parent is a Resource, adding params without
	 * overwrite. Nearer resources therefore win: with "id" on both the inner and the outer
	 * resource, the inner one is kept. The walk stops at the first parent that is not a Resource.
	 */
	private void initializeParentParams(Map<String, Param> buf, IWadlModel model) {
		IWadlModel parent = model.getParent();
		if(parent instanceof Resource){
			Resource res = (Resource)parent;
			List<Param> paramList = res.getParam();
			fillParameters(buf, paramList, false);
			initializeParentParams(buf, res);
		}
	}

	/**
	 * References are resolved before the name is read, so the map key is the referenced param's
	 * name. Overwriting an existing key in a LinkedHashMap keeps that key's original position, so
	 * a replaced param stays in the row of its first occurrence.
	 */
	private void fillParameters(Map<String, Param> buf, List<Param> paramList, boolean overwrite) {
		Param param;
		String name;
		for(int i=0; i<paramList.size(); i++){
			param = paramList.get(i);
			param = (Param)ModelUtil.findReferences(param);
			name = param.getName();
			if(overwrite || !buf.containsKey(name)){
				buf.put(name, param);
			}
		}
	}

	/**
	 * Method-level params overwrite resource-level ones. Representation params come first,
	 * skipping any multipart/form-data representation, and the request's own params come last, so
	 * they win over all. For example, a resource "id" with default 1 and a request "id" with
	 * default 2 shows 2 in the row where "id" first appeared. Without a request, only the
	 * inherited params are shown.
	 */
	private void updateParamTable(Map<String, Param> buf, Method model) {
		Request req = model.getRequest();
		if(req != null){
			List<Representation> repList = req.getRepresentation();
			String mediaType;
			List<Param> paramList;
			Representation rep;
			for(int i=0; i<repList.size(); i++){
				rep = repList.get(i);
				rep = (Representation)ModelUtil.findReferences(rep);
				mediaType = rep.getMediaType();
				paramList = rep.getParam();
				if("multipart/form-data".equals(mediaType)){ //$NON-NLS-1$
					continue;
				}else{
					fillParameters(buf, paramList, true);
				}
			}
			paramList = req.getParam();
			fillParameters(buf, paramList, true);
		}
		paramTableViewer.setInput(buf.values());
	}

	/**
	 * The name of the resolved Method is matched against every entry in apiList through
	 * functionTableFilter. The first row is selected directly on the table widget, so a selection
	 * exists for makeResult as soon as there is at least one match.
	 */
	private void updateFunctionTable(IRestUiModel model) {
		if(!(model instanceof Method)){
			functionTableViewer.setInput(null);
		}else{
			Method m = (Method)model;
			m = (Method)ModelUtil.findReferences(m);
			String methodName = m.getName();
			Object[] filtered = functionTableFilter.filter(functionTableViewer, methodName, apiList.toArray());
			functionTableViewer.setInput(filtered);
			if(filtered.length > 0){
				functionTableViewer.getTable().select(0);
			}
		}
	}

	@Override
	protected FunctionSelectResult makeResult() {
		IStructuredSelection selection = (IStructuredSelection) functionTableViewer.getSelection();
		RestAPIModel model = (RestAPIModel) selection.getFirstElement();
		String eventName = textEventName.getText();
		String callName = textCallName.getText();
		return new FunctionSelectResult(model, eventName, callName, eventNameEnabled);
	}

	@Override
	protected Control getFirstFocusControl() {
		return functionTableViewer.getControl();
	}

	@Override
	protected boolean validate() {
		boolean enabled = super.validate();
		enabled &= !functionTableViewer.getSelection().isEmpty();
		return enabled;
	}

    /**
     * Maps column 0 to the HTTP method, column 1 to the element name and column 2 to the
     * signature, in the same way in update and in getColumnText. It supplies no images.
     */
    public class RestFunctionLableProvider extends ColumnLabelProvider implements
    		ITableLabelProvider {

		@Override
    	public void update(ViewerCell cell) {
		    Object element = cell.getElement();
		    int index = cell.getColumnIndex();
		    RestAPIModel model = (RestAPIModel) element;
		    String value = null;
		    switch (index) {
			case 0:
				value = model.getMethod();
				break;
			case 1:
				value = model.getElementName();
				break;
			case 2:
				value = model.getSignature();
				break;
			default:
				value = ""; //$NON-NLS-1$
				break;
			}
		    cell.setText(value);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			RestAPIModel model = (RestAPIModel) element;
			switch (columnIndex) {
			case 0:
				return model.getMethod();
			case 1:
				return model.getElementName();
			case 2:
				return model.getSignature();
			default:
				return ""; //$NON-NLS-1$
			}
		}
	}

    /**
     * Each request compares the text before the cursor, ignoring case, with every attribute name.
     * It returns the matches in the sorted list order, each with its display label equal to the
     * inserted content. For example, "onc" with the cursor at 3 yields "onClick".
     */
    public class HtmlAttrProposalProvider implements IContentProposalProvider {
		private List<CMNode> attributes;

		public HtmlAttrProposalProvider(List<CMNode> list) {
			attributes = list;
		}
		public IContentProposal[] getProposals(String contents, int position) {
			List<IContentProposal> buf = new ArrayList<IContentProposal>();
			for(int i=0; i<attributes.size(); i++){
				CMNode node = attributes.get(i);
				String name = node.getNodeName();
				String prefix = contents.substring(0, position);
				if(name.toLowerCase().startsWith(prefix.toLowerCase())){
					// Upper-case the first letter after the "on" prefix, e.g. onclick -> onClick
					char[] chars = name.toCharArray();
					// Names of two characters or fewer have no letter after the prefix and are
					// kept unchanged.
					if(chars.length > 2){
						chars[2] = Character.toUpperCase(chars[2]);
						name = new String(chars);
					}
					buf.add(new ContentProposal(name, name, "Event attribute : " + name, position));
				}
			}
			return buf.toArray(new IContentProposal[buf.size()]);
		}
    }
}
