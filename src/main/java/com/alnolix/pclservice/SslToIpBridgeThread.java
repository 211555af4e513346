/*
 * Pumps bytes one way, from a TCP connection to a port on the local host into the output stream of
 * an SslServerThread, for as long as that thread reports its socket running. run() first connects
 * to the local port, retrying once a second while connects fail. It then reads up to 1024 bytes at
 * a time and writes them to the SSL side. When reading ends, the SSL side has no output stream, or
 * it stops running, the thread closes its own streams, the SSL side's input stream and socket, and
 * the local socket, then returns.
 */
package com.alnolix.pclservice;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class SslToIpBridgeThread extends Thread {
    private int m_port = 0;
    /**
     * Streams over the local socket, set only after a connect succeeds and closed by the cleanup
     * when the bridge ends; both are null before a connect succeeds.
     */
    public DataInputStream m_is = null;
    public DataOutputStream m_os = null;
    /**
     * The SSL side. Its running flag gates both the connect and the copy loop, its m_os receives
     * every copied chunk, and its input stream and SSL socket are closed here when the bridge
     * ends.
     */
    public SslServerThread m_sslServerThread = null;

    public SslToIpBridgeThread(int port, SslServerThread sslServerThread) {
        m_port = port;
        m_sslServerThread = sslServerThread;
    }

    /**
     * The outer loop repeats only after a failed connect; any other path reaches the return at the
     * end after one pass.
     */
    @Override
    public void run() {
        {
            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) START THREAD", this.m_sslServerThread.m_sslPort, this.m_port ));
            Socket clientSocket = null;
            while (true) {
                boolean retry = false;
                try {
                    {
                        // If the SSL side is not running, no connect is attempted and clientSocket
                        // stays null. That case is turned into an IOException just below, so the
                        // shared cleanup in finally runs.
                        if (this.m_sslServerThread.getSocketRunning() == true) {
                            try {
                                {
                                    clientSocket = new Socket(InetAddress.getLocalHost(), this.m_port);
                                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) CONNECTED", this.m_sslServerThread.m_sslPort, this.m_port ));
                                }
                            } catch (IOException exception) {
                                PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                                try {
                                    // Waits one second between connect attempts; an interrupt only
                                    // cuts the wait short and does not end the thread.
                                    sleep(1000);
                                }
                                catch (InterruptedException inExp) {}
                                retry = true;
                                // The continue still passes through finally, and the retry flag
                                // set just above is what keeps that block from closing anything
                                // before the next attempt.
                                continue;
                            }
                        }
                        if (clientSocket == null) {
                            throw new IOException();
                        }
                        this.m_is = new DataInputStream(clientSocket.getInputStream());
                        this.m_os = new DataOutputStream(clientSocket.getOutputStream());
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) START BRIDGE", this.m_sslServerThread.m_sslPort, this.m_port ));
                        // The running flag is only checked between reads, so a blocked read holds
                        // the loop until data or end of stream arrives.
                        while (this.m_sslServerThread.getSocketRunning() == true && clientSocket != null) {
                            byte[] bBuffer = new byte[1024];
                            // Returns up to 1024 bytes, possibly fewer; -1 marks end of stream
                            // from the local peer.
                            int len = m_is.read(bBuffer);
                            // A closed local stream or a missing SSL output ends the bridge
                            // through the same IOException path as a read failure, so the full
                            // cleanup runs.
                            if (this.m_sslServerThread.m_os == null || len <= 0) {
                                if (this.m_sslServerThread.m_os == null) {
                                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) BRIDGE EXCEPTION os == null", this.m_sslServerThread.m_sslPort, this.m_port));
                                } else {
                                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) BRIDGE EXCEPTION len=%d", this.m_sslServerThread.m_sslPort, this.m_port, len));
                                }
                                throw new IOException();
                            }
                            // Only the len bytes actually read are forwarded; for example, a
                            // 300-byte read writes bBuffer[0..299] and ignores the rest of the
                            // buffer.
                            this.m_sslServerThread.m_os.write(bBuffer, 0, len);
                        }
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) STOP BRIDGE", this.m_sslServerThread.m_sslPort, this.m_port ));
                    }
                } catch (IOException exception) {
                    PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                } finally {
                    // A failed connection attempt is retried without tearing down the SSL side
                    if (!retry) {
                        try {
                            if (SslToIpBridgeThread.this.m_is != null) {
                                this.m_is.close();
                            }
                        } catch (IOException exception) {
                            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                        }
                        try {
                            if (SslToIpBridgeThread.this.m_os != null) {
                                this.m_os.close();
                            }
                        } catch (IOException exception) {
                            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) Exception: ", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                        }
                        try {
                            // Closing the SSL side's input and socket here means the end of this
                            // bridge also ends the SSL connection.
                            if (this.m_sslServerThread.m_is != null) {
                                this.m_sslServerThread.m_is.close();
                            }
                            if (this.m_sslServerThread.m_sslSocket != null) {
                                this.m_sslServerThread.m_sslSocket.close();
                            }
                        } catch (Exception exception) {
                            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) Exception: ", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                        }
                        try {
                            if (clientSocket != null) {
                                clientSocket.close();
                            }
                            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) Socket closed", this.m_sslServerThread.m_sslPort, this.m_port ));
                        } catch (IOException exception) {
                            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) Exception:", this.m_sslServerThread.m_sslPort, this.m_port ) + Log.getStackTraceString(exception));
                        }
                    }
                }
                // Reached after any pass not ended by a retry, including when the SSL side was not
                // running and no connect was tried.
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d<->%d) STOP THREAD", this.m_sslServerThread.m_sslPort, this.m_port ));
                return;
            }
        }
    }
}
