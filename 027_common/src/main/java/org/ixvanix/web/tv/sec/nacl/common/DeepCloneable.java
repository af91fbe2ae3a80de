/*
 * Contract for elements that GeneralTools.deepCopy copies one by one.
 */
package org.ixvanix.web.tv.sec.nacl.common;

public interface DeepCloneable {
	public Object deepClone();
}
