package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Character set of text sent to a reader display.
 */
public enum DisplayTextCharset
{
    EMVL1,
    EMVL2,
    EMVL9
}
