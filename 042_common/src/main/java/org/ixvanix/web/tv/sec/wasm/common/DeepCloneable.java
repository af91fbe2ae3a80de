package org.ixvanix.web.tv.sec.wasm.common;

/**
 * Classes implementing DeepCloneable has deepClone() method that creates deep copy of the instance
 */
public interface DeepCloneable<T> {
	/**
	 * Must return an independent copy; GeneralTools.deepCopy calls it once per array element.
	 */
	T deepClone();
}
