/*
 * Connects to the banner display as an RFCOMM client, then receives on the same thread until the
 * link fails or cancel() is called. The banner frames its messages like iCabbi does: frames that
 * start with 1 and are not acknowledgements (second byte 6) are acknowledged, and their JSON goes
 * to the callback. The callback must be set before start().
 */
package ralleren.bsd.backseat.icabbi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

public class Banner_Bluetooth extends Thread 
{
	private final BluetoothDevice mmDevice;
	private BluetoothSocket bannerSocket;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	private volatile boolean isreceive = true;
	private final byte[] pendingBuffer = new byte[1024];
	private BluetoothConnectionCallback bt_callback;
	
	public Banner_Bluetooth(BluetoothDevice device)
	{
		this.setName("Banner_Bluetooth");
		mmDevice = device;
	}
	
	public void setBluetoothConnectionCallback(BluetoothConnectionCallback callback)
	{
		bt_callback = callback;
	}
	
	public interface BluetoothConnectionCallback
	{
		void onBannerMessage(JSONObject _msg);
		void onConnectionStatusChange(boolean _status, BluetoothDevice device);
	}
	
	public void run() 
	{
		try 
		{
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			try
			{
				bannerSocket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			}
			catch (Exception e)
			{
				Method m = mmDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
				bannerSocket = (BluetoothSocket) m.invoke(mmDevice, 1);
			}
			bannerSocket.connect();
			mmInStream = bannerSocket.getInputStream();
			mmOutStream = bannerSocket.getOutputStream();
			bt_callback.onConnectionStatusChange(true, mmDevice);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			isreceive = false;
			cancel();
			bt_callback.onConnectionStatusChange(false, mmDevice);
			return;
		}
		
		while (isreceive) 
		{
			try 
			{
				byte[] cmd = getMessage();
				if ((cmd != null) && (cmd.length >= 4) && (cmd[0] == 1) && (cmd[1] != 6))
				{
					mmOutStream.write(ICabbiMessageId.ICABBI_ACKNOWLEDGEMENT);
					// The payload lies between the start byte and the two checksum characters and end byte
					String c = new String(cmd, 1, cmd.length - 4, StandardCharsets.UTF_8);
					Log.d("Banner to PIM", c);
					bt_callback.onBannerMessage(new JSONObject(c));
				}
			} 
			catch (IOException e) 
			{
				if (isreceive)
				{
					isreceive = false;
					bt_callback.onConnectionStatusChange(false, mmDevice);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		cancel();
	}
	
	// Reads one frame: a single byte, or bytes from start marker 1 up to end marker 4
	private byte[] getMessage() throws IOException
	{
		int count = mmInStream.read(pendingBuffer, 0, 1);
		if (count < 0)
		{
			throw new IOException("End of stream");
		}
		if (count > 0) 
		{
			int numBytes = 1;
			if (pendingBuffer[0] == 1) 
			{
				do {
					if (numBytes >= pendingBuffer.length)
					{
						throw new IndexOutOfBoundsException("Frame exceeds " + pendingBuffer.length + " bytes");
					}
					if (mmInStream.read(pendingBuffer, numBytes, 1) < 0)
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
	
	/**
	 * Closing the socket aborts a blocked read, which ends the receive loop.
	 */
	public void cancel() 
	{
		isreceive = false;
		try 
		{
			if (bannerSocket != null)
			{
				bannerSocket.close();
				bannerSocket = null;
			}
		}
		catch (Exception e) 
		{
		}
		interrupt();
	}
}
