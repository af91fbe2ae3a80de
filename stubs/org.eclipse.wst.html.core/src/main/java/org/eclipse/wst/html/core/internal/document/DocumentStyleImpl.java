/*
 * Stand-in for WST html.core's DocumentStyleImpl (no registry serves WST html): an HTML
 * document (case-insensitive names, void elements) whose style sheets are the CSS files its
 * <link rel="stylesheet" href> elements name, parsed by the css.core stand-in.
 */
package org.eclipse.wst.html.core.internal.document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.css.core.internal.document.CSSModelImpl;
import org.eclipse.wst.css.core.internal.document.CSSStyleSheetImpl;
import org.eclipse.wst.sse.core.internal.util.ProjectResolver;
import org.eclipse.wst.xml.core.internal.document.DocumentImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.stylesheets.DocumentStyle;
import org.w3c.dom.stylesheets.StyleSheet;
import org.w3c.dom.stylesheets.StyleSheetList;

/**
 * Builds the style sheet list from the CSS files that link elements name, reading each from the
 * workspace and parsing it with a new CSS model; unlike the WST class, style elements written in
 * the page itself give no sheet in this stub.
 */
public class DocumentStyleImpl extends DocumentImpl implements DocumentStyle {

	protected DocumentStyleImpl() {
		super();
		addAdapter(new HTMLModelParserAdapter());
	}

	protected DocumentStyleImpl(DocumentStyleImpl that) {
		super(that);
		addAdapter(new HTMLModelParserAdapter());
	}

	@Override
	protected void setModel(IDOMModel model) {
		super.setModel(model);
	}

	@Override
	protected boolean ignoreCase() {
		return true;
	}

	@Override
	public Element createElement(String tagName) throws DOMException {
		checkTagNameValidity(tagName);
		ElementStyleImpl element = new ElementStyleImpl();
		element.setOwnerDocument(this);
		element.setTagName(tagName);
		return element;
	}

	/**
	 * The style sheets of the files linked by <link rel="stylesheet" href="...">, in document
	 * order; hrefs are resolved against this document's file. Missing files are left out.
	 */
	@Override
	public StyleSheetList getStyleSheets() {
		final List<StyleSheet> sheets = new ArrayList<StyleSheet>();
		IDOMModel model = getModel();
		String baseLocation = model == null ? null : model.getBaseLocation();
		NodeList links = getElementsByTagName("link"); //$NON-NLS-1$
		for (int i = 0; baseLocation != null && i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			String rel = link.getAttribute("rel"); //$NON-NLS-1$
			String href = link.getAttribute("href"); //$NON-NLS-1$
			if (rel == null || !rel.toLowerCase(Locale.ENGLISH).contains("stylesheet") || href == null || href.trim().isEmpty() //$NON-NLS-1$
					|| href.contains(":")) { //$NON-NLS-1$
				continue;
			}
			IPath path = new Path(baseLocation).removeLastSegments(1).append(href.trim());
			if (path.segmentCount() < 2) {
				continue;
			}
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if (!file.exists()) {
				continue;
			}
			try (InputStream in = file.getContents(true)) {
				CSSModelImpl cssModel = new CSSModelImpl();
				cssModel.setBaseLocation(file.getFullPath().toString());
				ProjectResolver resolver = new ProjectResolver(file.getProject());
				resolver.setFileBaseLocation(file.getLocation().toString());
				cssModel.setResolver(resolver);
				cssModel.load(new String(readAll(in), Charset.forName(file.getCharset())));
				CSSStyleSheetImpl sheet = (CSSStyleSheetImpl) cssModel.getDocument();
				sheet.setHref(href);
				sheet.setOwnerNode(link);
				sheets.add(sheet);
			} catch (IOException | CoreException e) {
				// unreadable: not a style sheet of this document
			}
		}
		return new StyleSheetList() {
			@Override
			public int getLength() {
				return sheets.size();
			}

			@Override
			public StyleSheet item(int index) {
				return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
			}
		};
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
