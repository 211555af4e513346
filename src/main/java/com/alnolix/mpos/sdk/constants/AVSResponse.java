package com.alnolix.mpos.sdk.constants;

/**
 * Possible results of the AVS check, performed on the card entered by the user
 */
public enum AVSResponse {
    /**
     * Unknown
     */
    Unknown,
    /**
     * The street address and 5-digit ZIP code numbers match, and the street address and ZIP+4 match, if applicable.
     */
    X,
    /**
     * The street address and 5-digit ZIP code numbers match, and the street address and ZIP+4 match, if applicable.
     */
    Y,
    /**
     * The street address matches, but the 5-digit ZIP code does not match and no ZIP+4 comparison is made.
     */
    A,
    /**
     * The 5-digit ZIP code matches, but the street address does not match and no address comparison is made.
     */
    W,
    /**
     * The 5-digit ZIP code matches, but the street address does not match and the ZIP+4(R) does not match and no address standardization is made.
     */
    Z,
    /**
     * This is returned when the street number does not match, the street name does not match, the ZIP+4(R) does not match, or any other combination of these.
     */
    N,
    /**
     * The address and ZIP code information is not available.
     */
    U,
    /**
     * The system is temporarily unavailable.
     */
    R,
    /**
     * The AVS data provided is invalid or AVS is not allowed for this card type</br>
     *
     * For digital transactions only:
     * The e-commerce indicator is invalid
     */
    E,
    /**
     * The U.S. issuer does not participate in the AVS system.
     */
    S,
    /**
     * The transaction address and ZIP code match, and international postal code match.
     */
    D,
    /**
     * The transaction address and ZIP code match, and international postal code match.
     */
    M,
    /**
     * The transaction address matches, although the postal codes are not verified as a match.
     */
    B,
    /**
     * The transaction postal code matches, although the street addresses are not verified as a match.
     */
    P,
    /**
     * AVS processing is not configured for the platform and does not return a host generated AVS code for the transaction.
     */
    C,
    /**
     * International address is not verified because the card issuing bank or country is not participating.
     */
    I,
    /**
     * AVS processing is not configured for the platform and does not return a host generated AVS code for the transaction.
     */
    G,
}
