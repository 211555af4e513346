/*
 * Applies one LedSequence to a PairingLedView by setting each of the four LEDs from that
 * sequence's on/off flags.
 */
package com.valnetia.roamreaderunifiedapi.view;

import com.valnetia.roamreaderunifiedapi.data.LedSequence;

public class LedSequenceRunnable implements Runnable {

    public final PairingLedView pairingView;
    public final LedSequence sequence;

    public LedSequenceRunnable(PairingLedView pairingView, LedSequence sequence) {
        this.pairingView = pairingView;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        // Goes through the static accessors because the per-LED setters are private; each call
        // recolours one LED background.
        PairingLedView.updateRedLed(pairingView, sequence.isRedOn());
        PairingLedView.updateOrangeLed(pairingView, sequence.isOrangeOn());
        PairingLedView.updateYellowLed(pairingView, sequence.isYellowOn());
        PairingLedView.updateBlueLed(pairingView, sequence.isBlueOn());
    }

}
