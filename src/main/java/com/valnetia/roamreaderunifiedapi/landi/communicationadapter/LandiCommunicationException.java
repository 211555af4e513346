/*
 * A checked exception that carries only a message string and no cause.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

public final class LandiCommunicationException extends Exception {
    public LandiCommunicationException(String message) {
        super(message);
    }
}
