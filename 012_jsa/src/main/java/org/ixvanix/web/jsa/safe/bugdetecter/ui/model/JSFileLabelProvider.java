/*
 * Renders each row of the JS file tree as styled text plus an icon. A JSFile row shows its name,
 * with its path appended in qualifier style. Any other row is treated as a JSInfo bug message. The
 * icon comes from the file's existence flag or from the bug's level string.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.ui.model;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class JSFileLabelProvider extends StyledCellLabelProvider {
	/**
	 * Loaded once when the class initializes, from the icons folder of this class's own bundle,
	 * and shared by every existing-file row.
	 */
	private static final Image JS_FILE = getImage("javascript_file.png");
	
	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		StyledString text = new StyledString();
		
		if (element instanceof JSFile) {
			JSFile jsFile = (JSFile) element;
			text.append(jsFile.getName());
			
			if(jsFile.isExists()) {
				cell.setImage(JS_FILE);
				text.append(" : " + jsFile.getPath(), StyledString.QUALIFIER_STYLER);
			}else {
				cell.setImage(PlatformUI.getWorkbench()
					      .getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				// Entries created for bugs without a file have no path, so they show only their
				// name beside the error icon.
				if(jsFile.getPath() != null)
					text.append(" : " + jsFile.getPath() + " > File not found.", StyledString.QUALIFIER_STYLER);
				
			}
		} else {
			// Any element that is not a JSFile must be a JSInfo, or this cast throws
			// ClassCastException.
			JSInfo jsInfo = (JSInfo) element;
			text.append(jsInfo.getMessage());
			
			// Level strings other than these two leave the cell without an image.
			if(jsInfo.getBugLevel().equals("ERROR"))
				cell.setImage(PlatformUI.getWorkbench()
					      .getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
			else if(jsInfo.getBugLevel().equals("WARNING"))
				cell.setImage(PlatformUI.getWorkbench()
					      .getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
		}
		
		cell.setText(text.toString());
		// The StyledString's style ranges are what make the path suffix appear in qualifier
		// colour; setting only the text would drop them.
		cell.setStyleRanges(text.getStyleRanges());
		
		super.update(cell);
	}
	
	private static Image getImage(String file){
		Bundle bundle = FrameworkUtil.getBundle(JSFileLabelProvider.class);
		URL url = FileLocator.find(bundle, new Path("icons/" + file), null);
		ImageDescriptor image = ImageDescriptor.createFromURL(url);
		return image.createImage();
	}
}
