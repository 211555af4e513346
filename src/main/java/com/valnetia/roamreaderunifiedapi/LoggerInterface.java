package com.valnetia.roamreaderunifiedapi;

/**
 * A custom logger handed to the payment SDK's native core (Ingenico.setCustomLogger); the native
 * side decides what it calls on it, and no Java code calls it.
 */
public interface LoggerInterface {
}
