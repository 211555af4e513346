/*
 * Builds fixed lookup tables that turn a constant of four enums (display charset, application
 * selection option, firmware component type, command) into a small case number starting at 1.
 * Callers can then branch on table[value.ordinal()] with a plain int switch. Each table has one
 * slot per enum constant and is filled once when the class loads. Slots for constants not listed
 * keep the default 0. Every assignment sits in its own try, so one constant that can't be resolved
 * skips only its own slot.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;

/**
 * <p/>
 * This is the EnumSwitchMaps for some prominent enums which is used in various methods across classes.
 */

public class EnumSwitchMaps {
    /**
     * Sized from values().length, so any DisplayTextCharset ordinal indexes inside the array.
     * Constants other than EMVL1, EMVL2 and EMVL9 read as 0.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$DisplayTextCharset = new int[DisplayTextCharset.values().length];
    /**
     * Blank final that the static block below assigns exactly once, before its slots are written.
     * The same holds for the next two tables.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$ApplicationSelectionOption;
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$FirmwareComponentType;
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command;

    static {
        // A NoSuchFieldError while resolving the constant is swallowed. That slot stays 0 and the
        // remaining assignments still run.
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$DisplayTextCharset[DisplayTextCharset.EMVL1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$DisplayTextCharset[DisplayTextCharset.EMVL2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Example: the slot at EMVL9.ordinal() becomes 3, so a lookup with EMVL9 yields case 3
            // whatever that ordinal happens to be.
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$DisplayTextCharset[DisplayTextCharset.EMVL9.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Created here, just before its two entries are filled, with one slot per
        // ApplicationSelectionOption constant; External maps to 1 and PinPad to 2.
        $SwitchMap$com$roam$roamreaderunifiedapi$constants$ApplicationSelectionOption = new int[ApplicationSelectionOption.values().length];
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$ApplicationSelectionOption[ApplicationSelectionOption.External.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$ApplicationSelectionOption[ApplicationSelectionOption.PinPad.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Three firmware component types get cases 1 to 3 in the order written; any other
        // FirmwareComponentType reads as 0.
        $SwitchMap$com$roam$roamreaderunifiedapi$constants$FirmwareComponentType = new int[FirmwareComponentType.values().length];
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$FirmwareComponentType[FirmwareComponentType.Overall.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$FirmwareComponentType[FirmwareComponentType.StaticSoftware.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$FirmwareComponentType[FirmwareComponentType.DynamicConfiguration.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Command table: ten commands get cases 1 to 10 in the order written. Every other Command
        // reads as 0, which a switch would send to its default branch.
        $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command = new int[Command.values().length];
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.ConfigureAmountDOLData.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.ConfigureOnlineDOLData.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.ConfigureResponseDOLData.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.ConfigureContactlessResponseDOLData.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.ConfigureContactlessOnlineDOLData.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.EMVStartTransaction.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.EMVTransactionData.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.EMVCompleteTransaction.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.CollectZipCode.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            // CollectTipAmount gets the highest case number, 10, so no slot in this table ever
            // holds more than 10.
            $SwitchMap$com$roam$roamreaderunifiedapi$constants$Command[Command.CollectTipAmount.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
