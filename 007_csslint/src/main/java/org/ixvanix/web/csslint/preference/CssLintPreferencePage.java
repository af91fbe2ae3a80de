/*
 * Builds a grid field editor page on the CSS preference store: a level combo, two 40-column text
 * fields for excluded files and folders, and a group with one checkbox per Option. Each checkbox's
 * key and label are the rule's lower name, the same id the linter turns on.
 */
package org.ixvanix.web.csslint.preference;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.web.csslint.Activator;
import org.ixvanix.web.csslint.PreferenceConstants;
import org.ixvanix.web.csslint.engine.Option;

/**
 * CSS lint preferences: the problem level, the excluded files and folders, and one checkbox per
 * rule.
 */
public class CssLintPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public CssLintPreferencePage() {
        super(GRID);
        setDescription(Messages.CssLintPreferencePage_Description);
    }

    @Override
    public void init(IWorkbench workbench) {
        // The store must be set before the field editors are created, because they load and save
        // through it.
        setPreferenceStore(Activator.getCssPreferenceStore());
    }

    @Override
    protected void createFieldEditors() {
        Composite parent = getFieldEditorParent();
        addField(new ComboFieldEditor(PreferenceConstants.LEVEL, Messages.CssLintPreferencePage_Level,
                PreferenceConstants.LEVEL_LISTS, parent));
        addField(new StringFieldEditor(PreferenceConstants.EXCLUDE_FILE, Messages.CssLintPreferencePage_ExcludeFiles, 40, parent));
        addField(new StringFieldEditor(PreferenceConstants.EXCLUDE_FOLDER, Messages.CssLintPreferencePage_ExcludeFolders, 40, parent));

        Group rules = new Group(parent, SWT.NONE);
        rules.setText(Messages.CssLintPreferencePage_Rules);
        // Spans both columns of the GRID parent, so the rule group takes the full width.
        rules.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        // Three equal columns of checkbox cells.
        rules.setLayout(new GridLayout(3, true));
        for (Option o : Option.values()) {
            // a cell for each checkbox: a field editor sets the layout of its parent
            addField(new BooleanFieldEditor(o.getLowerName(), o.getLowerName(), new Composite(rules, SWT.NONE)));
        }
    }
}
