/*
 * Wraps a ConnectionCallback so the manager's device status follows each open result. A failed
 * open stores the reported status; a successful one stores OPEN_DEVICE_SUCCESS and records the
 * last successful interaction time. The status is updated before the wrapped callback runs, and
 * close events are forwarded unchanged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;

public class StatusTrackingConnectionCallback implements ConnectionCallback
{

    public final LandiCommunicationManager manager;
    public final ConnectionCallback callback;

    public StatusTrackingConnectionCallback(LandiCommunicationManager manager, ConnectionCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClose(String reason)
    {
        callback.onClose(reason);
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LandiCommunicationManager.setDeviceStatus(manager, status);
        callback.onOpenError(status);
    }

    @Override
    public void onOpenSuccess()
    {
        LandiCommunicationManager.setDeviceStatus(manager, LandiDeviceStatus.OPEN_DEVICE_SUCCESS);
        manager.setLastSuccessfulInteractionTimestamp();
        callback.onOpenSuccess();
    }
}
