// Stand-in for the Landi USB library's ParserThread (com.landicorp.usb.parser); only its framing
// modes are used.
package com.landicorp.usb.parser;

public class ParserThread {

	public enum UsbMode {
		MODE_HID,
		MODE_TLV
	}
}
