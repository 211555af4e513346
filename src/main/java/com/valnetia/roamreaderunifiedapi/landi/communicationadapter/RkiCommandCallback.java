/*
 * Wraps a caller's CommandCallback for a remote key injection command. On the final outcome,
 * success or error, it first turns the manager's RKI mode off and then forwards the result to the
 * caller. The result is always labelled Command.TriggerRki, whatever command it arrived with.
 * Sent, timeout, progress and suspended events are only logged and never reach the caller.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class RkiCommandCallback implements CommandCallback
{
    public final LandiCommunicationManager manager;
    public final CommandCallback callback;

    public RkiCommandCallback(LandiCommunicationManager manager, CommandCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCommandSent(Command command, String hexData)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onCommandSent");
    }

    @Override
    public void onCommandTimeout(Command command, String hexData)
    {
        // A timeout neither clears RKI mode nor notifies the caller; only onError or onSuccess end
        // the command.
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onCommandTimeout");
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String description, byte[] rawResponse)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onError");
        // RKI mode is cleared before forwarding, so a caller acting inside its own callback
        // already sees the manager out of RKI mode.
        LandiCommunicationManager.setRkiModeEnabled(manager, false);
        callback.onError(Command.TriggerRki, errorCode, description, rawResponse);
    }

    @Override
    public void onProgress(Command command, ProgressMessage progressMessage, String description)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onProgress");
    }

    @Override
    public void onSuccess(Command command, byte[] rawResponse)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onSuccess");
        LandiCommunicationManager.setRkiModeEnabled(manager, false);
        callback.onSuccess(Command.TriggerRki, rawResponse);
    }

    @Override
    public void onSuspended(Command command)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "triggerRki()::onSuspended");
    }
}
