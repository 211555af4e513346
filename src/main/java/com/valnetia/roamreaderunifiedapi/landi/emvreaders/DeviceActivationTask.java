package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;

/**
 * Runnable that sets up the device and then opens whichever device the communication manager
 * reports as activated.
 */
public class DeviceActivationTask implements Runnable {
    public final MOBY5500DeviceManager deviceManager;
    public final Context context;

    public DeviceActivationTask(MOBY5500DeviceManager deviceManager, Context context) {
        this.deviceManager = deviceManager;
        this.context = context;
    }

    @Override
    public void run() {
        // Initialisation must finish first, because the activated device is read from the
        // communication manager only afterwards.
        MOBY5500DeviceManager.initializeDevice(deviceManager, context);
        MOBY5500DeviceManager.invokeOpenDevice(deviceManager, MOBY5500DeviceManager.getCommunicationManager(deviceManager).getActivatedDevice());
    }
}
