/*
 * Stand-in for WST html.ui's StructuredTextViewerConfigurationHTML (no registry serves WST
 * html): the source viewer configuration of HTML documents. HTML documents are partitioned by
 * the XML partitioner (see the html.core stand-in), so the served XML configuration gives their
 * coloring, hovers and content assist.
 */
package org.eclipse.wst.html.ui;

import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;

public class StructuredTextViewerConfigurationHTML extends StructuredTextViewerConfigurationXML {
}
