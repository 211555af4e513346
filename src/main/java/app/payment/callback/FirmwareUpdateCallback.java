/*
 * Connects SDK firmware-update callbacks to a PaymentDevice.FirmwareUpdateTask. Progress events go
 * to the task's publish methods, tagged with the task's own keys. done stores the result and
 * releases the latch that a waiting thread blocks on.
 */
package app.payment.callback;

import com.alnolix.mpos.sdk.PaymentDevice;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;

public class FirmwareUpdateCallback implements UpdateFirmwareCallback {

    public final PaymentDevice.FirmwareUpdateTask holder;

    public FirmwareUpdateCallback(PaymentDevice.FirmwareUpdateTask holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void done(Integer result) {
        // The result is written before the countdown, so the released thread reads the final
        // value.
        holder.result = result;
        holder.latch.countDown();
    }

    @Override
    public void downloadProgress(Long downloaded, Long total) {
        // Array layout is [progress key, downloaded, total].
        PaymentDevice.FirmwareUpdateTask.publishFirmwareProgress(holder, new Long[] { holder.downloadProgressKey, downloaded, total });
    }

    @Override
    public void updateProgress(Integer updated, Integer total) {
        PaymentDevice.FirmwareUpdateTask.publishFirmwareStatus(holder, new Long[] { holder.updateProgressKey, updated.longValue(), total.longValue() });
    }
}
