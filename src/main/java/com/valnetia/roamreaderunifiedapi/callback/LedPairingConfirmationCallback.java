package com.valnetia.roamreaderunifiedapi.callback;

/**
 * The user's answer to an LED sequence shown during LED pairing.
 */
public interface LedPairingConfirmationCallback {

    void confirm();

    void cancel();

    void restartLedPairingSequence();
}
