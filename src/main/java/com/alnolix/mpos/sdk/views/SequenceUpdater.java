/*
 * Runnable posted by LedPairingView.postSequence that applies one LedSequence to the four LEDs. It
 * turns each colour on or off from the matching flag, in the order red, orange, yellow, blue.
 */
package com.alnolix.mpos.sdk.views;

import com.valnetia.roamreaderunifiedapi.data.LedSequence;

class SequenceUpdater implements Runnable {
    final private LedPairingView view;
    final private LedSequence sequence;

    public SequenceUpdater(LedPairingView view, LedSequence ledSequence) {
        this.view = view;
        this.sequence = ledSequence;
    }

    @Override
    public void run() {
        LedPairingView.applyRedLed(view, sequence.isRedOn());
        LedPairingView.applyOrangeLed(view, sequence.isOrangeOn());
        LedPairingView.applyYellowLed(view, sequence.isYellowOn());
        LedPairingView.applyBlueLed(view, sequence.isBlueOn());
    }
}
