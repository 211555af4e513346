package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * Only onCommandSent acts; success, error, timeout and other events are ignored, so the HID close
 * happens as soon as the command is sent.
 */
public class SendBootCommandCallback implements CommandCallback {
    public final USBForcedUserModeConnectionBehavior behavior;

    public SendBootCommandCallback(USBForcedUserModeConnectionBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onSuccess(Command command, byte[] response) {
    }

    @Override
    public void onCommandSent(Command command, String deviceResponse) {
        LogUtils.write(USBForcedUserModeConnectionBehavior.TAG, "sendBootCommand()::onCommandSent::Closing USB_HID connection");
        // Uses the behavior's hidCloseCallback, so its onClose starts the TLV connect; connect
        // must have run first or this field is null.
        behavior.adapter.close(null, behavior.hidCloseCallback);
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String description, byte[] response) {
    }

    @Override
    public void onProgress(Command command, ProgressMessage progressMessage, String description) {
    }

    @Override
    public void onSuspended(Command command) {
    }

    @Override
    public void onCommandTimeout(Command command, String description) {
    }
}
