/*
 * Connection callback for LED pairing. A successful open starts the LED sequence on the manager.
 * An open error is logged and posted as a negative device status, and close events are ignored.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.util.Log;

import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;

public class LedPairingConnectionCallback implements ConnectionCallback {

    public final MOBY5500DeviceManager manager;

    public LedPairingConnectionCallback(MOBY5500DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpenSuccess() {
        manager.startLedSequence();
    }

    @Override
    public void onOpenError(LandiDeviceStatus status) {
        // The status's string form is used twice: in the log line and as the message of the false
        // status posted through the current handler.
        String message = status.toString();
        Log.e("MOBY5500DeviceManager", "startLedPairing::onOpenError::message::" + message);
        manager.postDeviceStatusOnUiThread(manager.currentDeviceStatusHandler, false, message);
    }

    /**
     * Closing the connection causes no action during LED pairing.
     */
    @Override
    public void onClose(String s) {

    }
}
