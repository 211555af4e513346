package com.valnetia.roamreaderunifiedapi.utils;

/**
 * Text helpers for fields read from the reader.
 */
public final class StringUtils {

	/**
	 * Drops every character outside printable ASCII (0x20 to 0x7E), such as the zero or 0xFF
	 * padding of fixed-width fields. Null stays null.
	 */
	public static String replaceNonASCIICharacters(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("[^\\x20-\\x7E]", "");
	}
}
