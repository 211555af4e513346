/*
 * Handles the outcome of reopening the device, which its log lines describe as a TLV reopen after
 * a download error. Only a failed reopen reaches the caller: it becomes an UpdateFirmware error
 * with CardReaderNotConnected, sent to the command callback held by the download callback. A
 * successful reopen or a close is just logged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class FirmwareDownloadReopenCallback implements ConnectionCallback
{
    public final LandiCommunicationAdapter.UsbDownloadCallback downloadTask;

    public FirmwareDownloadReopenCallback(LandiCommunicationAdapter.UsbDownloadCallback downloadTask)
    {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "LandiUSBDownloadCallback::onDownloadError()::onClose reopen in TLV close");
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "LandiUSBDownloadCallback::onDownloadError()::onOpenError reopen in TLV error");
        // The command callback is fetched through FirmwareDownloadCallback2's static accessor,
        // even though the field is typed as UsbDownloadCallback. The stored download callback must
        // therefore be accepted by that accessor.
        LandiCommunicationAdapter.FirmwareDownloadCallback2.getCommandCallback(downloadTask).onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "LandiUSBDownloadCallback::onDownloadError()::onOpenSuccess reopen in TLV success");
    }
}
