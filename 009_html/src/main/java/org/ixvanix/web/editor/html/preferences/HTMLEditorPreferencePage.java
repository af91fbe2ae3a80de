/*
 * Preference page with one checkbox for the HTML editor's breadcrumb setting, stored under a fixed
 * key in the plugin's preference store. The checkbox is made in the constructor, placed in a group
 * when the page contents are built, and loaded from the stored value. OK writes the value back and
 * flushes it, while Restore Defaults only resets the checkbox to the store's default.
 */
package org.ixvanix.web.editor.html.preferences;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.wst.jsdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.html.Activator;
import org.ixvanix.web.editor.html.Messages;

public class HTMLEditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    protected final Logger                    logger          = LoggerFactory.getLogger(getClass());

    private SelectionButtonDialogField        showDialogField;


    public HTMLEditorPreferencePage() {

        // The store must be set before createContents runs, because createContents reads the
        // stored value from it.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());

        // Made here rather than in createContents because performOk and performDefaults use the
        // same field.
        showDialogField = new SelectionButtonDialogField(SWT.CHECK);
        showDialogField.setLabelText(Messages.HTMLEditorPreferencePage_ShowBreadcrumbCheckBoxLabel);

    }


    @Override
    protected Control createContents(Composite parent) {

        initializeDialogUnits(parent);
        Composite result = new Composite(parent, SWT.NONE);

        result.setFont(parent.getFont());

        GridLayout layout = new GridLayout();
        // Dialog units can be converted to pixels only after initializeDialogUnits has run with
        // the parent's font.
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = 0;
        layout.numColumns = 1;
        result.setLayout(layout);

        Group group = new Group(result, SWT.NONE);
        group.setText(Messages.HTMLEditorPreferencePage_GroupBreadcrumb);
        GridLayout layout2 = new GridLayout();
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        layout2.numColumns = 2;
        group.setLayout(layout2);
        group.setLayoutData(gd);

        // Places the checkbox into the group's grid, using one column.
        showDialogField.doFillIntoGrid(group, 1);

        IPreferenceStore prefs = getPreferenceStore();
        // This key string must match the ones in performOk and performDefaults, or the checkbox
        // would read and write different settings.
        showDialogField.setSelection(prefs.getBoolean("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY"));

        Dialog.applyDialogFont(result);
        return result;
    }


    @Override
    public boolean performOk() {
        try {
            IPreferenceStore prefs = getPreferenceStore();
            prefs.setValue("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY", showDialogField
                    .isSelected());

            // Flushing the instance-scope node saves the value at once; if the flush fails, the
            // error is only logged and the page still closes through super.performOk.
            InstanceScope.INSTANCE.getNode("org.ixvanix.web.editor.html").flush();
        } catch (BackingStoreException e) {
            logger.error("Error occured", e);
        }

        return super.performOk();
    }


    @Override
    protected void performDefaults() {
        IPreferenceStore prefs = getPreferenceStore();

        // Only the checkbox changes here; the store keeps its current value until OK is pressed.
        showDialogField.setSelection(prefs.getDefaultBoolean("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY"));

        super.performDefaults();
    }


    @Override
    public void init(IWorkbench workbench) {
    }
}
