package app.network;

import android.text.TextUtils;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.utils.MCMResponse;
import com.alnolix.mpos.sdk.utils.MCMResponseBuilder;
import com.alnolix.mpos.sdk.utils.network.HttpRequestTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends a request in the background, reads the response as text and passes the server
 * response to the {@link MCMResponseCallback}.
 */

public class TextRequestTask extends HttpRequestTask {

    /**
     * Constructor for the text request task.
     *
     * @param requestType The type of Rest request, i.e. POST, PUT, GET
     * @param url         The url which will be the target of the request
     * @param headers     A map of all the desired headers that will be included in the request.
     * @param body        The body of the request to be sent to the server, leave empty if you
     *                    aren't sending a body.
     * @param connectTimeout The time that we will wait for a server connection
     * @param readTimeout The time that we will wait for the server response
     * @param callback    The {@link MCMResponseCallback} that will receive the server response.
     */
    public TextRequestTask(String requestType, String url, HashMap<String, String> headers, String body, int connectTimeout, int readTimeout, MCMResponseCallback callback) {
        super(requestType, url, headers, body, connectTimeout, readTimeout, true, callback);
    }

    public final String readText(InputStream stream) throws IOException{
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuilder total = new StringBuilder();
        int c;
        while ((c = r.read()) != -1) {
            total.append((char) c);
        }

        r.close();
        return total.toString();
    }


    @Override
    public Object doInBackground(Void[] params) {

        MCMResponse response = null;

        // check if the url requires https or not
        if (urlString.toLowerCase().startsWith("https")) {
            MCMResponseBuilder responseBuilder = new MCMResponseBuilder();

            HttpsURLConnection connection = null;
            OutputStream os = null;
            try {
                // Create connection
                connection = (HttpsURLConnection) setupConnection();

                // Set body length
                if (!TextUtils.isEmpty(body)) {
                    connection.setFixedLengthStreamingMode(body.getBytes().length);
                }
                // Set hostname verifier
                connection.setHostnameVerifier(ALWAYS_VERIFY);

                // Set request method
                connection.setRequestMethod(type);

                // Enable TLS v1.2 for Pre Android Lollipop
                connection = enableTls12OnPreLollipop(connection);

                // Write body
                if (!TextUtils.isEmpty(body)) {
                    os = connection.getOutputStream();
                    os.write(body.getBytes());
                    os.flush();
                }

                int code;
                try {
                    code = connection.getResponseCode();
                } catch (IOException e) {
                    // Retry once if reading the response code fails
                    code = connection.getResponseCode();
                }

                InputStream is;
                if (code >= 200 && code < 300) {
                    is = connection.getInputStream();
                } else {
                    is = connection.getErrorStream();
                }

                // Create Server response
                responseBuilder.setResponseCode(code);
                String responseText = readText(is);
                responseBuilder.setResponse(responseText);
            } catch (Exception e) {
                response = new MCMResponse(e);
            } finally {
                // Disconnect request
                if (connection != null) {
                    connection.disconnect();
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // set response variable
            if (response == null) {
                response = responseBuilder.createServerResponse();
            }
        } else {
            MCMResponseBuilder responseBuilder = new MCMResponseBuilder();

            HttpURLConnection connection = null;
            OutputStream os = null;
            try {
                // Create connection
                connection = (HttpURLConnection) setupConnection();

                // Set request method
                connection.setRequestMethod(type);

                // Write body
                if (!TextUtils.isEmpty(body)) {
                    os = connection.getOutputStream();
                    os.write(body.getBytes());
                    os.flush();
                }
                InputStream is;
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    is = connection.getInputStream();
                } else {
                    is = connection.getErrorStream();
                }

                // Create Server response
                responseBuilder.setResponseCode(code);
                String responseText = readText(is);
                responseBuilder.setResponse(responseText);
            } catch (Exception e) {
                response = new MCMResponse(e);
            } finally {
                // Disconnect request
                if (connection != null) {
                    connection.disconnect();
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // set response variable
            if (response == null) {
                response = responseBuilder.createServerResponse();
            }
        }

        // make sure there is a callback listener
        if (callback != null) {
            // post callback value w/appropriate result
            callback.done(response);
        }

        callback = null;
        return null;
    }

    /**
     * Cancel the task
     */
    @Override
    public void cancel() {

    }
}
