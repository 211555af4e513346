/*
 * Downloads the body of a GET request into a file at a given path and reports byte progress
 * through a FirmwareDownloadCallback. It then hands the MCMResponseCallback either a server
 * response carrying the status code or a response wrapping the exception. doInBackground chooses
 * HTTPS or plain HTTP from the URL prefix, streams the body through copyWithProgress, then
 * disconnects and closes the streams in finally. The connection is kept in volatile fields so that
 * cancel, running on another thread, sees the current connection and can disconnect it during the
 * transfer.
 */
package app.network;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;
import com.alnolix.mpos.sdk.utils.MCMResponse;
import com.alnolix.mpos.sdk.utils.MCMResponseBuilder;
import com.alnolix.mpos.sdk.utils.network.HttpRequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class FirmwareDownloadTask extends HttpRequestTask{
    public final String filePath;
    public final FirmwareDownloadCallback progressCallback;
    /**
     * Only one of these two fields is assigned per run, chosen by the URL scheme; cancel checks
     * the HTTPS one first.
     */
    public volatile HttpsURLConnection httpsConnection;
    public volatile HttpURLConnection httpConnection;

    public FirmwareDownloadTask(String urlString, HashMap<String, String> headers, String filePathToSave, int connectTimeout, int readTimeout, MCMResponseCallback callback, FirmwareDownloadCallback progressCallback) {
        // The body is null, so the request never writes one; only the response stream is used.
        super("GET", urlString, headers, null, connectTimeout, readTimeout, false, callback);
        filePath = filePathToSave;
        this.progressCallback = progressCallback;
    }

    @Override
    public Object doInBackground(Void[] params) {
        MCMResponse response;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        // check if the url requires https or not
        if (urlString.toLowerCase().startsWith("https")) {
            MCMResponseBuilder responseBuilder = new MCMResponseBuilder();

            // A failure while closing the streams is reported instead of the server response
            download:
            {
                try {
                    // Create connection
                    httpsConnection = (HttpsURLConnection) setupConnection();

                    // Set hostname verifier
                    httpsConnection.setHostnameVerifier(ALWAYS_VERIFY);

                    // Set request method
                    httpsConnection.setRequestMethod(type);

                    // Enable TLS v1.2 for Pre Android Lollipop
                    httpsConnection = enableTls12OnPreLollipop(httpsConnection);

                    // The body is read before the response code, so a status that makes
                    // getInputStream throw ends in the catch and produces an exception response
                    // with no status code.
                    inputStream = httpsConnection.getInputStream();
                    // Opening the stream creates or truncates the file; if the connection step
                    // threw, no file is touched.
                    outputStream =  new FileOutputStream(new File(filePath));
                    copyWithProgress(httpsConnection.getContentLength(), inputStream, outputStream, progressCallback);

                    int code;
                    try {
                        code = httpsConnection.getResponseCode();
                    } catch (IOException e) {
                        // Retry once if reading the response code fails
                        code = httpsConnection.getResponseCode();
                    }

                    // Create Server response
                    responseBuilder.setResponseCode(code);
                } catch (Exception e) {
                    response = new MCMResponse(e);
                    // The finally block still runs before this jump takes effect, and if closing a
                    // stream then fails, its exception replaces the one caught here.
                    break download;
                } finally {
                    // Disconnect request
                    if (httpsConnection != null) {
                        httpsConnection.disconnect();
                    }

                    try {
                        if(outputStream != null ){
                            outputStream.close();
                        }
                        if(inputStream != null){
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        response = new MCMResponse(e);
                        break download;
                    }
                }
                // set response variable
                response = responseBuilder.createServerResponse();
            }
        } else {
            // Mirrors the HTTPS path but sets no hostname verifier or TLS option and reads the
            // response code once, without a retry.
            MCMResponseBuilder responseBuilder = new MCMResponseBuilder();

            // A failure while closing the streams is reported instead of the server response
            download:
            {
                try {
                    // Create connection
                    httpConnection = (HttpURLConnection) setupConnection();

                    // Set request method
                    httpConnection.setRequestMethod(type);

                    inputStream = httpConnection.getInputStream();
                    outputStream =  new FileOutputStream(new File(filePath));

                    copyWithProgress(httpConnection.getContentLength(), inputStream, outputStream, progressCallback);
                    // Create Server response
                    responseBuilder.setResponseCode(httpConnection.getResponseCode());
                } catch (Exception e) {
                    response = new MCMResponse(e);
                    break download;
                } finally {
                    // Disconnect request
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }

                    try {
                        if(outputStream != null ){
                            outputStream.close();
                        }
                        if(inputStream != null){
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        response = new MCMResponse(e);
                        break download;
                    }
                }

                // set response variable
                response = responseBuilder.createServerResponse();
            }
        }

        // make sure there is a callback listener
        if (callback != null) {
            // post callback value w/appropriate result
            callback.done(response);
        }

        // Clearing the listener means a second run of this object delivers no result.
        callback = null;
        return null;
    }

    /**
     * Cancel the task
     */
    @Override
    public void cancel() {
        // If the HTTPS field is set, the plain HTTP connection is not checked.
        if (httpsConnection != null) {
            httpsConnection.disconnect();
        } else if (httpConnection != null) {
            httpConnection.disconnect();
        }
    }

    public final void copyWithProgress(int contentLength, InputStream inputStream, FileOutputStream outputStream, FirmwareDownloadCallback callback) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        int totalBytesRead = 0;
        int lastReportedProgress = 0;
        // Copying ends when read returns 0 or -1; reads may return fewer than 4096 bytes.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
            // The first chunk is always reported, since nothing has been reported yet; after that
            // a report needs more than 50000 new bytes. With full 4096-byte reads: report at 4096,
            // skip 53248 (49152 new), report at 57344 (53248 new).
            boolean isWithin50000OfLastReport = lastReportedProgress != 0 && totalBytesRead - lastReportedProgress <= 50000;
            // getContentLength returns -1 when the server gives no length, so this never matches
            // and the final partial chunk may go unreported.
            boolean didCompleteDownload = totalBytesRead == contentLength;
            if (!isWithin50000OfLastReport || didCompleteDownload) {
                callback.firmwareDownloadInProgress(totalBytesRead, contentLength);
                lastReportedProgress = totalBytesRead;
            }
        }
    }
}
