package org.ixvanix.common.launch.context;

/**
 * The values the steps of one launch share.
 */
public interface ILaunchContext {
	Object getValue(String key);

	void setValue(String key, Object value);
}
