/*
 * Static helpers convert hex text to bytes and back, turn a byte range into text, and decrypt data
 * with two-key triple DES in CBC mode. hexToBytes parses each digit through hexCharToNibble, and
 * bytesRangeToHex copies its range and hands it to bytesToHex. No state is shared between calls.
 * Bad input yields null from the text helpers and an empty array from the decryption.
 */
package app.audio.fsk;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public static byte[] hexToBytes(final String hex) {
		byte[] b;
		if (hex == null) {
			return null;
		}
		// Spaces are removed before the length check, so "0A 1f" becomes "0A1f" and yields {0x0A,
		// 0x1F}. An odd remaining length or any non-hex digit returns null.
		String hex2 = hex.replaceAll(" ","");
		if ((hex2.length() % 2) != 0) {
			return null;
		}
		b = new byte[hex2.length()/2];
		for (int i = 0; i < hex2.length() / 2; i++) {
			char c1 = hex2.charAt(i * 2);
			char c2 = hex2.charAt((i * 2) + 1);
			byte b1 = hexCharToNibble(c1);
			byte b2 = hexCharToNibble(c2);
			if (b1 < 0 || b2 < 0) {
				return null;
			}
			// The first digit is shifted into the top nibble: '1' and 'f' give (1<<4)+15 = 31,
			// which is 0x1F.
			b[i] = (byte) ((b1 << 4) + b2);
		}
		return b;
	}

	public static String bytesToString(final byte[] buf, final int start, final int length) {
		if (buf == null || buf.length == 0) {
			return null;
		}
		if (start + length > buf.length) {
			return null;
		}
		String str = new String();
		for (int i = start; i < start + length; i++) {
			// Only positive bytes become characters, so zero bytes and any byte from 0x80 up
			// (negative as a signed byte) are dropped.
			if (buf[i] > 0) {
				str = str + (char) buf[i];
			}
		}
		return str;
	}


	/******************************************************************************
	 * Function Name	: decryptDesEde																*
	 * Description		: Perform a triple DES decrypt on the input.								*
	 * Input			: byte[] key triple DES key, byte[] encData the encrypted data to decrypt	*
	 * Output			: byte[] decrypted data														*
	 * Notes			: CBC mode with a zero IV and no padding.									*
	 ******************************************************************************/
	static public byte[] decryptDesEde(byte[] key, byte[] encData) {
		if(key == null || key.length == 0)
			return new byte[0];
		if(encData == null || encData.length == 0)
			return new byte[0];

		//make sure data length is a multiple of 8
		if((encData.length % 8) != 0) {
			// Short input is zero-filled up to the next multiple of 8, because NoPadding needs
			// whole 8-byte blocks: 13 bytes give a pad of 16, which adds three zero bytes.
			int pad = 8*(int)Math.ceil(encData.length / 8.0);
			byte[] temp = new byte[encData.length+(pad-encData.length)];
			System.arraycopy(encData, 0, temp, 0, encData.length);
			encData = temp;
		}

		try {
			// Expand the 16-byte key to 24 bytes for triple DES
			byte[] keyBk = key;
			key = new byte[24];
			// Key bytes 0-15 followed by bytes 0-7 again form the 24-byte key K1,K2,K1. The key
			// must hold at least 16 bytes, because arraycopy throws otherwise and that exception
			// is not among those caught below.
			System.arraycopy(keyBk, 0, key, 0, 16);
			System.arraycopy(keyBk, 0, key, 16, 8);

			//Set up the cipher for decryption
			byte[] iv = new byte[8];
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

			// decrypt the message
			return cipher.doFinal(encData);
		}
		catch (InvalidKeyException e) { e.printStackTrace(); }
		catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
		catch (NoSuchPaddingException e) { e.printStackTrace(); }
		catch (IllegalBlockSizeException e) { e.printStackTrace(); }
		catch (BadPaddingException e) { e.printStackTrace(); }
		catch (InvalidAlgorithmParameterException e) { e.printStackTrace(); }

		return new byte[0];
	}


	static public boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static String bytesToHex(final byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(bytes.length);

		for (byte b : bytes) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a two-digit lowercase
			// pair: 0x05 gives "105" and then "05", while -1 gives 511, "1ff" and then "ff".
			sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}

	public static String bytesRangeToHex(final byte[] bytes, final int start, final int length) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		if (start + length > bytes.length) {
			return null;
		}

		byte[] partiallBuf = new byte[length];
		for (int i = start; i < start + length; i++) {
			partiallBuf[i - start] = bytes[i];
		}

		return bytesToHex(partiallBuf);
	}

	public static byte hexCharToNibble(final char c) {
		if (c >= '0' && c <= '9')
			return (byte) (c-'0');
		if (c >= 'a' && c <= 'f')
			return (byte) (c-'a'+10);
		if (c >= 'A' && c <= 'F')
			return (byte) (c-'A'+10);
		// Any other character returns -1, which hexToBytes treats as invalid input.
		return -1;
	}
}
