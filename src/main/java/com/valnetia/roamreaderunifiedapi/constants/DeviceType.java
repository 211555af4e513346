package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Reader models. Each model knows the name shown for it and the prefix of the hardware type its
 * ReadVersion reply starts with; RP45BT and RP45USB report the same hardware type, so
 * getDeviceType gives RP45BT for both (USBAutoDetectDeviceManager tells them apart by the
 * Bluetooth address).
 */
public enum DeviceType
{
    G4x("G4x", "G4"),
    RP350x("RP350x", "RP350"),
    RP450c("RP450c", "RP450"),
    RP45BT("RP45BT", "RP45"),
    RP45USB("RP45USB", "RP45"),
    RP750x("RP750x", "RP750"),
    MOBY3000("MOBY3000", "MOBY3000"),
    MOBY5500("MOBY5500", "MOBY5500"),
    MOBY6500("MOBY6500", "MOBY6500"),
    MOBY8500("MOBY8500", "MOBY8500"),
    UNKNOWN("Unknown", null);

    private final String displayName;
    private final String hardwareTypePrefix;

    DeviceType(String displayName, String hardwareTypePrefix)
    {
        this.displayName = displayName;
        this.hardwareTypePrefix = hardwareTypePrefix;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * True when the hardware type read from the reader starts with this model's prefix, ignoring
     * case; UNKNOWN matches nothing.
     */
    public boolean matchesHardwareType(String hardwareType)
    {
        return hardwareTypePrefix != null && hardwareType != null
                && hardwareType.trim().toUpperCase().startsWith(hardwareTypePrefix.toUpperCase());
    }

    /**
     * The first model whose prefix the hardware type matches, or UNKNOWN.
     */
    public static DeviceType getDeviceType(String hardwareType)
    {
        for (DeviceType deviceType : values())
        {
            if (deviceType.matchesHardwareType(hardwareType))
            {
                return deviceType;
            }
        }
        return UNKNOWN;
    }
}
