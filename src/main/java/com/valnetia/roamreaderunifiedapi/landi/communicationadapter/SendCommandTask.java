/*
 * Runnable that sends one hex-encoded command to the connected reader. It checks that the adapter
 * has a connected manager, turns the hex text into a byte list, and passes it to the manager's
 * exchangeData. The call also gets the timeout and a CommandCallbackAdapter that carries the later
 * response to the caller. The int returned by exchangeData only decides whether an immediate error
 * is reported; on 0 the response arrives later through the adapter.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.List;

public class SendCommandTask implements Runnable {

    public final LandiCommunicationAdapter adapter;
    public final CommandCallback callback;
    public final Command command;
    public final String hexData;
    public final int timeout;

    public SendCommandTask(LandiCommunicationAdapter adapter, CommandCallback callback, Command command, String hexData, int timeout) {
        this.adapter = adapter;
        this.callback = callback;
        this.command = command;
        this.hexData = hexData;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // With no manager, or one not connected, the task reports CardReaderNotConnected with an
        // empty description, and nothing is sent.
        if (LandiCommunicationAdapter.getManager(adapter) == null || !LandiCommunicationAdapter.getManager(adapter).isConnected()) {
            callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
            return;
        }

        // Spaces are removed first, so "01 02 0A" parses the same as "01020A".
        String cmdData = hexData.replaceAll(" ", "");
        List<Byte> listCmd = ByteUtils.hexString2ByteArrayList(cmdData);

        // A null or empty result is rejected as InvalidParameters before anything is sent.
        if (listCmd == null || listCmd.size() <= 0)
        {
            callback.onError(command, ErrorCode.InvalidParameters, "", null);
            return;
        }

        LogUtils.write(LandiCommunicationAdapter.getTag(), "Sent command");

        int ret = LandiCommunicationAdapter.getManager(adapter).exchangeData(listCmd, timeout, adapter.new CommandCallbackAdapter(command, hexData, callback));
        // -2 maps to CardReaderNotConnected. -1, -3, -4 and any other nonzero value report
        // DeviceBusy progress followed by a CardReaderBusy error.
        switch (ret) {
            case 0:
                break;
            case -1:
            case -3:
            case -4:
                callback.onProgress(command, ProgressMessage.DeviceBusy, null);
                callback.onError(command, ErrorCode.CardReaderBusy, "", null);
                break;
            case -2:
                callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
                break;
            default:
                callback.onProgress(command, ProgressMessage.DeviceBusy, null);
                callback.onError(command, ErrorCode.CardReaderBusy, "", null);
                return;
        }
    }
}
