/*
 * Builds reader command frames as uppercase hex strings, two hex characters per byte. Most
 * builders start from a fixed hex header, append a length field computed as hex characters divided
 * by two, then the payload and a trailing reserved "00" byte. The methods are static and share no
 * state apart from TAG, which is used as the log tag. getDisplayTextCharsetCommand supplies the
 * charset byte for the menu and write-text builders. Several builders return null for inputs they
 * do not support, so callers must check before sending. The methods at the end return fixed frames
 * and take no input.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareChecksumType;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.EMVTag;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.ValidParameters;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LandiCommandHelper {
    /**
     * Log tag used by getConfigureDOLListCommand, getTransactionCommand and
     * getTransactionStopCommand.
     */
    public static final String TAG = "LandiCommandHelper";

    /**
     * PinPad selects "01" and External "00", followed by three reserved bytes; a null option
     * throws NullPointerException at the switch.
     */
    public static String getApplicationSelectionFlagCommand(ApplicationSelectionOption applicationSelectionOption) {
        StringBuilder command = new StringBuilder("FF8105");

        switch (applicationSelectionOption) {
            case PinPad:
                command.append("01");
                break;
            case External:
                command.append("00");
                break;
        }

        // Reserved
        command.append("000000");

        return command.toString();
    }

    public static String getCaptureKeyPressCommandWithTimeout(Integer timeOut) {
        StringBuilder captureKeyPressCommand = new StringBuilder("FF09000002");

        // A negative timeout returns null, and values above 65535 are clamped so they fit the
        // two-byte field; a null Integer throws on unboxing.
        if (timeOut < 0)
            return null;
        if (timeOut > 65535)
            timeOut = 65535;

        // The timeout fills the two-byte field declared by the length "0002": 10 gives "000A" and
        // 300 gives "012C".
        captureKeyPressCommand.append(String.format("%04X", timeOut))
                .append("00");

        return captureKeyPressCommand.toString();
    }

    /**
     * Each flag sets one bit: 0x08, 0x04 or 0x02. With all three true the byte is 0x0E, giving
     * "FF880700010E00". A null Boolean throws on unboxing.
     */
    public static String getConfigureBeepCommand(Boolean supportCASHModeNotification, Boolean playNumericKeyPressBeep, Boolean playFunctionKeyPressBeep) {
        int settings = 0x00;

        if (supportCASHModeNotification)
            settings = settings | 0x08;

        if (playNumericKeyPressBeep)
            settings = settings | 0x04;

        if (playFunctionKeyPressBeep)
            settings = settings | 0x02;

        String configureBeepCommand = "FF88070001";
        configureBeepCommand += String.format("%02X", settings);
        configureBeepCommand += "00";

        return configureBeepCommand;
    }

    public static String getConfigureDOLListCommand(Command command, List<Parameter> parameters) {
        StringBuilder commandBuilder = new StringBuilder("FF8107");
        StringBuilder dataBuilder = new StringBuilder();

        // Each parameter adds its tag followed by a one-byte maximum length, capped at FF for
        // lengths above 255.
        for (Parameter parameter : parameters) {
            dataBuilder.append(parameter.getTagString());
            if (parameter.getMaxLength() > 0xFF)
                dataBuilder.append("FF");
            else
                dataBuilder.append(String.format("%02X", parameter.getMaxLength()));
        }

        // The selector bytes do not follow switch order: contactless response is 03 and
        // contactless online is 04. An unlisted command returns null after the data has already
        // been built.
        switch (command) {
            case ConfigureAmountDOLData:
                commandBuilder.append("00");
                break;
            case ConfigureOnlineDOLData:
                commandBuilder.append("01");
                break;
            case ConfigureResponseDOLData:
                commandBuilder.append("02");
                break;
            case ConfigureContactlessOnlineDOLData:
                commandBuilder.append("04");
                break;
            case ConfigureContactlessResponseDOLData:
                commandBuilder.append("03");
                break;
            default:
                return null;
        }

        // A two-byte length in bytes. For example, ConfigureOnlineDOLData with one tag "9F02" of
        // maximum length 6 has data "9F0206" (3 bytes) and gives "FF81070100039F020600".
        commandBuilder.append(String.format("%04X", dataBuilder.length() / 2));
        commandBuilder.append(dataBuilder);
        // Reserved
        commandBuilder.append("00");

        LogUtils.write(TAG, "getConfigureDOLListCommand::" + commandBuilder.toString());
        return commandBuilder.toString();
    }

    /**
     * The title and the items must already be hex, because their lengths are halved to get byte
     * counts and they are appended as given. Each entry is a charset byte, then a one-byte length,
     * then the text.
     */
    public static String getCustomMenuSelectionCommand(String title, List<String> items, DisplayTextCharset charset) {
        StringBuilder customMenuCommand = new StringBuilder("FF0D0100");
        StringBuilder dataBuilder = new StringBuilder();
        String titleASCII = title;
        List<String> itemsASCII = items;
        String reserved = "00";


        dataBuilder.append(getDisplayTextCharsetCommand(charset));
        dataBuilder.append(String.format("%02X", titleASCII.length() / 2));
        dataBuilder.append(titleASCII);
        dataBuilder.append(String.format("%02X", items.size() ));

        for (String item :
                itemsASCII) {
            dataBuilder.append(getDisplayTextCharsetCommand(charset));
            dataBuilder.append(String.format("%02X", item.length() / 2));
            dataBuilder.append(item);
        }

        // The width of the length field varies: one byte up to 255, otherwise two. For example,
        // title "4142" and one item "43" with EMVL1 give data "0002414201000143", which is 8
        // bytes, so the frame is "FF0D010008" + data + "00".
        int dataLength = dataBuilder.toString().length() / 2;
        if (dataLength > 0xFF)
            customMenuCommand.append(String.format("%04X", dataLength));
        else
            customMenuCommand.append(String.format("%02X", dataLength));

        customMenuCommand.append(dataBuilder).append(reserved);

        return customMenuCommand.toString();
    }

    /**
     * Any charset not matched by a case falls back to "00", the same as EMVL1.
     */
    public static String getDisplayTextCharsetCommand(DisplayTextCharset charset) {
        switch (charset) {
            case EMVL1:
                return "00";
            case EMVL2:
                return "01";
            case EMVL9:
                return "09";
            default:
                return "00";
        }
    }

    public static String getEnableContactlessCommand(boolean enable) {
        StringBuilder configureContactLessCommand = new StringBuilder("FF8802");
        if (enable)
            configureContactLessCommand.append("01");
        else
            configureContactLessCommand.append("00"); //disable
        // Reserved
        configureContactLessCommand.append("00");
        return configureContactLessCommand.toString();
    }

    /**
     * Intervals above 255 use a two-byte value with length 02, others a one-byte value with length
     * 01. For example, 60 gives "FF880400013C00" and 300 gives "FF88040002012C00".
     */
    public static String getEnergySaverModeTimeCommand(int timeInterval) {
        if (timeInterval > 0xFF)
            return String.format("FF88040002%04X00", timeInterval);
        else
            return String.format("FF88040001%02X00", timeInterval);
    }

    public static String getFinalAppSelectionCommand(Map<Parameter, Object> values) {
        // The AID must be present in the map as a hex string; if it is missing, calling length()
        // throws NullPointerException.
        String aid = (String) values.get(Parameter.ApplicationIdentifier);
        return "FF811200" + String.format("%04X",aid.length()/2) + aid + "00";
    }

    public static String getFirmwareChecksumCommand(FirmwareChecksumType checksumType) {
        // Only StaticSoftware selects 06; every other checksum type selects 07.
        if (checksumType == FirmwareChecksumType.StaticSoftware)
            return "FF88090600";
        else
            return "FF88090700";
    }

    public static String getGetFirmwareVersionCommand(FirmwareComponentType type) {
        // This read request uses selectors 03 to 05 under FF8809, while
        // getSetFirmwareVersionCommand uses 00 to 02 under the same header.
        StringBuilder commandBuilder  = new StringBuilder("FF8809");

        switch (type) {
            case DynamicConfiguration:
                commandBuilder.append("05");
                break;
            case StaticSoftware:
                commandBuilder.append("04");
                break;
            case Overall:
                commandBuilder.append("03");
                break;
        }

        commandBuilder.append("00");

        return commandBuilder.toString();
    }

    /**
     * The timeout is given in seconds and sent in milliseconds as hex padded to whole bytes, for
     * example 5 gives "1388". The length field is one byte. Only zip code and tip amount are
     * supported. Other commands, or a negative timeout, return null.
     */
    public static String getKeypadCollectCommand(Command command, int timeout) {
        StringBuilder keypadCollectCommand  = new StringBuilder("FF880300");
        String captionASCII;

        switch (command) {
            case CollectZipCode:
                captionASCII = HexUtils.convertASCII2HexaDecimal("ENTER_INFO_ZIPCODE");
                break;
            case CollectTipAmount:
                captionASCII = HexUtils.convertASCII2HexaDecimal("ENTER_TIP_AMOUNT");
                break;
            default:
                return null;
        }

        // An unsupported command returns null before the timeout is checked. A timeout of 0 gives
        // the hex "0", which is padded to "00", a single byte.
        if (timeout < 0)
            return null;

        String timeoutHexadecimal = Integer.toHexString(timeout*1000);
        if (timeoutHexadecimal.length() % 2 != 0)
            timeoutHexadecimal = "0" + timeoutHexadecimal;
        int length = timeoutHexadecimal.length()/2 + captionASCII.length()/2;
        keypadCollectCommand.append(String.format("%02X", length)).append(timeoutHexadecimal).append(captionASCII).append("00");

        return keypadCollectCommand.toString();
    }

    /**
     * A null or empty key check value becomes eight zero hex digits. Algorithm 0 sends slot, types
     * and check value; algorithm 1 also places ipek between keyTypeS and the check value.
     */
    public static String getLoadSessionKeyCommand(int algorithm, String keySlot, String keyTypeE, String keyTypeS, String ipek, String keyCheckValue) {
        StringBuilder command = new StringBuilder("FF8701");
        String data = null;
        String noKCV = "00000000";

        if (TextUtils.isEmpty(keyCheckValue))
            keyCheckValue = noKCV;

        if (algorithm == 0) {
            data = String.format("%s00000000%s00000000%s%s", keySlot, keyTypeE, keyTypeS, keyCheckValue);
        } else if (algorithm ==1) {
            data = String.format("%s00000000%s00000000%s%s%s", keySlot, keyTypeE, keyTypeS, ipek, keyCheckValue);
        }

        // The algorithm byte, then a two-byte data length, the data, and a reserved byte.
        command.append(String.format("%02X%04X%s00", algorithm, data.length() / 2, data));

        return command.toString();
    }

    /**
     * A null or negative key number becomes 0 and fills the last of four bytes, followed by five
     * reserved bytes. For example, 3 gives "FF8500050008000000030000000000".
     */
    public static String getRetrieveKSNCommand(Integer keyNumber) {

        StringBuilder command = new StringBuilder("FF8500050008");

        String reserved = "0000000000";

        int intKeyNumber = 0;

        if (keyNumber != null && keyNumber>=0) {
            intKeyNumber = keyNumber;
        }

        String stringKeyNumber= String.format("000000%02X",intKeyNumber);
        command.append(stringKeyNumber).append(reserved);

        return command.toString();
    }

    public static String getRevokePublicKeyCommand(PublicKey publicKey) {

        // The key is identified by RID followed by CA public key index, sent with a two-byte
        // length.
        String key = publicKey.getRID() + publicKey.getCAPublicKeyIndex();
        String revokePublicKeyCommand = "FF810300";
        revokePublicKeyCommand += String.format("%04X", key.length()/2);
        revokePublicKeyCommand += key;
        revokePublicKeyCommand += "00";

        return revokePublicKeyCommand;
    }

    public static String getSelectE2ECommand(Integer e2eMode) {

        StringBuilder command = new StringBuilder("FF840B0101");

        String reserved = "00";

        int intE2eMode = 0;

        // A null mode is sent as 00.
        if (e2eMode != null) {
            intE2eMode = e2eMode;
        }

        String stringE2eMode= String.format("%02X",intE2eMode);
        command.append(stringE2eMode).append(reserved);

        return command.toString();
    }

    public static String getSetFirmwareVersionCommand(FirmwareComponentType type, String version) {
        StringBuilder command  = new StringBuilder("FF8809");

        switch (type) {
            case Overall:
                command.append("00");
                break;
            case StaticSoftware:
                command.append("01");
                break;
            case DynamicConfiguration:
                command.append("02");
                break;
        }

        // The version field has a fixed length of 0x0A (ten bytes). The ASCII hex of the version
        // is padded with spaces, so "1.2" is followed by seven "20" bytes.
        command.append("0A");
        command.append(HexUtils.convertASCII2HexaDecimal(version));
        int spaces = 10 - version.length();

        for (int i=0; i<spaces; i++)
            command.append("20"); // Space ASCII character

        // Reserved
        command.append("00");

        return command.toString();
    }

    /**
     * Same shape as getEnergySaverModeTimeCommand but with sub-selector 01. For example, 300 gives
     * "FF88040102012C00".
     */
    public static String getShutDownModeTimeCommand(int shutDownMode) {
        if (shutDownMode > 0xFF)
            return String.format("FF88040102%04X00", shutDownMode);
        else
            return String.format("FF88040101%02X00", shutDownMode);
    }

    public static String getSubmitAIDListCommand(Command command, List<ApplicationIdentifier> identifiers) {
        StringBuilder commandBuilder = new StringBuilder("FF8100");
        StringBuilder dataBuilder = new StringBuilder();

        // Contactless selects 02, TLV data 03, and any other command falls back to contact, 00.
        if (command == Command.SubmitContactlessAIDsList) {
            commandBuilder.append("02"); // Contactless
        } else if (command== Command.SubmitAIDsWithTLVDataList) {
            commandBuilder.append("03");
        } else
            commandBuilder.append("00"); // Contact

        // A one-byte count, then each AID in its formatted form; the whole payload gets a two-byte
        // length.
        dataBuilder.append(String.format("%02X", identifiers.size()));
        for (ApplicationIdentifier aid : identifiers) {
            dataBuilder.append(aid.getFormattedString());
        }

        commandBuilder.append(String.format("%04X", dataBuilder.length() / 2));
        commandBuilder.append(dataBuilder);

        // Reserved
        commandBuilder.append("00");

        return commandBuilder.toString();
    }

    public static String getSubmitPublicKeyListCommand(PublicKey publicKey) {
        // The key's formatted string is sent as one payload with a two-byte length.
        String publicKeyList = publicKey.getFormattedString();
        StringBuilder command = new StringBuilder("FF810200");
        String reserved = "00";

        command.append(String.format("%04X",publicKeyList.length()/2)).append(publicKeyList).append(reserved);

        return command.toString();
    }

    /**
     * The Command entry in the map chooses the header and the set of tags from ValidParameters.
     * Each tag whose parameter has a non-null value is appended as tag, length and value. An
     * unsupported command returns null.
     */
    public static String getTransactionCommand(DeviceType deviceType, Map<Parameter, Object> parameters) {
        StringBuilder commandBuilder  = new StringBuilder();
        StringBuilder dataBuilder = new StringBuilder();

        Command command = (Command)parameters.get(Parameter.Command);
        Set<EMVTag> tags = ValidParameters.getList(command);
        Object p2Field = "00";

        // P2 defaults to "00" and is used only by EMVStartTransaction; its value is appended
        // through toString.
        if (parameters.containsKey(Parameter.P2Field) && parameters.get(Parameter.P2Field) != null) {
            p2Field = parameters.get(Parameter.P2Field).toString();
        }

        switch (command) {
            case EMVStartTransaction:
                commandBuilder.append("FF8110");
                commandBuilder.append(p2Field);
                break;
            case EMVTransactionData:
                commandBuilder.append("FF811300");
                break;
            case EMVCompleteTransaction:
                commandBuilder.append("FF811500");

                // These RP350x adjustments write into the caller's map, so the caller sees the
                // added authorization code and the replaced response code after the call.
                if (deviceType == DeviceType.RP350x && parameters.containsKey(Parameter.ResultofOnlineProcess)&&
                        parameters.get(Parameter.ResultofOnlineProcess).equals("01") &&
                        !parameters.containsKey(Parameter.AuthorizationCode)) {
                    parameters.put(Parameter.AuthorizationCode, "123456");
                }

                if (deviceType == DeviceType.RP350x && parameters.containsKey(Parameter.AuthorizationResponseCode) &&
                        parameters.get(Parameter.AuthorizationResponseCode).equals("3130")) {
                    parameters.put(Parameter.AuthorizationResponseCode, "3030");
                }

                break;
            default:
                return null;
        }

        for (EMVTag tag : tags) {

            Parameter parameter = tag.getParam();
            Object data = parameters.get(parameter);

            // Command and P2Field are not sent as TLV because they already shaped the header.
            if (parameter == null
                    || parameter == Parameter.Command
                    || parameter == Parameter.P2Field
                    || data == null)
                continue;

            dataBuilder.append(parameter.getTagString());

            // The value length is in bytes, one byte up to 255, otherwise two. For example,
            // "000000001000" gives "06".
            int dataLength = data.toString().length() / 2;
            if (dataLength > 0xFF)
                dataBuilder.append(String.format("%04X", dataLength));
            else
                dataBuilder.append(String.format("%02X", dataLength));
            dataBuilder.append(data);
        }

        commandBuilder.append(String.format("%04X", dataBuilder.length() / 2));
        commandBuilder.append(dataBuilder);

        // Reserved
        commandBuilder.append("00");

        LogUtils.write(TAG, "getTransactionCommand::" + command.toString() + "::" + commandBuilder.toString());
        return commandBuilder.toString();
    }

    public static String getTransactionStopCommand(Map<Parameter, Object> parameters) {
        StringBuilder commandBuilder  = new StringBuilder("FF811600");
        StringBuilder dataBuilder = new StringBuilder();

        Command command = (Command)parameters.get(Parameter.Command);
        Set<EMVTag> tags = ValidParameters.getList(command);

        for (EMVTag tag : tags) {

            Parameter parameter = tag.getParam();
            Object data = parameters.get(parameter);

            // Unlike getTransactionCommand, P2Field is not skipped here.
            if (parameter == null ||  parameter == Parameter.Command || data == null)
                continue;

            dataBuilder.append(parameter.getTagString());

            int dataLength = data.toString().length() / 2;
            // The threshold is 127, not 255, so values of 128 to 255 bytes get a two-byte length.
            if (dataLength > 127)
                dataBuilder.append(String.format("%04X", dataLength));
            else
                dataBuilder.append(String.format("%02X", dataLength));
            dataBuilder.append(data);
        }

        commandBuilder.append(String.format("%04X", dataBuilder.length() / 2));

        // With no data the frame is "FF811600000000".
        if (dataBuilder.length() > 0)
            commandBuilder.append(dataBuilder);

        // Reserved
        commandBuilder.append("00");

        LogUtils.write(TAG, "getTransactionStopCommand::" + commandBuilder.toString());
        return commandBuilder.toString();
    }

    public static String getWaitForCardRemovalCommand(int timeOut) {

        // A positive timeout is sent as is, zero becomes the maximum of 65535, and a negative
        // timeout returns null.
        if (timeOut > 0)
            return String.format("FF01020002%04X00", timeOut);
        else if (timeOut == 0)
            return String.format("FF01020002%04X00", 65535);
        else
            return null;
    }

    public static String getWriteTextCommand(Integer row, Integer col, DisplayTextCharset charset, String text) {

        String commandByte1 = "FF05";
        String commandByte2 = "00";

        StringBuilder command = new StringBuilder(commandByte1);

        // append byte 2 of command
        command.append(commandByte2);
        String charsetCommand = getDisplayTextCharsetCommand(charset);
        command.append(charsetCommand);

        String textIdLengthASCII = String.format("%02X", text.length() / 2 + 2);
        command.append(textIdLengthASCII);

        String textIdRowColString = String.format("%02X%02X", col.intValue(), row.intValue());
        command.append(textIdRowColString);

        command.append(text);

        command.append("00");

        return command.toString();
    }

    /**
     * From here on every method returns a fixed frame; the two battery frames differ only in the
     * selector byte 01 versus 00.
     */
    public static String getBatteryLevelWithChargingStatusCommand() {
        return "FF88000100";
    }

    public static String getBatteryStatusCommand() {
        return "FF88000000";
    }

    public static String getBootCommand() {
        return "F6000A8044DD5AA500FF0000001903";
    }

    public static String getCardInsertionStatusCommand() {
        return "FF01000000";
    }

    public static String getCardPresenceInRFFieldStatusCommand() {
        return "FF01000200";
    }

    public static String getClearAIDsListCommand() {
        return "FF810100000000";
    }

    public static String getClearPubliKeysCommand() {
        return "FF810400000000";
    }

    public static String getCollectKeyedCardDataCommand() {
        return "FF84010000";
    }

    public static String getDeleteLogCommand() {
        return "FF8808030000";
    }

    public static String getDeviceStatisticsCommand() {
        return "FF88010000";
    }

    public static String getEnableFirmwareUpdateCommand() {
        return "FF89020000";
    }

    public static String getEnableRkiModeCommand() {
        return "FF89000000";
    }

    public static String getEncryptedDataStatusCommand() {
        return "FF84000000";
    }

    public static String getGenerateBeepCommand() {
        return "FF0A000000";
    }

    public static String getReadCapabilitiesCommand() {
        return "FF00020000";
    }

    public static String getReadCertificateFilesVersionCommand() {
        return "FF88050000";
    }

    public static String getReadKeyMappingInfoCommand() {
        return "FF870000000330303000";
    }

    public static String getReadMagStripeCommand() {
        return "FF03020003FFFF0000"; // Read all tracks: FFFF
    }

    public static String getReadVersionCommand() {
        return "FF00010000";
    }

    public static String getReadVersionCommandExt() {
        return "FF00010100";
    }

    public static String getResetLogCommand() {
        return "FF8808040000";
    }

    public static String getResetReaderCommand() {
        return "FF00000000";
    }

    public static String getResumeTransactionCommand() {
        return "FF811700000000";
    }

    public static String getRetrieveLogCommand() {
        return "FF8808020000";
    }

    public static String getSetUserInterfaceOptionsCommand() {
        return "FF81060000063A980000000100";
    }

    public static String getStartLogRecordCommand() {
        return "FF8808000000";
    }

    public static String getStartLogRecordViaUSBCommand() {
        return "FF8808060000";
    }

    public static String getStopLogRecordCommand() {
        return "FF8808010000";
    }

    public static String getStopLogRecordViaUSBCommand() {
        return "FF8808050000";
    }
}
