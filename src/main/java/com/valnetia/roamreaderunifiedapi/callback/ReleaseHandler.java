package com.valnetia.roamreaderunifiedapi.callback;

/**
 * Told when a device manager has finished releasing its reader.
 */
public interface ReleaseHandler {

    void done();
}
