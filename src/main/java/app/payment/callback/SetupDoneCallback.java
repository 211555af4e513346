package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;

public class SetupDoneCallback implements DeviceSetupCallback {

    public final PaymentDevice.d holder;

    public SetupDoneCallback(PaymentDevice.d holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        holder.c = result;
        holder.b.countDown();
    }
}
