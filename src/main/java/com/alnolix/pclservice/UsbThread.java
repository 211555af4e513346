package com.alnolix.pclservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.alnolix.pclutilities.PclUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/*
 * This thread runs during an USB connection.
 *
 * It handles all incoming and outgoing transmissions.
 */
class UsbThread extends Thread {
    
    private static final String TAG = "PCLSERVICELIB_2.07.00";
    private static final String ACTION_USB_PERMISSION = "com.alnolix.pclservice.USB_PERMISSION";

    private UsbManager mUsbManager = null;
    // PCLUtil variables for USB
    private PclUtilities.UsbCompanion mUsbCompanion = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;
    private UsbSerialPort mUsbSerialPort;
    /**
     * Both locks are static, so every UsbThread instance shares them; the port itself is per
     * instance.
     */
    private static final Object mUsbSerialPortWriteLock = new Object();
    private static final Object mUsbSerialPortReadLock = new Object();
    private volatile boolean mThreadRunning;
    private volatile boolean mUsbConnected;
    private final Object mSyncObject = new Object();
    private final BluetoothService bluetoothService;

    /* Constructor
     * @param context: BluetoothService context
     */
    public UsbThread(BluetoothService context) {
        super();
        // get the BluetoothService
        bluetoothService = context;
        // get the UsbManager
        mUsbManager = (UsbManager) bluetoothService.getSystemService(Context.USB_SERVICE);
        if (mUsbManager != null) {
            // create the permission intent and register the receiver for the USB permission
            PendingIntent.getBroadcast(bluetoothService, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // register the receivers for the USB device action
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // This custom action is handled the same way as the system attach event.
            filter.addAction("com.alnolix.pclservice.ACTION_USB_DEVICE_ATTACHED");
            bluetoothService.registerReceiver(mUsbReceiver, filter);
        }
    }

    /*
     * Called to manage socket after a connection
     */
    private void manageConnectedSocket() {
        // The count of 3 matches the three threads started below; each must count down once or
        // await() never returns.
        bluetoothService.mLatch = new CountDownLatch(3);
        bluetoothService.mIpThread = new IpThread(bluetoothService);
        bluetoothService.mIpThread.start();
        // The IP Tx and Rx threads are inner classes of BluetoothService, hence the qualified new.
        bluetoothService.mIpTxThread = bluetoothService. new IpTxThread(bluetoothService.IpTxQueue);
        bluetoothService.mIpTxThread.start();
        bluetoothService.mIpRxThread = bluetoothService. new IpRxThread(bluetoothService.IpRxQueue);
        bluetoothService.mIpRxThread.start();

        try {
            // On interrupt the wait ends early and the method goes on with the IP threads possibly
            // not ready.
            bluetoothService.mLatch.await();     // wait until the IPThread, IPTxThread and IPRxThread are ready
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PclService.PclLog.d(TAG, "UsbThread: manageConnectedSocket Threads running");
    }

   /*
    * Called to manage socket on disconnection
    */
    private void manageDisconnectedSocket() {
        // close all IP threads
        if ((bluetoothService.mIpTxThread != null) && (bluetoothService.mIpTxThread.isAlive()))
            bluetoothService.mIpTxThread.cancel();
        if ((bluetoothService.mIpRxThread != null) && (bluetoothService.mIpRxThread.isAlive()))
            bluetoothService.mIpRxThread.cancel();
        if ((bluetoothService.mIpThread != null) && (bluetoothService.mIpThread.isAlive()))
            bluetoothService.mIpThread.cancel();
    }

    /* On connection the thread will open the USB serial port
     * of the activated companion
     * @return boolean: true if a USB device is connected
     */
    private boolean connect() {

        // Each attempt starts as not connected; it becomes true only once the serial port opens.
        mUsbConnected = false;

        UsbDevice device = null;

        // get the activated companion USB device (if available)
        for (PclUtilities.UsbCompanion mac : bluetoothService.mPclUtil.getUsbCompanions()) {
            // Only the first activated companion is used; mUsbCompanion is set here even if the
            // connect then fails.
            if (mac.isActivated()) {
                device = mac.getUsbDevice();
                mUsbCompanion = mac;
                break;
            }
        }

        // if the USB device is available
        if (device != null) {

            PclService.PclLog.d(TAG, "UsbThread: connect to " + mUsbCompanion.getName());

            // test if the permission has been granted
            if (mUsbManager.hasPermission(device)) {

                // create and open a connection with the device
                mUsbDeviceConnection = mUsbManager.openDevice(device);
                // openDevice() returns null when the device cannot be opened, e.g. it was
                // unplugged after the permission check.
                if (mUsbDeviceConnection == null) {

                    PclService.PclLog.e(TAG, "UsbThread: connect openDevice returns null!");
                    mUsbConnected = false;
                    return mUsbConnected;
                }

                // Locks are always taken read first, then write, here and in closeUsbSerialPort;
                // keeping that order avoids a deadlock between the two.
                synchronized (mUsbSerialPortReadLock) {
                    synchronized (mUsbSerialPortWriteLock) {

                        // get the serial port and open a connection with the device
                        mUsbSerialPort = bluetoothService.mPclUtil.getUsbSerialPort(device);

                        if (null != mUsbSerialPort) {
                            try {
                                mUsbSerialPort.open(mUsbDeviceConnection);
                            } catch (IOException e) {
                                mUsbDeviceConnection.close();
                                mUsbConnected = false;
                                return mUsbConnected;
                            }
                        } else {
                            PclService.PclLog.e(TAG, "UsbThread: connect getUsbSerialPort returns null!");
                            mUsbDeviceConnection.close();
                            mUsbConnected = false;
                            return mUsbConnected;
                        }

                    }
                }
                mUsbConnected = true;

            } else {
                PclService.PclLog.e(TAG, "UsbThread: connect hasPermission returns false!");
            }
        } else {
            PclService.PclLog.e(TAG, "UsbThread: connect device is null!");
        }
        return mUsbConnected;
    }

    /* 
     * Main loop of the thread
     */
    @Override
    public void run() {
        PclService.PclLog.d(TAG, "UsbThread: Started");
        byte[] buffer = new byte[8192];

        mThreadRunning = true;
        // main loop of the thread
        while (mThreadRunning) {

            String activatedCompanion;
            do {
                // check if companion USB device is activated
                activatedCompanion = bluetoothService.mPclUtil.getActivatedCompanion();
                if (activatedCompanion == null) {
                    try {
                        // Polls once a second until a companion is activated or the thread is
                        // cancelled.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // continue if no activated companion is found
            } while (mThreadRunning && (null == activatedCompanion));

            if (mThreadRunning) {
                PclService.PclLog.i(TAG, "UsbThread: Activated companion = " + activatedCompanion);
                // check if the companion USB device is plugged
                boolean foundDevice = false;
                do {
                    PclService.PclLog.w(TAG, "UsbThread: getUsbDevices");
                    for (UsbDevice device : bluetoothService.mPclUtil.getUsbDevices()) {
                        // Only devices that already have USB permission are considered; without
                        // permission the device is never found and this loop keeps polling.
                        if (mUsbManager.hasPermission(device)) {
                            // if the USB device is activated we have found the device
                            PclService.PclLog.w(TAG, "UsbThread: getUsbCompanion");
                            PclUtilities.UsbCompanion usbCompanion = bluetoothService.mPclUtil.getUsbCompanion(device);
                            if ((usbCompanion != null) && usbCompanion.isActivated())
                                foundDevice = true;
                        }
                    }
                    // if no companion USB device is found we wait
                    if (!foundDevice) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (mThreadRunning && !foundDevice);

                if (mThreadRunning) {
                    PclService.PclLog.w(TAG, "UsbThread: Activated companion is plugged!");

                    if (connect()) {

                        // manages connected USB device
                        if (mThreadRunning) {
                            manageConnectedSocket();
                        } else
                            PclService.PclLog.d(TAG, "UsbThread: Cancelled");

                        // Leaving this loop always tears the IP threads down, whether by cancel,
                        // detach or a read error.
                        while (mThreadRunning && mUsbConnected) {
                            int numBytesRead = -1;
                            // The buffer is cleared before each read so stale bytes from a longer
                            // earlier read never linger past numBytesRead.
                            Arrays.fill(buffer, (byte) 0);

                            synchronized (mUsbSerialPortReadLock) {
                                if (null != mUsbSerialPort) {
                                    try {
                                        // The read times out after 100 ms; a timeout gives no data
                                        // and the loop checks mThreadRunning and mUsbConnected
                                        // again.
                                        numBytesRead = mUsbSerialPort.read(buffer, 100);
                                    } catch (IOException e) {
                                        PclService.PclLog.d(TAG, "UsbThread: read IOException (serial port closed)");
                                        // Closing the port sets mUsbConnected to false, which ends
                                        // the read loop.
                                        closeUsbSerialPort();
                                        // manages disconnected USB device
                                        manageDisconnectedSocket();
                                    }
                                }
                            }

                            // Only the bytes actually read are copied, e.g. 12 bytes read gives a
                            // 12-byte array for the IP side.
                            if (numBytesRead > 0) {
                                try {
                                    byte[] data = Arrays.copyOf(buffer, numBytesRead);
                                    // put() blocks when the queue is full, so a slow IP side
                                    // stalls USB reads.
                                    bluetoothService.IpTxQueue.put(data);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // manages disconnected USB device
                                    closeUsbSerialPort();
                                    manageDisconnectedSocket();
                                }
                            }
                        }
                        PclService.PclLog.w(TAG, "UsbThread: After Running && Connected");
                        // manages disconnected USB device
                        manageDisconnectedSocket();

                    } else {
                        PclService.PclLog.e(TAG, "UsbThread: connect failed!");
                        try {
                            // After a failed connect the thread waits a second and starts the
                            // whole search over; an interrupt here ends the main loop.
                            sleep(1000);
                        } catch (InterruptedException e) {
                            currentThread().interrupt();
                            PclService.PclLog.d(TAG, "UsbThread: Interrupted");
                            break;
                        }
                    }
                }
            }
        }

        // Run on every exit of the main loop so the port, device connection and IP threads are
        // released before the receiver goes away.
        closeUsbSerialPort();

        // manages disconnected USB device
        manageDisconnectedSocket();

        // Unregister the USB device and permission receiver
        bluetoothService.unregisterReceiver(mUsbReceiver);

        PclService.PclLog.d(TAG, "UsbThread: Ended");

    }

    /* 
     * Sends data to the output stream
     * @param data: the data to be sent
     */
    public void write(byte[] data) {
        synchronized (mUsbSerialPortWriteLock) {
            if (null != mUsbSerialPort) {
                int total = 0;
                try {
                    do {
                        // write the bytes not yet sent through the USB serial port
                        int num = mUsbSerialPort.write(Arrays.copyOfRange(data, total, data.length), 100);
                        total += num;
                    } while (total < data.length);

                } catch (IOException e) {
                    PclService.PclLog.w(TAG, "UsbThread: write IOException (stream closed)");
                }
            }
        }
    }

    /*
     * Cancels the USB thread and close the serial port
     */
    void cancel() {
        PclService.PclLog.d(TAG, "UsbThread: Cancelling...");
        // Clearing the flag first lets every wait loop in run() exit; interrupt() then cuts short
        // any sleep.
        mThreadRunning = false;
        closeUsbSerialPort();
        this.interrupt();
    }

    /*
     * Closes the USB serial port and the device connection
     */
    void closeUsbSerialPort() {
        PclService.PclLog.w(TAG, "UsbThread: closeUsbSerialPort");
        // close the serial port
        synchronized (mUsbSerialPortReadLock) {
            synchronized (mUsbSerialPortWriteLock) {
                if (null != mUsbSerialPort) {
                    try {
                        mUsbSerialPort.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mUsbSerialPort = null;
                }
            }
        }

        // The device connection is closed even when no serial port was opened, e.g. when open()
        // failed in connect().
        if (null != mUsbDeviceConnection) {
            mUsbDeviceConnection.close();
        }
        // Clearing this flag is what stops the read loop in run() when called from another thread.
        mUsbConnected = false;
    }

    // receiver for the USB permission and the USB device attach/detach events
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // get the device
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // if the permission is granted, just log it
                        PclService.PclLog.i(TAG, "UsbThread: Permission granted for device" + "\n" + usbDevice);
                    } else {
                        // if the permission is not granted, just log it
                        PclService.PclLog.w(TAG, "UsbThread: Permission refused for device" + "\n" + usbDevice);
                    }
                    // notify the thread
                    synchronized (mSyncObject) {
                        // Wakes one thread waiting on mSyncObject after any permission answer,
                        // granted or refused.
                        mSyncObject.notify();
                    }
                }
            } else if ("com.alnolix.pclservice.ACTION_USB_DEVICE_ATTACHED".equals(action)) {
                synchronized (this) {
                    // when the device is attached, get it and create the companion device
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // test if the device is valid
                    if (usbDevice != null) {
                        PclService.PclLog.i(TAG, "UsbThread: Device attached" + "\n" + usbDevice);
                        // A companion already chosen is kept; the attached device is only used
                        // when none is set.
                        if (mUsbCompanion == null)
                            mUsbCompanion = bluetoothService.mPclUtil.getUsbCompanion(usbDevice);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    // when the device is attached, get it and create the companion device
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // test if the device is valid
                    if (usbDevice != null) {
                        PclService.PclLog.i(TAG, "UsbThread: Device attached" + "\n" + usbDevice);
                        if (mUsbCompanion == null)
                            mUsbCompanion = bluetoothService.mPclUtil.getUsbCompanion(usbDevice);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                synchronized (this) {
                    // when the device is detached, get it, close it and remove the companion device
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // test if the device is valid
                    if (usbDevice != null) {
                        PclService.PclLog.w(TAG, "UsbThread: Device detached" + "\n" + usbDevice);
                        // Only the detach of the device in use closes the port; other devices are
                        // ignored.
                        if (mUsbCompanion != null && (usbDevice.equals(mUsbCompanion.getUsbDevice()))) {
                            closeUsbSerialPort();
                            // manages disconnected USB device
                            manageDisconnectedSocket();
                            // Cleared so the next attach event can pick a companion again.
                            mUsbCompanion = null;
                        }
                    }
                }
            }
        }
    };
}
