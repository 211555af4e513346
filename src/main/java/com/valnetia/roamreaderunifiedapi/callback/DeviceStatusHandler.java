package com.valnetia.roamreaderunifiedapi.callback;

/**
 * Receives the connection status of a reader.
 */
public interface DeviceStatusHandler {

    void onConnected();

    void onDisconnected();

    void onError(String message);
}
