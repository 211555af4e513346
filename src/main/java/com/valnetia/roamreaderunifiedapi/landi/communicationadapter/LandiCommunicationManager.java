/*
 * Wraps one CommunicationAdapterInterface and forwards open, close, command, calibration, firmware
 * and RKI calls to it, after first checking either that an adapter is set or that the manager is
 * initialized. setLandiCommunicationAdapter must run first, because it is the only thing that sets
 * initialized, and release undoes it. execute reopens an idle audio jack link through the
 * ConnectionBehavior stored by open. Otherwise it sends through CommandCallbackProxy, whose
 * callbacks refresh the idle timestamp and keep rkiModeEnabled in step with EnableRkiMode results.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class LandiCommunicationManager
{
    public static final String TAG = "LandiCommunicationManager";

    public CommunicationAdapterInterface adapter;

    public Device activatedDevice;
    public DeviceConnectionInfo connectionInfo;
    public ConnectionBehavior connectionBehavior;

    /**
     * Set to true only by setLandiCommunicationAdapter and back to false by release; execute,
     * triggerRki and updateFirmware refuse to run while it is false.
     */
    public boolean initialized;
    public boolean rkiModeEnabled;

    /**
     * Starts at OPEN_DEVICE_FAILED and release resets it to that, so a fresh or released manager
     * never reports success.
     */
    public LandiDeviceStatus deviceStatus = LandiDeviceStatus.OPEN_DEVICE_FAILED;
    /**
     * System.nanoTime() reading of the last successful command, or -1 before any has succeeded;
     * only its difference from a later nanoTime reading is used.
     */
    public long lastInteractionNanos = -1;

    public LandiCommunicationManager() {
        LogUtils.write(LandiCommunicationManager.TAG, "Landi API version::" + CommunicationManagerBase.getLibVersion());
    }

    /**
     * Static setter that returns the status it stored, so a caller can record and use the value in
     * one expression.
     */
    public static LandiDeviceStatus setDeviceStatus(final LandiCommunicationManager manager, final LandiDeviceStatus deviceStatus) {
        manager.deviceStatus = deviceStatus;
        return deviceStatus;
    }

    public boolean cancelExecute() {
        boolean result = false;
        if (this.adapter != null) {
            result = this.adapter.cancelExecute();
        }
        return result;
    }

    public void cancelFirmwareUpdate() {
        if (this.adapter != null) {
            this.adapter.cancelFirmwareUpdate();
        }
    }

    public void cancelOpen() {
        if (this.adapter != null) {
            this.adapter.cancelOpen();
        }
    }

    /**
     * With no adapter the call only logs and the callback is never invoked, so callers must not
     * wait on it in that case.
     */
    public void close(final String closeParameter, final ConnectionCallback callback) {
        if (this.adapter == null) {
            LogUtils.write(LandiCommunicationManager.TAG, "Already closed, LandiCommunicationAdapter is null");
            return;
        }
        this.adapter.close(closeParameter, new CloseConnectionCallback(this, callback));
    }

    /**
     * Checks run in order: a null commandString reports InvalidParameters before initialization is
     * even looked at, and both errors reach the callback synchronously with an empty message and
     * no data.
     */
    public void execute(final Command command, final String commandString, final int timeout, final CommandCallback callback) {
        if (commandString == null) {
            callback.onError(command, ErrorCode.InvalidParameters, "", null);
            return;
        }
        if (!this.initialized) {
            callback.onError(command, ErrorCode.ReaderNotInitialized, "", null);
            return;
        }
        LogUtils.write(LandiCommunicationManager.TAG, "Sending command::" + command + "::commandString::" + commandString + "::timeout::" + timeout);
        // When the audio jack link has idled too long, nothing is sent yet; the command, its
        // string, timeout and callback go to ExecuteConnectionCallback while the stored behavior
        // reconnects with the saved connectionInfo.
        if (this.shouldSetupConnection()) {
            LogUtils.write(LandiCommunicationManager.TAG, "Reader inactive attempting to open connection");
            this.connectionBehavior.connect(this.adapter, this.connectionInfo, new ExecuteConnectionCallback(this, callback, command, commandString, timeout));
        }
        else {
            // Wrapping the callback in CommandCallbackProxy is what refreshes lastInteractionNanos
            // on success and tracks RKI mode.
            this.adapter.execute(command, commandString, timeout, new CommandCallbackProxy(command, callback));
        }
    }

    public Device getActivatedDevice() {
        return this.activatedDevice;
    }

    public CommunicationType getActiveCommunicationType() {
        CommunicationType result = CommunicationType.UNKNOWN;
        if (this.adapter != null) {
            result = this.adapter.getActiveCommunicationType();
        }
        return result;
    }

    public LandiDeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    public boolean isConnected() {
        return this.adapter != null && this.adapter.isConnected();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns without calling back if already connected. Connection info and behavior are stored
     * before the adapter check, so they stay recorded even when the open fails with
     * OPEN_DEVICE_FAILED.
     */
    public void open(final DeviceConnectionInfo connectionInfo, final ConnectionBehavior connectionBehavior, final ConnectionCallback callback) {
        if (this.isConnected()) {
            return;
        }
        this.connectionInfo = connectionInfo;
        this.connectionBehavior = connectionBehavior;
        if (this.adapter == null) {
            LogUtils.write(LandiCommunicationManager.TAG, "LandiCommunicationAdapter is null");
            callback.onOpenError(LandiDeviceStatus.OPEN_DEVICE_FAILED);
            return;
        }
        this.connectionBehavior.connect(this.adapter, connectionInfo, new StatusTrackingConnectionCallback(this, callback));
    }

    /**
     * Clears the adapter, connection info and initialized flag and resets the status;
     * activatedDevice, connectionBehavior, rkiModeEnabled and lastInteractionNanos keep their
     * values.
     */
    public void release() {
        this.initialized = false;
        this.connectionInfo = null;
        this.deviceStatus = LandiDeviceStatus.OPEN_DEVICE_FAILED;
        this.adapter = null;
    }

    public void setActivatedDevice(final Device activatedDevice) {
        this.activatedDevice = activatedDevice;
    }

    /**
     * Marks the manager initialized as soon as an adapter is supplied, before any connection is
     * opened.
     */
    public void setLandiCommunicationAdapter(final CommunicationAdapterInterface adapter) {
        this.adapter = adapter;
        this.initialized = true;
    }

    public void setLastSuccessfulInteractionTimestamp() {
        this.lastInteractionNanos = System.nanoTime();
    }

    // An audio jack reader needs its connection set up again after 170 s without a successful interaction
    public boolean shouldSetupConnection() {
        // 170000000000 ns is 170 s. For example, a last success at nanoTime 1000000000000 and a
        // call at 1171000000000 leave a gap of 171000000000, so the link is set up again; for any
        // type other than AudioJack the result is false.
        return this.getActiveCommunicationType() == CommunicationType.AudioJack && System.nanoTime() - this.lastInteractionNanos > 170000000000L;
    }

    public void startCalibration(final CalibrationListener calibrationListener) {
        if (this.adapter != null) {
            this.adapter.startCalibration(calibrationListener);
        }
    }

    public void stopCalibration() {
        if (this.adapter != null) {
            this.adapter.stopCalibration();
        }
    }

    /**
     * The not-initialized error carries a null message, while the RKI-mode error carries an empty
     * one. The connectionInfo passed on is the one stored by open, and it is null if open never
     * ran or release has cleared it.
     */
    public void triggerRki(final String param, final CommandCallback callback) {
        if (!this.initialized) {
            callback.onError(Command.TriggerRki, ErrorCode.ReaderNotInitialized, null, null);
            return;
        }
        if (!this.rkiModeEnabled) {
            callback.onError(Command.TriggerRki, ErrorCode.RkiModeNotEnabled, "", null);
            return;
        }
        this.adapter.triggerRki(param, this.connectionInfo, new RkiCommandCallback(this, callback));
    }

    /**
     * Only the initialized flag is checked, and both callbacks reach the adapter unwrapped, so a
     * successful update does not refresh lastInteractionNanos.
     */
    public void updateFirmware(final String filename, final CommandCallback commandCallback, final ConnectionCallback connectionCallback) {
        if (!this.initialized) {
            commandCallback.onError(Command.UpdateFirmware, ErrorCode.ReaderNotInitialized, null, null);
            return;
        }
        this.adapter.updateFirmware(filename, this.connectionInfo, commandCallback, connectionCallback);
    }

    public static String getTag() {
        return LandiCommunicationManager.TAG;
    }

    public static CommunicationAdapterInterface getAdapter(final LandiCommunicationManager manager) {
        return manager.adapter;
    }

    public static boolean setRkiModeEnabled(final LandiCommunicationManager manager, final boolean rkiModeEnabled) {
        manager.rkiModeEnabled = rkiModeEnabled;
        return rkiModeEnabled;
    }

    /**
     * Forwards each adapter callback to the caller, substituting the command captured at
     * construction for the one the adapter reports, and updates the enclosing manager's RKI flag
     * and timestamp.
     */
    public class CommandCallbackProxy implements CommandCallback
    {
        public Command command;
        public CommandCallback callback;

        public CommandCallbackProxy(final Command command, final CommandCallback callback) {
            this.command = command;
            this.callback = callback;
        }

        @Override
        public void onCommandSent(final Command command, final String commandString) {
            this.callback.onCommandSent(this.command, commandString);
        }

        @Override
        public void onCommandTimeout(final Command command, final String commandString) {
            // A timed-out EnableRkiMode turns RKI mode off; errors and suspensions leave the flag
            // unchanged.
            if (this.command.equals(Command.EnableRkiMode)) {
                LandiCommunicationManager.this.rkiModeEnabled = false;
            }
            this.callback.onCommandTimeout(this.command, commandString);
        }

        @Override
        public void onError(final Command command, final ErrorCode errorCode, final String detailedErrorMessage, final byte[] originalData) {
            this.callback.onError(this.command, errorCode, detailedErrorMessage, originalData);
        }

        @Override
        public void onProgress(final Command command, final ProgressMessage progressMessage, final String additionalMessage) {
            this.callback.onProgress(this.command, progressMessage, additionalMessage);
        }

        @Override
        public void onSuccess(final Command command, final byte[] originalData) {
            // Every success restarts the 170 s audio jack idle window checked by
            // shouldSetupConnection.
            LandiCommunicationManager.this.setLastSuccessfulInteractionTimestamp();
            if (this.command.equals(Command.EnableRkiMode)) {
                LandiCommunicationManager.this.rkiModeEnabled = true;
            }
            this.callback.onSuccess(this.command, originalData);
        }

        @Override
        public void onSuspended(final Command command) {
            this.callback.onSuspended(this.command);
        }
    }
}
