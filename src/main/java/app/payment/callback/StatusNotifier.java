/*
 * Runnable that delivers one device status event to a DeviceStatusHandler, chosen by the values
 * fixed at construction.
 */
package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;

public class StatusNotifier implements Runnable {

	public final DeviceStatusHandler handler;
	public final String errorMessage;
	public final boolean connected;

	public StatusNotifier(PaymentDevice paymentDevice, String errorMessage, DeviceStatusHandler handler, boolean connected) {
		super();
		this.errorMessage = errorMessage;
		this.handler = handler;
		this.connected = connected;
	}

	@Override
	public void run() {
		// A non-null error message takes precedence, so the connected flag is ignored whenever an
		// error is present.
		if (errorMessage != null) {
			handler.onError(errorMessage);
		} else if (connected) {
			handler.onConnected();
		} else {
			handler.onDisconnected();
		}
	}
}
