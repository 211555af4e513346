/*
 * Lists the UCI format values, with Unknown as the first constant.
 */
package com.alnolix.mpos.sdk.constants;

public enum UCIFormat {
    Unknown,
    Ingenico
}
