/*
 * Passes firmware download progress and completion to native code through two native methods that
 * take the construction-time handle first.
 */
package com.alnolix.mpos.sdk.jni;

public class FirmwareDownloadCallbackNative implements FirmwareDownloadCallback {
	
	public final long nativeHandle;

	public FirmwareDownloadCallbackNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void done(Integer errorMessage) {
		// The Integer stays boxed, so a null value reaches native code as a null object rather
		// than as zero.
		doneNative(nativeHandle, errorMessage);
	}
	@Override
	public void firmwareDownloadInProgress(long currentProgress,
			long totalProgress) {
		// Current and total are forwarded as raw longs, and no percentage or ratio is computed
		// here.
		firmwareDownloadInProgressNative(nativeHandle, currentProgress, totalProgress);
	}
	
	public native void doneNative(long nativeHandle, Integer errorMessage);
	public native void firmwareDownloadInProgressNative(long nativeHandle, long currentProgress, long totalProgress);
}
