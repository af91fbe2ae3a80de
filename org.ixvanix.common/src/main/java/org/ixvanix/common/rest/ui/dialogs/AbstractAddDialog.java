package org.ixvanix.common.rest.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal dialog that returns the result of {@link #makeResult()} from {@link #open()} when OK is
 * pressed, or null when it is cancelled. OK is enabled while {@link #validate()} holds: every
 * mandatory text field is filled.
 * 
 * @param <T>
 *            the result type
 */
public abstract class AbstractAddDialog<T> extends Dialog {

	private String title;

	private Shell shell;

	private Button okButton;

	private T result;

	private final List<Text> mandatoryList = new ArrayList<Text>();

	public AbstractAddDialog(Shell parent, int style, String title) {
		super(parent, style);
		this.title = title;
	}

	/**
	 * Opens the dialog and waits until it closes.
	 * 
	 * @return the result, or null when cancelled
	 */
	public T open() {
		shell = new Shell(getParent(), getStyle());
		shell.setText(title);
		shell.setLayout(new GridLayout(3, false));
		createContents(shell);
		createButtons(shell);
		initData();
		updateOkButtonState();
		shell.pack();
		shell.open();
		Control focus = getFirstFocusControl();
		if (focus != null) {
			focus.setFocus();
		}
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createButtons(Shell shell) {
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
		buttons.setLayout(new GridLayout(2, true));
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText("OK"); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
		Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText("Cancel"); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = null;
				shell.dispose();
			}
		});
		shell.setDefaultButton(okButton);
	}

	/** Takes the result and closes the dialog. */
	protected void okButtonPressed() {
		result = makeResult();
		shell.dispose();
	}

	protected void updateOkButtonState() {
		if (okButton != null && !okButton.isDisposed()) {
			okButton.setEnabled(validate());
		}
	}

	/** True while every mandatory text field is filled. */
	protected boolean validate() {
		for (Text text : mandatoryList) {
			if (!text.isDisposed() && text.getText().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	protected List<Text> getMandatoryList() {
		return mandatoryList;
	}

	protected void addToMandatoryList(Text text) {
		mandatoryList.add(text);
	}

	protected void removeFromMandatoryList(Text text) {
		mandatoryList.remove(text);
	}

	/**
	 * A text field spanning the columns; a mandatory one re-validates on each change.
	 * 
	 * @param widthHint
	 *            0 for the default
	 * @param heightHint
	 *            0 for the default
	 */
	protected Text createText(Composite parent, int style, int widthHint, int heightHint, boolean mandatory,
			int span) {
		Text text = new Text(parent, style);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		if (widthHint > 0) {
			gd.widthHint = widthHint;
		}
		if (heightHint > 0) {
			gd.heightHint = heightHint;
		}
		text.setLayoutData(gd);
		if (mandatory) {
			addToMandatoryList(text);
		}
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateOkButtonState();
			}
		});
		return text;
	}

	protected Label createSeparator(Composite parent, int span) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		separator.setLayoutData(gd);
		return separator;
	}

	/** The shell while the dialog is open. */
	protected Shell getShell() {
		return shell;
	}

	protected abstract void createContents(Shell shell);

	protected abstract void initData();

	protected abstract T makeResult();

	protected abstract Control getFirstFocusControl();
}
