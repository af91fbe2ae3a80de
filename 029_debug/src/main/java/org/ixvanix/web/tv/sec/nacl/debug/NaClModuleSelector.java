/*
 * Modal dialog that lets the user pick one NaCl module from a read-only combo. The caller passes
 * the names and a Data holder, opens the dialog, and reads the chosen index from Data after OK.
 * That index is the position in the names array the caller supplied.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NaClModuleSelector extends TitleAreaDialog{
    private Combo naclModulesCombo;
    private String[] naclModules;
    private Data data;

    /**
     * Result holder filled only by okPressed; it stays 0 after a cancel, so callers must check the
     * return value of open first.
     */
    public static class Data {
        private int selectedIndex;
        
        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    public NaClModuleSelector(Shell parentShell, String[] naclModules, Data data) {
        super(parentShell);
        this.setHelpAvailable(false);
        this.naclModules = naclModules;
        this.data = data;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle(Messages.NaClModuleSelector_Title);
        setMessage(Messages.NaClModuleSelector_Description);
        
        // Two columns: a right-aligned label and a combo that takes the remaining width.
        GridLayout gridLayoutContainer = new GridLayout(2, false);
        gridLayoutContainer.horizontalSpacing = 10;
        gridLayoutContainer.marginTop = 5;
        gridLayoutContainer.marginRight = 5;
        gridLayoutContainer.marginLeft = 5;
        
        // The super call creates the standard dialog area, and the custom container is nested
        // inside it.
        Composite area = (Composite) super.createDialogArea(parent);
        
        Composite container = new Composite(area, SWT.NONE);
        container.setLayout(gridLayoutContainer);
        GridData gridDataContainer = new GridData(GridData.FILL_BOTH);
        gridDataContainer.verticalAlignment = SWT.CENTER;
        container.setLayoutData(gridDataContainer);
        
        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblNewLabel.setText(Messages.NaClModuleSelector_NaClModuleLabel);
        
        naclModulesCombo = new Combo(container, SWT.READ_ONLY);
        naclModulesCombo.setItems(naclModules);
        naclModulesCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // The first module is preselected, so OK without touching the combo yields index 0. With
        // an empty names array nothing is selected and getSelectionIndex gives -1.
        naclModulesCombo.select(0);
        
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void okPressed() {
        // The index must be read before super.okPressed closes the dialog and disposes the combo.
        data.selectedIndex = naclModulesCombo.getSelectionIndex();
        super.okPressed();
    }
}
