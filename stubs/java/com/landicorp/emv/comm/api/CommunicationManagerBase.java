// Stand-in for the Landi comm library's CommunicationManagerBase (com.landicorp.emv.comm.api), the
// base of its reader channels (audio jack, Bluetooth, USB HID/TLV). No reader is attached here: a
// search finds none, an open fails with OPEN_DEVICE_FAILED (-1), nothing is ever connected, and an
// exchange or download on the unopened channel fails at once.
package com.landicorp.emv.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunicationManagerBase {

	public enum CommunicationMode {
		MODE_DUPLEX
	}

	public enum DeviceCommunicationChannel {
		AUDIOJACK,
		BLUETOOTH,
		USB_HID,
		USB_TLV
	}

	/**
	 * The channels one search covers; the names join the channels in the order audio jack,
	 * Bluetooth, USB.
	 */
	public enum SearchMode {
		AUDIOJACK,
		BLUETOOTH,
		USB,
		AUDIOJACK_BLUETOOTH,
		AUDIOJACK_USB,
		BLUETOOTH_USB,
		AUDIOJACK_BLUETOOTH_USB
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo devInfo);

		void discoverComplete();
	}

	/** Result of an open, exchange or cancel on a channel with no reader. */
	public static final int OPEN_DEVICE_FAILED = -1;
	/** Download error code for a channel that is not open. */
	public static final int DOWNLOAD_ERROR_DEVICE_NOT_OPEN = -6;

	private static AudioJackManager audioJackManager = null;
	private static BluetoothManager bluetoothManager = null;
	private static Handler searchHandler = null;
	private static Runnable searchCompletion = null;

	public CommunicationCallBack mCallBack = null;

	/**
	 * One manager per channel, kept for the life of the process.
	 */
	public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
		switch (channel) {
			case AUDIOJACK:
				if (audioJackManager == null) {
					audioJackManager = new AudioJackManager();
				}
				return audioJackManager;
			case BLUETOOTH:
				if (bluetoothManager == null) {
					bluetoothManager = new BluetoothManager();
				}
				return bluetoothManager;
			case USB_HID:
				return UsbManager_HID.getInstance(context);
			case USB_TLV:
				return UsbManager_TLV.getInstance(context);
			default:
				return null;
		}
	}

	public static String getLibVersion() {
		return "stand-in";
	}

	/**
	 * No reader answers on any channel, so the search ends with discoverComplete and no device,
	 * posted to the main thread after this call returns.
	 */
	public static void searchDevices(DeviceSearchListener listener, SearchMode mode, Context context, long timeout) {
		synchronized (CommunicationManagerBase.class) {
			stopSearchDevices();
			if (searchHandler == null) {
				searchHandler = new Handler(Looper.getMainLooper());
			}
			searchCompletion = listener::discoverComplete;
			searchHandler.post(searchCompletion);
		}
	}

	public static void searchDevices(DeviceSearchListener listener, SearchMode mode, Context context, long timeout,
			short scanInterval, short scanWindow) {
		searchDevices(listener, mode, context, timeout);
	}

	public static void stopSearchDevices() {
		synchronized (CommunicationManagerBase.class) {
			if (searchHandler != null && searchCompletion != null) {
				searchHandler.removeCallbacks(searchCompletion);
			}
			searchCompletion = null;
		}
	}

	public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();

	public ArrayList<DeviceInfo> getBondedDevices() {
		return new ArrayList<DeviceInfo>();
	}

	public int openDevice(String address) {
		return openDevice(address, (CommParameter) null);
	}

	public int openDevice(String address, CommParameter parameter) {
		return openDevice(address, parameter, null, CommunicationMode.MODE_DUPLEX);
	}

	public int openDevice(String address, CommunicationCallBack callBack) {
		return openDevice(address, null, callBack, CommunicationMode.MODE_DUPLEX);
	}

	public int openDevice(String address, CommunicationCallBack callBack, CommunicationMode commMode) {
		return openDevice(address, null, callBack, commMode);
	}

	/**
	 * No reader is found at the address, so the open fails and the channel stays closed.
	 */
	public int openDevice(String address, CommParameter parameter, CommunicationCallBack callBack,
			CommunicationMode commMode) {
		return OPEN_DEVICE_FAILED;
	}

	public int openDeviceWithSetpin(String address, String setPIN, CommunicationCallBack callBack) {
		return OPEN_DEVICE_FAILED;
	}

	public int openDeviceWithSetpin(String address, String setPIN, CommunicationCallBack callBack,
			CommunicationMode commMode) {
		return OPEN_DEVICE_FAILED;
	}

	public void breakOpenProcess() {
	}

	public void setCallBack(CommunicationCallBack callBack) {
		mCallBack = callBack;
	}

	public CommunicationCallBack getCallBack() {
		return mCallBack;
	}

	/**
	 * 1 for a duplex channel; an unopened channel has no mode and gives 0.
	 */
	public int getCommunicationMode() {
		return 0;
	}

	public boolean isConnected() {
		return false;
	}

	public void closeDevice() {
	}

	public void closeResource() {
	}

	public int cancelExchange() {
		return OPEN_DEVICE_FAILED;
	}

	public int exchangeData(List<Byte> sendData, long timeOut, CommunicationCallBack callBack) {
		return OPEN_DEVICE_FAILED;
	}

	public int exchangeData(List<Byte> sendData, long timeOut) {
		return exchangeData(sendData, timeOut, mCallBack);
	}

	public void downLoad(String deviceName, DownloadCallback callback) {
		callback.onDownloadError(DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
	}

	public void newDownload(String path, DownloadCallback downloadCallback) {
		downloadCallback.onDownloadError(DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
	}

	public void cancelDownload() {
	}

	/**
	 * Calibration needs a reader on the channel; with none it completes at once as failed (-1)
	 * with no parameters.
	 */
	public boolean calibrateCommParameter(String deviceName, CalibrateParamCallback callback) {
		callback.onComplete(-1, null);
		return false;
	}

	public void stopCalibrate() {
	}
}
