package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;

public class FirmwareUpdateCallback implements UpdateFirmwareCallback {

    public final PaymentDevice.f holder;

    public FirmwareUpdateCallback(PaymentDevice.f holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        holder.c = result;
        holder.b.countDown();
    }

    @Override
    public void downloadProgress(Long downloaded, Long total) {
        PaymentDevice.f.a(holder, new Long[] { holder.d, downloaded, total });
    }

    @Override
    public void updateProgress(Integer updated, Integer total) {
        PaymentDevice.f.b(holder, new Long[] { holder.e, updated.longValue(), total.longValue() });
    }
}
