/*
 * Holds two lookup tables, each indexed by an enum constant's ordinal, that turn ResponseCode and
 * LandiDeviceStatus values into small case numbers starting at 1, so callers can branch on a plain
 * int. Both arrays are sized to the enum's current number of constants. Every slot not assigned in
 * the static block stays 0, which no case number uses.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;

public class EnumSwitchMaps
{

    /**
     * Maps ResponseCode.Success, Suspended and Error to 1, 2 and 3. For example, a lookup with
     * Error.ordinal() yields 3, and any other ResponseCode yields 0.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$ResponseCode = new int[ResponseCode.values().length];
    /**
     * Declared without an initializer. The static block creates it after the ResponseCode table is
     * filled.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus;

    static
    {
        // Each assignment sits in its own try block. If a constant is absent from the enum at run
        // time, its NoSuchFieldError is swallowed and only that slot is left at 0, while the rest
        // are still filled.
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$ResponseCode[ResponseCode.Success.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$ResponseCode[ResponseCode.Suspended.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$ResponseCode[ResponseCode.Error.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        // OPEN_DEVICE_SUCCESS gets 1, the audio record and track failures get 2 and 3, the three
        // OPEN_DEVICE_FAILED variants get 4 to 6, and the shake failure gets 7. Any other status
        // maps to 0.
        $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus = new int[LandiDeviceStatus.values().length];
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_SUCCESS.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_AUDIO_RECORDFAILED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_AUDIO_TRACK_FAILED.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_FAILED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_FAILED_2.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_FAILED_3.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$roam$roamreaderunifiedapi$landi$communicationadapter$LandiDeviceStatus[LandiDeviceStatus.OPEN_DEVICE_SHAKE_FAILED.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
    }

}
