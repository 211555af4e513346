/*
 * Wraps a caller's ConnectionCallback for a close request. When the close completes it logs, sets
 * the manager's device status to OPEN_DEVICE_FAILED and passes the reason on to the wrapped
 * callback; open results are only logged.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class CloseConnectionCallback implements ConnectionCallback
{
    public final LandiCommunicationManager manager;
    public final ConnectionCallback callback;

    public CloseConnectionCallback(LandiCommunicationManager manager, ConnectionCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClose(String reason)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "close()::onClose");
        // The status is set before the wrapped callback runs, so code reacting to onClose already
        // sees OPEN_DEVICE_FAILED.
        LandiCommunicationManager.setDeviceStatus(manager, LandiDeviceStatus.OPEN_DEVICE_FAILED);

        // A null wrapped callback is allowed, and the status change still happens.
        if (callback != null)
            callback.onClose(reason);
    }

    @Override
    public void onOpenError(LandiDeviceStatus status)
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "close()::onOpenError");
    }

    @Override
    public void onOpenSuccess()
    {
        LogUtils.write(LandiCommunicationManager.getTag(), "close()::onOpenSuccess");
    }
}
