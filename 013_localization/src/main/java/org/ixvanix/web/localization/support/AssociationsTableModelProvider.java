/*
 * Keeps one process-wide map from each file to its LocaleItem list, reached through the lazily
 * created getInstance. Callers add, replace, remove or clear entries; getElements returns the live
 * map itself, so changes made through it show in the provider.
 */
package org.ixvanix.web.localization.support;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.ixvanix.web.localization.LocaleItem;

public class AssociationsTableModelProvider {
	
	private static AssociationsTableModelProvider content;
	
	// file -> locale items
	private HashMap<IFile, List<LocaleItem>> elements = new HashMap<IFile, List<LocaleItem>>();
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the map itself is not
	 * synchronized.
	 */
	public static synchronized AssociationsTableModelProvider getInstance() {
        if (content != null) {
            return content;
        }
        content = new AssociationsTableModelProvider();
        
        return content;
    }
	
	public void addElement(IFile key, List<LocaleItem> value) {
		elements.put(key, value);
	}
	
	public void addElements(Set<Map.Entry<IFile, List<LocaleItem>>> elements) {
		Iterator<Map.Entry<IFile, List<LocaleItem>>> iterator = elements.iterator();
		while (iterator.hasNext()) {
			Map.Entry<IFile, List<LocaleItem>> entry = iterator.next();
			
			// Entries go into the singleton's map rather than this object's; adding a file already
			// present replaces its list.
			AssociationsTableModelProvider.getInstance().addElement(entry.getKey(), entry.getValue());
		}
	}
	
	public void removeElement(IFile key) {
		elements.remove(key);
	}
	
	public void removeElements(Set<IFile> keys) {
		Iterator<IFile> iterator = keys.iterator();
		while (iterator.hasNext()) {
			IFile key = iterator.next();	
			removeElement(key);
		}
	}
	
	public void clear() {
		elements.clear();
	}
	
	public List<LocaleItem> getElements(IFile key) {
		return elements.get(key);
	}
	
	public HashMap<IFile, List<LocaleItem>> getElements() {
		return elements;
	}
	
}
