package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.data.Device;

/**
 * Receives the readers found by a device search.
 */
public interface SearchListener {

    void onDeviceDiscovered(Device device);

    void onDiscoveryComplete();
}
