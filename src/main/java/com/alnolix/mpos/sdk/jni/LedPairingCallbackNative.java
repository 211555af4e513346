/*
 * Forwards LED pairing outcomes, and the request to confirm a sequence, to native code. Each
 * override calls a native method with the handle fixed at construction. The list and the
 * confirmation callback are passed along as they are.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback;
import com.valnetia.roamreaderunifiedapi.data.LedSequence;

import java.util.List;

public class LedPairingCallbackNative implements LedPairingCallback {
	
	public final long nativeHandle;

	/**
	 * A null Long throws NullPointerException on unboxing, so the handle must be present.
	 */
	public LedPairingCallbackNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void canceled() {
		canceledNative(nativeHandle);
	}
	@Override
	public void confirmLedSequence(List<LedSequence> result,
			LedPairingConfirmationCallback ledPairingConfirmationCallback) {
		// Nothing here waits for the user's choice. This returns as soon as the native call
		// returns, and the answer comes later through the passed confirmation callback.
		confirmLedSequenceNative(nativeHandle, result, ledPairingConfirmationCallback);
	}
	@Override
	public void fail() {
		failNative(nativeHandle);
	}
	@Override
	public void notSupported() {
		notSupportedNative(nativeHandle);
	}
	@Override
	public void success() {
		successNative(nativeHandle);
	}
	
	public native void canceledNative(long nativeHandle);
	public native void confirmLedSequenceNative(long nativeHandle, List<LedSequence> result, LedPairingConfirmationCallback ledPairingConfirmationCallback);
	public native void failNative(long nativeHandle);
	public native void notSupportedNative(long nativeHandle);
	public native void successNative(long nativeHandle);
	
}
