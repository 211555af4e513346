/*
 * Runnable that runs one key injection job against the adapter's current manager and reports its
 * byte result as TriggerRki success or failure. A result of 0x00 means success; any other value
 * becomes a TriggerRkiFailed error whose description is the code in hex. On a USB_HID channel the
 * result is held back: the HID connection is closed, a USB TLV connection is opened, and
 * RkiTlvReopenCallback reports the stored result once that reopen finishes.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.rkmssrc.RKMSInjection;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBTLVConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class RkiInjectionTask implements Runnable
{
    public final LandiCommunicationAdapter adapter;
    public final RKMSInjection injection;
    public final String injectionData;
    public final CommunicationManagerBase.DeviceCommunicationChannel channel;
    public final DeviceConnectionInfo connectionInfo;
    public final CommandCallback callback;

    public RkiInjectionTask(LandiCommunicationAdapter adapter, RKMSInjection injection, String injectionData, CommunicationManagerBase.DeviceCommunicationChannel channel, DeviceConnectionInfo connectionInfo, CommandCallback callback)
    {
        this.adapter = adapter;
        this.injection = injection;
        this.injectionData = injectionData;
        this.channel = channel;
        this.connectionInfo = connectionInfo;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        byte result = injection.InjectionJob(LandiCommunicationAdapter.getManager(adapter), injectionData, null);
        // Boxed so it can be handed to the reopen callback, which keeps it as a Byte field.
        Byte resultCode = result;

        if (channel == CommunicationManagerBase.DeviceCommunicationChannel.USB_HID)
        {
            // close connection and reopen with TLV USB
            LogUtils.write(LandiCommunicationAdapter.getTag(), "Closing USB_HID connection");
            LandiCommunicationAdapter.getManager(adapter).closeDevice();
            LogUtils.write(LandiCommunicationAdapter.getTag(), "Opening USB_TLV connection");
            // No outcome is reported here for USB_HID. If the TLV reopen fails, the caller gets
            // CardReaderNotConnected instead of the injection result.
            new USBTLVConnectionBehavior().connect(adapter, connectionInfo, new RkiTlvReopenCallback(RkiInjectionTask.this, resultCode));
        }
        else
        {
            if (result == (byte) 0x00)
                callback.onSuccess(Command.TriggerRki, null);
            else
            {
                // %02X on a Byte prints negative values as unsigned, so (byte) 0xF0 gives "0xF0 ",
                // with the trailing space from the format string.
                LogUtils.write(LandiCommunicationAdapter.getTag(), new StringBuilder("RKI failed with error::")
                        .append(String.format("0x%02X ", resultCode))
                        .toString());
                callback.onError(Command.TriggerRki, ErrorCode.TriggerRkiFailed, String.format("0x%02X ", resultCode), null);
            }
        }

    }
}
