/*
 * Collects the settings of one dynamic box (an AppWidget) for a Tizen configuration in a wizard
 * page, and builds the model from them. createControl lays out three areas: id, labels, icon,
 * content and flags; box sizes; and the PD group. When the edit constructor was used, it loads the
 * given AppWidget into the widgets, and only after that does it attach the listeners. Every text
 * edit, toggle or label change runs validatePage, which checks the fields in a fixed order and
 * sets one error message. On success it calls crateDynamicBox to rebuild the AppWidget from the
 * widgets. The dynamicbox field, internalBoxlabels and the label table are state shared by these
 * methods, and getDynamicBox hands out the model from the last successful validation.
 */
package org.ixvanix.web.editor.configuration.tizen.dynamicbox.support;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.dialog.LocaleDialog;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.common.util.ValidationUtil;
import org.ixvanix.web.common.WebConstant;
import org.ixvanix.web.common.core.WebProjectUtil;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.BoxContent;
import org.ixvanix.web.config.schema.model.BoxIcon;
import org.ixvanix.web.config.schema.model.BoxLabel;
import org.ixvanix.web.config.schema.model.BoxSize;
import org.ixvanix.web.config.schema.model.DataBoolean;
import org.ixvanix.web.config.schema.model.Pd;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.editor.configuration.Messages;

public class AddDynamicBoxPage extends WizardPage {

	protected final Logger	logger						= LoggerFactory.getLogger(this
																.getClass());

	/**
	 * Lowest value the update-period spinner accepts, 3600 / 2 = 1800. It is also the threshold
	 * below which a loaded period counts as unset in loadDynamicBoxData.
	 */
	public static final int	DEFAULT_UPDATE_PERIOD_MIN	= 3600 / 2;
	public static final int	DEFAULT_UPDATE_PERIOD_MAX	= Integer.MAX_VALUE;

	/**
	 * Width written into every Pd that crateDynamicBox creates; the width text box only shows a
	 * fixed note and is never read back.
	 */
	public static final int	DEFAULT_PD_WIDTH			= 720;
	/**
	 * Range of the PD height spinner, from 1 to 380; crateDynamicBox parses the spinner text as
	 * the Pd height.
	 */
	public static final int	DEFAULT_PD_MIN				= 1;
	public static final int	DEFAULT_PD_MAX				= 380;

	/**
	 * Joins the application id and the typed suffix into the box id; loadDynamicBoxData strips the
	 * same prefix back off.
	 */
	public static final String DOT = ".";
	/**
	 * Marker appended to the labels of the id, label group, icon, content and primary fields.
	 */
	public static final String STAR = "*";
	public static final String EMPTY = "";

	/**
	 * Supplies the application id prefix and the project used for file checks. When it is also an
	 * IMobileConfigurator, validatePage runs a duplicate-id check instead of the file checks.
	 */
	private ITizenConfigurator	configurator;
	/**
	 * Model being edited or built. It is null in add mode until the first successful validation;
	 * after that it is the instance that crateDynamicBox clears and refills each time.
	 */
	private AppWidget	dynamicbox;

	/**
	 * True only for the edit constructor; it decides whether createControl loads data and whether
	 * isContainAppID lets the edited box keep its own id.
	 */
	private Boolean				bEditMode;

	/**
	 * Disabled text that shows the application id followed by a dot. validatePage and
	 * crateDynamicBox read it back and prepend it to the suffix typed into appIdInputText.
	 */
	private Text				appIdText;
	private Text				appIdInputText;

	/**
	 * Backing list of the BoxLabel objects shown in boxlabelViewer. The add, remove and
	 * double-click handlers keep it and the viewer in step, and crateDynamicBox copies it into the
	 * model.
	 */
	private List<BoxLabel>      internalBoxlabels;
    private Group               boxlabelGroup;
    private TableViewer         boxlabelViewer;
    private BoxLabelEditingSupport boxlabelLangEditingSupport;
    private BoxLabelEditingSupport boxlabelContentEditingSupport;
    private Button              boxlabelAddBtn;
    private Button              boxlabelRemoveBtn;
    private SelectionListener   boxlabelAddBtnSelectionListener;
    private SelectionListener   boxlabelRemoveBtnSelectionListener;
    private ISelectionChangedListener boxlabelViewerSelectionChangedListener;
    private IDoubleClickListener boxlabelViewerDoubleClickListener;

	private Text				boxIconText;
	private Text				boxContentText;
	private Combo				primaryCombo;
	private Combo				autoLaunchCombo;
	/**
	 * When unchecked, the spinner is disabled and crateDynamicBox stores a null update period.
	 */
	private Button				updatePeriodCheckBox;
	private Spinner				updatePeriodSpinner;
	private Combo				mouseEventCombo;
	private Combo				touchEffectCombo;


	/**
	 * Each box size has a row of five controls: checkbox, preview icon path, browse button,
	 * decoration label and a true/false combo. No listener is attached to the 1x1 checkbox, so its
	 * row stays enabled and a 1x1 size is written on every rebuild. The 2x1 and 2x2 rows start
	 * disabled until their checkbox is ticked.
	 */
	private Button				_1x1Button;
	private Button				_2x1Button;
	private Button				_2x2Button;
	private Label				_1x1UserDecorationLabel;
	private Label				_2x1UserDecorationLabel;
	private Label				_2x2UserDecorationLabel;
	private Combo				_1x1UserDecorationCombo;
	private Combo				_2x1UserDecorationCombo;
	private Combo				_2x2UserDecorationCombo;
	private Text				_1x1IconText;
	private Text				_2x1IconText;
	private Text				_2x2IconText;
	private Button				_1x1BrowserButton;
	private Button				_2x2BrowserButton;
	private Button				_2x1BrowserButton;

	/**
	 * The PD checkbox decides whether a Pd element is written and whether the source, browse
	 * button and height are enabled.
	 */
	private Button				pdCheckbox;
	private Group				pdGroup;
	private Text				pdSrcText;
	private Button				pdSrcBrowserButton;
	private Text				pdWidthText;
	private Spinner				pdHeightSpinner;

	/**
	 * Listeners are created once in createListener and attached in addListener; modifyListener and
	 * selectionListener do nothing but revalidate the page.
	 */
	private ModifyListener		modifyListener;
	private SelectionListener	selectionListener;
	private SelectionListener	updatePeriodSelectionListener;
	private SelectionListener	boxSizeSelectionListener;
	private SelectionListener	pdSelectionListener;

	/**
	 * Add mode: the page starts incomplete because no id or label exists yet, and dynamicbox stays
	 * null until validatePage first succeeds.
	 */
	protected AddDynamicBoxPage(final String pageName, final ITizenConfigurator configurator) {
		super(pageName);
		setPageComplete(false);
		this.configurator = configurator;
		bEditMode = false;
	}

	/**
	 * Edit mode: the page starts complete and createControl loads the given AppWidget into the
	 * widgets. crateDynamicBox later changes this same object in place rather than making a new
	 * one.
	 */
	public AddDynamicBoxPage(final String pageName, final ITizenConfigurator configurator,
			final AppWidget dynamicbox) {
		super(pageName);
		setPageComplete(true);
		this.configurator = configurator;
		this.dynamicbox = dynamicbox;
		bEditMode = true;
	}

	/**
	 * Builds the form inside a scrolled composite so that it can scroll. The order matters: every
	 * widget must exist before loadDynamicBoxData fills it. Listeners are attached only
	 * afterwards, so the setText and select calls made while loading do not fire validatePage. The
	 * explicit validatePage then runs once and, if the loaded data passes, rebuilds the model.
	 */
	@Override
	public void createControl(final Composite parent) {
		initializeDialogUnits(parent);
		final ScrolledComposite scrolledRootComposite = new ScrolledComposite(parent, SWT.V_SCROLL
				| SWT.H_SCROLL);
		scrolledRootComposite.setExpandHorizontal(true);
		scrolledRootComposite.setExpandVertical(true);

		final Composite innerComposite = new Composite(scrolledRootComposite, SWT.NONE);
		innerComposite.setLayout(new GridLayout(1, false));
		innerComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createDynamicBoxControl(innerComposite);
		createDynamicBoxSizeControl(innerComposite);
		createDynamicBoxPdControl(innerComposite);
		if (bEditMode) {
			loadDynamicBoxData();
			validatePage();
		}

		addListener();
		scrolledRootComposite.setContent(innerComposite);
		// The minimum size is computed after all children exist, so the scroll bars appear once
		// the visible area is smaller than the full form.
		scrolledRootComposite.setMinSize(innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		Dialog.applyDialogFont(scrolledRootComposite);
		setControl(scrolledRootComposite);
	}

	/**
	 * Controls sit in a three-column grid; wide widgets span two columns so that the rows stay
	 * aligned.
	 */
	private void createDynamicBoxControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		appIdText = SWTUtil.createText(container, Messages.TizenPage_DynamicBoxIdTextLabel + STAR,
				Messages.TizenPage_DynamicBoxIdTextTooltip, 1, SWT.NONE);
		// The prefix is the application id plus a dot. For example, app id "org.sample" gives
		// "org.sample.", and with suffix "clock" validatePage checks "org.sample.clock".
		appIdText.setText(configurator.getApplicationAppID() + DOT);
		appIdText.setEnabled(false);
		appIdText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

		appIdInputText = new Text(container, SWT.BORDER);
		appIdInputText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

		// A fresh list is made for each page; in edit mode loadDynamicBoxData fills it and sets it
		// as the viewer input.
		internalBoxlabels = new ArrayList<BoxLabel>();
        boxlabelGroup = new Group(container, SWT.NONE);
        boxlabelGroup.setText(Messages.TizenPage_DynamicBoxBoxLabelTextLabel + STAR);
        boxlabelGroup.setToolTipText(Messages.TizenPage_DynamicBoxBoxLabelTextTooltip);
        boxlabelGroup.setLayout(new GridLayout(2, false));
        final GridData tableViewGroupGridData = new GridData(GridData.FILL_BOTH);
        // The label group spans all three grid columns and asks for 120 pixels of height, so the
        // table stays compact.
        tableViewGroupGridData.heightHint = 120;
        tableViewGroupGridData.horizontalSpan = 3;
        boxlabelGroup.setLayoutData(tableViewGroupGridData);

        Composite boxlabelTableComposite = new Composite(boxlabelGroup, SWT.NONE);
        boxlabelTableComposite.setLayout(new GridLayout(1, false));
        boxlabelTableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        boxlabelViewer = new TableViewer(boxlabelTableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.FULL_SELECTION | SWT.BORDER);
        Table boxlabelTable = boxlabelViewer.getTable();
        boxlabelTable.setHeaderVisible(true);
        boxlabelTable.setLinesVisible(true);
        boxlabelTable.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableViewerColumn langColumn = new TableViewerColumn(boxlabelViewer, SWT.NONE);
        langColumn.getColumn().setText(Messages.ATTRIBUTE_XML_LANG);
        langColumn.getColumn().setToolTipText(Messages.ATTRIBUTE_XML_LANG_TOOLTIP);
        // column 0: language
        boxlabelLangEditingSupport = new BoxLabelEditingSupport(
                boxlabelViewer, 0);
        langColumn.setEditingSupport(boxlabelLangEditingSupport);
        TableViewerColumn nameColumn = new TableViewerColumn(boxlabelViewer, SWT.NONE);
        nameColumn.getColumn().setText(Messages.AddAccountPage_DisplayName_NameLabel);
        nameColumn.getColumn().setToolTipText(Messages.AddAccountPage_DisplayName_NameTooltip);
        // column 1: label content
        boxlabelContentEditingSupport = new BoxLabelEditingSupport(
                boxlabelViewer, 1);
        nameColumn.setEditingSupport(boxlabelContentEditingSupport);

        // Both columns get the same weight, so each takes half the table width.
        TableLayout boxlabelTableLayout = new TableLayout();
        boxlabelTableLayout.addColumnData(new ColumnWeightData(2));
        boxlabelTableLayout.addColumnData(new ColumnWeightData(2));
        boxlabelViewer.getTable().setLayout(boxlabelTableLayout);

        IContentProvider boxlabeContentProvider = new BoxLabelContentProvider();
        ITableLabelProvider boxlabeTableLabelProvider = new BoxLabelLabelProvider();
        boxlabelViewer.setContentProvider(boxlabeContentProvider);
        boxlabelViewer.setLabelProvider(boxlabeTableLabelProvider);

        Composite buttons = new Composite(boxlabelGroup, SWT.NONE);
        buttons.setLayout(new GridLayout(1, false));
        buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        boxlabelAddBtn = SWTUtil.createButton(buttons, Messages.AddButtonLabel,
                Messages.AddButtonLabel);
        boxlabelRemoveBtn = SWTUtil.createButton(buttons, Messages.RemoveButtonLabel,
                Messages.RemoveButtonLabel);
        // Remove starts disabled; the viewer's selection listener enables it only while a row is
        // selected.
        boxlabelRemoveBtn.setEnabled(false);

		boxIconText = SWTUtil.createText(container, Messages.TizenPage_DynamicBoxIconTextLabel
				+ STAR, Messages.TizenPage_DynamicBoxIconTextTooltip, 1, SWT.NONE);
		SWTUtil.createFileBrowserButton(container, boxIconText, WebConstant.ICON_FILTER_EXTENSIONS);

		boxContentText = SWTUtil.createText(container, Messages.TizenPage_DynamicBoxContentTextLabel
				+ STAR, Messages.TizenPage_DynamicBoxContentTextTooltip, 1, SWT.NONE);
        SWTUtil.createFileBrowserButton(container, boxContentText,
                WebConstant.HTML_FILTER_EXTENSIONS);

		// The combo items follow the DataBoolean.values() order. loadDynamicBoxData and
		// crateDynamicBox treat index 0 as TRUE and any other index as FALSE. Primary defaults to
		// TRUE and auto launch to FALSE.
		primaryCombo = SWTUtil.createEnumCombo(container, Messages.TizenPage_DynamicBoxPrimaryTextLabel
				+ STAR, Messages.TizenPage_DynamicBoxPrimaryTextTooltip, DataBoolean.values(),
				DataBoolean.TRUE.ordinal());
		primaryCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, SWT.NONE));

		autoLaunchCombo = SWTUtil.createEnumCombo(container, Messages.TizenPage_DynamicBoxLaunchTextLabel,
				Messages.TizenPage_DynamicBoxLaunchTextTooltip, DataBoolean.values(),
				DataBoolean.FALSE.ordinal());
		autoLaunchCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, SWT.NONE));

		updatePeriodCheckBox = SWTUtil.createCheckbox(container,
				Messages.TizenPage_DynamicBoxPeriodTextLabel, Messages.TizenPage_DynamicBoxPeriodTextTooltip,
				false, true);
		// The lower bound is 1800, and the spinner stays disabled until the update-period checkbox
		// is ticked. crateDynamicBox parses its text as a float only while that checkbox is
		// checked.
		updatePeriodSpinner = new Spinner(container, SWT.BORDER);
		updatePeriodSpinner.setMaximum(Integer.MAX_VALUE);
		updatePeriodSpinner.setMinimum(DEFAULT_UPDATE_PERIOD_MIN);
		updatePeriodSpinner.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, SWT.NONE));
		updatePeriodSpinner.setEnabled(false);

		// Mouse event defaults to FALSE and touch effect to TRUE. Both values are written into the
		// BoxContent, not onto the AppWidget itself.
		mouseEventCombo = SWTUtil.createEnumCombo(container,
				Messages.TizenPage_DynamicBoxMouseEventComboTextLabel,
				Messages.TizenPage_DynamicBoxMouseEventComboTextTooltip, DataBoolean.values(),
				DataBoolean.FALSE.ordinal());
		mouseEventCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2,
				SWT.NONE));

		touchEffectCombo = SWTUtil.createEnumCombo(container,
				Messages.TizenPage_DynamicBoxTouchEffectComboTextLabel,
				Messages.TizenPage_DynamicBoxTouchEffectComboTextTooltip, DataBoolean.values(),
				DataBoolean.TRUE.ordinal());
		touchEffectCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2,
				SWT.NONE));
	}

	/**
	 * The five-column group holds one row per size, so each checkbox starts a new row.
	 */
	private void createDynamicBoxSizeControl(final Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.TizenPage_DynamicBoxBoxSizeTextLabel);
		group.setToolTipText(Messages.TizenPage_DynamicBoxBoxSizeTextTooltip);
		group.setLayout(new GridLayout(5, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		_1x1Button = SWTUtil.createCheckbox(group, Messages.TizenPage_DynamicBoxSize1x1CheckboxLabel,
				Messages.TizenPage_DynamicBoxSize1x1CheckboxLabel, true, false);

		_1x1IconText = new Text(group, SWT.BORDER);
		_1x1IconText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		_1x1BrowserButton = SWTUtil.createFileBrowserButton(group,
				_1x1IconText, WebConstant.ICON_FILTER_EXTENSIONS);

		_1x1UserDecorationLabel = SWTUtil.createLabel(group,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextLabel,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextTooltip);

		// The decoration choices are the DataBoolean names in lower case, kept in enum order. A
		// loaded useDecoration ordinal can therefore go straight to select(), and index 0 is read
		// back as TRUE.
		final String[] contents = StringUtil.enumNameToStringArray(DataBoolean.values());
		for (int i = 0; i < contents.length; i++) {
			contents[i] = contents[i].toLowerCase();
		}

		// The 1x1 combo is enabled from the start and defaults to TRUE, like the other two.
		_1x1UserDecorationCombo = SWTUtil.createCombo(group, contents, DataBoolean.TRUE.ordinal());
		_1x1UserDecorationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

		// The 2x1 and 2x2 rows start disabled. boxSizeSelectionListener enables them when their
		// checkbox is ticked, and loadDynamicBoxData does so for sizes already in the model.
		_2x1Button = SWTUtil.createCheckbox(group, Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel,
				Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel, false, true);

		_2x1IconText = new Text(group, SWT.BORDER);
		_2x1IconText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		_2x1IconText.setEnabled(false);

		_2x1BrowserButton = SWTUtil.createFileBrowserButton(group,
				_2x1IconText, WebConstant.ICON_FILTER_EXTENSIONS);
		_2x1BrowserButton.setEnabled(false);

		_2x1UserDecorationLabel = SWTUtil.createLabel(group,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextLabel,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextTooltip);
		_2x1UserDecorationLabel.setEnabled(false);

		_2x1UserDecorationCombo = SWTUtil.createCombo(group, contents, DataBoolean.TRUE.ordinal());
		_2x1UserDecorationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		_2x1UserDecorationCombo.setEnabled(false);
		
		_2x2Button = SWTUtil.createCheckbox(group, Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel,
				Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel, false, true);

		_2x2IconText = new Text(group, SWT.BORDER);
		_2x2IconText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		_2x2IconText.setEnabled(false);

		_2x2BrowserButton = SWTUtil.createFileBrowserButton(group,
				_2x2IconText, WebConstant.ICON_FILTER_EXTENSIONS);
		_2x2BrowserButton.setEnabled(false);

		_2x2UserDecorationLabel = SWTUtil.createLabel(group,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextLabel,
				Messages.TizenPage_DynamicBoxBoxSizeUseDecorationTextTooltip);
		_2x2UserDecorationLabel.setEnabled(false);

		_2x2UserDecorationCombo = SWTUtil.createCombo(group, contents, DataBoolean.TRUE.ordinal());
		_2x2UserDecorationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		_2x2UserDecorationCombo.setEnabled(false);
	}

	/**
	 * The PD checkbox is placed in the parent, above the group it controls.
	 */
	private void createDynamicBoxPdControl(final Composite parent) {
		pdCheckbox = SWTUtil.createCheckbox(parent, Messages.TizenPage_DynamicBoxPdTextLabel,
				Messages.TizenPage_DynamicBoxPdTextLabel, false, true);

		pdGroup = new Group(parent, SWT.SHADOW_NONE);
		pdGroup.setText(Messages.TizenPage_DynamicBoxPdTextLabel);
		pdGroup.setToolTipText(Messages.TizenPage_DynamicBoxPdTextTooltip);
		pdGroup.setLayout(new GridLayout(3, false));
		pdGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		pdSrcText = SWTUtil.createText(pdGroup, Messages.TizenPage_DynamicBoxPdSrcTextLabel,
				Messages.TizenPage_DynamicBoxPdSrcTextTooltip, 1, SWT.NONE);
        pdSrcBrowserButton = SWTUtil.createFileBrowserButton(pdGroup,
                pdSrcText, WebConstant.HTML_FILTER_EXTENSIONS);

		pdWidthText = SWTUtil.createText(pdGroup, Messages.TizenPage_DynamicBoxPdWidthTextLabel,
				Messages.TizenPage_DynamicBoxPdWidthTextTooltip, 2, SWT.NONE);
		// The width is not editable; crateDynamicBox writes DEFAULT_PD_WIDTH instead of reading
		// this text.
		pdWidthText.setText("fixed as device width");
		pdWidthText.setEnabled(false);

		pdHeightSpinner = SWTUtil.createSpinner(pdGroup, Messages.TizenPage_DynamicBoxPdHeightTextLabel,
				Messages.TizenPage_DynamicBoxPdHeightTextTooltip, DEFAULT_PD_MIN,
				DEFAULT_PD_MAX);
		pdHeightSpinner.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2,
				SWT.NONE));

		// PD inputs start disabled; only the checkbox, or a Pd found while loading, enables them.
		setEnablePdControl(false);
	}

	/**
	 * Only the source, its browse button and the height follow the checkbox; the width text stays
	 * disabled.
	 */
	private void setEnablePdControl(final boolean enabled) {
		pdSrcText.setEnabled(enabled);
		pdSrcBrowserButton.setEnabled(enabled);
		pdHeightSpinner.setEnabled(enabled);
	}

	/**
	 * Copies the edited AppWidget into the widgets. It must run after every widget is created and
	 * before listeners are attached, so none of these changes triggers validation.
	 */
	private void loadDynamicBoxData() {
		// Removes the prefix and leaves the suffix. String.replace drops every occurrence: id
		// "org.sample.clock" with app id "org.sample" leaves "clock".
		appIdInputText.setText(dynamicbox.getId().replace(
				configurator.getApplicationAppID() + DOT, EMPTY));

		// Index 0 stands for TRUE; any other stored value selects index 1.
		if (dynamicbox.getPrimary() == DataBoolean.TRUE) {
			primaryCombo.select(0);
		} else {
			primaryCombo.select(1);
		}

		if (dynamicbox.getAutoLaunch() == DataBoolean.TRUE) {
			autoLaunchCombo.select(0);
		} else {
			autoLaunchCombo.select(1);
		}

		// A period below 1800 counts as unset: the spinner is reset to 1800 and disabled, and the
		// checkbox is cleared. A larger period is kept and rounded, so 3600.4 shows as 3600.
		try {
			float updatePeriod = dynamicbox.getUpdatePeriod();
			if (updatePeriod < DEFAULT_UPDATE_PERIOD_MIN) {
				updatePeriodSpinner.setSelection(DEFAULT_UPDATE_PERIOD_MIN);
				updatePeriodSpinner.setEnabled(false);
				updatePeriodCheckBox.setSelection(false);
			} else {
				updatePeriodCheckBox.setSelection(true);
				updatePeriodSpinner.setEnabled(true);
				updatePeriodSpinner.setSelection(Math.round(updatePeriod));
			}
		} catch (NullPointerException e) {
			// Reached when the stored period is null. It is handled the same way as a period below
			// the minimum.
			logger.trace("update-period value is null");
			updatePeriodSpinner.setSelection(DEFAULT_UPDATE_PERIOD_MIN);
			updatePeriodSpinner.setEnabled(false);
			updatePeriodCheckBox.setSelection(false);
		}

		// Content is sorted by type: labels go to the backing list, and a later non-empty BoxIcon
		// or BoxContent source overwrites an earlier one. BoxContent also carries the mouse and
		// touch flags, the sizes and the PD.
		for (Object obj : dynamicbox.getContent()) {
            if (obj instanceof BoxLabel) {
                internalBoxlabels.add((BoxLabel)obj);
            } else if (obj instanceof BoxIcon) {
                BoxIcon boxicon = (BoxIcon)obj;
                String src = boxicon.getSrc();
				if (!StringUtil.isEmpty(src)) {
					boxIconText.setText(src);
				}
			}
			else if (obj instanceof BoxContent) {
				BoxContent boxContent = (BoxContent) obj;
				String src = boxContent.getSrc();
				if (!StringUtil.isEmpty(src)) {
					boxContentText.setText(src);
				}

				if (boxContent.getMouseEvent() == DataBoolean.TRUE) {
					mouseEventCombo.select(0);
				} else {
					mouseEventCombo.select(1);
				}

				if (boxContent.getTouchEffect() == DataBoolean.TRUE) {
					touchEffectCombo.select(0);
				} else {
					touchEffectCombo.select(1);
				}

				for (Object content : boxContent.getContent()) {
					if (content instanceof BoxSize) {
						final BoxSize size = (BoxSize) content;
						String label = size.getContent();
						String preview = size.getPreview();
						DataBoolean useDecoration = size.getUseDecoration();
						// A size without a decoration value is shown as TRUE, the same default the
						// combos start with.
						if (useDecoration == null)
							useDecoration = DataBoolean.TRUE;

						// Sizes are matched by their content string against the checkbox label
						// texts, the same strings crateDynamicBox writes. A size whose string
						// matches none of them is ignored.
						if (Messages.TizenPage_DynamicBoxSize1x1CheckboxLabel.equals(label)) {
							if (!StringUtil.isEmpty(preview)) {
								_1x1IconText.setText(preview);
							}
							_1x1UserDecorationLabel.setEnabled(true);
							_1x1UserDecorationCombo.setEnabled(true);
							_1x1UserDecorationCombo.select(useDecoration.ordinal());
						} else if (Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel.equals(label)) {
							_2x1Button.setSelection(true);
							_2x1IconText.setEnabled(true);
							_2x1BrowserButton.setEnabled(true);
							if (!StringUtil.isEmpty(preview)) {
								_2x1IconText.setText(preview);
							}
							_2x1UserDecorationLabel.setEnabled(true);
							_2x1UserDecorationCombo.setEnabled(true);
							_2x1UserDecorationCombo.select(useDecoration.ordinal());
						} else if (Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel.equals(label)) {
							_2x2Button.setSelection(true);
							_2x2IconText.setEnabled(true);
							_2x2BrowserButton.setEnabled(true);
							if (!StringUtil.isEmpty(preview)) {
								_2x2IconText.setText(preview);
							}
							_2x2UserDecorationLabel.setEnabled(true);
							_2x2UserDecorationCombo.setEnabled(true);
							_2x2UserDecorationCombo.select(useDecoration.ordinal());
						}
					} else if (content instanceof Pd) {
						// Any Pd ticks the PD checkbox and enables its inputs before the source
						// and height are copied in.
						pdCheckbox.setSelection(true);
						setEnablePdControl(true);

						Pd pd = (Pd) content;
						String pdSrc = pd.getSrc();
						int height = pd.getHeight();

						if (!StringUtil.isEmpty(pdSrc)) {
							pdSrcText.setText(pdSrc);
						}
						pdHeightSpinner.setSelection(height);
					}
				}
			}
		}
        // The input is set after the list is filled, so the table shows the loaded labels and can
        // be edited at once.
        this.boxlabelViewer.setInput(internalBoxlabels);
        this.boxlabelViewer.refresh();
        boxlabelViewer.getTable().setEnabled(true);
	}

    /**
     * Each listener is created only if its field is still null, so a second call adds nothing.
     * Only the add and remove button listeners are attached here; addListener attaches the rest.
     */
    private void createListener() {
        if (modifyListener == null) {
			modifyListener = new ModifyListener() {
				@Override
				public void modifyText(final ModifyEvent e) {
					validatePage();
				};
			};
		}
        // widgetSelected forwards to widgetDefaultSelected, so both plain and default selection
        // revalidate the page.
        if (selectionListener == null) {
			selectionListener = new SelectionListener() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(final SelectionEvent e) {
					validatePage();
				};
			};
		}
        if (this.boxlabelAddBtnSelectionListener == null) {
            this.boxlabelAddBtnSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    // The existing labels, keyed by language with a missing language stored under
                    // an empty key, are passed to the dialog. Two labels with the same language
                    // leave only the later content in the map.
                    HashMap<String, String> boxlabels = new HashMap<String, String>();
                    for (BoxLabel boxlabel: internalBoxlabels) {
                        String lang = boxlabel.getLang();
                        if (StringUtil.isEmpty(lang))
                            lang = "";
                        String content = boxlabel.getContent();
                        boxlabels.put(lang, content);
                    }
                    LocaleDialog dlg = new LocaleDialog(SWTUtil.getActiveShell(), boxlabels);
                    dlg.setCustomLang("");
                    if (dlg.open() == Window.OK)
                    {
                        // The new label goes into both the backing list and the viewer so they
                        // stay in step. The page is then revalidated, which also rebuilds the
                        // model.
                        BoxLabel boxlabel = new BoxLabel();
                        boxlabel.setLang(dlg.getLang());
                        boxlabel.setContent(dlg.getContent());
                        internalBoxlabels.add(boxlabel);
                        boxlabelViewer.add(boxlabel);
                        validatePage();
                    }
                }
            };
            this.boxlabelAddBtn.addSelectionListener(this.boxlabelAddBtnSelectionListener);
        }
        if (this.boxlabelRemoveBtnSelectionListener == null) {
            this.boxlabelRemoveBtnSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    final ISelection selection = boxlabelViewer.getSelection();
                    if (selection instanceof IStructuredSelection)
                    {
                        // Each selected BoxLabel is removed from both the list and the viewer, and
                        // the page is revalidated after every removal. The loop walks the
                        // selection, not the list, so the removals do not disturb the iteration.
                        for (final Iterator<Object> iterator = ((IStructuredSelection)selection).iterator(); iterator.hasNext();)
                        {
                            final Object object = iterator.next();
                            if (object instanceof BoxLabel)
                            {
                                internalBoxlabels.remove(object);
                                boxlabelViewer.remove(object);
                                validatePage();
                            }
                        }
                    }
                }
            };
            this.boxlabelRemoveBtn.addSelectionListener(this.boxlabelRemoveBtnSelectionListener);
        }
        if (this.boxlabelViewerSelectionChangedListener == null) {
            this.boxlabelViewerSelectionChangedListener = new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(final SelectionChangedEvent event)
                {
                    // Remove is enabled exactly while at least one row is selected.
                    IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                    if (! selection.isEmpty())
                        boxlabelRemoveBtn.setEnabled(true);
                    else
                        boxlabelRemoveBtn.setEnabled(false);
                }
            };
        }
        if (this.boxlabelViewerDoubleClickListener == null) {
            this.boxlabelViewerDoubleClickListener = new IDoubleClickListener() {
                @Override
                public void doubleClick(final DoubleClickEvent event) {
                    // Opens the dialog preloaded with the first selected label and edits that
                    // object in place. update redraws only its row, and the backing list needs no
                    // change because it holds the same instance.
                    IStructuredSelection selection = (IStructuredSelection)boxlabelViewer.getSelection();
                    if (selection.isEmpty())
                        return;
                    BoxLabel selectedDisplay = (BoxLabel)selection.getFirstElement();
                    HashMap<String, String> locales = new HashMap<String, String>();
                    for (BoxLabel name : internalBoxlabels) {
                        String lang = name.getLang();
                        if (StringUtil.isEmpty(lang))
                            lang = "";
                        String content = name.getContent();
                        locales.put(lang, content);
                    }
                    LocaleDialog dlg = new LocaleDialog(SWTUtil.getActiveShell(), locales);
                    dlg.setCustomLang("");
                    dlg.editLang(selectedDisplay.getLang(), selectedDisplay.getContent());
                    if (dlg.open() == Window.OK) {
                        selectedDisplay.setLang(dlg.getLang());
                        selectedDisplay.setContent(dlg.getContent());
                        boxlabelViewer.update(selectedDisplay, null);
                        validatePage();
                    }

                }
            };
        }
		if (updatePeriodSelectionListener == null) {
			updatePeriodSelectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// The spinner's enabled state follows the checkbox; crateDynamicBox reads the
					// spinner only while the checkbox is ticked.
					Button checkbox = (Button) e.widget;
					if (checkbox.getSelection()) {
						updatePeriodSpinner.setEnabled(true);
					} else {
						updatePeriodSpinner.setEnabled(false);
					}
					validatePage();
				};
			};
		}
		if (boxSizeSelectionListener == null) {
			boxSizeSelectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// The checkbox is told apart by its text, so these label strings must match
					// the ones used when the checkboxes were created.
					final Button checkbox = (Button) e.widget;
					final String label = checkbox.getText();
					if (checkbox.getSelection()) {
						if (Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel.equals(label)) {
							_2x1IconText.setEnabled(true);
							_2x1BrowserButton.setEnabled(true);
							_2x1UserDecorationLabel.setEnabled(true);
							_2x1UserDecorationCombo.setEnabled(true);
						} else if (Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel.equals(label)) {
							_2x2IconText.setEnabled(true);
							_2x2BrowserButton.setEnabled(true);
							_2x2UserDecorationLabel.setEnabled(true);
							_2x2UserDecorationCombo.setEnabled(true);
						}
					} else {
						// Unticking clears the preview path before disabling the row, so no
						// leftover path is validated or written. That setText also fires
						// modifyListener, so validation runs once more here.
						if (Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel.equals(label)) {
							_2x1IconText.setText(EMPTY);
							_2x1IconText.setEnabled(false);

							_2x1BrowserButton.setEnabled(false);
							_2x1UserDecorationLabel.setEnabled(false);
							_2x1UserDecorationCombo.setEnabled(false);
						} else if (Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel.equals(label)) {
							_2x2IconText.setText(EMPTY);
							_2x2IconText.setEnabled(false);
							
							_2x2BrowserButton.setEnabled(false);
							_2x2UserDecorationLabel.setEnabled(false);
							_2x2UserDecorationCombo.setEnabled(false);
						}
					}
					validatePage();
				};
			};
		}
		if (pdSelectionListener == null) {
			pdSelectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// The PD inputs follow the checkbox, and revalidation adds or drops the Pd in
					// the rebuilt model.
					Button checkbox = (Button) e.widget;
					if (checkbox.getSelection()) {
						setEnablePdControl(true);
					} else {
						setEnablePdControl(false);
					}
					validatePage();
				};
			};
		}
    }

	/**
	 * Attaches the listeners that createListener built: text fields and spinners revalidate on
	 * every change and combos on selection. The 1x1 checkbox gets no size listener.
	 */
	private void addListener() {
		createListener();
		if (boxlabelViewerDoubleClickListener != null) {
			boxlabelViewer.addDoubleClickListener(boxlabelViewerDoubleClickListener);
		}
		if (modifyListener != null) {
			appIdInputText.addModifyListener(modifyListener);
			updatePeriodSpinner.addModifyListener(modifyListener);
			boxIconText.addModifyListener(modifyListener);
			boxContentText.addModifyListener(modifyListener);
			_1x1IconText.addModifyListener(modifyListener);
			_2x1IconText.addModifyListener(modifyListener);
			_2x2IconText.addModifyListener(modifyListener);
			pdSrcText.addModifyListener(modifyListener);
			pdHeightSpinner.addModifyListener(modifyListener);
		}
		if (selectionListener != null) {
			primaryCombo.addSelectionListener(selectionListener);
			autoLaunchCombo.addSelectionListener(selectionListener);
			mouseEventCombo.addSelectionListener(selectionListener);
			touchEffectCombo.addSelectionListener(selectionListener);
			_1x1UserDecorationCombo.addSelectionListener(selectionListener);
			_2x1UserDecorationCombo.addSelectionListener(selectionListener);
			_2x2UserDecorationCombo.addSelectionListener(selectionListener);
		}
		if (updatePeriodSelectionListener != null) {
			updatePeriodCheckBox.addSelectionListener(updatePeriodSelectionListener);
		}
        if (boxlabelViewerSelectionChangedListener != null) {
            boxlabelViewer.addSelectionChangedListener(boxlabelViewerSelectionChangedListener);
        }
		if (boxSizeSelectionListener != null) {
			_2x1Button.addSelectionListener(boxSizeSelectionListener);
			_2x2Button.addSelectionListener(boxSizeSelectionListener);
		}
		if (pdSelectionListener != null) {
			pdCheckbox.addSelectionListener(pdSelectionListener);
		}
	}

	/**
	 * Returns true when any listed box already uses appid. In edit mode an entry is skipped when
	 * appid equals the edited box's current id, so keeping the same id is not flagged as a
	 * duplicate.
	 */
	private boolean isContainAppID(final List<AppWidget> dynamicboxes, final String appid) {
		for (AppWidget dynamicbox : dynamicboxes) {
			if (appid.equals(dynamicbox.getId())) {
				if (bEditMode && appid.equals(this.dynamicbox.getId())) {
					// in edit mode the box being edited may keep its own id
					continue;
				}
				return true;
			}
		}
		return false;
	}

    /**
     * Checks the form in a fixed order and sets a single error message, or none. With no message
     * it rebuilds the model through crateDynamicBox and then marks the page complete, so
     * getDynamicBox reflects the last valid state.
     */
    protected void validatePage() {
		boolean canFinish = false;
		String message = null;

		final String box_id = appIdInputText.getText();
        final String dynamicBoxID = appIdText.getText() + box_id;
        final TableItem[] boxlabelItems = boxlabelViewer.getTable().getItems();
        final String box_icon = boxIconText.getText();
        final String box_content = boxContentText.getText();
		final String _1x1SizePreview = _1x1IconText.getText();
		final String _2x1SizePreview = _2x1IconText.getText();
		final String _2x2SizePreview = _2x2IconText.getText();

		// The suffix must not be empty, and the joined id must pass
		// ValidationUtil.checkForDynamicBoxId. An empty suffix fails here before any other field
		// is looked at.
		if (StringUtil.isEmpty(box_id) || !ValidationUtil.checkForDynamicBoxId(dynamicBoxID)) {
			message = Messages.AddDynamicBoxPage_DynamicBoxIdErrorMessage;
		} else {
            // With an IMobileConfigurator only the duplicate-id check runs; the icon, content,
            // size, label and PD checks belong to the other branch.
            if (configurator instanceof IMobileConfigurator) {
                if (!StringUtil.isEmpty(box_id)) {
                    String appid = appIdText.getText() + box_id;
                    if (isContainAppID(((IMobileConfigurator) configurator).getDynamicBoxes(), appid)) {
                        message = Messages.AddDynamicBoxPage_DynamicBoxIdDuplicationErrorMessage;
                    }
                }
            } else {
                // The icon must have a widget icon extension and lie in the project. After that,
                // the content must be either a project file or a URL.
                if (ValidationUtil.checkForWidgetIconFileExtension(box_icon)
                        && isFileInTheProject(box_icon)) {
                    if (!isFileInTheProject(box_content)
                            && !ValidationUtil.checkForURL(box_content)) {
                        message = Messages.AddDynamicBoxPage_DynamicBoxBoxContentErrorMessage;
                    } else if (_1x1Button.getSelection() && !StringUtil.isEmpty(_1x1SizePreview)
						&& (!isFileInTheProject(_1x1SizePreview)
                                || !ValidationUtil
								.checkForWidgetIconFileExtension(_1x1SizePreview))) {
						// An empty preview path is allowed. A non-empty one must be a project file
						// with an icon extension, and it is checked only for sizes whose checkbox
						// is ticked.
						message = MessageFormat.format(
							Messages.AddDynamicBoxPage_DynamicBoxBoxSizePreviewErrorMessage,
							Messages.TizenPage_DynamicBoxSize1x1CheckboxLabel);
                    } else if (_2x1Button.getSelection() && !StringUtil.isEmpty(_2x1SizePreview)
                            && (!isFileInTheProject(_2x1SizePreview)
                                    || !ValidationUtil
                                    .checkForWidgetIconFileExtension(_2x1SizePreview))) {
						message = MessageFormat.format(
								Messages.AddDynamicBoxPage_DynamicBoxBoxSizePreviewErrorMessage,
								Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel);
                    } else if (_2x2Button.getSelection() && !StringUtil.isEmpty(_2x2SizePreview)
                            && (!isFileInTheProject(_2x2SizePreview)
                                    || !ValidationUtil
                                    .checkForWidgetIconFileExtension(_2x2SizePreview))) {
						message = MessageFormat.format(
								Messages.AddDynamicBoxPage_DynamicBoxBoxSizePreviewErrorMessage,
								Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel);
                    } else if (boxlabelItems.length != 0) {
                        // At least one label is required, and each must have content; the loop
                        // stops at the first empty one.
                        for (TableItem item : boxlabelItems) {
                            BoxLabel boxlabel = (BoxLabel)item.getData();
                            if (StringUtil.isEmpty(boxlabel.getContent())) {
                                message = Messages.AddAccountPage_DisplayNameValue_ErrorMessage;
                                break;
                            }
                        }
                        // PD fields are checked only while PD is ticked: the source must be a
                        // project file or a URL, and the height text must not be empty. A PD
                        // message takes the place of any label message set just above.
                        if (pdCheckbox.getSelection()) {
							final String pdSrc = pdSrcText.getText();
							final String pdHegiht = pdHeightSpinner.getText();
							if (!isFileInTheProject(pdSrc) && !ValidationUtil.checkForURL(pdSrc)) {
								message = Messages.AddDynamicBoxPage_DynamicBoxPdSrcErrorMessage;
							} else if (StringUtil.isEmpty(pdHegiht)) {
								message = Messages.AddDynamicBoxPage_DynamicBoxPdHeightErrorMessage;
							}
						}
                    } else {
                        message = Messages.AddDynamicBoxPage_DynamicBoxBoxLabelErrorMessage;
					}
				} else {
					message = MessageFormat.format(Messages.IconErrorMessage,
							Messages.TizenPage_DynamicBoxIconTextLabel);
				}
			}
		}

		// Only a page with no message rebuilds the model; when a check fails, the previous model
		// is left as it was.
		if (message == null) {
			crateDynamicBox();
			canFinish = true;
		}
		setErrorMessage(message);
		setPageComplete(canFinish);
	}

	/**
	 * Rebuilds the AppWidget from the widgets. A null field gets a new object; otherwise its
	 * content list is cleared and refilled. The same instance, in edit mode the one passed in, is
	 * therefore changed on every successful validation.
	 */
	protected void crateDynamicBox() {
		if (dynamicbox == null) {
			dynamicbox = new AppWidget();
		} else {
			dynamicbox.getContent().clear();
		}

		// The id is the prefix plus the suffix, for example "org.sample." + "clock".
		dynamicbox.setId(appIdText.getText() + appIdInputText.getText());
		if (primaryCombo.getSelectionIndex() == 0) {
			dynamicbox.setPrimary(DataBoolean.TRUE);
		} else {
			dynamicbox.setPrimary(DataBoolean.FALSE);
		}

		if (autoLaunchCombo.getSelectionIndex() == 0) {
			dynamicbox.setAutoLaunch(DataBoolean.TRUE);
		} else {
			dynamicbox.setAutoLaunch(DataBoolean.FALSE);
		}

		// An unchecked period is stored as null; a checked one is parsed from the spinner text, so
		// "1800" becomes 1800.0f.
		if (updatePeriodCheckBox.getSelection()) {
			dynamicbox.setUpdatePeriod(Float.parseFloat(updatePeriodSpinner.getText()));
		}
		else {
			dynamicbox.setUpdatePeriod(null);
		}

		// The content order is the labels, then one BoxIcon, then one BoxContent that holds the
		// sizes and the optional Pd.
		dynamicbox.getContent().addAll(this.internalBoxlabels);
		final BoxIcon boxIcon = new BoxIcon();
		boxIcon.setSrc(boxIconText.getText());
		dynamicbox.getContent().add(boxIcon);

		final BoxContent boxContent = new BoxContent();
		boxContent.setSrc(boxContentText.getText());
		if (mouseEventCombo.getSelectionIndex() == 0) {
			boxContent.setMouseEvent(DataBoolean.TRUE);
		} else {
			boxContent.setMouseEvent(DataBoolean.FALSE);
		}

		if (touchEffectCombo.getSelectionIndex() == 0) {
			boxContent.setTouchEffect(DataBoolean.TRUE);
		} else {
			boxContent.setTouchEffect(DataBoolean.FALSE);
		}

		// The 1x1 size is written on every rebuild. Its preview is set only when the path is not
		// empty, so an empty path leaves the preview unset.
		final BoxSize _1x1size = new BoxSize();
		_1x1size.setContent(Messages.TizenPage_DynamicBoxSize1x1CheckboxLabel);
		final String _1x1Preview = _1x1IconText.getText();
		if (!StringUtil.isEmpty(_1x1Preview)) {
			_1x1size.setPreview(_1x1Preview);
		}
		if (_1x1UserDecorationCombo.getSelectionIndex() == 0) {
			_1x1size.setUseDecoration(DataBoolean.TRUE);
		} else {
			_1x1size.setUseDecoration(DataBoolean.FALSE);
		}
		boxContent.getContent().add(_1x1size);

		// The 2x1 and 2x2 sizes are written only while their checkbox is ticked, each with the
		// same preview and decoration rules as 1x1.
		if (_2x1Button.getSelection()) {
			final BoxSize _2x1size = new BoxSize();
			_2x1size.setContent(Messages.TizenPage_DynamicBoxSize2x1CheckboxLabel);
			final String _2x1Preview = _2x1IconText.getText();
			if (!StringUtil.isEmpty(_2x1Preview)) {
				_2x1size.setPreview(_2x1Preview);
			}
			if (_2x1UserDecorationCombo.getSelectionIndex() == 0) {
				_2x1size.setUseDecoration(DataBoolean.TRUE);
			} else {
				_2x1size.setUseDecoration(DataBoolean.FALSE);
			}
			boxContent.getContent().add(_2x1size);
		}

		if (_2x2Button.getSelection()) {
			final BoxSize _2x2size = new BoxSize();
			_2x2size.setContent(Messages.TizenPage_DynamicBoxSize2x2CheckboxLabel);
			final String _2x2Preview = _2x2IconText.getText();
			if (!StringUtil.isEmpty(_2x2Preview)) {
				_2x2size.setPreview(_2x2Preview);
			}
			if (_2x2UserDecorationCombo.getSelectionIndex() == 0) {
				_2x2size.setUseDecoration(DataBoolean.TRUE);
			} else {
				_2x2size.setUseDecoration(DataBoolean.FALSE);
			}
			boxContent.getContent().add(_2x2size);
		}

		// The Pd width is set to 720, and its height is parsed from the spinner text.
		if (pdCheckbox.getSelection()) {
			final Pd pd = new Pd();
			pd.setSrc(pdSrcText.getText());
			pd.setWidth(DEFAULT_PD_WIDTH);
			pd.setHeight(Integer.parseInt(pdHeightSpinner.getText()));
			boxContent.getContent().add(pd);
		}

		dynamicbox.getContent().add(boxContent);
	}

	/**
	 * Returns the model from the last successful validation; in add mode it is null until the page
	 * first validates.
	 */
	public AppWidget getDynamicBox() {
		return dynamicbox;
	}

    /**
     * Checks a path against the configurator's project through WebProjectUtil; it is used for the
     * icon, content, preview and PD source checks.
     */
    private boolean isFileInTheProject(final String filePath) {
        return WebProjectUtil.isFileInTheProject(configurator.getProject(), filePath);
    }
}
