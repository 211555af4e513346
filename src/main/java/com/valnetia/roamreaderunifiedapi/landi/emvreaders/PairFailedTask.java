/*
 * Runnable that reports a failed pairing to the device manager's current pairing listener and then
 * clears that listener, logging instead when no listener of either type is set.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class PairFailedTask implements Runnable {

    public final RP450cDeviceManager deviceManager;

    public PairFailedTask(RP450cDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    @Override
    public void run() {
        // Same type order as the confirmation task: the with-device listener type is tested before
        // the plain one.
        if (deviceManager.pairingListener instanceof AudioJackPairingListenerWithDevice) {
            LogUtils.write(RP450cDeviceManager.getTag(), "notifyPairConfirmation with AudioJackPairingListenerWithDevice");
            ((AudioJackPairingListenerWithDevice) deviceManager.pairingListener).onPairFailed();
            // Cleared after the failure call, so a later pairing notification finds no listener
            // until one is set again.
            deviceManager.pairingListener = null;
        } else if (deviceManager.pairingListener instanceof AudioJackPairingListener) {
            LogUtils.write(RP450cDeviceManager.getTag(), "notifyPairConfirmation with AudioJackPairingListener");
            ((AudioJackPairingListener) deviceManager.pairingListener).onPairFailed();
            deviceManager.pairingListener = null;
        }else {
            LogUtils.write(RP450cDeviceManager.getTag(), "No pairingListener to call for onPairFailed");
        }
    }
}
