package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Format of a parameter's value: alphabetic and alphanumeric values are parsed as text, binary (and numeric) values as hex.
 */
public enum ValueFormat
{
    ALPHABETIC,
    ALPHANUMERIC,
    ALPHANUMERIC_SPECIALCHARACTERS,
    BINARY
}
