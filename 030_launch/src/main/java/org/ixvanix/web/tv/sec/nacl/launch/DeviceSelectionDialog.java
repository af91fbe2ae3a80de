/*
 * A modal dialog lists emulators in a two-column table of serial and name, and lets the user pick
 * one; openDialog returns the serial of the chosen row. selectedDevice is set by the table's
 * selection listener and cleared when a refresh loses the selected row. OK stays disabled until a
 * row is selected. The refresh button rebuilds the list and keeps the selection by matching
 * serials.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;

public class DeviceSelectionDialog extends Dialog {
    /**
     * The column indices are used both to fill rows and to read the serial back, so they must
     * match the order in which the columns are created.
     */
    private static final int EMU_TABLE_SERIAL_COLUMN = 0;
    private static final int EMU_TABLE_NAME_COLUMN = 1;

    /**
     * "" means no device is chosen, and it is what callers receive on cancel.
     */
    private String selectedDevice = ""; //$NON-NLS-1$
    private Table emuTable;
    private TableColumn emuSerialColumn;

    public DeviceSelectionDialog(final Shell parentShell) {
        super(parentShell);
    }

    /**
     * open blocks until the dialog closes, and only OK yields the serial; cancel or closing the
     * window gives "".
     */
    public String openDialog() {
        if (open() == OK) {
            return selectedDevice;
        }
        return ""; //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, false));

        final Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setText(Messages.DeviceSelectionDialog_selectEmulator);

        emuTable = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
        emuTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        emuTable.setHeaderVisible(true);
        emuTable.setLinesVisible(true);

        emuSerialColumn = new TableColumn(emuTable, SWT.NONE);
        emuSerialColumn.setWidth(100);
        emuSerialColumn.setText(Messages.DeviceSelectionDialog_tblclmnNewColumn_text);

        final TableColumn emuNameColumn = new TableColumn(emuTable, SWT.NONE);
        emuNameColumn.setWidth(100);
        emuNameColumn.setText(Messages.DeviceSelectionDialog_tblclmnNewColumn_1_text);
        // Single selection and default selection (double-click or Enter) share one handler, so
        // both keep selectedDevice and the OK state in step.
        emuTable.addSelectionListener(new SelectionListener() {
            private void handleEmulatorSelection() {
                final int index = emuTable.getSelectionIndex();
                // getSelectionIndex is -1 when no row is selected.
                if (index >= 0) {
                    selectedDevice = emuTable.getItem(index).getText(EMU_TABLE_SERIAL_COLUMN);
                    getButton(OK).setEnabled(true);
                } else {
                    selectedDevice = ""; //$NON-NLS-1$
                    getButton(OK).setEnabled(false);
                }
            }

            @Override
            public void widgetSelected(final SelectionEvent ev) {
                handleEmulatorSelection();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent ev) {
                handleEmulatorSelection();
            }
        });

        final Button refreshButton = new Button(container, SWT.BORDER);
        refreshButton.setLayoutData(new GridData(
                SWT.FILL, SWT.CENTER, false, false, 1, 1));
        refreshButton.setText(Messages.DeviceSelectionDialog_refresh);
        refreshButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent ev) {
                refreshEmulators();
            }
        });

        // The first fill runs while the dialog area is built, before the button bar exists, which
        // is why refreshEmulators tolerates a null OK button.
        refreshEmulators();

        return container;
    }

    private void refreshEmulators() {
        final List<Emulator.EmulatorInfo> emulators = Emulator.list();

        // The selected serial is saved now because removeAll discards the rows it would be read
        // from.
        final int selection = emuTable.getSelectionIndex();
        String previous = ""; //$NON-NLS-1$
        if (selection > -1) {
            previous = emuTable.getItem(selection).getText(EMU_TABLE_SERIAL_COLUMN);
        }

        emuTable.removeAll();
        int idx = 0;
        int selection2 = -1;
        for (final Emulator.EmulatorInfo info : emulators) {
            final TableItem ti = new TableItem(emuTable, SWT.NONE);
            ti.setText(EMU_TABLE_SERIAL_COLUMN, info.serial);
            ti.setText(EMU_TABLE_NAME_COLUMN, info.name);
            // Matching is by serial, so a device stays selected even if its row moves. For
            // example, a previous serial now listed first gives selection2 = 0; with duplicate
            // serials, the last match wins.
            if (info.serial.equals(previous)) {
                selection2 = idx;
            }
            idx++;
        }
        if (selection2 > -1) {
            // A programmatic setSelection fires no selection event, but selectedDevice already
            // holds this same serial.
            emuTable.setSelection(selection2);
        } else {
            // The previously selected device is gone or none was selected, so the choice is
            // cleared and OK is disabled.
            selectedDevice = ""; //$NON-NLS-1$
            final Button okButton = getButton(OK);
            if (okButton != null) {
                okButton.setEnabled(false);
            }
        }

        // Only the serial column is sized to its content; the name column keeps its width of 100.
        emuSerialColumn.pack();
    }

    @Override
    protected void configureShell(final Shell newShell) {
        newShell.setText(Messages.DeviceSelectionDialog_chooseDevice);
        super.configureShell(newShell);
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // OK is the default button but starts disabled until a row is selected.
        final Button button = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        button.setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(276, 300);
    }
}
