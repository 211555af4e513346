/*
 * Runnable that starts a firmware download from the given file path and picks the route by
 * channel. For USB_HID it hands the adapter's manager to the adapter's downloader; for any other
 * channel it asks the manager itself to download. Progress and results go to the supplied
 * callback.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;

public class FirmwareDownloadTask implements Runnable
{
    public final LandiCommunicationAdapter adapter;
    public final CommunicationManagerBase.DeviceCommunicationChannel channel;
    public final String firmwarePath;
    public final LandiCommunicationAdapter.FirmwareDownloadCallback2 callback;

    public FirmwareDownloadTask(LandiCommunicationAdapter adapter, CommunicationManagerBase.DeviceCommunicationChannel channel, String firmwarePath, LandiCommunicationAdapter.FirmwareDownloadCallback2 callback)
    {
        this.adapter = adapter;
        this.channel = channel;
        this.firmwarePath = firmwarePath;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Uses the channel captured at construction; it is not re-read from the adapter when the
        // task runs.
        if (channel == CommunicationManagerBase.DeviceCommunicationChannel.USB_HID)
            LandiCommunicationAdapter.getDownloader(adapter).downLoad(LandiCommunicationAdapter.getManager(adapter), firmwarePath, callback, true);
        else
            LandiCommunicationAdapter.getManager(adapter).downLoad(firmwarePath, callback);
    }
}
