/*
 * Runs as a bound Android service that finds a USB serial device, gets permission for it, opens it
 * at 9600 baud and exchanges framed byte messages with a meter. Permission results, attach events
 * and detach events arrive through usbReceiver, which on a grant opens the device and starts
 * ConnectionThread; that thread configures the port, installs mCallback for incoming data and
 * sends the unlock sequence. Clients talk to the service through the Messenger returned by onBind
 * and register UsbServiceConnectionCallback objects, which mCallback notifies with each complete
 * STX-to-ETX frame. The port and its connection live in static fields, and outgoing commands lock
 * on the current port object so that a write and the waits around it run as one unit.
 */
package ralleren.bsd.backseat.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.ReceiverManager;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.messages.ByteArray;
import ralleren.bsd.backseat.messages.MessageId;
import ralleren.bsd.backseat.usbserial.UsbSerialDevice;
import ralleren.bsd.backseat.usbserial.UsbSerialInterface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class UsbService extends Service {
	public static final int CTS_CHANGE = 1;
	public static final int DSR_CHANGE = 2;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	public static final String ACTION_USB_DEVICE_ATTACHED = "ralleren.bsd.backseat.usbservice.ACTION_USB_DEVICE_ATTACHED";
	public static final String ACTION_USB_DEVICE_DETACHED = "ralleren.bsd.backseat.usbservice.ACTION_USB_DEVICE_DETACHED";    
	public static final String ACTION_NO_USB = "ralleren.bsd.backseat.usbservice.NO_USB";
	public static final String ACTION_CDC_DRIVER_NOT_WORKING = "ralleren.bsd.backseat.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING";
	public static final String ACTION_USB_DEVICE_NOT_WORKING = "ralleren.bsd.backseat.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING";
	public static final String ACTION_USB_PERMISSION_GRANTED = "ralleren.bsd.backseat.usbservice.USB_PERMISSION_GRANTED";
	public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "ralleren.bsd.backseat.usbservice.USB_PERMISSION_NOT_GRANTED";
	public static final String ACTION_USB_DISCONNECTED = "ralleren.bsd.backseat.usbservice.USB_DISCONNECTED";
	public static final String ACTION_USB_NOT_SUPPORTED = "ralleren.bsd.backseat.usbservice.USB_NOT_SUPPORTED";
	public static final String ACTION_USB_READY = "ralleren.bsd.backseat.connectivityservices.USB_READY";
	/**
	 * ConnectionThread applies this rate together with 8 data bits, 1 stop bit, no parity and no
	 * flow control.
	 */
	private static final int BAUD_RATE = 9600; // BaudRate. Change this value if you need
	/**
	 * These codes are handled by MessageHandler, and msg.obj must carry the
	 * UsbServiceConnectionCallback to add or remove.
	 */
	public static final int ADD_CALLBACK_LISTNER = 1111;
	public static final int REMOVE_CALLBACK_LISTNER = 2222;
	/**
	 * findSerialPortDevice sets this device; the ACTION_USB_PERMISSION handling and
	 * ConnectionThread read it, and a detach resets it to null.
	 */
	public static UsbDevice usbDevice = null;
	private static boolean meterSupportsAutoFareUpdate = false;
	private static Timer queryTripDataTimer = new Timer();
	private static TimerTask meter_tt = null;
	private static int offset = 0;
	private static boolean isMeterON;
	/**
	 * Counts consecutive failures of serialPort.open(). A successful open resets it to 0, and the
	 * back-office alert fires only when the count reaches exactly 4.
	 */
	private static int restartAppRecommendedCounter = 0;
	/**
	 * This field is static, so every instance of the service shares it. write() skips output while
	 * it is null, but the synchronized blocks that lock on it throw NullPointerException, which
	 * their catch logs.
	 */
	private static UsbSerialDevice serialPort;
	private static UsbDeviceConnection connection;

	private UsbManager usbManager;
	private Messenger usbMessenger;
	/**
	 * mCallback notifies these listeners, and MessageHandler keeps duplicates out.
	 */
	private ArrayList<UsbServiceConnectionCallback> service_callback = new ArrayList<UsbServiceConnectionCallback>();
	/**
	 * Set true only when a grant for an accepted vendor leads to opening the device;
	 * ACTION_USB_DEVICE_ATTACHED rescans only while it is false.
	 */
	private boolean serialPortConnected;
	private Handler mHandler;
	private Context context;
	/**
	 * Handles messages sent through usbMessenger. It is built without a Looper argument, so it
	 * runs on the thread that created it, which in onCreate is the service's main thread.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Passing a listener object in msg.obj works only when the client shares the
				// service's process, because a Messenger can carry only Parcelable objects across
				// processes.
				case ADD_CALLBACK_LISTNER:
					if (!service_callback.contains(msg.obj))
						service_callback.add((UsbServiceConnectionCallback) msg.obj);
					break;
				case REMOVE_CALLBACK_LISTNER:
					if (service_callback.contains(msg.obj))
						service_callback.remove(msg.obj);
					break;
				// Code 73 sends REQUEST_METER_STATUS after a 300 ms busy wait.
				case 73: // Request meter status
					Request_Meter_Status();
					break;
				// Code 1000 writes the raw bytes in msg.obj after a 100 ms busy wait, which blocks
				// this handler's thread for that time.
				case 1000:
					wait_for_miliseconds(100);
					write((byte[]) msg.obj);
					break;
				}
			}
			catch(Exception exObj){
				String errorString = "[Exception in UsbService:MessageHandler:handleMessage] \n[" + exObj.toString() + "]";
				StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
				Log.d("Backseat",errorString);
			}
		}
	}

	ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();



	/**
	 * This field persists between reads, so a frame split across two USB chunks is joined. It
	 * holds at most 1024 bytes; a put beyond that throws BufferOverflowException, which the catch
	 * below logs, and the frames already collected from that chunk are then not delivered.
	 */
	ByteBuffer pendingBuffer = ByteBuffer.allocate(1024);
	private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
		/*
		 * Collects the bytes from STX (0x02) up to ETX (0x03) into one meter message
		 */
		@Override
		public void onReceivedData(byte[] bytes) {
			try {
				List<byte[]> totalMeterMessages=new ArrayList<>();//complete messages of this chunk
				for(byte b:bytes){
					// An STX always starts a new frame and discards any partial one. Bytes that
					// arrive before the first STX are ignored because the position is still 0.
					if(b== 2) {
						pendingBuffer.clear();
						pendingBuffer.put(b);
					}else if(pendingBuffer.position()>0) {
						pendingBuffer.put(b);
						// A frame needs more than three bytes before an ETX ends it. For example,
						// 02 41 42 03 reaches position 4 at the 03 and yields a 4-byte frame,
						// while in 02 41 03 the position is only 3, so that 03 is kept as data.
						if(pendingBuffer.position()>3 && b==3) {
							byte[] totalMeterMessage=new byte[pendingBuffer.position()];
							// Rewinding and reading the frame back leaves the position at the
							// frame length. Bytes after the ETX therefore keep appending until the
							// next STX clears the buffer.
							pendingBuffer.position(0);
							pendingBuffer.get(totalMeterMessage);
							totalMeterMessages.add(totalMeterMessage);

						}
					}
				}
				// Frames are dispatched only after the whole chunk has been scanned, and in the
				// order they completed.
				for(byte[] totalMeterMessage:totalMeterMessages) {
					Log.d(getClass().getSimpleName(), "Bytes from Meter <-- "
							+ ByteArray.byteArrayToHexString(totalMeterMessage) + "  -  "
							+ new String(totalMeterMessage, "utf-8"));
					// The byte at index 1, right after the STX, goes to MessageId.getMessageId,
					// whose result is used only in the log line.
					StaticFunctions.WriteinLogFile("USB","Bytes From Meter: " + ByteArray.byteArrayToHexString(totalMeterMessage) + "  -  "+ MessageId.getMessageId(totalMeterMessage[1]).toString()+"\n");
					for(UsbServiceConnectionCallback sc:service_callback) {
						sc.meterMessageReceived(totalMeterMessage);
					}
				}
			}
			catch(Exception exObj){
				String errorString = "[Exception in UsbService:UsbReadCallback mCallback:] \n[" + exObj.toString() + "]";
				StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
				Log.d("Backseat",errorString);
			}

		}
	};
	/**
	 * Waits 100 ms and then writes an empty byte array while holding the port lock.
	 */
	private void go_Vacant(){
		try{
			synchronized(serialPort){
				wait_for_miliseconds(100);
				write(new byte[]{});}
		}
		catch(Exception exObj) {
			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:go_Vacant:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
		}

	}
	/*
	 * ******************************************************************************************************
	 *                                    Function to     enable_MDT_validation
	 * ******************************************************************************************************
	 */
	public Boolean enable_MDT_validation() {
		try {
			// Locks on the port so that no other command interleaves with this one. When
			// serialPort is null, the NullPointerException is caught below and the method returns
			// false.
			synchronized(serialPort){
			write(MessageId.ENABLE_MDT_VALIDATION);
			Log.d(getClass().getSimpleName(), "Bytes To Meter --> " + ByteArray.byteArrayToHexString(MessageId.ENABLE_MDT_VALIDATION));


		}} catch (Exception exObj) {
			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:enable_MDT_validation:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
			return false;
		}
		return true;
	}
	/*
	 * ******************************************************************************************************
	 *                                    Function to     Request_Meter_Status
	 * ******************************************************************************************************
	 */
	public Boolean Request_Meter_Status() {
		try {
			// *********** Check that the serial Port is not null ******************* //
			if (UsbService.serialPort != null) {
				synchronized(serialPort){
				// Runs a 300 ms busy wait while holding the port lock, so other commands queue
				// behind this request.
				wait_for_miliseconds(300);
				write(MessageId.REQUEST_METER_STATUS);
				Log.d(getClass().getSimpleName(), "Bytes To Meter --> " + ByteArray.byteArrayToHexString(MessageId.REQUEST_METER_STATUS));
		}}} catch (Exception exObj) {

			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:Request_Meter_Status:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
			return false;
		}
		return true;
	}
	/*
	 * ******************************************************************************************************
	 *                                    Function to     disable_MDT_validation
	 * ******************************************************************************************************
	 */
	public Boolean disable_MDT_validation() {
		try {
			// Writes without taking the port lock. When unlockMeter calls it, the call already
			// runs inside that lock.
			write(MessageId.DISABLE_MDT_VALIDATION);
			Log.d(getClass().getSimpleName(), "Bytes To Meter --> " + ByteArray.byteArrayToHexString(MessageId.DISABLE_MDT_VALIDATION));
		} catch (Exception exObj) {
			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:disable_MDT_validation:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
			return false;
		}
		return true;
	}
	/*
	 * **************************************************************************************
	 *                           UnLock Meter  - to enable coins and cash accepters
	 * **************************************************************************************
	 */

	public Boolean unlockMeter() {
		try {
			// Sends UNLOCK_METER, waits 300 ms and then sends DISABLE_MDT_VALIDATION, all under
			// one lock so the two commands go out in this order with the gap between them. The
			// result of disable_MDT_validation is ignored, so true comes back even if it failed.
			synchronized(serialPort){
			write(MessageId.UNLOCK_METER);
			Log.d(getClass().getSimpleName(), "Bytes To Meter --> " + ByteArray.byteArrayToHexString(MessageId.UNLOCK_METER));
			wait_for_miliseconds(300);
			disable_MDT_validation();
			}
		} catch (Exception exObj) {
			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:unlockMeter:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
			return false;
		}
		return true;
	}

	/*
	 * **************************************************************************************
	 *                           Lock Meter
	 * **************************************************************************************
	 */
	public Boolean lockMeter() {
		try {
			// Mirrors unlockMeter by sending LOCK_METER and then ENABLE_MDT_VALIDATION.
			// enable_MDT_validation locks the same port again, which works because Java monitors
			// are reentrant.
			synchronized(serialPort){
			write(MessageId.LOCK_METER);
			Log.d(getClass().getSimpleName(), "Bytes To Meter --> " + ByteArray.byteArrayToHexString(MessageId.LOCK_METER));
			wait_for_miliseconds(300);
			enable_MDT_validation();
			}
		} catch (Exception exObj) {
			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:lockMeter:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
			return false;
		}
		return true;
	}
	/*
	 * **************************************************************************************************************
	 *                                              Function to     calculate Block Checksum
	 * **************************************************************************************************************
	 */

	protected int calculateBlockChecksum(final byte[] data) {
		// Returns the XOR of every byte in data, starting at index 0. For example, {0x02, 0x41,
		// 0x03} gives 0x02^0x41 = 0x43, then 0x43^0x03 = 0x40.
		int checksum = 0;
		try {
			int i = 0;
			Log.d(getClass().getSimpleName(), "Calculating - Block Checksum Data: " + ByteArray.byteArrayToHexString(data) + "");
			// Calculate block checksum starting from byte index 0
			for (i = 0; i < data.length; i++) {
				// Each byte is sign-extended when it is promoted to int, so a byte of 0x80 or
				// above sets the upper bits. For example, {(byte)0x80} yields -128 (0xFFFFFF80),
				// not 128.
				checksum ^= data[i];
			}
		} catch (Exception exObj) {

			// Writes exceptions into the LogFile and android's Logcat
			String logInfo = "[Exception in UsbService:calculateBlockChecksum:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
		}
		return checksum;
	}

public void queryMeterTripData(){
	try {
		// Sends REQUEST_METER_TRIP_DATA after 100 ms under the port lock. Any reply comes back
		// through mCallback.
		synchronized(serialPort){
			wait_for_miliseconds(100);
			write(MessageId.REQUEST_METER_TRIP_DATA);
		}
	}catch(Exception exObj) {
		// Writes exceptions into the LogFile and android's Logcat
		String logInfo = "[Exception in UsbService:queryMeterTripData:] \n[" + exObj.toString() + "]";
		StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
		Log.d("Backseat", logInfo);
	}
}

	@Override
	public void onCreate() {
		try {
			// Registers the receiver first, so permission and attach broadcasts are handled from
			// here on.
			this.context = this;
			serialPortConnected = false;
			setFilter();
			usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			usbMessenger = new Messenger(new MessageHandler());
			// Clears the global lock-mode flag and shows the system bar through
			// StaticDeclarations.GLOBAL_CONTEXT each time the service is created.
			StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = false;
			StaticFunctions.WriteinLogFile("PIMLockStatus","Screen Unlocked in USB service onCreate\n");
			StaticFunctions.WriteinLogFile("USBException","Usb Service onCreate\n");
			StaticFunctions.showSystemBar(StaticDeclarations.GLOBAL_CONTEXT);
		}catch(Exception exObj){
			String errorString = "[Exception in UsbService:onCreate:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
			Log.d("Backseat",errorString);
		}

	}
	@Override
	public IBinder onBind(Intent intent) {
		try {
			StaticFunctions.WriteinLogFile("USBException","Usb Service onBind\n");
			// Recreates the manager and messenger if onCreate failed before setting them. The
			// device scan runs on every bind, and null is returned only when an exception occurs.
			if(usbManager==null)
			usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			if(usbMessenger==null)
			usbMessenger = new Messenger(new MessageHandler());
			findSerialPortDevice();
			return usbMessenger.getBinder();
		}catch(Exception exObj){
			String errorString = "[Exception in UsbService:onBind:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
			Log.d("Backseat",errorString);
		}
		return null;
	}
	@Override
	public void onRebind(Intent intent) {
		StaticFunctions.WriteinLogFile("USBException","Usb Service onRebind\n");
		super.onRebind(intent);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		StaticFunctions.WriteinLogFile("USBException","Usb Service onUnbind\n");
		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StaticFunctions.WriteinLogFile("USBException","Usb Service onStartCommand\n");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
		try {
			StaticFunctions.WriteinLogFile("USBException","Usb Service Destroyed\n");
		serialPortConnected = false;
		// Unregisters the receiver registered in setFilter and closes the port; the static
		// connection field is left as it is.
		ReceiverManager.init(this).unregisterReceiver(usbReceiver);
		if (serialPort != null){
			serialPort.close();
			serialPort = null;
		}

	}
	catch(Exception exObj){
		String errorString = "[Exception in UsbService:onDestroy:] \n[" + exObj.toString() + "]";
		StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
		Log.d("Backseat",errorString);
	}
		// Sets isRequestToStartService on the MainActivity held in GLOBAL_CONTEXT, outside the
		// try, before super.onDestroy() runs.
		if (StaticDeclarations.GLOBAL_CONTEXT != null)
			((MainActivity)StaticDeclarations.GLOBAL_CONTEXT).isRequestToStartService = true;
			super.onDestroy();
	}
	public void write(byte[] data) {
		try {
			// With no port, the data is dropped silently. Errors are logged rather than thrown, so
			// callers cannot tell whether a write succeeded.
			if (serialPort != null)
				serialPort.write(data);
		} catch (Exception exObj) {
			String logInfo = "[Exception in UsbService:write] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
			Log.d("Backseat", logInfo);
		}

	}
private void findSerialPortDevice(){
try {
	// Walks the attached devices and stops at the first one accepted by the vendor test below.
	// When none is accepted, or the list is empty, it broadcasts ACTION_NO_USB.
	HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();

	if (!usbDevices.isEmpty()) {
		boolean keep = true;
		for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
			UsbDevice device = entry.getValue();
			int deviceVID = device.getVendorId();
			int devicePID = device.getProductId();

			// Only the vendor id changes the outcome, because the product-id clause holds for
			// every value. A device with vendor 0x1d6b falls to the else branch, which closes any
			// open port, and the scan continues.
			if (deviceVID != 0x1d6b&& (devicePID != 0x01 || devicePID != 0x02 || devicePID != 0x03))
				{
// There is a supported device connected - request permission to access it.
			if (usbManager.hasPermission(device)){
				// With permission already held, the old port and connection are closed first. A
				// self-addressed ACTION_USB_PERMISSION with "permission" set true then goes out;
				// "permission" is the value of UsbManager.EXTRA_PERMISSION_GRANTED, so usbReceiver
				// takes the granted path as if the user had agreed.
				if (serialPort != null){
					try{
						serialPort.close();
						serialPort =null;
						if(connection!=null)
							connection.close();
					}catch(Exception exObj){
						// Writes exceptions into the LogFile and android's Logcat
						String logInfo = "[Exception in UsbService:findSerialPortDevice:connection.close()] \n[" + exObj.toString() + "]";
						StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
					}
				}
				usbDevice = device;
				Intent intent = new Intent(UsbService.ACTION_USB_PERMISSION);
				intent.putExtra("permission", true);
				UsbService.this.sendBroadcast(intent);
			}
			else {
				// Without permission, requestUserPermission shows the system dialog, and its
				// answer comes back as ACTION_USB_PERMISSION.
				usbDevice = device;
				requestUserPermission();
			}
			keep = false;
		} else
		{
					if (serialPort!=null){
					try{
						serialPort.close();
						serialPort =null;
						if(connection!=null)
							connection.close();
					}catch(Exception exObj){
						// Writes exceptions into the LogFile and android's Logcat
						String logInfo = "[Exception in UsbService:findSerialPortDevice:connection.close()] \n[" + exObj.toString() + "]";
						StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
						}
					}
		}

		if (!keep)
			break;
	}

	// keep is still true only when every listed device had vendor 0x1d6b.
	if (keep) {
		// There is no USB devices connected (but usb host were listed). Send an intent to MainActivity.
		Intent intent = new Intent(ACTION_NO_USB);
		UsbService.this.sendBroadcast(intent);
	}
} else {
	// There is no USB devices connected. Send an intent to MainActivity
	Intent intent = new Intent(ACTION_NO_USB);
	UsbService.this.sendBroadcast(intent);
}
}catch(Exception exObj) {
	// Writes exceptions into the LogFile and android's Logcat
	String logInfo = "[Exception in UsbService:findSerialPortDevice:] \n[" + exObj.toString() + "]";
	StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
	Log.d("Backseat", logInfo);
}
}
	/*
	 * Sets filters for the broadcast messages and registers receiver
	 */
private void setFilter() {
	try {
		// The attached and detached actions are this app's own strings, so those events arrive
		// only when something broadcasts them under these names.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(ACTION_USB_DEVICE_DETACHED);
		ReceiverManager.init(this).registerReceiver(usbReceiver,filter);
	}catch(Exception exObj){
		String errorString = "[Exception in UsbService:setFilter:] \n[" + exObj.toString() + "]";
		StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
		Log.d("Backseat",errorString);
	}

}
	/*
	 * Request user permission
	 */
	public void requestUserPermission() {
		try {
			// The system fires this PendingIntent back as ACTION_USB_PERMISSION, carrying
			// EXTRA_PERMISSION_GRANTED, into usbReceiver. Nothing is requested while usbDevice is
			// null.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
			if(usbDevice!=null)
			usbManager.requestPermission(usbDevice, mPendingIntent);
		}catch(Exception exObj){
			String errorString = "[Exception in UsbService:requestUserPermission:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
			Log.d("Backseat",errorString);
		}
	}

	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
	    switch (action){
		    case UsbService.ACTION_USB_PERMISSION:
			    try {
				    // A null extras bundle or a null usbDevice throws here, and the catch below
				    // logs it.
				    boolean granted = intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
				    if (granted) { // User accepted our USB connection. Try to open the device as a serial port
					   // Closes any existing port before the device is opened again.
					   if(serialPort!=null){
						   try{
							   serialPort.close();
							   serialPort =null;
							}catch(Exception exObj){
							   String errorString = "[Exception in UsbService:usbReceiver:ACTION_USB_PERMISSION:connection.close()] \n[" + exObj.toString() + "]";
							   StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
							}
					   }
					Intent i = new Intent(UsbService.ACTION_USB_PERMISSION_GRANTED);
					i.putExtra("Manufacturer", usbDevice.getVendorId() + " - " + usbDevice.getManufacturerName());
					i.putExtra("Product", usbDevice.getProductId() + " - " + usbDevice.getProductName());
					UsbService.this.context.sendBroadcast(i);
					// Only vendor ids 0x079B and 0x0B00 are opened. For any other vendor the grant
					// is still broadcast, but no port opens and serialPortConnected stays false.
					if(usbDevice.getVendorId()==0x079B||usbDevice.getVendorId()==0x0B00){
						connection = usbManager.openDevice(usbDevice);
						serialPortConnected = true;
						// Busy-waits 500 ms on the receiver's thread before the port is created.
						// No thread starts if openDevice returned null, although
						// serialPortConnected is already true.
						wait_for_miliseconds(500);
						if (connection != null)
							new ConnectionThread().start();
					}
				} else { // User not accepted our USB connection. Send an Intent to the Main Activity
					// After a denial the service asks again at once, so the dialog returns until
					// the user grants permission.
					context.sendBroadcast(new Intent (ACTION_USB_PERMISSION_NOT_GRANTED));
					requestUserPermission();
				}
			}catch(Exception exObj){
				String errorString = "[Exception in UsbService:usbReceiver ACTION_USB_PERMISSION:] \n[" + exObj.toString() + "]";
				StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
				Log.d("Backseat",errorString);
			}
			break;
		case UsbService.ACTION_USB_DEVICE_ATTACHED:
			// Attach events are ignored while a grant has marked the port connected.
			if (!serialPortConnected)
				findSerialPortDevice();
			break;
		case UsbService.ACTION_USB_DEVICE_DETACHED: // Usb device was disconnected. send an intent to the Main Activity
			// Clears the device and closes the port; the static connection field is left as it is.
			usbDevice=null;
			try {
				context.sendBroadcast(new Intent(ACTION_USB_DISCONNECTED));
				serialPortConnected = false;
				if (serialPort != null){
					serialPort.close();
					serialPort= null;
				}
			}
			catch(Exception exObj){
				String errorString = "[Exception in UsbService:usbReceiver ACTION_USB_DETACHED:] \n[" + exObj.toString() + "]";
				StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
				Log.d("Backseat",errorString);
			}

			break;
	}
    } };

	/*
	 * A simple thread to open a serial port.
	 * Although it should be a fast operation. moving usb operations away from UI thread is a good thing.
	 */
	private class ConnectionThread extends Thread {
	@Override
	public void run() {
		try {
			// Runs off the receiver's thread. createUsbSerialDevice returns null when no driver
			// fits, which leads to the not-supported branch.
			serialPort = UsbSerialDevice.createUsbSerialDevice(usbDevice, connection);
			if (serialPort != null) {
				if (serialPort.open()) { // Set Serial Connection Parameters.
					restartAppRecommendedCounter = 0;

					serialPort.setBaudRate(BAUD_RATE);
					serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
					serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
					serialPort.setParity(UsbSerialInterface.PARITY_NONE);
					serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
					// The read, CTS and DSR callbacks are registered only after the line
					// parameters are set. ACTION_USB_READY then goes out, and unlockMeter runs on
					// this thread.
					serialPort.read(mCallback);
					serialPort.getCTS(ctsCallback);
					serialPort.getDSR(dsrCallback);

					Intent i = new Intent(ACTION_USB_READY);
					UsbService.this.context.sendBroadcast(i);
					unlockMeter();
				} else { // Serial port could not be opened
					++restartAppRecommendedCounter;
					Intent i = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
					UsbService.this.context.sendBroadcast(i);
					// The alert fires only on exactly the fourth consecutive failed open. A fifth
					// failure does not repeat it, and a successful open resets the count.
					if (StaticDeclarations.GLOBAL_CONTEXT != null&&restartAppRecommendedCounter==4)
						((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).sendBackOfficeAlert("Device RESTART Recommended at " + StaticFunctions.getTimeinHour());
				}
			} else { // No driver for given device, even generic CDC driver could not be loaded
				Intent intent = new Intent(ACTION_USB_NOT_SUPPORTED);
				UsbService.this.context.sendBroadcast(intent);
			}
	}
	catch (Exception exObj) {
		// Writes exceptions into the LogFile and android's Logcat
		String logInfo = "[Exception in UsbService:ConnectionThread:] \n[" + exObj.toString() + "]";
		StaticFunctions.WriteinLogFile("USBException",logInfo+"\n");
		Log.d("Backseat", logInfo);
	}    }
}
	/*
	 * State changes in the CTS line will be received here
	 */
	private UsbSerialInterface.UsbCTSCallback ctsCallback = new UsbSerialInterface.UsbCTSCallback() {
		@Override
		public void onCTSChanged(boolean state) {
			// Posts only the change code and drops the state value; nothing is posted while
			// mHandler is null.
			if(mHandler != null)
				mHandler.obtainMessage(CTS_CHANGE).sendToTarget();
		}
	};
	/*
	 * State changes in the DSR line will be received here
	 */
	private UsbSerialInterface.UsbDSRCallback dsrCallback = new UsbSerialInterface.UsbDSRCallback() {
		@Override
		public void onDSRChanged(boolean state) {
			if(mHandler != null)
				mHandler.obtainMessage(DSR_CHANGE).sendToTarget();
		}
	};
	/**
	 * Spins on the clock instead of sleeping, so it holds the calling thread and any lock that
	 * thread owns. The loop exits at the first reading more than ms later; for example, 100 ends
	 * once 101 ms have passed.
	 */
	public void wait_for_miliseconds(long ms) {
		try {
			// Waits Here for specific miliseconds
			Date d1 = new Date(System.currentTimeMillis()) ;
			while ((new Date(System.currentTimeMillis())).getTime() - d1.getTime() <= ms) ;
		}catch(Exception exObj){
			String errorString = "[Exception in UsbService:wait_for_miliseconds:] \n[" + exObj.toString() + "]";
			StaticFunctions.WriteinLogFile("USBException",errorString+"\n");
			Log.d("Backseat",errorString);
		}
	}

}
