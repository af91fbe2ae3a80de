package org.ixvanix.common.rest.util;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Output helpers of the REST tooling.
 */
public class OutputUtil {

	private OutputUtil() {
	}

	/**
	 * The map as a JSON object.
	 */
	public static String toJson(Map<String, ?> map) {
		try {
			return new ObjectMapper().writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
