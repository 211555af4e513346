/*
 * Continues a firmware update once the device has been opened. On a successful open it starts the
 * download on the adapter's current channel, using a UsbDownloadCallback built from the stored
 * path, the connection info and both callbacks. On a failed open it reports an UpdateFirmware
 * error with CardReaderNotConnected to the command callback. Close events are only logged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class FirmwareUpdateConnectionCallback implements ConnectionCallback
{
    public final LandiCommunicationAdapter adapter;
    public final String firmwarePath;
    /**
     * Used here only to be handed to the download callback, together with the connection callback.
     */
    public final DeviceConnectionInfo connectionInfo;
    public final CommandCallback commandCallback;
    public final ConnectionCallback connectionCallback;

    public FirmwareUpdateConnectionCallback(LandiCommunicationAdapter adapter, String firmwarePath, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback, ConnectionCallback connectionCallback)
    {
        this.adapter = adapter;
        this.firmwarePath = firmwarePath;
        this.connectionInfo = connectionInfo;
        this.commandCallback = commandCallback;
        this.connectionCallback = connectionCallback;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "updateFirmware()::onClose");
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "updateFirmware()::onOpenError");
        commandCallback.onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "updateFirmware()::onOpenSuccess::Starting firmware update");
        // The channel is read from the adapter at open time rather than stored, so it matches the
        // connection that was just opened.
        LandiCommunicationAdapter.startFirmwareDownload(adapter, LandiCommunicationAdapter.getDeviceChannel(adapter), firmwarePath, adapter.new UsbDownloadCallback(firmwarePath, connectionInfo, commandCallback, connectionCallback));
    }
}
