/*
 * Adapts the application-selection callback for native code: the single done call is forwarded,
 * with the handle fixed at construction, to a native method.
 */
package com.alnolix.mpos.sdk.jni;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

public class ApplicationSelectionCallbackNative implements ApplicationSelectionCallback {
	
	public final long nativeHandle;

	/**
	 * Unboxing the Long means a null handle throws NullPointerException here, at construction.
	 */
	public ApplicationSelectionCallbackNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void done(ApplicationIdentifier applicationIdentifier) {
		doneNative(nativeHandle, applicationIdentifier);
	}
	
	public native void doneNative(long nativeHandle, ApplicationIdentifier applicationIdentifier);
	
}
