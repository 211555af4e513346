package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/**
 * A definition for the methods the adapters must implement to represent the mechanism for communicating with the physical device.
 */
public interface CommunicationAdapterInterface {
    /**
     * Gets which implementation of this interface is currently the active implementation.
     *
     * @return The communication type of the active implementation.
     */
    CommunicationType getActiveCommunicationType();

    /**
     * Tells whether the device is currently connected.
     *
     * @return {@code true} if the device is connected, {@code false} otherwise.
     */
    boolean isConnected();

    /**
     * Calibrates this device.
     *
     * @param calibrationListener A callback invoked when the operation has been completed or failed.
     */
    void startCalibration(CalibrationListener calibrationListener);

    /**
     * Interrupts a calibration operation in progress.
     */
    void stopCalibration();

    /**
     * Attempts to cancel the "execute" operation.
     *
     * @return {@code true} if the operation is interrupted, {@code false} if the operation cannot be interrupted.
     */
    boolean cancelExecute();

    /**
     * Interrupts a firmware update operation that is currently running on this device.
     */
    void cancelFirmwareUpdate();

    /**
     * Interrupts an ongoing connection initialization operation.
     */
    void cancelOpen();

    /**
     * Forcefully disconnects from the device.
     *
     * @param errorMessage A descriptive message containing the reason of the disconnection.
     * @param cb A callback invoked when the device is disconnected.
     */
    void close(String errorMessage, final ConnectionCallback cb);


    /**
     * Forwards a Remote Key Injection trigger to this device.
     *
     * @param serialNumber The device's serial number.
     * @param deviceConnectionInfo The device to be connected.
     * @param cb A callback invoked when the trigger operation has been completed.
     */
    void triggerRki(String serialNumber, final DeviceConnectionInfo deviceConnectionInfo, final CommandCallback cb);


    /**
     * Starts a firmware update on the device described by the connection info. The command
     * callback reports the update outcome, and the connection callback reports link events while
     * the update runs.
     */
    void updateFirmware(String firmwareUpdateDataJson, DeviceConnectionInfo deviceConnectionInfo, CommandCallback cb, ConnectionCallback connectionCallback);

    /**
     * Opens a connection to the given device. The callback receives success or a status on
     * failure.
     */
    void open(final DeviceConnectionInfo deviceConnectionInfo, final ConnectionCallback cb);

    /**
     * Sends a command with its TLV payload to the device and waits up to the given timeout. The
     * result is delivered through the callback, and cancelExecute may interrupt it.
     */
    void execute(Command command, String tlv, int timeout, CommandCallback cb);
}
