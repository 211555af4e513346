// Stand-in for the Landi comm library's BluetoothManager (com.landicorp.emv.comm.api), the reader
// channel over Bluetooth. No reader is attached here: it behaves as CommunicationManagerBase says
// (opens fail, nothing connects), so the passkey callback is kept but never called.
package com.landicorp.emv.comm.api;

public class BluetoothManager extends CommunicationManagerBase {

	public interface PasskeyCallBack {
		void onPasskey(int passkey);
	}

	private static PasskeyCallBack passkeyCallBack = null;

	/**
	 * The callback for the passkey of the next pairing; null clears it.
	 */
	public static void setPasskeyCallback(PasskeyCallBack callBack) {
		passkeyCallBack = callBack;
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.BLUETOOTH;
	}
}
