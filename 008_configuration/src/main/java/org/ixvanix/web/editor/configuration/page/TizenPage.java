/*
 * Edits the platform-specific parts of the configuration on one form page: a table of app controls
 * edited in place and a list of dynamic boxes edited through a wizard. Both tables show page-owned
 * working lists rather than the configuration itself; loadStatus fills those lists from the
 * configurator and saveStatus writes them back. Only a mobile configurator carries these elements,
 * so with any other configurator the lists stay empty and the buttons that change them are
 * disabled. Every change made through the buttons or the cell editors calls markDirty so the
 * editor knows the page holds unsaved edits.
 */
package org.ixvanix.web.editor.configuration.page;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;
import org.ixvanix.common.ui.widget.ImageButton;
import org.ixvanix.web.config.schema.model.ActivationType;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.Mime;
import org.ixvanix.web.config.schema.model.Operation;
import org.ixvanix.web.config.schema.model.Privilege;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.config.schema.model.Uri;
import org.ixvanix.web.config.schema.model.Visibility;
import org.ixvanix.web.editor.configuration.ConfigurationEditor;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.editor.configuration.Messages;
import org.ixvanix.web.editor.configuration.support.AbstractChangeListener;
import org.ixvanix.web.editor.configuration.tizen.appcontrol.AppControlColumn;
import org.ixvanix.web.editor.configuration.tizen.appcontrol.AppControlEditingSupport;
import org.ixvanix.web.editor.configuration.tizen.appcontrol.AppControlLabelProvider;
import org.ixvanix.web.editor.configuration.tizen.dynamicbox.support.DynamicBoxWizard;

/**
 * Platform page of the configuration editor: the app-control table and the dynamic boxes
 */
public class TizenPage extends AbstractFormPage {

	/**
	 * Page id passed to the form page constructor; the visible title comes from the messages
	 * instead.
	 */
	public static final String TizenPage_ID = "Tizen"; //$NON-NLS-1$

	private TableViewer appControlViewer;

	private TableViewer dynamicBoxViewer;

	private ImageButton appControlAddButton;

	private ImageButton appControlRemoveButton;

	private ImageButton dynamicBoxAddButton;

	private ImageButton dynamicBoxEditButton;

	private ImageButton dynamicBoxRemoveButton;

	/**
	 * Working copy shown by the app-control table; saveStatus rebuilds the configuration's app
	 * controls from it.
	 */
	private final List<AppControl> appControls = new ArrayList<AppControl>();

	/**
	 * Working list behind the dynamic-box table; edits replace its entries, and saveStatus writes
	 * them back to the configuration.
	 */
	private final List<AppWidget> dynamicBoxes = new ArrayList<AppWidget>();

	/**
	 * Created once by createListener and handed to every app-control column's editing support by
	 * addListener, so cell edits mark the editor dirty.
	 */
	private AbstractChangeListener changeListener;

	public TizenPage(ConfigurationEditor editor) {
		super(editor, TizenPage_ID, Messages.TizenPage_ID);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		createForm(Messages.TizenPage_ID, "icons/ConfigurationEditor/40_title_tizen.png"); //$NON-NLS-1$
		Composite page = createPage(body);

		Composite appControlSection = editorToolkit.createSection(page, Messages.TizenPage_AppControlSectionLabel,
				Messages.TizenPage_AppControlSectionDescription);
		createAppControlContent(appControlSection);
		((Section) appControlSection.getParent()).setExpanded(true);

		Composite dynamicBoxSection = editorToolkit.createSection(page, Messages.TizenPage_DynamicBoxSectionLabel,
				Messages.TizenPage_DynamicBoxSectionDescription);
		createDynamicBoxContent(dynamicBoxSection);
		((Section) dynamicBoxSection.getParent()).setExpanded(true);

		// The listeners are wired only after both tables and all buttons exist, since
		// createListener registers on each of them and addListener needs the editing supports that
		// the column loop set up.
		createListener();
		addListener();
	}

	/**
	 * Makes a right-aligned row of count columns with no margins, so count buttons sit side by
	 * side at the section's right edge.
	 */
	private Composite createButtons(Composite parent, int count) {
		Composite buttons = editorToolkit.createComposite(parent);
		GridLayout grid = new GridLayout(count, false);
		grid.marginHeight = 0;
		grid.marginWidth = 0;
		buttons.setLayout(grid);
		buttons.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		return buttons;
	}

	private void createAppControlContent(Composite parent) {
		Composite buttons = createButtons(parent, 2);
		appControlAddButton = editorToolkit.createAddButton(buttons);
		appControlRemoveButton = editorToolkit.createRemoveButton(buttons);

		appControlViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		Table table = appControlViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		table.setLayoutData(data);
		TableLayout tableLayout = new TableLayout();
		// The label provider maps column indexes to AppControlColumn.values(), so the columns are
		// created in that order.
		for (AppControlColumn column : AppControlColumn.values()) {
			TableViewerColumn viewerColumn = new TableViewerColumn(appControlViewer, SWT.NONE);
			viewerColumn.getColumn().setText(column.getLabel());
			viewerColumn.getColumn().setToolTipText(column.getTooltip());
			AppControlEditingSupport editingSupport = new AppControlEditingSupport(appControlViewer, column);
			// The same editing support goes to the enum constant and to the viewer column, so
			// addListener can later reach it through AppControlColumn.
			column.setEditingSupport(editingSupport);
			viewerColumn.setEditingSupport(editingSupport);
			// Each column takes its weight from the enum, so the table splits its width in
			// proportion to those sizes.
			tableLayout.addColumnData(new ColumnWeightData(column.columnSize()));
		}
		table.setLayout(tableLayout);
		appControlViewer.setContentProvider(ArrayContentProvider.getInstance());
		appControlViewer.setLabelProvider(new AppControlLabelProvider());
		// The viewer shows the list object itself, so later changes to appControls appear after a
		// refresh without setting the input again.
		appControlViewer.setInput(appControls);
	}

	private void createDynamicBoxContent(Composite parent) {
		Composite buttons = createButtons(parent, 3);
		dynamicBoxAddButton = editorToolkit.createAddButton(buttons);
		dynamicBoxEditButton = editorToolkit.createEditButton(buttons);
		dynamicBoxRemoveButton = editorToolkit.createRemoveButton(buttons);

		dynamicBoxViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		Table table = dynamicBoxViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		table.setLayoutData(data);
		TableViewerColumn idColumn = new TableViewerColumn(dynamicBoxViewer, SWT.NONE);
		idColumn.getColumn().setText(Messages.TizenPage_DynamicBoxIdTextLabel);
		idColumn.getColumn().setToolTipText(Messages.TizenPage_DynamicBoxIdTextTooltip);
		TableLayout tableLayout = new TableLayout();
		// The single column, with weight 1, takes the whole table width.
		tableLayout.addColumnData(new ColumnWeightData(1));
		table.setLayout(tableLayout);
		dynamicBoxViewer.setContentProvider(ArrayContentProvider.getInstance());
		dynamicBoxViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((AppWidget) element).getId();
			}
		});
		dynamicBoxViewer.setInput(dynamicBoxes);
	}

	@Override
	public void loadStatus(ITizenConfigurator config) {
		tizenConfig = config;
		// Clearing first makes a reload replace the earlier contents instead of adding to them.
		appControls.clear();
		dynamicBoxes.clear();
		boolean mobile = config instanceof IMobileConfigurator;
		if (mobile) {
			appControls.addAll(((IMobileConfigurator) config).getAppControls());
			dynamicBoxes.addAll(((IMobileConfigurator) config).getDynamicBoxes());
		}
		appControlViewer.refresh();
		dynamicBoxViewer.refresh();
		// Adding is allowed only for a mobile configurator; remove and edit also need a selection,
		// which updateButtons checks.
		appControlAddButton.setEnabled(mobile);
		dynamicBoxAddButton.setEnabled(mobile);
		updateButtons();
	}

	@Override
	public void saveStatus(ITizenConfigurator config) {
		if (!(config instanceof IMobileConfigurator)) {
			return;
		}
		IMobileConfigurator mConfig = (IMobileConfigurator) config;
		// A cell still being edited has not yet written its value to the element, so it is applied
		// before the rows are read.
		if (appControlViewer.isCellEditorActive()) {
			appControlViewer.applyEditorValue();
		}
		// Each app control is rebuilt through setAppControl from its parts; when an element holds
		// several parts of one kind the last one read wins, and parts of any other type are not
		// passed on.
		mConfig.removeAllAppControls();
		for (AppControl appControl : appControls) {
			String src = null, reload = null, operation = null, privilege = null, uri = null, mime = null,
					visibility = null;
			for (Object control : appControl.getSrcOrOperationOrUri()) {
				if (control instanceof Src) {
					src = ((Src) control).getName();
					ActivationType reloadType = ((Src) control).getReload();
					// A missing reload type stays null rather than failing on value().
					reload = reloadType == null ? null : reloadType.value();
				} else if (control instanceof Operation) {
					operation = ((Operation) control).getName();
				} else if (control instanceof Privilege) {
					privilege = ((Privilege) control).getName();
				} else if (control instanceof Uri) {
					uri = ((Uri) control).getName();
				} else if (control instanceof Mime) {
					mime = ((Mime) control).getName();
				} else if (control instanceof Visibility) {
					visibility = ((Visibility) control).getName();
				}
			}
			mConfig.setAppControl(src, reload, operation, privilege, uri, mime, visibility);
		}
		appControls.clear();
		// The working list is refilled from the configuration, so the table shows what
		// getAppControls now returns rather than the rows that were just copied out.
		appControls.addAll(mConfig.getAppControls());
		appControlViewer.refresh();

		// The boxes go back in table order after removeAllDynamicBoxes has cleared the earlier
		// ones, so a box removed on the page is not kept.
		mConfig.removeAllDynamicBoxes();
		for (AppWidget dynamicBox : dynamicBoxes) {
			mConfig.addElement(dynamicBox);
		}
	}

	private void updateButtons() {
		// Edit and remove act on the selection, so they are enabled only for a mobile configurator
		// with at least one row selected.
		boolean mobile = tizenConfig instanceof IMobileConfigurator;
		appControlRemoveButton.setEnabled(mobile && !appControlViewer.getSelection().isEmpty());
		dynamicBoxEditButton.setEnabled(mobile && !dynamicBoxViewer.getSelection().isEmpty());
		dynamicBoxRemoveButton.setEnabled(mobile && !dynamicBoxViewer.getSelection().isEmpty());
	}

	@Override
	public void createListener() {
		// Guards against registering every button and viewer listener twice if this is called
		// again.
		if (changeListener != null) {
			return;
		}
		changeListener = new AbstractChangeListener() {
			@Override
			public void notifyChange() {
				markDirty();
			}
		};
		appControlViewer.addSelectionChangedListener(event -> updateButtons());
		dynamicBoxViewer.addSelectionChangedListener(event -> updateButtons());
		appControlAddButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AppControl appControl = new AppControl();
				// A new row starts with an empty source and an empty operation element so the
				// first columns have parts to edit; editElement then opens the cell editor on
				// column 0.
				appControl.getSrcOrOperationOrUri().add(new Src());
				appControl.getSrcOrOperationOrUri().add(new Operation());
				appControls.add(appControl);
				appControlViewer.refresh();
				markDirty();
				appControlViewer.editElement(appControl, 0);
			}
		});
		appControlRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// removeAll matches rows by equals and takes out every selected app control; the
				// configuration itself changes only on save.
				appControls.removeAll(((IStructuredSelection) appControlViewer.getSelection()).toList());
				appControlViewer.refresh();
				markDirty();
				updateButtons();
			}
		});
		dynamicBoxAddButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DynamicBoxWizard wizard = new DynamicBoxWizard(tizenConfig);
				// The box is added only if the dialog finished with OK and the wizard produced
				// one; cancelling leaves the list unchanged.
				if (new WizardDialog(getSite().getShell(), wizard).open() == Window.OK
						&& wizard.getDynamicBox() != null) {
					dynamicBoxes.add(wizard.getDynamicBox());
					dynamicBoxViewer.refresh();
					markDirty();
				}
			}
		});
		dynamicBoxEditButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AppWidget dynamicBox = (AppWidget) ((IStructuredSelection) dynamicBoxViewer.getSelection())
						.getFirstElement();
				if (dynamicBox == null) {
					return;
				}
				// The page changes the box it is given as the user types, so it gets a copy, which
				// replaces the box only on Finish.
				AppWidget copy;
				try {
					copy = ConfiguratorFactory.copyElement(dynamicBox);
				} catch (ConfigurationException ex) {
					logger.error(ex.getMessage(), ex);
					return;
				}
				if (new WizardDialog(getSite().getShell(), new DynamicBoxWizard(tizenConfig, copy))
						.open() == Window.OK) {
					// indexOf finds the original box, so the edited copy takes its place at the
					// same position in the table.
					dynamicBoxes.set(dynamicBoxes.indexOf(dynamicBox), copy);
					dynamicBoxViewer.refresh();
					markDirty();
				}
			}
		});
		dynamicBoxRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Like the app-control remove, this changes only the working list until saveStatus
				// runs.
				dynamicBoxes.removeAll(((IStructuredSelection) dynamicBoxViewer.getSelection()).toList());
				dynamicBoxViewer.refresh();
				markDirty();
				updateButtons();
			}
		});
	}

	@Override
	public void addListener() {
		for (AppControlColumn column : AppControlColumn.values()) {
			// Points each column's editing support at the shared change listener; removeListener
			// clears them again so cell edits stop marking the editor dirty.
			column.getEditingSupport().setListener(changeListener);
		}
	}

	@Override
	public void removeListener() {
		for (AppControlColumn column : AppControlColumn.values()) {
			column.getEditingSupport().unsetListener();
		}
	}
}
