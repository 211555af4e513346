package com.valnetia.roamreaderunifiedapi.constants;

/**
 * State of a reader as reported by getStatus.
 */
public enum DeviceStatus
{
    STATE_IDLE
}
