/*
 * Six outcome codes, with ordinals from OK at 0 to UNKNOWN_ERROR at 5.
 */
package ralleren.bsd.backseat.common;

public enum Status {
    OK,
    ZERO_RESULTS,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    INVALID_REQUEST,
    UNKNOWN_ERROR
}
