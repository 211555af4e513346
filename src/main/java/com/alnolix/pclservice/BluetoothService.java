package com.alnolix.pclservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnolix.pclutilities.PclUtilities;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * The link between the terminal (companion) and the local IP side. BluetoothThread or UsbThread
 * holds the terminal connection; once it is up they start IpThread (the local TCP server the
 * PCL client connects to) and the two queue threads below:
 *   terminal -> IpTxQueue -> IpTxThread -> IpThread (local client)
 *   local client -> IpThread -> IpRxQueue -> IpRxThread -> terminal
 */
public abstract class BluetoothService extends Service {

    static final String TAG = "PCLSERVICELIB_2.07.00";

    /* Serial Port Profile */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /* Message sent through mUpdateHandler when the local client closed its connection */
    static final int MSG_IP_CLIENT_DISCONNECTED = 4920;

    BluetoothAdapter mBtAdapter;
    volatile boolean mBtConnected;
    String mBtRemoteAddress;
    PclUtilities mPclUtil;

    BluetoothThread mBtThread;
    UsbThread mUsbThread;
    IpThread mIpThread;
    IpTxThread mIpTxThread;
    IpRxThread mIpRxThread;
    /* counted down by IpThread, IpTxThread and IpRxThread once each is running */
    CountDownLatch mLatch;

    /* bytes from the terminal, to the local client */
    final BlockingQueue<byte[]> IpTxQueue = new LinkedBlockingQueue<byte[]>();
    /* bytes from the local client, to the terminal */
    final BlockingQueue<byte[]> IpRxQueue = new LinkedBlockingQueue<byte[]>();

    /* true while the terminal link and the IP threads are up */
    volatile boolean mCompanionConnected;

    final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_IP_CLIENT_DISCONNECTED) {
                PclService.PclLog.d(TAG, "BluetoothService: local client disconnected");
            }
        }
    };

    /*
     * The Bluetooth address of the activated companion, or null when the activated companion is
     * not a Bluetooth terminal (or none is activated).
     */
    String getBluetoothAddress() {
        if (mPclUtil == null) {
            return null;
        }
        String companion = mPclUtil.getActivatedCompanion();
        if (companion != null && BluetoothAdapter.checkBluetoothAddress(companion)) {
            return companion;
        }
        return null;
    }

    /*
     * Called when the terminal link comes up or goes down.
     */
    abstract void onCompanionStateChanged(boolean connected);

    /*
     * Forwards the terminal's bytes to the local client.
     */
    class IpTxThread extends Thread {
        private final BlockingQueue<byte[]> queue;
        private volatile boolean running;

        IpTxThread(BlockingQueue<byte[]> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            PclService.PclLog.d(TAG, "IpTxThread: Started");
            running = true;
            mLatch.countDown();
            onCompanionStateChanged(true);
            while (running) {
                try {
                    byte[] data = queue.take();
                    if (mIpThread != null) {
                        mIpThread.write(data);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            onCompanionStateChanged(false);
            PclService.PclLog.d(TAG, "IpTxThread: Ended");
        }

        void cancel() {
            running = false;
            interrupt();
        }
    }

    /*
     * Forwards the local client's bytes to the terminal, over Bluetooth or USB.
     */
    class IpRxThread extends Thread {
        private final BlockingQueue<byte[]> queue;
        private volatile boolean running;

        IpRxThread(BlockingQueue<byte[]> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            PclService.PclLog.d(TAG, "IpRxThread: Started");
            running = true;
            mLatch.countDown();
            while (running) {
                try {
                    byte[] data = queue.take();
                    if (mBtThread != null && mBtConnected) {
                        mBtThread.write(data);
                    } else if (mUsbThread != null) {
                        mUsbThread.write(data);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            PclService.PclLog.d(TAG, "IpRxThread: Ended");
        }

        void cancel() {
            running = false;
            interrupt();
        }
    }
}
