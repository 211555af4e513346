// Stand-in for the Landi USB library's UsbManagerAPI (com.landicorp.usb.manager), the USB driver
// for the reader. No reader is attached here: discovery finds none, an open fails (-1) and writes on
// the unopened device fail (-1).
package com.landicorp.usb.manager;

import android.content.Context;

import com.landicorp.usb.parser.ParserThread;

import java.util.HashMap;
import java.util.Map;

public class UsbManagerAPI {

	private static UsbManagerAPI instance = null;

	public static synchronized UsbManagerAPI getInstance(Context context) {
		if (instance == null) {
			instance = new UsbManagerAPI();
		}
		return instance;
	}

	/**
	 * The attached readers, by device name; none here.
	 */
	public Map<String, String> StartDiscovery() {
		return new HashMap<String, String>();
	}

	public int openDevice(UsbCallback callback, ParserThread.UsbMode mode) {
		return -1;
	}

	public void closeDevice() {
	}

	public int writeDevice(byte type, int length, byte[] data, int timeout) {
		return -1;
	}

	public int writeDevice_hid(byte[] data, int timeout) {
		return -1;
	}
}
