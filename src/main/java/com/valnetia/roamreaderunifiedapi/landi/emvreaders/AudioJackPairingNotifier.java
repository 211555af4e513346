/*
 * Runnable that reports a finished audio-jack pairing to the pairing listener that the
 * RP450cDeviceManager holds when the task runs, then clears that listener. A device-aware listener
 * gets a device built from the stored name and address, and a plain listener gets a call with no
 * arguments.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;

public class AudioJackPairingNotifier implements Runnable {

    public final RP450cDeviceManager deviceManager;
    public final String name;
    public final String address;

    public AudioJackPairingNotifier(RP450cDeviceManager deviceManager, String name, String address) {
        this.deviceManager = deviceManager;
        this.name = name;
        this.address = address;
    }

    @Override
    public void run() {
        // The device-aware type is tested first, so a listener implementing both interfaces gets
        // the form that carries the device. A null or unrelated listener fails both tests and gets
        // no call.
        if (RP450cDeviceManager.getPairingListener(deviceManager) instanceof AudioJackPairingListenerWithDevice) {
            ((AudioJackPairingListenerWithDevice) RP450cDeviceManager.getPairingListener(deviceManager)).onPairSucceeded(RP450cDeviceManager.createDevice(deviceManager, name, address));
        } else if (RP450cDeviceManager.getPairingListener(deviceManager) instanceof AudioJackPairingListener) {
            ((AudioJackPairingListener) RP450cDeviceManager.getPairingListener(deviceManager)).onPairSucceeded();
        }
        // Runs on every path, even when no listener was called, so the manager always ends with a
        // null pairing listener.
        RP450cDeviceManager.setPairingListener(deviceManager, null);
    }
}
