package com.alnolix.mpos.sdk.utils;

import app.reader.util.ReaderUtils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public  class NativeDelegateImpl extends NativeDelegate {
    public final String filesPath;
    public Context context;


    public NativeDelegateImpl(Context context){
        this.context = context;
        // Resolved once at construction; every path returned by this class sits under the app's
        // private files directory.
        filesPath = context.getFilesDir().getAbsolutePath();
    }

    @Override
    public String getDatabasePath() {
        return filesPath;
    }

    @Override
    public String getFirmwaresPath() {
        return ReaderUtils.appendAndGet(new StringBuilder(), filesPath, "/firmwares");
    }

    @Override
    public String getInstallationIdentifier(){
        // Any read failure, including a missing file on first run, falls through to creating a new
        // identifier below.
        // readLine returns null on an empty file, which is handled the same as a missing one.
        String identifier = readStoredIdentifier();

        // no stored identifier yet: create one and read it back
        if (identifier == null || identifier.isEmpty()){
            setInstallationIdentifier();
            identifier = readStoredIdentifier();
            return identifier == null ? "" : identifier;
        }
        return identifier;
    }

    private String readStoredIdentifier(){
        try (FileInputStream fileInputStream = context.openFileInput("installationID");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
            return bufferedReader.readLine();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public  void setInstallationIdentifier(){
        String identifier = getUUID();
        // MODE_PRIVATE overwrites any earlier file, so a new identifier replaces the old one
        // entirely.
        try (FileOutputStream fileOutputStream = context.openFileOutput("installationID", Context.MODE_PRIVATE)) {
            fileOutputStream.write(identifier.getBytes());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
