/*
 * Relays each audio-jack pairing event to a native overload of the same name, with the handle
 * stored at construction as the first argument. The overrides keep no other state and add no
 * logic.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;

public class AudioJackPairingListenerNative implements AudioJackPairingListener {
	
	public final long nativeHandle;

	/**
	 * A null Long throws NullPointerException on unboxing here, before any event can arrive.
	 */
	public AudioJackPairingListenerNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void onPairConfirmation(String selectedAccessory, String accessories) {
		// The leading long argument selects the native overload, so this is a forward to native
		// code and not a recursive call.
		onPairConfirmation(nativeHandle, selectedAccessory, accessories);
	}
	@Override
	public void onPairFailed() {
		onPairFailed(nativeHandle);
	}
	@Override
	public void onPairNotSupported() {
		onPairNotSupported(nativeHandle);
	}
	@Override
	public void onPairSucceeded() {
		onPairSucceeded(nativeHandle);
	}
	
	public native void onPairConfirmation(long nativeHandle, String selectedAccessory, String accessories);
	public native void onPairFailed(long nativeHandle);
	public native void onPairNotSupported(long nativeHandle);
	public native void onPairSucceeded(long nativeHandle);
	
}
