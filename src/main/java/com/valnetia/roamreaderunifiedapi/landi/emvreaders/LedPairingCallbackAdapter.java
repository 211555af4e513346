/*
 * Forwards the three LED pairing confirmation actions, cancel, confirm and restart, one-to-one to
 * the MOBY5500 manager. It keeps no state besides that manager.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback;

public class LedPairingCallbackAdapter implements LedPairingConfirmationCallback {

    public final MOBY5500DeviceManager manager;

    public LedPairingCallbackAdapter(MOBY5500DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void cancel() {
        manager.cancelPairing();
    }

    @Override
    public void confirm() {
        manager.confirmPairing();
    }

    /**
     * Restarting asks the manager to begin the LED sequence again and does not cancel the pairing.
     */
    @Override
    public void restartLedPairingSequence() {
        manager.restartLedSequence();
    }
}
