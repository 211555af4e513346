package com.alnolix.pclservice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.alnolix.pclutilities.SslObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class SslServerThread extends Thread {

    Context             m_context;
    private SslObject   m_sslObject;
    int                 m_sslPort;
    private int         m_tcpPort;
    private SSLServerSocketFactory m_factory;
    SSLServerSocket     m_sslServerSocket = null;
    SSLSocket           m_sslSocket = null;

    public DataOutputStream m_os;
    public DataInputStream m_is;

    private volatile Boolean     m_socketRunning = true;
    public Boolean getSocketRunning() { return m_socketRunning; }
    public void setSocketRunning(Boolean b) { m_socketRunning = b; }

    public SslServerThread(Context context, SslObject sslObject, int sslPort, int tcpPort) {
        super();
        m_context = context;
        m_sslObject = sslObject;
        m_factory = null;
        m_sslPort = sslPort;
        m_tcpPort = tcpPort; // Only used to pass it to SslToIpBridgeThread
    }

    /*
     *  Initialize the Factory to create a SSLServerSocket, loading the PKCS12 key store from the assets file
     *  named by the SslObject, with its password.
     * */
    private boolean initSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            AssetFileDescriptor afd = m_context.getAssets().openFd(m_sslObject.getFilename());
            try {
                keyStore.load(afd.createInputStream(), m_sslObject.getPassword().toCharArray());
            } finally {
                afd.close();
            }
            kmf.init(keyStore, m_sslObject.getPassword().toCharArray());
            sslContext.init(kmf.getKeyManagers(), null, new SecureRandom());

            m_factory = sslContext.getServerSocketFactory();
        }
        catch( Exception exception ) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) initSslContext Exception: ", m_sslPort) + Log.getStackTraceString(exception));
            return false;
        }
        return true;
    }

    /*
     *  Creates a SSlServerSocket and tries to bind to the socket. If BindException is thrown, sleep 1sec and retry
     *  while the socket is running.
     * */
    private boolean createSslServerSocket() {

        while(m_socketRunning) {
            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) CREATE sslServerSocket", m_sslPort));
            try {
                m_sslServerSocket = (SSLServerSocket) m_factory.createServerSocket();
                m_sslServerSocket.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
                m_sslServerSocket.setReuseAddress(true);
                m_sslServerSocket.setSoTimeout(1000); // accept() times out so that m_socketRunning is checked regularly
                m_sslServerSocket.bind(new InetSocketAddress(m_sslPort));
                return true; // SUCCESS
            }
            catch (BindException bindException) {
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) createSslServerSocket BindException: ", m_sslPort) + Log.getStackTraceString(bindException));
                try {
                    if (m_sslServerSocket != null)
                        m_sslServerSocket.close();
                } catch (IOException e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e));
                }
                // Give a second and try again to bind to the socket
                try {
                    sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            } catch (Exception exception) {
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) createSslServerSocket Exception: ", m_sslPort) + Log.getStackTraceString(exception));
                return false; // FAIL
            }
        }
        return false; // FAIL
    }
    /*
     * Close the SSLSocket that was opened when a connection is established on the SSLSocket
     * */
    private void closeSocket() {
        try {
            if (m_sslSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) CLOSE sslSocket", m_sslPort));
                m_sslSocket.close();
            }
        } catch (IOException e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e));
        }
    }

    /*
     * Close the IN/OUT streams used for exchanging data over the SSLSocket
     * */
    private void closeStreams() {
        try {
            if (m_os != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) CLOSE os", m_sslPort));
                m_os.close(); }
        } catch (IOException e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e));
        }
        try {
            if (m_is != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) CLOSE is",m_sslPort));
                m_is.close();
            }
        } catch(IOException e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) IOException", m_sslPort) + Log.getStackTraceString(e));
        }
    }

    /*
        Gracefully close the SSL Streams that enables the communication over the SSLSocket and also close the SSlSocket and the ServerSocket
    * */
    private void clean() {
        closeStreams();
        closeSocket();
        try {
            if (m_sslServerSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) CLOSE sslServerSocket", m_sslPort));
                m_sslServerSocket.close();
            }
        } catch (IOException e) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) IOException", m_sslPort) + Log.getStackTraceString(e));
        }
    }

    /*
        Creates the SSLServerSocket through initialisation of a SSLServerSocketFactory and waits inside the loop
        for a connection to be accept()ed. On an accepted connection, data read from the SSLSocket is bridged to
        the TCP port through a SslToIpBridgeThread.
    * */
    @Override
    public void run() {

        PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) START THREAD", m_sslPort));
        if (!initSslContext() ||
                !createSslServerSocket()) {
            PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) STOP due to unrecoverable error", m_sslPort));
            return;
        }

        while (m_socketRunning) {
            // Accept an SSL socket
            try {
                m_sslSocket = (SSLSocket) m_sslServerSocket.accept(); // blocks until connected or timed out
            } catch (SocketTimeoutException e) {
                continue;
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e));
                break; // exit the loop and quit the thread
            }
            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) ACCEPTED", m_sslPort));

            try {
                m_sslSocket.setSoTimeout(5000); // read timeout of the accepted socket
                m_os = new DataOutputStream(m_sslSocket.getOutputStream());
                m_is = new DataInputStream(m_sslSocket.getInputStream());
            } catch(Exception e){
                PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e));
                closeStreams(); // closes m_os & m_is if set
                closeSocket();
                try {
                    sleep(1000);
                } catch (InterruptedException ie) {
                    Log.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) Exception", m_sslPort), ie);
                }
                continue;
            }
            // PRECONDITION instances exist: m_sslSocket, m_os, m_is => now loop!

            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) START BRIDGE on port %d", m_sslPort, m_tcpPort));
            SslToIpBridgeThread bridgeThread = new SslToIpBridgeThread(m_tcpPort, this);
            bridgeThread.start();

            int numBytesRead = 0;

            // Bridge until an error occurs, the thread is stopped or the bridge thread ends
            while (m_socketRunning &&
                    (m_sslSocket != null) &&
                    bridgeThread.isAlive()) {
                byte[] socketBuffer = new byte[1024];
                try {
                    numBytesRead = m_is.read(socketBuffer);
                    if ( numBytesRead < 0 ) {
                        PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) READ len=%d", m_sslPort, numBytesRead));
                        throw new Exception(); // Connection was lost
                    }
                    else if ( (bridgeThread.m_os != null) &&
                            (numBytesRead > 0) ) {
                        // Route data to the bridge thread's TCP output stream
                        bridgeThread.m_os.write( socketBuffer, 0, numBytesRead);
                    }
                } catch (SocketTimeoutException e) {
                    continue; // continue reading idle
                } catch (Exception e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e));
                    try {
                        if (bridgeThread.m_is != null) { bridgeThread.m_is.close(); }
                    } catch (Exception e2) {
                        PclService.PclLog.e("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e2));
                    }
                    PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) INTERRUPT bridgeThread", m_sslPort));
                    bridgeThread.interrupt();
                    closeStreams();
                    closeSocket();
                    break; // exit the bridge thread looping
                }
            }
            closeStreams();
            closeSocket();
            PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) STOP BRIDGE", m_sslPort));
        }
        clean();
        PclService.PclLog.d("PCLSERVICELIB_2.07.00", getClass().getName() + String.format("(%d) STOP THREAD", m_sslPort));
    }
}
