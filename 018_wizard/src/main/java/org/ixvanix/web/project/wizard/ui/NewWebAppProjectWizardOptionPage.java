/*
 * createControl only builds an empty container. createOptionControl must be called after it, each
 * time the chosen template changes: it clears the old controls and builds one group per option
 * group and one check box per option. Each box starts at its option's current value and writes
 * back on every toggle, so the template's Option objects always hold the user's latest choices for
 * the option step.
 */
package org.ixvanix.web.project.wizard.ui;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.ixvanix.web.apptemplate.model.Option;
import org.ixvanix.web.apptemplate.model.OptionGroup;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * Option page of the web project wizard: a check box per option of the chosen template, in a
 * group per option group. The choices are written into the template's options.
 */
public class NewWebAppProjectWizardOptionPage extends WizardPage {

	/**
	 * Parent of all option controls; it stays null until createControl has run.
	 */
	private Composite container;

	public NewWebAppProjectWizardOptionPage(String pageName) {
		super(pageName);
		setTitle("Template Options"); //$NON-NLS-1$
		setDescription("Choose the parts of the template the project gets."); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
	}

	/**
	 * Rebuilds the controls for the template's options
	 */
	public void createOptionControl(ProjectTemplate template) {
		// Nothing to build before createControl or after the page is disposed.
		if (container == null || container.isDisposed()) {
			return;
		}
		// Disposing the old children keeps the boxes of a previously chosen template from piling
		// up.
		for (Control child : container.getChildren()) {
			child.dispose();
		}
		// The template must not be null; a template without options leaves the page empty.
		Options options = template.getTemplateOptions();
		if (options != null) {
			for (OptionGroup optionGroup : options.getOptionGroup()) {
				Group group = new Group(container, SWT.NONE);
				group.setText(optionGroup.getName());
				group.setLayout(new GridLayout(1, false));
				// FILL_HORIZONTAL stretches each group across the page width.
				group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				for (final Option option : optionGroup.getOption()) {
					final Button check = new Button(group, SWT.CHECK);
					check.setText(option.getName());
					check.setSelection(option.isValue());
					// The listener keeps its own option and check box, so a toggle changes only
					// the Option of that box.
					check.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							option.setValue(check.getSelection());
						}
					});
				}
			}
		}
		// Lays out all descendants again, so controls added after the page is shown appear at
		// once.
		container.layout(true, true);
	}
}
