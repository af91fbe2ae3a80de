/*
 * Stand-in for WST html.core's HTMLCMDocumentFactory (no registry serves WST html): the HTML
 * content model, from a table of the HTML elements and their attributes. Every element takes the
 * global and event attributes besides its own, and may hold any element. A name missing from the
 * table (a custom element or attribute) still has a declaration, named as asked (lower-cased).
 */
package org.eclipse.wst.html.core.internal.contentmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.wst.html.core.internal.provisional.contentmodel.CMDocType;
import org.eclipse.wst.xml.core.internal.contentmodel.CMAttributeDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMContent;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDataType;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamespace;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMDataTypeImpl;

public final class HTMLCMDocumentFactory {

	/** Each line: an element name, then the attributes of its own. */
	private static final String[] ELEMENTS = { "a href target download ping rel hreflang type referrerpolicy", //$NON-NLS-1$
			"abbr", "address", "area alt coords shape href target download ping rel referrerpolicy", "article", "aside", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"audio src crossorigin preload autoplay loop muted controls", "b", "base href target", "bdi", "bdo", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"blockquote cite", //$NON-NLS-1$
			"body onafterprint onbeforeprint onbeforeunload onhashchange onmessage onoffline ononline onpagehide onpageshow onpopstate onstorage onunload", //$NON-NLS-1$
			"br", "button autofocus disabled form formaction formenctype formmethod formnovalidate formtarget name type value", //$NON-NLS-1$ //$NON-NLS-2$
			"canvas width height", "caption", "cite", "code", "col span", "colgroup span", "data value", "datalist", "dd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"del cite datetime", "details open", "dfn", "dialog open", "div", "dl", "dt", "em", "embed src type width height", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"fieldset disabled form name", "figcaption", "figure", "footer", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"form accept-charset action autocomplete enctype method name novalidate target", "h1", "h2", "h3", "h4", "h5", "h6", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"head", "header", "hgroup", "hr", "html manifest", "i", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"iframe src srcdoc name sandbox allow allowfullscreen width height referrerpolicy loading", //$NON-NLS-1$
			"img alt src srcset sizes crossorigin usemap ismap width height referrerpolicy decoding loading", //$NON-NLS-1$
			"input accept alt autocomplete autofocus checked dirname disabled form formaction formenctype formmethod formnovalidate formtarget height list max maxlength min minlength multiple name pattern placeholder readonly required size src step type value width", //$NON-NLS-1$
			"ins cite datetime", "kbd", "label for form", "legend", "li value", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"link href crossorigin rel media integrity hreflang type referrerpolicy sizes as", "main", "map name", "mark", "menu", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"meta name http-equiv content charset", "meter value min max low high optimum", "nav", "noscript", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"object data type name usemap form width height", "ol reversed start type", "optgroup disabled label", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"option disabled label selected value", "output for form name", "p", "param name value", "picture", "pre", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"progress value max", "q cite", "rp", "rt", "ruby", "s", "samp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"script src type async defer crossorigin integrity referrerpolicy charset", "section", //$NON-NLS-1$ //$NON-NLS-2$
			"select autocomplete autofocus disabled form multiple name required size", "small", //$NON-NLS-1$ //$NON-NLS-2$
			"source src type srcset sizes media", "span", "strong", "style media type", "sub", "summary", "sup", "table border", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"tbody", "td colspan rowspan headers", "template", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"textarea autocomplete autofocus cols dirname disabled form maxlength minlength name placeholder readonly required rows wrap", //$NON-NLS-1$
			"tfoot", "th colspan rowspan headers scope abbr", "thead", "time datetime", "title", "tr", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"track default kind label src srclang", "u", "ul", "var", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"video src crossorigin poster preload autoplay playsinline loop muted controls width height", "wbr" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** The attributes of every element: the global ones, then the event handlers. */
	private static final String COMMON = "accesskey class contenteditable dir draggable hidden id lang spellcheck style tabindex title translate " //$NON-NLS-1$
			+ "onabort onblur oncanplay oncanplaythrough onchange onclick oncontextmenu ondblclick ondrag ondragend ondragenter " //$NON-NLS-1$
			+ "ondragleave ondragover ondragstart ondrop ondurationchange onemptied onended onerror onfocus oninput oninvalid " //$NON-NLS-1$
			+ "onkeydown onkeypress onkeyup onload onloadeddata onloadedmetadata onloadstart onmousedown onmouseenter " //$NON-NLS-1$
			+ "onmouseleave onmousemove onmouseout onmouseover onmouseup onpause onplay onplaying onprogress onratechange " //$NON-NLS-1$
			+ "onreset onresize onscroll onseeked onseeking onselect onshow onstalled onsubmit onsuspend ontimeupdate ontoggle " //$NON-NLS-1$
			+ "onvolumechange onwaiting onwheel"; //$NON-NLS-1$

	/** The type of every attribute: text, without an implied value. */
	private static final CMDataType CDATA = new CMDataTypeImpl(CMDataType.CDATA, (String) null);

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

	/** Declarations in table order; a name not in the table gets one made for it. */
	private abstract static class Declarations implements CMNamedNodeMap {
		private final Map<String, CMNode> nodes = new LinkedHashMap<String, CMNode>();
		private final List<CMNode> list = new ArrayList<CMNode>();

		Declarations(String names) {
			for (String name : names.split(" ")) { //$NON-NLS-1$
				nodes.put(name, create(name));
			}
			list.addAll(nodes.values());
		}

		@Override
		public int getLength() {
			return nodes.size();
		}

		@Override
		public CMNode item(int index) {
			return index < 0 || index >= list.size() ? null : list.get(index);
		}

		@Override
		public Iterator iterator() {
			return list.iterator();
		}

		@Override
		public CMNode getNamedItem(String name) {
			if (name == null) {
				return null;
			}
			CMNode node = nodes.get(name.toLowerCase(Locale.ENGLISH));
			return node != null ? node : create(name.toLowerCase(Locale.ENGLISH));
		}

		abstract CMNode create(String name);
	}

	private static class Document extends Node implements CMDocument {
		private final Declarations elements;

		Document() {
			super(CMDocType.HTML_DOC_TYPE);
			StringBuilder names = new StringBuilder();
			for (String element : ELEMENTS) {
				names.append(names.length() == 0 ? "" : " ").append(element.split(" ")[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			elements = new Declarations(names.toString()) {
				@Override
				CMNode create(String name) {
					return new Element(name, Document.this);
				}
			};
		}

		@Override
		public int getNodeType() {
			return DOCUMENT;
		}

		@Override
		public CMNamedNodeMap getElements() {
			return elements;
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

	/** An element whose content may be any element of its document. */
	private static class Element extends Node implements CMElementDeclaration {
		private final CMDocument document;
		private final Declarations attributes;

		Element(String name, CMDocument document) {
			super(name);
			this.document = document;
			String own = ""; //$NON-NLS-1$
			for (String element : ELEMENTS) {
				if (element.equals(name) || element.startsWith(name + " ")) { //$NON-NLS-1$
					own = element.substring(name.length());
				}
			}
			attributes = new Declarations((own.trim() + " " + COMMON).trim()) { //$NON-NLS-1$
				@Override
				CMNode create(String attributeName) {
					return new Attribute(attributeName);
				}
			};
		}

		@Override
		public Object getProperty(String propertyName) {
			return "CMDocument".equals(propertyName) ? document : super.getProperty(propertyName); //$NON-NLS-1$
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
			return attributes;
		}

		@Override
		public CMContent getContent() {
			return null;
		}

		@Override
		public int getContentType() {
			return ANY;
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
			return CDATA;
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
