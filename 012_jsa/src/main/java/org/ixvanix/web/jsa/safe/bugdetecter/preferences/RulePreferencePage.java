/*
 * Builds an Eclipse preference page that lets the user pick which JavaScript analyzer rules run,
 * shown as two checkbox tables on separate tabs with a read-only description box below. Each row
 * is identified only by its column 0 name, which ruleTable turns into a rule number string. When
 * the page is created, the comma-separated list of numbers stored under SELECTED_RULE_CHECKER in
 * the Settings store is turned back into checked rows. On OK the checked rows are joined into that
 * key and the config file is written. The coding rules 67, 68 and 69 are forced checked by the
 * restore code, the row listener and the Disable All button, and a hover tooltip explains why.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.preferences;

import java.util.HashMap;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A workbench preference page whose widgets exist only after createContents has run, so every
 * method that touches the tables or parentShell depends on that call coming first.
 */
public class RulePreferencePage extends PreferencePage implements
	IWorkbenchPreferencePage {
	/**
	 * Read-only multi-line box showing the description of the row most recently selected in either
	 * table.
	 */
	private Text descriptionText;
	private Table webAPIusageTable;
	private Table codingRuleTable;
	/**
	 * Shell of the page, captured in createContents and used as the parent of the hover tooltip
	 * shell.
	 */
	private Shell parentShell = null;
	/**
	 * At most one tooltip shell exists at a time; it is null whenever no tooltip is showing.
	 */
	private Shell tooltipShell = null;
	private Label checkBoxTooltip = null;
	/**
	 * Maps each row's visible name to its rule number. Keys must match the column 0 text set in
	 * initWebAPIRuleTabel and initCodingRuleTabel exactly, because every save, restore and
	 * description lookup goes through this map by that text.
	 */
	private HashMap<String, String> ruleTable = new HashMap<String, String>();

	public RulePreferencePage() {
		ruleTable.put("Accessing undefined API", "30");
        ruleTable.put("Wrong arguments number", "31");
        ruleTable.put("Missing error handling", "32");
        ruleTable.put("Missing exception handling", "33");
        ruleTable.put("Wrong argument type", "34");
        ruleTable.put("Wrong dictionary type", "36");
        ruleTable.put("API version compatibility", "38");
        ruleTable.put("API privilege missing", "39");
        ruleTable.put("Use var to declare variables", "51");
        ruleTable.put("Don't capture variables in functions", "52");
        ruleTable.put("Don't declare arguments Array in functions", "50");
        ruleTable.put("Don't use extra semicolon", "53");
        ruleTable.put("Don't use the delete keyword", "54");
        ruleTable.put("Don't use multi-line string literals", "55");
        ruleTable.put("Don't use Array or Object constructors", "56");
        ruleTable.put("Don't modify prototypes of built-in objects", "57");
        ruleTable.put("Don't convert wrapper objects to primitives", "58");
        ruleTable.put("Don't use for-in with arrays", "59");
        ruleTable.put("Don't use double-quoted strings", "60");
        ruleTable.put("Don't omit semicolons", "61");
        ruleTable.put("Don't begin with operators", "62");
        ruleTable.put("Don't end with commas in literals", "63");
        ruleTable.put("Don't use wrong opening brace", "64");
        ruleTable.put("Don't use unclosed Strings", "67");
        ruleTable.put("Don't use unclosed Comments", "68");
        ruleTable.put("Don't use unclosed Braces", "69");
	}
	/**
	 * Create contents of the preference page.
	 * @param parent
	 */
	@Override
	public Control createContents(Composite parent) {
		parentShell = parent.getShell();
		Composite container = new Composite(parent, SWT.NONE);
		
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 0;
		gl_container.horizontalSpacing = 0;
		container.setLayout(gl_container);
		
		Label titleDescription = new Label(container, SWT.NONE);
		GridData gd_titleDescription = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// The title label gets a different width hint on Windows than on other systems, 650 versus
		// 790 pixels.
		if(OSChecker.isWindows()){
			gd_titleDescription.widthHint = 650;
		}else{
			gd_titleDescription.widthHint = 790;
		}
		titleDescription.setLayoutData(gd_titleDescription);
		titleDescription.setText("The JavaScript Analyzer(JSA) is an analysis tool which helps to find dangerous code problems for JavaScript.\r\n\r\n"
				+ "The selected rules will check when analyzing is performed : ");
		Composite ruleList = new Composite(container, SWT.NONE);
		ruleList.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_ruleList = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_ruleList.heightHint = 300;
		ruleList.setLayoutData(gd_ruleList);
		ruleList.setBounds(0, 0, 64, 64);
		
		TabFolder tabFolder = new TabFolder(ruleList, SWT.NONE);
		
		TabItem tbtmWebApiUsage = new TabItem(tabFolder, SWT.NONE);
		tbtmWebApiUsage.setText("Web API Usage");
		
		Composite compositeWebAPIusageTable = new Composite(tabFolder, SWT.NONE);
		tbtmWebApiUsage.setControl(compositeWebAPIusageTable);
		// Two columns: the first row holds the caption and an empty filler label, so the table and
		// the button column line up side by side on the second row.
		GridLayout gl_compositeWebAPIusageTable = new GridLayout(2, false);
		gl_compositeWebAPIusageTable.marginWidth = 0;
		compositeWebAPIusageTable.setLayout(gl_compositeWebAPIusageTable);
		
		Label lblNewLabel_1 = new Label(compositeWebAPIusageTable, SWT.NONE);
		GridData gd_lblNewLabel_1 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblNewLabel_1.horizontalIndent = 5;
		lblNewLabel_1.setLayoutData(gd_lblNewLabel_1);
		lblNewLabel_1.setText("The following rules notify you, when the APIs are used improperly.");
		// Filler for the second cell of the caption row, which pushes the table into column one of
		// the next row.
		new Label(compositeWebAPIusageTable, SWT.NONE);
		// SWT.CHECK gives each row a checkbox. Checked state is the only thing saved, so both the
		// buttons and the restore logic work through setChecked.
		webAPIusageTable = new Table(compositeWebAPIusageTable, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
		webAPIusageTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		webAPIusageTable.setHeaderVisible(true);
		webAPIusageTable.setLinesVisible(true);

		TableColumn tblclmnRule_1 = new TableColumn(webAPIusageTable, SWT.NONE);
		tblclmnRule_1.setWidth(350);
		tblclmnRule_1.setText("Rule");
		
		TableColumn tblclmnSeverity_1 = new TableColumn(webAPIusageTable, SWT.NONE);
		tblclmnSeverity_1.setWidth(100);
		tblclmnSeverity_1.setText("Severity");
		
		Composite compositeWebBtn = new Composite(compositeWebAPIusageTable, SWT.NONE);
		compositeWebBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		GridLayout gl_compositeWebBtn = new GridLayout(1, false);
		gl_compositeWebBtn.marginHeight = 0;
		compositeWebBtn.setLayout(gl_compositeWebBtn);
		
		Button btnWebEnable = new Button(compositeWebBtn, SWT.NONE);
		GridData gd_btnWebEnable = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnWebEnable.widthHint = 100;
		btnWebEnable.setLayoutData(gd_btnWebEnable);
		btnWebEnable.setText("Enable All");
		
		Button btnWebDisable = new Button(compositeWebBtn, SWT.NONE);
		GridData gd_btnWebDisable = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnWebDisable.widthHint = 100;
		btnWebDisable.setLayoutData(gd_btnWebDisable);
		btnWebDisable.setText("Disable All");
		
		TabItem tbtmCodingRule = new TabItem(tabFolder, SWT.NONE);
		tbtmCodingRule.setText("Coding Rule");
		
		Composite compositeCodingRule = new Composite(tabFolder, SWT.NONE);
		tbtmCodingRule.setControl(compositeCodingRule);
		GridLayout gl_compositeCodingRule = new GridLayout(2, false);
		gl_compositeCodingRule.marginWidth = 0;
		compositeCodingRule.setLayout(gl_compositeCodingRule);
		
		Label lblNewLabel_2 = new Label(compositeCodingRule, SWT.NONE);
		GridData gd_lblNewLabel_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblNewLabel_2.horizontalIndent = 5;
		lblNewLabel_2.setLayoutData(gd_lblNewLabel_2);
		lblNewLabel_2.setText("The following rules to help in writing better JavaScript code.");
		// Same filler role as in the Web API tab, keeping codingRuleTable and its button column on
		// one row.
		new Label(compositeCodingRule, SWT.NONE);
		codingRuleTable = new Table(compositeCodingRule, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
		codingRuleTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		codingRuleTable.setHeaderVisible(true);
		codingRuleTable.setLinesVisible(true);
	
		TableColumn tblclmnRule = new TableColumn(codingRuleTable, SWT.NONE);
		tblclmnRule.setWidth(330);
		tblclmnRule.setText("Rule");
		
		TableColumn tblclmnSeverity = new TableColumn(codingRuleTable, SWT.NONE);
		tblclmnSeverity.setWidth(120);
		tblclmnSeverity.setText("Severity");
		
		Composite compositeCodingBtn = new Composite(compositeCodingRule, SWT.NONE);
		compositeCodingBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		GridLayout gl_compositeCodingBtn = new GridLayout(1, false);
		gl_compositeCodingBtn.marginHeight = 0;
		compositeCodingBtn.setLayout(gl_compositeCodingBtn);
		
		Button btnCodingEnable = new Button(compositeCodingBtn, SWT.NONE);
		GridData gd_btnCodingEnable = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCodingEnable.widthHint = 100;
		btnCodingEnable.setLayoutData(gd_btnCodingEnable);
		btnCodingEnable.setText("Enable All");
		
		Button btnCodingDisable = new Button(compositeCodingBtn, SWT.NONE);
		GridData gd_btnCodingDisable = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCodingDisable.widthHint = 100;
		btnCodingDisable.setLayoutData(gd_btnCodingDisable);
		btnCodingDisable.setText("Disable All");
		
		Composite description = new Composite(container, SWT.NONE);
		GridLayout gl_description = new GridLayout(1, false);
		gl_description.marginWidth = 0;
		gl_description.marginHeight = 0;
		description.setLayout(gl_description);
		GridData gd_description = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_description.heightHint = 180;
		description.setLayoutData(gd_description);
		description.setBounds(0, 0, 64, 64);
		
		Label lblNewLabel = new Label(description, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Description :");
		
		// The box is made non-editable, and its background is set to white so it does not look
		// greyed out.
		descriptionText = new Text(description, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		descriptionText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		descriptionText.setEditable(false);
		GridData gd_descriptionText = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_descriptionText.widthHint = 590;
		descriptionText.setLayoutData(gd_descriptionText);
		
		// Rows must exist before setTableCheckEnable runs, because it checks rows by matching rule
		// numbers against the rows already in the tables.
		initWebAPIRuleTabel(webAPIusageTable);
		initCodingRuleTabel(codingRuleTable);
		// Restores the saved selection. Rows start unchecked, so only the listed numbers plus the
		// three forced syntax rules end up checked.
		setTableCheckEnable(Settings.getStore().getString("SELECTED_RULE_CHECKER"));
		addSelectionListenerBtn(btnWebEnable,btnWebDisable,btnCodingEnable,btnCodingDisable);
		addListenerTable();
		
		return container;
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Joins the numbers of the checked rows with commas, web rows first and then coding rows, each
	 * in table order. For example, with "Accessing undefined API" and "Missing error handling"
	 * checked plus the three forced rows, the stored value is "30,32,67,68,69". A comma is added
	 * only when the builder is not empty, so there is no leading comma.
	 */
	public void setPreferenceSetting(){
		StringBuilder sb = new StringBuilder();
		TableItem[] wItems = webAPIusageTable.getItems();
		for(TableItem row : wItems){
			if(row.getChecked()){
				if(sb.length() != 0){
					sb.append(",");
				}
				sb.append(ruleTable.get(row.getText(0)));
			}
			
		}

		TableItem[] cItems = codingRuleTable.getItems();
		for(TableItem row : cItems){
			if(row.getChecked()){
				if(sb.length() != 0){
					sb.append(",");
				}
				sb.append(ruleTable.get(row.getText(0)));
			}
		}
		// Stores the value only. performOk calls writeConfigFile right after this to persist it.
		Settings.getStore().setValue("SELECTED_RULE_CHECKER", sb.toString());
	}

	/**
	 * Only adds checks when the list parses to a non-null array. It never unchecks rows in that
	 * case, which is why setDefaultsRule clears both tables first. Each number is compared against
	 * every row of both tables, so a number such as "30" checks the matching web row and no coding
	 * row.
	 */
	public void setTableCheckEnable(String numbers){
		String[] ruleNumber = Settings.getRuleNumbers(numbers);
		if(ruleNumber != null){
			for(String rule : ruleNumber){
				TableItem[] wItems = webAPIusageTable.getItems();
				for(TableItem row : wItems){
					if(rule.equals(ruleTable.get(row.getText(0)))){
						row.setChecked(true);
					}
				}
				
				TableItem[] cItems = codingRuleTable.getItems();
				for(TableItem row : cItems){
					if(rule.equals(ruleTable.get(row.getText(0)))){
						row.setChecked(true);
					}
				}
			}
		}else{
			// A null parse result unchecks every row in both tables.
			TableItem[] wItems = webAPIusageTable.getItems();
			for(TableItem row : wItems){
				row.setChecked(false);
			}
			
			TableItem[] cItems = codingRuleTable.getItems();
			for(TableItem row : cItems){
				row.setChecked(false);
			}
		}
		
		// Runs after either branch, so rows 67, 68 and 69 end up checked even when the stored list
		// is null or leaves them out.
		TableItem[] cItems = codingRuleTable.getItems();
		for (TableItem row : cItems) {
			if ("67".equals(ruleTable.get(row.getText(0)))) {
				row.setChecked(true);
			}
			if ("68".equals(ruleTable.get(row.getText(0)))) {
				row.setChecked(true);
			}
			if ("69".equals(ruleTable.get(row.getText(0)))) {
				row.setChecked(true);
			}
		}		
	}
	
	/**
	 * Adds the selection listeners for both tables and the hover tooltip for the coding table. All
	 * of these read ruleTable by the row name.
	 */
	public void addListenerTable() {
		webAPIusageTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] selection = webAPIusageTable.getSelection();
				// getSelection can be empty. When more than one row is selected, the first one
				// drives the description.
				if (selection.length != 0) {
					descriptionText.setText(Description.getRuleDescription(ruleTable.get(selection[0].getText(0))));
				}
			}
		});

		codingRuleTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TableItem row = (TableItem) event.item;
				
				// A checkbox click arrives with detail SWT.CHECK, which is nonzero, so only a
				// plain row selection (detail 0) replaces the description text.
				if (event.detail == 0) {
					descriptionText.setText(Description.getRuleDescription(ruleTable.get(row.getText(0))));
				}

				// This runs for both row selections and checkbox clicks, so unchecking one of the
				// three syntax rows is undone right away in the same event.
				String ruleNum = ruleTable.get(row.getText(0));
				if (ruleNum.equals("67") ||
					ruleNum.equals("68") ||
					ruleNum.equals("69") ) {
					// Disable deselect Syntax error rules
					row.setChecked(true);
				}
			}
		});

		// One listener handles both event types. A hover over a syntax rule row shows a small tool
		// shell, and any mouse movement over the table removes it.
		Listener tooltipListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseHover:
					// getItem(Point) returns null when the pointer is not over a row, such as
					// below the last row, and then no tooltip is shown.
					TableItem item = codingRuleTable.getItem(new Point(event.x,event.y));
					if(item == null){
						break;
					}
					
					String ruleNum = ruleTable.get(item.getText(0));
					if (ruleNum.equals("67") ||
						ruleNum.equals("68") ||
						ruleNum.equals("69") ) {
						// Disposes any tooltip still open before making a new one, so repeated
						// hovers never leave stray shells behind.
						if(tooltipShell != null && !tooltipShell.isDisposed()){
							tooltipShell.dispose();
						}
						tooltipShell = new Shell(parentShell, SWT.ON_TOP | SWT.TOOL);
						tooltipShell.setLayout(new FillLayout());
						checkBoxTooltip = new Label(tooltipShell, SWT.NONE);
						checkBoxTooltip.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						checkBoxTooltip.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
						checkBoxTooltip.setText(" Can't turn off Syntax Error Rule.");
						// Sizes the shell to fit the label. It is placed 10 pixels above the
						// top-left corner of the row's first cell, converted to screen
						// coordinates, and made 5 pixels wider than its computed size.
						Point size = tooltipShell.computeSize(SWT.DEFAULT,
								SWT.DEFAULT);
						Rectangle rect = item.getBounds(0);
						Point pt = codingRuleTable.toDisplay(rect.x, rect.y);
						tooltipShell.setBounds(pt.x, pt.y - 10, size.x + 5, size.y);
						tooltipShell.setVisible(true);
					}
					break;
				// Any movement disposes the tooltip and clears both fields, so the next hover
				// builds a fresh shell. When no tooltip is showing this does nothing.
				case SWT.MouseMove:
					if (tooltipShell == null)
						break;
					tooltipShell.setVisible(false);
					tooltipShell.dispose();
					tooltipShell = null;
					checkBoxTooltip = null;
					break;
				}
			}
		};
		codingRuleTable.addListener(SWT.MouseHover, tooltipListener);
		codingRuleTable.addListener(SWT.MouseMove, tooltipListener);
	}
	
	/**
	 * Enable All checks every row of its table. Disable All unchecks every web row but skips the
	 * coding rows 67, 68 and 69.
	 */
	public void addSelectionListenerBtn(Button btnWebEnable, Button btnWebDisable, Button btnCodingEnable, Button btnCodingDisable){
		btnWebEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] AllItems = webAPIusageTable.getItems();
				for(TableItem rule : AllItems){
					rule.setChecked(true);
				}
			}
		});
		
		btnWebDisable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] AllItems = webAPIusageTable.getItems();
				for(TableItem rule : AllItems){
					rule.setChecked(false);
				}
			}
		});
		
		btnCodingEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] AllItems = codingRuleTable.getItems();
				for(TableItem rule : AllItems){
					rule.setChecked(true);
				}
			}
		});
		
		btnCodingDisable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] AllItems = codingRuleTable.getItems();
				for(TableItem rule : AllItems){

					// Disable deselect Syntax error rules
					String numId = ruleTable.get(rule.getText(0));
				    // The number is looked up from the row name, and rows whose number is one of
				    // the three syntax rule numbers are left as they are.
				    if (	"67".equals(numId) == false  &&
							"68".equals(numId) == false &&
							"69".equals(numId) == false  ) {
						rule.setChecked(false);
				    }
				}
			}
		});
	 }
	
	/**
	 * Fills the coding table, with the three syntax error rules placed first. Each array's third
	 * element repeats the rule number, but lookups read only the column 0 text, and the number
	 * comes from ruleTable.
	 */
	public void initCodingRuleTabel(Table codingRuleTable){
		TableItem rule18 = new TableItem(codingRuleTable, SWT.NONE);
		// The name here must equal its ruleTable key, or the row cannot be saved, restored or
		// described correctly.
		rule18.setText(new String[]{"Don't use unclosed Strings","High (Syntax Error)","67"});

		TableItem rule19 = new TableItem(codingRuleTable, SWT.NONE);
		rule19.setText(new String[]{"Don't use unclosed Comments","High (Syntax Error)","68"});

		TableItem rule20 = new TableItem(codingRuleTable, SWT.NONE);
		rule20.setText(new String[]{"Don't use unclosed Braces","High (Syntax Error)","69"});

		TableItem rule02 = new TableItem(codingRuleTable, SWT.NONE);
		rule02.setText(new String[]{"Use var to declare variables","High","51"});
		
		TableItem rule03 = new TableItem(codingRuleTable, SWT.NONE);
		rule03.setText(new String[]{"Don't capture variables in functions","Medium","52"});

		TableItem rule01 = new TableItem(codingRuleTable, SWT.NONE);
		rule01.setText(new String[]{"Don't declare arguments Array in functions","Medium","50"});
		
		TableItem rule12 = new TableItem(codingRuleTable, SWT.NONE);
		rule12.setText(new String[]{"Don't omit semicolons","Medium","61"});

		TableItem rule14 = new TableItem(codingRuleTable, SWT.NONE);
		rule14.setText(new String[]{"Don't end with commas in literals","Medium","63"});
		
		TableItem rule04 = new TableItem(codingRuleTable, SWT.NONE);
		rule04.setText(new String[]{"Don't use extra semicolon","Medium","53"});
		
		TableItem rule05 = new TableItem(codingRuleTable, SWT.NONE);
		rule05.setText(new String[]{"Don't use the delete keyword","Low","54"});
		
		TableItem rule06 = new TableItem(codingRuleTable, SWT.NONE);
		rule06.setText(new String[]{"Don't use multi-line string literals","Low","55"});
		
		TableItem rule07 = new TableItem(codingRuleTable, SWT.NONE);
		rule07.setText(new String[]{"Don't use Array or Object constructors","Low","56"});
		
		TableItem rule08 = new TableItem(codingRuleTable, SWT.NONE);
		rule08.setText(new String[]{"Don't modify prototypes of built-in objects","Low","57"});
		
		TableItem rule09 = new TableItem(codingRuleTable, SWT.NONE);
		rule09.setText(new String[]{"Don't convert wrapper objects to primitives","Low","58"});
		
		TableItem rule10 = new TableItem(codingRuleTable, SWT.NONE);
		rule10.setText(new String[]{"Don't use for-in with arrays","Low","59"});
		
		TableItem rule11 = new TableItem(codingRuleTable, SWT.NONE);
		rule11.setText(new String[]{"Don't use double-quoted strings","Low","60"});
		
		TableItem rule13 = new TableItem(codingRuleTable, SWT.NONE);
		rule13.setText(new String[]{"Don't begin with operators","Low","62"});
		
		TableItem rule15 = new TableItem(codingRuleTable, SWT.NONE);
		rule15.setText(new String[]{"Don't use wrong opening brace","Low","64"});
		
	}
	
	/**
	 * Fills the Web API tab with eight rows. Their column 0 names are the keys that ruleTable maps
	 * to numbers 30 to 39.
	 */
	public void initWebAPIRuleTabel(Table webAPIusageTable){
		TableItem rule01 = new TableItem(webAPIusageTable, SWT.NONE);
		rule01.setText(new String[]{"Accessing undefined API","High","30"});
		
		TableItem rule02 = new TableItem(webAPIusageTable, SWT.NONE);
		rule02.setText(new String[]{"Wrong arguments number","High","31"});
		
		TableItem rule03 = new TableItem(webAPIusageTable, SWT.NONE);
		rule03.setText(new String[]{"Missing error handling","Medium","32"});
		
		TableItem rule04 = new TableItem(webAPIusageTable, SWT.NONE);
		rule04.setText(new String[]{"Missing exception handling","Medium","33"});
		
		TableItem rule05 = new TableItem(webAPIusageTable, SWT.NONE);
		rule05.setText(new String[]{"Wrong argument type","High","34"});
		
		TableItem rule06 = new TableItem(webAPIusageTable, SWT.NONE);
		rule06.setText(new String[]{"Wrong dictionary type","High","36"});
		
		TableItem rule07 = new TableItem(webAPIusageTable, SWT.NONE);
		rule07.setText(new String[]{"API version compatibility","High","38"});
		
		TableItem rule08 = new TableItem(webAPIusageTable, SWT.NONE);
		rule08.setText(new String[]{"API privilege missing","High","39"});
	}
	
	/**
	 * Clears every row, then applies the default selection the store holds for
	 * SELECTED_RULE_CHECKER.
	 */
	public void setDefaultsRule() {
		for(TableItem row : webAPIusageTable.getItems()){
			row.setChecked(false);
		}
		for(TableItem row : codingRuleTable.getItems()){
			row.setChecked(false);
		}
		// Because both tables were just cleared, this applies exactly the default list plus the
		// three forced syntax rows.
		setTableCheckEnable(Settings.getStore().getDefaultString("SELECTED_RULE_CHECKER"));
	}
	
	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Resets only the checkboxes on screen. Nothing is stored until performOk runs.
		setDefaultsRule();
	}
	
	@Override
	 public boolean performOk() {
	  // Writes the checked rows into the store first, so writeConfigFile persists the current
	  // selection rather than the previous one.
	  setPreferenceSetting();
	  Settings.writeConfigFile();
	  
	  return super.performOk();
	 }
}
