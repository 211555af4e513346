package com.alnolix.mpos.sdk.constants;

/**
 * Possible application type options.
 */
public enum ApplicationType {
    /**
     * Unknown
     */
    Unknown,
    /**
     * The application type is Credit.
     */
    Credit,
    /**
     * The application type is Debit.
     */
    Debit,
}
