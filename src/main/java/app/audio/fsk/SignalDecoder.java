package app.audio.fsk;

import signal.SignalMode;

// Decodes demodulated bits into byte frames
public final class SignalDecoder {
	public int divisor; // Divides the sample rate to give samples per bit
	public SignalMode mode; // silence or length
	public int sampleRate = 44100;
	public double samplesPerBit;

	// These constants will help in parsing tones, based on samples per bit..
	public double quarterBit, fortyPercentBit, sixtyPercentBit, threeQuarterBit,
			oneAndQuarterBit, oneAndThreeQuarterBit, twoAndQuarterBit, sixBit;

	// Private vars for decoding the bits into levels/bytes
	public boolean currentLevel; // What level is currently being decoded
	public byte bitMask; // A bit mask for determining where to store the bit
	public int bitCount; // How many bytes have been stored in buffer
	public int frameLength; // What the frame length is/was.

	// Some state variables
	public DecoderState state = DecoderState.IDLE;
	public boolean frameComplete = false; // Has the frame been completed
	
	// For the purge/drop, we use a double-buffered approach.
	public byte[] bufferA = new byte[2048];
	public byte[] bufferB = new byte[2048];
	public byte[] activeBuffer = bufferA;
	public byte[] completedBuffer = null;
	
	// Patterns checked in LENGTH mode
	public CryptoUtils[] patterns;
	
	// Member vars used for header parsing
	public int headerCount = 0, lengthCount = 0;

	/** What state the decoder is in. */
	public static enum DecoderState {
		IDLE, PREAMBLE, DATA
	}

	public final DecoderState getState() {
		return this.state;
	}

	public final double getSamplesPerBit() {
		return samplesPerBit;
	}

	public final boolean isFrameComplete() {
		return frameComplete;
	}

	public final int getDivisor() {
		return this.divisor;
	}

	public final double getFortyPercentBit() {
		return fortyPercentBit;
	}

	public final double getSixtyPercentBit() {
		return sixtyPercentBit;
	}

	public final double getOneAndQuarterBit() {
		return oneAndQuarterBit;
	}

	public final double getOneAndThreeQuarterBit() {
		return oneAndThreeQuarterBit;
	}

	public final double getSixBit() {
		return sixBit;
	}

	/** Creates a decoder. The sample rate is 44100 unless 16000 is given.
	 * Internal buffers hold 2048 bytes.
	 * @param mode a SignalMode that determines how to initialize and run
	 * @param divisor divides the sample rate to give samples per bit
	 * @param sampleRate the incoming audio's sample rate
	 * @param pattern the patterns checked in LENGTH mode */
	public SignalDecoder(SignalMode mode, int divisor, int sampleRate, final CryptoUtils[] pattern) {
		this.patterns = pattern;
		// Set the mode, sampling rate, bits/sample, and calculate members
		this.mode = mode;
		this.sampleRate = 44100;
		this.divisor = divisor;
		this.samplesPerBit = (double) this.sampleRate / this.divisor;
		this.computeThresholds();
		
		if (sampleRate == 16000) {
			this.sampleRate = sampleRate;
			this.samplesPerBit = (double) this.sampleRate / this.divisor;
			this.computeThresholds();
		}

		// Reset the local variables to start decoding
		this.reset();
	}

	public final void reset() {
		this.state = DecoderState.IDLE;	// Reset to being idle
		// Reset some buffers and counting/reading mechanics
		bufferA = new byte[2048];
		bufferB = new byte[2048];
		activeBuffer = bufferA;
		completedBuffer = null;
		bitCount = frameLength = 0;
		bitMask = (byte) (1<<7);
		frameComplete = false;
		headerCount = lengthCount = 0;
		currentLevel = false;
	}

	/** Computes the thresholds that split a bit into zones, based on
	 * samples per bit. */
	public final void computeThresholds() {
		this.quarterBit          = 1.0/4.0 * samplesPerBit;
		this.fortyPercentBit     = 2.0/5.0 * samplesPerBit;
		this.sixtyPercentBit     = 3.0/5.0 * samplesPerBit;
		this.threeQuarterBit     = 3.0/4.0 * samplesPerBit;
		this.oneAndQuarterBit    = 5.0/4.0 * samplesPerBit;
		this.oneAndThreeQuarterBit = 7.0/4.0 * samplesPerBit;
		this.twoAndQuarterBit    = 9.0/4.0 * samplesPerBit;
		this.sixBit              = 6.0 * samplesPerBit;
	}

	/**<p>processBit stores one bit into the active buffer. Once an entire byte
	 * has been stored, in LENGTH mode the decoder checks the first byte and,
	 * once enough bytes have arrived, completes the frame.
	 * @param bit 0 clears the bit, 1 sets it; other values leave it unchanged.*/
	public final void processBit(final byte bit) {
		if (bit == 0)
			this.activeBuffer[this.bitCount] &= ~bitMask;
		else if (bit == 1)
			this.activeBuffer[this.bitCount] |= bitMask;

		// Shift the mask right, to set the next bit
		this.bitMask = (byte) ((byte)(bitMask >> 1) & 0x7F);
		int bc = this.bitCount;

		// Track the level while in the first two bytes
		if (bc <= 1)
			if (bc == 0)
				currentLevel = false;
			else if (bc == 1)
				currentLevel = true;

		// If at the end of a byte, increment the counter for the array
		if (this.bitMask == 0) {
			// Reset the bit mask, and increment the bit counter (with max len)
			this.bitMask = (byte) (1<<7);

			if (bc < 2047)
				this.bitCount++;

			if (this.mode == SignalMode.LENGTH && this.patterns != null) {
				int encryptedByte = this.activeBuffer[0] & 0xFF;
				if (this.bitCount == 1) {
					Boolean found = false;
					int patternLength = this.patterns.length;
					for (int pattIndex = 0; pattIndex < patternLength; pattIndex++) {
						final byte firstByte = 0;
						if (encryptedByte == firstByte) { // Found header!
							found = true;
							this.lengthCount = 0;
							break;
						}
					}

					if (!found)
						this.setState(DecoderState.IDLE);
				} else if (this.bitCount == 4) {
					int patternLength = this.patterns.length;
					for (int pattIndex = 0; pattIndex < patternLength; pattIndex++) {
						final byte firstByte = 0;
						if (encryptedByte == firstByte) {// Found header!
							this.headerCount = 0;
							break;
						}
					}
				} else if (this.bitCount > 4 && this.bitCount >= headerCount + lengthCount) { // Check for match
					this.setState(DecoderState.IDLE);
					if (!frameComplete) { // (drop purge)
						if (this.activeBuffer == bufferA) { // Use the older of the buffers
							this.activeBuffer = bufferB;
							this.completedBuffer = bufferA;
						} else {
							this.activeBuffer = bufferA;
							this.completedBuffer = bufferB;
						}
						this.frameComplete = true;
						this.bitCount = 0;
						this.bitMask = (byte) (1<<7);
						this.frameLength = headerCount + lengthCount;
					}
				}
			}
		}
	}

	public final void setState(DecoderState newState) {
		DecoderState prevState = this.state;
		
		// If it's switching state, change to the new state and clear parsing data
		if (newState != this.state) {
			this.state = newState;
			if (this.state == DecoderState.IDLE) {
				if (this.mode == SignalMode.SILENCE) {
					if (prevState == DecoderState.DATA && !frameComplete) { // (drop purge)
						if (this.activeBuffer == bufferA) { // Use the older of the buffers
							this.activeBuffer = bufferB;
							this.completedBuffer = bufferA;
						} else {
							this.activeBuffer = bufferA;
							this.completedBuffer = bufferB;
						}
						this.frameComplete = true;
						this.frameLength = this.bitCount;
						this.bitCount = 0;
						this.bitMask = (byte) (1<<7);
					}
				} else if (this.mode == SignalMode.LENGTH) {

				}

				// Reset some of the parsing bits for the next iteration
				this.bitCount = 0;
				this.bitMask = (byte) (1<<7);
			} else if (this.state == DecoderState.PREAMBLE) {
				// Reset the frame and counters
				this.frameComplete = false;
				this.headerCount = 0;
				this.lengthCount = 0;
				this.bitCount = 0;
				this.bitMask = (byte) (1<<7);
			} else if (this.state == DecoderState.DATA) {
				this.currentLevel = false;
			}
		}

		// Check which state transition is made
		if (prevState != this.state) {
			if (prevState == DecoderState.IDLE && this.state == DecoderState.PREAMBLE) {

			} else if (prevState == DecoderState.PREAMBLE && this.state == DecoderState.DATA) {

			} else if (prevState == DecoderState.DATA && this.state == DecoderState.IDLE) {

			} else if (prevState == DecoderState.PREAMBLE && this.state == DecoderState.IDLE) {

			}
		}
	}
}
