/*
 * Command callback for the boot command that makes sure the HID link is closed at most once.
 * Closing goes through the owning behavior's adapter and its hidCloseCallback, and that callback
 * then opens the TLV link.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * onCommandSent, onError and onCommandTimeout close the HID connection (once); success and other
 * events are ignored, so the HID close happens as soon as the command is sent or fails.
 */
public class SendBootCommandCallback implements CommandCallback {
    public final USBForcedUserModeConnectionBehavior behavior;
    /**
     * Set the first time a close is attempted. It is never reset, so if sent, error and timeout
     * all fire, the adapter still gets only one close call.
     */
    private boolean hidCloseRequested;

    public SendBootCommandCallback(USBForcedUserModeConnectionBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onSuccess(Command command, byte[] response) {
    }

    @Override
    public void onCommandSent(Command command, String deviceResponse) {
        LogUtils.write(USBForcedUserModeConnectionBehavior.TAG, "sendBootCommand()::onCommandSent::Closing USB_HID connection");
        closeHid();
    }

    private void closeHid() {
        // The check and the set happen together under the lock, so two threads reporting at once
        // cannot both pass and close twice.
        synchronized (this) {
            if (hidCloseRequested) {
                return;
            }
            hidCloseRequested = true;
        }
        // Called outside the lock, so callbacks the adapter runs during close never hold this
        // monitor.
        behavior.adapter.close(null, behavior.hidCloseCallback);
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String description, byte[] response) {
        closeHid();
    }

    @Override
    public void onProgress(Command command, ProgressMessage progressMessage, String description) {
    }

    @Override
    public void onSuspended(Command command) {
    }

    @Override
    public void onCommandTimeout(Command command, String description) {
        closeHid();
    }
}
