/*
 * Drives a Bluetooth card reader that has a keypad and a display. Each request encodes its
 * arguments as a hex command string, wraps it in a LandiCommand with a Command tag and the
 * inherited mTimeout, and executes it on a communication manager. The response goes back through a
 * DeviceResponseWrapper around the caller's handler. The display and keypad operations live in two
 * inner classes that are created lazily and reach this reader's state through the enclosing
 * instance. When arguments fail validation, an error map is posted to the handler on the UI thread
 * and nothing is sent to the device. The static getters all return the same shared
 * landiCommunicationManager.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.KeyedData;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

import java.util.EnumMap;
import java.util.List;

public abstract class BaseBluetoothDeviceManagerWithKeypadAndDisplay extends LandiEmvReader {

    /**
     * Timeout value given to the helper that builds the zip-code and tip-amount collect commands;
     * it starts at 60 and, being public, callers can change it before collecting.
     */
    public int collectTimeout = 60;

    /**
     * Builds the display control on the first call and caches it in mDisplayControl, so later
     * calls return that same instance bound to this reader.
     */
    @Override
    public DisplayControl getDisplayControl() {
        if (mDisplayControl == null) {
            mDisplayControl = new BaseDisplayControl(this);
        }
        return mDisplayControl;
    }

    /**
     * Same lazy caching as the display control, held in mKeyPadControl.
     */
    @Override
    public KeyPadControl getKeypadControl() {
        if (mKeyPadControl == null) {
            mKeyPadControl = new BaseKeypadControl(this);
        }
        return mKeyPadControl;
    }

    /**
     * Sends the selection option straight to the shared manager; no argument checks are made here,
     * so the helper's encoding decides what an unusual option produces.
     */
    @Override
    public void setApplicationSelectionFlag(ApplicationSelectionOption applicationSelectionOption, DeviceResponseHandler responseHandler) {
        LandiCommand command = null;
        String commandString = null;
        commandString = LandiCommandHelper.getApplicationSelectionFlagCommand(applicationSelectionOption);
        command = new LandiCommand(Command.SetApplicationSelectionFlag, commandString, mTimeout);
        LandiCommunicationManager manager = landiCommunicationManager;
        command.execute(manager, new DeviceResponseWrapper(responseHandler));
    }

    /**
     * Non-static inner class, so its methods use the enclosing reader's mTimeout and pass
     * BaseBluetoothDeviceManagerWithKeypadAndDisplay.this to the static manager getters.
     */
    public class BaseDisplayControl implements DisplayControl {

        public LandiReader reader;

        public BaseDisplayControl(LandiReader landiReader) {
            reader = landiReader;
        }

        @Override
        public void writeText(Integer row, Integer col, DisplayTextCharset charsetCode, String textData, DeviceResponseHandler responseHandler) {
            // Rejects a missing row or column and the EMVL9 charset before anything is built;
            // textData itself is not checked here.
            if (row == null || col == null || charsetCode == DisplayTextCharset.EMVL9) {
                // The error map carries the command tag, ResponseCode.Error and
                // ErrorCode.InvalidParameters, the same three entries used by every validation
                // failure in this class.
                EnumMap<Parameter, Object> errorData = new EnumMap<Parameter, Object>(Parameter.class);
                errorData.put(Parameter.Command, Command.DisplayControl);
                errorData.put(Parameter.ResponseCode, ResponseCode.Error);
                errorData.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postWriteTextErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this, responseHandler, errorData);
            } else {

                LandiCommand command = null;
                String commandString = null;
                // Row, column, charset and text are encoded together by the helper; only valid
                // arguments reach this point.
                commandString = LandiCommandHelper.getWriteTextCommand(row, col, charsetCode, textData);
                command = new LandiCommand(Command.DisplayText, commandString, mTimeout);
                LandiCommunicationManager manager = getWriteTextManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
                command.execute(manager, new DeviceResponseWrapper(responseHandler));
            }
        }

        @Override
        public void enableBackLight(boolean enable, DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            // These fixed strings differ only in their fourth byte, and the flag picks which one
            // is sent.
            commandString = enable ? "FF04000300" : "FF04000200";
            command = new LandiCommand(Command.DisplayControl, commandString, mTimeout);
            LandiCommunicationManager manager = getBackLightManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void clearDisplay(DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            commandString = "FF04000400";
            command = new LandiCommand(Command.DisplayControl, commandString, mTimeout);
            LandiCommunicationManager manager = getDisplayManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void returnToHomeScreen(DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            // Fixed command string with no arguments, sent under the DisplayControl tag like
            // backlight and clear.
            commandString = "FF0400FE0000";
            command = new LandiCommand(Command.DisplayControl, commandString, mTimeout);
            LandiCommunicationManager manager = getHomeScreenManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));

        }

        @Override
        public void showMenuOptions(String headerTitle, List<String> choiceOptions, DisplayTextCharset charsetCode, DeviceResponseHandler responseHandler) {
            // An empty option list is answered with an InvalidParameters error on the UI thread
            // instead of sending a menu with no choices.
            if (choiceOptions.size() == 0) {
                EnumMap<Parameter, Object> errorData = new EnumMap<Parameter, Object>(Parameter.class);
                errorData.put(Parameter.Command, Command.DisplayControl);
                errorData.put(Parameter.ResponseCode, ResponseCode.Error);
                errorData.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postMenuErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this, responseHandler, errorData);
            } else {
                LandiCommand command = null;
                String commandString = null;
                // The header, every choice and the charset go through the helper into one command
                // string.
                commandString = LandiCommandHelper.getCustomMenuSelectionCommand(headerTitle, choiceOptions, charsetCode);
                command = new LandiCommand(Command.CustomMenuSelection, commandString, mTimeout);
                LandiCommunicationManager manager = getMenuManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
                command.execute(manager, new DeviceResponseWrapper(responseHandler));
            }
        }
    }

    /**
     * Keypad operations: PIN prompts, key capture and keyed-data collection, each sent as one
     * command through the enclosing reader.
     */
    public class BaseKeypadControl extends KeyPadControl {

        public final LandiReader reader;

        public BaseKeypadControl(LandiReader landiReader) {
            reader = landiReader;
        }

        @Override
        public void captureKeyPress(Integer timeout, DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            // The caller's timeout is encoded into the command text by the helper, while mTimeout
            // is the separate value handed to LandiCommand.
            commandString = LandiCommandHelper.getCaptureKeyPressCommandWithTimeout(timeout);
            command = new LandiCommand(Command.CaptureKeyPress, commandString, mTimeout);
            LandiCommunicationManager manager = getCaptureKeyPressManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String panPan, String panExpire, String encryptedPan, Boolean isFallback, Integer mskIndex, DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            // Payload layout in hex: language code, PAN fields, expiry, a fixed run of 36 zero
            // characters, encrypted PAN, one fallback byte (01 or 00) and the key index as four
            // hex digits.
            commandString = String.format("%s%s%s000000000000000000000000000000000000%s%02X%04X", languageCode.getISO689CodeInHex(), panPan, panExpire, encryptedPan, isFallback ? 0x01 : 0x00, mskIndex);
            // Payload length in bytes, payload, trailing "00"
            String commandStringWithLength = String.format("%02X%s00", commandString.length() / 2, commandString);
            // The header is prepended after the length is computed, so the length byte counts only
            // the payload; for a 58-character payload the result is "FF080009" + "1D" + payload +
            // "00".
            commandStringWithLength = "FF080009" + commandStringWithLength;
            // The PIN type is recorded as master-session before the command goes out.
            setPinType(PIN_TYPE.MASTER_SESSION_PIN);
            command = new LandiCommand(Command.KeyPadControl, commandStringWithLength, mTimeout);
            LandiCommunicationManager manager = getMasterSessionPinManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
            // Here the cancel flag is set after execute is called, whereas the TDES prompt sets it
            // before.
            canCallCancelWait = true;
        }

        @Override
        public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String panPan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, DeviceResponseHandler responseHandler) {
            // Delegates with PinByPassOptionDefault, which the switch below encodes as "30".
            promptPinTDESBlockWithEncryptedPAN(languageCode, panPan, panExpire, encryptedPan, format, isFallback, timeout, PinByPassOption.PinByPassOptionDefault, responseHandler);
        }

        @Override
        public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String panPan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, PinByPassOption pinByPassOption, DeviceResponseHandler responseHandler) {
            // Any timeout above 0xFFFF is rejected, which keeps it within the four hex digits that
            // %04X writes; an empty PAN, expiry or encrypted PAN is rejected too.
            if ((timeout > 0xffff) || (TextUtils.isEmpty(panPan)) || (TextUtils.isEmpty(panPan)) || (TextUtils.isEmpty(panExpire)) || (TextUtils.isEmpty(encryptedPan))) {
                EnumMap<Parameter, Object> errorData = new EnumMap<Parameter, Object>(Parameter.class);
                errorData.put(Parameter.Command, Command.KeyPadControl);
                errorData.put(Parameter.ResponseCode, ResponseCode.Error);
                errorData.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postPinErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this, responseHandler, errorData);
            } else {
                LandiCommand command = null;
                String commandString = null;
                String byPassOptionString = null;
                // Maps the bypass option to a single byte written as two hex characters;
                // PinByPassOptionDefault and any other value fall through to "30".
                switch (pinByPassOption) {
                    case PinByPassOptionAllowedRedKey:
                        byPassOptionString = "33";
                        break;
                    case PinByPassOptionAllowedEnterKey:
                        byPassOptionString = "32";
                        break;
                    case PinByPassOptionNotAllowed:
                        byPassOptionString = "31";
                        break;
                    case PinByPassOptionDefault:
                    default:
                        byPassOptionString = "30";
                        break;
                }

                // Header for this prompt, the length byte and the payload are appended to it
                // below.
                commandString = "FF080008";

                // With a format, its byte length (two hex characters per byte) and the format
                // itself follow the timeout; e.g. format "0102" adds "02" then "0102".
                if (!TextUtils.isEmpty(format)) {
                    String commandStringWithoutLength = String.format("%s%s%s000000%s0000000000000000000000000000%s%02X%04X%02X%s", languageCode.getISO689CodeInHex(), panPan, panExpire, byPassOptionString, encryptedPan, isFallback ? 0x01 : 0x00, timeout, format.length() / 2, format);
                    // Two hex characters make one byte, so length()/2 is the payload size in
                    // bytes; a 70-character payload yields "23", then the payload and a trailing
                    // "00".
                    commandString += String.format("%02X%s00", commandStringWithoutLength.length() / 2, commandStringWithoutLength);
                } else {
                    // Without a format, the fixed "0000" stands where the format length and format
                    // would go, and the rest of the layout matches the branch above.
                    String commandStringWithoutLength = String.format("%s%s%s000000%s0000000000000000000000000000%s%02X%04X0000", languageCode.getISO689CodeInHex(), panPan, panExpire, byPassOptionString, encryptedPan, isFallback ? 0x01 : 0x00, timeout);
                    commandString += String.format("%02X%s00", commandStringWithoutLength.length() / 2, commandStringWithoutLength);
                }

                // PIN type and cancel flag are both set before the command executes.
                setPinType(PIN_TYPE.TDES_BLOCK_PIN);
                canCallCancelWait = true;
                command = new LandiCommand(Command.KeyPadControl, commandString, mTimeout);
                LandiCommunicationManager manager = getTdesBlockPinManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
                command.execute(manager, new DeviceResponseWrapper(responseHandler));

            }
        }

        @Override
        public void collectKeyedCardData(DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            commandString = LandiCommandHelper.getCollectKeyedCardDataCommand();
            command = new LandiCommand(Command.CollectKeyedCardData, commandString, mTimeout);
            LandiCommunicationManager manager = getKeyedCardDataManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void collectKeyedCardData(KeyedData keyedData, DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            // The cancel flag is set before the command is built, so it is already set when
            // execute is called.
            canCallCancelWait = true;
            StringBuilder cardDataOption = new StringBuilder();

            // Command prefix; one option byte and a trailing "00" follow.
            cardDataOption.append("FF8401");

            // Each KeyedData value maps to an option byte from "00" to "06"; a null or unlisted
            // value appends nothing, so the command is just "FF840100".
            if (keyedData == KeyedData.AllDataSwipeOrKeyed) {
                cardDataOption.append("00");
            } else if (keyedData == KeyedData.ExceptCVVSwipeOrKeyed) {
                cardDataOption.append("01");
            } else if (keyedData == KeyedData.ExceptCVVChipOrSwipeOrKeyed) {
                cardDataOption.append("02");
            } else if (keyedData == KeyedData.OnlyCVV) {
                cardDataOption.append("03");
            } else if (keyedData == KeyedData.OnlyCVVFourDigitsAllowed) {
                cardDataOption.append("04");
            } else if (keyedData == KeyedData.AllDataKeyedOnly) {
                cardDataOption.append("05");
            } else if (keyedData == KeyedData.ExceptCVVKeyedOnly) {
                cardDataOption.append("06");
            }

            cardDataOption.append("00");

            command = new LandiCommand(Command.CollectKeyedCardData, cardDataOption.toString(), mTimeout);
            LandiCommunicationManager manager = getKeyedCardDataOptionsManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void collectZipCode(DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            Command input = Command.CollectZipCode;
            // Zip code and tip amount share one helper, and the Command value selects which prompt
            // it builds; the timeout comes from collectTimeout.
            commandString = LandiCommandHelper.getKeypadCollectCommand(input, getCollectTimeout(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this));
            command = new LandiCommand(input, commandString, mTimeout);
            LandiCommunicationManager manager = getZipCodeManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }

        @Override
        public void collectTipAmount(DeviceResponseHandler responseHandler) {
            LandiCommand command = null;
            String commandString = null;
            Command input = Command.CollectTipAmount;
            commandString = LandiCommandHelper.getKeypadCollectCommand(input, getCollectTimeout(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this));
            command = new LandiCommand(input, commandString, mTimeout);
            LandiCommunicationManager manager = getTipAmountManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay.this);
            command.execute(manager, new DeviceResponseWrapper(responseHandler));
        }
    }

    /**
     * This error poster and the two below it all hand the error map to the reader's
     * postResponseOnUiThread, so the handler runs on the UI thread just as it does for a device
     * reply.
     */
    public static void postPinErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader, final DeviceResponseHandler responseHandler, final EnumMap<Parameter, Object> data) {
        reader.postResponseOnUiThread(responseHandler, data);
    }

    /**
     * This getter and the other manager getters below all return the one shared
     * landiCommunicationManager, so every operation in this class goes through the same
     * connection.
     */
    public static LandiCommunicationManager getDisplayManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getHomeScreenManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getWriteTextManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getMenuManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getMasterSessionPinManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getKeyedCardDataManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getKeyedCardDataOptionsManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getZipCodeManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    /**
     * Reads the current collectTimeout, so a change made by a caller takes effect on the next
     * zip-code or tip-amount request.
     */
    public static int getCollectTimeout(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.collectTimeout;
    }

    public static LandiCommunicationManager getTipAmountManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getCaptureKeyPressManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getTdesBlockPinManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static LandiCommunicationManager getBackLightManager(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader) {
        return reader.landiCommunicationManager;
    }

    public static void postWriteTextErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader, final DeviceResponseHandler responseHandler, final EnumMap<Parameter, Object> data) {
        reader.postResponseOnUiThread(responseHandler, data);
    }

    public static void postMenuErrorResponse(BaseBluetoothDeviceManagerWithKeypadAndDisplay reader, final DeviceResponseHandler responseHandler, final EnumMap<Parameter, Object> data) {
        reader.postResponseOnUiThread(responseHandler, data);
    }
}
