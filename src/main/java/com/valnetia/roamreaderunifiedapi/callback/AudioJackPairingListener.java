package com.valnetia.roamreaderunifiedapi.callback;

/**
 * Follows the Bluetooth pairing of a reader that is started over the audio jack.
 */
public interface AudioJackPairingListener {

    void onPairConfirmation(String passkey, String formattedPasskey);

    void onPairSucceeded();

    void onPairFailed();

    void onPairNotSupported();
}
