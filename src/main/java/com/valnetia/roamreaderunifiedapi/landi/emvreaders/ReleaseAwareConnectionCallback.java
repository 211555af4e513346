/*
 * Connection callback used during a release. Both open outcomes are ignored and only the close
 * event matters: on close it hands the stored release handler back to the USB auto-detect manager
 * to finish the release.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class ReleaseAwareConnectionCallback implements ConnectionCallback {

    public final ReleaseHandler handler;
    public final USBAutoDetectDeviceManager manager;

    public ReleaseAwareConnectionCallback(USBAutoDetectDeviceManager manager, ReleaseHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(LandiDeviceStatus landiDeviceStatus) {
    }

    @Override
    public void onClose(String sessionId) {
        LogUtils.write(USBAutoDetectDeviceManager.TAG, "release::onClose");
        // The session id is not used; any close completes the release with this handler.
        manager.completeRelease(handler);
    }
}
