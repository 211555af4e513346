// Stand-in for the USB-serial driver library's UsbSerialPort (com.hoho.android.usbserial.driver):
// one serial port of an attached USB device. Only the port operations the callers use; the driver
// that hands out a port for a device is the device side, and no such device is attached here.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /**
     * Reads into dest, waiting up to timeoutMillis; returns the number of bytes read, 0 on timeout.
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /**
     * Writes src, waiting up to timeoutMillis; returns the number of bytes written.
     */
    int write(byte[] src, int timeoutMillis) throws IOException;
}
