/*
 * Wizard page where the user picks a native language (C++ or C) and chooses whether the new module
 * starts from a sample, from checked template interfaces, or empty. createControl builds a
 * two-column grid and ends by loading the C++ samples. After that, the language combo's modify
 * listener refills the sample list, and each radio listener enables its own list or table and
 * updates the read-only readme pane. getData reads the widgets back into a Data object, so it
 * works only after createControl has created them.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClHelper;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData;

public class NaclTemplateWizardPage extends NaclAddModuleWizardPage {

	private static final String SELECT_AT_LEAST_ONE_TEMPLATE_TEXT = Messages.NaclTemplateWizardPage_SelectAtLeastOneTemplate;
	private static final String LANGUAGE_TEXT = Messages.NaclTemplateWizardPage_Language;
	private static final String CREATE_A_NACL_MODULE_TEXT = Messages.NaclTemplateWizardPage_SetTheLanguageForTheModule + Messages.NaclTemplateWizardPage_ChooseIfTheModuleBeCreatedFromSampleTemplateEmpty;
	private static final String SELECT_NACL_MODULE_CONTENT_TEXT = Messages.NaclTemplateWizardPage_SelectNaClModuleContent;
	private static final String SAMPLE_TEXT = Messages.NaclTemplateWizardPage_Sample;
	private static final String TEMPLATE_TEXT = Messages.NaclTemplateWizardPage_Template;
	private static final String EMPTY_NACL_MODULE_TEXT = Messages.NaclTemplateWizardPage_EmptyNaClModule;
	private StyledText readmeStyledText;
	private Button sampleRadioButton;
	private Button templateRadioButton;
	private Button emptyModuleRadioButton;
	private List sampleList;
	private Label label_2;
	private CCombo cmbLanguageSelector;
	private Table templateTable;
	private Label label_3;
	
	public NaclTemplateWizardPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(SELECT_NACL_MODULE_CONTENT_TEXT);
		setDescription(CREATE_A_NACL_MODULE_TEXT);
	}

	/**
	 * Holds the page's choices as plain strings: projectType is the toString of a
	 * ProjectData.ProjectType constant, and language is the combo text.
	 */
	public static class Data {
		public final String language;
		public final String projectType;
		public final String sampleName;
		public final Set<String> selectedInterfaces;

		public Data(String projectType, String sampleName,
				Set<String> selectedInterfaces, String language) {
			this.language = language;
			this.projectType = projectType;
			this.sampleName = sampleName;
			this.selectedInterfaces = selectedInterfaces;
		}
	}

	/**
	 * Decides the mode from the radio buttons; if neither sample nor template is selected, the
	 * mode falls back to Empty. The sample name and checked interfaces are read whatever mode is
	 * chosen.
	 */
	public Data getData() {
		ProjectData.ProjectType projectType = null;
		if (sampleRadioButton.getSelection()) {
			projectType = ProjectData.ProjectType.Example;
		} else if (templateRadioButton.getSelection()) {
			projectType = ProjectData.ProjectType.Template;
		} else {
			projectType = ProjectData.ProjectType.Empty;
		}

		String sampleName = null;
		// The list is created without SWT.MULTI, so it holds at most one selection; with no
		// selection, sampleName stays null.
		if (sampleList.getSelection().length == 1)
			sampleName = sampleList.getSelection()[0];

		// TreeSet keeps the checked names sorted and drops duplicates.
		Set<String> interfaces = new TreeSet<String>();
		for (TableItem item : templateTable.getItems()) {
			if (item.getChecked()) {
				interfaces.add(item.getText());
			}
		}

		return new Data(projectType.toString(), sampleName, interfaces,
				cmbLanguageSelector.getText());
	}

	/**
	 * Converts the enum to its string form so both overloads go through NativeLanguage.toEnumValue
	 * in the string overload.
	 */
	private void actionOnLanguageChange(NativeLanguage language) {
		actionOnLanguageChange(language.toString());
	}
	
	/**
	 * Replaces the samples with those of the given language and preselects index 0; the readme
	 * pane is refreshed only while sample mode is active, so template or empty mode keeps its own
	 * text.
	 */
	private void actionOnLanguageChange(String language){
		sampleList.setItems(getSampleNames(NativeLanguage.toEnumValue(language)));
		sampleList.setSelection(0);
		if (sampleRadioButton.getSelection()) {
			setSampleDescription(sampleList.getItem(sampleList.getSelectionIndex()));
		}
	}
	
	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.verticalSpacing = 10;
		gl_container.horizontalSpacing = 20;
		gl_container.marginTop = 10;
		gl_container.marginRight = 20;
		gl_container.marginLeft = 20;
		gl_container.marginHeight = 10;
		container.setLayout(gl_container);

		label_2 = new Label(container, SWT.NONE);
		label_2.setText(LANGUAGE_TEXT);

		cmbLanguageSelector = new CCombo(container, SWT.BORDER);
		// The default text is set before the listener is attached, so it does not call
		// actionOnLanguageChange while sampleList is still null.
		cmbLanguageSelector.setText(NativeLanguage.CPP.toString());
		cmbLanguageSelector.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				actionOnLanguageChange(cmbLanguageSelector.getText());				
			}
		});
		cmbLanguageSelector.setItems(getAvailableLanguages());
		// Non-editable, so the text can only become one of the items from getAvailableLanguages.
		cmbLanguageSelector.setEditable(false);

		// horizontalSpan 2 makes the separator cross both grid columns.
		label_3 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));


		sampleRadioButton = new Button(container, SWT.RADIO);
		// SWT sends widgetSelected to both the newly selected and the deselected radio button,
		// which is why the else branch disables the list.
		sampleRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (sampleRadioButton.getSelection()) {
					sampleList.setEnabled(true);
					setSampleDescription(sampleList.getItem(sampleList.getSelectionIndex()));
				} else {
					sampleList.setEnabled(false);
				}
			}
		});
		// Sample mode is the initial mode, consistent with the template table being disabled
		// further down.
		sampleRadioButton.setSelection(true);
		sampleRadioButton.setText(SAMPLE_TEXT);

		readmeStyledText = new StyledText(container, SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		// The readme pane sits in the second column and spans 7 rows, matching the seven
		// first-column widgets that follow it: sample radio, sample list, separator, template
		// radio, template table, separator, empty radio.
		GridData gd_txtNaclAudioDemo = new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 7);
		gd_txtNaclAudioDemo.widthHint = 371;
		gd_txtNaclAudioDemo.heightHint = 248;
		readmeStyledText.setLayoutData(gd_txtNaclAudioDemo);
		readmeStyledText.setEditable(false);

		sampleList = new List(container, SWT.BORDER | SWT.V_SCROLL);
		sampleList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (sampleRadioButton.getSelection()) {
					setSampleDescription(sampleList.getItem(sampleList.getSelectionIndex()));
				}
			}
		});
		GridData gd_sampleList = new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1);
		gd_sampleList.widthHint = 129;
		gd_sampleList.heightHint = 74;
		sampleList.setLayoutData(gd_sampleList);

		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));

		templateRadioButton = new Button(container, SWT.RADIO);
		// On selection this shows the error when no template row is checked; on deselection it
		// passes false to checkForError so the template condition no longer applies.
		templateRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (templateRadioButton.getSelection()) {
					templateTable.setEnabled(true);
					readmeStyledText.setText(getTemplateDescription());
					checkForError(SELECT_AT_LEAST_ONE_TEMPLATE_TEXT,
							!isAnyTemplateItemSelected());
				} else {
					templateTable.setEnabled(false);
					checkForError(SELECT_AT_LEAST_ONE_TEMPLATE_TEXT, false);
				}
			}
		});
		templateRadioButton.setText(TEMPLATE_TEXT);

		templateTable = new Table(container, SWT.BORDER | SWT.CHECK
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI);
		// With SWT.CHECK, toggling a row's checkbox also fires a selection event, so the error is
		// re-evaluated on every check or uncheck.
		templateTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkForError(SELECT_AT_LEAST_ONE_TEMPLATE_TEXT,
						!isAnyTemplateItemSelected());
			}
		});
		templateTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));
		templateTable.setLinesVisible(true);

		// One unchecked row per template interface name, in the order getTemplateNames returns
		// them.
		for (String s : getTemplateNames()) {
			TableItem item = new TableItem(templateTable, SWT.NONE);
			item.setText(s);
		}
		templateTable.setEnabled(false);

		Label label_1 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));

		emptyModuleRadioButton = new Button(container, SWT.RADIO);
		// There is no else branch; when another mode is picked, that mode's listener replaces the
		// readme text.
		emptyModuleRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (emptyModuleRadioButton.getSelection()) {
					readmeStyledText
							.setText(getEmptyProjectDescription());
				}
			}
		});
		GridData gd_btnRadioButton_2 = new GridData(SWT.LEFT, SWT.TOP, false,
				true, 1, 1);
		gd_btnRadioButton_2.widthHint = 170;
		emptyModuleRadioButton.setLayoutData(gd_btnRadioButton_2);
		emptyModuleRadioButton.setText(EMPTY_NACL_MODULE_TEXT);
		
		// Runs last because it uses sampleList, sampleRadioButton and readmeStyledText, which must
		// already exist; it fills the list for the combo's default language and shows the first
		// sample's readme.
		actionOnLanguageChange(NativeLanguage.CPP);
	}

	/**
	 * For a sample named "foo", the readme is looked up under "/templates/examples/foo".
	 * PNaClHelper fills the ExampleReadme object, and UiUtils writes it into the pane.
	 */
	private void setSampleDescription(String sampleName) {
		UiUtils.ExampleReadme readme = new UiUtils.ExampleReadme();
		String examplePath = "/templates/examples/" + sampleName;
		PNaClHelper.getReadmeForExample(readme, examplePath);
		
		UiUtils.setReadmeText(readmeStyledText, readme);
	}

	private String getTemplateDescription() {
		// TODO implement
		return ""; //$NON-NLS-1$
	}

	private String getEmptyProjectDescription() {
		// TODO implement
		return ""; //$NON-NLS-1$
	}

	/**
	 * Uses the enum constants in declaration order, skipping any whose string form is null or
	 * empty.
	 */
	private String[] getTemplateNames() {

		final LinkedList<String> templateNames=new LinkedList<String>();
				
		for(PluginConfig.ETemplateInterfaces eInterface: PluginConfig.ETemplateInterfaces.values()){
			String stringValue=eInterface.toString();
			if(stringValue!=null && !stringValue.isEmpty()){
				templateNames.add(stringValue);
			}
		}		
		return templateNames.toArray(new String[0]);
	}

	/**
	 * The sample names come from the PluginConfig singleton for the given language.
	 */
	private String[] getSampleNames(NativeLanguage language) {	
		
	    return PluginConfig.getInstance().getExampleProjects(language);	    
	}

	/**
	 * Stops at the first checked row; it returns false for an empty table.
	 */
	private boolean isAnyTemplateItemSelected() {
		boolean isAnySelected = false;
		for (TableItem item : templateTable.getItems()) {
			if (item.getChecked()) {
				isAnySelected = true;
				break;
			}
		}

		return isAnySelected;
	}
	
	/**
	 * The array order sets the combo item order, with C++ first to match the default text set in
	 * createControl.
	 */
	private String[] getAvailableLanguages() {
		return new String[] { NativeLanguage.CPP.toString(),
				NativeLanguage.C.toString() };
	}

}
