package app.audio.fsk;

import com.bbpos.swiper.Base64Coder;
import com.bbpos.swiper.SwiperController;

import java.util.regex.Pattern;

/**
 * BBPOS swiper frame decoder.
 *
 * Pipeline per frame:
 *  1. getFrameLength(format_id) → expected bytes
 *  2. CRC8 over frame[0..length-2], must match frame[length-1]
 *  3. For secure formats (30..33): decrypt an 8-byte mask and XOR it over the payload
 */
public final class FrameDecoder {

    public static final byte[] EMPTY_BYTES = new byte[0];

    // 16-byte mask key (placeholder)
    public static final byte[] MASK_KEY = new byte[16];

    public enum FormatId {
        FORMAT_ID_KSN(241, 12),
        FORMAT_ID_KSN_WITH_FIRM_VER(242, 15),
        FORMAT_ID_KSN_WITH_FIRM_VER_AND_BATT_VOL(243, 17),
        FORMAT_ID_1(1, 104),
        FORMAT_ID_7(7, 85),
        FORMAT_ID_10(10, 86),
        FORMAT_ID_11(11, 126),
        FORMAT_ID_12(12, 91),
        FORMAT_ID_18(18, 69),
        FORMAT_ID_21(21, 70),
        FORMAT_ID_22(22, 109),
        FORMAT_ID_28(28, 178),
        FORMAT_ID_29(29, 111),
        FORMAT_ID_30(30, 178),
        FORMAT_ID_31(31, 178),
        FORMAT_ID_32(32, 177),
        FORMAT_ID_33(33, 120),
        FORMAT_ID_SET_FID(1, 3);

        public final int formatId;
        public final int frameLength;

        FormatId(int formatId, int frameLength) {
            this.formatId = formatId;
            this.frameLength = frameLength;
        }

        public final double getDelay() {
            return (double) ((frameLength + 17 + 1) << 3) / 2000.0;
        }
    }

    /**
     * Verifies a raw frame by format id, length and CRC-8, unmasks secure formats,
     * and returns the frame or a one-byte error code.
     */
    public static byte[] decodeFrame(byte[] rawBytes) {
        if (rawBytes == null) return EMPTY_BYTES;

        boolean verifyFailed = false;
        if (rawBytes.length > 0) {
            boolean formatIdIsValid;
            for (FormatId format : FormatId.values()) {
                int formatIdHeader = rawBytes[0] & 0xff;

                if ((formatIdHeader != format.formatId)
                        || (getFrameLength(rawBytes) <= 0)
                        || (rawBytes.length < getFrameLength(rawBytes))) {
                    formatIdIsValid = false;
                } else {
                    formatIdIsValid = true;
                }

                if (formatIdIsValid) {
                    boolean valid;
                    if (getFrameLength(rawBytes) <= 0
                            || rawBytes.length < getFrameLength(rawBytes)
                            || Crc8.checksum(rawBytes, getFrameLength(rawBytes) - 1) != rawBytes[getFrameLength(rawBytes) - 1]) {
                        valid = false;
                    } else {
                        valid = true;
                    }
                    if (valid) {
                        int formatId = rawBytes[0] & 0xff;
                        int frameLength = getFrameLength(rawBytes);
                        if (formatId >= 30 && formatId <= 33) {

                            byte[] first8 = new byte[8];
                            System.arraycopy(rawBytes, 1, first8, 0, 8);

                            byte[] mask = CryptoUtils.decryptDesEde(MASK_KEY, first8);
                            if (Crc8.checksum(mask, mask.length - 1) != mask[mask.length - 1]) {
                                return singleByteArray(0xfd);
                            }

                            int cipherLength = frameLength - 10;
                            byte[] ciphertext = new byte[cipherLength];
                            System.arraycopy(rawBytes, 9, ciphertext, 0, cipherLength);

                            byte[] plainFrame = new byte[cipherLength + 1];
                            plainFrame[0] = rawBytes[0];
                            int i = 0;
                            while (i < cipherLength) {
                                int maskIdx = 0;
                                while (true) {
                                    if (maskIdx < mask.length) {
                                        if ((i + maskIdx) == cipherLength) {
                                            break;
                                        }
                                        plainFrame[i + maskIdx + 1] = (byte)(ciphertext[i + maskIdx] ^ mask[maskIdx]);
                                        maskIdx++;
                                    } else {
                                        break;
                                    }
                                }
                                i += 8;
                            }
                            return plainFrame;
                        }
                        // Plain format
                        byte[] frame = new byte[getFrameLength(rawBytes)];
                        System.arraycopy(rawBytes, 0, frame, 0, getFrameLength(rawBytes));
                        return frame;
                    }
                    verifyFailed = true;
                }
            }
            if (isTapFail(rawBytes)) {
                return singleByteArray(0xfb);
            }
            if (isCardNotSupported(rawBytes)) {
                return singleByteArray(0xfc);
            }
            if (isSwipeFail(rawBytes)) {
                return singleByteArray(255);
            }
        }
        if (verifyFailed) {
            return singleByteArray(0xfe);
        }
        return singleByteArray(0xfd);
    }

    public static boolean isTapFail(byte[] decodedFrame) {
        return (decodedFrame[0] & 0xff) == 0xfb;
    }

    public static boolean isCardNotSupported(byte[] decodedFrame) {
        return (decodedFrame[0] & 0xff) == 0xfc;
    }

    public static boolean isSwipeFail(byte[] decodedFrame) {
        return (decodedFrame[0] & 0xff) == 0xff;
    }

    /** Convert the special leading byte of a decoded frame into a DecodeResult. */
    public static SwiperController.DecodeResult toDecodeResult(byte[] decodedFrame) {
        if (decodedFrame == null || decodedFrame.length == 0) {
            return SwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
        }
        if (isTapFail(decodedFrame)) return SwiperController.DecodeResult.DECODE_TAP_FAIL;
        if (isCardNotSupported(decodedFrame)) return SwiperController.DecodeResult.DECODE_CARD_NOT_SUPPORTED;
        if (isSwipeFail(decodedFrame)) return SwiperController.DecodeResult.DECODE_SWIPE_FAIL;
        if ((decodedFrame[0] & 0xff) == 0xfe) return SwiperController.DecodeResult.DECODE_CRC_ERROR;
        if ((decodedFrame[0] & 0xff) == 0xfd) return SwiperController.DecodeResult.DECODE_COMM_ERROR;
        return SwiperController.DecodeResult.DECODE_UNKNOWN_ERROR;
    }

    // ---------------------------------------------------------------------------
    // Per-format payload extractors
    // ---------------------------------------------------------------------------

    public static String payloadAsString(byte[] decodedFrame) {
        if (decodedFrame == null || decodedFrame.length == 0) return "";
        return CryptoUtils.bytesRangeToHex(decodedFrame, 1, decodedFrame.length - 1);
    }

    public static String hexField(byte[] decodedFrame) {
        int fieldOffset;
        int fieldLength;
        int type = decodedFrame[0] & 0xff;

        if (type == FormatId.FORMAT_ID_12.formatId) {
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1) { fieldOffset = 26; fieldLength = 10; }
            else if (subType == 3) { fieldOffset = 18; fieldLength = 10; }
            else if (subType == 4) { fieldOffset = 64; fieldLength = 10; }
            else if (subType == 5) { fieldOffset = 39; fieldLength = 10; }
            else if (subType == 6) { fieldOffset = 57; fieldLength = 10; }
            else return "";
        } else if (type == FormatId.FORMAT_ID_1.formatId) {
            fieldOffset = 31;
            fieldLength = 8;
        } else if (type == FormatId.FORMAT_ID_10.formatId || type == FormatId.FORMAT_ID_21.formatId
                || type == FormatId.FORMAT_ID_28.formatId || type == FormatId.FORMAT_ID_30.formatId
                || type == FormatId.FORMAT_ID_31.formatId || type == FormatId.FORMAT_ID_33.formatId) {
            fieldOffset = 35;
            fieldLength = 10;
        } else if (type == FormatId.FORMAT_ID_7.formatId || type == FormatId.FORMAT_ID_11.formatId
                || type == FormatId.FORMAT_ID_18.formatId || type == FormatId.FORMAT_ID_22.formatId
                || type == FormatId.FORMAT_ID_29.formatId || type == FormatId.FORMAT_ID_32.formatId) {
            fieldOffset = 34;
            fieldLength = 10;
        } else if (type == FormatId.FORMAT_ID_KSN.formatId || type == FormatId.FORMAT_ID_KSN_WITH_FIRM_VER.formatId
                || type == FormatId.FORMAT_ID_KSN_WITH_FIRM_VER_AND_BATT_VOL.formatId) {
            fieldOffset = 1;
            fieldLength = 10;
        } else {
            return "";
        }

        String out = "";
        if (fieldLength + fieldOffset > decodedFrame.length) {
            return out;
        }

        for (int i = 0; i < fieldLength; i++) {
            int idx = fieldOffset + i;
            int hiNibble = (decodedFrame[idx] & 0xf0) >> 4;
            out = (hiNibble < 10)
                    ? out + ((char) ('0' + hiNibble))
                    : out + ((char) ('A' + hiNibble - 10));
            int lowNibble = decodedFrame[idx] & 0x0f;
            out = (lowNibble < 10)
                    ? out + ((char) ('0' + lowNibble))
                    : out + ((char) ('A' + lowNibble - 10));
        }
        return out;
    }

    public static int getFrameLength(byte[] decodedFrame) {
        int formatId = decodedFrame[0] & 0xff;
        if (formatId == FormatId.FORMAT_ID_12.formatId) {
            if (decodedFrame.length < 2) return -1;
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1) return 85;
            if (subType == 3) return 85;
            if (subType == 4) return 91;
            if (subType == 5) return 82;
            if (subType == 6) return 84;
            return -1;
        }
        int frameLength = 0;
        for (FormatId format : FormatId.values()) {
            if (format.formatId == formatId) {
                frameLength = format.frameLength;
                break;
            }
        }
        return frameLength;
    }

    public static String getCardId(byte[] decodedFrame) {
        int formatId = decodedFrame[0] & 0xff;
        String ot;
        if (formatId == FormatId.FORMAT_ID_1.formatId) {
            ot = CryptoUtils.bytesToString(decodedFrame, 5, 26);
        } else if (formatId == FormatId.FORMAT_ID_10.formatId || formatId == FormatId.FORMAT_ID_21.formatId
                || formatId == FormatId.FORMAT_ID_33.formatId) {
            ot = CryptoUtils.bytesToString(decodedFrame, 9, 26);
        } else if (formatId == FormatId.FORMAT_ID_7.formatId || formatId == FormatId.FORMAT_ID_11.formatId
                || formatId == FormatId.FORMAT_ID_18.formatId || formatId == FormatId.FORMAT_ID_22.formatId
                || formatId == FormatId.FORMAT_ID_29.formatId) {
            ot = CryptoUtils.bytesToString(decodedFrame, 8, 26);
        } else if (formatId == FormatId.FORMAT_ID_12.formatId) {
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1) {
                return subType + CryptoUtils.bytesToString(decodedFrame, 8, 1) + getExpiry(decodedFrame) + CryptoUtils.bytesToString(decodedFrame, 9, 17);
            } else if (subType == 3) {
                return subType + CryptoUtils.bytesToString(decodedFrame, 8, 1) + getExpiry(decodedFrame) + CryptoUtils.bytesToString(decodedFrame, 9, 9);
            } else if (subType == 4) {
                return subType + CryptoUtils.bytesToString(decodedFrame, 4, 60);
            } else if (subType == 5) {
                return subType + CryptoUtils.bytesToString(decodedFrame, 7, 20) + getExpiry(decodedFrame) + CryptoUtils.bytesToString(decodedFrame, 27, 12);
            } else if (subType == 6) {
                String data = CryptoUtils.bytesToString(decodedFrame, 4, 53);
                int cr = data.indexOf(127);
                if (cr == -1) {
                    return subType + data;
                } else {
                    return subType + data.substring(0, cr);
                }
            } else {
                ot = "";
            }
        } else {
            ot = "";
        }

        if (ot.length() == 26) return ot;
        return String.format("%1$-26s", (Object[]) new String[]{ot});
    }

    public static String getName(byte[] decodedFrame) {
        int formatId = decodedFrame[0] & 0xff;
        if (formatId == FormatId.FORMAT_ID_12.formatId) {
            int subType = decodedFrame[1] & 0xff;
            return (subType == 5) ? CryptoUtils.bytesToString(decodedFrame, 7, 20) : "";
        }
        if (formatId == FormatId.FORMAT_ID_32.formatId) {
            return CryptoUtils.bytesToString(decodedFrame, 8, 26);
        }
        if (formatId != FormatId.FORMAT_ID_28.formatId && formatId != FormatId.FORMAT_ID_30.formatId
                && formatId != FormatId.FORMAT_ID_31.formatId) {
            String cardId = getCardId(decodedFrame);
            int cr = cardId.indexOf("^");
            return cr != -1 ? cardId.substring(0, cr) : cardId;
        }
        return CryptoUtils.bytesToString(decodedFrame, 9, 26);
    }

    public static String getMaskedNumber(byte[] decodedFrame) {
        int fieldOffset;
        int fieldLength;
        int idHex;
        int idLength;
        int formatId = decodedFrame[0] & 0xff;

        if (formatId == FormatId.FORMAT_ID_1.formatId) {
            String out = new String();
            String hex1 = out + ((char) (((decodedFrame[1] & 0xf0) >> 4) + 48));
            String hex2 = hex1 + ((char) ((decodedFrame[1] & 0xf) + 48));
            String hex3 = hex2 + ((char) (((decodedFrame[2] & 0xf0) >> 4) + 48));
            return hex3 + ((char) ((decodedFrame[2] & 0xf) + 48));
        }

        if (formatId == FormatId.FORMAT_ID_10.formatId || formatId == FormatId.FORMAT_ID_21.formatId
                || formatId == FormatId.FORMAT_ID_28.formatId || formatId == FormatId.FORMAT_ID_30.formatId
                || formatId == FormatId.FORMAT_ID_31.formatId || formatId == FormatId.FORMAT_ID_33.formatId) {
            idHex = 5;
            fieldOffset = 2;
            fieldLength = 3;
            idLength = decodedFrame[1];
        } else if (formatId == FormatId.FORMAT_ID_7.formatId || formatId == FormatId.FORMAT_ID_11.formatId
                || formatId == FormatId.FORMAT_ID_18.formatId || formatId == FormatId.FORMAT_ID_22.formatId
                || formatId == FormatId.FORMAT_ID_29.formatId || formatId == FormatId.FORMAT_ID_32.formatId) {
            idHex = 4;
            fieldOffset = 2;
            fieldLength = 2;
            idLength = decodedFrame[1];
        } else if (formatId != FormatId.FORMAT_ID_12.formatId) {
            return "";
        } else {
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1 || subType == 3) {
                idHex = 2;
                fieldOffset = 0;
                fieldLength = 0;
                idLength = 16;
            } else {
                return "";
            }
        }

        if (fieldLength + fieldOffset > decodedFrame.length || idHex + 2 > decodedFrame.length) {
            return "";
        }

        String out = new String();
        for (int i = 0; i < fieldLength; i++) {
            int idx = fieldOffset + i;
            out = out + ((char) (((decodedFrame[idx] & 0xf0) >> 4) + 48));
            out = out + ((char) ((decodedFrame[idx] & 0xf) + 48));
        }
        int digits = (idLength - (fieldLength << 1)) - 4;
        int i2 = 0;
        while (i2 < digits) {
            out = out + 'X';
            i2++;
        }
        for (int i3 = 0; i3 < 2; i3++) {
            int idx2 = idHex + i3;
            out = out + ((char) (((decodedFrame[idx2] & 0xf0) >> 4) + 48));
            out = out + ((char) ((decodedFrame[idx2] & 0xf) + 48));
        }
        return out;
    }

    public static String getExpiry(byte[] decodedFrame) {
        int start;
        int length;
        int formatId = decodedFrame[0] & 0xff;
        if (formatId == FormatId.FORMAT_ID_1.formatId) {
            start = 3;
            length = 2;
        } else if (!(formatId == FormatId.FORMAT_ID_10.formatId || formatId == FormatId.FORMAT_ID_21.formatId
                || formatId == FormatId.FORMAT_ID_28.formatId)) {
            if (formatId == FormatId.FORMAT_ID_7.formatId || formatId == FormatId.FORMAT_ID_11.formatId
                    || formatId == FormatId.FORMAT_ID_18.formatId || formatId == FormatId.FORMAT_ID_22.formatId
                    || formatId == FormatId.FORMAT_ID_29.formatId || formatId == FormatId.FORMAT_ID_32.formatId) {
                start = 6;
                length = 2;
            } else if (formatId == FormatId.FORMAT_ID_30.formatId || formatId == FormatId.FORMAT_ID_31.formatId
                    || formatId == FormatId.FORMAT_ID_33.formatId) {
                start = 7;
                length = 2;
            } else if (formatId == FormatId.FORMAT_ID_12.formatId) {
                int subType = decodedFrame[1] & 0xff;
                if (subType == 1 || subType == 3) {
                    start = 4;
                    length = 2;
                } else if (subType == 5) {
                    start = 2;
                    length = 3;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            start = 7;
            length = 2;
        }
        String out = new String();
        for (int i = 0; i < length; i++) {
            int idx = start + i;
            out = out + ((char) (((decodedFrame[idx] & 0xf0) >> 4) + 48));
            out = out + ((char) ((decodedFrame[idx] & 0xf) + 48));
        }
        if (out.equalsIgnoreCase("0000")) {
            return "";
        }
        if (!Pattern.matches("\\d{4}(\\d{2})?", out)) {
            return "";
        }
        return out;
    }

    public static String getData(byte[] decodedFrame) {
        int fieldOffset;
        int fieldLength;
        int formatId = decodedFrame[0] & 0xff;

        if (formatId == FormatId.FORMAT_ID_1.formatId) {
            byte[] temp = new byte[64];
            System.arraycopy(decodedFrame, 39, temp, 0, 64);
            return new String(Base64Coder.encode(temp));
        }
        if (formatId == FormatId.FORMAT_ID_7.formatId) {
            fieldOffset = 44;
            fieldLength = 40;
        } else if (formatId == FormatId.FORMAT_ID_10.formatId) {
            fieldOffset = 45;
            fieldLength = 40;
        } else if (formatId == FormatId.FORMAT_ID_11.formatId) {
            fieldOffset = 45;
            int dataSize = decodedFrame[44];
            fieldLength = (dataSize + 7) / 8 << 3;
        } else if (formatId == FormatId.FORMAT_ID_12.formatId) {
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1) {
                fieldOffset = 36;
                fieldLength = 48;
            } else if (subType == 3) {
                fieldOffset = 28;
                fieldLength = 56;
            } else if (subType == 4) {
                fieldOffset = 74;
                fieldLength = 16;
            } else if (subType == 5) {
                fieldOffset = 49;
                fieldLength = 32;
            } else if (subType == 6) {
                fieldOffset = 67;
                fieldLength = 16;
            } else {
                return "";
            }
        } else if (formatId == FormatId.FORMAT_ID_18.formatId) {
            fieldOffset = 44;
            fieldLength = 24;
        } else if (formatId == FormatId.FORMAT_ID_21.formatId) {
            fieldOffset = 45;
            fieldLength = 24;
        } else if (formatId == FormatId.FORMAT_ID_22.formatId) {
            fieldOffset = 44;
            fieldLength = 64;
        } else if (formatId == FormatId.FORMAT_ID_29.formatId) {
            fieldOffset = 44;
            fieldLength = 64;
        } else if (formatId == FormatId.FORMAT_ID_28.formatId) {
            fieldOffset = 49;
            fieldLength = 120;
        } else if (formatId == FormatId.FORMAT_ID_30.formatId) {
            fieldOffset = 49;
            fieldLength = 120;
        } else if (formatId == FormatId.FORMAT_ID_31.formatId) {
            fieldOffset = 49;
            fieldLength = 120;
        } else if (formatId == FormatId.FORMAT_ID_32.formatId) {
            fieldOffset = 48;
            fieldLength = 120;
        } else if (formatId == FormatId.FORMAT_ID_33.formatId) {
            fieldOffset = 45;
            fieldLength = 64;
        } else {
            return "";
        }
        return CryptoUtils.bytesRangeToHex(decodedFrame, fieldOffset, fieldLength);
    }

    public static String getMaskedTail(byte[] decodedFrame) {
        int fieldOffset;
        int formatId = decodedFrame[0] & 0xff;
        if (formatId == FormatId.FORMAT_ID_12.formatId) {
            int subType = decodedFrame[1] & 0xff;
            if (subType == 1 || subType == 3) {
                fieldOffset = 6;
            } else if (subType == 4 || subType == 6) {
                fieldOffset = 2;
            } else if (subType == 5) {
                fieldOffset = 5;
            } else {
                return "";
            }
            String out = new String();
            int i = 0;
            while (i < 12) {
                out = out + 'X';
                i++;
            }
            return out + CryptoUtils.bytesRangeToHex(decodedFrame, fieldOffset, 2);
        }
        return "";
    }

    public static byte[] singleByteArray(int value) {
        return new byte[]{(byte)value};
    }

    // -----------------------------------------------------------------------
    // CRC-8
    // -----------------------------------------------------------------------
    public static final class Crc8 {
        public static final byte[] TABLE = new byte[256];
        static {
            // Polynomial x^8 + x^2 + x + 1 (0x07), CRC-8
            for (int i = 0; i < 256; i++) {
                int crc = i;
                for (int bit = 0; bit < 8; bit++) {
                    if ((crc & 0x80) != 0) {
                        crc = (crc << 1) ^ 0x07;
                    } else {
                        crc <<= 1;
                    }
                }
                TABLE[i] = (byte)(crc & 0xFF);
            }
        }

        public static byte checksum(byte[] data, int length) {
            byte crc = 0;
            for (int i = 0; i < length; i++) {
                crc = TABLE[(crc ^ data[i]) & 0xff];
            }
            return crc;
        }
    }
}
