/*
 * Connects setup callbacks to a PaymentDevice.DeviceSetupWithProgressTask. Progress steps are
 * published through the task, and done stores the result and then releases its latch.
 */
package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;

public class SetupProgressCallback implements
        DeviceSetupWithProgressCallback {

    public final PaymentDevice.DeviceSetupWithProgressTask holder;

    public SetupProgressCallback(PaymentDevice.DeviceSetupWithProgressTask holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        holder.result = result;
        holder.latch.countDown();
    }

    @Override
    public void setupProgress(int current, int total) {
        // Published as [current, total]; the ints are boxed into the Integer array.
        PaymentDevice.DeviceSetupWithProgressTask.publishSetupProgress(holder, new Integer[] { current, total });
    }
}
