package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.KeyedData;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;

/**
 * The keypad of a reader that has one. It remembers which kind of PIN prompt was sent last, which
 * decides how the keypad reply is parsed.
 */
public abstract class KeyPadControl {

    public enum PIN_TYPE {
        MASTER_SESSION_PIN,
        TDES_BLOCK_PIN
    }

    public enum PinByPassOption {
        PinByPassOptionDefault,
        PinByPassOptionNotAllowed,
        PinByPassOptionAllowedEnterKey,
        PinByPassOptionAllowedRedKey
    }

    public PIN_TYPE pinType;

    public PIN_TYPE getPinType() {
        return pinType;
    }

    public void setPinType(PIN_TYPE pinType) {
        this.pinType = pinType;
    }

    public abstract void captureKeyPress(Integer timeout, DeviceResponseHandler handler);

    public abstract void collectKeyedCardData(DeviceResponseHandler handler);

    public abstract void collectKeyedCardData(KeyedData keyedData, DeviceResponseHandler handler);

    public abstract void collectTipAmount(DeviceResponseHandler handler);

    public abstract void collectZipCode(DeviceResponseHandler handler);

    public abstract void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, Boolean isFallback, Integer mskIndex, DeviceResponseHandler handler);

    public abstract void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, DeviceResponseHandler handler);

    public abstract void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, PinByPassOption pinByPassOption, DeviceResponseHandler handler);
}
