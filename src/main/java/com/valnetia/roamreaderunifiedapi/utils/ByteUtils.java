/*
 * Static helpers that convert between byte arrays, hex text and strings, and that strip zero bytes
 * from both ends of an array.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ByteUtils {

	public static String byteArray2ASCIIString(byte[] data) {
		// Null or empty input gives null, not an empty string; decoding uses the platform default
		// charset.
		if (data != null && data.length > 0)
			return new String(data, 0, data.length);
		return null;
	}

	public static String byteArray2HexString(byte[] data) {
		final StringBuilder stringBuilder = new StringBuilder();
		try {
			for (final byte byteChar : data) {
				// Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff" and 10
				// becomes "a", which is padded to "0a" below.
				String str = Integer.toHexString(byteChar & 0xFF);
				if (str.length() < 2) {
					str = "0" + str;
				}
				stringBuilder.append(str);
			}
			return stringBuilder.toString().toUpperCase();
		} catch (Exception e) {
			// A null array fails in the loop and lands here, so the result is an empty string.
			LogUtils.write("ByteUtil", e);
			return "";
		}
	}

	public static String byteArray2StringFromIndexWithLength(byte bytes[],
			int from, int length) throws UnsupportedEncodingException {
		byte[] newBytes = new byte[length];
		// Throws if from plus length runs past the end of the source array.
		System.arraycopy(bytes, from, newBytes, 0, length);
		return new String(newBytes, "UTF-8");
	}

	public static List<Byte> hexString2ByteArrayList(String hex) {
		if (hex == null) {
			return null;
		}

		if ((hex.length() % 2) != 0) {
			return null;
		}

		List<Byte> bytes = new ArrayList<Byte>();
		final int LENGTH = hex.length() / 2;

		for (int i = 0; i < LENGTH; i++) {
			char hc = hex.charAt(i * 2);
			char lc = hex.charAt(i * 2 + 1);

			byte hb = hexCharToByte(hc);
			byte lb = hexCharToByte(lc);
			if (hb < 0 || lb < 0) {
				return null;
			}
			// Two hex digits form one byte: "1F" gives 1 shifted by 4 plus 15, which is 31. Any
			// non-hex character makes the whole result null.
			bytes.add((byte) ((hb << 4) + lb));
		}
		return bytes;
	}

	public static byte hexCharToByte(char hexChar) {
		byte b;
		if (hexChar >= '0' && hexChar <= '9') {
			b = (byte) (hexChar - '0');
		} else if (hexChar >= 'a' && hexChar <= 'f') {
			b = (byte) (hexChar - 'a' + 10);
		} else if (hexChar >= 'A' && hexChar <= 'F') {
			b = (byte) (hexChar - 'A' + 10);
		} else {
			b = -1;
		}
		return b;
	}

	public static byte[] trim(byte[] bytes) {
		byte[] bytesTrimmed = null;
		if (bytes != null && bytes.length > 0) {
			int lastByteIndex = bytes.length - 1;
			
			// For {0,5,0,7,0}, s stops at 3 and i at 1, so {5,0,7} is copied; an all-zero array
			// leaves s at -1 and the method returns null.
			int s = lastByteIndex;
			while (s >= 0 && bytes[s] == 0) s--;

			int i = 0;
			while (i <= lastByteIndex && bytes[i] == 0) i++;

			if (s >= 0 && i <= lastByteIndex) {
			    int newLength = s - i + 1;
			    bytesTrimmed = new byte[newLength];
				System.arraycopy(bytes, i, bytesTrimmed, 0, newLength);		
			}
		}
		return bytesTrimmed;
	}
}
