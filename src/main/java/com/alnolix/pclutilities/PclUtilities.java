package com.alnolix.pclutilities;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Companion (terminal) helpers of the PCL service: the activated companion, stored in the file
 * fileName, and the terminals attached over USB.
 */
public class PclUtilities {

    /* USB vendor id of the terminals */
    private static final int TERMINAL_VENDOR_ID = 0x079B;

    private final Context mContext;
    private final String mPackageName;
    private final String mFileName;
    private final List<int[]> mAuthorizedVidPids = new ArrayList<int[]>();

    /*
     * A terminal attached over USB.
     */
    public class UsbCompanion {
        private final UsbDevice mUsbDevice;

        UsbCompanion(UsbDevice usbDevice) {
            mUsbDevice = usbDevice;
        }

        public String getName() {
            return mUsbDevice.getSerialNumber() != null ? mUsbDevice.getSerialNumber() : mUsbDevice.getDeviceName();
        }

        public UsbDevice getUsbDevice() {
            return mUsbDevice;
        }

        /* true when this terminal is the activated companion */
        public boolean isActivated() {
            return getName().equals(getActivatedCompanion());
        }
    }

    /*
     * @param packageName package of the application that stores the activated companion
     * @param fileName    file (in that application's files) holding the activated companion
     */
    public PclUtilities(Context context, String packageName, String fileName) {
        mContext = context;
        mPackageName = packageName;
        mFileName = fileName;
    }

    public static boolean isIngenicoUsbDevice(UsbDevice device) {
        return device.getVendorId() == TERMINAL_VENDOR_ID;
    }

    /* Accepts the USB devices with this vendor and product id as terminals too. */
    public void AddAuthorizedVidPid(int vendorId, int productId) {
        mAuthorizedVidPids.add(new int[]{vendorId, productId});
    }

    /*
     * The name (Bluetooth address or USB serial number) of the activated companion, "" when none
     * is activated.
     */
    public String getActivatedCompanion() {
        File file = new File(companionDir(), mFileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] content = new byte[(int) file.length()];
            int read = in.read(content);
            return new String(content, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    private File companionDir() {
        try {
            return mContext.createPackageContext(mPackageName, 0).getFilesDir();
        } catch (Exception e) {
            return mContext.getFilesDir();
        }
    }

    /* The attached terminals. */
    public List<UsbDevice> getUsbDevices() {
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isIngenicoUsbDevice(device) || isAuthorized(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    private boolean isAuthorized(UsbDevice device) {
        for (int[] vidPid : mAuthorizedVidPids) {
            if (device.getVendorId() == vidPid[0] && device.getProductId() == vidPid[1]) {
                return true;
            }
        }
        return false;
    }

    public List<UsbCompanion> getUsbCompanions() {
        List<UsbCompanion> companions = new ArrayList<UsbCompanion>();
        for (UsbDevice device : getUsbDevices()) {
            companions.add(new UsbCompanion(device));
        }
        return companions;
    }

    /* The companion of an attached terminal, null for any other device. */
    public UsbCompanion getUsbCompanion(UsbDevice device) {
        return (isIngenicoUsbDevice(device) || isAuthorized(device)) ? new UsbCompanion(device) : null;
    }

    /* The serial port (CDC data interface) of an attached terminal, null if it has none. */
    public UsbSerialPort getUsbSerialPort(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_CDC_DATA) {
                continue;
            }
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                    else out = endpoint;
                }
            }
            if (in != null && out != null) {
                return new BulkSerialPort(usbInterface, in, out);
            }
        }
        return null;
    }

    /*
     * Serial port over the bulk endpoints of a CDC data interface.
     */
    private static class BulkSerialPort implements UsbSerialPort {
        private final UsbInterface mInterface;
        private final UsbEndpoint mIn;
        private final UsbEndpoint mOut;
        private UsbDeviceConnection mConnection;

        BulkSerialPort(UsbInterface usbInterface, UsbEndpoint in, UsbEndpoint out) {
            mInterface = usbInterface;
            mIn = in;
            mOut = out;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (!connection.claimInterface(mInterface, true)) {
                throw new IOException("Could not claim the data interface");
            }
            mConnection = connection;
        }

        @Override
        public void close() throws IOException {
            if (mConnection != null) {
                mConnection.releaseInterface(mInterface);
                mConnection = null;
            }
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            if (mConnection == null) throw new IOException("Port not open");
            int read = mConnection.bulkTransfer(mIn, dest, dest.length, timeoutMillis);
            return Math.max(read, 0);
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            if (mConnection == null) throw new IOException("Port not open");
            int written = mConnection.bulkTransfer(mOut, src, src.length, timeoutMillis);
            if (written < 0) throw new IOException("Write failed");
            return written;
        }
    }
}
