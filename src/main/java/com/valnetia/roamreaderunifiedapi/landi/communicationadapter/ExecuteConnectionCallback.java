/*
 * Carries a pending command across a device open. Once the manager reports the connection is up,
 * it runs the stored command with its data and timeout on the manager's adapter. If the open
 * fails, it reports CardReaderNotConnected for that command. Close events are only logged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class ExecuteConnectionCallback implements ConnectionCallback
{
    public final LandiCommunicationManager manager;
    public final CommandCallback callback;
    public final Command command;
    public final String data;
    public final int timeout;

    public ExecuteConnectionCallback(LandiCommunicationManager manager, CommandCallback callback, Command command, String data, int timeout)
    {
        this.manager = manager;
        this.callback = callback;
        this.command = command;
        this.data = data;
        this.timeout = timeout;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "execute()::onOpenClose");
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "execute()::onOpenError");
        // Passes an empty description and a null raw response. The device status itself is not
        // changed here.
        callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "execute()::onOpenSuccess");
        // Results go through the manager's CommandCallbackProxy, which wraps the caller's
        // callback, rather than straight to the caller.
        LandiCommunicationManager.getAdapter(manager).execute(command, data, timeout, manager.new CommandCallbackProxy(command, callback));
    }
}
