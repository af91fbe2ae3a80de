/*
 * Discovers the sample project templates packaged in the plug-in bundle under /resources/templates
 * and turns each into a WasmSample. Constructing an instance runs loadSamples, which takes each
 * entry directly under that path as a sample directory and gathers its files recursively with
 * getSampleFilesPaths. It then hands them to loadSample, which parses the settings.json among them
 * for the template's name, description, language, optional layout and build configurations.
 * Samples that fail to load are skipped, and the result is an unmodifiable map keyed by sample
 * name.
 */
package org.ixvanix.web.tv.sec.wasm.project;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.web.tv.sec.wasm.common.DeepCloneable;
import org.ixvanix.web.tv.sec.wasm.common.NativeLanguage;

public class WasmSamples {

	/**
	 * Pairs a bundle file's URL with the part of its path that follows the sample directory.
	 */
	public static class FilePaths implements DeepCloneable<FilePaths> {
		private final URL url;
		private final String relativeDestination;

		/**
		 * Cuts everything up to and including the first occurrence of templatesPath from the URL's
		 * file part; for file "/resources/templates/hello/src/main.c" and templatesPath
		 * "/resources/templates/hello" the match starts at 0, the end becomes 0 + 26, and the
		 * result is "/src/main.c". When templatesPath does not occur, the whole file part is kept.
		 */
		public FilePaths(URL fileUrl, String templatesPath) {
			this.url = fileUrl;
			String file = fileUrl.getFile();
			int templatesPathEnd = file.indexOf(templatesPath);
			if (templatesPathEnd == -1) {
				this.relativeDestination = file;
			} else {
				templatesPathEnd += templatesPath.length();
				this.relativeDestination = file.substring(templatesPathEnd, file.length());
			}
		}

		/**
		 * Builds a fresh URL from the other's string form, which throws MalformedURLException if
		 * that string cannot be parsed again.
		 */
		public FilePaths(FilePaths other) throws MalformedURLException {
			this.url = new URL(other.url.toString());
			this.relativeDestination = new String(other.relativeDestination);
		}

		@Override
		public FilePaths deepClone() {
			// Yields null instead of a copy when the URL cannot be rebuilt, so callers of
			// deepClone must handle null.
			try {
				return new FilePaths(this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			return null;
		}

		public URL getUrl() {
			return this.url;
		}

		public String getRelativeDestinationPath() {
			return this.relativeDestination;
		}
	}

	public static final String EMPTY_SAMPLE_NAME = "Empty";
	public static final String SETTINGS_FILE_NAME = "settings.json";
	private static final String BUNDLE_SAMPLES_PATH = "/resources/templates";
	private static final String TEMPLATE_NODE_NAME = "template";
	private static final String BUILDER_NODE_NAME = "builder";
	private static final String CONFIGURATIONS_NODE_NAME = "configurations";
	private static final String NAME_NODE_NAME = "name";
	private static final String DESCRIPTION_NODE_NAME = "description";
	private static final String LAYOUT_NODE_NAME = "layout";
	private static final String CANVAS_NODE_NAME = "canvas";
	private static final String OUTPUT_NODE_NAME = "output";
	private static final String WIDTH_NODE_NAME = "width";
	private static final String HEIGHT_NODE_NAME = "height";
	private static final String COLUMNS_NODE_NAME = "columns";
	private static final String ROWS_NODE_NAME = "rows";
	private static final String C_FLAGS_NODE_NAME = "c_compiler_flags";
	private static final String CPP_FLAGS_NODE_NAME = "cpp_compiler_flags";
	private static final String LINKER_FLAGS_NODE_NAME = "linker_flags";
	private static final String LANGUAGE_NODE_NAME = "language";

	private static class JsonNodeNotFoundException extends Exception {
		private static final long serialVersionUID = -7770778014086720067L;

		public JsonNodeNotFoundException(String message) {
			super(message);
		}
	}

	/**
	 * Jackson's get returns null for an absent field, and that becomes a checked exception
	 * carrying the field name. Callers make a field optional by catching it, as loadLayout and the
	 * flag loop do, or required by letting it propagate, as loadSample does for the template
	 * fields.
	 */
	private static JsonNode getChildNode(JsonNode parent, String childNodeName)
			throws JsonNodeNotFoundException {
		JsonNode child = parent.get(childNodeName);
		if (child == null)
			throw new JsonNodeNotFoundException(childNodeName);
		return child;
	}

	/**
	 * Filled once per instance at construction, so each new WasmSamples scans the bundle again.
	 */
	private final Map<String, WasmSample> samples = loadSamples(BUNDLE_SAMPLES_PATH);

	/**
	 * Returns null only when the template has no layout node. Otherwise it returns a layout whose
	 * canvas or output is null when that node or either of its two size fields is missing. Sizes
	 * come from asInt, which gives 0 for a value that cannot be read as a number.
	 */
	private static WasmModuleLayout loadLayout(JsonNode templateNode) {
		WasmModuleLayout.Canvas canvas = null;
		WasmModuleLayout.TextArea output = null;
		JsonNode layoutNode = null;
		try {
			layoutNode = getChildNode(templateNode, LAYOUT_NODE_NAME);
		} catch (JsonNodeNotFoundException e) {
			System.out.println("No layout node found.");
			return null;
		}

		try {
			JsonNode canvasNode = getChildNode(layoutNode, CANVAS_NODE_NAME);
			int width = getChildNode(canvasNode, WIDTH_NODE_NAME).asInt();
			int height = getChildNode(canvasNode, HEIGHT_NODE_NAME).asInt();
			canvas = new WasmModuleLayout.Canvas(width, height);
		} catch (JsonNodeNotFoundException e) {
			System.out.println("No canvas node found.");
		}

		try {
			JsonNode outputNode = getChildNode(layoutNode, OUTPUT_NODE_NAME);
			int columns = getChildNode(outputNode, COLUMNS_NODE_NAME).asInt();
			int rows = getChildNode(outputNode, ROWS_NODE_NAME).asInt();
			output = new WasmModuleLayout.TextArea(columns, rows);
		} catch (JsonNodeNotFoundException e) {
			System.out.println("No output node found.");
		}

		return new WasmModuleLayout(canvas, output);
	}

	/**
	 * A missing or unparsable settings.json yields null, while a missing template name,
	 * description, language, builder or configurations node throws JsonNodeNotFoundException; in
	 * both cases loadSamples leaves the sample out.
	 */
	private static WasmSample loadSample(FilePaths[] sampleFilesPaths)
			throws JsonProcessingException, IOException, JsonNodeNotFoundException {
		URL sampleSettingsUrl = null;
		for (FilePaths filePaths : sampleFilesPaths) {
			// Matches by suffix, and the array comes from a HashSet, so if several files end with
			// settings.json the one chosen is not fixed.
			if (filePaths.getUrl().getFile().endsWith(SETTINGS_FILE_NAME)) {
				sampleSettingsUrl = filePaths.getUrl();
				break;
			}
		}
		if (sampleSettingsUrl == null) {
			System.err.println("settings.json not found in the sample's files.");
			return null;
		}
		ObjectMapper mapper = new ObjectMapper();
		JsonNode root = mapper.readTree(sampleSettingsUrl.openStream());
		if (root == null) {
			System.err.println(
					new StringBuilder().append("Could not parse the ").append(sampleSettingsUrl.toString())
							.append(" file.").toString());
			return null;
		}

		JsonNode templateNode = getChildNode(root, TEMPLATE_NODE_NAME);

		String sampleName = getChildNode(templateNode, NAME_NODE_NAME).textValue();
		String sampleDescription = getChildNode(templateNode, DESCRIPTION_NODE_NAME)
				.textValue();
		String sampleLanguage = getChildNode(templateNode, LANGUAGE_NODE_NAME).textValue();
		WasmModuleLayout layout = loadLayout(templateNode);

		Set<WasmSample.BuildConfiguration> buildConfigurations = new HashSet<>();
		JsonNode builderNode = getChildNode(root, BUILDER_NODE_NAME);
		JsonNode buildConfigs = getChildNode(builderNode, CONFIGURATIONS_NODE_NAME);
		// A configurations node that is not an array leaves the set empty, giving a sample with no
		// build configurations.
		if (buildConfigs.isArray()) {

			for (Iterator<JsonNode> buildConfig = ((ArrayNode) buildConfigs).elements(); buildConfig
					.hasNext();) {
				String[] cCompilerFlags = new String[0];
				String[] cppCompilerFlags = new String[0];
				String[] linkerFlags = new String[0];
				JsonNode buildConfigNode = buildConfig.next();
				// Each configuration needs a name; each of the three flag lists is optional and
				// stays an empty array when it is absent or not an array.
				String name = getChildNode(buildConfigNode, NAME_NODE_NAME).textValue();

				for (String flagsNodeName : new String[] { C_FLAGS_NODE_NAME, CPP_FLAGS_NODE_NAME,
						LINKER_FLAGS_NODE_NAME }) {
					try {
						JsonNode flagsNode = getChildNode(buildConfigNode, flagsNodeName);
						if (flagsNode.isArray()) {
							Iterator<JsonNode> flagsIterator = ((ArrayNode) flagsNode).elements();
							// The flags keep their order and repeats, as split flags ("-s", "X=1")
							// and order-dependent linker flags need.
							List<String> flags = new ArrayList<>();
							while (flagsIterator.hasNext()) {
								String flag = flagsIterator.next().textValue();
								flags.add(flag);
							}
							String[] flagsArray = flags.toArray(new String[0]);

							switch (flagsNodeName) {
							case C_FLAGS_NODE_NAME:
								cCompilerFlags = flagsArray;
								break;
							case CPP_FLAGS_NODE_NAME:
								cppCompilerFlags = flagsArray;
								break;
							case LINKER_FLAGS_NODE_NAME:
								linkerFlags = flagsArray;
								break;
							}
						}
					}
					catch (JsonNodeNotFoundException localJsonNodeNotFoundException) {
					}
				}
				buildConfigurations.add(
						new WasmSample.BuildConfiguration(name, cCompilerFlags, cppCompilerFlags,
								linkerFlags));
			}

		}

		return new WasmSample(sampleName, sampleDescription, NativeLanguage.toEnumValue(sampleLanguage),
				layout, sampleFilesPaths,
				buildConfigurations
						.toArray(new WasmSample.BuildConfiguration[0]));
	}

	/**
	 * Lists every entry under the sample directory recursively and records each with its path
	 * relative to that directory. The trailing separator is stripped from the directory path so
	 * relative paths keep their leading "/". A null enumeration, which findEntries returns when
	 * nothing matches, gives an empty array.
	 */
	private static FilePaths[] getSampleFilesPaths(URL sampleUrl) {
		String sampleDirPath = sampleUrl.getFile();
		IPath sampleDirIPath = new Path(sampleDirPath);
		String sampleDirName = sampleDirIPath.lastSegment();
		// FilePaths does not override equals or hashCode, so this set keeps every entry and only
		// loses their order.
		Set<FilePaths> paths = new HashSet<>();
		Enumeration<URL> samplesUrls = Activator.getDefault().getBundle().findEntries(sampleDirPath, "*",
				true);
		if (samplesUrls != null)
			while (samplesUrls.hasMoreElements()) {
				URL current = samplesUrls.nextElement();
				FilePaths filePaths = new FilePaths(current,
						sampleDirIPath.removeTrailingSeparator().toString());
				paths.add(filePaths);
			}
		return paths.toArray(new FilePaths[0]);
	}

	/**
	 * A sample whose name equals an earlier one replaces it in the map; I/O and missing-node
	 * failures are printed and that sample is skipped.
	 */
	private static Map<String, WasmSample> loadSamples(String bundleSamplesPath) {
		Map<String, WasmSample> samples = new HashMap<>();
		Enumeration<URL> samplesUrls = Activator.getDefault().getBundle().findEntries(bundleSamplesPath, "*",
				false);
		if (samplesUrls == null) {
			System.err.println(
					new StringBuilder().append("No samples directories found under the bundle's path: ")
							.append(bundleSamplesPath).toString());
			return samples;
		}
		while (samplesUrls.hasMoreElements()) {
			URL sampleUrl = samplesUrls.nextElement();
			FilePaths[] sampleFilesPaths = getSampleFilesPaths(sampleUrl);
			try {
				WasmSample sample = loadSample(sampleFilesPaths);
				if (sample != null)
					samples.put(sample.getName(), sample);
			} catch (IOException | JsonNodeNotFoundException e) {
				e.printStackTrace();
			}
		}
		return Collections.unmodifiableMap(samples);
	}

	public Map<String, WasmSample> getSamples() {
		return this.samples;
	}
}
