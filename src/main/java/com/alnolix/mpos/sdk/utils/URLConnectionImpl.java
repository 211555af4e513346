/*
 * Implements MCMRequestDelegate by turning each call into a task from HttpRequestTaskFactory and
 * starting it at once. Results reach the caller only through the passed callbacks. GET, POST, PUT
 * and DELETE build JSON tasks that are not kept. A file download is kept in task so that
 * stopDownloadingFile can cancel it. Both timeouts are fixed per instance and passed to every
 * task.
 */
package com.alnolix.mpos.sdk.utils;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;
import com.alnolix.mpos.sdk.utils.network.HttpRequestTask;
import com.alnolix.mpos.sdk.utils.network.HttpRequestTaskFactory;

import java.util.HashMap;

public class URLConnectionImpl implements MCMRequestDelegate {

    public final int connectTimeout;
    public final int readTimeout;
    /**
     * Holds the running file download, or null when none is kept; within this class it is cleared
     * only by stopDownloadingFile.
     */
    public HttpRequestTask task = null;

    public URLConnectionImpl(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public void delete(String url, HashMap<String, String> headers, MCMResponseCallback callback) {
        // No body is sent, and the task is not stored, so this request cannot be cancelled through
        // this class.
        HttpRequestTaskFactory
                .createJsonRequestTask("DELETE", url, headers, null, connectTimeout, readTimeout, callback)
                .executeTask();
    }

    @Override
    public void downloadFile(String url, HashMap<String, String> headers, String filename, MCMResponseCallback callback, FirmwareDownloadCallback downloadCallback) {
        // A download starts only when task is null, so calls made while one is held are dropped
        // without any callback; a later download needs stopDownloadingFile first.
        if (task == null) {
            task = HttpRequestTaskFactory.createFileDownloadTask(url, headers, filename, connectTimeout, readTimeout, callback, downloadCallback);
            task.executeTask();
        }
    }

    @Override
    public void get(String url, HashMap<String, String> headers, MCMResponseCallback callback) {
        HttpRequestTaskFactory
                .createJsonRequestTask("GET", url, headers, null, connectTimeout, readTimeout, callback)
                .executeTask();
    }

    @Override
    public void post(String url, HashMap<String, String> headers, String data, MCMResponseCallback callback) {
        HttpRequestTaskFactory
                .createJsonRequestTask("POST", url, headers, data, connectTimeout, readTimeout, callback)
                .executeTask();
    }

    @Override
    public void put(String url, HashMap<String, String> headers, String data, MCMResponseCallback callback) {
        HttpRequestTaskFactory
                .createJsonRequestTask("PUT", url, headers, data, connectTimeout, readTimeout, callback)
                .executeTask();
    }

    @Override
    public void stopDownloadingFile() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
