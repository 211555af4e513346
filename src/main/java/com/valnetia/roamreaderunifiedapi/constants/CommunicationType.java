package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Link over which a reader is reached.
 */
public enum CommunicationType
{
    AudioJack,
    Bluetooth,
    Usb,
    UNKNOWN
}
