package com.alnolix.pclservice;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alnolix.pclutilities.PclUtilities;
import com.alnolix.pclutilities.SslObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

/*
 * The PCL service: keeps the link to the activated terminal (companion) over Bluetooth or USB,
 * bridges it to the local IP side (see BluetoothService), reports the link state with the
 * STATE_CHANGED broadcast and runs terminal transactions for the bound application.
 *
 * Started with the extras PACKAGE_NAME and FILE_NAME (where the activated companion is stored),
 * ENABLE_LOG and SSL_OBJECT (the key store of the SSL bridge); bound through LocalBinder.
 */
public class PclService extends BluetoothService {

    public static final String ACTION_STATE_CHANGED = "com.alnolix.pclservice.intent.action.STATE_CHANGED";

    /* the local port IpThread listens on for the client of the terminal link */
    static final int IP_LINK_PORT = 5184;

    private final IBinder mBinder = new LocalBinder();
    private IPclServiceCallback mCallback;
    private SslObject mSslObject;
    private SslServerThread mSslServerThread;

    /*
     * Log output of the PCL service; ENABLE_LOG turns it on or off.
     */
    public static class PclLog {
        static volatile boolean enabled = true;

        public static void d(String tag, String msg) {
            if (enabled) Log.d(tag, msg);
        }

        public static void e(String tag, String msg) {
            if (enabled) Log.e(tag, msg);
        }

        public static void i(String tag, String msg) {
            if (enabled) Log.i(tag, msg);
        }

        public static void w(String tag, String msg) {
            if (enabled) Log.w(tag, msg);
        }
    }

    public class LocalBinder extends Binder {
        public PclService getService() {
            return PclService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PclLog.enabled = intent.getBooleanExtra("ENABLE_LOG", true);
            Serializable sslObject = intent.getSerializableExtra("SSL_OBJECT");
            if (sslObject instanceof SslObject) {
                mSslObject = (SslObject) sslObject;
            }
            if (mPclUtil == null) {
                mPclUtil = new PclUtilities(this, intent.getStringExtra("PACKAGE_NAME"), intent.getStringExtra("FILE_NAME"));
            }
        }
        if (mPclUtil != null) {
            startLinkThreads();
        }
        return START_REDELIVER_INTENT;
    }

    private void startLinkThreads() {
        if (mBtThread == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBtAdapter != null) {
                mBtThread = new BluetoothThread(this);
                mBtThread.start();
            }
        }
        if (mUsbThread == null) {
            mUsbThread = new UsbThread(this);
            mUsbThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mBtThread != null) {
            mBtThread.cancel();
            mBtThread = null;
        }
        if (mUsbThread != null) {
            mUsbThread.cancel();
            mUsbThread = null;
        }
        if (mSslServerThread != null) {
            mSslServerThread.setSocketRunning(false);
            mSslServerThread.interrupt();
            mSslServerThread = null;
        }
        super.onDestroy();
    }

    @Override
    void onCompanionStateChanged(boolean connected) {
        mCompanionConnected = connected;
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        intent.putExtra("state", connected ? "CONNECTED" : "DISCONNECTED");
        sendBroadcast(intent);
    }

    public void registerCallback(IPclServiceCallback callback) {
        mCallback = callback;
    }

    /*
     * status[0] is 16 while the terminal is connected, 0 otherwise.
     */
    public boolean serverStatus(byte[] status) {
        status[0] = (byte) (mCompanionConnected ? 16 : 0);
        return true;
    }

    /*
     * Opens a local bridge on port: with isSsl set, TLS clients on that port are bridged (through
     * SslServerThread) to the terminal link, with the key store given in SSL_OBJECT.
     */
    public void addDynamicBridgeLocal(int port, int isSsl) {
        if (isSsl != 0 && mSslObject != null && mSslServerThread == null) {
            mSslServerThread = new SslServerThread(this, mSslObject, port, IP_LINK_PORT);
            mSslServerThread.start();
        } else {
            PclLog.d(TAG, String.format("addDynamicBridgeLocal: port %d, terminal link on port %d", port, IP_LINK_PORT));
        }
    }

    /*
     * Runs a transaction of the terminal application appNumber with the TLV data extDataIn and
     * waits for its answer. The request and the answer cross the terminal link as
     *   request: appNumber (int), currency code (UTF), extDataInSize (int), extDataIn
     *   answer:  C3 error, amount, currency code, terminal number, user data, FFU (UTF each),
     *            length (int), extended data
     * The answer's extended data is copied into extDataOut and its length into extDataOutSize[0].
     * Returns false when no terminal is connected or the exchange fails.
     */
    public boolean doTransactionEx(TransactionIn transIn, TransactionOut transOut, int appNumber, byte[] extDataIn, int extDataInSize,
                                   byte[] extDataOut, long[] extDataOutSize) {
        if (extDataInSize > extDataIn.length) {
            throw new IllegalArgumentException("extDataInSize is larger than extDataIn");
        }
        if (!mCompanionConnected) {
            return false;
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), IP_LINK_PORT)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(appNumber);
            out.writeUTF(transIn.getCurrencyCode());
            out.writeInt(extDataInSize);
            out.write(extDataIn, 0, extDataInSize);
            out.flush();

            DataInputStream in = new DataInputStream(socket.getInputStream());
            transOut.setC3Error(in.readUTF());
            transOut.setAmount(in.readUTF());
            transOut.setCurrencyCode(in.readUTF());
            transOut.setTerminalNumber(in.readUTF());
            transOut.setUserData(in.readUTF());
            transOut.setFFU(in.readUTF());
            int length = in.readInt();
            int kept = (int) Math.min(length, Math.min(extDataOutSize[0], extDataOut.length));
            in.readFully(extDataOut, 0, kept);
            extDataOutSize[0] = kept;
            return true;
        } catch (IOException e) {
            PclLog.e(TAG, "doTransactionEx: " + e);
            return false;
        }
    }
}
