/*
 * Runnable that closes the adapter's current communication manager and then reports the close to a
 * callback. The manager is closed first. For non-audio-jack channels it is cleared right away. For
 * the AUDIOJACK channel it is kept until its audio resource is released, and only then cleared.
 * The callback, if any, gets the stored reason last.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class CloseDeviceTask implements Runnable
{

    public final LandiCommunicationAdapter adapter;
    public final ConnectionCallback callback;
    public final String reason;

    public CloseDeviceTask(LandiCommunicationAdapter adapter, ConnectionCallback callback, String reason)
    {
        this.adapter = adapter;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run()
    {
        // if already connected, close the connection first
        if (LandiCommunicationAdapter.getManager(adapter) != null)
        {
            LandiCommunicationAdapter.getManager(adapter).closeDevice();
            // Clearing is skipped for AUDIOJACK because the next block still needs the manager, to
            // cast it and release its audio resource.
            if (LandiCommunicationAdapter.getDeviceChannel(adapter) != CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
                LandiCommunicationAdapter.setManager(adapter, null);
        }

        if (LandiCommunicationAdapter.getDeviceChannel(adapter) == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
        {
            if (LandiCommunicationAdapter.getManager(adapter) != null)
            {
                // A failure while releasing the audio resource is only logged, so the manager is
                // still cleared and the callback still fires.
                try
                {
                    ((AudioJackManager)LandiCommunicationAdapter.getManager(adapter)).closeAudioResource();
                }
                catch (Exception e)
                {
                    LogUtils.write(LandiCommunicationAdapter.getTag(), e);
                }

                LandiCommunicationAdapter.setManager(adapter, null);
            }
        }

        if (callback != null)
            callback.onClose(reason);
    }
}
