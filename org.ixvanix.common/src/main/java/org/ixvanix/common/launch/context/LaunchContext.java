/*
 * Values live in a plain HashMap: setValue replaces any earlier value, unknown keys read as null,
 * and no access is synchronized.
 */
package org.ixvanix.common.launch.context;

import java.util.HashMap;
import java.util.Map;

/**
 * A launch context backed by a map.
 */
public class LaunchContext implements ILaunchContext {
	private final Map<String, Object> values = new HashMap<String, Object>();

	@Override
	public Object getValue(String key) {
		return values.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		values.put(key, value);
	}
}
