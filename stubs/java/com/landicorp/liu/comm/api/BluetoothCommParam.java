// Stand-in for the Landi comm library's BluetoothCommParam (com.landicorp.liu.comm.api): the
// Bluetooth channel parameter handed to openDevice inside a CommParameter.
package com.landicorp.liu.comm.api;

public class BluetoothCommParam {
	private final short param;

	public BluetoothCommParam(short param) {
		this.param = param;
	}
}
