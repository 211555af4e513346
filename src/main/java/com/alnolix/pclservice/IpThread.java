package com.alnolix.pclservice;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class IpThread extends Thread {

    private ServerSocket mmIpServerSocket;
    private Socket mmIpSocket;
    private InputStream mmIpInStream;
    private final BluetoothService bluetoothService;
    /**
     * Volatile because cancel() clears it from another thread while run() loops on it.
     */
    private volatile boolean mmIpRunning;
    private static final int RCVPORT = 5184;

    // lock for the Ip output stream
    private static final Object mIpOutStreamLock = new Object();
    /**
     * Guarded by the static mIpOutStreamLock, which all instances share, so write() and
     * closeIpStreams() never use the stream at the same time.
     */
    private OutputStream mmIpOutStream;

    public IpThread(BluetoothService bluetoothService) {
        this.bluetoothService = bluetoothService;
        mmIpServerSocket = null;
        mmIpSocket = null;
        mmIpInStream = null;
        mmIpOutStream = null;
    }

    public void run() {
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: Started");

        /* Listen for local TCP connections
         * on 127.0.0.1:5184 */
        try {
            mmIpServerSocket = new ServerSocket();
            // Address reuse lets a new IpThread bind the port again soon after an earlier one has
            // closed its server socket.
            mmIpServerSocket.setReuseAddress(true);
            mmIpServerSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), RCVPORT));
        } catch (IOException e) {
            PclService.PclLog.w("PCLSERVICELIB_2.07.00", "IpThread: new ServerSocket failed");
            // Counted down on failure as well, so the caller waiting on its latch of three is not
            // left blocked by this thread.
            bluetoothService.mLatch.countDown(); // necessary
            return;
        }
        /* Did not fail, let others know */
        bluetoothService.mLatch.countDown();

        // Set only after a successful bind; a failed bind returns before reaching the loop.
        mmIpRunning = true;

        while (mmIpRunning) {

            byte[] buffer = new byte[8192];

            // A new client is accepted only when none is connected; closeIpStreams() sets
            // mmIpSocket to null, so the next pass accepts again.
            if (mmIpSocket == null && mmIpServerSocket != null) {
                /* Accept connection */
                try {
                    mmIpSocket = mmIpServerSocket.accept();
                } catch (IOException e) {
                    // Accept failures, including the one caused by cancel() closing the server
                    // socket, are retried after one second; an interrupt during that wait ends the
                    // loop.
                    e.printStackTrace();
                    try {
                        sleep(1000);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: Interrupted");
                        break;
                    }
                }
                if (mmIpSocket != null) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: Connection accepted");

                    try {
                        mmIpInStream = mmIpSocket.getInputStream();
                        mmIpOutStream = mmIpSocket.getOutputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (mmIpInStream != null) {

                try {
                    // Reads up to 8192 bytes, blocking until data arrives or the stream is closed.
                    int numBytes = mmIpInStream.read(buffer);
                    if (numBytes == -1) {
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: End of stream");
                        closeIpStreams();

                        // Handler.dispatchMessage handles the message on this thread right away
                        // instead of queuing it for the handler's looper.
                        Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                        bluetoothService.mUpdateHandler.dispatchMessage(msg);
                    } else {
                        // Copies exactly numBytes bytes, for example a 100-byte read gives a
                        // 100-byte array, so a new buffer per pass is not shared with the queue.
                        try {
                            // put the buffer on IPqueue
                            byte[] b = Arrays.copyOf(buffer, numBytes);
                            bluetoothService.IpRxQueue.put(b);
                        } catch (InterruptedException e) {
                            PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: InterruptedException(put)");
                            closeIpStreams();
                            Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                            bluetoothService.mUpdateHandler.dispatchMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: IOException(read)");
                    closeIpStreams();
                    Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                    bluetoothService.mUpdateHandler.dispatchMessage(msg);
                }
            }
        } // while (mmIpRunning)

        clean();

        String debugMsg = "IpThread: Ended";
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", debugMsg);
    }

    /**
     * Final cleanup after the loop: closes any client socket, then the server socket, and sets
     * both to null.
     */
    private void clean() {
        String debugMsg = String.format(
                "IpThread: clean");
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", debugMsg);

        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpSocket = null;
        }

        if (mmIpServerSocket != null) {
            try {
                mmIpServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpServerSocket = null;
        }
    }

    /**
     * Sends to the connected client and flushes after every write; bytes are dropped when no
     * client is connected, and write errors are only logged.
     */
    public void write(byte[] buffer) {
        synchronized (mIpOutStreamLock) {
            if (mmIpOutStream != null) {
                try {
                    mmIpOutStream.write(buffer);
                    mmIpOutStream.flush();
                } catch (IOException e) {
                    String debugMsg = "IpThread: write IOException";
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", debugMsg);
                }
            }
        }
    }

    /**
     * Called from another thread. Closing the server socket makes a blocked accept() throw,
     * closing the input stream and socket makes a blocked read throw, and interrupt() cuts short
     * the one-second retry sleep. With mmIpRunning false the loop then ends and clean() runs.
     */
    public void cancel() {
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", "IpThread: cancel");
        mmIpRunning = false;

        if (mmIpServerSocket != null) {
            try {
                mmIpServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        interrupt();
    }

    /**
     * Closes only the client side and leaves the server socket bound, so the next loop pass can
     * accept a new client.
     */
    private void closeIpStreams() {
        String debugMsg = "IpThread: closeIpStreams";
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", debugMsg);
        /*
         * Close any opened inputStream, outputStream and socket.
         */

        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpInStream = null;
        }
        synchronized (mIpOutStreamLock) {
            if (mmIpOutStream != null) {
                try {
                    mmIpOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mmIpOutStream = null;
            }
        }

        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpSocket = null;
        }
    }

}
