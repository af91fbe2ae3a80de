/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A check box or radio button with a label. */
public class SelectionButtonDialogField {

	private final int buttonStyle;
	private String labelText = ""; //$NON-NLS-1$
	private boolean selection;
	private Button button;

	public SelectionButtonDialogField(int buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
		if (button != null && !button.isDisposed()) {
			button.setText(labelText);
		}
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		button = new Button(parent, buttonStyle);
		button.setText(labelText);
		button.setSelection(selection);
		button.addListener(SWT.Selection, event -> selection = button.getSelection());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = nColumns;
		button.setLayoutData(data);
		return new Control[] { button };
	}

	/**
	 * Unlike the JSDT field, which notifies its dialog field listener of the change, this stub
	 * only keeps the value and the button's state.
	 */
	public void setSelection(boolean selection) {
		this.selection = selection;
		if (button != null && !button.isDisposed()) {
			button.setSelection(selection);
		}
	}

	public boolean isSelected() {
		return selection;
	}
}
