/*
 * Keeps a Bluetooth link to a configured remote device open and passes the bytes it receives to
 * the local IP side. run() loops through four steps. It waits for a remote address, calls
 * connect() to open a socket using the stored connect mode, and starts the three IP-side threads
 * through manageConnectedSocket(). It then reads the socket and puts each chunk on the service's
 * IpTxQueue until the link drops, after which it closes everything with closeBtStreams() and
 * manageDisconnectedSocket() and reconnects. Other threads send to the device through write() and
 * stop the loop with cancel().
 */
package com.alnolix.pclservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.LocalSocket;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

class BluetoothThread extends Thread {

    private final BluetoothService bluetoothService;
    /**
     * Remote device resolved from the service's configured address before each connection attempt;
     * connect() builds its sockets from it.
     */
    private BluetoothDevice mmBtDevice;
    /* the connect mode, stored in the preferences
     * 0: try all modes
     * 1: only RFCOMM
     * 2: only SPP */
    private int mmConnectMode = 0;
    /**
     * Socket of the current attempt; each socket creation in connect() replaces it, and run()
     * takes its streams from it after a successful connect.
     */
    private BluetoothSocket mmBtSocket;
    private InputStream mmBtInStream;
    private OutputStream mmBtOutStream;
    /**
     * Volatile because cancel() clears it from another thread while run() checks it in every loop.
     */
    private volatile boolean mmBtRunning;
    /**
     * True once the current socket has been closed; each socket creation resets it to false, so
     * closeBtSocket() closes a given socket at most once even though the read loop, connect
     * failures and the final teardown all call it.
     */
    private boolean mmBtSocketClosed = true;
    /**
     * Static, so every instance of this class shares this one lock; it keeps write() from running
     * at the same time as the closing of the streams or the socket.
     */
    private static final Object mBtSocketLock = new Object();

    BluetoothThread(BluetoothService bluetoothService) {
        this.bluetoothService = bluetoothService;
    }

    /**
     * Starts the IP-side threads and blocks until a latch of three has been counted down, so run()
     * starts reading from Bluetooth only after they have started. IpThread counts down even when
     * its bind fails, so the wait still ends in that case. An interrupt during the wait is printed
     * and the method returns without waiting further.
     */
    private void manageConnectedSocket() {
        /* Start all threads that handle ip connection */
        bluetoothService.mLatch = new CountDownLatch(3);
        bluetoothService.mIpThread = new IpThread(bluetoothService);
        bluetoothService.mIpThread.start();
        bluetoothService.mIpTxThread = bluetoothService.new IpTxThread(bluetoothService.IpTxQueue);
        bluetoothService.mIpTxThread.start();
        bluetoothService.mIpRxThread = bluetoothService.new IpRxThread(bluetoothService.IpRxQueue);
        bluetoothService.mIpRxThread.start();
        /* Wait for all threads to be started */
        try {
            bluetoothService.mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "manageConnectedSocket Threads running");
    }

    /* Cancel all threads */
    private void manageDisconnectedSocket() {

        /* cancel all threads if running */
        if (bluetoothService.mIpTxThread != null && bluetoothService.mIpTxThread.isAlive()) {
            // Each thread is cancelled only if it exists and is still alive, so the second call
            // that run() makes on exit skips threads already stopped after a drop.
            bluetoothService.mIpTxThread.cancel();
        }

        if (bluetoothService.mIpRxThread != null && bluetoothService.mIpRxThread.isAlive()) {
            bluetoothService.mIpRxThread.cancel();
        }

        if (bluetoothService.mIpThread != null && bluetoothService.mIpThread.isAlive()) {
            bluetoothService.mIpThread.cancel();
        }
    }

    /**
     * commit() writes synchronously, so the value is stored before this returns and
     * readConnectMode() sees it at the next run().
     */
    private void writeConnectMode(int connectmode) {
        SharedPreferences applicationPreferences = bluetoothService.getApplicationContext().getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applicationPreferences.edit();
        editor.putInt("ConnectMode", connectmode);
        editor.commit();
    }

    /**
     * Returns 0, meaning try all modes, when nothing has been stored yet.
     */
    private int readConnectMode() {
        SharedPreferences applicationPreferences = bluetoothService.getApplicationContext().getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", Context.MODE_PRIVATE);
        return applicationPreferences.getInt("ConnectMode", 0);
    }

    /**
     * Opens a socket to mmBtDevice according to mmConnectMode and returns whether it connected,
     * also leaving that result in the service's mBtConnected. In mode 0 it tries the reflective
     * insecure RFCOMM socket first and the SPP socket only if that did not connect. The first
     * attempt that connects sets the mode. For example, mode 0 with RFCOMM failing and SPP
     * succeeding stores 2, so later runs skip RFCOMM. Failing to get or invoke the reflective
     * method drops mode 1 back to 0.
     */
    private boolean connect() {
        /* Try different connect modes: first an insecure RFCOMM socket
         * on channel 7 (created by reflection), then a standard SPP socket. */

        bluetoothService.mBtConnected = false;
        
        /* First, check for RFCOMM (non-SPP) mode */
        if (mmConnectMode != 2) { /* not in pure SPP mode */
            Method method;
            mmBtSocket = null;
            /* Try Reflection method to create RFCOMM socket */
            try {
                Class<?>[] paramTypes = new Class<?>[1];
                paramTypes[0] = Integer.TYPE;
                // The method is looked up by reflection with one int parameter; if the device
                // class has no such public method, getMethod throws and the outer catch handles
                // it.
                method = mmBtDevice.getClass().getMethod("createInsecureRfcommSocket", paramTypes);
                try {
                    // Channel 7 is passed as the int argument; the socket is then marked open so
                    // that closeBtSocket() will close it.
                    mmBtSocket = (BluetoothSocket) method.invoke(mmBtDevice, 7);
                    mmBtSocketClosed = false;
                } catch (Exception e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Failed to create socket(1)");
                    e.printStackTrace();
                    // if RFCOMM failed, change to trying all modes next time around
                    // we read connect mode earlier, so we don't have to read again from
                    // that function
                    if (mmConnectMode != 0) {
                        mmConnectMode = 0;
                        writeConnectMode(0); // will start to try any connect mode next time
                    }
                }
            } catch (Exception e) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Failed to get method(1)");
                e.printStackTrace();
                // if RFCOMM failed, change to trying all modes next time around
                // we read connect mode earlier, so we don't have to read again from
                // that function
                if (mmConnectMode != 0) {
                    mmConnectMode = 0;
                    writeConnectMode(0); // will start to try any connect mode next time
                }

            }

            if (mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Trying to connect(1)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    // Only mode 0 is changed here; a stored mode 1 stays as it is.
                    if (mmConnectMode == 0) {
                        // mode not set, we have just defined it
                        mmConnectMode = 1;
                        writeConnectMode(1);
                    }
                } catch (IOException e) {
                    /* Connection failed. Try again */
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Connection failed(1)");
                    // Closes the failed socket; in mode 0 execution falls through to the SPP
                    // attempt below, while mode 1 skips it and returns false.
                    closeBtSocket();
                }
            }
        }   // if (mmConnectMode != 2)


        // Runs in mode 0 or 2 when nothing has connected yet; mode 1 never reaches SPP.
        if (mmConnectMode != 1 && !bluetoothService.mBtConnected) {
            try {
                // One-second pause between the two attempts. An interrupt here sets the interrupt
                // flag again and returns false, so the backoff sleep in run() throws at once and
                // the main loop breaks.
                sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Interrupted");
                return false;
            }

            /* Try standard SPP client mode */
            try {
                mmBtSocket = null;
                // Uses the service's SPP_UUID to find the service record; if creation throws,
                // mmBtSocket stays null and the connect step is skipped.
                mmBtSocket = mmBtDevice.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
                mmBtSocketClosed = false;
            } catch (IOException e) {
                e.printStackTrace();
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Failed to create socket(2)");
            }
            if (mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Trying to connect(2)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    if (mmConnectMode == 0) {
                        // mode not set, we have just defined it
                        mmConnectMode = 2;
                        writeConnectMode(2);
                    }
                } catch (IOException e) {
                    /* Connection failed. Try again */
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Connection failed(2)");
                    // A failed SPP connect never changes the stored mode, so a stored 2 keeps
                    // being retried with SPP only.
                    closeBtSocket();
                }
            }
        } // if (mmConnectMode != 1)

        if (bluetoothService.mBtConnected) {
            PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Connection succeeded");
        }

        return (bluetoothService.mBtConnected);
    }

    public void run() {
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Started");

        // Discovery is cancelled once per thread start, before any connection attempt.
        bluetoothService.mBtAdapter.cancelDiscovery();
        mmBtRunning = true;
        // The mode is read once here; from then on connect() keeps it in the field and stores any
        // changes itself.
        mmConnectMode = readConnectMode();

        // Backoff exponent, capped at 3 and reset to 0 after a successful connect.
        int i = 0;

        /* This is the main Bluetooth thread. When a Bluetooth connection is
         * successfully established, the Ip threads are started so that
         * the PclService and the POS terminal app can communicate. */
        while (mmBtRunning) {
            bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress();
            // Polls once per second until an address is configured or the thread is cancelled; an
            // interrupt in this wait is only printed, and the mmBtRunning check ends the wait
            // after cancel().
            if (bluetoothService.mBtRemoteAddress == null) {
                do {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: No terminal configured!");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!mmBtRunning) {
                        break;
                    }
                    bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress();
                } while (bluetoothService.mBtRemoteAddress == null);
            }
            if (!mmBtRunning) {
                break;
            }
            mmBtDevice = bluetoothService.mBtAdapter.getRemoteDevice(bluetoothService.mBtRemoteAddress);

            /* Try to connect. */
            if (!connect()) {
                /* Exponential backoff before trying again, at most 8 s */
                try {
                    // Sleeps 1000 * 2^i ms, which gives 1 s, 2 s, 4 s, then 8 s for each further
                    // failure, since i stops at 3.
                    sleep((long) (1000 * (Math.pow(2, i))));
                    if (i < 3) {
                        i++;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Interrupted");
                    break;
                }
                // Returns to the top so the address is read again before the next attempt.
                continue;
            }

            i = 0;

            /* Start IP thread  */
            if (mmBtRunning) {
                try {
                    // The streams are taken before the IP threads start, so the read loop below
                    // has a stream to read; it treats a null input stream as end of stream.
                    mmBtInStream = mmBtSocket.getInputStream();
                    mmBtOutStream = mmBtSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                manageConnectedSocket();
            } else {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Cancelled");
            }

            /* Keep listening to the InputStream while connected */
            byte[] buffer = new byte[8192];

            while (mmBtRunning && bluetoothService.mBtConnected) {
                // The buffer is cleared on each pass, though only the first numBytes bytes are
                // forwarded.
                Arrays.fill(buffer, (byte) 0);
                int numBytes = 0; // bytes returned from read()
                /* Read from the InputStream */
                try {
                    if (mmBtInStream != null) {
                        // Blocks until data arrives; when cancel() or closeBtStreams() on another
                        // thread closes the stream, this throws and is handled like end of stream.
                        numBytes = mmBtInStream.read(buffer);
                    } else {
                        numBytes = -1;
                    }
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: read IOException (stream closed)");
                    numBytes = -1;
                }
                if (numBytes == -1) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: read returns -1 (end stream)");
                    // closeBtStreams() clears mBtConnected, so after the pause this inner loop
                    // ends and the outer loop reconnects and starts new IP threads.
                    closeBtStreams();
                    manageDisconnectedSocket();
                    try {
                        // Four-second pause before reconnecting; an interrupt only cuts it short,
                        // and the loop conditions decide what happens next.
                        sleep(4000);
                    } catch (InterruptedException e) {
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: interrupted");
                    }
                    continue;
                }
                try {
                    // Copies exactly the bytes read, for example a 20-byte read gives a 20-byte
                    // array, so the queued array is separate from the buffer that is reused.
                    byte[] b = Arrays.copyOf(buffer, numBytes);
                    bluetoothService.IpTxQueue.put(b); // forward  buffer to ip
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    closeBtStreams();
                    manageDisconnectedSocket();
                }
            }
        }
        // Final teardown after cancel() or an interrupt; closeBtSocket() closes the socket only if
        // it is not yet closed, and the IP threads are cancelled only while still alive.
        closeBtStreams();
        manageDisconnectedSocket();
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Ended");
    }

    /**
     * Sends bytes to the device from any thread; holding the shared lock keeps a close from
     * running in the middle of a write. When no output stream is open the bytes are dropped, and a
     * write error is only logged.
     */
    public void write(byte[] buffer) {
        synchronized (mBtSocketLock) {
            if (mmBtOutStream != null) {
                try {
                    mmBtOutStream.write(buffer);
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: write IOException (stream closed)");
                }
            }
        }

    }

    /**
     * Stops run() from another thread: clearing the flag ends both loops, closing the streams
     * unblocks a pending read, and interrupt() cuts short any sleep.
     */
    void cancel() {
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "BtThread: Cancelling...");
        mmBtRunning = false;
        closeBtStreams();
        interrupt();
    }

    /**
     * Closes the input stream, then the output stream, then the socket, and finally clears
     * mBtConnected, which is what ends the read loop in run().
     */
    private void closeBtStreams() {
        closeInStream();
        synchronized (mBtSocketLock) {
            // Close the output stream
            if (mmBtOutStream != null) {
                try {
                    mmBtOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mmBtOutStream = null;
            }
        }
        closeBtSocket();
        bluetoothService.mBtConnected = false;
    }

    /*
     * This method closes an opened inputStream.
     */
    public void closeInStream() {
        // Takes the same lock as write() and the other close helpers.
        synchronized (mBtSocketLock) {
            // Close the input stream
            if (mmBtInStream != null) {
                try {
                    mmBtInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes a BluetoothSocket in two steps: the helper below first releases its inner socket and
     * file descriptor, then the regular close() runs. The exceptions from each step are logged and
     * swallowed, so close() still runs if the first step fails; a null socket is ignored.
     */
    private static void cleanClose(BluetoothSocket socket) {

        if (socket == null) {
            return;
        }

        // release the underlying socket and file descriptor before the regular close
        try {
            cleanCloseFix(socket);
        } catch (Exception e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00",
                    "Exception during BluetoothSocket close bug fix: " + e.toString());
        }

        try {
            // now close the socket
            socket.close();
        } catch (Exception e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", "Exception during BluetoothSocket close: " + e.toString());
        }
    }

    /**
     * Reaches into the socket's private fields mSocket and mPfd by reflection, closes each one
     * that is present and sets the field to null, all while holding the socket's monitor. If a
     * field is missing or cannot be read, that is logged and the step is skipped. IOExceptions
     * from shutting down or closing are passed on to cleanClose(), which logs them.
     */
    private static void cleanCloseFix(BluetoothSocket socket) throws IOException {

        synchronized (socket) {

            // get mSocket object
            Field mSocketField = null;
            LocalSocket mSocket = null;
            try {
                mSocketField = socket.getClass().getDeclaredField("mSocket");
                mSocketField.setAccessible(true);
                mSocket = (LocalSocket) mSocketField.get(socket);
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", "Exception getting mSocket in cleanCloseFix(): " + e.toString());
            }

            if (mSocket != null) {
                // close IO streams before the socket
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
                // set mSocket=null after close on LocalSocket
                try {
                    mSocketField.set(socket, null);
                } catch (Exception e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.07.00", "Exception setting mSocket = null in cleanCloseFix(): " + e.toString());
                }
            }

            // get mPfd field
            Field mPfdField = null;
            ParcelFileDescriptor mPfd = null;
            try {
                mPfdField = socket.getClass().getDeclaredField("mPfd");
                mPfdField.setAccessible(true);
                mPfd = (ParcelFileDescriptor) mPfdField.get(socket);
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", "Exception getting mPfd in cleanCloseFix(): " + e.toString());
            }

            if (mPfd != null) {
                mPfd.close();
                // set mPfd=null, to prevent "file descriptor leak"
                try {
                    mPfdField.set(socket, null);
                } catch (Exception e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.07.00", "Exception setting mPfd = null in cleanCloseFix(): " + e.toString());
                }
            }

        } // synchronized

    }
    
    /**
     * Closes the current socket at most once, checking mmBtSocketClosed under the shared lock; the
     * mmBtSocket reference itself is kept.
     */
    private void closeBtSocket() {
        synchronized (mBtSocketLock) {
            // Close the BluetoothSocket
            if (mmBtSocket != null && !mmBtSocketClosed) {
                cleanClose(mmBtSocket);
                mmBtSocketClosed = true;
            }
        }
    }
}
