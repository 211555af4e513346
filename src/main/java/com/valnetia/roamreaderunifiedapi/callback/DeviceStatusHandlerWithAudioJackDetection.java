package com.valnetia.roamreaderunifiedapi.callback;

/**
 * A status handler that is also told when detection of an audio jack reader starts and stops.
 */
public interface DeviceStatusHandlerWithAudioJackDetection extends DeviceStatusHandler {

    void onDetectionStarted();

    void onDetectionStopped();
}
