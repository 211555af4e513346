package com.alnolix.pclservice;

import android.graphics.Bitmap;

/**
 * Callback interface used by the PCL service to call the application: printing, receipts and
 * signature capture asked for by the terminal.
 */
public interface IPclServiceCallback {

    void shouldFeedPaper(int feedPaperLineNb);

    void shouldCutPaper();

    void shouldPrintText(String printString, byte param, byte format, byte height, byte width, byte alignedPos, byte style);

    void shouldPrintRawText(byte[] textArray, byte characterSet, byte param, byte format, byte height, byte width, byte alignedPos, byte style);

    void shouldPrintImage(Bitmap image, byte alignedPos);

    void shouldDoSignatureCapture(int grayLevelThreshold, int xMin, int xMax, int yMin, int yMax);

    void signatureTimeoutExceeded();

    void shouldAddSignature();

    /**
     * @return 0 when the application is ready to print the receipt
     */
    int shouldStartReceipt(byte type);

    /**
     * @return 0 when the receipt was printed
     */
    int shouldEndReceipt();
}
