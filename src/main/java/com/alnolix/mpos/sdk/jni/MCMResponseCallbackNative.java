/*
 * Delivers an MCMResponse to native code: done forwards the response, together with the
 * construction-time handle, to a single native method.
 */
package com.alnolix.mpos.sdk.jni;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.utils.MCMResponse;

public class MCMResponseCallbackNative implements MCMResponseCallback {
	
	public final long nativeHandle;

	public MCMResponseCallbackNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void done(MCMResponse response) {
		doneNative(nativeHandle, response);
	}
	
	public native void doneNative(long nativeHandle, MCMResponse response);
	
}
