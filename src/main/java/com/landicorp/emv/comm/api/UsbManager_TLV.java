/*
 * Reuses the HID manager's open, close, cancel and error handling but opens the USB link in TLV
 * mode, sends each payload as a command-17 frame, and splits incoming frames by type into data and
 * progress callbacks. It keeps its own singleton apart from hidInstance, though both share the
 * static mContext.
 */
package com.landicorp.emv.comm.api;

import android.content.Context;
import android.util.Log;

import com.landicorp.usb.manager.UsbCallback;
import com.landicorp.usb.parser.ParserThread;

public class UsbManager_TLV extends UsbManager_HID implements UsbCallback{
	
	/**
	 * Separate from hidInstance, so the HID and TLV managers can each have one instance.
	 */
	public static UsbManager_TLV tlvInstance = null;
	
	public UsbManager_TLV(Context context) {
		super(context);
	}

	public synchronized static UsbManager_TLV getInstance(Context context) {
		Log.d("UsbManager_TLV","UsbManager_TLV version=" + getLibVersion());
		// Same rules as the HID getInstance: an existing instance is reused, and a null context
		// before creation returns null.
		if (null != tlvInstance)
			return tlvInstance;

		if (null != context) {
			tlvInstance = new UsbManager_TLV(context);
		}
		return tlvInstance;
	}

	public static UsbManager_TLV getInstance() {
		synchronized (UsbManager_TLV.class) {
			if (null != tlvInstance)
				return tlvInstance;
		}
		return null;
	}
	
	@Override
	public int openDevice(CommunicationCallBack callBack,
			CommunicationMode commMode) {
		int ret = -1;
		// Differs from the HID version only in the parser mode; overriding it makes the inherited
		// four-argument openDevice open in TLV mode.
		ret = mUsbManager.openDevice(this,ParserThread.UsbMode.MODE_TLV);
		if(0 == ret ){
			mOpenFlag = true;
			mCallBack = callBack;
			mCommMode = commMode;
			Log.d("UsbManager_TLV","TLV OpenDevice: success");
			mbIsconnected = true;
		}else{
			Log.e("UsbManager_TLV","TLV OpenDevice: fail, ret=" + ret);
			return ret;
		}
		return 0;	
	}
	
	@Override
	public int WriteDevice(byte[] data){
		// 17: data frame command
		int ret = mUsbManager.writeDevice((byte)17,data.length,data,TIME_OUT);
		if (ret < 0) {
			Log.e("UsbManager_TLV","TLV exchangeData: fail, ret=" + ret);
			return ret;
		}else{
			Log.d("UsbManager_TLV","TLV exchangeData: success");
			mCallBack.onSendOK();
		}
		return 0;
	}
	
	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.USB_TLV;
	}
	
	@Override
	public void onReceive(byte type, int length, byte[] data) {		
		byte[] recvData = null;
		Log.d("UsbManager_TLV","TLV onReceive: suceess! type:["+type+"]len:["+length+"]data:["+data+"]");

		if(null == mCallBack){
			Log.e("UsbManager_TLV","TLV onReceive: fail, CallBack is null");
			return;
		}
		// 17: data frame, 18: progress frame
		if(type == 17){
			recvData = new byte[length];
			for(int i = 0; i < length; i++)	
				recvData[i] = data[i];			
			this.mCallBack.onReceive(recvData);
			Log.d("UsbManager_TLV","TLV onReceive recvData=" +recvData);	
		} else if(type == 18) {
			recvData = new byte[length];
			for(int i = 0; i < length; i++)	
				recvData[i] = data[i];			
			this.mCallBack.onProgress(recvData);
			Log.d("UsbManager_TLV","TLV onProgress recvData=" +recvData);	
		}
	}
	
	/**
	 * @brief 获取库版本号
	 * @return 库版本号
	 */
	public static String getLibVersion() {
		return "1.1.6.1008";
	}
}
