package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * <p/>
 * This {@link Runnable} task notifies the release of a device reader status.
 */

public class ReleaseStatusTask implements Runnable {
    public final LandiReader reader;

    /**
     * Instantiates a new Release status task.
     *
     * @param reader LandiReader instance.
     */
    public ReleaseStatusTask(LandiReader reader) {
        this.reader = reader;
    }
    /**
     * Notifies the release of a device reader status.
     */
    @Override
    public void run() {
        // The handler is read again after the check, so it must not be cleared between the check
        // and done().
        if (reader.releaseHandler == null) {
            LogUtils.writeError(LandiReader.getTag(), "Cannot post release status on null mReleaseHandler");
            return;
        }
        reader.releaseHandler.done();
        // Cleared after done() so one release notifies its handler only once.
        reader.releaseHandler = null;
    }
}
