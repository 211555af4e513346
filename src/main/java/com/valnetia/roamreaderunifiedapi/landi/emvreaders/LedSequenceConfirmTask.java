/*
 * Runnable that parses the stored bytes into LED sequences and hands them to the manager's pairing
 * callback for confirmation.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.data.LedSequence;

import java.util.ArrayList;

public class LedSequenceConfirmTask implements Runnable {

    public final MOBY5500DeviceManager deviceManager;
    public final byte[] ledSequenceBytes;

    public LedSequenceConfirmTask(MOBY5500DeviceManager deviceManager, byte[] ledSequenceBytes) {
        this.deviceManager = deviceManager;
        this.ledSequenceBytes = ledSequenceBytes;
    }

    @Override
    public void run() {
        // The list is parsed from the bytes captured at construction.
        ArrayList<LedSequence> sequences = LedSequence.getLedSequences(ledSequenceBytes);
        // The manager's confirmationCallback is read at run time and passed along so that the
        // receiver can answer.
        deviceManager.pairingCallback.confirmLedSequence(sequences, deviceManager.confirmationCallback);
    }
}
