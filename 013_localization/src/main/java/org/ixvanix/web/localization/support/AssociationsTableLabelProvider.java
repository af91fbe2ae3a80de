/*
 * Renders the file-to-locales association table: column 0 shows the file's project-relative path,
 * and each later column shows a checkbox icon for one locale from the list given to the
 * constructor. Icons come from a static ImageRegistry filled once when the class loads and shared
 * by all instances.
 */
package org.ixvanix.web.localization.support;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ixvanix.web.localization.LocaleItem;
import org.ixvanix.web.localization.LocalizationPlugin;

/**
 * Table label provider which shows the file path in the first column and
 * a checkbox image for each selected locale in the other columns.
 * 
 * 
 */
public class AssociationsTableLabelProvider implements ITableLabelProvider {
	// Images added to the ImageRegistry
	public static final String CHECKED_IMAGE = "checked"; //$NON-NLS-1$
	public static final String UNCHECKED_IMAGE = "unchecked"; //$NON-NLS-1$
	public static final String CHECKED_GRAYED_IMAGE = "checked-grayed"; //$NON-NLS-1$

	/**
	 * The registry builds each image from its descriptor on first get and keeps it for later
	 * calls.
	 */
	private static ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * Column n, for n of 1 or more, maps to element n-1 of this list, so the table's column order
	 * must follow the list order.
	 */
	List<Locale> fSelectedLocales = null;
	
	static {
		String iconPath = "icons/"; //$NON-NLS-1$
		imageRegistry.put(CHECKED_IMAGE, LocalizationPlugin
				.getImageDescriptor(iconPath + "checked" + ".gif")); //$NON-NLS-1$
		imageRegistry.put(UNCHECKED_IMAGE, LocalizationPlugin
				.getImageDescriptor(iconPath + "unchecked" + ".gif")); //$NON-NLS-1$
		imageRegistry.put(CHECKED_GRAYED_IMAGE, LocalizationPlugin
				.getImageDescriptor(iconPath + "checked-grayed" + ".gif")); //$NON-NLS-1$
	}

	/**
	 * Constructor for AssociationsTableLabelProvider.
	 */
	public AssociationsTableLabelProvider(List<Locale> selectedLocales) {
		fSelectedLocales = selectedLocales;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		@SuppressWarnings("unchecked")
		Map.Entry<IFile, List<LocaleItem>> entry = (Map.Entry<IFile, List<LocaleItem>>) element;
		Image image = null;

		if (columnIndex != 0) {
			// Example: column 3 reads fSelectedLocales.get(2); a column index past the list size
			// would throw IndexOutOfBoundsException.
			int index = columnIndex - 1;
			Locale locale = fSelectedLocales.get(index);
			List<LocaleItem> localeItems = entry.getValue();

			boolean isSelected = false;
			boolean isPreSelected = false;
			if (!entry.getValue().isEmpty()) {
				for (LocaleItem nextitem : localeItems) {
					if (nextitem.getLocale().equals(locale)) {
						if (nextitem.isPreSelected() == true) {
							isPreSelected = true;
						} 
						isSelected = true;
					}
				}
			}
			
			String key = "unchecked"; //$NON-NLS-1$

			// Preselection wins over plain selection: a matching preselected item gives the grayed
			// checked icon, a matching ordinary item the checked icon, and no match the unchecked
			// icon.
			if (isPreSelected == true) {
				key = CHECKED_GRAYED_IMAGE;
			} else if (isSelected == true) {
				key = CHECKED_IMAGE;
			} else { // false
				key = UNCHECKED_IMAGE;
			}

			image = imageRegistry.get(key);
		}
		return image;
	}

	public String getColumnText(Object element, int columnIndex) {
		String result = null;
		@SuppressWarnings("unchecked")
		Map.Entry<IFile, List<Locale>> entry = (Map.Entry<IFile, List<Locale>>) element;
		// Only column 0 has text; the other columns return null and show just their image.
		if (columnIndex == 0) {
			result = entry.getKey().getProjectRelativePath().toString();
		}
		return result;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * A new image is created on each call without caching, so the caller must dispose it.
	 */
	public Image get(ImageDescriptor desc) {
		return desc.createImage();
	}
}
