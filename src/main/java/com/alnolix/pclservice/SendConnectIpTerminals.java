/*
 * Repeatedly broadcasts a natively encoded connect request over UDP so IP terminals can discover
 * this device, until quit() is called. Each pass of doInBackground gets the first non-loopback
 * IPv4 address, packs the colon-separated MAC string into six bytes, asks the native encoder to
 * fill a TLV buffer, and sends it to the broadcast address on port 65004 before sleeping half a
 * second. quit(), setPclIsConnected() and setBroadcastAdress() are meant to be called from other
 * threads to stop, pause or retarget the broadcasting. The task's result is the status of the last
 * encode attempt.
 */
package com.alnolix.pclservice;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/*
 * Broadcasts a Connect Request over UDP to discover IP terminals. The TLV data is encoded natively and
 * broadcast by this task until it is quit.
 */

public class SendConnectIpTerminals extends AsyncTask<Void, Void, Boolean> {
    static final String TAG = "PCLSERVICELIB_2.07.00";
    private static final int DISCOVER_SEND_PORT = 65004;
    /**
     * Volatile so that writes from quit() and setPclIsConnected() on other threads are seen by the
     * background loop without locking.
     */
    private volatile boolean exitTask = false;
    private volatile boolean pclIsConnected = false;
    String name;
    String macAddress;
    Context context;
    boolean isSSL;
    InetAddress broadcastAdress;

    public SendConnectIpTerminals(String name, String macAddress, Context context, boolean isSSL, InetAddress broadcastAddress) {
        this.name = name;
        this.macAddress = macAddress;
        this.context = context;
        this.isSSL = isSSL;
        this.broadcastAdress = broadcastAddress;
    }

    public void quit() {
        exitTask = true;
    }

    public void setPclIsConnected(boolean itIs) {
        pclIsConnected = itIs;
    }

    public void setBroadcastAdress(InetAddress broadcastAddress) {
        this.broadcastAdress = broadcastAddress;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        boolean status = false;
        // One-element array used as an out-parameter: the native encoder stores the encoded length
        // here, and only that many bytes of tlv are sent.
        int[] len = new int[1];
        byte[] tlv;
        DatagramSocket socket = null;
        DatagramPacket packet;
        byte[] mac ;
        while (exitTask == false) {
            if (pclIsConnected == false) {
                try {
                    len[0] = 0;
                    // A fresh 200-byte buffer each pass, so the native code always writes into an
                    // empty buffer.
                    tlv = new byte[200];
                    long ip = getIPAddress();
                    mac = macStringToByteArray(macAddress);
                    status = encodeConnectRequestC((int) ip, name.getBytes(), name.getBytes().length, mac, mac.length, (isSSL ? 1 : 0), tlv, len);
                    PclService.PclLog.d(TAG, "encodeConnectRequest:name=" + name + " mac=" + macAddress);
                    if (status == true) {
                        // A new socket is opened per broadcast and closed in the finally block, so
                        // a failed pass does not leave a socket open.
                        socket = new DatagramSocket();
                        socket.setBroadcast(true);
                        packet = new DatagramPacket(tlv, len[0], broadcastAdress, DISCOVER_SEND_PORT);
                        socket.send(packet);
                        Thread.sleep(500);
                    } else
                        throw new Exception("Unable to encode TLV_Tree");
                } catch (Exception e) {
                    // Any failure (parsing, encoding, sending) is logged and the loop simply
                    // retries on its next pass.
                    Log.e(getClass().getName(), "Exception", e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }
        return status;
    }


    private static byte[] macStringToByteArray(String macaddress) {

        // Each colon-separated group is parsed as hex, so "AA:BB:CC:DD:EE:FF" becomes the bytes
        // 0xAA through 0xFF; with fewer than six groups the remaining bytes stay zero.
        String[] macStruct = macaddress.toLowerCase().split(":");
        byte[] macBuff = new byte[6];
        for (int i = 0; i < macStruct.length; i++)
            macBuff[i] = Integer.valueOf(Integer.parseInt(macStruct[i], 16)).byteValue();
        return macBuff;
    }

    //return IPV4 address of the first non-loopback interface address
    public long getIPAddress() {
        String clientIPAddress = "";
        long retIP = 0;
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            searchIPV4Address: for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        clientIPAddress = address.getHostAddress();
                        //Make sure it is not ipv6 address
                        boolean isIPV4 = clientIPAddress.indexOf(':')<0;
                        if (isIPV4) {
                            retIP = ipToLong(clientIPAddress);
                            break searchIPV4Address;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.d(this.getClass().getName(), "Error:" + ex);
        }
        // Stays 0 if no non-loopback IPv4 address was found or the interface lookup failed.
        return retIP;
    }

    // Support only IPV4 address in dotted format and not ipv6; the first octet is the lowest byte
    public long ipToLong(String ipAddress) {
        long ip;
        String[] ipAddressInArray = ipAddress.split("\\.");
        ip = 0;
        for (int x = 0; x < ipAddressInArray.length; x++) {
            int byteValue = Integer.parseInt(ipAddressInArray[x]);
            ip += byteValue * Math.pow(256, x);
        }
        return ip;
    }

    /*
     * Obtain the broadCast IP address of the device
     */
    private InetAddress getBroadcastAdress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        int brioute = 4;

        for (int k = 0; k < brioute; k++) {
            // DhcpInfo stores the lowest byte as the first octet, so byte k of the int becomes
            // quads[k].
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        try {
            return InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            Log.i(getClass().getName(), "Error" + e);
            return null;
        }
    }

    /**
     * The caller treats a true return as success and reads the encoded length from tlvLen[0].
     */
    private native boolean encodeConnectRequestC(int ipaddress, byte[] terminalName, int terminalNameLen, byte[] macAddress, int macAddressLen, int isSSL, byte[] tlv, int[] tlvLen);
}
