/*
 * Finishes a PaymentDevice.DeviceSetupTask by storing the setup result and releasing the latch its
 * waiting thread blocks on.
 */
package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;

public class SetupDoneCallback implements DeviceSetupCallback {

    public final PaymentDevice.DeviceSetupTask holder;

    public SetupDoneCallback(PaymentDevice.DeviceSetupTask holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        // Assigned before countDown so the waiter sees the result.
        holder.result = result;
        holder.latch.countDown();
    }
}
