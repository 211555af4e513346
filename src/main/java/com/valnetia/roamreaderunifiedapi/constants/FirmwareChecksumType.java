/*
 * Lists the two kinds of firmware checksum: static software and dynamic configuration.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum FirmwareChecksumType
{
    StaticSoftware,
    DynamicConfiguration
}
