/*
 * Runs when a release completes: it clears the manager's current device manager, marks it
 * disconnected, then asks it to set up the next device manager.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;

public class AJReleaseHandler implements ReleaseHandler {

    public final AJAutoDetectDeviceManager manager;

    public AJReleaseHandler(AJAutoDetectDeviceManager manager) {

        this.manager = manager;
    }

    @Override
    public void done() {

        manager.currentDeviceManager = null;

        manager.connected = false;

        manager.initializeNextDeviceManager();

    }
}
