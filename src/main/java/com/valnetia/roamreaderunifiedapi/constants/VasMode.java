/*
 * Lists the five modes that a VasMode value can take.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum VasMode{
    VASOnly,
    DualMode,
    PayOnly,
    SignUp,
    Single
}
