/*
 * Extends the forms toolkit with the widgets the configuration pages build again and again: titled
 * sections, bold labels and the add, edit and remove image buttons, each adapted to the toolkit's
 * look.
 */
package org.ixvanix.web.editor.configuration.page;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.ixvanix.common.ui.widget.ImageButton;
import org.ixvanix.web.editor.configuration.Messages;

/**
 * The form toolkit of the configuration editor pages
 */
public class EditorToolkit extends FormToolkit {

	public EditorToolkit(FormColors colors) {
		super(colors);
	}

	/**
	 * Creates a section with a title and a description and returns its client composite; the
	 * section is the composite's parent.
	 */
	public Composite createSection(Composite parent, String title, String desc) {
		// Without Section.EXPANDED the section starts collapsed, so callers that want it open
		// expand it through the returned composite's parent, as TizenPage does.
		Section section = createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION | Section.TWISTIE);
		section.setText(title);
		section.setDescription(desc);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite client = createComposite(section);
		client.setLayout(new GridLayout(1, false));
		section.setClient(client);
		return client;
	}

	public Label createBoldLabel(Composite parent, String text, int style) {
		Label label = createLabel(parent, text, style);
		// The bold font comes from the shared JFace registry, which owns it, so it is not disposed
		// with the label.
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		return label;
	}

	public ImageButton createAddButton(Composite parent) {
		return createImageButton(parent, Messages.AddButtonLabel);
	}

	public ImageButton createEditButton(Composite parent) {
		return createImageButton(parent, Messages.EditButtonLabel);
	}

	public ImageButton createRemoveButton(Composite parent) {
		return createImageButton(parent, Messages.RemoveButtonLabel);
	}

	private ImageButton createImageButton(Composite parent, String text) {
		// No image is passed; adapt gives the button the toolkit's colors and listeners like the
		// other form widgets.
		ImageButton button = new ImageButton(parent, SWT.NONE, null, text);
		adapt(button);
		return button;
	}
}
