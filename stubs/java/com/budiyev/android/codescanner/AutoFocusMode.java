// Stand-in for the code-scanner library's AutoFocusMode (com.budiyev.android.codescanner).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    /** The camera's continuous focus where it has one, its plain auto focus otherwise. */
    SAFE
}
