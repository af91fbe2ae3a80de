/*
 * Holds a Locale together with a preSelected flag; LocaleLabelProvider grays out preselected
 * items, and AssociationsTableEditingSupport never removes them from a file's locale list.
 */
package org.ixvanix.web.localization;

import java.util.Locale;

/**
 * Class which represents locale item.
 * 
 * 
 */
public class LocaleItem {
	private Locale locale;
	private boolean preSelected;

	public LocaleItem() {
	}

	public LocaleItem(Locale locale, boolean preSelected) {
		this.locale = locale;
		this.preSelected = preSelected;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isPreSelected() {
		return preSelected;
	}

	public void setPreSelected(boolean preSelected) {
		this.preSelected = preSelected;
	}

}
