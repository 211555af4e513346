/*
 * Pairing-command callback that posts every successful response unchanged to the manager's UI
 * thread and turns any error into a pairing failure after the inherited error handling.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;

public class CommandResultHandler extends MOBY5500DeviceManager.PairingCommandCallback {

    public final MOBY5500DeviceManager deviceManager;

    public CommandResultHandler(MOBY5500DeviceManager deviceManager) {
        // Qualified constructor call that makes this manager the enclosing instance of the inner
        // callback.
        deviceManager.super();
        this.deviceManager = deviceManager;
    }

    @Override
    public void onSuccess(Command command, byte[] response) {
        deviceManager.postDataOnUiThread(response);
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] responseBytes) {
        // The order is kept: base-class handling, then notifyPairingFailed.
        super.onError(command, errorCode, errorMessage, responseBytes);
        deviceManager.notifyPairingFailed();
    }
}
