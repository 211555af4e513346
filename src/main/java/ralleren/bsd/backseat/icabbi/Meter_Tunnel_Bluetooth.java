/*
 * Waits as an RFCOMM server for one client, then reads frames that start with 2 and end with 3 and
 * passes each to the callback. When the link fails, the read loop ends and, unless the thread was
 * interrupted, a new listen starts from inside start_io. Each reconnect therefore nests accept()
 * and start_io() one level deeper on the same thread. cancel() closes both sockets and interrupts
 * the thread, and the status flags are public for other code to read.
 */
package ralleren.bsd.backseat.icabbi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.messages.ByteArray;
import ralleren.bsd.backseat.messages.MessageId;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Meter_Tunnel_Bluetooth extends Thread 
{
    private InputStream mmInStream;
    private OutputStream mmOutStream;
	private BluetoothDevice mmDevice=null;
	public final int BUFFER_SIZE = 1024;
	public boolean isreceive= true;
	public boolean isConnectionAlive=false;
	public boolean isConnecting=false;
	private BluetoothServerSocket mmServerSocket;
	private BluetoothSocket mmSocket;
	private String address ;  	
	/**
	 * Shared by every frame, so a frame is at most 1024 bytes and only the listening thread may
	 * read.
	 */
	private final byte[] pendingBuffer = new byte[BUFFER_SIZE];
	private BluetoothConnectionCallback bt_callback;
	private Timer heartbeatTimer=new Timer();
	private TimerTask icabbi_tt;
	
	
	public Meter_Tunnel_Bluetooth()
	{
		this.setName("Meter_Tunnel_Bluetooth");

	}
	
	public void setBluetoothConnectionCallback(BluetoothConnectionCallback callback)
	{
		bt_callback = callback;
	}
	
	public interface BluetoothConnectionCallback
	{
		void onMeterMessage(byte[] _msg);
		void onConnectionStatusChange(boolean _status, BluetoothDevice _device);
		
	}
	
	public BluetoothDevice getConnectedDevice()
	{
		return mmDevice;
	}
	
	   // Reads one frame: a single byte, or bytes from start marker 2 up to end marker 3
	   public byte[] getMessage() throws IOException,IndexOutOfBoundsException 
	   {
			if (mmInStream.read(pendingBuffer, 0, 1) > 0) 
			{
				int numBytes = 1;
				// Bytes not starting with 2 come back as one-byte arrays, which start_io then
				// drops.
				if (pendingBuffer[0] == 2) 
				{
					do {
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
						} while (isreceive && pendingBuffer[numBytes - 1] != 3);
				}

				byte[] nByte = new byte[numBytes];
				System.arraycopy(pendingBuffer, 0, nByte, 0, numBytes);
				return nByte;
			} 
			
			throw new IOException("End of stream");
	   }
	
	/**
	 * Both sockets are closed first, so each listen starts fresh and an earlier client is dropped.
	 */
	public void accept() 
	{
		// Close any existing Tunnel connection
		try
		{
			if (mmSocket != null)
			{
				mmSocket.close();
				mmSocket = null;
			}
			
			if(mmServerSocket != null)
			{
				mmServerSocket.close();
				mmServerSocket = null;
			}
		}
		catch (IOException e2) 
		{
			Log.e("Meter_Bluetooth", "mmSocket.close() method failed ",e2);
		}
		
		try 
		{
			
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		} 
		catch (Exception e2) 
		{
			Log.e("Meter_Bluetooth", "cancelDiscovery() method failed ", e2);
		}
		
		isConnecting = true;
		
		try
		{
			mmServerSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("SPP", UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		}
		catch (Exception ex)
		{
			try
			{
				Method m = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("listenUsingRfcommOn", new Class[] { int.class });
				// If both ways of listening fail, mmServerSocket stays null; the accept() call
				// below then throws, and the failure is reported as a false status.
				mmServerSocket = (BluetoothServerSocket) m.invoke(BluetoothAdapter.getDefaultAdapter(), 1);
			}
			catch (Exception e)
			{
				
			}
		}
		
		try
		{
			// Blocks until a client connects; cancel() closing the server socket aborts this with
			// an exception.
			mmSocket = mmServerSocket.accept();
			
				if (mmSocket != null)
				{
					mmInStream = mmSocket.getInputStream();
					mmOutStream = mmSocket.getOutputStream();
					mmDevice = mmSocket.getRemoteDevice();
					this.address = mmDevice.getAddress();
					mmInStream.available();
					isConnectionAlive = true;
					isreceive = true;
					
					bt_callback.onConnectionStatusChange(true, mmDevice);
					
					// The listening socket is closed once a client is in, so only one connection
					// is served at a time.
					mmServerSocket.close();
					mmServerSocket = null;
					
					start_io();
				}
		} 
		catch (Exception e) 
		{
			isConnectionAlive = false;
			isreceive = false;
			isConnecting = false;
			// mmDevice may be null here if no client has connected yet, or it may still hold the
			// previous client.
			bt_callback.onConnectionStatusChange(false, mmDevice);
			StaticFunctions.WriteinLogFile("Bluetooth", e.getMessage() + "\n");
								
		}
	}
	

	public void run() 
	{
		currentThread().setName("Meter_Tunnel");
		
		accept();
	}
	
	private void start_io()
    {
    	while(isreceive)
    	{
    		try 
    		{
    			
    			byte[] cmd = getMessage();
				// At least 2 bytes are required because cmd[1] is used as the message id when
				// logging.
				if((cmd != null) && (cmd.length >= 2) && (cmd[0] == 2))
				{
					Log.d("DIM to Meter", MessageId.getMessageId(cmd[1]).toString() +  " - " + ByteArray.byteArrayToHexString(cmd));
					
					bt_callback.onMeterMessage(cmd);
					
				}
			} 
    		catch (IOException e) 
    		{
    			// A lost link is reported to the callback; the code after the loop then goes back
    			// to listening.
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
    	
    	// Listen for a new connection unless the thread was cancelled
    	if(!currentThread().isInterrupted())
    	{
    		// Called from inside start_io, which accept() itself called, so every reconnect adds
    		// stack depth.
    		accept();
    	}
    	
    
    }
	

	
	/**
	 * Closing the sockets aborts a blocked read or accept, and interrupt() is what keeps start_io
	 * from listening again.
	 */
	public void cancel() 
	{
		if(icabbi_tt != null)
		{
		   icabbi_tt.cancel();
		   heartbeatTimer.purge();
		   icabbi_tt = null;
		}
		heartbeatTimer.cancel();
		
		interrupt();
		isConnectionAlive = false;
		isreceive = false;
		isConnecting = false;
		try 
		{
			if (mmSocket != null)
			{
				mmSocket.close();
				mmSocket = null;
			}
			
			if (mmServerSocket != null)
			{
				mmServerSocket.close();
				mmServerSocket = null;
			}
			
		}
		catch (Exception e) 
		{
			
		}
		
	}
	
	/**
	 * Sends a canned GET_CURRENT_METER_RATE message to the callback as if it had come from the
	 * client; nothing is sent over Bluetooth.
	 */
	public void getMeterRate()
	{
		if(bt_callback != null)
		{
		  bt_callback.onMeterMessage(MessageId.GET_CURRENT_METER_RATE);
		}
	}
	

	
	/**
	 * cmd[1] is used for logging, so cmd needs at least 2 bytes; any failure, including one in
	 * logging, is reported as a disconnect.
	 */
	public Boolean write(byte[] cmd) 
	{
	
		try
		{
			mmOutStream.write(cmd);
			Log.d("Meter to DIM", MessageId.getMessageId(cmd[1]).toString() + " - " + ByteArray.byteArrayToHexString(cmd));

			return  true;
			
		} 
		catch (Exception e) 
		{
			isConnectionAlive = false;
			bt_callback.onConnectionStatusChange(false, mmDevice);
			return false;
		}
	}

}
