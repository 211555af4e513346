package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

/**
 * <p/>
 * This {@link Runnable} task notifies a device reader status as on.
 */

public class TurnOnDeviceStatusTask implements Runnable {
    /**
     * Reader and arguments are fixed at construction, so the task posts the values captured when
     * it was created.
     */
    public final LandiReader reader;
    public final boolean turnOn;
    public final boolean showDisplay;
    public final String message;

    /**
     * Instantiates a new Turn on device status task.
     *
     * @param reader      LandiReader instance
     * @param turnOn      turn-on flag passed to the reader
     * @param showDisplay display the device specific message notification if true
     * @param message     the notification message
     */
    public TurnOnDeviceStatusTask(LandiReader reader, boolean turnOn, boolean showDisplay, String message) {
        this.reader = reader;
        this.turnOn = turnOn;
        this.showDisplay = showDisplay;
        this.message = message;
    }

    /**
     * Notifies the reader status as on.
     */
    @Override
    public void run() {
        reader.postTurnOnDeviceStatus(turnOn, showDisplay, message);
    }
}
