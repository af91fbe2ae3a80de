package org.ixvanix.common;

import java.security.SecureRandom;

/**
 * Makes package ids for new apps: 10 random letters and digits.
 */
public class AppIdGenerator {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final int LENGTH = 10;

	private static final AppIdGenerator instance = new AppIdGenerator();

	private final SecureRandom random = new SecureRandom();

	private AppIdGenerator() {
	}

	public static AppIdGenerator getInstance() {
		return instance;
	}

	/**
	 * Returns a new 10-character alphanumeric package id
	 */
	public String create() {
		StringBuilder id = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			id.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return id.toString();
	}
}
