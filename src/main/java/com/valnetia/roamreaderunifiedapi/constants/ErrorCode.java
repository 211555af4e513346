package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Errors reported with a response. A reader error arrives as a two-byte status word (for example
 * "FFFF"), which getEnum(String) turns into a constant; status words with no constant of their own
 * give UnknownError, whose value is FFFF. The firmware download errors carry the download
 * library's codes. Constants raised only by this library carry no status word (-1).
 */
public enum ErrorCode
{
    CardExpired(-1),
    CardNotYetValid(-1),
    CardReaderBusy(-1),
    CardReaderNotConnected(-1),
    CertificateFilesVersionInfoNotAvailable(-1),
    CollectZipCodeAborted(-1),
    CommandCancelFailedUponReceiptOfACancelWaitCommand(-1),
    CommandCancelledUponReceiptOfACancelWaitCommand(-1),
    CustomMenuSelectionAborted(-1),
    DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE(-1),
    DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS(-2),
    DOWNLOAD_ERROR_HANDSHAKE_FAILED(-3),
    DOWNLOAD_ERROR_FILEPATH_WRONG(-4),
    DOWNLOAD_ERROR_FILE_OPERATE_FAILED(-5),
    DOWNLOAD_ERROR_DEVICE_NOT_OPEN(-6),
    DOWNLOAD_ERROR_IS_DOWNLOADING_STATE(-7),
    DOWNLOAD_ERROR_NO_RESPOND_ACK(-8),
    DOWNLOAD_ERROR_WRONG_FRAM(-9),
    DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE(-10),
    DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED(-11),
    DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT(-12),
    DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR(-13),
    DOWNLOAD_ERROR_SUSPEND_OK(-14),
    DOWNLOAD_ERROR_SUSPEND_FAILED(-15),
    DOWNLOAD_ERROR_UNKNOWN_ERROR(-1),
    InvalidCommandResponse(-1),
    InvalidParameters(-1),
    MISSING_MANDATORY_PARAMETERS(-1),
    NOT_SUPPORTED_BY_READER(-1),
    PIN_BY_PASS(-1),
    RSAKeyNotFound(-1),
    ReaderNotInitialized(-1),
    ReaderTimeout(-1),
    RkiModeNotEnabled(-1),
    TRACK_READ_ERROR(-1),
    TipEntryAborted(-1),
    TriggerRkiFailed(-1),
    UnknownError(0xFFFF);

    private final int errorCodeValue;

    ErrorCode(int errorCodeValue)
    {
        this.errorCodeValue = errorCodeValue;
    }

    public int getErrorCodeValue()
    {
        return errorCodeValue;
    }

    /**
     * The status word as four hex digits, e.g. "FFFF"; empty for a constant without one.
     */
    public String getValue()
    {
        return errorCodeValue >= 0 ? String.format("%04X", errorCodeValue) : "";
    }

    /**
     * The reader status word (hex text) as a constant; text that is not hex gives UnknownError.
     */
    public static ErrorCode getEnum(String statusWord)
    {
        try
        {
            return getEnum(Integer.parseInt(statusWord, 16));
        }
        catch (NumberFormatException e)
        {
            return UnknownError;
        }
    }

    /**
     * The reader status word as a constant; values of no reader status word give UnknownError.
     */
    public static ErrorCode getEnum(int statusWord)
    {
        for (ErrorCode errorCode : values())
        {
            if (errorCode.errorCodeValue >= 0 && errorCode.errorCodeValue == statusWord)
            {
                return errorCode;
            }
        }
        return UnknownError;
    }
}
