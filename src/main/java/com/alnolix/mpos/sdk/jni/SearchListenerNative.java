/*
 * Adapts a SearchListener to native code by logging each discovery event and then forwarding it,
 * with the stored nativeHandle, to the matching native method.
 */
package com.alnolix.mpos.sdk.jni;

import android.util.Log;

import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.data.Device;

public class SearchListenerNative implements SearchListener {

    public final long nativeHandle;

    public SearchListenerNative(Long nativeHandle) {
        // Unboxing the Long means a null handle throws NullPointerException here.
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void onDeviceDiscovered(Device device) {
        Log.d("SearchListenerNative", "Java::onDeviceDiscovered");
        onDeviceDiscoveredNative(nativeHandle, device);
    }

    public native void onDeviceDiscoveredNative(long nativeHandle, Device device);

    @Override
    public void onDiscoveryComplete() {
        Log.d("SearchListenerNative", "Java::onDiscoveryComplete");
        onDiscoveryCompleteNative(nativeHandle);
    }

    public native void onDiscoveryCompleteNative(long nativeHandle);
}
