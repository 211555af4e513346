/*
 * Fills two lookup tables at class load, each indexed by enum ordinal. PANSequenceNumber is the
 * only mapped Parameter and reads 1. Five EMV transaction commands read 1 to 5, and every other
 * constant reads 0. Each store sits in its own try block: if a constant is absent from the loaded
 * enum, the NoSuchFieldError is caught and only that slot stays 0.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

public class ParameterAndCommandSwitchMaps {
    /**
     * One slot per Parameter constant, so any existing ordinal is a valid index.
     */
    public static final int[] PARAMETER_SWITCH_MAP = new int[Parameter.values().length];
    public static final int[] COMMAND_SWITCH_MAP;

    static {
        try {
            PARAMETER_SWITCH_MAP[Parameter.PANSequenceNumber.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Assigned once here, after the parameter table is filled. For example,
        // EMVResumeTransaction reads 4 in this table.
        COMMAND_SWITCH_MAP = new int[Command.values().length];
        try {
            COMMAND_SWITCH_MAP[Command.EMVStartTransaction.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVFinalApplicationSelection.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVTransactionData.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVResumeTransaction.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            COMMAND_SWITCH_MAP[Command.EMVCompleteTransaction.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
