/*
 * Builds two fixed lookup tables at class load that turn a ResponseType or Command constant into a
 * small case number. Each array is indexed by the constant's ordinal and holds its assigned
 * number, or 0 for a constant not listed. The static initializer fills them once. Each store has
 * its own try block: if the loaded enum lacks that constant, the NoSuchFieldError is caught and
 * the remaining entries still load.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;

public class ResponseAndCommandSwitchMaps {
    /**
     * Sized to ResponseType.values().length, so every ordinal is a valid index and a lookup never
     * throws for an existing constant. Eight response types get 1 to 8, and every other type reads
     * 0.
     */
    public static final int[] RESPONSE_TYPE_SWITCH_MAP = new int[ResponseType.values().length];
    /**
     * Declared final without an initializer and assigned exactly once in the static block, after
     * the response-type table is filled. Static initializers run in textual order, so both tables
     * are complete when class initialization ends.
     */
    public static final int[] COMMAND_SWITCH_MAP;

    static {
        // Numbers follow the order of these statements, not the enum's ordinals:
        // CONTACTLESS_ONLINE_DOL reads 1 whatever its position in ResponseType.
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACTLESS_ONLINE_DOL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACTLESS_RESPONSE_DOL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACT_ONLINE_DOL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACT_RESPONSE_DOL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACT_QUICK_CHIP_RESPONSE_DOL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.MAGNETIC_CARD_DATA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.LIST_OF_AIDS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Last response-type entry: CONTACT_AMOUNT_DOL reads 8. Any ResponseType not named above
        // reads 0, which callers must treat as no match.
        try {
            RESPONSE_TYPE_SWITCH_MAP[ResponseType.CONTACT_AMOUNT_DOL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // One slot per Command constant. The 57 commands listed below get the distinct numbers 1
        // to 57 in statement order, and all remaining commands stay 0.
        COMMAND_SWITCH_MAP = new int[Command.values().length];
        try {
            // EMVStartTransaction is 1 here, as in ParameterAndCommandSwitchMaps, but the tables
            // differ from the next entry on. EMVTransactionData is 2 here and 3 there, so a number
            // read from one table must never be compared with the other's numbering.
            COMMAND_SWITCH_MAP[Command.EMVStartTransaction.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVTransactionData.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVCompleteTransaction.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVTransactionStop.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // EMVFinalApplicationSelection gets 5 here, while the parameter-side table gives it 2. So
        // COMMAND_SWITCH_MAP[Command.EMVFinalApplicationSelection.ordinal()] yields 5 in this
        // class.
        try {
            COMMAND_SWITCH_MAP[Command.EMVFinalApplicationSelection.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVResumeTransaction.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.SubmitAIDsWithTLVDataList.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.SubmitContactlessAIDsList.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.WaitForMagneticCardSwipe.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // RawCommand gets 10. No two commands share a number, so each nonzero value identifies
        // exactly one Command.
        try {
            COMMAND_SWITCH_MAP[Command.RawCommand.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ReadVersion.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ReadKeyMappingInfo.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ReadCertificateFilesVersion.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EncryptedDataStatus.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ReadCapabilities.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.RetrieveKSN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CollectKeyedCardData.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.KeyPadControl.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // The numbers are literals, not a running counter. If BatteryInfo is missing from the
        // loaded Command class, only this store is skipped, BatteryInfoWithChargingStatus still
        // receives 20, and no later entry shifts.
        try {
            COMMAND_SWITCH_MAP[Command.BatteryInfo.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.BatteryInfoWithChargingStatus.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.DeviceStatistics.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.SubmitAIDsList.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EnableRkiMode.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.GetFirmwareChecksumInfo.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.GetFirmwareVersion.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CollectZipCode.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CollectTipAmount.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CaptureKeyPress.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ReadVersionExt.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CardInsertionStatus.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CardPresenceInRFFieldStatus.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.CustomMenuSelection.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.RetrieveLog.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.DisplayControl.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.DisplayText.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.GenerateBeep.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ClearAIDsList.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ClearPublicKeys.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.SubmitPublicKey.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureUserInterfaceOptions.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureAmountDOLData.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureResponseDOLData.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureOnlineDOLData.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureContactlessOnlineDOLData.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureContactlessResponseDOLData.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.UpdateFirmware.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ResetDevice.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.LoadSessionKey.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EnableContactless.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.DisableContactless.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EnableFirmwareUpdateMode.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EnergySaverModeTime.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ShutDownModeTime.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.WaitForCardRemoval.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.TriggerRki.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.ConfigureBeep.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        // SetApplicationSelectionFlag closes the table with 57, the largest number used. A Command
        // not named in this block reads 0.
        try {
            COMMAND_SWITCH_MAP[Command.SetApplicationSelectionFlag.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
    }
}
