package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to display menu options on payment device
 */
public interface ShowMenuOptionsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param selectedMenuOption Selected option
     */
    void done(final Integer responseCode, final Integer selectedMenuOption);
}
