/*
 * Plays a full pairing pattern: all LEDs on for 2 s, off for 0.2 s, each given LedSequence for 0.5
 * s in list order, then all off.
 */
package com.valnetia.roamreaderunifiedapi.view;

import com.valnetia.roamreaderunifiedapi.data.LedSequence;

import java.util.List;

public class PairingSequenceRunnable implements Runnable {

    public final PairingLedView pairingView;
    public final List sequences;

    public PairingSequenceRunnable(PairingLedView pairingView, List sequences) {
        this.pairingView = pairingView;
        this.sequences = sequences;
    }

    @Override
    public void run() {
        PairingLedView.triggerAllOn(pairingView);
        PairingLedView.pauseFor(pairingView, 2000);
        PairingLedView.triggerAllOff(pairingView);
        PairingLedView.pauseFor(pairingView, 200);

        // Elements of the raw List are cast, so a non-LedSequence element throws
        // ClassCastException; three sequences give 2000 + 200 + 1500 = 3700 ms of pauses.
        for (Object sequenceObj : sequences) {
            LedSequence sequence = (LedSequence) sequenceObj;
            PairingLedView.showSequence(pairingView, sequence);
            PairingLedView.pauseFor(pairingView, 500);
        }

        PairingLedView.triggerAllOff(pairingView);
    }

}
