/*
 * Open-device result statuses, each paired with its integer value, plus a reverse lookup from a
 * raw value.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

public enum LandiDeviceStatus
{
    OPEN_DEVICE_AUDIO_RECORDFAILED(2),
    OPEN_DEVICE_AUDIO_TRACK_FAILED(1),
    OPEN_DEVICE_FAILED(-1),
    OPEN_DEVICE_FAILED_2(-2),
    OPEN_DEVICE_FAILED_3(-3),
    OPEN_DEVICE_SHAKE_FAILED(3),
    OPEN_DEVICE_SUCCESS(0),
    UNKNOWN(99);

    public final int errorValue;

    private LandiDeviceStatus(final int errorValue) {
        this.errorValue = errorValue;
    }

    /**
     * Scans values() linearly; a value matching no constant, such as 4, yields UNKNOWN.
     */
    public static LandiDeviceStatus getEnum(final int index) {
        for (final LandiDeviceStatus value : values()) {
            if (index == value.getErrorValue()) {
                return value;
            }
        }
        return LandiDeviceStatus.UNKNOWN;
    }

    public int getErrorValue() {
        return this.errorValue;
    }
}
