/*
 * Adapts the UsbManagerAPI device library to the CommunicationManagerBase interface for a USB link
 * in HID mode. A caller gets the shared instance from getInstance(Context), may call
 * startDiscovery, then one of the openDevice overloads. Each address-taking overload ends in the
 * four-argument form, which fetches the UsbManagerAPI instance and calls the two-argument
 * openDevice to open it with this object as the UsbCallback. exchangeData turns the byte list into
 * an array and sends it through WriteDevice, while replies and errors come back through onReceive
 * and onError, which forward them to the stored CommunicationCallBack. mOpenFlag, guarded by
 * mOpenFlagLock, and mbIsconnected are set together on open and cleared together on close.
 */
package com.landicorp.emv.comm.api;

import android.content.Context;
import android.util.Log;

import com.landicorp.usb.manager.UsbCallback;
import com.landicorp.usb.manager.UsbManagerAPI;
import com.landicorp.usb.parser.ParserThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsbManager_HID extends CommunicationManagerBase implements UsbCallback{

	/**
	 * Codes that onError compares with its errorno argument; each negative code that has a branch
	 * there is mapped to a message, and cancelExchange reports CANCEL_SUCCESS through the
	 * callback's onError.
	 */
	public static final int FRAME_SUCCESS = 0;
	public static final int FRAME_STX_ERROR = -1;
	public static final int FRAME_VERSION_ERROR = -2;
	public static final int FRAME_LENGTH_ERROR = -3;
	public static final int FRAME_LRC_ERROR = -4;
	public static final int FRAME_ETX_ERROR = -5;
	public static final int FRAME_DATA_LENGTH_ERROR = -6;
	public static final int FRAME_USB_UNPLUG_ERROR = -10;
	public static final int FRAME_LOST_PACKAGE = -11;
	public static final int CANCEL_SUCCESS = 12;
	
	/**
	 * Timeout given to every write made by this class; the timeOut argument of exchangeData is
	 * only logged, not passed on.
	 */
	public static final int TIME_OUT = 3000;
	public static final int MAX_SEND_LENGTH = 2048;
	
	public static UsbManager_HID hidInstance = null;
	public CommunicationMode mCommMode = CommunicationMode.MODE_DUPLEX;
	public CommunicationCallBack mCallBack = null;
	/**
	 * Static, so each construction, including of a UsbManager_TLV, replaces the context that every
	 * instance uses when it fetches UsbManagerAPI.
	 */
	public static Context mContext = null;
	public UsbManagerAPI mUsbManager = null;
	public Object mOpenFlagLock = new Object();
	public boolean mOpenFlag = false;
	public boolean mbIsconnected = false;

	public UsbManager_HID(Context context) {
		mContext = context;
	}
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public synchronized static UsbManager_HID getInstance(Context context) {
		Log.d("UsbManager_HID","UsbManager_HID version=" + getLibVersion());
		// Once an instance exists it is returned and the new context is ignored; a null context
		// before the first creation returns null.
		if (null != hidInstance)
			return hidInstance;

		if (null != context) {
			hidInstance = new UsbManager_HID(context);
		}
		return hidInstance;
	}
	
	/**
	 * 单例
	 * @return
	 */
	public static UsbManager_HID getInstance() {
		// Returns the existing instance or null; it never creates one.
		synchronized (UsbManager_HID.class) {
			if (null != hidInstance)
				return hidInstance;
		}
		return null;
	}
	
	/**
	 * @brief 获取库版本号
	 * @return 库版本号
	 */
	public static String  getLibVersion() {
		return "1.1.8.0319Beta";
	}
	/**
	 * 建立USB通道，初始化连接模式
	 * @param callBack
	 * @param commMode
	 * @return
	 */
	public int openDevice(CommunicationCallBack callBack,
			CommunicationMode commMode) {
		// mUsbManager must already be set, as the four-argument openDevice does just before
		// calling here. Only a zero result stores the callback and mode and sets both flags; any
		// other code is returned unchanged.
		int ret = -1;
		ret = mUsbManager.openDevice(this,ParserThread.UsbMode.MODE_HID);
		if(0 == ret ){
			mOpenFlag = true;
			mCallBack = callBack;
			mCommMode = commMode;
			Log.d("UsbManager_HID","HID OpenDevice: success");
			mbIsconnected = true;
		}else{
			Log.e("UsbManager_HID","HID OpenDevice: fail, ret=" + ret);
			return ret;
		}
		return 0;		
	}
	/**
	 * 未实现
	 * @return null
	 */
	@Override
	public ArrayList<DeviceInfo> getBondedDevices()
	{
		return null;
	}
	public synchronized Map<String,String> startDiscovery(Context context){
		Log.d("UsbManager_HID","USB startDiscovery...");
		// Fetches the library lazily with the stored context, so discovery can run before any
		// open.
		if (mUsbManager == null){
			mUsbManager = UsbManagerAPI.getInstance(mContext);
		}
		return mUsbManager.StartDiscovery();
	}
	
	@Override
	public int openDevice(String address) {
		return openDevice(address,(CommParameter)null);
	}
	/**
	 * @brief 打开设备
	 * @param address 地址
	 * @param parameter 参数
	 * @return 
	 * 			0 - 成功
	 * 			
	 */
	@Override
	public int openDevice(String address, CommParameter parameter) {
		// These overloads pass a null callback, so exchangeData returns -2 until a callback is
		// supplied or set with setCallBack.
		return openDevice(address, parameter, null, CommunicationMode.MODE_DUPLEX);
	}

	@Override
	public synchronized int openDevice(String address, CommunicationCallBack callBack) {
		return openDevice(address, null, callBack, CommunicationMode.MODE_DUPLEX);
	}

	@Override
	public int openDevice(String address, CommunicationCallBack callBack, CommunicationMode commMode) {
		return openDevice(address, null, callBack, commMode);
	}
	/**
	 * @brief 打开设备
	 * @param address 地址
	 * @param parameter 通讯参数
	 * @param callBack 回调函数
	 * @param commMode 通信模式
	 * @return 0 - 成功，-5 - 通信模式不是双工，其他 - 打开失败
	 */
	@Override
	public int openDevice(String address, CommParameter parameter,
			CommunicationCallBack callBack, CommunicationMode commMode) {
		
		synchronized (mOpenFlagLock) {
			Log.d("UsbManager_HID","OpenDevice");
			// A second open while already open returns 0 without replacing the callback or mode.
			if(mOpenFlag){
				Log.e("UsbManager_HID","OpenDevice: already open");
				return 0;
			}
			// Only duplex mode is accepted; any other mode returns -5 before the library is
			// touched.
			if (commMode != CommunicationMode.MODE_DUPLEX) {
				Log.e("UsbManager_HID","OpenDevice: fail, the communication mode is not duplex");
				return -5;
			}
			mUsbManager = UsbManagerAPI.getInstance(mContext);
			// The open runs while mOpenFlagLock is held, so two concurrent opens cannot both pass
			// the flag check.
			return openDevice(callBack,commMode);
		}	
	}
	@Override
	public void breakOpenProcess() {
		
	}
	@Override
	public void setCallBack(CommunicationCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public CommunicationCallBack getCallBack() {
		return mCallBack;
	}

	@Override
	public int getCommunicationMode() {
		// Returns 1 for duplex and 0 for any other mode.
		if(CommunicationMode.MODE_DUPLEX == mCommMode){
			return 1;
		}		
		Log.e("UsbManager_HID", "getCommunicationMode: the communication mode is not duplex");
		return 0;
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		//通讯通道
		return DeviceCommunicationChannel.USB_HID;
	}

	@Override
	public synchronized void closeDevice() {
		synchronized (mOpenFlagLock) {
			// The close runs only when open, so a repeated call does nothing.
			if(mOpenFlag){
				mUsbManager.closeDevice();
				mOpenFlag = false;
				Log.d("UsbManager_HID","closeDevice: success");
				mbIsconnected = false;
			}
		}
	}
	
	@Override
	public synchronized int cancelExchange() {
		Log.d("UsbManager_HID","cancelExchange()");
		if( !mbIsconnected ) {
			Log.e("UsbManager_HID","cancelExchange: usb device is not connected!");
			return -1;
		}
		
		synchronized (mOpenFlagLock) {
			if ( !mOpenFlag ) {
				Log.e("UsbManager_HID","cancelExchange: fail, is not open");
				return -1;
			}
		}
		
		if ( CommunicationMode.MODE_DUPLEX != mCommMode ) {
			Log.e("UsbManager_HID","cancelExchange: fail, the communication mode is not duplex");
			return -2;
		}
		
		// 22: cancel frame command
		int ret = mUsbManager.writeDevice((byte)22, 0, null, TIME_OUT);
		// A negative write result is returned as is. On success the callback hears CANCEL_SUCCESS
		// (12) through onError, so cancel completion arrives on the error path.
		if (ret < 0) {
			Log.e("UsbManager_HID","cancelExchange: send fail, ret=" + ret);
			return ret;
		}
		
		Log.d("UsbManager_HID","cancelExchange: success");
		if (null != mCallBack) {
			mCallBack.onError(CANCEL_SUCCESS,"Cancel success.");
		}
		return ret;
	}

	@Override
	public synchronized int exchangeData(List<Byte> sendData, long timeOut,
			CommunicationCallBack callBack) {	
		Log.d("UsbManager_HID", "exchangeData data:" + sendData + ", timeout:" + timeOut);
		if(!mbIsconnected){
			Log.e("UsbManager_HID", "usb device is not connected!");
			return -1;
		}
		synchronized (mOpenFlagLock) {
			if(!mOpenFlag){
				Log.e("UsbManager_HID","exchangeData: fail, is not open");
				return -1;
			}
		}
		// Needs both duplex mode and a non-null callback; the given callback replaces the stored
		// one, so later replies and errors go to it.
		if (CommunicationMode.MODE_DUPLEX == mCommMode) {
			if(null != callBack){
				mCallBack = callBack;
				
				// Unboxes each Byte in order, so a list holding 0x02 and 0x10 becomes the array
				// {2, 16}; a null element would throw.
				int len = sendData.size();
				byte[] mSenDate = new byte[len];
				for (int i = 0; i < len; i++) {
					mSenDate[i] = sendData.get(i).byteValue();
				}
				return WriteDevice(mSenDate);
			}
		} 
		Log.e("UsbManager_HID","exchangeData: fail, the communication mode is not duplex, "
				+ "or the CallBack parameter is null");
		return -2;
	}
	
	public int WriteDevice(byte[] data){
		// Returns 0 on success or the library's negative code on failure. onSendOK relies on
		// mCallBack being non-null, which exchangeData checks before calling here.
		int mTimeOut = TIME_OUT;
		int ret = mUsbManager.writeDevice_hid(data, mTimeOut);
		if (ret < 0) {
			Log.e("UsbManager_HID","HID exchangeData: fail, ret=" + ret);
			return ret;
		}
		Log.d("UsbManager_HID","HID exchangeData: success");
		mCallBack.onSendOK();
		return 0;
	}
	
	@Override
	public synchronized int exchangeData(List<Byte> sendData, long timeOut) {
		// Reuses the stored callback, so this returns -2 if none was given at open or through
		// setCallBack.
		return exchangeData(sendData,timeOut,mCallBack);
	}

	@Override
	public  void onReceive(byte ucommand, int length, byte[] data) {
		Log.i("UsbManager_HID","HID onReceive: suceess! type:["+ucommand+"]len:["+length+"]data:["+data+"]");
		if(null == mCallBack){
			Log.e("UsbManager_HID","HID onReceive: fail, CallBack is null");
			return;
		}
		mCallBack.onReceive(data);
		Log.i("UsbManager_HID","HID onReceive recvData=" +data);	
	}

	@Override
	public void onError(int errorno) {
		Log.d("UsbManager_HID","onError! "+errorno);
		if(null == mCallBack){
			Log.e("UsbManager_HID","onError: fail, CallBack is null");
			return;
		} 
		// Codes without a branch, such as FRAME_DATA_LENGTH_ERROR, are logged above but not
		// forwarded.
		if(FRAME_STX_ERROR == errorno){
			 mCallBack.onError(errorno,"protocol stx error");
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] protocol stx error");
		} else if(FRAME_VERSION_ERROR == errorno){
			 mCallBack.onError(errorno,"protocol version error");
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] protocol version error");
		} else if(FRAME_LENGTH_ERROR == errorno){
			 mCallBack.onError(errorno,"protocol length error");
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] protocol length error");
		} else if(FRAME_LRC_ERROR == errorno){
			 mCallBack.onError(errorno,"protocol lrc error");
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] protocol lrc error");
		} else if(FRAME_ETX_ERROR == errorno){
			 mCallBack.onError(errorno,"protocol etx error");			 
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] protocol etx error");
		} else if(FRAME_USB_UNPLUG_ERROR == errorno){
			 // The callback is told first, then closeDevice clears both flags, so later exchanges
			 // and cancels return -1 until the device is opened again.
			 mCallBack.onError(errorno,"usb device unpluged");
			 closeDevice();
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] usb device unpluged");
		} else if(FRAME_LOST_PACKAGE == errorno){
			 mCallBack.onError(errorno,"package lost");
			 Log.d("UsbManager_HID","onError: code[" + errorno+"] package lost");
		}	 
	}
		

	@Override
	public synchronized int openDeviceWithSetpin(String address,
			String setPIN, CommunicationCallBack callBack) {
		return 0;
	}

	@Override
	public synchronized int openDeviceWithSetpin(String address,
			String setPIN, CommunicationCallBack callBack, CommunicationMode commMode) {
		return 0;
	}

	
	@Override
	public void downLoad(String deviceName, DownloadCallback callback) {
		
	}
	@Override
	public void newDownload(String path, DownloadCallback downloadCallback) {
		
	}
	@Override
	public void cancelDownload() {
		
	}
	@Override
	public synchronized void stopCalibrate() {
		
	}
	@Override
	public synchronized boolean calibrateCommParameter(String deviceName,
			CalibrateParamCallback callback) {
		return true;
	}
	
	@Override
	public synchronized void closeResource() {
		
	}
	@Override
	public synchronized boolean isConnected() {
		// Set only by a successful open and cleared by closeDevice, including the close triggered
		// by an unplug error.
		return mbIsconnected;
	}
	
}
