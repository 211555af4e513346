// Stand-in for the Landi USB library's UsbCallback (com.landicorp.usb.manager): frames and frame
// errors from an open USB reader.
package com.landicorp.usb.manager;

public interface UsbCallback {
	void onReceive(byte type, int length, byte[] data);

	void onError(int errorno);
}
