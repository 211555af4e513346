/*
 * Builds two lookup tables that map enum ordinals to small case numbers, one for the library's
 * CommunicationType and one for the Landi DeviceCommunicationChannel. Each table has one slot per
 * enum constant. Listed constants get the numbers 1 to 4, and any slot left unset stays 0. Every
 * assignment is wrapped separately, so a constant that is missing at run time is skipped and the
 * other entries are still filled.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;

// Ordinal lookup tables used by switch statements over the communication enums.
public class ConnectionSwitchMap {
    /**
     * Indexed by CommunicationType.ordinal(). Bluetooth maps to 1, AudioJack to 2, Usb to 3 and
     * UNKNOWN to 4.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$CommunicationType = new int[CommunicationType.values().length];
    /**
     * Indexed by DeviceCommunicationChannel.ordinal(). AUDIOJACK maps to 1, BLUETOOTH to 2,
     * USB_HID to 3 and USB_TLV to 4.
     */
    public static final int[] $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel;

    static {
        // A NoSuchFieldError is swallowed here, so an enum without this constant only leaves its
        // slot at 0.
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$CommunicationType[CommunicationType.Bluetooth.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$CommunicationType[CommunicationType.AudioJack.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$CommunicationType[CommunicationType.Usb.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$CommunicationType[CommunicationType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The array is sized from values() at class load, so it covers every channel constant
        // present at run time.
        $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel = new int[CommunicationManagerBase.DeviceCommunicationChannel.values().length];
        try {
            $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel[CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel[CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel[CommunicationManagerBase.DeviceCommunicationChannel.USB_HID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$landicorp$emv$comm$api$CommunicationManagerBase$DeviceCommunicationChannel[CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
