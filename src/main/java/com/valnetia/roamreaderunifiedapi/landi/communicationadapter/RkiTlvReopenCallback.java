/*
 * Delivers a finished injection's result once the device has been reopened over USB TLV. The
 * injection's byte result comes in from the task and is only judged when the reopen succeeds: 0x00
 * becomes TriggerRki success, and anything else becomes a TriggerRkiFailed error with the hex code
 * as its description. If the reopen fails, the caller gets CardReaderNotConnected and the
 * injection result is dropped.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class RkiTlvReopenCallback implements ConnectionCallback
{

    public final RkiInjectionTask task;
    /**
     * Compared with (byte) 0x00 below by unboxing, so it must not be null.
     */
    public final Byte resultCode;

    public RkiTlvReopenCallback(RkiInjectionTask task, Byte resultCode)
    {
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onClose");
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onOpenError::Finished RKI, reopen in TLV error");
        task.callback.onError(Command.TriggerRki, ErrorCode.CardReaderNotConnected, null, null);
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onOpenSuccess::Finished RKI, reopen in TLV success");
        if (resultCode == (byte) 0x00)
            task.callback.onSuccess(Command.TriggerRki, null);
        else
        {
            LogUtils.write(LandiCommunicationAdapter.getTag(), new StringBuilder("RKI failed with error::")
                    .append(String.format("0x%02X ", resultCode))
                    .toString());
            task.callback.onError(Command.TriggerRki, ErrorCode.TriggerRkiFailed, String.format("0x%02X ", resultCode), null);
        }

    }
}
