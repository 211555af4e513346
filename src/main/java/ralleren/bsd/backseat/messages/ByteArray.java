package ralleren.bsd.backseat.messages;

import ralleren.bsd.backseat.Backseat;

public class ByteArray {

    public static String byteArrayToHexString(byte[] buffer) {
        return Backseat.byteArrayToHexString(buffer);
    }
}
