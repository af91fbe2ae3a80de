/*
 * Replaces a file's label icon with one of three images chosen by the highest problem-marker
 * severity on that file: plain, warning or error. The three images load once, when the class
 * initialises, and every decorator instance shares them. decorate() looks up the severity, picks
 * the image, turns on icon replacement in the decoration context and adds the image as a REPLACE
 * overlay. dispose() releases the shared images only when the workbench is not running or is
 * closing.
 */
package org.ixvanix.web.editor.javascript.decorator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.ImageUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.javascript.Activator;

public class JavascriptFileDecorator implements ILightweightLabelDecorator {
	
	protected final Logger logger = LoggerFactory
			.getLogger(getClass());
	
	public static final String JAVASCRIPT_FILE_ICON_PATH = "icons/javascript_file.png";
	public static final String JAVASCRIPT_FILE_ICON_WARNING_PATH = "icons/javascript_file_warning.png";
	public static final String JAVASCRIPT_FILE_ICON_ERROR_PATH = "icons/javascript_file_error.png";

	/**
	 * These loads run during class initialisation, so Activator.getDefault() is called the first
	 * time this class is touched, before any instance exists.
	 */
	public static final Image JAVASCRIPT_FILE_ICON_IMAGE = ImageUtil
			.getImage(Activator.getDefault(), JAVASCRIPT_FILE_ICON_PATH);
	public static final Image JAVASCRIPT_FILE_ICON_WARNING_IMAGE = ImageUtil
			.getImage(Activator.getDefault(), JAVASCRIPT_FILE_ICON_WARNING_PATH);
	public static final Image JAVASCRIPT_FILE_ICON_ERROR_IMAGE = ImageUtil
			.getImage(Activator.getDefault(), JAVASCRIPT_FILE_ICON_ERROR_PATH);

	/**
	 * Listeners are ignored because this decorator never fires label change events.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void dispose() {
		// The images are shared by every instance, so they are released only when the workbench
		// shuts down; a decorator toggled off and on again reuses them.
		if (PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().isClosing()) {
			return;
		}
		SWTUtil.tryDispose(new Resource[] { JAVASCRIPT_FILE_ICON_IMAGE,
				JAVASCRIPT_FILE_ICON_WARNING_IMAGE,
				JAVASCRIPT_FILE_ICON_ERROR_IMAGE });
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no element property change makes a viewer redecorate on its own.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
		// Callers must pass only IFile elements; any other element fails here with
		// ClassCastException.
		IFile file = (IFile) element;
		if (!file.exists()) {
			return;
		}
		
		// If the marker lookup throws, severity stays 0 (the info level), which matches neither
		// branch below, so the plain icon is used.
		int severity = 0;
		try {
			// includeSubtypes=true also counts markers whose types extend PROBLEM; on a file, the
			// infinite depth covers just the file itself.
			severity = file.findMaxProblemSeverity(IMarker.PROBLEM, true,
					IResource.DEPTH_INFINITE);

		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
		
		Image decorateImage = JAVASCRIPT_FILE_ICON_IMAGE;

		// Example: a file with one warning and one error reports a max severity of SEVERITY_ERROR
		// (2), so the error icon wins.
		if (severity == IMarker.SEVERITY_WARNING) {
			decorateImage = JAVASCRIPT_FILE_ICON_WARNING_IMAGE;
		} else if (severity == IMarker.SEVERITY_ERROR) {
			decorateImage = JAVASCRIPT_FILE_ICON_ERROR_IMAGE;
		}
		
		// If ImageUtil gave null for the chosen path, no overlay is added and the default icon
		// stays.
		if (decorateImage != null) {
			ImageDescriptor imageDescriptor = ImageDescriptor
					.createFromImage(decorateImage);
			IDecorationContext decorationCtx = decoration.getDecorationContext();
			// A REPLACE overlay takes effect only when the context carries ENABLE_REPLACE, and the
			// property can be set only on the concrete DecorationContext class.
			if (decorationCtx instanceof DecorationContext) {
				DecorationContext decorationImpl = (DecorationContext) decorationCtx;
				decorationImpl.putProperty(IDecoration.ENABLE_REPLACE, Boolean.TRUE);
			}
			decoration.addOverlay(imageDescriptor, IDecoration.REPLACE);
		}
	}

}
