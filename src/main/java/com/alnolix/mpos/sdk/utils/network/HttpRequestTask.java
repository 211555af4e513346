/*
 * Base for asynchronous HTTP requests built on AsyncTask: a subclass supplies cancel and its own
 * background work, while this class holds the request settings and builds the URLConnection from
 * them. executeTask starts the task on the shared thread pool. setupConnection opens the
 * connection and applies caching, JSON headers, timeouts and caller headers in that order. For
 * HTTPS, ALWAYS_VERIFY adds a subject check on top of the default hostname verifier, and
 * enableTls12OnPreLollipop installs a TLS 1.2 socket factory on older API levels.
 */
package com.alnolix.mpos.sdk.utils.network;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public abstract class HttpRequestTask extends AsyncTask<Void, Void, Object> {

    public MCMResponseCallback callback;
    public final String type;
    public final String urlString;
    public final HashMap<String, String> headers;
    public final String body;
    public final int connectionTimeout;
    public final int readTimeout;
    public final boolean isContentJSON;

    public static final String ROAMDATA_HOST_NAME = "*.payments-host.example";
    /**
     * Accepts a host only when the default verifier matches it against the peer certificate's
     * names and the first peer certificate's subject contains ROAMDATA_HOST_NAME as plain text.
     */
    public static final HostnameVerifier ALWAYS_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier runs before the certificate is read, and both results must be
            // true; an SSLPeerUnverifiedException from getPeerCertificates rejects the host.
            boolean hostValid = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            try {
                Certificate[] peerCertificates = session.getPeerCertificates();
                String cert = ((X509Certificate) peerCertificates[0]).getSubjectX500Principal().toString();
                boolean certValid = cert.contains(ROAMDATA_HOST_NAME);
                return hostValid && certValid;
            } catch (SSLPeerUnverifiedException e) {
                Log.e("HostnameVerifier Error!", e.toString());
            }
            return false;
        }
    };

    public HttpRequestTask(String type, String urlString, HashMap<String, String> headers, String body, int connectionTimeout, int readTimeout, boolean contentTypeJson, MCMResponseCallback callback) {
        this.type = type;
        this.urlString = urlString;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
        this.isContentJSON = contentTypeJson;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    public abstract void cancel();

    public void executeTask() {
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queuing on the serial
        // default executor; an AsyncTask instance can be executed only once, so a second call
        // throws.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public URLConnection setupConnection() throws MalformedURLException, IOException {

        // Only spaces are escaped, e.g. "a b" becomes "a%20b"; other characters pass through
        // unchanged.
        URLConnection urlConnection = new URL(urlString.replace(" ", "%20")).openConnection();
        urlConnection.setUseCaches(false);

        if (isContentJSON) {
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
        }

        // Both timeouts are in milliseconds, and 0 means no limit.
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setConnectTimeout(connectionTimeout);

        // Caller headers are applied last, so a key such as Content-Type replaces the JSON value
        // set above; headers must not be null.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            urlConnection.setRequestProperty(header.getKey(), header.getValue());
        }

        return urlConnection;
    }

    public static HttpsURLConnection enableTls12OnPreLollipop(HttpsURLConnection connection) {

        // The TLS 1.2 factory is installed only below API level 22; if getting or initialising the
        // context throws, the connection keeps its existing factory and is returned unchanged.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                connection.setSSLSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

            } catch (Exception ignored) {
            }
        }
        return connection;
    }
}
