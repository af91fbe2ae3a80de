/*
 * Stand-in for WST html.core's HTMLCMDocumentFactory (no registry serves WST html): the HTML
 * content model. HTML is lenient here: every element name has a declaration, and every attribute
 * name a declaration in it, named as asked (lower-cased).
 */
package org.eclipse.wst.html.core.internal.contentmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.wst.html.core.internal.provisional.contentmodel.CMDocType;
import org.eclipse.wst.xml.core.internal.contentmodel.CMAttributeDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMContent;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDataType;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamespace;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;

public final class HTMLCMDocumentFactory {

	private static final CMDocument HTML = new Document();

	private HTMLCMDocumentFactory() {
	}

	/**
	 * @return the HTML content model for {@link CMDocType#HTML_DOC_TYPE}, else null
	 */
	public static CMDocument getCMDocument(String cmtype) {
		return CMDocType.HTML_DOC_TYPE.equals(cmtype) ? HTML : null;
	}

	private abstract static class Node implements CMNode, HTMLPropertyDeclaration {
		private final String name;

		Node(String name) {
			this.name = name;
		}

		@Override
		public String getNodeName() {
			return name;
		}

		@Override
		public boolean supports(String propertyName) {
			return "isHTML".equals(propertyName); //$NON-NLS-1$
		}

		@Override
		public Object getProperty(String propertyName) {
			return "isHTML".equals(propertyName) ? Boolean.TRUE : null; //$NON-NLS-1$
		}

		@Override
		public boolean isJSP() {
			return false;
		}
	}

	/** Declarations made on demand for any name. */
	private abstract static class Declarations implements CMNamedNodeMap {
		@Override
		public int getLength() {
			return 0;
		}

		@Override
		public CMNode item(int index) {
			return null;
		}

		@Override
		public Iterator iterator() {
			return Collections.emptyIterator();
		}

		@Override
		public CMNode getNamedItem(String name) {
			return name == null ? null : create(name.toLowerCase(Locale.ENGLISH));
		}

		abstract CMNode create(String name);
	}

	private static class Document extends Node implements CMDocument {
		Document() {
			super(CMDocType.HTML_DOC_TYPE);
		}

		@Override
		public int getNodeType() {
			return DOCUMENT;
		}

		@Override
		public CMNamedNodeMap getElements() {
			return new Declarations() {
				@Override
				CMNode create(String name) {
					return new Element(name);
				}
			};
		}

		@Override
		public CMNamedNodeMap getEntities() {
			return null;
		}

		@Override
		public CMNamespace getNamespace() {
			return null;
		}
	}

	private static class Element extends Node implements CMElementDeclaration {
		Element(String name) {
			super(name);
		}

		@Override
		public int getNodeType() {
			return ELEMENT_DECLARATION;
		}

		@Override
		public int getMaxOccur() {
			return -1;
		}

		@Override
		public int getMinOccur() {
			return 0;
		}

		@Override
		public CMNamedNodeMap getAttributes() {
			return new Declarations() {
				@Override
				CMNode create(String name) {
					return new Attribute(name);
				}
			};
		}

		@Override
		public CMContent getContent() {
			return null;
		}

		@Override
		public int getContentType() {
			return MIXED;
		}

		@Override
		public String getElementName() {
			return getNodeName();
		}

		@Override
		public CMDataType getDataType() {
			return null;
		}

		@Override
		public CMNamedNodeMap getLocalElements() {
			return null;
		}
	}

	private static class Attribute extends Node implements CMAttributeDeclaration {
		Attribute(String name) {
			super(name);
		}

		@Override
		public int getNodeType() {
			return ATTRIBUTE_DECLARATION;
		}

		@Override
		public String getAttrName() {
			return getNodeName();
		}

		@Override
		public CMDataType getAttrType() {
			return null;
		}

		@Override
		public String getDefaultValue() {
			return null;
		}

		@Override
		public Enumeration getEnumAttr() {
			return Collections.emptyEnumeration();
		}

		@Override
		public int getUsage() {
			return OPTIONAL;
		}
	}
}
