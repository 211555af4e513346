/*
 * Runnable that initializes the MOBY5500 manager with an Android context and then opens the
 * currently activated device.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;

public class DeviceActivationTask implements Runnable {
    public final MOBY5500DeviceManager deviceManager;
    public final Context context;

    public DeviceActivationTask(MOBY5500DeviceManager deviceManager, Context context) {
        this.deviceManager = deviceManager;
        this.context = context;
    }

    @Override
    public void run() {
        // Initialization runs before the activated device is looked up. That device is fetched at
        // run time, not when the task is built.
        deviceManager.initialize(context);
        deviceManager.openDevice(deviceManager.landiCommunicationManager.getActivatedDevice());
    }
}
