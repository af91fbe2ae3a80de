/*
 * A form page of the configuration editor that edits three policy text fields (content security
 * policy, its report-only form and allow-navigation) and a table of access origins with a
 * subdomain flag. createFormContent builds the widgets and then attaches listeners. loadStatus
 * copies a configurator into the widgets with listeners detached, and saveStatus writes the
 * widgets back, rebuilding the access list from the table rows. The policy fields and table
 * buttons are enabled, loaded and saved only when the configurator is an IMobileConfigurator. Any
 * edit marks the editor dirty, and access origins that fail validation raise one shared warning on
 * the table control.
 */
package org.ixvanix.web.editor.configuration.page;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.widget.ImageButton;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.common.util.ValidationUtil;
import org.ixvanix.web.config.schema.model.Access;
import org.ixvanix.web.config.schema.model.DataBoolean;
import org.ixvanix.web.editor.configuration.ConfigurationEditor;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.editor.configuration.Messages;
import org.ixvanix.web.editor.configuration.policy.PolicyContentProvider;
import org.ixvanix.web.editor.configuration.policy.PolicyEditingSupport;
import org.ixvanix.web.editor.configuration.policy.PolicyLabelProvider;
import org.ixvanix.web.editor.configuration.support.AbstractChangeListener;

/**
 * Policy page for Configuration Editor
 * 
 */
public class PolicyPage extends AbstractFormPage
{
    /** Logger for PolicyPage */
    @SuppressWarnings( "hiding" )
    protected static final Logger	logger				 = LoggerFactory.getLogger( PolicyPage.class );

    /**
     * Page ID handed to the superclass together with the localized page title.
     */
    public static final String		PolicyPage_ID		   = "Policy";										   //$NON-NLS-1$

    /**
     * Message key for malformed-origin warnings; loadStatus and saveStatus remove messages under
     * this key before adding new ones, so each pass starts without the previous pass's warnings.
     */
    public static final String		MESSAGEKEY_ACCESSORIGIN = "access"; //$NON-NLS-1$

    /**
     * Text fields, buttons and viewer are created in createFormContent and assumed non-null by
     * every later method.
     */
    private Text					   cspText;
    private Text                       cspReportOnlyText;
    private Text                       allowNaviText;
    private ImageButton				   addButton;
    private ImageButton				   editButton;
    private ImageButton				   removeButton;
    private TableViewer				   viewer;

    /**
     * Editing support for the origin column; it also provides the table control that carries
     * validation messages, and its listener is paused in saveStatus while an open cell editor is
     * flushed.
     */
    private PolicyEditingSupport		URLeditingSupport;
    private PolicyEditingSupport        subdomainEditingSupport;

    /**
     * Shared by both editing supports and the add and remove buttons, so table changes of every
     * kind end in markDirty.
     */
    private AbstractChangeListener	  changeListener;

    /**
     * Attached to the three text fields; removed during loadStatus so programmatic setText calls
     * do not mark the editor dirty.
     */
    private ModifyListener			  modifyListener;
    /**
     * Button listeners are attached to their buttons at the moment they are created, so each is
     * registered only once and removeListener never detaches them.
     */
    private SelectionListener		   addBtnSelectionListener;
    private SelectionListener		   editBtnSelectionListener;
    private SelectionListener		   removeBtnSelectionListener;
    private ISelectionChangedListener   viewerSelectionChangedListener;

    /**
     * @param editor
     */
    public PolicyPage( ConfigurationEditor editor )
    {
        // Passes the editor, the page ID and the localized title to the form page superclass.
        super( editor, PolicyPage_ID, Messages.PolicyPage_ID );
    }

    @Override
    protected void createFormContent( IManagedForm managedForm )
    {
        // The superclass call must run first because the body, toolkit and message manager used
        // below are expected to be ready after it.
        super.createFormContent( managedForm );
        createForm( Messages.PolicyPage_ID, "icons/ConfigurationEditor/40_title_policy.png" ); //$NON-NLS-1$

        Composite page = createPage( body );
        Composite section = editorToolkit.createSection( page, Messages.PolicyPage_SectionLabel,
        		Messages.PolicyPage_SectionDescription );
        
        // Policy fields are built before the access table, so they appear above it inside the same
        // section.
        createPolicyContent( section );

        createAccessContent( section );

        ( ( Section ) section.getParent() ).setExpanded( true );

        // Listeners are attached only after all widgets exist, because createListener and
        // addListener reference the buttons, text fields and editing supports.
        addListener();
    }

    protected void createPolicyContent( Composite parent )
    {
        Composite base = editorToolkit.createComposite( parent, SWT.WRAP );
        // Two columns: a label on the left and a text field that grows to fill the remaining
        // width.
        GridLayout grid = new GridLayout( 2, false );
        grid.marginBottom = 20;
        grid.horizontalSpacing = 20;
        grid.verticalSpacing = 10;
        base.setLayout( grid );
        base.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        // Content-Security Policy
        Label cspLabel = editorToolkit.createLabel( base, Messages.PolicyPage_ContentSecurityPolicyTextLabel, SWT.WRAP );
        cspLabel.setToolTipText( Messages.PolicyPage_ContentSecurityPolicyTextTooltip );
        GridData data = new GridData( GridData.BEGINNING, GridData.CENTER, false, false );
        // Fixed label width hint, repeated for all three labels so the text fields line up in one
        // column.
        data.widthHint = 161;
        cspLabel.setLayoutData( data );

        cspText = editorToolkit.createText( base, "", SWT.BORDER ); //$NON-NLS-1$
        cspText.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
        
        // Content-Security Policy Report Only
        Label cspReportOnlyLabel = editorToolkit.createLabel( base, Messages.PolicyPage_ContentSecurityPolicyReportOnlyTextLabel, SWT.WRAP );
        cspReportOnlyLabel.setToolTipText( Messages.PolicyPage_ContentSecurityPolicyReportOnlyTextTooltip );
        data = new GridData( GridData.BEGINNING, GridData.CENTER, false, false );
        data.widthHint = 161;
        cspReportOnlyLabel.setLayoutData( data );

        cspReportOnlyText = editorToolkit.createText( base, "", SWT.BORDER ); //$NON-NLS-1$
        cspReportOnlyText.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
        
        // Allow-Navigation
        Label allowNaviLabel = editorToolkit.createLabel( base, Messages.PolicyPage_AllowNavigationTextLabel, SWT.WRAP );
        allowNaviLabel.setToolTipText( Messages.PolicyPage_AllowNavigationTextTooltip );
        data = new GridData( GridData.BEGINNING, GridData.CENTER, false, false );
        data.widthHint = 161;
        allowNaviLabel.setLayoutData( data );

        allowNaviText = editorToolkit.createText( base, "", SWT.BORDER ); //$NON-NLS-1$
        allowNaviText.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
    }

    protected void createAccessContent( Composite parent )
    {
        Composite base = editorToolkit.createComposite( parent, SWT.WRAP );
        // Single column holding the header row above the table.
        GridLayout grid = new GridLayout( 1, false );
        grid.verticalSpacing = 0;
        base.setLayout( grid );
        base.setLayoutData( new GridData( GridData.FILL_BOTH ) );

        Composite accessComposite = editorToolkit.createComposite( base, SWT.NONE );
        // Header row: the bold group label takes the free space and the button strip sits at the
        // right edge.
        grid = new GridLayout( 2, false );
        grid.verticalSpacing = 0;
        grid.horizontalSpacing = 0;
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        accessComposite.setLayout( grid );
        accessComposite.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        Label accessLabel = editorToolkit.createBoldLabel( accessComposite, Messages.PolicyPage_AccessGroupLabel,
                SWT.WRAP );
        accessLabel.setToolTipText( Messages.PolicyPage_AccessGroupTooltip );
        GridData data = new GridData( GridData.BEGINNING, GridData.BEGINNING, true, false );
        accessLabel.setLayoutData( data );

        // Add, Edit, Remove Button
        Composite tableBtns = editorToolkit.createComposite( accessComposite );
        // Three columns so the add, edit and remove buttons sit side by side.
        grid = new GridLayout( 3, false );
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        tableBtns.setLayout( grid );
        tableBtns.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_END ) );

        addButton = editorToolkit.createAddButton( tableBtns );
        editButton = editorToolkit.createEditButton( tableBtns );
        removeButton = editorToolkit.createRemoveButton( tableBtns );
        
        // Access TableViewer
        viewer = new TableViewer( base, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION );
        final Table table = viewer.getTable();
        table.setHeaderVisible( true );
        table.setLinesVisible( true );
        data = new GridData( GridData.FILL_BOTH );
        // Height hint for the table's preferred size, while FILL_BOTH still lets it grow.
        data.heightHint = 248;
        table.setLayoutData( data );
        
        TableViewerColumn URLColumn = new TableViewerColumn( viewer, SWT.NONE );
        URLColumn.getColumn().setText( Messages.PolicyPage_URLColumnLabel );
        URLColumn.getColumn().setToolTipText( Messages.PolicyPage_URLColumnTooltip );

        // The column index matches the column's position: 0 is the origin column, and 1 (below) is
        // the subdomain column.
        URLeditingSupport = new PolicyEditingSupport( viewer, 0 );
        URLColumn.setEditingSupport( URLeditingSupport );

        TableViewerColumn SubdomainColumn = new TableViewerColumn( viewer, SWT.NONE );
        SubdomainColumn.getColumn().setText( Messages.PolicyPage_SubDomainColumnLabel );
        SubdomainColumn.getColumn().setToolTipText( Messages.PolicyPage_SubDomainColumnTooltip );
        subdomainEditingSupport = new PolicyEditingSupport( viewer, 1 );
        SubdomainColumn.setEditingSupport( subdomainEditingSupport );
        
        TableLayout tableLayout = new TableLayout();
        // Weights 3 and 1 split the table width; on a 400 pixel table the origin column gets about
        // 300 and the subdomain column about 100.
        tableLayout.addColumnData( new ColumnWeightData( 3 ) );
        tableLayout.addColumnData( new ColumnWeightData( 1 ) );
        viewer.getTable().setLayout( tableLayout );

        // Set the content and label providers
        IContentProvider icp = new PolicyContentProvider();
        ITableLabelProvider itlp = new PolicyLabelProvider();
        viewer.setContentProvider( icp );
        viewer.setLabelProvider( itlp );

        // Nothing is selected yet, so edit and remove start disabled.
        accessChangeEnabled();
    }

    @Override
    public void loadStatus( ITizenConfigurator config )
    {
        // Stored in the superclass field for use by other page code.
        tizenConfig = config;
        
        // Listeners are detached so the resets and setText calls below do not count as user edits;
        // addListener at the end re-attaches them.
        removeListener();
        
        // Clearing first means that a non-mobile configurator, or a null element or content,
        // leaves the fields empty rather than showing the previous configurator's values.
        cspText.setText( "" ); //$NON-NLS-1$
        cspReportOnlyText.setText( "" ); //$NON-NLS-1$
        allowNaviText.setText( "" ); //$NON-NLS-1$
        // Disabled by default; only the mobile branch re-enables them, and that call also
        // recomputes the edit and remove buttons from the current selection.
        setEnablePolicyControl( false );

        if ( config instanceof IMobileConfigurator )
        {
            IMobileConfigurator mConfig = (IMobileConfigurator) config;
            //content
            if ( mConfig.getContentSecurityPolicy() != null )
            {
                String contentSecurityPolicy = mConfig.getContentSecurityPolicy().getContent();
                if ( contentSecurityPolicy != null )
                {
                    cspText.setText( contentSecurityPolicy );
                }
            }

            // content-security-policy-report-only
            if ( mConfig.getContentSecurityPolicyReportOnly() != null )
            {
                String contentSecurityPolicyReportOnly = mConfig.getContentSecurityPolicyReportOnly().getContent();
                if ( contentSecurityPolicyReportOnly != null )
                {
                    cspReportOnlyText.setText( contentSecurityPolicyReportOnly );
                }
            }

            // allow-navigation
            if ( mConfig.getAllowNavigation() != null )
            {
                String allowNavigation = mConfig.getAllowNavigation().getContent();
                if ( allowNavigation != null )
                {
                    allowNaviText.setText( allowNavigation );
                }
            }
            // Re-enables fields and buttons; edit and remove stay disabled if no table row is
            // selected.
            setEnablePolicyControl( true );
        }

        // access
        msgManager.removeMessage( MESSAGEKEY_ACCESSORIGIN, URLeditingSupport.getViewer().getControl() );
        
        // Every loaded origin is validated, for every configurator type; each failing origin adds
        // a warning under the same key and control.
        List<Access> accesses = config.getAccess();
        for ( Access access : accesses )
        {
            String origin = access.getOrigin();

            if ( !ValidationUtil.checkForAccessOrigin( origin ) )
            {
                msgManager.addMessage( Messages.PolicyPage_AccessGroupLabel, MESSAGEKEY_ACCESSORIGIN,
                        Messages.Validator_MalformedURL, null, IMessageProvider.WARNING,
                        URLeditingSupport.getViewer().getControl() );
            }
        }
        
        // Hands the configurator to the content provider and redraws the rows.
        viewer.setInput( config );
        viewer.refresh();

        // Re-attaches the listeners detached at the start of the load.
        addListener();
    }

    @Override
    public void saveStatus( ITizenConfigurator config )
    {
        // An open cell editor holds a value not yet written to its Access row; applying it first
        // lets the rows read below include it, with the URL support's listener paused so the flush
        // does not mark the editor dirty.
        if ( viewer.isCellEditorActive() )
        {
            URLeditingSupport.unsetListener();
            viewer.applyEditorValue();
            URLeditingSupport.setListener( changeListener );
        }

        // policy
        if ( config instanceof IMobileConfigurator )
        {
            IMobileConfigurator mConfig = (IMobileConfigurator) config;

            // content
            mConfig.setContentSecurityPolicy( cspText.getText() );

            // content-security-policy-report-only
            mConfig.setContentSecurityPolicyReportOnly( cspReportOnlyText.getText() );

            // allow-navigation
            mConfig.setAllowNavigation( allowNaviText.getText() );
        }

        // access
        TableItem[] items = viewer.getTable().getItems();
        
        // The access list is rebuilt from scratch; rows with an empty origin are dropped, so a
        // freshly added row whose origin was never filled in is not saved.
        config.removeAllAccess();
        msgManager.removeMessage( MESSAGEKEY_ACCESSORIGIN, URLeditingSupport.getViewer().getControl() );
        for ( TableItem tableItem : items )
        {
            Object data = tableItem.getData();
            if ( data instanceof Access )
            {
                Access access = (Access) data;
                String origin = access.getOrigin();
                if ( !StringUtil.isEmpty( origin ) )
                {
                    // A null subdomain value is passed on as null; otherwise the stored string is
                    // converted with DataBoolean.fromValue.
                    config.setAccess( origin, access.getSubdomains() == null ? null
                            : DataBoolean.fromValue( access.getSubdomains() ) );
                    // Validation applies only to rows actually saved; an invalid origin is still
                    // saved but raises the warning.
                    if( !ValidationUtil.checkForAccessOrigin( origin ) )
                    {
                        msgManager.addMessage( Messages.PolicyPage_AccessGroupLabel,
                                MESSAGEKEY_ACCESSORIGIN, Messages.Validator_MalformedURL, null,
                                IMessageProvider.WARNING, URLeditingSupport.getViewer().getControl() );
                    }
                }
            }
        }
        
        // Redraws the table after the saved rows have been written back.
        viewer.refresh();
    }

    @Override
    public void addListener()
    {
        // createListener guarantees each listener exists, so the null checks below always pass
        // once it has run.
        createListener();
        if ( modifyListener != null )
        {
            cspText.addModifyListener( modifyListener );
            cspReportOnlyText.addModifyListener( modifyListener );
            allowNaviText.addModifyListener( modifyListener );
        }
        
        if( changeListener != null )
        {
            // Both columns report changes through the same listener that marks the page dirty.
            URLeditingSupport.setListener( changeListener );
            subdomainEditingSupport.setListener( changeListener );
        }
        
        if ( viewerSelectionChangedListener != null )
        {
            // The selection listener keeps the edit and remove buttons in step with the table
            // selection.
            viewer.addSelectionChangedListener( viewerSelectionChangedListener );
        }
    }

    @Override
    public void removeListener()
    {
        // Relies on the same listener instances being reused; the selection listener and button
        // listeners stay attached.
        cspText.removeModifyListener( modifyListener );
        cspReportOnlyText.removeModifyListener( modifyListener );
        allowNaviText.removeModifyListener( modifyListener );
        URLeditingSupport.unsetListener();
        subdomainEditingSupport.unsetListener();
    }

    @Override
    public void createListener()
    {
        // Listeners are built lazily and only once, so later addListener and removeListener calls
        // add and remove the same instances.
        if ( modifyListener == null )
        {
            modifyListener = new ModifyListener()
            {
                public void modifyText( ModifyEvent e )
                {
                    markDirty();
                }
            };
        }

        if ( changeListener == null )
        {
            changeListener = new AbstractChangeListener()
            {
                @Override
                public void notifyChange()
                {
                    markDirty();
                }
            };
        }

        if ( viewerSelectionChangedListener == null )
        {
            viewerSelectionChangedListener = new ISelectionChangedListener()
            {
                public void selectionChanged( SelectionChangedEvent event )
                {
                    // Buttons follow the selection only while the policy controls are enabled; for
                    // non-mobile configurators they stay disabled.
                    if ( cspText.isEnabled() )
                    {
                        accessChangeEnabled();
                    }
                }
            };
        }

        if ( addBtnSelectionListener == null )
        {
            addBtnSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetSelected( SelectionEvent e )
                {
                    // A new row starts with an empty origin and subdomains set to false, then the
                    // editor is marked dirty.
                    Access access = new Access();
                    access.setOrigin( "" ); //$NON-NLS-1$
                    access.setSubdomains( DataBoolean.FALSE.value() );
                    viewer.add( access );
                    changeListener.notifyChange();
                }
            };
            addButton.addSelectionListener( addBtnSelectionListener );
        }

        if ( editBtnSelectionListener == null )
        {
            editBtnSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetSelected( SelectionEvent e )
                {
                    // Opens the origin cell of the selected row; with no selection
                    // getSelectionIndex returns -1, which Math.max turns into row 0.
                    viewer.editElement( viewer.getElementAt( Math.max( 0, viewer.getTable().getSelectionIndex() ) ),
                            0 );
                }
            };
            editButton.addSelectionListener( editBtnSelectionListener );
        }

        if ( removeBtnSelectionListener == null )
        {
            removeBtnSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetSelected( SelectionEvent e )
                {
                    // Removes every selected Access element and notifies the change listener once
                    // for each removed element.
                    ISelection selection = viewer.getSelection();
                    if ( selection instanceof IStructuredSelection )
                    {
                        Iterator<Object> iterator = ( (IStructuredSelection) selection ).iterator();
                        while ( iterator.hasNext() )
                        {
                            Object object = iterator.next();
                            if ( object instanceof Access )
                            {
                                viewer.remove( object );
                                changeListener.notifyChange();
                            }
                        }
                    }
                }
            };
            removeButton.addSelectionListener( removeBtnSelectionListener );
        }
    }

    /**
     * Turns the policy fields and all three buttons on or off together.
     */
    public void setEnablePolicyControl( boolean bEnable )
    {
    	this.cspText.setEnabled( bEnable );
    	this.cspReportOnlyText.setEnabled( bEnable );
    	this.allowNaviText.setEnabled( bEnable );
        this.addButton.setEnabled( bEnable );
        this.editButton.setEnabled( bEnable );
        this.removeButton.setEnabled( bEnable );
        
        if ( bEnable )
        {
        	// After enabling, edit and remove are recomputed so they are not left enabled when
        	// nothing is selected.
        	accessChangeEnabled();
        }
    }
    
    private void accessChangeEnabled()
    {
    	// Edit and remove act on the selection, so they are enabled exactly when at least one row
    	// is selected.
    	if ( viewer.getSelection().isEmpty() )
        {
        	editButton.setEnabled( false );
            removeButton.setEnabled( false );
        }
        else
        {
        	editButton.setEnabled( true );
            removeButton.setEnabled( true );
        }
    }
}
