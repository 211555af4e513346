/*
 * Runnable that reports a successful pairing to the MOBY5500 manager's pairingCallback, which it
 * reads when the task runs.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

public class SuccessNotifier implements Runnable {

    public final MOBY5500DeviceManager manager;

    public SuccessNotifier(MOBY5500DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pairingCallback.success();
    }
}
