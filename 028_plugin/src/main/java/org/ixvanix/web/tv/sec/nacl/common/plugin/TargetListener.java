package org.ixvanix.web.tv.sec.nacl.common.plugin;

/**
 * Receives the new target string each time the target changes.
 */
public interface TargetListener {
	/**
	 * @param target new target
	 */
	void targetChanged(String target);

}
