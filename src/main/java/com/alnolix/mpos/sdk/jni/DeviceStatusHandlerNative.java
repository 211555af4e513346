/*
 * Reports reader connection events to native code, one native method per event: connect,
 * disconnect, detection start and stop, and errors. Each call receives the handle stored when the
 * handler was built.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;

public class DeviceStatusHandlerNative implements DeviceStatusHandlerWithAudioJackDetection {
	
	public final long nativeHandle;

	/**
	 * Unboxing the Long means a null handle throws NullPointerException at construction.
	 */
	public DeviceStatusHandlerNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void onConnected() {
		onConnectedNative(nativeHandle);
	}
	@Override
	public void onDetectionStarted() {
		onDetectionStartedNative(nativeHandle);
	}
	@Override
	public void onDetectionStopped() {
		onDetectionStoppedNative(nativeHandle);
	}
	@Override
	public void onDisconnected() {
		onDisconnectedNative(nativeHandle);
	}
	@Override
	public void onError(String errorMessage) {
		// Only the error event carries data, and its message string is passed through unchanged.
		onErrorNative(nativeHandle, errorMessage);
	}
	
	public native void onConnectedNative(long nativeHandle);
	public native void onDetectionStartedNative(long nativeHandle);
	public native void onDetectionStoppedNative(long nativeHandle);
	public native void onDisconnectedNative(long nativeHandle);
	public native void onErrorNative(long nativeHandle, String errorMessage);
	
}
