/*
 * Pairing-command callback that reports pairing as cancelled once the command has been sent. It
 * ignores the response and keeps the inherited onError.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;

public class CommandSentHandler extends MOBY5500DeviceManager.PairingCommandCallback {

    public final MOBY5500DeviceManager deviceManager;

    public CommandSentHandler(MOBY5500DeviceManager deviceManager) {
        deviceManager.super();
        this.deviceManager = deviceManager;
    }

    @Override
    public void onSuccess(Command command, byte[] response) {
        // Nothing to do on success.
    }

    @Override
    public void onCommandSent(Command command, String commandString) {
        // Cancellation is reported on sending, so it does not wait for the device's answer.
        super.onCommandSent(command, commandString);
        deviceManager.notifyPairingCancelled();
    }
}
