/*
 * Bridges reader command results to native code. Progress updates and the final response map each
 * go to their own native method, with the construction-time handle prepended.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

import java.util.Map;

public class DeviceResponseHandlerNative implements DeviceResponseHandler {
	
	public final long nativeHandle;

	/**
	 * A null Long throws NullPointerException on unboxing here.
	 */
	public DeviceResponseHandlerNative(Long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
	
	@Override
	public void onProgress(ProgressMessage progressMessage, String parameters) {
		onProgressNative(nativeHandle, progressMessage, parameters);
	}
	@Override
	public void onResponse(Map<Parameter, Object> responseData) {
		// The map is passed as a single Java reference, keyed by Parameter with values of any
		// type, and is not converted first.
		onResponseNative(nativeHandle, responseData);
	}
	
	public native void onProgressNative(long nativeHandle, ProgressMessage progressMessage, String parameters);
	public native void onResponseNative(long nativeHandle, Map<Parameter, Object> responseData);
	
}
