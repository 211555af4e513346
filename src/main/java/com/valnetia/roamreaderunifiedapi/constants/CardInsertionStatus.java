/*
 * Lists card insertion states: fully removed, fully inserted, or unknown.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum CardInsertionStatus
{
    FullyRemoved,
    FullyInserted,
    Unknown
}
