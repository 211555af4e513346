package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;

/**
 * Callback Helpers to handle Native SDK invocation of Java Delegate methods.
 */
public class ReleaseHandlerNative implements ReleaseHandler {

    /**
     * Opaque pointer back to the native caller; it is passed unchanged to native code when done()
     * fires.
     */
    public final long nativeHandle;

    /**
     * Unboxing the Long throws NullPointerException if native code passes null.
     */
    public ReleaseHandlerNative(Long aNativeHandle)
    {
        this.nativeHandle = aNativeHandle;
    }

    /**
     * Sends the completion straight back to native code using the stored handle.
     */
    @Override
    public void done()
    {
        done(nativeHandle);
    }

    public native void done(long nativeHandle);
}
