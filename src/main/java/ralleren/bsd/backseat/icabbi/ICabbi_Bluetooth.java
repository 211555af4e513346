/*
 * Connects to one paired Bluetooth device as an RFCOMM client, then keeps the same thread in a
 * receive loop until the link fails or is cancelled. Incoming frames that start with 1 and carry
 * anything but 6 as their second byte are acknowledged, and their middle bytes are parsed as JSON
 * and handed to the callback. Outgoing requests go through an ICabbiMessageSender that exists only
 * once connect() has succeeded, so the send methods do nothing before then. The callback must be
 * set before the thread starts, because connect() calls it without a null check. The isreceive
 * flag is shared between the loop and cancel().
 */
package ralleren.bsd.backseat.icabbi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.messages.ByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ICabbi_Bluetooth extends Thread 
{
	
	private BluetoothDevice mmDevice= null;
	private BluetoothSocket iCabbiSocket;
	public static final int BUFFER_SIZE = 1024;
	private String address ;   
	/**
	 * Controls the receive loop, and is also checked inside getMessage's frame loop, so clearing
	 * it can end a frame early; cancel() and I/O failures clear it.
	 */
	private boolean isreceive = true;
	private boolean isConnectionAlive=false;
	private ICabbiMessageSender sender=null;
	private OutputStream mmOutStream;
	private InputStream mmInStream;
	/**
	 * Reused for every frame, so a frame can be at most 1024 bytes and getMessage must be called
	 * from one thread only.
	 */
	private final byte[] pendingBuffer = new byte[BUFFER_SIZE];
	public BluetoothConnectionCallback bt_callback;
	
	
	public ICabbi_Bluetooth(BluetoothDevice device)
	{
		this.setName("ICabbi_Bluetooth");
		mmDevice = device;
	}
	
	public void setBluetoothConnectionCallback(BluetoothConnectionCallback callback)
	{
		bt_callback = callback;
	}
	
	public interface BluetoothConnectionCallback
	{
		void onIcabbiMessage(JSONObject _msg);
		void onConnectionStatusChange(boolean _status, BluetoothDevice device);
	}
	
	public BluetoothDevice getConnectedDevice()
	{
		return mmDevice;
	}
	
	// Reads one frame: a single byte, or bytes from start marker 1 up to end marker 4
	public byte[] getMessage() throws IOException,IndexOutOfBoundsException 
	{
		// Returns null when read gives 0 bytes, which the caller treats as "nothing to handle" and
		// loops again; -1 at end of stream throws IOException.
		int firstRead = mmInStream.read(pendingBuffer, 0, 1);
		if (firstRead < 0)
		{
			throw new IOException("End of stream");
		}
		if (firstRead > 0) 
		{
			int numBytes = 1;
			// Any other first byte is returned on its own as a one-byte array.
			if (pendingBuffer[0] == 1) 
			{
				do {
						// The check comes before the read so that index numBytes stays inside the
						// buffer; a frame of 1024 bytes without an end marker throws here.
						if (numBytes >= pendingBuffer.length)
						{
							throw new IndexOutOfBoundsException("Frame exceeds " + pendingBuffer.length + " bytes");
						}
						if (mmInStream.read(
								pendingBuffer, numBytes, 1) < 0)
						{
							throw new IOException("End of stream");
						}
						numBytes++;
					} while (isreceive && pendingBuffer[numBytes - 1] != 4);
			}

			byte[] nByte = new byte[numBytes];
			System.arraycopy(pendingBuffer, 0, nByte, 0, numBytes);
			return nByte;
		} 
		return null;

	}
	
	public void connect() 
	{
		try 
		{
			
			// Discovery is cancelled because it slows down RFCOMM connections; a failure here is
			// ignored so the connection is still attempted.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		} 
		catch (Exception e2) 
		{
			e2.printStackTrace();
		}
		
		try 
		{
			

			// A socket left over from an earlier attempt is closed before a new one replaces it.
			if (iCabbiSocket != null)
			{
				iCabbiSocket.close();
			}
			
			try
			{
			iCabbiSocket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			}
			catch (Exception e2)
			{
				// If creating the socket from the service record throws, reflection opens RFCOMM
				// channel 1 directly.
				Method m = mmDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
				iCabbiSocket = (BluetoothSocket) m.invoke(mmDevice, 1);
			}
			// Blocks until the link is up, or throws IOException, which reports a false status
			// through the callback below.
			iCabbiSocket.connect();
			
			
			mmInStream = iCabbiSocket.getInputStream();
			mmOutStream = iCabbiSocket.getOutputStream();
			this.address = mmDevice.getAddress();
			mmInStream.available();
            
			isreceive=true;
			isConnectionAlive = true;
			sender = new ICabbiMessageSender(mmOutStream);
			bt_callback.onConnectionStatusChange(true, mmDevice);
			
			// Does not return until the receive loop ends, so connect() (and run()) block for the
			// whole session.
			start_io();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			try
			{
				if (iCabbiSocket != null)
				{
					iCabbiSocket.close();
					iCabbiSocket = null;
				}
			}
			catch (IOException e3)
			{
				e3.printStackTrace();
			}
			isreceive = false;
			isConnectionAlive = false;
			bt_callback.onConnectionStatusChange(false, mmDevice);
		}
		catch (Exception e) 
		{
			// Other failures, such as reflection errors or a missing callback, clear the flags
			// and notify the callback when one is set.
			e.printStackTrace();
			isreceive = false;
			isConnectionAlive = false;
			if (bt_callback != null)
			{
				bt_callback.onConnectionStatusChange(false, mmDevice);
			}
		}
	}

	public void run() 
	{
		currentThread().setName("iCabbi_Receiver");
		connect();
	}
	
	
	public void start_io()
	{
		while (isreceive) 
		{
			try 
			{
				byte[] cmd = getMessage();
				// Frames starting with 1 that are not acknowledgements (6) carry JSON
				if((cmd != null) && (cmd.length >= 4) && (cmd[0] == 1) && (cmd[1] != 6))
				{
					// The acknowledgement goes out before parsing, so a frame with invalid JSON is
					// still acknowledged; the JSONException is caught below and the loop
					// continues.
					write(ICabbiMessageId.ICABBI_ACKNOWLEDGEMENT);
					
					byte[] msgContent = new byte[cmd.length - 4];
					// Payload is from index 1 up to the last three bytes; for an 8-byte frame,
					// bytes 1–4 become the JSON text and bytes 5–7, ending with 4, are dropped.
					System.arraycopy(cmd, 1, msgContent, 0, cmd.length - 4);
					String c = new String(msgContent);
					JSONObject jsonMsg = new JSONObject(c);
					bt_callback.onIcabbiMessage(jsonMsg);
					
					StaticFunctions.WriteinLogFile("iCabbi", "Received: " + c + "\n");
				}
			} 
				catch (IOException e) 
				{
					// Only an IOException ends the loop and reports the disconnect; other
					// exceptions are logged and reading continues.
					isreceive = false;
					isConnectionAlive = false;
					bt_callback.onConnectionStatusChange(false, mmDevice);
					e.printStackTrace();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

			}
			try
			{
				// After the loop the socket is closed and the thread finishes; no reconnect is
				// attempted here.
				if (iCabbiSocket != null)
				{
					iCabbiSocket.close();
					iCabbiSocket = null;
				}
				isreceive=false;
				isConnectionAlive = false;
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	
	
	/**
	 * Closing the socket from another thread aborts a blocked read, which then ends start_io
	 * through its IOException handler.
	 */
	public void cancel() 
	{
		isreceive=false;
		try 
		{
			if (iCabbiSocket != null)
			{
				iCabbiSocket.close();
				iCabbiSocket = null;
			}
			
		}
		catch (Exception e) 
		{
		}
		interrupt();
		
	}

	/**
	 * Waits 100 ms on the calling thread's monitor, then probes the link by writing an
	 * acknowledgement. Success marks the connection alive again; a failure reports the disconnect
	 * and stops the loop.
	 */
	public boolean isConnectionAlive() 
	{
		try 
		{
			synchronized (currentThread())
			{
				currentThread().wait(100);
			}
			Log.d(getClass().getSimpleName(), " isConnectionAlive() " + ByteArray.byteArrayToHexString(ICabbiMessageId.ICABBI_ACKNOWLEDGEMENT));
			mmOutStream.write(ICabbiMessageId.ICABBI_ACKNOWLEDGEMENT);
			
			isreceive=true;
			isConnectionAlive=true;
			return true;
		} 
		catch (Exception e) 
		{
			Log.e(getClass().getSimpleName(), "iCabbi OutPutStream is closed ");
			bt_callback.onConnectionStatusChange(false, mmDevice);
			isreceive = false;
			isConnectionAlive = false;
			return false;
		}

	}
	


    /**
     * This method and the send methods below silently do nothing while sender is null, that is,
     * until connect() has succeeded.
     */
    public void getDimStats()
    {
		if(sender != null)
		{
			sender.driverStatusRequest();
		}

    }
    
    public void sendPaymentData(String paymentEngineCode, String transactionRefCode, double fare, double tip, String date)
    {
		if(sender != null)
		{
			sender.sendPaymentData(paymentEngineCode, transactionRefCode, fare, tip, date);
		}
    }
    
    public void requestHelp()
    {
    	if(sender != null)
    	{
    		sender.helpRequest();
    	}   		
    }
    
    public void sendEmail(String receiptCode, String recipient)
    {
		if(sender != null)
		{
			sender.sendEmail(receiptCode, recipient);
		}
    }
    
    public void sendSignature(String receiptCode, String signature) throws IOException,
			JSONException
    {
		if(sender != null)
		{
			sender.sendSignature(receiptCode, signature);
		}
    }

	public void sendGetResponse(String msgId, String responseData)
	{
		if(sender != null)
		{
			sender.sendGetResponse(msgId, responseData);
		}
	}

	/**
	 * On failure this method only clears isConnectionAlive: the loop keeps running and the
	 * callback is not told. Only frames starting with 1 are logged as text.
	 */
	public Boolean write(byte[] cmd) 
	{
		Boolean retval=false;
		try
		{
			mmOutStream.write(cmd);
			retval = true;
			
			if(cmd[0] == 1)
			{
				Log.d("PIM to iCabbi", new String(cmd, "utf-8"));
			}
			
		} 
		catch (IOException e) 
		{
			Log.e(getClass().getSimpleName(), " iCabbi OutPutStream is closed ");
			isConnectionAlive = false;
			retval = false;
		}
		catch(Exception e)
		{
			Log.e(getClass().getSimpleName(), " iCabbi OutPutStream is closed ");
			isConnectionAlive = false;
			retval = false;
		}
		return retval;
	}

}
