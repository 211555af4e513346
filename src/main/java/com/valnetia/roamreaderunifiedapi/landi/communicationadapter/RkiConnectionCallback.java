/*
 * Continues a remote key injection once the device has been opened. On success it starts injection
 * for the stored key id over the adapter's current channel and passes the connection info along.
 * On failure it reports TriggerRki with CardReaderNotConnected to the command callback. Close
 * events are only logged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class RkiConnectionCallback implements ConnectionCallback
{
    public final LandiCommunicationAdapter adapter;
    public final String keyId;
    public final DeviceConnectionInfo connectionInfo;
    public final CommandCallback commandCallback;

    public RkiConnectionCallback(LandiCommunicationAdapter adapter, String keyId, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback)
    {
        this.adapter = adapter;
        this.keyId = keyId;
        this.connectionInfo = connectionInfo;
        this.commandCallback = commandCallback;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onClose");
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onOpenError");
        // Passes a null description and raw response; no injection is attempted.
        commandCallback.onError(Command.TriggerRki, ErrorCode.CardReaderNotConnected, null, null);
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationAdapter.getTag(), "triggerRki()::onOpenSuccess::Starting RKI");
        // The channel is read from the adapter when the open succeeds, not when this callback was
        // built.
        LandiCommunicationAdapter.startRkiInjection(adapter, keyId, LandiCommunicationAdapter.getDeviceChannel(adapter), connectionInfo, commandCallback);
    }
}
