/*
 * Builds a language combo and a text field, rechecks both on every edit, and copies them into
 * fields only when OK is pressed. Callers may call setCustomLang or editLang before opening, then
 * read getLang and getContent after open returns OK. The combo lists the custom language first,
 * then the sorted lowercase tags of the JVM's available locales.
 */
package org.ixvanix.common.ui.dialog;

import java.util.Map;
import java.util.Locale;
import java.util.TreeSet;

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
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a language (xml:lang) and a text in that language. A language that already has a text
 * is refused, except the one being edited.
 */
public class LocaleDialog extends TitleAreaDialog {

	private final Map<String, String> existing;

	private String customLang;

	/**
	 * Null when adding, so every language already in existing is refused; editLang sets it so the
	 * edited entry is exempt.
	 */
	private String editedLang;

	private String lang;

	private String content;

	private Combo langCombo;

	private Text contentText;

	/**
	 * @param existing the texts already given, by language ("" for no language)
	 */
	public LocaleDialog(Shell parentShell, Map<String, String> existing) {
		super(parentShell);
		this.existing = existing;
	}

	/**
	 * Adds a language to the choices, such as "" for a text without language
	 */
	public void setCustomLang(String lang) {
		this.customLang = lang;
	}

	/**
	 * Opens the dialog on an existing language and text
	 */
	public void editLang(String lang, String content) {
		// A null language becomes "" so it matches the key that existing uses for no language.
		this.editedLang = lang == null ? "" : lang;
		this.lang = this.editedLang;
		this.content = content;
	}

	public String getLang() {
		return lang;
	}

	public String getContent() {
		return content;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle("Language");
		setMessage("Choose a language and enter the text.");
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		new Label(composite, SWT.NONE).setText("Language:");
		langCombo = new Combo(composite, SWT.DROP_DOWN);
		langCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TreeSet<String> langs = new TreeSet<String>();
		for (Locale locale : Locale.getAvailableLocales()) {
			// Lowercased into a sorted set, which also drops duplicates, e.g. en-US is listed as
			// en-us.
			String tag = locale.toLanguageTag().toLowerCase(Locale.ENGLISH);
			// The root locale's tag is "und", which is not a real choice.
			if (!"und".equals(tag)) {
				langs.add(tag);
			}
		}
		if (customLang != null) {
			langCombo.add(customLang);
		}
		for (String tag : langs) {
			langCombo.add(tag);
		}
		langCombo.setText(lang != null ? lang : customLang != null ? customLang : "");

		new Label(composite, SWT.NONE).setText("Text:");
		contentText = new Text(composite, SWT.BORDER);
		contentText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (content != null) {
			contentText.setText(content);
		}
		// Listeners are added after the initial texts are set, so those setText calls trigger no
		// check; the first check runs once the buttons exist.
		langCombo.addModifyListener(e -> validate());
		contentText.addModifyListener(e -> validate());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		validate();
	}

	private void validate() {
		String newLang = langCombo.getText().trim();
		String error = null;
		// The match is exact after trimming: with existing holding "en" and editedLang "en" the
		// entry passes, while adding "en" anew is refused.
		if (existing.containsKey(newLang) && !newLang.equals(editedLang)) {
			error = "A text in this language exists already.";
		} else if (contentText.getText().isEmpty()) {
			error = "Enter a text.";
		}
		setErrorMessage(error);
		// The OK button is absent until createButtonsForButtonBar runs.
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(error == null);
		}
	}

	@Override
	protected void okPressed() {
		lang = langCombo.getText().trim();
		content = contentText.getText();
		super.okPressed();
	}
}
