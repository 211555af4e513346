/*
 * Turns raw response bytes from a card reader into EnumMaps keyed by Parameter, plus a few plain
 * return types, for EMV transactions, magnetic stripe reads, keyed entry, PIN blocks, and version
 * and statistics queries. Most parsers walk a byte array with a running index. They copy
 * length-prefixed or fixed-width fields with System.arraycopy and convert them to hex or UTF-8
 * strings through ByteUtils and HexUtils. parseEMVCommandResponse dispatches on the command and on
 * the first response byte to parseParameterValues, parseApplicationIdentifiers,
 * parseMagneticCardData or parseSwipedDataWithPan. Several card-data parsers end by calling
 * addTrackFields, which derives PAN, expiry and name fields from the track parameters already in
 * the map, so track entries must be stored before it runs. Most methods catch exceptions, log them
 * and return a partly filled map, often with ResponseCode.Error set.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.constants.CardInsertionStatus;
import com.valnetia.roamreaderunifiedapi.constants.CardType;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;
import com.valnetia.roamreaderunifiedapi.constants.ValueFormat;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.BaseTrackData;
import com.valnetia.roamreaderunifiedapi.data.CertificateFilesVersionInfo;
import com.valnetia.roamreaderunifiedapi.data.KeyMappingInfo;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.data.Track1Data;
import com.valnetia.roamreaderunifiedapi.data.Track2Data;
import com.valnetia.roamreaderunifiedapi.data.Track2EquivalentData;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.StringUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state between calls, so the parsers can be called
 * in any order.
 */
public class LandiResponseParser {

    /**
     * Tag passed to LogUtils by most of the parsers; a few log calls use their own literal tags
     * instead.
     */
    public static final String LOG_TAG = "LandiResponseParser";

    /**
     * Each parameter is read at its fixed maximum length, unless it is proprietary or a
     * variable-length binary tag, in which case it carries a two-byte length prefix; see
     * parseParameterValues.
     */
    public static EnumMap<Parameter, Object> parseParameters(List<Parameter> parameters, byte[] data) {
        return parseParameterValues(parameters, data, false);
    }

    /**
     * Same walk as parseParameters, but every parameter is read with a two-byte length prefix
     * whatever its kind; the contactless DOL branches of parseEMVCommandResponse use it.
     */
    public static EnumMap<Parameter, Object> parseVariableLengthParameters(List<Parameter> parameters, byte[] data) {
        return parseParameterValues(parameters, data, true);
    }

    /**
     * Returns the position of the marker held in track within data, or -1 when it is absent.
     * parseEMVCommandResponse uses the -1 test to decide whether an unrecognised start-transaction
     * response is swiped data, and parseSwipedDataWithPan reads from the returned index.
     */
    public static int findTrackStart(byte[] data) {
        byte[] track = {};
        return indexOfBytes(data, track);
    }

    /**
     * Reads a count byte at offset 1, since offset 0 is the format byte the caller has already
     * checked. It then reads that many entries, each made of one RID length byte, the RID bytes as
     * hex, one label length byte, the UTF-8 label, and one trailing byte for agentId. Example:
     * with a count of 1, a RID length of 7 and a label length of 4, the index moves 2, 3, 10, 11,
     * 15, 16.
     */
    public static List<ApplicationIdentifier> parseApplicationIdentifiers(byte[] data) {

        List<ApplicationIdentifier> applicationIdentifiers = new ArrayList<>();
        try {
            byte aidCount = data[1];

            // Parse list of aids
            int currentIndex = 2;
            int ridLength, labelLength;
            byte[] rid, labelBytes;
            // aidCount and both length bytes are signed Java bytes, so a value of 0x80 or more
            // reads as negative. A negative count skips the loop, and a negative length makes the
            // array allocation throw into the catch below.
            for (int i = 0; i < aidCount; i++) {

                // Parse Rid
                ridLength = data[currentIndex];
                currentIndex += 1;
                rid = new byte[ridLength];
                System.arraycopy(data, currentIndex, rid, 0, ridLength);
                String aid = ByteUtils.byteArray2HexString(rid);
                currentIndex += ridLength;

                // Parse label
                labelLength = data[currentIndex];
                currentIndex++;
                labelBytes = new byte[labelLength];
                System.arraycopy(data, currentIndex, labelBytes, 0, labelLength);
                String label = new String(labelBytes, "UTF-8");
                currentIndex = currentIndex + labelLength;

                // Parse the single byte field after the label
                String agentId = String.format("", data[currentIndex] & 0xFF);
                currentIndex++;

                // Add new object to list
                ApplicationIdentifier applicationIdentifier = new ApplicationIdentifier(aid, agentId, label);
                applicationIdentifiers.add(applicationIdentifier);

            }
        } catch (Exception e) {
            // Any read past the end lands here. The caller then receives the identifiers added
            // before the failure and no error code.
            LogUtils.write(LOG_TAG, e);
        }
        return applicationIdentifiers;
    }

    /**
     * Parses track records from offset 1 onward. If the encrypted-data marker is found, it then
     * reads a KSN and an encrypted track block. Finally it adds the card fields derived from the
     * tracks.
     */
    public static EnumMap<Parameter, Object> parseMagneticCardData(byte[] data) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        try {

            // Parse track data
            int currentIndex = 1;
            int totalLength = data.length;
            // The loop stops only when parseTrackData returns data.length or more, which it does
            // for an unknown track id, for an unavailable id outside 1 to 4, and on any exception.
            while (currentIndex < totalLength) {
                currentIndex = parseTrackData(data, currentIndex, parsedResponse);
            }

            // Parse Key Serial Number and Encrypted (Track) Stripe Data
            byte[] encryptedTag = {};
            int encryptedTagIndex = indexOfBytes(data, encryptedTag);
            if (-1 != encryptedTagIndex) {
                // Three bytes follow the marker before the KSN length byte. The KSN is decoded as
                // UTF-8 and cut to its first 20 characters, so a shorter KSN throws and the catch
                // marks the whole response as an error.
                int starttagIndex = encryptedTagIndex + 3;
                int ksnLength = data[starttagIndex];
                currentIndex = starttagIndex + 1;
                byte[] ksn = new byte[ksnLength];
                System.arraycopy(data, currentIndex, ksn, 0, ksnLength);
                String value = new String(ksn, "UTF-8").substring(0, 20);
                parsedResponse.put(Parameter.KSN, value);
                currentIndex += ksnLength;

                // Skip to the track length
                currentIndex += 3;

                // Parse swiped card data
                int trackLength = data[currentIndex++];
                // When the first length byte has its high bit set, its low seven bits give how
                // many following bytes hold the real length, combined by HexUtils.byteArrayToInt.
                // Example: 0x81 is -127 as a Java byte, -127 & 0x80 is 0x80, and -127 & 0x7F is 1,
                // so one more length byte is read. A first byte below 0x80 is the length itself.
                if ((trackLength & 0x80) > 0) {
                    int lengthBytes = trackLength & 0x7F;
                    byte[] length = new byte[lengthBytes];
                    System.arraycopy(data, currentIndex, length, 0, lengthBytes);
                    trackLength = HexUtils.byteArrayToInt(length);
                    currentIndex += lengthBytes;
                }
                byte[] swipedDataBytes = new byte[trackLength];
                System.arraycopy(data, currentIndex, swipedDataBytes, 0, trackLength);
                String swipeData = ByteUtils.byteArray2HexString(swipedDataBytes);
                parsedResponse.put(Parameter.EncryptedTrack, swipeData);
            }

            // Add track specific parameters
            parsedResponse.put(Parameter.CardType, CardType.MagneticStripe);
            // Placed after track parsing because addTrackFields reads the Track1Data and
            // Track2Data entries stored above.
            addTrackFields(parsedResponse);

        } catch (Exception e) {
            // Entries stored before the failure stay in the map next to the error code.
            LogUtils.write(LOG_TAG, e);
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return parsedResponse;
    }

    /**
     * Reads one length-prefixed block three bytes past the track marker and stores it as hex in
     * SwipedDataWKPAN. There is no try block, so a truncated array throws to the caller, where
     * parseEMVCommandResponse catches it and marks an error.
     */
    public static EnumMap<Parameter, Object> parseSwipedDataWithPan(byte[] data) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        int currentIndex = findTrackStart(data);
        if (-1 != currentIndex) {

            // Parse swiped card data
            currentIndex += 3;
            int trackLength = data[currentIndex++];
            // Same extended-length rule as in parseMagneticCardData: a high-bit first byte names
            // the number of length bytes that follow.
            if ((trackLength & 0x80) > 0) {
                int lengthBytes = trackLength & 0x7F;
                byte[] length = new byte[lengthBytes];
                System.arraycopy(data, currentIndex, length, 0, lengthBytes);
                trackLength = HexUtils.byteArrayToInt(length);
                currentIndex += lengthBytes;
            }
            byte[] swipedDataBytes = new byte[trackLength];
            System.arraycopy(data, currentIndex, swipedDataBytes, 0, trackLength);
            String swipeData = ByteUtils.byteArray2HexString(swipedDataBytes);
            parsedResponse.put(Parameter.SwipedDataWKPAN, swipeData);
        }

        return parsedResponse;
    }

    /**
     * Reads fixed 64-byte ASCII slots. Seven mandatory slots sit at offsets 0, 64 and so on up to
     * 384, which fills 7 × 64 = 448 bytes. Four more slots at 448, 512, 576 and 640 are read only
     * when the response is longer than 448 bytes.
     */
    public static EnumMap<Parameter, Object> parseCertificateFilesVersion(byte[] data) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        CertificateFilesVersionInfo.Builder certificateFilesVersionInfoBuilder = new CertificateFilesVersionInfo.Builder();
        try {

            // Check response length
            boolean responseLength448 = data.length >= 448;
            int ascii64ByteLength = 64;

            // Below 448 bytes the seven mandatory slots cannot all be present, so an error code is
            // returned and no info object is built.
            if (!responseLength448) {
                parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
                parsedResponse.put(Parameter.ErrorCode, ErrorCode.CertificateFilesVersionInfoNotAvailable);
                return parsedResponse;
            }

            // Create array of ascii representations of versions
            certificateFilesVersionInfoBuilder = certificateFilesVersionInfoBuilder.flrcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, 0, ascii64ByteLength))
                    .fsrcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength, ascii64ByteLength))
                    .alrcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 2, ascii64ByteLength))
                    .asrcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 3, ascii64ByteLength))
                    .brcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 4, ascii64ByteLength))
                    .ercVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 5, ascii64ByteLength))
                    .tarcVersion(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 6, ascii64ByteLength));

            // The four extra slots go through replaceNonASCIICharacters, while the first seven are
            // stored exactly as read.
            if (data.length > 448) {
                certificateFilesVersionInfoBuilder = certificateFilesVersionInfoBuilder
                        .imsRootCa(StringUtils.replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 7,
                                ascii64ByteLength)))
                        .rkmsSigningCertificate(StringUtils
                                .replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 8, ascii64ByteLength)))
                        .rkmsEncryptionCertificate(StringUtils
                                .replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 9, ascii64ByteLength)))
                        .customerCertificate(StringUtils
                                .replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(data, ascii64ByteLength * 10, ascii64ByteLength)));
            }

            // Return parsed object
            parsedResponse.put(Parameter.CertificateFilesVersionInfo, certificateFilesVersionInfoBuilder.build());

        } catch (Exception e) {
            // On an exception nothing is stored, not even an error code, so a caller can detect
            // this failure only by the missing CertificateFilesVersionInfo key.
            LogUtils.write(LOG_TAG, e);
        }
        return parsedResponse;
    }

    /**
     * Returns -1 for an empty response, otherwise all bytes combined into one int by
     * HexUtils.byteArrayToInt; a null array throws.
     */
    public static int parseCustomMenuSelectionResponse(byte[] data) {

        if (data.length == 0) {
            return -1;
        } else {
            return HexUtils.byteArrayToInt(data);
        }
    }

    /**
     * Byte 0 flags whether more logs remain, and any nonzero value means true. The remaining bytes
     * are the log text. The map keys are literal strings that callers must match exactly. An empty
     * array throws ArrayIndexOutOfBoundsException, because there is no try block.
     */
    public static Map<String, Object> parseDeviceLogsResponse(byte[] data) {

        Map<String, Object> output = new HashMap<>();

        boolean logRemainingIndicator = (data[0] != 0x00);
        output.put("logRemainingIndicatorKey", logRemainingIndicator);

        // new String without a charset decodes with the platform default charset.
        String logs = new String(Arrays.copyOfRange(data, 1, data.length));
        output.put("logKey", logs);

        return output;
    }

    /**
     * Reads eighteen four-byte counters laid out back to back at offsets 0 to 68, so a full
     * response is at least 72 bytes. Example: bytes 8 to 11 become SystemCountTotalSwipes.
     */
    public static EnumMap<Parameter, Object> parseDeviceStatistics(byte[] sResponseData) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        // One buffer serves every counter. Each copy overwrites all four bytes, and each value is
        // converted to an int before the next copy.
        byte[] buffer = new byte[4];
        try {
            System.arraycopy(sResponseData, 0, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountPowerON, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 4, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountKeyHit, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 8, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountTotalSwipes, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 12, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountAudioJackInsertions, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 16, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountUSBEvent, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 20, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountBadSwipes, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 24, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountFallbackSwipes, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 28, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountChipInsertions, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 32, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountPowerOnFailForChipCards, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 36, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountAPDUFailForChipCards, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 40, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountRFWupa, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 44, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountClessActivateFail, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 48, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountClessAPDUFail, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 52, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountCharges, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 56, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountBluetoothConnectionsLost, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 60, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountOutOfBattery, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 64, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountCompleteCharge, HexUtils.byteArrayToInt(buffer));

            System.arraycopy(sResponseData, 68, buffer, 0, 4);
            parsedResponse.put(Parameter.SystemCountCommands, HexUtils.byteArrayToInt(buffer));

        } catch (Exception e) {
            // A short response stops at the first counter that does not fit. The counters read
            // before it stay in the map next to the two error entries.
            LogUtils.write("parseDeviceStatistics", e);
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            parsedResponse.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
        }

        return parsedResponse;
    }

    /**
     * Picks a sub-parser from the command and the format byte at offset 0; each sub-parser starts
     * reading at offset 1, past that byte. ResponseType and CardType are written after the
     * sub-parser's entries, so they replace any values it stored under those keys.
     */
    public static EnumMap<Parameter, Object> parseEMVCommandResponse(Command emvCommand,
                                                                     List<Parameter> amountDol,
                                                                     List<Parameter> contactResponseDol,
                                                                     List<Parameter> contactOnlineDol,
                                                                     List<Parameter> contactlessResponseDol,
                                                                     List<Parameter> contactlessOnlineDol,
                                                                     byte[] sResponseData) {
        EnumMap<Parameter, Object> parsedParameters = new EnumMap<>(Parameter.class);
        try {
            // These defaults remain when no format byte matches: an UNKNOWN response type and a
            // contact EMV card type.
            ResponseType responseType = ResponseType.UNKNOWN;
            CardType cardType = CardType.ContactEMV;
            if (sResponseData != null && sResponseData.length > 0) {
                switch (emvCommand) {
                    case EMVStartTransaction:
                        // For a start transaction, 0x00 is the amount DOL, 0x01 the AID list and
                        // 0x02 the magnetic stripe. 0x03 and 0x04 are the contactless DOLs, read
                        // with length prefixes, and 0x06 is the contact quick chip DOL. Any other
                        // byte falls back to the track marker search.
                        byte formatId = sResponseData[0];
                        if (formatId == 0x00) {
                            responseType = ResponseType.CONTACT_AMOUNT_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(amountDol, sResponseData));
                        } else if (formatId == 0x01) {
                            responseType = ResponseType.LIST_OF_AIDS;
                            // The AID list branch is the only one that stores no FormatID.
                            parsedParameters.put(Parameter.ListOfApplicationIdentifiers, parseApplicationIdentifiers(sResponseData));
                        } else if (formatId == 0x02) {
                            responseType = ResponseType.MAGNETIC_CARD_DATA;
                            cardType = CardType.MagneticStripe;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseMagneticCardData(sResponseData));
                        } else if (formatId == 0x03) {
                            responseType = ResponseType.CONTACTLESS_RESPONSE_DOL;
                            cardType = CardType.ContactlessEMV;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseVariableLengthParameters(contactlessResponseDol, sResponseData));
                        } else if (formatId == 0x04) {
                            responseType = ResponseType.CONTACTLESS_ONLINE_DOL;
                            cardType = CardType.ContactlessEMV;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseVariableLengthParameters(contactlessOnlineDol, sResponseData));
                        } else if ((byte) formatId == (byte) 0x06) {
                            responseType = ResponseType.CONTACT_QUICK_CHIP_RESPONSE_DOL;
                            cardType = CardType.ContactEMV;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactResponseDol, sResponseData));
                        } else if (findTrackStart(sResponseData) != -1) {
                            // This fallback sets the card type to magnetic stripe but leaves
                            // responseType at UNKNOWN.
                            cardType = CardType.MagneticStripe;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseSwipedDataWithPan(sResponseData));
                        }
                        parsedParameters.put(Parameter.ResponseType, responseType);
                        parsedParameters.put(Parameter.CardType, cardType);
                        break;

                    case EMVResumeTransaction:
                    case EMVTransactionData:
                        // For resume and transaction-data responses, 0x00 and 0x02 both map to the
                        // contact response DOL, and 0x01 maps to the contact online DOL.
                        formatId = sResponseData[0];
                        if (formatId == 0x00) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactResponseDol, sResponseData));
                        } else if (formatId == 0x01) {
                            responseType = ResponseType.CONTACT_ONLINE_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactOnlineDol, sResponseData));
                        } else if (formatId == 0x02) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactResponseDol, sResponseData));
                        }
                        parsedParameters.put(Parameter.ResponseType, responseType);
                        parsedParameters.put(Parameter.CardType, cardType);
                        break;
                    case EMVFinalApplicationSelection:
                        // Parse type
                        formatId = sResponseData[0];

                        // Uses the same format bytes as a start transaction, minus the contactless
                        // branches and the track marker fallback.
                        if (formatId == 0x00) {
                            responseType = ResponseType.CONTACT_AMOUNT_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(amountDol, sResponseData));
                        } else if (formatId == 0x01) {
                            responseType = ResponseType.LIST_OF_AIDS;
                            parsedParameters.put(Parameter.ListOfApplicationIdentifiers, parseApplicationIdentifiers(sResponseData));
                        } else if (formatId == 0x02) {
                            responseType = ResponseType.MAGNETIC_CARD_DATA;
                            cardType = CardType.MagneticStripe;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseMagneticCardData(sResponseData));
                        } else if ((byte) formatId == (byte) 0x06) {
                            responseType = ResponseType.CONTACT_QUICK_CHIP_RESPONSE_DOL;
                            cardType = CardType.ContactEMV;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactResponseDol, sResponseData));
                        }
                        parsedParameters.put(Parameter.ResponseType, responseType);
                        parsedParameters.put(Parameter.CardType, cardType);
                        break;
                    case EMVCompleteTransaction:
                        // For completion, 0x00 is the contact response DOL and 0x01 the
                        // contactless response DOL, parsed with length prefixes.
                        formatId = sResponseData[0];
                        if (formatId == 0x00) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseParameters(contactResponseDol, sResponseData));
                        } else if (formatId == 0x01) {
                            cardType = CardType.ContactlessEMV;
                            responseType = ResponseType.CONTACTLESS_RESPONSE_DOL;
                            parsedParameters.put(Parameter.FormatID, "77");
                            parsedParameters.putAll(parseVariableLengthParameters(contactlessResponseDol, sResponseData));
                        }
                        parsedParameters.put(Parameter.ResponseType, responseType);
                        parsedParameters.put(Parameter.CardType, cardType);
                        break;
                    // Any other command returns an empty map with no error code.
                    default:
                        break;
                }
            } else {
                // A null or empty response is an error for every command.
                LogUtils.write(LOG_TAG, "empty response");
                parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);
            }
        } catch (Exception e) {
            LogUtils.write(LOG_TAG, e);
            parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return parsedParameters;
    }

    /**
     * Byte 0 is a status. The 41 bytes from offset 2 are copied before the status is examined, so
     * any response shorter than 43 bytes throws and returns an empty map without an error code.
     */
    public static EnumMap<Parameter, Object>  parseEncryptedDataStatusCommandResponse(byte[] data) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        try {
            byte[] ksnBytes = new byte[41];
            System.arraycopy(data, 2, ksnBytes, 0, 41);
            byte status = data[0];

            // Encrypted and ksn data
            int currentIndex;
            // For status 2, the KSN is the first 20 characters of those 41 bytes. The encrypted
            // track length byte sits at offset 46, with data from offset 47, using the same
            // extended-length rule as parseMagneticCardData. Example: data[46] = 0x81 means one
            // length byte at offset 47 and data starting at offset 48.
            if (status == 2) {

                // Extract Key Serial Number
                String ksn = new String(ksnBytes, "UTF-8").substring(0, 20);
                parsedResponse.put(Parameter.KSN, ksn);

                // Parse swiped card data
                currentIndex = 47;
                int trackLength = data[46];
                if ((trackLength & 0x80) > 0) {
                    int lengthBytes = trackLength & 0x7F;
                    byte[] length = new byte[lengthBytes];
                    System.arraycopy(data, currentIndex, length, 0, lengthBytes);
                    trackLength = HexUtils.byteArrayToInt(length);
                    currentIndex += lengthBytes;
                }
                byte[] swipedDataBytes = new byte[trackLength];
                System.arraycopy(data, currentIndex, swipedDataBytes, 0, trackLength);
                String swipeData = ByteUtils.byteArray2HexString(swipedDataBytes);
                parsedResponse.put(Parameter.EncryptedTrack, swipeData);
            } else if (status == 1) { // KSN only
                String ksn;
                // Status 1 keeps all 41 bytes with non-ASCII characters replaced, instead of
                // cutting to 20 characters as status 2 does. Any other status returns an empty
                // map.
                ksn = StringUtils.replaceNonASCIICharacters(new String(ksnBytes, "UTF-8"));
                parsedResponse.put(Parameter.KSN, ksn);
            }
        } catch (Exception e) {
            LogUtils.write(LOG_TAG, e);
        }
        return parsedResponse;
    }

    /**
     * Expects ASCII JSON whose first key maps to an object with a name field. That field holds hex
     * text, which is decoded to characters before trailing spaces are stripped.
     */
    public static EnumMap<Parameter, Object> parseFirmwareVersion(byte[] sResponseData)
    {
        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        try {
            String firmwareVersion = null;
            try {
                firmwareVersion = "";
                String jsonResponse = ByteUtils.byteArray2ASCIIString(sResponseData);
                JSONObject json = new JSONObject(jsonResponse);
                Iterator<String> iterator = json.keys();
                // Only the first key the iterator returns is read; any other keys are ignored.
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    firmwareVersion = json.getJSONObject(key).getString("name");
                    firmwareVersion = HexUtils.convertHexToString(firmwareVersion);
                    firmwareVersion = firmwareVersion.replaceAll(" +$", "");
                }
            } catch (JSONException e) {
                // Malformed JSON marks an error, but FirmwareVersion and Command are still stored
                // below. FirmwareVersion then holds whatever value firmwareVersion had when
                // parsing stopped.
                LogUtils.write(LOG_TAG, e);
                parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            }
            parsedResponse.put(Parameter.FirmwareVersion, StringUtils.replaceNonASCIICharacters(firmwareVersion));
            parsedResponse.put(Parameter.Command, Command.GetFirmwareVersion);

        } catch (Exception e) {
            LogUtils.write(LOG_TAG, e);
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return parsedResponse;
    }

    /**
     * Wraps the raw bytes in KeyMappingInfo without inspecting them here.
     */
    public static EnumMap<Parameter, Object> parseKeyMappingInfo(byte[] response) {
        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        parsedResponse.put(Parameter.KeyMappingInfo, new KeyMappingInfo(response));
        return parsedResponse;
    }

    /**
     * Maps the first byte to a label: 0x0D to Enter, 0x1B to Cancel, 0x7F to Clear, and any other
     * value to Unknown Key. An empty array throws to the caller, since there is no try block.
     */
    public static EnumMap<Parameter, Object> parseKeyPressedCaptured(byte[] response) {
        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        byte key = response[0];
        String keyPressed;
        if ((byte) key == (byte) 0x0D) {
            keyPressed = "Enter Key";
        } else if ((byte) key == (byte) 0x1B) {
            keyPressed = "Cancel Key";
        } else if ((byte) key == (byte) 0x7F) {
            keyPressed = "Clear Key";
        } else {
            keyPressed = "Unknown Key";
        }
        parsedResponse.put(Parameter.CaptureKeyPress, keyPressed);
        return parsedResponse;
    }

    /**
     * Walks a tag-length-value list in which each record has three tag bytes, one length byte,
     * then the value. Tags not matched below are skipped. FormatID is put first, so it is present
     * even when parsing fails.
     */
    public static EnumMap<Parameter, Object> parseKeyedCardDataReturned(byte[] sResponseData){

        EnumMap<Parameter, Object> parsedParameters = new EnumMap<Parameter, Object>(Parameter.class);
        try{
            // Format ID of this response
            parsedParameters.put(Parameter.FormatID, "77");

            int numSensitiveFieldTags = 3;
            byte [] tagBuffer = new byte[4];
            byte [] lengthBuffer = new byte[4];
            int currentIndex = 0;

            // The loop runs while at least four bytes remain from currentIndex, enough for one tag
            // and one length. Example: a 10-byte response gives toIndex 6, so a record may start
            // at offsets 0 through 6, and a shorter tail is ignored.
            int toIndex = sResponseData.length - numSensitiveFieldTags -1;

            if(toIndex >= 0){

                while(currentIndex <= toIndex){

                    //Get Tag
                    System.arraycopy(sResponseData, currentIndex, tagBuffer, 1, numSensitiveFieldTags);
                    currentIndex = currentIndex + numSensitiveFieldTags;
                    // The tag was copied into bytes 1 to 3 of a four-byte buffer whose byte 0 is
                    // never written and stays zero, so BigInteger always sees a positive number.
                    // Example: DF 82 0A becomes 0x00DF820A.
                    int tag = new BigInteger(tagBuffer).intValue();

                    //Get Length
                    System.arraycopy(sResponseData, currentIndex, lengthBuffer, 3, 1);
                    currentIndex = currentIndex + 1;
                    // The length byte sits in the last position with zeros ahead of it, so lengths
                    // read as 0 to 255 rather than as a signed byte.
                    int length = new BigInteger(lengthBuffer).intValue();;

                    //Get Value
                    byte [] byteValues = new byte[length];
                    // A length running past the array throws. The catch then adds
                    // ResponseCode.Error and keeps the tags already stored.
                    System.arraycopy(sResponseData, currentIndex, byteValues, 0, length);
                    currentIndex = currentIndex + length;

                    //Add to parameter map
                    if(Parameter.RoamEncryptedEMVdata.getTag() == tag){
                        parsedParameters.put(Parameter.RoamEncryptedEMVdata, ByteUtils.byteArray2HexString(byteValues));
                    }else if(Parameter.KSN.getTag() == tag){
                        parsedParameters.put(Parameter.KSN, new String(byteValues,"UTF-8"));
                    }else if(Parameter.ManuallyEnteredPAN.getTag() == tag){
                        parsedParameters.put(Parameter.ManuallyEnteredPAN, new String(byteValues,"UTF-8"));
                    }else if(Parameter.ManuallyEnteredExpiryDate.getTag() == tag){
                        parsedParameters.put(Parameter.ManuallyEnteredExpiryDate, new String(byteValues,"UTF-8"));
                    }
                }

                //Add pack encrypted track data
                if(parsedParameters.containsKey(Parameter.RoamEncryptedEMVdata)){
                    // The packed encrypted track fields are added only when encrypted EMV data was
                    // found among the tags.
                    BaseTrackData.addPackEncryptedTrackData(parsedParameters);
                }

            }else{
                // Fewer than four bytes cannot hold a single record, so the response is reported
                // as empty.
                LogUtils.write(LOG_TAG, "empty response");
                parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);
            }
        }catch (Exception e){
            LogUtils.write(LOG_TAG, e);
            parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return parsedParameters;
    }

    /**
     * A hex string of at least 16 characters is accepted whole as the PIN block, and shorter
     * strings get an error. A null string throws.
     */
    public static EnumMap<Parameter, Object> parseMasterSessionPINKeypadControlResponse(String hexResponse) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        int pinResponseLen = hexResponse.length();
        if (pinResponseLen < 16) {
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            parsedResponse.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
        } else {
            parsedResponse.put(Parameter.EncryptedIsoPinBlock, hexResponse);
        }
        return parsedResponse;
    }

    /**
     * Parses sequential track records for track 1, track 2, track 3 and a virtual track. Each
     * record is a one-byte status, a two-byte big-endian length and the data. A track is read only
     * when the track before it had status 0.
     */
    public static EnumMap<Parameter, Object> parseReadMagneticCardDataCommandResponse(byte[] sResponseData) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        byte[] status = new byte[1];
        try {
            int currentIndex = 0;
            int totalLength = sResponseData.length;

            // Parse track 1
            System.arraycopy(sResponseData, currentIndex, status, 0, 1);
            // The status is stored as the hex of this single byte. Only tracks 1 and 2 get a
            // status entry, because track 3 and the virtual track are never passed to
            // setTrackStatus.
            setTrackStatus(parsedResponse, status, 1);
            currentIndex++;
            if (status[0] == 0) {
                // The length bytes are at offsets 1 and 2. Example: 0x00 0x25 gives 37, with data
                // at offsets 3 to 39 and the next status at offset 40.
                int trackLength = (int) sResponseData[1] * 256 + (int) sResponseData[2];
                byte[] track1Data = new byte[trackLength];
                for (int i = 0; i < track1Data.length; i++) {
                    // Each track 1 byte is raised by 32 before hex encoding. Example: 0x21 becomes
                    // 0x41, the character A.
                    track1Data[i] = (byte) (sResponseData[currentIndex + 2 + i] + 32);
                }
                parsedResponse.put(Parameter.Track1Data, ByteUtils.byteArray2HexString(track1Data));
                currentIndex += 2 + trackLength;

                // Parse track 2
                if (currentIndex < totalLength) {
                    System.arraycopy(sResponseData, currentIndex, status, 0, 1);
                    setTrackStatus(parsedResponse, status, 2);
                }
                if (currentIndex < totalLength && status[0] == 0) {
                    currentIndex++;
                    trackLength = (int) sResponseData[currentIndex] * 256 + (int) sResponseData[currentIndex + 1];
                    byte[] track2Data = new byte[trackLength];
                    for (int i = 0; i < track2Data.length; i++) {
                        // Track 2 and track 3 bytes are raised by 48 instead. Example: 0x05
                        // becomes 0x35, the digit 5.
                        track2Data[i] = (byte) (sResponseData[currentIndex + 2 + i] + 48);
                    }
                    parsedResponse.put(Parameter.Track2Data, ByteUtils.byteArray2HexString(track2Data));
                    currentIndex += 2 + trackLength;

                    // Parse track 3
                    if (currentIndex < totalLength) System.arraycopy(sResponseData, currentIndex, status, 0, 1);
                    if (currentIndex < totalLength && status[0] == 0) {
                        currentIndex++;
                        trackLength = (int) sResponseData[currentIndex] * 256 + (int) sResponseData[currentIndex + 1];
                        byte[] track3Data = new byte[trackLength];
                        for (int i = 0; i < track3Data.length; i++) {
                            track3Data[i] = (byte) (sResponseData[currentIndex + 2 + i] + 48);
                        }
                        parsedResponse.put(Parameter.Track3Data, ByteUtils.byteArray2HexString(track3Data));
                        currentIndex += 2 + trackLength;

                        // Parse virtual track
                        if (currentIndex < totalLength) System.arraycopy(sResponseData, currentIndex, status, 0, 1);
                        if (currentIndex < totalLength && status[0] == 0) {
                            currentIndex++;
                            trackLength = (int) sResponseData[currentIndex] * 256 + (int) sResponseData[currentIndex + 1];
                            byte[] virtualData = new byte[trackLength];
                            // The virtual track is copied as is, without any offset added.
                            System.arraycopy(sResponseData, currentIndex + 2, virtualData, 0, virtualData.length);
                            // Virtual data
                            parsedResponse.put(Parameter.VirtualTrackData, ByteUtils.byteArray2HexString(virtualData));
                        }
                    }
                }
            } else {
                // A nonzero track 1 status marks a read error. FormatID, CardType and the derived
                // fields are still added below.
                parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
                parsedResponse.put(Parameter.ErrorCode, ErrorCode.TRACK_READ_ERROR);
            }

            // Track specific parameters
            parsedResponse.put(Parameter.FormatID, "97");
            parsedResponse.put(Parameter.CardType, CardType.MagneticStripe);
            addTrackFields(parsedResponse);

        } catch (Exception e) {
            LogUtils.write(LOG_TAG, e);
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return parsedResponse;
    }

    /**
     * Parses a reader capabilities response
     *
     * @param deviceType
     *            DeviceType
     * @param response
     *            byte[]
     * @return EnumMap
     */
    public static EnumMap<Parameter, Object> parseReaderCapabilities(DeviceType deviceType, byte[] response) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        try {
            // The serial number runs from offset 15 for one device type, or offset 13 for every
            // other type, to the end of the response. The whole response, serial included, is also
            // stored as hex terminal capabilities.
            int serialNumberStartIndex = (deviceType == DeviceType.RP750x ? 15 : 13);
            int serialNumberLength = response.length - serialNumberStartIndex;

            // Get terminal capabilities
            parsedResponse.put(Parameter.TerminalCapabilities, ByteUtils.byteArray2HexString(response));

            // Get interface device serial number
            if (serialNumberLength > 0) {

                // Interface device serial number
                byte[] serialNumberBytes = new byte[serialNumberLength];
                System.arraycopy(response, serialNumberStartIndex, serialNumberBytes, 0, serialNumberLength);
                serialNumberBytes = ByteUtils.trim(serialNumberBytes);
                // Command is set only when a serial number is present.
                parsedResponse.put(Parameter.Command, Command.ReadCapabilities);
                parsedResponse.put(Parameter.InterfaceDeviceSerialNumber, StringUtils.replaceNonASCIICharacters(new String(serialNumberBytes, "UTF-8")));

            } else {
                // A response no longer than the start offset is logged as corrupt and returns only
                // the capabilities entry.
                LogUtils.writeError("parseReaderCapabilities", "corrupt data");
            }
        } catch (Exception ex) {
            LogUtils.write(LOG_TAG, ex);
        }
        return parsedResponse;
    }

    /**
     * Reads fixed-width ASCII fields in order: a 16-byte main version; boot, control and first
     * user file versions at 48 or 64 bytes each; then EMV kernel, key and PED versions at 10 bytes
     * each. In the short layout this ends at 16 + 3 × 48 + 3 × 10 = 190 bytes, which is why a
     * response longer than 190 bytes is read with the extended layout.
     */
    public static EnumMap<Parameter, Object> parseReaderVersion(byte[] sResponseData) {
        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        List<String> userFileVersions = new ArrayList<>();
        List<String> parameterFileVersions = new ArrayList<>();

        try {

            // Longer responses carry 64 byte version fields
            boolean launguagesExtended = sResponseData.length > 190;
            int ascii16ByteLength = 16;
            int ascii48ByteLength = 48;
            int version64ByteLength = 64;
            int versionByteLength = launguagesExtended ? version64ByteLength : ascii48ByteLength;

            parsedResponse.put(Parameter.ReaderVersion, new String(sResponseData, "UTF-8"));
            int currentCharacterIndex = 0;
            // Each call advances currentCharacterIndex inside its argument list, so these fields
            // must stay in this order.
            ReaderVersionInfo.Builder readerVersionInfoBuilder = new ReaderVersionInfo.Builder(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, ascii16ByteLength).trim())
                    .bootFileVersion(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += ascii16ByteLength,
                            versionByteLength))
                    .controlFileVersion(
                            ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += versionByteLength,
                                    versionByteLength));
            userFileVersions.add(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += versionByteLength, versionByteLength));
            readerVersionInfoBuilder = readerVersionInfoBuilder
                    .emvKernelVersion(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += versionByteLength,
                            ascii16ByteLength - 6).trim()).keyVersion(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += ascii16ByteLength - 6, ascii16ByteLength - 6))
                    .pedVersion(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += ascii16ByteLength - 6, ascii16ByteLength - 6));

            // The extended layout adds a 64-byte font version at offset 238 and four 64-byte
            // parameter file versions at 302, 366, 430 and 494. It ends with a 32-byte serial
            // number at 558 and a 19-byte Bluetooth address at 590, reaching 609 bytes.
            if (launguagesExtended) {
                readerVersionInfoBuilder = readerVersionInfoBuilder.fontFileVersion(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += ascii16ByteLength - 6, version64ByteLength));

                // Assigning the result of += back to the same variable simply adds 64.
                currentCharacterIndex = currentCharacterIndex += version64ByteLength;
                String parameterFileOneVersion = ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, version64ByteLength);

                // A parameter file slot goes to the parameter list when its character at index 21
                // is P or p, and to the user file list otherwise.
                if (isProprietaryVersion(parameterFileOneVersion)) {
                    parameterFileVersions.add(parameterFileOneVersion);
                } else {
                    userFileVersions.add(parameterFileOneVersion);
                }

                currentCharacterIndex = currentCharacterIndex += version64ByteLength;
                String parameterFileTwoVersion = ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, version64ByteLength);

                if (isProprietaryVersion(parameterFileTwoVersion)) {
                    parameterFileVersions.add(parameterFileTwoVersion);
                } else {
                    userFileVersions.add(parameterFileTwoVersion);
                }

                currentCharacterIndex = currentCharacterIndex += version64ByteLength;
                String parameterFileThreeVersion = ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, version64ByteLength);

                if (isProprietaryVersion(parameterFileThreeVersion)) {
                    parameterFileVersions.add(parameterFileThreeVersion);
                } else {
                    userFileVersions.add(parameterFileThreeVersion);
                }

                currentCharacterIndex = currentCharacterIndex += version64ByteLength;
                String parameterFileFourVersion = ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, version64ByteLength);

                if (isProprietaryVersion(parameterFileFourVersion)) {
                    parameterFileVersions.add(parameterFileFourVersion);
                } else {
                    userFileVersions.add(parameterFileFourVersion);
                }

                currentCharacterIndex = currentCharacterIndex += version64ByteLength;
                readerVersionInfoBuilder = readerVersionInfoBuilder.productSerialNumber(StringUtils.replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex, 32)))
                        .bluetoothMacAddress(StringUtils.replaceNonASCIICharacters(ByteUtils.byteArray2StringFromIndexWithLength(sResponseData, currentCharacterIndex += 32, 19)));
            }
            readerVersionInfoBuilder = readerVersionInfoBuilder.userFileVersions(userFileVersions).parameterFileVersions(parameterFileVersions);
            ReaderVersionInfo readerVersionInfo = readerVersionInfoBuilder.build();

            parsedResponse.put(Parameter.ReaderVersionInfo, readerVersionInfo);
        } catch (Exception ex) {
            // After an exception the map may hold only the raw ReaderVersion string, and no error
            // code is set.
            LogUtils.write(LOG_TAG, ex);
        }
        return parsedResponse;
    }

    /**
     * Splits a hex string of at least 36 characters into a 16-character PIN block and a
     * 20-character KSN, and anything beyond is MAC data. Example: a 52-character string leaves 16
     * characters of MAC.
     */
    public static EnumMap<Parameter, Object> parseTDESBlockPINKeypadControlResponse(String hexResponse) {

        EnumMap<Parameter, Object> parsedResponse = new EnumMap<Parameter, Object>(Parameter.class);
        int pinResponseLen = hexResponse.length();
        if (pinResponseLen < 36) {
            parsedResponse.put(Parameter.ResponseCode, ResponseCode.Error);
            parsedResponse.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
        } else {
            parsedResponse.put(Parameter.EncryptedIsoPinBlock, hexResponse.substring(0, 16));
            parsedResponse.put(Parameter.KSN, hexResponse.substring(16, 36));

            if (pinResponseLen > 36) {
                parsedResponse.put(Parameter.MACData, hexResponse.substring(36));
            }
        }
        return parsedResponse;
    }

    /**
     * Walks the parameter list in order from offset 1, the byte after the format ID. Each value is
     * taken either at its fixed maximum length or after a two-byte length prefix. Values are
     * stored in the map and, when not proprietary, also added to an EMV TLV string. Track fields
     * are derived at the end.
     */
    public static EnumMap<Parameter, Object> parseParameterValues(List<Parameter> parameters, byte[] sResponseData, boolean variableLengthOnly) {

        EnumMap<Parameter, Object> parsedParameters = new EnumMap<Parameter, Object>(Parameter.class);

        StringBuilder emvTLVDataBuilder = new StringBuilder();
        try {
            // An empty list is marked as an error, and the loop below then adds nothing.
            if (null == parameters || parameters.size() == 0)
                parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);

            int variableLength = 0;
            String value, hexString;
            byte[] valueBytes;
            int currentIndex = 1;
            for (Parameter parameter : parameters) {
                LogUtils.write("LandiReader", "parsing param " + parameter.toString());

                int paramLen;
                if (variableLengthOnly
                        || parameter.isProprietary()
                        || (parameter.isVariableLength() && parameter.getTagValueFormat() == ValueFormat.BINARY)) {
                    // Reads a big-endian two-byte length. Example: 0x01 0x04 gives 260 and moves
                    // the index two bytes forward.
                    variableLength = ((sResponseData[currentIndex] << 8) | (sResponseData[currentIndex + 1] & 0xFF));
                    currentIndex = currentIndex + 2;
                    paramLen = variableLength;
                    // A length outside the parameter's min and max range is only logged; the value
                    // is still read with the length given.
                    if (variableLength != 0 && ((variableLength < parameter.getMinLength()) || (variableLength > parameter.getMaxLength())))
                        LogUtils.write("LandiReader", "param length is inconsistent");
                    else
                        LogUtils.write("LandiReader", "param variableLength:: " + variableLength);
                } else {
                    // Fixed-length parameters have no prefix and always take their maximum length.
                    paramLen = parameter.getMaxLength();
                    LogUtils.write("LandiReader", "param isFixedLength:: " + paramLen);
                }

                value = ("");
                if (paramLen > 0) {
                    valueBytes = new byte[paramLen];
                    System.arraycopy(sResponseData, currentIndex, valueBytes, 0, paramLen);
                    // Text formats are trimmed by ByteUtils.trim and decoded as UTF-8 with
                    // non-ASCII characters replaced. If trimming yields null, value stays empty
                    // while hexString still holds the untrimmed bytes. Every other format stores
                    // the hex string itself as the value.
                    if (parameter.getTagValueFormat() == ValueFormat.ALPHABETIC || parameter.getTagValueFormat() == ValueFormat.ALPHANUMERIC
                            || parameter.getTagValueFormat() == ValueFormat.ALPHANUMERIC_SPECIALCHARACTERS) {

                        byte[] hexBytes = ByteUtils.trim(valueBytes);
                        if (null != hexBytes) {
                            value = StringUtils.replaceNonASCIICharacters(new String(hexBytes, "UTF-8"));
                            hexString = ByteUtils.byteArray2HexString(hexBytes);
                        } else {
                            hexString = ByteUtils.byteArray2HexString(valueBytes);
                        }
                    } else {
                        hexString = ByteUtils.byteArray2HexString(valueBytes);
                        value = hexString;
                    }
                    LogUtils.write("LandiReader", "tag-" + parameter.toString());
                    // Only PANSequenceNumber can fail isValidValue. A rejected value is neither
                    // stored nor added to the TLV data, but its bytes are still skipped.
                    if (isValidValue(parameter, hexString)) {
                        parsedParameters.put(parameter, value);
                    }
                    currentIndex += paramLen;

                    if (!parameter.isProprietary() && isValidValue(parameter, hexString)) {
                        // Values longer than 255 bytes take a separate formatting branch from
                        // shorter ones.
                        if (paramLen > 255) {
                            emvTLVDataBuilder.append(String.format("", parameter.getTagString(), (hexString.length() / 2), hexString));
                        } else {
                            emvTLVDataBuilder.append(String.format("", parameter.getTagString(), hexString.length() / 2, hexString));
                        }
                    }
                } else {
                    // A zero length stores the parameter with an empty value and does not move the
                    // index.
                    parsedParameters.put(parameter, value);
                }
            }
            LogUtils.write("LandiReader", "input length" + sResponseData.length + " currIndex " + currentIndex);
        } catch (Exception ex) {
            // A read past the end is tolerated when the list holds both KSN and EncryptedTrack and
            // every other listed parameter was already stored; otherwise the map gets an error.
            // Either way, values stored before the failure remain.
            if (!containsAllParameters(parameters, parsedParameters)) {
                LogUtils.write(LOG_TAG, ex);
                parsedParameters.put(Parameter.ResponseCode, ResponseCode.Error);
                parsedParameters.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
            }
        }

        // EMVTLVData and the track fields are added whether or not the loop completed.
        parsedParameters.put(Parameter.EMVTLVData, emvTLVDataBuilder.toString());

        // Parse track specific tags
        addTrackFields(parsedParameters);

        return parsedParameters;
    }

    /**
     * Returns true only for a first byte of 0xFF. A first byte of 0x00 or any other value, and
     * null or empty input, all give false.
     */
    public static boolean isFullyInserted(byte[] data) {

        boolean inserted = false;
        if (null != data && data.length > 0) {
            byte responseData = data[0];
            if (responseData == 0)
                inserted = false;
            else if (responseData == (byte) 0xFF)
                inserted = true;
        }

        return inserted;
    }

    /**
     * Reads one record: a track id byte, two status bytes, a two-byte big-endian length, then the
     * data. It returns the index after the record, or data.length to end the caller's loop.
     * Example: at index 1, the bytes 01 00 00 00 0A followed by ten data bytes give Track1Data and
     * return 16.
     */
    public static int parseTrackData(byte[] data, int startIndex, EnumMap<Parameter, Object> parsedResponse) {

        int currentIndex;
        byte[] status = new byte[2];
        try {
            byte trackId = data[startIndex++];
            System.arraycopy(data, startIndex, status, 0, 2);
            // The track counts as available only when both status bytes are zero.
            boolean available = status[0] == 0 && status[1] == 0;
            startIndex += 2;

            int trackLength = ((int) data[startIndex]) * 256 + (int) data[startIndex + 1];
            startIndex += 2;

            // Set status for track
            setTrackStatus(parsedResponse, status, trackId);

            // Data is stored only when the track is available, non-empty and inside the array. An
            // unavailable or oversized record with an id from 1 to 4 is skipped by its stated
            // length.
            if (available && (trackLength > 0) && trackLength + startIndex <= data.length) {

                byte[] trackData = new byte[trackLength];
                System.arraycopy(data, startIndex, trackData, 0, trackLength);
                switch (trackId) {
                    case 1:
                        parsedResponse.put(Parameter.Track1Data, ByteUtils.byteArray2HexString(trackData));
                        break;
                    case 2:
                        parsedResponse.put(Parameter.Track2Data, ByteUtils.byteArray2HexString(trackData));
                        break;
                    case 3:
                        parsedResponse.put(Parameter.Track3Data, ByteUtils.byteArray2HexString(trackData));
                        break;
                    case 4:
                        parsedResponse.put(Parameter.VirtualTrackData, ByteUtils.byteArray2HexString(trackData));
                        break;
                    case 5:
                        parsedResponse.put(Parameter.VirtualTrack5Data, ByteUtils.byteArray2HexString(trackData));
                        break;
                    case 6:
                        parsedResponse.put(Parameter.VirtualTrack6Data, ByteUtils.byteArray2HexString(trackData));
                        break;
                    // An unknown id pushes the index to the end of the array or past it, so the
                    // caller stops.
                    default:
                        startIndex = data.length;
                        break;
                }

            } else if (trackId < 1 || trackId > 4) {
                // A record whose data was not stored and whose id lies outside 1 to 4 ends
                // parsing; this includes ids 5 and 6 when they are unavailable.
                return data.length;
            }

            currentIndex = startIndex + trackLength;
        } catch (Exception ex) {
            // Any exception, such as a header cut short, also ends the caller's loop.
            LogUtils.write("Parse track data", ex);
            currentIndex = data.length;
        }
        return currentIndex;
    }

    /**
     * Checks the character at index 21 for P or p; a string shorter than 22 characters throws.
     */
    public static boolean isProprietaryVersion(String parameterFileVersion) {

        boolean isProprietaryVersion = false;
        char parameterType = parameterFileVersion.charAt(21);
        if (parameterType == 'P' || parameterType == 'p')
            isProprietaryVersion = true;
        return isProprietaryVersion;
    }

    /**
     * Only PANSequenceNumber is checked against a pattern; every other parameter passes.
     */
    public static boolean isValidValue(Parameter parameter, String value) {

        switch (parameter) {

            case PANSequenceNumber:
                return !value.matches("");
            default:
                return true;
        }
    }

    /**
     * Stores the hex of the status bytes for track 1 or track 2; any other id is ignored.
     */
    public static void setTrackStatus(EnumMap<Parameter, Object> parsedResponse,
                                       byte[] status,
                                       int trackId) {

        String statusVal = ByteUtils.byteArray2HexString(status);
        switch (trackId) {
            case 1:
                parsedResponse.put(Parameter.Track1Status, statusVal);
                break;
            case 2:
                parsedResponse.put(Parameter.Track2Status, statusVal);
                break;
        }
    }

    /**
     * Decodes track 1, track 2 and track 2 equivalent data with their parse methods and copies
     * card fields from them. It then reads virtual tracks 5 and 6 as hex text at fixed positions.
     */
    public static void addTrackFields(EnumMap<Parameter, Object> parsedResponse) {

        String track1Str = null;
        if (parsedResponse.get(Parameter.Track1Data) != null)
            track1Str = parsedResponse.get(Parameter.Track1Data).toString();

        // Parse track data with decoder
        Track1Data track1Data = Track1Data.parse(track1Str);

        String track2Str = null;
        if (parsedResponse.get(Parameter.Track2Data) != null)
            track2Str = parsedResponse.get(Parameter.Track2Data).toString();

        Track2Data track2Data = Track2Data.parse(track2Str);

        String track2EquivalentStr = null;
        if (parsedResponse.get(Parameter.Track2EquivalentData) != null)
            track2EquivalentStr = parsedResponse.get(Parameter.Track2EquivalentData).toString();

        Track2EquivalentData track2EquivalentData = Track2EquivalentData.parse(track2EquivalentStr);

        String track5Str = null;
        if (parsedResponse.containsKey(Parameter.VirtualTrack5Data)) {
            track5Str = parsedResponse.get(Parameter.VirtualTrack5Data).toString();
        }

        String track6Str = null;
        if (parsedResponse.containsKey(Parameter.VirtualTrack6Data)) {
            track6Str = parsedResponse.get(Parameter.VirtualTrack6Data).toString();
        }

        // addTrackDataFields never overwrites a key, so the first source wins: track 2 before
        // track 1, and track 1 before the track 2 equivalent.
        if (track2Data != null) {
            addTrackDataFields(track2Data, parsedResponse);
        }

        if (track1Data != null) {
            addTrackDataFields(track1Data, parsedResponse);
        }

        if (track2EquivalentData != null) {
            addTrackDataFields(track2EquivalentData, parsedResponse);
        }

        // Track 5 is used only when no non-empty PAN came from the tracks above. Each field passes
        // through HexUtils.convertHexToString: hex characters 0 to 11 become the PAN, 12 to 17 the
        // service code, and the rest the cardholder name, which replaces any earlier name.
        if (track5Str != null && (!parsedResponse.containsKey(Parameter.PAN) || TextUtils.isEmpty((String) parsedResponse.get(Parameter.PAN)))) {
            String hexStr = null;
            if (track5Str.length() >= 12) {
                hexStr = track5Str.substring(0, 12);
                parsedResponse.put(Parameter.PAN, HexUtils.convertHexToString(hexStr));
            }

            if (track5Str.length() >= 18) {
                hexStr = track5Str.substring(12, 18);
                parsedResponse.put(Parameter.ServiceCode, HexUtils.convertHexToString(hexStr));
            }

            if (track5Str.length() > 18) {
                hexStr = track5Str.substring(18);
                parsedResponse.put(Parameter.CardHolderName, HexUtils.convertHexToString(hexStr));
            }
        }

        // Track 6 fields are written unconditionally and replace earlier values. Hex characters 0
        // to 11 give the first six PAN digits, 12 to 19 the last four, 20 to 27 the expiry, 28 to
        // 33 the service code, and the rest the name. Each field needs the string to reach its end
        // position, so a 28-character string yields the digits and expiry but no service code.
        if (track6Str != null) {
            String hexStr = null;
            if (track6Str.length() >= 12) {
                hexStr = track6Str.substring(0, 12);
                parsedResponse.put(Parameter.First6PANDigits, HexUtils.convertHexToString(hexStr));
            }

            if (track6Str.length() >= 20) {
                hexStr = track6Str.substring(12, 20);
                parsedResponse.put(Parameter.Last4PANDigits, HexUtils.convertHexToString(hexStr));
            }

            if (track6Str.length() >= 28) {
                hexStr = track6Str.substring(20, 28);
                parsedResponse.put(Parameter.CardExpDate, HexUtils.convertHexToString(hexStr));
            }

            if (track6Str.length() >= 34) {
                hexStr = track6Str.substring(28, 34);
                parsedResponse.put(Parameter.ServiceCode, HexUtils.convertHexToString(hexStr));
            }

            if (track6Str.length() > 34) {
                hexStr = track6Str.substring(34);
                parsedResponse.put(Parameter.CardHolderName, HexUtils.convertHexToString(hexStr));
            }
        }
    }

    /**
     * Fills the last four digits, PAN, redacted number, name and expiry from the decoded track.
     * Each is filled only when its key is absent and the track value is not empty.
     */
    public static void addTrackDataFields(BaseTrackData trackData, EnumMap<Parameter, Object> parsedResponse) {
        if (!parsedResponse.containsKey(Parameter.Last4PANDigits)
                && !TextUtils.isEmpty(trackData.getCardLast4Digits())) {
            parsedResponse.put(Parameter.Last4PANDigits, trackData.getCardLast4Digits());
        }

        if (!parsedResponse.containsKey(Parameter.PAN)
                && !TextUtils.isEmpty(trackData.getCardNumber())) {
            parsedResponse.put(Parameter.PAN, trackData.getCardNumber());
        }

        if (!parsedResponse.containsKey(Parameter.RedactedCardNumber)
                && !TextUtils.isEmpty(trackData.getRedactedCardNumber())) {
            parsedResponse.put(Parameter.RedactedCardNumber, trackData.getRedactedCardNumber());
        }

        if (!parsedResponse.containsKey(Parameter.CardHolderName)
                && !TextUtils.isEmpty(trackData.getCardHolderName())) {
            parsedResponse.put(Parameter.CardHolderName, trackData.getCardHolderName());
        }

        if (!parsedResponse.containsKey(Parameter.CardExpDate)
                && !TextUtils.isEmpty(trackData.getExpirationDate())) {
            parsedResponse.put(Parameter.CardExpDate, trackData.getExpirationDate());
        }
    }

    /**
     * Finds the first index where target appears in data, returning -1 when it never appears or
     * when target is longer than data. Example: data 01 02 03 02 03 and target 02 03 give 1.
     */
    public static int indexOfBytes(byte[] data, byte[] target) {

        for (int i = 0; i < data.length - target.length + 1; i++) {
            boolean found = true;
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    found = false;
                    break;
                }
            }
            if (found)
                return i;
        }
        return -1;
    }

    /**
     * Returns true only when params contains both KSN and EncryptedTrack and every other listed
     * parameter is already in parsedParams. Otherwise it returns false, even if every listed
     * parameter was parsed.
     */
    public static boolean containsAllParameters(List<Parameter> params, EnumMap<Parameter, Object> parsedParams) {
        if(params.contains(Parameter.KSN) && params.contains(Parameter.EncryptedTrack)){
            for(Parameter parameter : params){
                if(Parameter.KSN != parameter && Parameter.EncryptedTrack != parameter){
                    if(!parsedParams.containsKey(parameter)){
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Maps 0x00 to FullyRemoved and 0xFF to FullyInserted. Any other byte, and null or empty
     * input, give Unknown.
     */
    public static CardInsertionStatus parseCardInsertionStatus(byte[] sResponseData) {

        CardInsertionStatus cardInsertionStatus = CardInsertionStatus.Unknown;
        if (null != sResponseData && sResponseData.length > 0) {
            byte responseData = sResponseData[0];
            if (responseData == 0)
                cardInsertionStatus = CardInsertionStatus.FullyRemoved;
            else if (responseData == (byte) 0xFF)
                cardInsertionStatus = CardInsertionStatus.FullyInserted;
        }
        return cardInsertionStatus;
    }
}
