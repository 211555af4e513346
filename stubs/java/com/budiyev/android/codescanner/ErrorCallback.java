// Stand-in for the code-scanner library's error callback (com.budiyev.android.codescanner).
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    /** Called when the camera cannot be opened or started. */
    void onError(Throwable error);
}
