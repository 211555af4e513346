/*
 * Runnable that delivers a pairing confirmation to the pairing listener the device manager holds
 * at run time, choosing which call to make by the listener's type.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class PairConfirmationTask implements Runnable {

    /**
     * The pairing listener is read from this manager when the task runs, not when it is built, so
     * the listener current at that moment receives the call.
     */
    public final RP450cDeviceManager deviceManager;
    public final String deviceName;
    public final String pairingCode;
    public final String deviceAddress;
    public final String deviceExtra;

    public PairConfirmationTask(RP450cDeviceManager deviceManager, String deviceName, String pairingCode, String deviceAddress, String deviceExtra) {
        this.deviceManager = deviceManager;
        this.deviceName = deviceName;
        this.pairingCode = pairingCode;
        this.deviceAddress = deviceAddress;
        this.deviceExtra = deviceExtra;
    }

    @Override
    public void run() {
        LogUtils.write(RP450cDeviceManager.getTag(), "notifyPairConfirmation");
        // The with-device type is tested first, so a listener of that type gets a device built
        // from the stored address and extra. A listener of neither type, including null, gets no
        // call.
        if (deviceManager.pairingListener instanceof AudioJackPairingListenerWithDevice) {
            ((AudioJackPairingListenerWithDevice) deviceManager.pairingListener).onPairConfirmation(deviceName, pairingCode, RP450cDeviceManager.createDevice(deviceManager, deviceAddress, deviceExtra));
        } else if (deviceManager.pairingListener instanceof AudioJackPairingListener) {
            ((AudioJackPairingListener) deviceManager.pairingListener).onPairConfirmation(deviceName, pairingCode);
        }
    }
}
