/*
 * Maps four PinByPassOption constants to case numbers 1 to 4, filled once at class load, so code
 * can switch on table[option.ordinal()]. Any other constant keeps 0.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.KeyPadControl;

/**
 * <p/>
 * This is a switch map class for {@link KeyPadControl.PinByPassOption}
 */

public class PinByPassOptionSwitchMap {
    /**
     * One slot per PinByPassOption constant. Example: the slot at PinByPassOptionDefault.ordinal()
     * ends up holding 4.
     */
    public static final int[] $SwitchMap$com$roam$roamreaderunifiedapi$KeyPadControl$PinByPassOption = new int[KeyPadControl.PinByPassOption.values().length];

    static {
        // If the constant can't be resolved, the NoSuchFieldError is swallowed and only this slot
        // stays 0.
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$KeyPadControl$PinByPassOption[KeyPadControl.PinByPassOption.PinByPassOptionNotAllowed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$KeyPadControl$PinByPassOption[KeyPadControl.PinByPassOption.PinByPassOptionAllowedRedKey.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$KeyPadControl$PinByPassOption[KeyPadControl.PinByPassOption.PinByPassOptionAllowedEnterKey.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$roam$roamreaderunifiedapi$KeyPadControl$PinByPassOption[KeyPadControl.PinByPassOption.PinByPassOptionDefault.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
