/*
 * Holds the settings for replying to a deeplink request: a callback URL and secret, a
 * ReplyStrategy, and the single PiiData item to include, all final once built.
 */
package com.alnolix.mpos.sdk.data;

public final class DeeplinkConfiguration {
    public enum PiiData {
        UNKNOWN,
        CARDHOLDERNAME,
        REDACTEDCARDNUMBER
    }

    public enum ReplyStrategy {
        UNKNOWN,
        POSTCALLBACKURL,
        QUERYSTRINGCALLBACKURL,
        NATIVEAPP
    }

    public final String callbackUrl;
    /**
     * Left out of toString, so logging this object does not print the secret; getCallbackSecret
     * still returns it in full.
     */
    public final String callbackSecret;
    public final ReplyStrategy replyStrategy;
    public final PiiData singularPiiDataToInclude;

    public DeeplinkConfiguration(final String callbackUrl, final String callbackSecret, final ReplyStrategy replyStrategy, final PiiData singularPiiDataToInclude) {
        this.callbackUrl = callbackUrl;
        this.callbackSecret = callbackSecret;
        this.replyStrategy = replyStrategy;
        this.singularPiiDataToInclude = singularPiiDataToInclude;
    }

    public String getCallbackSecret() {
        return callbackSecret;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public ReplyStrategy getReplyStrategy() {
        return replyStrategy;
    }

    public PiiData getSingularPiiDataToInclude() {
        return singularPiiDataToInclude;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the enum fields print by constant name, for example
        // replyStrategy=NATIVEAPP.
        return "DeeplinkConfiguration{" +
                "callbackUrl=" + callbackUrl +
                ", replyStrategy=" + replyStrategy +
                ", singularPiiDataToInclude=" + singularPiiDataToInclude +
                '}';
    }
}
