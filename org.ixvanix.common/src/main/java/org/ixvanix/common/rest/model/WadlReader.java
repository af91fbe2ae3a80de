/*
 * Parses a WADL document with a namespace-aware DOM parser and builds the schema model from it.
 * read walks the root's children. Each readX method creates its model object, calls add to set its
 * parent and register it with the Application by id, then reads its own child elements
 * recursively. Elements are matched by local name only. Parse and configuration errors reach the
 * caller as IOException.
 */
package org.ixvanix.common.rest.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.model.schema.WadlElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a WADL document into the model.
 */
public class WadlReader {

	/**
	 * Reads the WADL at the URL.
	 * 
	 * @param url
	 *            file or http URL
	 * @throws IOException
	 *             when it cannot be read or is no WADL
	 */
	public Application read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Documents with a DOCTYPE declaration are rejected; the parse then fails and the
			// error is rethrown as IOException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			// Only the local name is checked, so an application root in any namespace is accepted.
			if (!"application".equals(root.getLocalName())) { //$NON-NLS-1$
				throw new IOException("Not a WADL application: " + url); //$NON-NLS-1$
			}
			Application app = new Application(url.toString());
			for (Element child : children(root)) {
				String name = child.getLocalName();
				if ("resources".equals(name)) { //$NON-NLS-1$
					Resources res = new Resources(child.getAttribute("base")); //$NON-NLS-1$
					// add runs before the children are read, so nested elements find their parent
					// already set.
					add(app, res, app);
					app.getResources().add(res);
					for (Element r : children(child)) {
						if ("resource".equals(r.getLocalName())) { //$NON-NLS-1$
							res.getResource().add(readResource(app, r, res));
						}
					}
				} else if ("method".equals(name)) { //$NON-NLS-1$
					// Top-level method, representation and param elements are registered by id but
					// attached to no list.
					readMethod(app, child, app);
				} else if ("representation".equals(name)) { //$NON-NLS-1$
					readRepresentation(app, child, app);
				} else if ("param".equals(name)) { //$NON-NLS-1$
					readParam(app, child, app);
				}
			}
			return app;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private Resource readResource(Application app, Element e, WadlElement parent) {
		// path uses getAttribute, so a missing path becomes "" rather than null, unlike attr.
		Resource res = new Resource(attr(e, "id"), e.getAttribute("path")); //$NON-NLS-1$ //$NON-NLS-2$
		add(app, res, parent);
		for (Element child : children(e)) {
			String name = child.getLocalName();
			if ("param".equals(name)) { //$NON-NLS-1$
				res.getParam().add(readParam(app, child, res));
			} else if ("method".equals(name)) { //$NON-NLS-1$
				res.getMethodOrResource().add(readMethod(app, child, res));
			} else if ("resource".equals(name)) { //$NON-NLS-1$
				res.getMethodOrResource().add(readResource(app, child, res));
			}
		}
		return res;
	}

	private Method readMethod(Application app, Element e, WadlElement parent) {
		Method m = new Method(attr(e, "id"), attr(e, "href"), attr(e, "name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(app, m, parent);
		for (Element child : children(e)) {
			// Each request element replaces the method's previous one, so when there are several,
			// the last is kept.
			if ("request".equals(child.getLocalName())) { //$NON-NLS-1$
				Request req = new Request();
				req.setParent(m);
				m.setRequest(req);
				for (Element c : children(child)) {
					if ("param".equals(c.getLocalName())) { //$NON-NLS-1$
						req.getParam().add(readParam(app, c, req));
					} else if ("representation".equals(c.getLocalName())) { //$NON-NLS-1$
						req.getRepresentation().add(readRepresentation(app, c, req));
					}
				}
			}
		}
		return m;
	}

	private Representation readRepresentation(Application app, Element e, WadlElement parent) {
		Representation rep = new Representation(attr(e, "id"), attr(e, "href"), attr(e, "mediaType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(app, rep, parent);
		for (Element c : children(e)) {
			if ("param".equals(c.getLocalName())) { //$NON-NLS-1$
				rep.getParam().add(readParam(app, c, rep));
			}
		}
		return rep;
	}

	private Param readParam(Application app, Element e, WadlElement parent) {
		Param p = new Param(attr(e, "id"), attr(e, "href"), attr(e, "name"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ParamStyle.fromValue(e.getAttribute("style")), attr(e, "default")); //$NON-NLS-1$ //$NON-NLS-2$
		add(app, p, parent);
		return p;
	}

	private void add(Application app, WadlElement element, WadlElement parent) {
		element.setParent(parent);
		app.register(element);
	}

	/**
	 * Returns null for an absent attribute, where getAttribute would return "".
	 */
	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Collects only element children, in document order, skipping text and comment nodes.
	 */
	private static java.util.List<Element> children(Element e) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
