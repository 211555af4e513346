package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Outcome of a reader command as reported in a response map.
 */
public enum ResponseCode
{
    Success,
    Error,
    Suspended
}
