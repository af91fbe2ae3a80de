package org.ixvanix.web.editor;

import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * Base of the web source editors: the structured text editor of the web tools.
 */
public class TizenWebSourceEditor extends StructuredTextEditor {
}
