/*
 * Picks the concrete task class for each request kind: JSON requests become TextRequestTask and
 * file downloads become FirmwareDownloadTask, and the caller starts either one through
 * executeTask.
 */
package com.alnolix.mpos.sdk.utils.network;

import app.network.FirmwareDownloadTask;
import app.network.TextRequestTask;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;

import java.util.HashMap;

public final class HttpRequestTaskFactory {

    public static HttpRequestTask createJsonRequestTask(String type, String urlString, HashMap<String, String> headers, String body, int connectionTimeout, int readTimeout, MCMResponseCallback callback) {
        return new TextRequestTask(type, urlString, headers, body, connectionTimeout, readTimeout, callback);
    }

    /**
     * Returns the concrete type; because URLConnectionImpl stores the result in an HttpRequestTask
     * field, it must be a subclass of that class.
     */
    public static FirmwareDownloadTask createFileDownloadTask(String urlString, HashMap<String, String> headers, String path, int connectionTimeout, int readTimeout, MCMResponseCallback callback, FirmwareDownloadCallback downloadCallback) {
        return new FirmwareDownloadTask(urlString, headers, path, connectionTimeout, readTimeout, callback, downloadCallback);
    }
}
