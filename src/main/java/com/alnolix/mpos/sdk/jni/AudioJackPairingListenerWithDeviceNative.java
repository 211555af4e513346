/*
 * Relays audio-jack pairing events, including those that carry a Device, to native overloads of
 * the same names. Every override puts the handle stored at construction first and passes its own
 * arguments on unchanged.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.data.Device;

public class AudioJackPairingListenerWithDeviceNative implements AudioJackPairingListenerWithDevice {
	
	public final long nativeHandle;

	/**
	 * Unboxing the Long means a null handle throws NullPointerException during construction.
	 */
	public AudioJackPairingListenerWithDeviceNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void onPairConfirmation(String selectedAccessory, String accessories, Device device) {
		// The extra leading long picks the native overload, so this call does not recurse into
		// itself.
		onPairConfirmation(nativeHandle, selectedAccessory, accessories, device);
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
	public void onPairSucceeded(Device device) {
		// Success and confirmation hand the Device across, while failure and not-supported send
		// only the handle.
		onPairSucceeded(nativeHandle, device);		
	}
	
	public native void onPairConfirmation(long nativeHandle, String selectedAccessory, String accessories, Device device);
	public native void onPairFailed(long nativeHandle);
	public native void onPairNotSupported(long nativeHandle);
	public native void onPairSucceeded(long nativeHandle, Device device);
	
}
