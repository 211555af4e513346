/*
 * Pairing-command callback whose result goes to the MOBY5500 manager. A response with one exact
 * byte pattern becomes a positive device status. Any other response is posted as data, and an
 * error is reported as a pairing failure.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;

public class CommandResponseHandler extends MOBY5500DeviceManager.PairingCommandCallback {

    public final MOBY5500DeviceManager deviceManager;

    public CommandResponseHandler(MOBY5500DeviceManager deviceManager) {
        // A qualified superclass constructor call binds the inner PairingCommandCallback to this
        // manager as its enclosing instance.
        deviceManager.super();
        this.deviceManager = deviceManager;
    }

    @Override
    public void onSuccess(Command command, byte[] response) {
        // Only a response whose hex form equals this exact five-byte string posts status true
        // through the current status handler. Every other response, including an empty one, takes
        // the data path.
        if ("FFFFFFFF01".equals(ByteUtils.byteArray2HexString(response))) {
            deviceManager.postDeviceStatusOnUiThread(deviceManager.currentDeviceStatusHandler, true, null);
        } else {
            deviceManager.postDataOnUiThread(response);
        }
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] responseBytes) {
        // The inherited error handling runs first, and only then is the manager told that pairing
        // failed.
        super.onError(command, errorCode, errorMessage, responseBytes);
        deviceManager.notifyPairingFailed();
    }
}
