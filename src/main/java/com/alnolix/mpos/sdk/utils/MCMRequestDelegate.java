package com.alnolix.mpos.sdk.utils;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;

import java.util.HashMap;

/**
 * HTTP client the native SDK sends its requests through; each answer goes back through the
 * MCMResponseCallback.
 */
public interface MCMRequestDelegate {

    void get(String url, HashMap<String, String> headers, MCMResponseCallback callback);

    void post(String url, HashMap<String, String> headers, String data, MCMResponseCallback callback);

    void put(String url, HashMap<String, String> headers, String data, MCMResponseCallback callback);

    void delete(String url, HashMap<String, String> headers, MCMResponseCallback callback);

    /**
     * Downloads a file; progress goes to downloadCallback, the final response to callback.
     */
    void downloadFile(String url, HashMap<String, String> headers, String filename, MCMResponseCallback callback, FirmwareDownloadCallback downloadCallback);

    void stopDownloadingFile();
}
