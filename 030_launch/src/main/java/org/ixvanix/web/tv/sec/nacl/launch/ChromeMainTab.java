/*
 * Builds the main tab of a Chrome launch configuration, where the user picks a project, the Chrome
 * executable, a list of Chrome arguments and the HTML page to open. createControl lays out the
 * widgets in a three-column grid, row by row; text fields report edits to the given
 * ModifyListener, and the argument buttons call updateLaunchConfigurationDialog after changing the
 * list. initializeFrom copies configuration attributes into the widgets, performApply writes the
 * same four attributes back, and isValid checks the saved project name and HTML path.
 * createControl must run before the other methods, since they use the widgets it creates.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class ChromeMainTab extends NaclMainTab {

	/**
	 * A single filter entry, so the file dialog shows .html and .htm files together.
	 */
	private static final String[] HTML_EXTENSIONS = new String[]{"*.html;*.htm"};
	
	private Text chromePath;
	private Text chromeArg;
	private Text indexHtml;

	private List chromeArgsList;
	private Button chromeBrowseButton;
	private Button addArgButton;
	private Button updateArgButton;
	private Button removeArgButton;
	private Button indexBrowseButton;

	@Override
	public void createControl(Composite parent, ModifyListener listener) {
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		// Each row holds a label, an input and a button; the argument rows below use empty labels
		// to keep that alignment.
		GridLayout layout = new GridLayout(3, false);
		comp.setLayout(layout);

		createProjectNameControls(comp, listener);
		createChromeCommandControls(comp, listener);
		createChromeArgsControls(comp, listener);
		createMainHtmlControls(comp, listener);
	}

	private void createChromeCommandControls(Composite comp,
			ModifyListener listener) {
		Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.ChromeMainTab_chromePath);
		
		chromePath = new Text(comp, SWT.BORDER | SWT.SINGLE);
		chromePath.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		chromePath.addModifyListener(listener);
		
		chromeBrowseButton = new Button(comp, SWT.NONE);
		chromeBrowseButton.setText(Messages.ChromeMainTab_browseButtonLabel);
		chromeBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
				setChromePath(dialog.open());
			}
		});
	}

	/**
	 * A cancelled FileDialog returns null, so the existing path is kept instead of being cleared.
	 */
	private void setChromePath(String path) {
		if (path != null) {
			chromePath.setText(path);
		}
	}
	
	private void createChromeArgsControls(Composite comp,
			ModifyListener listener) {
		Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.ChromeMainTab_chromeArgs);
		
		chromeArg = new Text(comp, SWT.BORDER | SWT.SINGLE);
		chromeArg.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		chromeArg.addModifyListener(listener);
		
		addArgButton = new Button(comp, SWT.NONE);
		addArgButton.setText(Messages.ChromeMainTab_chromeArgumentAdd);
		addArgButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addArgButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				addChromeArgument();
				updateLaunchConfigurationDialog();
			}
		});

		// The empty label fills the first column so the list lines up under the argument text
		// field.
		new Label(comp, SWT.NONE);

		chromeArgsList = new List(comp,
				SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		// A vertical span of 2 lets the list stretch across the Update and Remove rows, with
		// Update beside its top part.
		chromeArgsList.setLayoutData(new GridData(SWT.FILL, GridData.FILL,
				true, false, 1, 2));
		chromeArgsList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				handleArgumentSelection();
				updateLaunchConfigurationDialog();
			}
		});

		updateArgButton = new Button(comp, SWT.NONE);
		updateArgButton.setText(Messages.ChromeMainTab_chromeArgumentUpdate);
		updateArgButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		// Update and Remove stay disabled until handleArgumentSelection sees a selected item.
		updateArgButton.setEnabled(false);
		updateArgButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				updateChromeArgument();
				updateLaunchConfigurationDialog();
			}
		});

		new Label(comp, SWT.NONE);

		removeArgButton = new Button(comp, SWT.NONE);
		removeArgButton.setText(Messages.ChromeMainTab_chromeArgumentRemove);
		removeArgButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		removeArgButton.setEnabled(false);
		removeArgButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				removeChromeArgument();
				updateLaunchConfigurationDialog();
			}
		});

	}

	/**
	 * Empty text is ignored; duplicates are allowed and go to the end of the list.
	 */
	private void addChromeArgument() {
		String argument = chromeArg.getText();
		if (!argument.isEmpty()) {
			chromeArgsList.add(argument);
		}
	}

	/**
	 * Copies the selected argument into the text field for editing and enables Update and Remove
	 * only when an index is selected; getSelectionIndex returns -1 when nothing is.
	 */
	private void handleArgumentSelection() {
		int selection = chromeArgsList.getSelectionIndex();
		boolean buttonsEnabled = false;
		if (selection >= 0) {
			buttonsEnabled = true;
			String argument = chromeArgsList.getItem(selection);
			chromeArg.setText(argument);
		}
		updateArgButton.setEnabled(buttonsEnabled);
		removeArgButton.setEnabled(buttonsEnabled);
	}

	/**
	 * Replaces the selected item in place with the edited text, keeping its position in the
	 * argument order; empty text or no selection leaves the list unchanged.
	 */
	private void updateChromeArgument() {
		String argument = chromeArg.getText();
		if (!argument.isEmpty()) {
			int selection = chromeArgsList.getSelectionIndex();
			if (selection >= 0) {
				chromeArgsList.setItem(selection, argument);
			}
		}
	}

	/**
	 * After removal the same index is reselected, clamped to the new last item: with three items
	 * and index 2 removed, count becomes 2 and min(2, 1) selects index 1. When the list becomes
	 * empty both buttons are disabled again.
	 */
	private void removeChromeArgument() {
		int selection = chromeArgsList.getSelectionIndex();
		if (selection >= 0) {
			chromeArgsList.remove(selection);
		}
		int count = chromeArgsList.getItemCount();
		if (count == 0) {
			updateArgButton.setEnabled(false);
			removeArgButton.setEnabled(false);
		} else {
			selection = Math.min(selection, count - 1);
			chromeArgsList.select(selection);
		}
	}

	private void createMainHtmlControls(Composite comp,
			ModifyListener listener) {
		Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.ChromeMainTab_mainHtmlFile);
		
		indexHtml = new Text(comp, SWT.BORDER | SWT.SINGLE);
		indexHtml.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		indexHtml.addModifyListener(listener);
		
		indexBrowseButton = new Button(comp, SWT.NONE);
		indexBrowseButton.setText(Messages.ChromeMainTab_browseButtonLabel);
		indexBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
				dialog.setFilterExtensions(HTML_EXTENSIONS);
				// When the project field names an existing workspace project, the dialog opens in
				// that project's directory; otherwise it uses its own starting directory.
				String projectNameStr = projName.getText();
				if (!projectNameStr.isEmpty()) {
					IProject project = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(projectNameStr);
					if (project != null && project.exists()) {
						dialog.setFilterPath(project.getLocation().toString());
					}
				}
				setIndexHtml(dialog.open());
			}
		});
				
	}

	private void setIndexHtml(String location) {
		if (location != null) {
			indexHtml.setText(location);
		}
	}

	/**
	 * Stores the selected project's name, or an empty name when none is selected, then lets
	 * ChromeLaunchInitializer fill the Chrome command, arguments and HTML file for that project.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		IProject selectedProject = getSelectedProject();
		String projectName = selectedProject != null
				? selectedProject.getName() : "";
		configuration.setAttribute(Constants.NACL_PROJECT_NAME, projectName);
		ChromeLaunchInitializer initializer =
				new ChromeLaunchInitializer(selectedProject);
		initializer.setDefaultChromeCommand(configuration);
		initializer.setDefaultChromeArguments(configuration);
		initializer.setDefaultHtmlFile(configuration);
	}
	
	/**
	 * Missing attributes fall back to empty text or an empty list. If reading fails, the stack
	 * trace is printed and fields after the failing attribute keep their previous contents.
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			projName.setText(configuration.getAttribute(
					Constants.NACL_PROJECT_NAME, ""));
			chromePath.setText(configuration.getAttribute(
					Constants.CHROME_PATH, ""));
			
			@SuppressWarnings("unchecked")
			java.util.List<String> arguments = configuration
					.getAttribute(Constants.CHROME_ARGS, new ArrayList<String>());
			// An empty stored list clears items left over from a configuration shown earlier.
			if (!arguments.isEmpty()) {
           		chromeArgsList.setItems(
           				arguments.toArray(new String[arguments.size()]));
           	} else {
            	chromeArgsList.removeAll();
            }
			// Clears the edit field so text from a previous configuration is not offered for Add
			// or Update.
			chromeArg.setText("");
			indexHtml.setText(configuration.getAttribute(
					Constants.INDEX_HTML, ""));
			
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(Constants.NACL_PROJECT_NAME, projName.getText());
		configuration.setAttribute(Constants.CHROME_PATH, chromePath.getText());
		// Items are stored in display order, which is the order initializeFrom restores.
		configuration.setAttribute(Constants.CHROME_ARGS, Arrays.asList(chromeArgsList.getItems()));
		configuration.setAttribute(Constants.INDEX_HTML, indexHtml.getText());
	}

	/**
	 * Validates the saved attributes rather than the widgets. The error message is cleared first
	 * so a message from an earlier failed check does not stay after the input is corrected; each
	 * failing check sets its own message and returns false.
	 */
	@Override
	public boolean isValid(ILaunchConfiguration config) {
		setErrorMessage(null);
		try {
			if (!isProjectNameValid(config)) {
				return false;
			}

			String htmlPath = config.getAttribute(Constants.INDEX_HTML, "");
			if (htmlPath.isEmpty()) {
				setErrorMessage(Messages.ChromeMainTab_htmlPathEmpty);
				return false;
			} else if (!Files.exists(Paths.get(htmlPath))) {
				setErrorMessage(Messages.ChromeMainTab_invalidHtmlPath);
				return false;
			}
		} catch (CoreException e) {
			setErrorMessage(Messages.ChromeMainTab_unknownError);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
