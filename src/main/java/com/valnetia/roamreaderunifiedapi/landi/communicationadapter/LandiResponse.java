/*
 * Splits a raw reader reply into a payload and a trailing two-byte status. The last two bytes
 * become the hex responseCode, and the bytes before them become dataBytes and its hex string.
 * responseCode() then classifies the status as Success, Suspended or Error.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public final class LandiResponse
{
    public static final String TAG;

    public byte[] dataBytes;
    public String data;
    public String responseCode;

    /**
     * Null input, or input shorter than 2 bytes, throws. Example: {0x12, 0x90, 0x00} gives data 12
     * and responseCode 9000, while exactly two bytes leave dataBytes and data null.
     */
    public LandiResponse(final byte[] data) throws LandiCommunicationException {
        if (data == null || data.length < 2) {
            LogUtils.write(LandiResponse.TAG, "");
            throw new LandiCommunicationException("Invalid data");
        }
        final byte[] responseCode = new byte[2];
        if (data.length > 2) {
            System.arraycopy(data, 0, this.dataBytes = new byte[data.length - 2], 0, data.length - 2);
            this.data = ByteUtils.byteArray2HexString(this.dataBytes);
        }
        responseCode[0] = data[data.length - 2];
        responseCode[1] = data[data.length - 1];
        this.responseCode = ByteUtils.byteArray2HexString(responseCode);
    }

    public String getData() {
        return this.data;
    }

    public byte[] getDataBytes() {
        return this.dataBytes;
    }

    public ErrorCode getErrorCode() {
        return ErrorCode.getEnum(this.getResponseCode());
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    /**
     * Only the exact strings 9000 and 63F2 match, using case-sensitive equals; any other code,
     * including 63f2 in lower case, is an Error.
     */
    public ResponseCode responseCode() {
        ResponseCode responseCode = null;
        if ("9000".equals(this.getResponseCode())) {
            responseCode = com.valnetia.roamreaderunifiedapi.constants.ResponseCode.Success;
        }
        else if ("63F2".equals(this.getResponseCode())) {
            responseCode = com.valnetia.roamreaderunifiedapi.constants.ResponseCode.Suspended;
        }
        else {
            responseCode = com.valnetia.roamreaderunifiedapi.constants.ResponseCode.Error;
        }
        return responseCode;
    }

    static {
        TAG = "LandiResponse";
    }
}
