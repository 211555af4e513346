/*
 * Lists firmware components, with Overall beside the static and dynamic parts.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum FirmwareComponentType {
    Overall,
    StaticSoftware,
    DynamicConfiguration
}
