package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Describes which card data fields may be used for keyed or swipe fallback. Unknown covers return
 * codes that do not map to any other value.
 */
public enum KeyedData
{
    /**
     * All data is available for fall back (or for Cards which support only swipe).
     */
    AllDataSwipeOrKeyed,
    /**
     * CVV reject option for data fall back, all other data is available (or for Cards which support swipe or manually keyed)
     */
    ExceptCVVSwipeOrKeyed,
    /**
     * CVV, Effective date and expiration date fields reject option for data fall back (or for Cards which support swipe or manually keyed)
     */
    ExceptCVVChipOrSwipeOrKeyed,
    /**
     * Only CVV fall back (or for Cards which support swipe or manually keyed)
     */
    OnlyCVV,
    /**
     * Only CVV4 fall back (or for Cards which support swipe or manually keyed)
     */
    OnlyCVVFourDigitsAllowed,
    /**
     * All data is available for fall back (or for Cards which support Manually keyed only)
     */
    AllDataKeyedOnly,
    /**
     * CVV reject option for data fall back, all other data is available (or for Cards which support Manually keyed)
     */
    ExceptCVVKeyedOnly,
    /**
     * Unknown return code
     */
    Unknown
}
