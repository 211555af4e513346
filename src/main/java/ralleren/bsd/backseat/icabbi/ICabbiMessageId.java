/*
 * Frames of the iCabbi Bluetooth link: SOH (1), the payload, the XOR of the payload bytes as two
 * upper-case hex characters, EOT (4). A message's payload is its JSON text; an acknowledgement's
 * payload is the single byte ACK (6).
 */
package ralleren.bsd.backseat.icabbi;

import java.nio.charset.StandardCharsets;

public class ICabbiMessageId 
{
	public static final byte[] ICABBI_ACKNOWLEDGEMENT = frame(new byte[] { 6 });
	
	static byte[] frame(byte[] payload)
	{
		int checksum = 0;
		for (byte b : payload)
		{
			checksum ^= b;
		}
		byte[] checksumText = String.format("%02X", checksum & 0xFF).getBytes(StandardCharsets.US_ASCII);
		
		byte[] frame = new byte[payload.length + 4];
		frame[0] = 1;
		System.arraycopy(payload, 0, frame, 1, payload.length);
		frame[payload.length + 1] = checksumText[0];
		frame[payload.length + 2] = checksumText[1];
		frame[payload.length + 3] = 4;
		return frame;
	}
}
