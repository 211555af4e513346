package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;

public class SetupProgressCallback implements
        DeviceSetupWithProgressCallback {

    public final PaymentDevice.e holder;

    public SetupProgressCallback(PaymentDevice.e holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        holder.c = result;
        holder.b.countDown();
    }

    @Override
    public void setupProgress(int current, int total) {
        PaymentDevice.e.a(holder, new Integer[] { current, total });
    }
}
