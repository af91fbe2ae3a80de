/*
 * Embeds a WebAssembly module into an existing Tizen web project by editing its files on disk.
 * insertWasmModule reads the module's canvas and text-output layout, has TizenProjectCssMerger
 * rewrite css/style.css and then TizenProjectHtmlMerger rewrite index.html, and finally refreshes
 * the project so the workspace sees the changed files. Both mergers take snippets from bundle
 * resources, drop the parts for an absent canvas or output, and replace the [##ModuleName##]
 * placeholder with the module name so each embedded module gets its own ids and selectors.
 */
package org.ixvanix.web.tv.sec.wasm.project.merger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ixvanix.web.tv.sec.wasm.common.GeneralTools;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.project.IProjectData;
import org.ixvanix.web.tv.sec.wasm.project.WasmModuleLayout;

public class WasmModuleInserter {

	private static class TizenProjectCssMerger {
		/**
		 * Rebuilds style.css as its current content, then the div rules, then the canvas and
		 * textarea rules only when needed. The placeholder replacement runs over the whole result,
		 * the project's existing CSS included, and the file is overwritten with it.
		 */
		private static void adjustCssFile(String tizenProjectPath, String moduleName, boolean isCanvasRequired,
				boolean isTextareaRequired) {
			String tizenProjectCssPath = new StringBuilder().append(tizenProjectPath).append(File.separator)
					.append("css").append(File.separator).append("style.css").toString();

			StringBuilder css = new StringBuilder();

			addFileContent(css, new File(tizenProjectCssPath));
			addBundleFileContent(css, BUNDLE_CSS_DIV_FILE);
			if (isCanvasRequired) {
				addBundleFileContent(css, BUNDLE_CSS_CANVAS_FILE);
			}
			if (isTextareaRequired) {
				addBundleFileContent(css, BUNDLE_CSS_TEXTAREA_FILE);
			}

			String cssContent = css.toString().replace(Utils.WASM_MODULE_TEXT_REPLACE, moduleName);
			ProjectUtils.saveContentToFile(tizenProjectCssPath, cssContent);
		}

		private static void addBundleFileContent(StringBuilder str, String fileName) {
			addFileContent(str, Utils.getBundleFile(fileName));
		}

		private static void addFileContent(StringBuilder str, File file) {
			String content = GeneralTools.getFileContent(file);
			// A missing file adds nothing.
			if (content != null) {
				str.append(content);
			}
			// Appended in every case, so consecutive pieces stay on separate lines and a missing
			// file still leaves an empty line.
			str.append(System.lineSeparator());
		}
	}

	private static class TizenProjectHtmlMerger {
		/**
		 * Returns without changes if the bundle snippet or either document cannot be loaded. The
		 * snippet is edited as a DOM while its ids still hold the literal placeholder, which is
		 * why the id lookups use "[##ModuleName##]" and the module name is substituted only after
		 * serialization.
		 */
		private static void adjustHtmlFile(String tizenProjectPath, String moduleName,
				WasmModuleLayout.Canvas canvas, WasmModuleLayout.TextArea textarea) {
			String bundleHtmlPath = BUNDLE_HTML_FILE;
			File bundleHtmlFile = Utils.getBundleFile(bundleHtmlPath);
			if (bundleHtmlFile == null) {
				System.err.println(new StringBuilder().append("No file found under the bundle's path: ")
						.append(bundleHtmlPath).toString());
				return;
			}

			String htmlPath = new StringBuilder().append(tizenProjectPath).append(File.separator)
					.append("index.html").toString();
			Document indexDoc = ProjectUtils.parseFile(new File(htmlPath));
			Document bundleDoc = ProjectUtils.parseFile(bundleHtmlFile);
			if (indexDoc == null || bundleDoc == null) {
				System.err.println("Failed to parse file(s) into document");
				return;
			}

			// The script tag in the head is the marker for the helper script: the bundle's
			// wasm_helpers.js is copied to wasm_modules/scripts/wasm_tools.js only together with
			// adding that tag.
			if (!elementAttributeExist(indexDoc, "src", "wasm_modules/scripts/wasm_tools.js")) {
				appendToHeadElement(indexDoc, "<script src=\"wasm_modules/scripts/wasm_tools.js\"></script>");
				String scriptsSrcPath = BUNDLE_SCRIPT_FILE;
				String scriptsDstPath = new StringBuilder().append(tizenProjectPath).append(File.separator)
						.append(TIZEN_SCRIPTS_DIR).toString();
				copyFileFromBundle(scriptsSrcPath, scriptsDstPath);
			}

			// Without a canvas, its element is removed and the snippet's last script gets null in
			// place of its lookup of that element. With a canvas, the layout's sizes become
			// attributes of the first canvas element, so a width of 640 gives width="640".
			if (canvas == null) {
				removeElementWithAttr(bundleDoc, "id", "[##ModuleName##]_canvas");
				modifyElementText(bundleDoc.getElementsByTag("script").last(),
						"document.getElementById('[##ModuleName##]_canvas')", "null");
			} else {
				HashMap<String, String> map = new HashMap<>();
				map.put("width", String.valueOf(canvas.getWidth()));
				map.put("height", String.valueOf(canvas.getHeight()));
				addDocumentElementAttributes(bundleDoc, "canvas", map);
			}

			// The output textarea is handled the same way, with its sizes mapped to the cols and
			// rows attributes.
			if (textarea == null) {
				removeElementWithAttr(bundleDoc, "id", "[##ModuleName##]_output");
				modifyElementText(bundleDoc.getElementsByTag("script").last(),
						"document.getElementById('[##ModuleName##]_output')", "null");
			} else {
				HashMap<String, String> map = new HashMap<>();
				map.put("cols", String.valueOf(textarea.getColumnCount()));
				map.put("rows", String.valueOf(textarea.getRowCount()));
				addDocumentElementAttributes(bundleDoc, "textarea", map);
			}

			// The serialized snippet document is appended after the existing body content, and
			// index.html is then rewritten from the parsed document as jsoup serializes it.
			String htmlContent = bundleDoc.toString().replace(Utils.WASM_MODULE_TEXT_REPLACE, moduleName);
			appendToBodyElement(indexDoc, htmlContent);
			ProjectUtils.saveContentToFile(htmlPath, indexDoc.toString());
		}

		/**
		 * Sets the attributes only on the first element with the tag and overwrites existing
		 * values with the same names.
		 */
		private static void addDocumentElementAttributes(Document document, String tag,
				HashMap<String, String> map) {
			if (document == null)
				return;
			Elements elements = document.getElementsByTag(tag);
			if (!elements.isEmpty())
				addElementAttributes((Element) elements.get(0), map);
		}

		private static void addElementAttributes(Element element, HashMap<String, String> map) {
			if (element == null || map == null)
				return;
			for (Map.Entry<String, String> entry : map.entrySet())
				element.attr(entry.getKey(), entry.getValue());
		}

		/**
		 * Files.copy without options throws when the destination exists; that exception is printed
		 * and the existing file is kept.
		 */
		private static void copyFileFromBundle(String source, String destination) {
			File sourceFile = Utils.getBundleFile(source);
			if (sourceFile == null) {
				System.err.println(new StringBuilder().append("No file found under the bundle's path: ")
						.append(source).toString());
				return;
			}
			File destinationFile = new File(destination);
			File parentFolder = destinationFile.getParentFile();
			// mkdirs() returns false when the folder already exists
			if ((parentFolder != null) && (parentFolder.isDirectory() || parentFolder.mkdirs()))
				try {
					Files.copy(sourceFile.toPath(), destinationFile.toPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		/**
		 * Edits only the element's data nodes, which is where jsoup keeps script text, replacing
		 * every occurrence.
		 */
		private static void modifyElementText(Element element, String replaced, String replacement) {
			if (element == null)
				return;
			for (DataNode node : element.dataNodes()) {
				node.setWholeData(node.getWholeData().replace(replaced, replacement));
			}
		}

		private static void appendToBodyElement(Document doc, String element) {
			doc.body().append(element);
		}

		private static void appendToHeadElement(Document doc, String element) {
			doc.head().append(element);
		}

		/**
		 * Needs an exact whole-value match, so a src with a different prefix or query counts as
		 * absent.
		 */
		private static boolean elementAttributeExist(Document doc, String attrName, String attrValue) {
			if ((doc == null) || (attrName == null) || (attrValue == null))
				return false;

			Elements elements = doc.getElementsByAttributeValue(attrName, attrValue);
			return !elements.isEmpty();
		}

		private static void removeElementWithAttr(Document doc, String attrName, String attrValue) {
			if ((doc == null) || (attrName == null) || (attrValue == null))
				return;
			Elements elements = doc.getElementsByAttributeValue(attrName, attrValue);
			for (Element e : elements)
				e.remove();
		}
	}

	private static final String TIZEN_PROJECT_INDEX_HTML = "index.html";
	private static final String TIZEN_PROJECT_STYLE_CSS = new StringBuilder().append("css").append(File.separator)
			.append("style.css").toString();
	private static final String TIZEN_SCRIPTS_DIR = new StringBuilder().append("wasm_modules").append(File.separator)
			.append("scripts").append(File.separator).append("wasm_tools.js").toString();

	private static final String BUNDLE_CSS_DIV_FILE = "/resources/css/module_div.css";
	private static final String BUNDLE_CSS_CANVAS_FILE = "/resources/css/module_canvas.css";
	private static final String BUNDLE_CSS_TEXTAREA_FILE = "/resources/css/module_textarea.css";
	private static final String BUNDLE_SCRIPT_FILE = "/resources/scripts/wasm_helpers.js";
	private static final String BUNDLE_HTML_FILE = "/resources/html/module_embed_code.html";

	private static final String WASM_TOOLS_JS = "wasm_modules/scripts/wasm_tools.js";

	private static final String WASM_TOOLS_ELEMENT = new StringBuilder().append("<script ").append("src=\"")
			.append("wasm_modules/scripts/wasm_tools.js").append("\">").append("</script>").toString();
	private static final String CANVAS_ELEMENT = new StringBuilder().append("document.")
			.append("getElementById('").append(Utils.WASM_MODULE_TEXT_REPLACE).append("_canvas')").toString();
	private static final String TEXTAREA_ELEMENT = new StringBuilder().append("document.")
			.append("getElementById('").append(Utils.WASM_MODULE_TEXT_REPLACE).append("_output')").toString();

	/**
	 * Logs and returns for null inputs. A null layout leaves both canvas and textarea null, so
	 * only the div CSS is added and both elements are removed from the snippet. The progress total
	 * of 100 is split 10 for CSS, 10 for HTML and 80 for the refresh.
	 */
	public static void insertWasmModule(IProjectData wasmProjectData, IProject tizenProject,
			IProgressMonitor monitor) throws CoreException {
		if ((wasmProjectData == null) || (tizenProject == null)) {
			Logger.getLogger("org.ixvanix.web.tv.sec.wasm").severe("Invalid project data or(and) project");
			return;
		}

		SubMonitor progress = SubMonitor.convert(monitor, Messages.WasmModuleInserter_MergingWasmModuleWithTizenProject,
				100);

		String tizenProjectPath = tizenProject.getLocation().toOSString();
		String moduleName = wasmProjectData.getName();

		WasmModuleLayout.Canvas canvas = null;
		WasmModuleLayout.TextArea textarea = null;
		WasmModuleLayout layout = wasmProjectData.getSampleData().getLayout();
		if (layout != null) {
			canvas = layout.getCanvas();
			textarea = layout.getTextArea();
		}

		TizenProjectCssMerger.adjustCssFile(tizenProjectPath, moduleName, canvas != null, textarea != null);
		progress.split(10);

		TizenProjectHtmlMerger.adjustHtmlFile(tizenProjectPath, moduleName, canvas, textarea);
		progress.split(10);

		// Depth 2 is IResource.DEPTH_INFINITE. The files were written through java.io rather than
		// the workspace API, so without this refresh Eclipse would not see the changes.
		tizenProject.refreshLocal(2, progress.split(80));
	}
}
