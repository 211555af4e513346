/*
 * Lists the two places where application selection can take place.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum ApplicationSelectionOption
{
    External,
    PinPad
}
