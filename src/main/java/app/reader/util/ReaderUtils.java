/*
 * Static helpers each perform a short fixed sequence of steps. They append pieces to a
 * StringBuilder, often after the caller location from Util.getMethodLine(), and write the result
 * to the Android log or the Bluetooth log helper. Others close a ConditionVariable or run a reader
 * command. No state is kept, and every builder passed in is modified in place and keeps what was
 * appended.
 */
package app.reader.util;

import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.util.Util;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.LandiReader;

import java.util.ArrayList;
import java.util.List;

public class ReaderUtils {

    /**
     * The byte is added to the list, but the return value is just i + i2 and does not depend on
     * the list: i = 3 and i2 = 1 return 4.
     */
    public static int addByte(byte b, List list, int i, int i2) {
        list.add(Byte.valueOf(b));
        return i + i2;
    }

    public static String appendChar(String str, char c) {
        String result = str + c;
        return result;
    }

    /**
     * Returns the whole builder text, so anything already in sb comes before the method line.
     */
    public static String buildLogMessage(StringBuilder sb, String str, int i, String str2, int i2) {
        sb.append(Util.getMethodLine());
        sb.append(str);
        sb.append(i);
        sb.append(str2);
        sb.append(i2);
        return sb.toString();
    }

    /**
     * Closing the ConditionVariable makes later block() calls wait until it is opened again. The
     * returned builder is new and empty.
     */
    public static StringBuilder closeAndNewBuilder(ConditionVariable conditionVariable) {
        conditionVariable.close();
        StringBuilder sb = new StringBuilder();
        return sb;
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder appendWithMethodLine(StringBuilder sb, String str) {
        sb.append(Util.getMethodLine());
        sb.append(str);
        return sb;
    }

    public static StringBuilder appendParts(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
        return sb;
    }

    /**
     * Returns a new empty list that has nothing to do with the debug message just logged.
     */
    public static ArrayList logDebug(String str, String str2) {
        ArrayList arrayList = new ArrayList();
        Log.d(str, str2);
        return arrayList;
    }

    public static void executeCommand(LandiReader landiReader, DeviceResponseHandler deviceResponseHandler, LandiCommand landiCommand, LandiCommunicationManager landiCommunicationManager) {
        // The handler is wrapped in an inner class of the reader, so the wrapper is bound to that
        // reader instance before the command runs through the communication manager.
        landiCommand.execute(landiCommunicationManager, landiReader.new DeviceResponseWrapper(deviceResponseHandler));
    }

    public static void logWarning(String str, Exception exc, String str2) {
        // The tag is the last argument, and the message is str followed by the exception's
        // toString().
        BluetoothLog.w(str2, str + exc);
    }

    public static void logWarningWithValue(StringBuilder sb, int i, String str) {
        sb.append(i);
        String sb2 = sb.toString();
        // The value is appended to whatever sb already holds, and str is the tag.
        BluetoothLog.w(str, sb2);
    }

    public static void logError(StringBuilder sb, String str, String str2) {
        sb.append(Util.getMethodLine());
        sb.append(str);
        String sb2 = sb.toString();
        // Logs at error level, with the tag as the last argument.
        BluetoothLog.e(str2, sb2);
    }

    public static StringBuilder appendLogDetails(StringBuilder sb, String str, int i, String str2, int i2) {
        sb.append(Util.getMethodLine());
        sb.append(str);
        sb.append(i);
        sb.append(str2);
        sb.append(i2);
        // Builds the same sequence as buildLogMessage but returns the builder, so callers can keep
        // appending.
        return sb;
    }

    public static void warnWithMethodLine(StringBuilder sb, String str, String str2) {
        sb.append(Util.getMethodLine());
        sb.append(str);
        String sb2 = sb.toString();
        BluetoothLog.w(str2, sb2);
    }

    /**
     * Returns the text while sb keeps both appended parts.
     */
    public static String appendAndGet(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        String sb2 = sb.toString();
        return sb2;
    }
}
