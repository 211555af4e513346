/*
 * Pairs a device with optional calibration parameters and an int communication channel that takes
 * one of the four constants. The device and the parameters are fixed at construction. The channel
 * stays mutable and starts at 0, the AUDIOJACK value, until setCommunicationChannel is called.
 */
package com.valnetia.roamreaderunifiedapi.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceConnectionInfo {

    /**
     * Source-only marker for channel ints; it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommunicationChannel {}
    public static final int AUDIOJACK = 0;
    public static final int BLUETOOTH = 1;
    public static final int USB_HID = 2;
    public static final int USB_TLV = 3;
    public final Device device;

    public final CalibrationParameters calibrationParameters;

    @CommunicationChannel
    public int communicationChannel;

    public DeviceConnectionInfo(final Device device, final CalibrationParameters calibrationParameters) {
        this.device = device;
        this.calibrationParameters = calibrationParameters;
    }


    public CalibrationParameters getCalibrationParameters() {
        return this.calibrationParameters;
    }

    /**
     * getter method for communicator type
     *
     * @return int
     */

    @CommunicationChannel
    public int getCommunicationChannel() {
        return this.communicationChannel;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setCommunicationChannel(@CommunicationChannel final int communicatorType) {
        this.communicationChannel = communicatorType;
    }

    /**
     * Leaves calibrationParameters null.
     */
    public DeviceConnectionInfo(final Device device) {
        this(device, null);
    }
}
