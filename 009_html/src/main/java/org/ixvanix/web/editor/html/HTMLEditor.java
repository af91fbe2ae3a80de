/*
 * Adds a breadcrumb bar to an HTML source editor and chooses its text hover. The breadcrumb sits
 * above the text viewer and shows the chain of DOM nodes from the top element down to the selected
 * node. createPartControl installs a viewer configuration whose hover picker runs per hover
 * request. The superclass then calls createSourceViewer, which wraps the viewer and creates the
 * hidden breadcrumb container, so that container exists before the visibility code below it runs.
 * Afterwards a part listener turns post-selection listening on and off, and a preference listener
 * shows or hides the bar through the shared breadcrumbVisible flag.
 */
package org.ixvanix.web.editor.html;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.document.DocumentStyleImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.html.ui.StructuredTextViewerConfigurationHTML;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.internal.ExtendedConfigurationBuilder;
import org.eclipse.wst.sse.ui.internal.SSEUIPlugin;
import org.eclipse.wst.sse.ui.internal.editor.SelectionConvertor;
import org.eclipse.wst.sse.ui.internal.taginfo.AnnotationHoverProcessor;
import org.eclipse.wst.sse.ui.internal.taginfo.ProblemAnnotationHoverProcessor;
import org.eclipse.wst.sse.ui.internal.taginfo.TextHoverManager;
import org.eclipse.wst.xml.core.internal.document.AttrImpl;
import org.eclipse.wst.xml.core.internal.document.CommentImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.TizenWebSourceEditor;
import org.ixvanix.web.editor.html.breadcrumb.BreadcrumbData;
import org.ixvanix.web.editor.html.breadcrumb.BreadcrumbItem;
import org.ixvanix.web.editor.html.hover.HTMLEditorHoverBestMatchHover;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HTMLEditor extends TizenWebSourceEditor implements ISelectionListener, HTMLAdvancedFeatureConstants {

    protected final Logger             logger              = LoggerFactory.getLogger(this.getClass());

    /**
     * Breadcrumb container is container of breadcrumb composite.
     * <p>
     * The main purpose of this composite is that controlling visibility.
     */
    private Composite                  breadcrumbContainer = null;

    /**
     * Breadcrumb in HTML editor.
     */
    private Composite                  breadcrumb          = null;

    /**
     * Breadcrumb is visible status.
     */
    private boolean                    breadcrumbVisible   = false;

    /**
     * While this editor's part is visible it listens to page selections; when hidden it stops
     * listening, so breadcrumbs are not rebuilt for an editor nobody sees.
     */
    private PartListener2Adatpter iPartListener2Adapter = new PartListener2Adatpter() {

    @Override
    public void partVisible(IWorkbenchPartReference ref) {
        if (ref.getId().equals(getSite().getId())) {
            IWorkbenchPart activePart = ref.getPage().getActivePart();
            if (activePart != null) {
                // Builds the breadcrumb from the page's current selection before subscribing, so
                // the bar is right as soon as the editor becomes visible instead of waiting for
                // the next selection change.
                selectionChanged(activePart, ref.getPage().getSelection());
            }
            startListeningForSelectionChanges();
        }
    }

    @Override
    public void partHidden(IWorkbenchPartReference ref) {
        if (ref.getId().equals(getSite().getId())) {
            stopListeningForSelectionChanges();
        }
    }
    };

    @Override
    public void createPartControl(Composite parent) {
        // extends the combination hover of the HTML viewer configuration
        SourceViewerConfiguration configuration = new StructuredTextViewerConfigurationHTML() {
            // Walks the registered hover descriptors in order and takes the first enabled one
            // whose modifier mask equals stateMask and whose id it knows; the loop ends once hover
            // is set, and null is returned if none qualifies.
            @Override
            public ITextHover getTextHover(final ISourceViewer sourceViewer, final String contentType, final int stateMask) {
                Object hover = null;

                // Ask a text hover registry for text hovers
                final TextHoverManager.TextHoverDescriptor[] hoverDescs = SSEUIPlugin.getDefault().getTextHoverManager().getTextHovers();

                for (int i = 0; i < hoverDescs.length && hover == null; i++) {
                    if (hoverDescs[i].isEnabled() && computeStateMask(hoverDescs[i].getModifierString()) == stateMask) {
                        // Find a text hover class
                        final String hoverType = hoverDescs[i].getId();
                        if (TextHoverManager.PROBLEM_HOVER.equalsIgnoreCase(hoverType)) {
                            hover = new ProblemAnnotationHoverProcessor();
                        } else if (TextHoverManager.ANNOTATION_HOVER.equalsIgnoreCase(hoverType)) {
                            hover = new AnnotationHoverProcessor();
                        } else if (TextHoverManager.COMBINATION_HOVER.equalsIgnoreCase(hoverType)) {
                            // Only to extend combination hover
                            hover = new HTMLEditorHoverBestMatchHover(contentType);
                        } else if (TextHoverManager.DOCUMENTATION_HOVER.equalsIgnoreCase(hoverType)) {
                            // Only the first contributed documentation hover is used; with no
                            // contributions hover stays null and the loop moves on to later
                            // descriptors.
                            ITextHover[] hovers = createDocumentationHovers(contentType);
                            if (hovers.length > 0) {
                                hover = hovers[0];
                            }
                        }
                    }
                }
                return (ITextHover) hover;
            }
        };
        // The configuration must be in place before super.createPartControl, which builds and
        // configures the viewer from it.
        setSourceViewerConfiguration(configuration);

        // This runs createSourceViewer, which assigns breadcrumbContainer and breadcrumb; the code
        // below would fail if it ran first.
        super.createPartControl(parent);

        // check preference store
        breadcrumbVisible = isBreadcrumbShown();
        // When shown, showBreadcrumb clears the layout exclusion and fills the items; otherwise
        // the container stays excluded and hidden, as createSourceViewer left it.
        if(breadcrumbVisible) {
            showBreadcrumb();
        }else {
            GridData gridData = (GridData)breadcrumbContainer.getLayoutData();
            gridData.exclude = !breadcrumbVisible;
            breadcrumbContainer.setVisible(breadcrumbVisible);
        }
        // add part listener to check visibility
        getSite().getWorkbenchWindow().getPartService().addPartListener(iPartListener2Adapter);
        // add property change listener to get a changes of preference
        Activator.getDefault().getPreferenceStore().addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * @return whether the breadcrumb is enabled in the preference store
     */
    protected boolean isBreadcrumbShown() {
        // A missing store or key counts as the breadcrumb being off.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        String key = getBreadcrumbPreferenceKey();

        // The key is checked only for null; the value is read under that key.
        if(store==null||key==null) {
            return false;
        }else {
            return store.getBoolean(key);
        }
    }

    /**
     * Returns the preference key of breadcrumb visibility.
     *
     * @return Preference key of breadcrumb visibility.
     */
    protected String getBreadcrumbPreferenceKey() {
        // Subclasses may override this; the preference listener matches change events against the
        // same key, so both stay in step.
        return "org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY";
    }

    /**
     * Wraps the source viewer in a composite with the breadcrumb on top.
     */
    @Override
    protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {

        // One-column grid with zero margins and spacing: breadcrumb container on top, viewer area
        // filling the rest, with no gap between them.
        Composite viewerParent = new Composite(parent,SWT.NONE);
        viewerParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout viewerParentGridLayout = new GridLayout(1, false);
        viewerParentGridLayout.marginHeight = 0;
        viewerParentGridLayout.marginWidth = 0;
        viewerParentGridLayout.verticalSpacing = 0;
        viewerParent.setLayout(viewerParentGridLayout);

        // breadcrumb composite..
        // It is located on the top.
        breadcrumbContainer = new Composite(viewerParent,SWT.NONE);
        GridData breadcrumbContainerGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
        // exclude drops the row from the grid so it takes no height, while setVisible hides the
        // widget; hiding and showing always change both together.
        breadcrumbContainerGridData.exclude = true; /*initial value*/
        breadcrumbContainer.setLayoutData(breadcrumbContainerGridData);
        GridLayout breadcrumbContainerLayout = new GridLayout(1, false);
        breadcrumbContainerLayout.marginHeight = 0;
        breadcrumbContainerLayout.marginWidth = 0;
        breadcrumbContainerLayout.horizontalSpacing = 0;
        breadcrumbContainerLayout.verticalSpacing = 0;
        breadcrumbContainer.setLayout(breadcrumbContainerLayout);
        breadcrumbContainer.setVisible(false); // initial status
        breadcrumbContainer.setBackground(BREADCRUMB_BACKGROUND);

        breadcrumb = new Composite(breadcrumbContainer,SWT.NONE);
        GridData breadcrumbGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
        breadcrumbGridData.horizontalSpan = 1;
        breadcrumbGridData.verticalSpan = 1;
        breadcrumb.setLayoutData(breadcrumbGridData);
        // Items are laid out left to right in a horizontal RowLayout.
        RowLayout breadcrumbLayout = new RowLayout(SWT.HORIZONTAL);
        breadcrumb.setLayout(breadcrumbLayout);

        Composite viewerComposite = new Composite(viewerParent,SWT.NONE);
        GridData viewerCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        viewerComposite.setLayoutData(viewerCompositeGridData);
        viewerComposite.setLayout(new FillLayout());

        // The viewer goes into viewerComposite, whose FillLayout makes it fill all the space below
        // the breadcrumb.
        return super.createSourceViewer(viewerComposite, ruler, styles);
    }

    @Override
    public void dispose() {
        // Removes the two listeners added in createPartControl so preference and part events no
        // longer reach this editor's disposed widgets.
        Activator.getDefault().getPreferenceStore().removePropertyChangeListener(propertyChangeListener);
        getSite().getWorkbenchWindow().getPartService().removePartListener(iPartListener2Adapter);
        super.dispose();
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // && binds tighter than ||, so only text selections from any HTMLEditor part or tree
        // selections from the Outline view are accepted.
        if (part instanceof HTMLEditor && selection instanceof ITextSelection || part instanceof ContentOutline
                && selection instanceof TreeSelection) {
            makeBreadcrumb(selection);
        }
    }

    private ITextHover[] createDocumentationHovers(String partitionType) {
        // Collects contributions registered as documentationTextHover for the partition type; an
        // empty list gives an empty array.
        List extendedTextHover = ExtendedConfigurationBuilder.getInstance().getConfigurations("documentationTextHover", partitionType);
        ITextHover[] hovers = (ITextHover[]) extendedTextHover.toArray(new ITextHover[extendedTextHover.size()]);
        return hovers;
    }

    private void startListeningForSelectionChanges() {
        // Post-selection events arrive once a selection has settled, which avoids rebuilding the
        // bar on every caret step.
        getSite().getPage().addPostSelectionListener(this);
    }

    private void stopListeningForSelectionChanges() {
        getSite().getPage().removePostSelectionListener(this);
    }

    /**
     * Clears the old items first, then builds new ones only for a DOMStyleModelImpl model; for
     * other models the bar is left empty.
     */
    private void makeBreadcrumb(ISelection selection) {

        // clear previous breadcrumb items
        disposeChildren();

        IStructuredModel model = getModel();
        if(model instanceof DOMStyleModelImpl) {

            // get selection element
            SelectionConvertor selectionConvertor = (SelectionConvertor) model.getAdapter(SelectionConvertor.class);

            Object [] elements = null;
            if (selection instanceof TextSelection) { // text select in html
                TextSelection textSelection = (TextSelection) selection;
                // The selection offset is passed as both start and end, so only the node at the
                // start of the selection counts.
                elements = selectionConvertor.getElements(model, textSelection.getOffset(), textSelection.getOffset());
            }else { // select only in outline
                // Any selection that is not a TextSelection is treated as a tree selection, and
                // its first element is used.
                TreeSelection treeSelection = (TreeSelection) selection;
                Object firstElement = treeSelection.getFirstElement();
                if(firstElement!=null) {
                    elements = new Object[1];
                    elements[0] = firstElement;
                }
            }

            // Selected element in document
            if(elements != null && elements.length==1) {
                if(elements[0] instanceof NodeImpl){
                    NodeImpl element = (NodeImpl) elements[0];

                    // Elements, text and comments start the chain at themselves.
                    if(element instanceof ElementStyleImpl || element instanceof TextImpl || element instanceof CommentImpl) {

                        List<BreadcrumbData> tagHierarchies = new ArrayList<BreadcrumbData>();
                        List<BreadcrumbData> madeTagHierarchyData = makeTagHierarchyData(element, tagHierarchies);

                        // make breadcrumb composite
                        makeBreadcrumb(madeTagHierarchyData);

                    }else if (element instanceof AttrImpl ) {
                        // An attribute is not shown itself; the chain starts at the element that
                        // owns it.
                        Element ownerElement = ((AttrImpl) element).getOwnerElement();

                        List<BreadcrumbData> tagHierarchies = new ArrayList<BreadcrumbData>();
                        List<BreadcrumbData> madeTagHierarchyData = makeTagHierarchyData(ownerElement, tagHierarchies);

                        // make breadcrumb composite
                        makeBreadcrumb(madeTagHierarchyData);
                    }else { // Unknown selection
                        makeDefaultBreadcrumb();
                    }
                }else { // Unknown selection
                    makeDefaultBreadcrumb();
                }
            }else { // Unknown selection
                makeDefaultBreadcrumb();
            }

        }
    }

    /**
     * Adds one BreadcrumbItem per entry, in list order, so the topmost element comes first;
     * earlier items are not removed here, so callers call disposeChildren beforehand.
     */
    public void makeBreadcrumb(List<BreadcrumbData> tagHierarchies){
        for (int i = 0; i < tagHierarchies.size(); i++) {

            BreadcrumbData tagHierarchyData = tagHierarchies.get(i);

            // add label to composite
            new BreadcrumbItem(this, breadcrumb, SWT.NONE, tagHierarchyData.getSelf());
        }
        // layout(true, true) re-sizes all descendants so the new items get space and the viewer
        // moves below them.
        breadcrumbContainer.getParent().layout(true,true);
    }

    private void makeDefaultBreadcrumb() {
        // Placeholder shown when the selection does not map to a single usable node.
        Label defaultText = new Label(breadcrumb, SWT.NONE);
        defaultText.setLayoutData(new RowData());
        defaultText.setText("There is no proper selection.");
        defaultText.pack(true);
        breadcrumbContainer.getParent().layout(true,true);
    }

    /**
     * Disposes every child of the breadcrumb, both items and the placeholder label.
     */
    public void disposeChildren() {
        for (Control child : breadcrumb.getChildren()) {
            child.dispose();
        }
    }

    /**
     * Inserts each node at index 0 and then recurses to its parent, stopping at a null parent or
     * the DocumentStyleImpl document node. The result runs from the topmost element down to the
     * starting node: text inside <html><body><p> gives [html, body, p, text]. Recursion depth
     * equals nesting depth, and the list passed in is returned.
     */
    public List<BreadcrumbData> makeTagHierarchyData(Node node, List<BreadcrumbData> tagHierarchies) {
        NodeList childNodes = node.getChildNodes();
        BreadcrumbData tagHierarchy = new BreadcrumbData(node, childNodes);
        tagHierarchies.add(0, tagHierarchy);

        Node parentNode = node.getParentNode();
        if (parentNode != null && !(parentNode instanceof DocumentStyleImpl)) {
            this.makeTagHierarchyData(parentNode, tagHierarchies);
        }

        return tagHierarchies;
    }

    /**
     * Rebuilds the bar only when the breadcrumb key changes to a value different from
     * breadcrumbVisible, so repeated identical events do nothing.
     */
    private IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener(){
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String property = event.getProperty();
            boolean newBooleanValue = false;
            Object newValue = event.getNewValue();
            if(newValue!=null) {
                // toString then Boolean.valueOf handles both Boolean and String values: "true"
                // gives true, any other text gives false, and null stays false.
                newBooleanValue = Boolean.valueOf(newValue.toString());
            }
            if(property.equals(getBreadcrumbPreferenceKey())) {
                if(newBooleanValue!=breadcrumbVisible) {
                    breadcrumbVisible = newBooleanValue;
                    if(breadcrumbVisible) {
                        showBreadcrumb();
                    }else {
                        hideBreadcrumb();
                    }
                }
            }
        }
    };

    /**
     * Does nothing before the viewer exists. Otherwise it un-excludes and shows the container and
     * rebuilds from the viewer's current selection, but only when that is a text selection.
     */
    private void showBreadcrumb() {
        ISourceViewer sourceViewer = getSourceViewer();
        if(sourceViewer==null) {
            return;
        }
        GridData gridData = (GridData)breadcrumbContainer.getLayoutData();
        gridData.exclude = false;
        breadcrumbContainer.setVisible(true);
        // get current selection from source viewer and make breadcrumb
        ISelection selection = sourceViewer.getSelectionProvider().getSelection();
        if(selection instanceof ITextSelection) {
            makeBreadcrumb(selection);
        }
    }

    private void hideBreadcrumb() {
        GridData gridData = (GridData)breadcrumbContainer.getLayoutData();
        gridData.exclude = true;
        breadcrumbContainer.setVisible(false);
        // Re-lays out the parent so the viewer takes back the freed space; the items are kept
        // until the next rebuild clears them.
        breadcrumbContainer.getParent().layout(true, true);
    }

    /**
     * @return the breadcrumbContainer
     */
    public Composite getBreadcrumbContainer() {
        return breadcrumbContainer;
    }

    /**
     * @return the breadcrumbVisible
     */
    public boolean isBreadcrumbVisible() {
        return breadcrumbVisible;
    }

    /**
     * @param breadcrumbVisible the breadcrumbVisible to set
     */
    public void setBreadcrumbVisible(boolean breadcrumbVisible) {
        // Only changes the flag without showing or hiding the container; the preference listener
        // compares against this flag, so a later event carrying the same value is ignored.
        this.breadcrumbVisible = breadcrumbVisible;
    }
}
