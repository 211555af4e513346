/*
 * Turns the three confirmation choices (cancel, confirm and restart of the LED sequence) into
 * native calls carrying the handle stored at construction. The class keeps no other state.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback;

public class LedPairingConfirmationCallbackNative implements LedPairingConfirmationCallback {
	public final long nativeHandle;

	/**
	 * Unboxing the Long means a null handle throws NullPointerException here.
	 */
	public LedPairingConfirmationCallbackNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void cancel() {
		cancelNative(nativeHandle);
	}
	@Override
	public void confirm() {
		confirmNative(nativeHandle);
	}
	@Override
	public void restartLedPairingSequence() {
		restartLedPairingSequenceNative(nativeHandle);
	}
	
	public native void cancelNative(long nativeHandle);
	public native void confirmNative(long nativeHandle);
	public native void restartLedPairingSequenceNative(long nativeHandle);
}
