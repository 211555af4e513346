package app.audio.fsk;

import java.io.ByteArrayOutputStream;

/**
 * Generates square-wave tones and bit-encoded sample data as two-byte
 * sample pairs.
 */
public final class FskEncoder {

	public enum Command2 {
		SET_FORMAT_ID, GET_FIRMWARE_VERSION, GET_BATTERY_VOLTAGE, GET_KSN, ENABLE_SWIPE, CHARGE_UP, IS_SWIPER_HERE
	};

	public static enum PollMode {
		SWIPE, STOP_FSK
	}

	public static enum Phase {
		IN_PHASE, ANTI_PHASE
	}

	/**
	 * Each level is written as a two-byte sample pair. The in-phase pairs repeat one value, while
	 * the anti-phase pairs swap the two bytes.
	 */
	public static final byte[] inPhaseBitLow = { (byte) 0xFB, (byte) 0xFB };

	public static final byte[] inPhaseBitHigh = { (byte) 0x05, (byte) 0x05 };

	public static final byte[] antiPhaseBitLow = { (byte) 0xFB, (byte) 0x05 };

	public static final byte[] antiPhaseBitHigh = { (byte) 0x05, (byte) 0xFB };

	public static final byte[] zeroLow = { (byte) 0xFB, (byte) 0xFB };

	public static final byte[] zeroHigh = { (byte) 0x05, (byte) 0x05 };

	public static final byte[] oneHigh = { (byte) 0x05, (byte) 0x05 };

	public static final byte[] oneLow = { (byte) 0xFB, (byte) 0xFB };

	/**
	 * Generates a square-wave tone of the given frequency and length at
	 * 44100 samples per second.
	 * 
	 * @param freq
	 * @param length
	 * @return the tone as two-byte sample pairs, or an empty array when
	 *         either argument is zero or length is not positive
	 */
	public static byte[] generateTone(double freq, double length) {

		// Zero returns early, and negative lengths are caught below; a zero freq would otherwise
		// make divisor infinite.
		if (freq == 0) {
			return new byte[0];
		}
		if (length == 0) {
			return new byte[0];
		}

		Phase phase = Phase.IN_PHASE;

		final byte[] newTone;

		if (length <= 0) {
			newTone = new byte[0];
		} else {

			ByteArrayOutputStream normalizedTone = new ByteArrayOutputStream();

			try {

				byte[] range1 = phase == Phase.IN_PHASE ? inPhaseBitLow
						: antiPhaseBitLow;

				byte[] range2 = phase == Phase.IN_PHASE ? inPhaseBitHigh
						: antiPhaseBitHigh;

				byte[] range1Cache = new byte[2];

				byte[] range2Cache = new byte[2];

				// Sample count at 44100 samples per second; for example, 0.1 s gives 4410 samples,
				// or 8820 bytes.
				int tLength = (int) (length * 44100);

				for (int i = 0; i < 2; i++) {
					range1Cache[i] = range1[i];
					range2Cache[i] = range2[i];
				}

				// The level flips each time round(i/divisor) changes parity. For example, at freq
				// 1 the divisor is 22.05, so the level flips about every 22 samples.
				double divisor = 22.05 / freq;

				for (int i = 0; i < tLength; ++i) {

					if ((int) Math.round((i / divisor)) % 2 == 0) {
						normalizedTone.write(range1Cache);
					} else {
						normalizedTone.write(range2Cache);
					}

				}
			} catch (final Exception e) {

				return new byte[0];

			}
			newTone = normalizedTone.toByteArray();

		}
		return newTone;
	}

	/**
	 * Writes one bit as a block of two-byte sample pairs starting at the
	 * given sample index; the block's first half and second half carry
	 * opposite levels depending on the bit.
	 * 
	 * @param arr
	 * @param counter
	 * @param bit
	 * @param freq
	 * @return the sample index after the written block
	 */
	public static int writeBit(byte[] arr, int counter, boolean bit, double freq) {

		byte[] cZeroLow = zeroLow;
		byte[] cZeroHigh = zeroHigh;
		byte[] cOneHigh = oneHigh;
		byte[] cOneLow = oneLow;

		int blockSize;
			blockSize = (int) (((int) Math.ceil(counter * freq / 44100.0) + 1)
					* 44100 / freq);

		// The block is split at the midpoint, rounded down by integer division. A 1 bit writes low
		// then high, and a 0 bit writes high then low.
		int blockMiddle = Math.round((blockSize - counter) / 2 + counter);

		int i = counter;
		for (; i < blockMiddle; i++) {
			if (bit)
				System.arraycopy(cOneLow, 0, arr, i << 1, 2);
			else
				System.arraycopy(cZeroHigh, 0, arr, i << 1, 2);
		}

		for (; i < blockSize; i++) {
			if (bit) {
				System.arraycopy(cOneHigh, 0, arr, i << 1, 2);
			} else {
				System.arraycopy(cZeroLow, 0, arr, i << 1, 2);
			}
		}
		counter = blockSize;
		return counter;
	}


	// writes the bits of the byte, most significant first
	public static int writeByte(byte[] arr, int counter, char b, double frequency) {
		// Only the low 8 bits of b are written, each as one bit block.
		char mask = (char) 0x80;
		for (int i = 0; i < 8; i++) {
			if ((b & mask) > 0) {
				// data bit is a 1
				counter = writeBit(arr, counter, true, frequency);
			} else {
				// data bit is zero
				counter = writeBit(arr, counter, false, frequency);
			}
			mask >>= 1;
		}
		return counter;
	}

}
