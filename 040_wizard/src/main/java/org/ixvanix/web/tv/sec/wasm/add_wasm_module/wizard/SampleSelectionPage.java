/*
 * Lets the user start a module from a bundled sample or from an empty module, for C or C++, and
 * keeps the choice in selectedSample. The read-only language combo refills the sample list. The
 * two radio buttons and the list selection keep each other in step. Each of these handlers ends in
 * checkPageCompleteAndUpdateDescription, which shows the chosen sample's description and marks the
 * page complete only while a sample is set. Choosing the empty module enables the layout controls
 * on the page registered as "LayoutPage"; choosing a sample disables them.
 */
package org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.ixvanix.web.tv.sec.wasm.common.NativeLanguage;
import org.ixvanix.web.tv.sec.wasm.project.WasmSample;
import org.ixvanix.web.tv.sec.wasm.project.WasmSamples;

public class SampleSelectionPage extends WizardPage {

    private static final String[] LANGUAGES = { NativeLanguage.CPP.toString(), NativeLanguage.C.toString() };

    /**
     * Sample names shown in the list are looked up here as keys, so a list entry resolves only
     * when its map key equals its getName().
     */
    private static final Map<String, WasmSample> SAMPLES = new WasmSamples().getSamples();
    /**
     * Static fields initialise in textual order, and getSampleNames reads SAMPLES, so SAMPLES must
     * stay declared above these two lines or it would still be null here.
     */
    private static final String[] SAMPLES_C   = getSampleNames(NativeLanguage.C);
    private static final String[] SAMPLES_CPP = getSampleNames(NativeLanguage.CPP);

    private List        samplesList     = null;
    private StyledText  descriptionText = null;
    private Button      emptyRadio      = null;
    private Button      sampleRadio     = null;

    private NameAndLayoutPage layoutPage = null;

    /**
     * Null means nothing is chosen yet, and the page stays incomplete while it is null.
     */
    private WasmSample selectedSample = null;

    public SampleSelectionPage(String pageName) {
        super(pageName);

        setTitle(Messages.SampleSelectionPage_Content);
        setDescription(Messages.SampleSelectionPage_SelectContent);

        // Neither radio button starts selected, so the user must make a choice before moving on.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {

        // Needs a page named "LayoutPage" of type NameAndLayoutPage. A page of another type throws
        // ClassCastException here; if there is no such page, layoutPage stays null and enabling
        // its controls is skipped.
        layoutPage = (NameAndLayoutPage) getWizard().getPage("LayoutPage");

        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        /**
         * Module content elements.
         */

        // Group with elements.
        Group moduleContentGroup = new Group(container, SWT.NONE);
        GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true,
                                             2, 1);
        gd_container.widthHint = 850;
        gd_container.heightHint = 350;
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.verticalSpacing = 10;
        gl_container.horizontalSpacing = 10;
        gl_container.marginHeight = 5;
        gl_container.marginWidth = 10;
        moduleContentGroup.setLayout(gl_container);
        moduleContentGroup.setLayoutData(gd_container);
        moduleContentGroup.setText(Messages.SampleSelectionPage_ModuleContent);

        Label languageLabel = new Label(moduleContentGroup, SWT.NONE);
        languageLabel.setText(Messages.SampleSelectionPage_Language);

        final CCombo languageCombo = new CCombo(moduleContentGroup,
                                  SWT.BORDER);
        // The initial C++ text matches the C++ sample list loaded into samplesList below.
        languageCombo.setText(NativeLanguage.CPP.toString());
        languageCombo.setItems(LANGUAGES);
        languageCombo.setEditable(false);
        // Fires when the user picks another language, which reloads the list and recomputes the
        // selection for the active radio button.
        languageCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                actionOnLanguageChange(languageCombo.getText());
            }
        });

        Label separatorLabel = new Label(moduleContentGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        sampleRadio = new Button(moduleContentGroup, SWT.RADIO);
        sampleRadio.setText(Messages.SampleSelectionPage_Sample);
        sampleRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT sends a selection event to a radio button both when it gains and when it
                // loses selection, so this check ignores the deselect event.
                if (sampleRadio.getSelection()) {
                    if (samplesList != null) {
                        samplesList.setItems(getLanguageSamples(languageCombo.getText()));
                        selectFirstSample();
                    }
                    enableOtherPagesControls(false);
                    checkPageCompleteAndUpdateDescription();
                }
            }
        });

        Label descriptionLabel = new Label(moduleContentGroup, SWT.NONE);
        descriptionLabel.setText(Messages.SampleSelectionPage_Description);

        samplesList = new List(moduleContentGroup, SWT.BORDER);
        samplesList.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String[] selected = samplesList.getSelection();
                if (selected.length > 0) {
                    if (sampleRadio != null) {
                        // Calling setSelection from code fires no event, so both radio buttons are
                        // updated here by hand to match a click in the list.
                        sampleRadio.setSelection(true);
                        enableOtherPagesControls(false);
                    }
                    if (emptyRadio != null) {
                        emptyRadio.setSelection(false);
                    }
                    // The list item text is used as the map key.
                    selectedSample = SAMPLES.get(selected[0]);
                    checkPageCompleteAndUpdateDescription();
                }
            }
        });
        samplesList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
        samplesList.setItems(getLanguageSamples(NativeLanguage.CPP.toString()));

        descriptionText = new StyledText(moduleContentGroup, SWT.BORDER | SWT.WRAP);
        descriptionText.setText(Messages.SampleSelectionPage_descriptionText_text);
        descriptionText.setDoubleClickEnabled(false);
        descriptionText.setEnabled(false);
        descriptionText.setEditable(false);
        descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        emptyRadio = new Button(moduleContentGroup, SWT.RADIO);
        emptyRadio.setText(Messages.SampleSelectionPage_EmptyModule);
        emptyRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (emptyRadio.getSelection()) {
                    samplesList.deselectAll();
                    // The empty-module key is "Empty" followed by the combo text. If no sample has
                    // that key, selectedSample becomes null and the page stays incomplete.
                    selectedSample = SAMPLES.get("Empty" + languageCombo.getText());
                    enableOtherPagesControls(true);
                    checkPageCompleteAndUpdateDescription();
                }
            }
        });
    }

    /**
     * Selects index 0 and resolves it through SAMPLES. When the list is empty, selectedSample is
     * left unchanged.
     */
    private void selectFirstSample() {
        if (samplesList != null && samplesList.getItemCount() > 0) {
            samplesList.setSelection(0);
            selectedSample = SAMPLES.get(samplesList.getSelection()[0]);
        }
    }

    /**
     * Returns the shared precomputed array for C or C++, and an empty array for any other language
     * text.
     */
    private static String[] getLanguageSamples(String language) {
        if (language.equals(NativeLanguage.C.toString())) {
            return SAMPLES_C;
        }
        else if (language.equals(NativeLanguage.CPP.toString())) {
            return SAMPLES_CPP;
        }
        return new String[0];
    }

    /**
     * Runs once at class load. It leaves out names starting with "Empty", which are reached only
     * through the empty-module radio button, and keeps the order in which the map iterates.
     */
    private static String[] getSampleNames(NativeLanguage language) {
        ArrayList<String> sampleNames = new ArrayList<>();
        for (WasmSample sample : SAMPLES.values()) {
            if (sample.getLanguage() == language && !sample.getName().startsWith("Empty")) {
                sampleNames.add(sample.getName());
            }
        }
        return sampleNames.toArray(new String[0]);
    }

    protected void actionOnLanguageChange(String language) {
        if (samplesList != null) {
            samplesList.setItems(getLanguageSamples(language));
        }
        // Cleared first so a sample of the previous language is not kept. If neither radio button
        // is selected, or the sample list for the new language is empty, the page becomes
        // incomplete.
        selectedSample = null;
        if (sampleRadio != null && sampleRadio.getSelection()) {
            selectFirstSample();
        }
        else if (emptyRadio != null && emptyRadio.getSelection()) {
            selectedSample = SAMPLES.get("Empty" + language);
        }
        checkPageCompleteAndUpdateDescription();
    }

    private void checkPageCompleteAndUpdateDescription() {
        // Returns before createControl has built the text widget, leaving page completeness
        // unchanged.
        if (descriptionText == null) {
            return;
        }
        if (selectedSample != null) {
            descriptionText.setText(selectedSample.getDescription());
            setPageComplete(true);
        }
        else {
            descriptionText.setText(Messages.SampleSelectionPage_descriptionText_text);
            setPageComplete(false);
        }
    }

    /**
     * Builds a new WasmSample from the current choice. The page is marked complete only when that
     * choice is non-null.
     */
    public WasmSample getSelectedSample() {
        return new WasmSample(selectedSample);
    }

    /**
     * Does nothing when there is no layout page.
     */
    private void enableOtherPagesControls(boolean enable) {
        if (layoutPage == null)
            return;
        layoutPage.enableLayoutControls(enable);
    }

}
