package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.data.Device;

/**
 * Like AudioJackPairingListener, but also given the reader being paired.
 */
public interface AudioJackPairingListenerWithDevice {

    void onPairConfirmation(String passkey, String formattedPasskey, Device device);

    void onPairSucceeded(Device device);

    void onPairFailed();

    void onPairNotSupported();
}
