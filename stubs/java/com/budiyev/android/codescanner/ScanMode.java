// Stand-in for the code-scanner library's ScanMode (com.budiyev.android.codescanner).
package com.budiyev.android.codescanner;

public enum ScanMode {
    /** Decoding stops after the first code found, until the preview is started again. */
    SINGLE
}
