/*
 * Runnable that reports a canceled pairing to the MOBY5500 manager's pairingCallback. It reads the
 * field when it runs, not when it is constructed.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

public class CancelNotifier implements Runnable {

    public final MOBY5500DeviceManager manager;

    public CancelNotifier(MOBY5500DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pairingCallback.canceled();
    }
}
