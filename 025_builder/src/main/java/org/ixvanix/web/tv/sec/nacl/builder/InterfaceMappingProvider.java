package org.ixvanix.web.tv.sec.nacl.builder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The Pepper interfaces a module may use, read from interface_mapping.json beside this class: for each
 * interface, the other names sources refer to it by, the headers declaring it and the privileges it
 * needs.
 */
public class InterfaceMappingProvider {

	private static final String MAPPING_FILE = "interface_mapping.json"; //$NON-NLS-1$

	private static InterfaceMappingProvider instance = null;

	/** Interface name and its other names, to the privileges the interface needs. */
	private final Map<String, List<String>> privilegesMapping = new HashMap<>();
	/** Header file name (without a "ppb_" prefix), to the interface it declares. */
	private final Map<String, String> headerMapping = new HashMap<>();
	/** Interface name and its other names, to the interface name. */
	private final Map<String, String> interfaceNames = new HashMap<>();

	public static synchronized InterfaceMappingProvider getInstance() {
		if (instance == null) {
			instance = new InterfaceMappingProvider();
		}
		return instance;
	}

	private InterfaceMappingProvider() {
		try (InputStream in = InterfaceMappingProvider.class.getResourceAsStream(MAPPING_FILE)) {
			JsonNode root = Utils.JsonObjectMapper.readTree(in);
			for (Iterator<Map.Entry<String, JsonNode>> it = root.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> entry = it.next();
				String iface = entry.getKey();
				List<String> privileges = new ArrayList<>();
				entry.getValue().path("privileges").forEach(p -> privileges.add(p.asText())); //$NON-NLS-1$
				privilegesMapping.put(iface, privileges);
				interfaceNames.put(iface, iface);
				entry.getValue().path("names").forEach(n -> { //$NON-NLS-1$
					privilegesMapping.put(n.asText(), privileges);
					interfaceNames.put(n.asText(), iface);
				});
				entry.getValue().path("headers").forEach(h -> headerMapping.put(h.asText(), iface)); //$NON-NLS-1$
			}
		} catch (IOException | NullPointerException e) {
			Logger.getGlobal().log(Level.SEVERE, "Cannot read " + MAPPING_FILE, e); //$NON-NLS-1$
		}
	}

	public Map<String, List<String>> getPrivilegesMapping() {
		return Collections.unmodifiableMap(privilegesMapping);
	}

	public Map<String, String> getHeaderMapping() {
		return Collections.unmodifiableMap(headerMapping);
	}

	public Map<String, String> getInterfaceNames() {
		return Collections.unmodifiableMap(interfaceNames);
	}
}
