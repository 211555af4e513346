/*
 * Platform hooks for the SDK: subclasses supply storage paths and an installation identifier,
 * while static helpers report the time zone, OS version, API version and random UUIDs and delete
 * or measure files.
 */
package com.alnolix.mpos.sdk.utils;

import app.reader.util.ReaderUtils;

import android.os.Build;

import java.io.File;
import java.util.TimeZone;
import java.util.UUID;

public abstract class NativeDelegate {

    //get Database path from Application Context(Context.getFilesDir().getAbsolutePath())
    public abstract String getDatabasePath();
    //get firmwares path (a "firmwares" folder under the application's files directory)
    public abstract String getFirmwaresPath();
    //get device time zone
    public static String getDeviceTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns a zone ID such as "Europe/London", not a numeric offset.
        return tz.getID();
    }

    public static String getApiVersion() {
        return  "2.3.0.11";
    }

    public static String getUUID(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static void deleteFile(String filePath){
        // A null path or a file that does not exist makes this a no-op.
        if(filePath != null){
            File file = new File(filePath);

            if(file.exists()){
                file.delete();
            }
        }
    }
    /**
     * Returns null rather than 0 for a missing file, so callers must null-check; a null path
     * throws NullPointerException from the File constructor.
     */
    public static Long fileSize(String filePath){
        File file = new File(filePath);

        if(file.exists()){
            return file.length();
        }
        return null;
    }
    public static String getClientOSVersion() {
        return ReaderUtils.newBuilder("Android").append(Build.VERSION.RELEASE).toString();
    }

    public abstract String getInstallationIdentifier();

}
