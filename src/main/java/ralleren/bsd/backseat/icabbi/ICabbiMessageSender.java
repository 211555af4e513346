/*
 * Builds the JSON requests the PIM sends to iCabbi and writes each as one frame. Only
 * sendSignature passes its failures on; the other requests log them.
 */
package ralleren.bsd.backseat.icabbi;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ICabbiMessageSender 
{
	private final OutputStream mmOutStream;
	
	public ICabbiMessageSender(OutputStream outStream)
	{
		mmOutStream = outStream;
	}
	
	// iCabbi answers with a "status" message
	public void driverStatusRequest()
	{
		try
		{
			send(new JSONObject().put("cmd", "status"));
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), "driverStatusRequest failed", e);
		}
	}
	
	public void sendPaymentData(String paymentEngineCode, String transactionRefCode, double fare, double tip, String date)
	{
		try
		{
			send(new JSONObject().put("cmd", "payment")
					.put("payment_engine_code", paymentEngineCode)
					.put("transaction_ref", transactionRefCode)
					.put("fare", fare)
					.put("tip", tip)
					.put("date", date));
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), "sendPaymentData failed", e);
		}
	}
	
	public void helpRequest()
	{
		try
		{
			send(new JSONObject().put("cmd", "help"));
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), "helpRequest failed", e);
		}
	}
	
	public void sendEmail(String receiptCode, String recipient)
	{
		try
		{
			send(new JSONObject().put("cmd", "email")
					.put("receipt_code", receiptCode)
					.put("recipient", recipient));
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), "sendEmail failed", e);
		}
	}
	
	public void sendSignature(String receiptCode, String signature) throws IOException, JSONException
	{
		send(new JSONObject().put("cmd", "signature")
				.put("receipt_code", receiptCode)
				.put("signature", signature));
	}
	
	// Answers a "get" message: msgId is the key that was asked for
	public void sendGetResponse(String msgId, String responseData)
	{
		try
		{
			send(new JSONObject().put("cmd", "response")
					.put("key", msgId)
					.put("value", responseData));
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), "sendGetResponse failed", e);
		}
	}
	
	private void send(JSONObject message) throws IOException
	{
		String text = message.toString();
		mmOutStream.write(ICabbiMessageId.frame(text.getBytes(StandardCharsets.UTF_8)));
		Log.d("PIM to iCabbi", text);
	}
}
