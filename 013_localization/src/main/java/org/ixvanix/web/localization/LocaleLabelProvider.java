/*
 * Labels LocaleItem elements by language code, shows one of two plugin icons depending on the
 * preselected flag, and paints preselected items gray. Images are created lazily from descriptors,
 * cached by descriptor, and released in dispose, so the provider must be disposed along with its
 * viewer.
 */
package org.ixvanix.web.localization;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LocaleLabelProvider extends LabelProvider implements
		ITableLabelProvider, IColorProvider {

	/**
	 * Cache filled by get and owned by this provider; every image in it is disposed and the map
	 * emptied in dispose.
	 */
	private final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

	/**
	 * The column index is ignored, so every column of a table shows the same image and text for an
	 * element.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return getImage(element);
	}

	public String getColumnText(Object element, int columnIndex) {
		return getText(element);
	}

	@Override
	public String getText(Object obj) {
		if (obj instanceof LocaleItem) {
			return getObjectText((LocaleItem) obj);
		}
		return super.getText(obj);
	}

	@Override
	public Image getImage(Object obj) {

		if (obj instanceof LocaleItem) {
			Image image = null;

			LocaleItem localeItem = ((LocaleItem) obj);
			if (localeItem.isPreSelected()) {
				ImageDescriptor imageDecriptor = LocalizationPlugin
						.getImageDescriptor("icons/language-selector-ltgrayed.png");

				if (imageDecriptor != null) {
					image = (Image) get(imageDecriptor);
				}
			} else {
				ImageDescriptor imageDecriptor = LocalizationPlugin
						.getImageDescriptor("icons/language-selector.png");

				if (imageDecriptor != null) {
					image = (Image) get(imageDecriptor);
				}
			}

			return image;
		}

		return super.getImage(obj);
	}

	public String getObjectText(LocaleItem obj) {
		// Only the language part is shown, so locales differing by country, such as en_US and
		// en_GB, both display as en.
		return obj.getLocale().getLanguage();
	}

	/**
	 * Creates an Image from the descriptor once and reuses it until dispose.
	 */
	public Image get(ImageDescriptor desc) {
		Image image = images.get(desc);
		// A cached image that has already been disposed is recreated and replaces the stale map
		// entry instead of being returned.
		if (image == null || image.isDisposed()) {
			image = desc.createImage();
			images.put(desc, image);
		}
		return image;
	}

	@Override
	public void dispose() {
		for (Image image : images.values()) {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		images.clear();
		super.dispose();
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		// Requires a LocaleItem element, unlike getText and getImage, which fall back to the
		// superclass for other objects.
		LocaleItem localeItem = (LocaleItem) element;

		if (localeItem.isPreSelected()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			return display.getSystemColor(SWT.COLOR_GRAY);
		}

		return null;
	}
}
