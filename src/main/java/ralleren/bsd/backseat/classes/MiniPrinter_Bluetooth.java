/*
 * Talks to a Bluetooth receipt printer over an RFCOMM serial socket. connectToBluetooth opens the
 * socket and its streams, run reads replies on this thread, and print sends text and waits for a
 * reply that marks it printed. print and parsePacketData meet on the state object's monitor, with
 * isPrinted carrying the result between threads. The expected order is
 * setBluetoothConnectionCallback, connectToBluetooth, startReceiveThread, then print calls, with
 * finish to close.
 */
package ralleren.bsd.backseat.classes;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.bluebamboo.BlueBambooStates;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class MiniPrinter_Bluetooth extends Thread {

    /**
     * Static, so every instance shares it. It is cleared while connecting and by finish or any
     * read or status-query failure, and run stops reading once it is false.
     */
    private static boolean isreceive = true;
    private BluetoothDevice mmDevice;
    private final BlueBambooStates state = new BlueBambooStates();
    private BluetoothConnectionCallback bt_callback;
    private OutputStream mmOutStream;
    private InputStream mmInStream;
    private BluetoothSocket mmSocket;
    private boolean isPrinted = false;
    private String address;

    /**
     * bt_callback must be set beforehand, because every outcome is reported through it.
     */
    public void connectToBluetooth(BluetoothDevice mmDevice) {
        this.mmDevice = mmDevice;
        try {
            //Standard SerialPortService ID
            isreceive = false;
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            mmSocket.connect();
            address = mmDevice.getAddress();
            isreceive = true;
        } catch (IOException e) {
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
                // If the service-record socket fails, retries through the hidden
                // createRfcommSocket method on channel 1, found by reflection.
                Method m = mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                mmSocket = (BluetoothSocket) m.invoke(mmDevice, Integer.valueOf(1));
                mmSocket.connect();
                address = mmDevice.getAddress();
                isreceive = true;
            } catch (Exception e1) {
                /*notify parent of miniprinter connection error*/
                e1.printStackTrace();
                bt_callback.onConnectionStatusChange(false);
            }
        } catch (Exception ex) {
            /*notify parent of miniprinter connection error*/
            ex.printStackTrace();
            bt_callback.onConnectionStatusChange(false);
        }
        // Reached only with a connected socket, since isreceive stays false when both attempts
        // fail.
        if (isreceive) {
            try {
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
                // Touches the input stream so that a dead socket fails here and is reported as not
                // connected.
                mmInStream.available();
                bt_callback.onConnectionStatusChange(true);
            } catch (IOException e) {
                e.printStackTrace();
                mmInStream = null;
                mmOutStream = null;
                bt_callback.onConnectionStatusChange(false);
            }
        }
    }

    /**
     * Returns false for null or empty text.
     */
    public Boolean print(String msg) {
        try {
            if (msg != null && msg.length() > 0) {
                byte[] msgBytes = msg.getBytes();
                synchronized (state) {
                    // Waits up to 1 s, sends a status query, then waits up to 5 s more. A reply
                    // that sets isPrinted wakes the current wait early; with no reply, print
                    // returns false after about 6 s.
                    isPrinted = false;
                    sendSocketMsg(msgBytes);
                    state.wait(1000);
                    isConnectionAlive();
                    state.wait(5000);
                }
                return isPrinted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void sendSocketMsg(byte[] bytes) {
        // Does nothing before a socket exists; write errors are only printed.
        if (mmSocket != null)
            try {
                mmOutStream.write(bytes);
                mmOutStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("MiniBluetoothPrinter");
        // Each read copies only the bytes actually received into a new array before parsing.
        byte[] rawbytes = new byte[2048];
        int count = 0;
        try {
            while (isreceive) {
                if (mmInStream != null) {
                    count = mmInStream.read(rawbytes);
                    final byte[] received = new byte[count];
                    System.arraycopy(rawbytes, 0, received, 0, count);
                    Log.d("Bytes from MiniPrinter", Backseat.byteArrayToHexString(received));

                    parsePacketData(received);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isreceive = false;
        }
    }

    private void parsePacketData(final byte[] packet) {
        try {
            if (packet != null) {
                // A packet whose fourth byte is zero counts as a successful print; shorter packets
                // throw and are ignored by the catch.
                if ((packet[3]) == 0x00) {
                    synchronized (state) {
                        isPrinted = true;
                        state.notifyAll();
                    }
                }
            }
        } catch (Exception exp) {

        }
    }

    /**
     * Stops the read loop and flushes pending output, then closes the streams and the socket.
     */
    public void finish() {
        isreceive = false;
        try {
            if (mmOutStream != null) {
                mmOutStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeQuietly(mmOutStream);
        closeQuietly(mmInStream);
        closeQuietly(mmSocket);
        mmSocket = null;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Thread can be started only once, so a second call throws and the exception is only
     * printed.
     */
    public void startReceiveThread() {
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnectionAlive() {
        //printing Transmit DLE EOT to get the encoder status
        try {
            if (mmOutStream != null && mmSocket != null) {
                synchronized (state) {
                    // Records state 10 under the same lock that print waits on, before the query
                    // goes out.
                    state.setState((byte) 10);
                    mmOutStream.write(new byte[]{16/*DLE*/, 4/*EOT*/, 1/*Transmit printer status*/});
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isreceive = false;
            return false;
        }
        return true;
    }

    public interface BluetoothConnectionCallback {
        void onConnectionStatusChange(boolean isConnected);
    }

    public void setBluetoothConnectionCallback(BluetoothConnectionCallback callback) {
        bt_callback = callback;
    }
}
