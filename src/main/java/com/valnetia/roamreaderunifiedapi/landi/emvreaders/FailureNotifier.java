/*
 * Runnable that reports a pairing failure to the MOBY5500 manager's pairingCallback, which it
 * reads when the task runs.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

public class FailureNotifier implements Runnable {

    public final MOBY5500DeviceManager manager;

    public FailureNotifier(MOBY5500DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pairingCallback.fail();
    }
}
