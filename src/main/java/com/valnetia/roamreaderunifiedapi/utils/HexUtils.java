package com.valnetia.roamreaderunifiedapi.utils;

/**
 * Conversions between hex text, bytes, numbers and ASCII text.
 */
public final class HexUtils {

	/**
	 * Reads the bytes as an unsigned big-endian number, e.g. {0x01, 0x2C} gives 300.
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * "9F02" gives {0x9F, 0x02}.
	 */
	public static byte[] convertHexToByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Hex of ASCII text back to the text, e.g. "3431" gives "41".
	 */
	public static String convertHexToString(String hex) {
		return new String(convertHexToByteArray(hex));
	}

	/**
	 * ASCII text as upper-case hex, e.g. "41" gives "3431".
	 */
	public static String convertASCII2HexaDecimal(String text) {
		StringBuilder hex = new StringBuilder();
		for (char c : text.toCharArray()) {
			hex.append(String.format("%02X", (int) c));
		}
		return hex.toString();
	}
}
