/*
 * Holds a session token and its expiry time as two immutable strings, with getters and a log
 * string.
 */
package com.alnolix.mpos.sdk.data;

public class Session {

    public final String sessionToken; // Token identifying the session
    public final String expiresTime; // When the session expires

    public Session(String sessionToken, String expiresTime) {
        this.sessionToken = sessionToken;
        this.expiresTime = expiresTime;
    }

    public String getExpiresTime() {
        return expiresTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Session{");
        sb.append("sessionToken='").append(sessionToken).append('\'');
        // The expiry is printed under the label expirationDate, not expiresTime, so log searches
        // must use that label.
        sb.append(", expirationDate='").append(expiresTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
