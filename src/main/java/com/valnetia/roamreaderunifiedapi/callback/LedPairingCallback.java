package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.data.LedSequence;

import java.util.List;

/**
 * Follows an LED pairing: the LED sequence shown on the reader is handed over for the user to
 * confirm through the confirmation callback.
 */
public interface LedPairingCallback {

    void confirmLedSequence(List<LedSequence> ledSequences, LedPairingConfirmationCallback confirmationCallback);

    void success();

    void fail();

    void canceled();

    void notSupported();
}
