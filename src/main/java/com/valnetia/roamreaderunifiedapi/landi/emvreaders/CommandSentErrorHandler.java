/*
 * Pairing-command callback that reports pairing success as soon as the command is sent and reports
 * failure on an error. The response itself is ignored.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;

public class CommandSentErrorHandler extends MOBY5500DeviceManager.PairingCommandCallback {

    public final MOBY5500DeviceManager deviceManager;

    public CommandSentErrorHandler(MOBY5500DeviceManager deviceManager) {
        deviceManager.super();
        this.deviceManager = deviceManager;
    }

    /**
     * The response carries nothing needed here; success was already reported when the command was
     * sent.
     */
    @Override
    public void onSuccess(Command command, byte[] response) {
        // Nothing to do on success.
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] responseBytes) {
        // An error reaches the manager as a pairing failure after the base class has handled it.
        super.onError(command, errorCode, errorMessage, responseBytes);
        deviceManager.notifyPairingFailed();
    }

    @Override
    public void onCommandSent(Command command, String commandString) {
        // Success is signalled on the send event, so it comes before any reply from the device.
        super.onCommandSent(command, commandString);
        deviceManager.notifyPairingSuccess();
    }
}
