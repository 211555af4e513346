/*
 * Holds the result of a server call: an HTTP status and body, or, when the call threw, a local
 * code picked from the exception type with a null body.
 */
package com.alnolix.mpos.sdk.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

public class MCMResponse {

    public final static int HTTP_OK = 200;
    /**
     * These codes lie outside the three-digit HTTP status range, so they cannot be confused with a
     * real server status.
     */
    public final static int HTTP_CONNECTION_EXCEPTION = 9994;
    public final static int HTTP_IO_EXCEPTION = 9995;
    public final static int HTTP_PROTOCOL_EXCEPTION = 9996;
    public final static int HTTP_INVALID_SSL_CERTIFICATE = 9997;
    public final static int HTTP_MALFORMED_URL = 9998;
    public final static int HTTP_SERVER_TIME_OUT = 9999;


    public final String response;
    public final int responseCode;

    public MCMResponse(int responseCode, String response)
    {
        this.responseCode = responseCode;

        this.response = response;
    }
    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * A null exception matches no instanceof test and gets HTTP_CONNECTION_EXCEPTION, like
     * IllegalStateException and any unlisted type.
     */
    public MCMResponse(Exception exception) {
        super();

        // MalformedURLException, SocketTimeoutException and SSLHandshakeException are IOException
        // subclasses, so they must be tested before the IOException branch or would all map to
        // HTTP_IO_EXCEPTION.
        if (exception instanceof MalformedURLException)
            responseCode = HTTP_MALFORMED_URL;
        else if (exception instanceof SocketTimeoutException)
            responseCode = HTTP_SERVER_TIME_OUT;
        else if ((exception instanceof SSLHandshakeException))
            responseCode = HTTP_INVALID_SSL_CERTIFICATE;
        else if ((exception instanceof IOException))
            responseCode = HTTP_IO_EXCEPTION;
        else if ((exception instanceof IllegalStateException))
            responseCode = HTTP_CONNECTION_EXCEPTION;
        else if ((exception instanceof ProtocolException))
            responseCode = HTTP_PROTOCOL_EXCEPTION;
        else
            responseCode = HTTP_CONNECTION_EXCEPTION;

        // Callers must check responseCode before reading response, since failures carry no body.
        response = null;

    }
}
