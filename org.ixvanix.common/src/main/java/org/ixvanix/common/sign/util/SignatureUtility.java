package org.ixvanix.common.sign.util;

/**
 * Names of the signature files of a signed widget package
 */
public class SignatureUtility {

	private SignatureUtility() {
	}

	public static String getAuthorFilename() {
		return "author-signature.xml"; //$NON-NLS-1$
	}

	/**
	 * Returns the file name of the distributor signature of the given number (1, 2, ...)
	 */
	public static String getDistributorFilename(int number) {
		return "signature" + number + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
