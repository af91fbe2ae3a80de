package org.ixvanix.common.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A push button showing an image and a text, used for the add, edit and remove buttons of the
 * editor tables.
 */
public class ImageButton extends Composite {

	private final Button button;

	public ImageButton(Composite parent, int style, Image image, String text) {
		super(parent, style);
		setLayout(new FillLayout());
		button = new Button(this, SWT.PUSH);
		if (image != null) {
			button.setImage(image);
		}
		button.setText(text);
		button.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		button.removeSelectionListener(listener);
	}

	/**
	 * Returns the push button inside
	 */
	public Button getButton() {
		return button;
	}
}
