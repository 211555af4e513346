package com.valnetia.roamreaderunifiedapi.constants;

/**
 * How the card was read.
 */
public enum CardType
{
    MagneticStripe,
    ContactEMV,
    ContactlessEMV
}
