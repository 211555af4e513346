/*
 * Adapts the vendor reader library to the app's CommunicationAdapterInterface. Open, close and
 * command sends are each wrapped in a task and handed to the shared Runner, while cancellation,
 * connection checks and calibration call the library directly. The manager field holds the current
 * library connection; most operations read it, treat null as no reader, and take the channel from
 * it, falling back to the audio jack when it is null. Inner callback classes turn library events
 * into the app's connection, command, download and calibration callbacks, mapping numeric codes to
 * ErrorCode, ResponseCode and CalibrationResult values. Firmware updates and key injection over
 * USB TLV first close that connection, reopen over USB HID, and then continue from a connection
 * callback.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import android.content.Context;

import com.landicorp.download.download;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DownloadCallback;
import com.landicorp.rkmssrc.RKMSInjection;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.CalibrationResult;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBHIDConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBTLVConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

public class LandiCommunicationAdapter implements CommunicationAdapterInterface {
    public static final String TAG = "LandiCommunicationAdapter";

    public Context context;
    /**
     * This is the current library connection. When it is null, the cancel calls do nothing,
     * isConnected returns false, and the RKI and firmware calls report ReaderNotInitialized.
     */
    public CommunicationManagerBase manager;

    /**
     * A separate download helper is created once per adapter and used to cancel firmware downloads
     * on non-Bluetooth channels.
     */
    public download downloader = new download();

    public LandiCommunicationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void open(DeviceConnectionInfo connectionInfo,
                     ConnectionCallback connectionCallback) {
        // Opening is done by LandiOpenDeviceTask through the shared Runner, and the outcome is
        // delivered to connectionCallback rather than returned.
        Runner.getInstance().
                run(new LandiOpenDeviceTask(this, connectionInfo, connectionCallback));
    }

    @Override
    public void close(String reason, ConnectionCallback callback) {
        Runner.getInstance().
                run(new CloseDeviceTask(this, callback, reason));
    }

    @Override
    public void execute(Command command,
                        String cmdWithParams,
                        final int timeoutSeconds,
                        CommandCallback callback) {

        // The timeout is passed to SendCommandTask still in seconds, and results come back through
        // callback.
        Runner.getInstance().
                run(new SendCommandTask(this, callback, command, cmdWithParams, timeoutSeconds));
    }

    @Override
    public void cancelOpen() {
        // Does nothing when no manager exists yet.
        if (this.manager != null) {
            this.manager.breakOpenProcess();
        }
    }

    @Override
    public boolean cancelExecute() {
        // A true result only means a cancel was requested on an existing manager, not that an
        // exchange was running or has stopped.
        if (this.manager != null) {
            this.manager.cancelExchange();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void cancelFirmwareUpdate() {
        CommunicationManagerBase.DeviceCommunicationChannel channel = this.currentChannel();
        // Bluetooth downloads are cancelled through the manager and all other channels through the
        // separate downloader. With no manager, the channel reads as AUDIOJACK, so the downloader
        // branch is taken.
        if (channel == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
            if (this.manager != null) {
                this.manager.cancelDownload();
            }
        }
        else {
            this.downloader.cancelDownload();
        }
    }

    @Override
    public boolean isConnected() {
        // Requires both a manager and a live connection on it.
        return this.manager != null && this.manager.isConnected();
    }

    @Override
    public void startCalibration(CalibrationListener listener) {
        // Calibration always uses the audio-jack instance obtained from the library and does not
        // read the manager field.
        CommunicationManagerBase.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK, this.context)
                .calibrateCommParameter("", new CalibrationCallbackAdapter(listener));
    }

    @Override
    public void stopCalibration() {
        // Stops calibration through the audio-jack instance, obtained the same way as in
        // startCalibration.
        CommunicationManagerBase.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK, this.context)
                .stopCalibrate();
    }

    @Override
    public CommunicationType getActiveCommunicationType() {
        // A manager that exists but is disconnected also yields UNKNOWN.
        if (this.manager != null && this.manager.isConnected()) {
            return LandiHelper.getCommunicationType(this.manager.getDeviceCommunicationChannel());
        }
        else {
            return CommunicationType.UNKNOWN;
        }
    }

    @Override
    public void triggerRki(String rkiPort, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback) {
        if (this.manager != null) {
            LogUtils.write(TAG, "Triggering RKI via " + this.getActiveCommunicationType());

            CommunicationManagerBase.DeviceCommunicationChannel channel = this.currentChannel();

            if (this.currentChannel() == CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV) {
                //
                // The USB TLV connection is closed and the operation
                // continues over a USB HID connection.
                //
                LogUtils.write(TAG, "Closing USB_TLV connection");
                this.manager.closeDevice();

                LogUtils.write(TAG, "Opening USB_HID connection");
                // Injection resumes in RkiConnectionCallback once the HID connection reports back;
                // this method returns without starting it.
                new USBHIDConnectionBehavior().connect(
                        this,
                        connectionInfo,
                        new RkiConnectionCallback(this, rkiPort, connectionInfo, commandCallback));
            }
            else {
                // Other channels inject over the connection that is already open.
                startRkiTask(rkiPort, channel, connectionInfo, commandCallback);
            }
        }
        else {
            // This error is reported directly on the calling thread, not through a Runner task.
            commandCallback.onError(Command.TriggerRki, ErrorCode.ReaderNotInitialized, null, null);
        }
    }

    @Override
    public void updateFirmware(String filePath, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback, ConnectionCallback connectionCallback) {
        if (this.manager != null) {
            LogUtils.write(TAG, "Updating firmware via " + this.getActiveCommunicationType());

            CommunicationManagerBase.DeviceCommunicationChannel channel = this.currentChannel();

            if (this.currentChannel() == CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV) {
                // The USB TLV connection is closed and the firmware
                // is downloaded over a USB HID connection.
                LogUtils.write(TAG, "Closing USB_TLV connection");
                this.manager.closeDevice();

                LogUtils.write(TAG, "Opening USB_HID connection");
                // The download continues in FirmwareUpdateConnectionCallback after HID connects;
                // it receives the file path and both callbacks.
                new USBHIDConnectionBehavior().connect(this, connectionInfo, new FirmwareUpdateConnectionCallback(this, filePath, connectionInfo, commandCallback, connectionCallback));
            }
            else {
                // Other channels download over the existing connection, and completion, errors and
                // progress reach the caller through FirmwareDownloadCallback2.
                startFirmwareDownload(channel, filePath, new FirmwareDownloadCallback2(commandCallback, connectionCallback));
            }
        }
        else {
            commandCallback.onError(Command.UpdateFirmware, ErrorCode.ReaderNotInitialized, null, null);
        }
    }


    // ----------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------

    private CommunicationManagerBase.DeviceCommunicationChannel currentChannel() {
        // A null manager is reported as AUDIOJACK, so this value alone cannot tell an audio-jack
        // connection from no connection.
        return (this.manager == null
                ? CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK
                : this.manager.getDeviceCommunicationChannel());
    }

    private void startFirmwareDownload(
            CommunicationManagerBase.DeviceCommunicationChannel deviceChannel,
            String filePath,
            FirmwareDownloadCallback2 callback) {
        // The channel and callback are handed unchanged to FirmwareDownloadTask, which runs
        // through the shared Runner.
        Runner.getInstance().run(new FirmwareDownloadTask(this, deviceChannel, filePath, callback));
    }

    private void startRkiTask(String rkiPort, CommunicationManagerBase.DeviceCommunicationChannel deviceChannel, final DeviceConnectionInfo connectionInfo, CommandCallback commandCallback) {
        // A new injection helper is created for each RKI request, unlike the single downloader
        // field.
        RKMSInjection downloader = new RKMSInjection();
        Runner.getInstance().run(new RkiInjectionTask(this, downloader, rkiPort, deviceChannel, connectionInfo, commandCallback));
    }

    /**
     * Forwards calibration events to the app listener, converting the numeric result code and
     * wrapping the library parameters in CalibrationParameters.
     */
    public class CalibrationCallbackAdapter implements CalibrateParamCallback {
        public final CalibrationListener listener;

        public CalibrationCallbackAdapter(CalibrationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInformation(String information) {
            this.listener.onInformation(information);
        }

        @Override
        public void onProgress(double progress) {
            this.listener.onProgress(progress);
        }

        @Override
        public void onComplete(int result, CommParameter commParameter) {
            this.listener.onComplete(toCalibrationResult(result), new CalibrationParameters(commParameter));
        }

        private CalibrationResult toCalibrationResult(int result) {
            // For example, -2 maps to Interrupted and 0 to Succeeded, while -1 and every unlisted
            // value, such as 5, map to Failed.
            switch (result) {
                case -2:
                    return CalibrationResult.Interrupted;
                case -1:
                    return CalibrationResult.Failed;
                case 0:
                    return CalibrationResult.Succeeded;
                default:
                    return CalibrationResult.Failed;
            }
        }
    }

    /**
     * This connection-level callback only logs sends, receives, progress and timeouts; on errors
     * it may close the adapter, reporting through the held ConnectionCallback.
     */
    public class ConnectionCallbackAdapter implements CommunicationCallBack {
        public ConnectionCallback callback;
        public ConnectionCallbackAdapter(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSendOK() {
            LogUtils.write(TAG, "LandiConnectionCallback::onSendOK::");
        }

        @Override
        public void onReceive(byte[] bytes) {
            try {
                // Parse failures are logged and are not passed to the connection callback.
                LandiResponse response = new LandiResponse(bytes);
                if (response.responseCode() == ResponseCode.Success) {
                    LogUtils.write(TAG, "LandiReaderConnectionHandler::onReceive::" + response.getData());
                } else {
                    LogUtils.write(TAG, "LandiReaderConnectionHandler::onReceive::" + response.getResponseCode());
                }
            } catch (Exception e) {
                LogUtils.write(TAG, e);
            }
        }

        @Override
        public void onProgress(byte[] bytes) {
            String data = ByteUtils.byteArray2HexString(bytes);
            LogUtils.write(TAG, "LandiConnectionCallback::onProgress::" + data);
        }

        @Override
        public void onError(int msgInt, final String s) {
            LogUtils.write(
                    TAG,
                    new StringBuilder()
                        .append("LandiConnectionCallback::onError::")
                        .append(ErrorCode.getEnum(msgInt))
                        .append("::message::")
                        .append(s)
                        .toString());
            // For example, code 20 always closes the connection, while code 5 closes it on USB or
            // the audio jack but is ignored on Bluetooth.
            if (msgInt != 20) {
                // On Bluetooth, errors other than 20 do not close the connection.
                if (getDeviceChannel(LandiCommunicationAdapter.this) == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
                    return;
                }
            }
            // close runs a CloseDeviceTask with the library's message text as the reason and this
            // adapter's ConnectionCallback.
            close(s, this.callback);
        }

        @Override
        public void onTimeout() {
            LogUtils.write(TAG, "LandiConnectionCallback::onTimeout::");
        }
    }

    /**
     * This per-command callback turns library events for one command into CommandCallback calls,
     * each tagged with that command.
     */
    public class CommandCallbackAdapter implements CommunicationCallBack {
        public final Command command;
        public final String label;
        public final CommandCallback callback;

        public CommandCallbackAdapter(Command command, String label, CommandCallback callback) {
            this.command = command;
            this.label = label;
            this.callback = callback;
        }

        @Override
        public void onSendOK() {
            LogUtils.write(TAG, "LandiCommandCallback::onSendOK");
            // The label is passed along with the sent notice exactly as the creator supplied it.
            callback.onCommandSent(command, label);
        }

        @Override
        public void onReceive(byte[] bytes_array) {
            LogUtils.write(TAG, "LandiCommandCallback::onReceive::command::"  + command + "::data::" + ByteUtils.byteArray2HexString(bytes_array));

            if (this.command == Command.InternalUseOnly_StartLedSequence
                    || this.command == Command.InternalUseOnly_RestartLedSequence
                    || this.command == Command.InternalUseOnly_CancelLedSequence
                    || this.command == Command.InternalUseOnly_ConfirmLedSequence) {
                //
                // These special commands' responses, where available, are just echoed
                // back to the caller as Success responses.
                //
                callback.onSuccess(command, bytes_array);
            }
            else {
                try {
                    // Any exception while parsing or dispatching, including one thrown from the
                    // caller's callback, is reported as InvalidCommandResponse.
                    LandiResponse response = new LandiResponse(bytes_array);
                    ErrorCode error = response.getErrorCode();
                    ResponseCode responseCode = response.responseCode();
                    // Only Success, Suspended and Error trigger a callback; any other ResponseCode
                    // value produces none.
                    switch (responseCode) {
                        case Success:
                            callback.onSuccess(command, response.getDataBytes());
                            break;
                        case Suspended:
                            callback.onSuspended(command);
                            break;
                        case Error:
                            // These three error codes are delivered as success with the response
                            // data, leaving the caller to interpret them.
                            if (error == ErrorCode.CardExpired
                                    || error == ErrorCode.CardNotYetValid
                                    || error == ErrorCode.RSAKeyNotFound) {
                                callback.onSuccess(command, response.getDataBytes());
                            }
                            else {
                                // The message text includes the raw response code.
                                callback.onError(command, response.getErrorCode(), "Error Message: " + response.getResponseCode(), response.getDataBytes());
                            }
                            break;
                    }
                }
                catch (Exception e) {
                    LogUtils.write(TAG, e);
                    callback.onError(command, ErrorCode.InvalidCommandResponse, "received empty response", null);
                }
            }
        }

        @Override
        public void onProgress(byte[] progressBytes) {
            String data = ByteUtils.byteArray2HexString(progressBytes);
            // The progress hex is mapped to a ProgressMessage, and both the message and the raw
            // hex are forwarded.
            ProgressMessage msg = LandiHelper.getProgressMessage(data);
            LogUtils.write(TAG, "LandiCommandCallback::onProgress::" + data + "::" + msg);
            callback.onProgress(command, msg, data);
        }

        @Override
        public void onError(int i, String s) {
            LogUtils.write(TAG, "LandiCommandCallback::onError::msgInt::" + i + "::msg::" + s);
            ErrorCode errorCode = ErrorCode.getEnum(i);
            // Mapping examples: 12 produces no callback; 17 becomes CardReaderNotConnected; -10
            // becomes CardReaderNotConnected only with that exact message text, and otherwise
            // keeps ErrorCode.getEnum(-10).
            if (12 == i) {
                // Error 12 is not reported to the caller.
                return;
            }
            else if (20 == i
                    || 17 == i
                    || 16 == i
                    || 15 == i
                    || 14 == i
                    || -10 == i && s.equals("usb device unpluged")) {
                errorCode = ErrorCode.CardReaderNotConnected;
            }

            callback.onError(this.command, errorCode, s, null);
        }

        @Override
        public void onTimeout() {
            LogUtils.write(TAG, "LandiCommandCallback::onTimeout");
            // Timeouts are reported through onCommandTimeout, not onError.
            callback.onCommandTimeout(command,"Timeout exceeded");
        }
    }

    /**
     * Turns library download events into UpdateFirmware command callbacks, and signals a
     * connection close when the download completes or reports a Bluetooth disconnect.
     */
    public class FirmwareDownloadCallback2 implements DownloadCallback {
        public CommandCallback commandCallback;
        public ConnectionCallback connectionCallback;

        public FirmwareDownloadCallback2(CommandCallback commandCallback, ConnectionCallback connectionCallback) {
            this.commandCallback = commandCallback;
            this.connectionCallback = connectionCallback;
        }

        public static CommandCallback getCommandCallback(FirmwareDownloadCallback2 callback) {
            return callback.commandCallback;
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.writeInfo(TAG, "LandiDownloadCallback::onDownloadComplete");
            // Success carries no data, and the connection callback then receives onClose with a
            // null reason.
            this.commandCallback.onSuccess(Command.UpdateFirmware, null);
            this.connectionCallback.onClose(null);
        }

        @Override
        public void onDownloadError(int errorCode) {
            LogUtils.writeError(TAG, "LandiDownloadCallback::onDownloadError::" + errorCode);
            ErrorCode error;
            // For example, -4 becomes DOWNLOAD_ERROR_FILEPATH_WRONG, while anything outside -1 to
            // -15, such as 0 or -20, becomes DOWNLOAD_ERROR_UNKNOWN_ERROR.
            switch (errorCode) {
                case -1:
                    error = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
                    break;
                case -2:
                    error = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS;
                    break;
                case -3:
                    error = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_FAILED;
                    break;
                case -4:
                    error = ErrorCode.DOWNLOAD_ERROR_FILEPATH_WRONG;
                    break;
                case -5:
                    error = ErrorCode.DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
                    break;
                case -6:
                    error = ErrorCode.DOWNLOAD_ERROR_DEVICE_NOT_OPEN;
                    break;
                case -7:
                    error = ErrorCode.DOWNLOAD_ERROR_IS_DOWNLOADING_STATE;
                    break;
                case -8:
                    error = ErrorCode.DOWNLOAD_ERROR_NO_RESPOND_ACK;
                    break;
                case -9:
                    error = ErrorCode.DOWNLOAD_ERROR_WRONG_FRAM;
                    break;
                case -10:
                    error = ErrorCode.DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE;
                    break;
                case -11:
                    error = ErrorCode.DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED;
                    // This is the only code that also notifies the connection callback, and it
                    // does so before the command error is sent.
                    this.connectionCallback.onClose(null);
                    break;
                case -12:
                    error = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT;
                    break;
                case -13:
                    error = ErrorCode.DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR;
                    break;
                case -14:
                    error = ErrorCode.DOWNLOAD_ERROR_SUSPEND_OK;
                    break;
                case -15:
                    error = ErrorCode.DOWNLOAD_ERROR_SUSPEND_FAILED;
                    break;
                default:
                    error = ErrorCode.DOWNLOAD_ERROR_UNKNOWN_ERROR;
                    break;
            }

            // Every code, including the suspend codes -14 and -15, ends in onError.
            this.commandCallback.onError(Command.UpdateFirmware, error, null, null);
        }

        @Override
        public void onDownloadProgress(int i, int i1) {
            LogUtils.write(TAG, "LandiDownloadCallback::onDownloadProgress::"+ i +  "/" + i1);
            // The progress text is current/total; for example, 40 of 200 gives "40/200".
            this.commandCallback.onProgress(Command.UpdateFirmware, ProgressMessage.UpdatingFirmware, i + "/" + i1);
        }
    }

    /**
     * This USB variant logs each event under its own prefix, and on error it reconnects over USB
     * TLV before reporting.
     */
    public class UsbDownloadCallback extends FirmwareDownloadCallback2 {
        public final String filePath;
        public final DeviceConnectionInfo connectionInfo;

        public UsbDownloadCallback(String filePath, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback, ConnectionCallback connectionCallback) {
            super(commandCallback, connectionCallback);
            this.filePath = filePath;
            this.connectionInfo = connectionInfo;
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.write(TAG, "LandiUSBDownloadCallback::onDownloadComplete");
            super.onDownloadComplete();
        }

        @Override
        public void onDownloadError(int errorCode) {
            LogUtils.write(TAG, "LandiUSBDownloadCallback::onDownloadError::" + errorCode);
            // Closes the current connection and reconnects over USB TLV, with
            // FirmwareDownloadReopenCallback receiving the result; the error is reported to the
            // caller after the connect call returns.
            manager.closeDevice();
            new USBTLVConnectionBehavior().connect(LandiCommunicationAdapter.this, connectionInfo, new FirmwareDownloadReopenCallback(this));
            super.onDownloadError(errorCode);
        }

        @Override
        public void onDownloadProgress(int current, int total) {
            LogUtils.write(TAG, "LandiUSBDownloadCallback::onDownloadProgress::"+ current +  "/" + total);
            super.onDownloadProgress(current, total);
        }
    }

    /**
     * The static accessors below let code that holds an adapter reach its fields and private
     * helpers.
     */
    public static CommunicationManagerBase getManager(LandiCommunicationAdapter adapter) {
        return adapter.manager;
    }

    public static String getTag() {
        return TAG;
    }

    public static Context getContext(LandiCommunicationAdapter adapter) {
        return adapter.context;
    }

    /**
     * Exposes the private startFirmwareDownload, which queues a FirmwareDownloadTask on the
     * Runner.
     */
    public static void startFirmwareDownload(LandiCommunicationAdapter adapter, CommunicationManagerBase.DeviceCommunicationChannel deviceChannel, String filePath, FirmwareDownloadCallback2 deviceDownloadCallback) {
        adapter.startFirmwareDownload(deviceChannel, filePath, deviceDownloadCallback);
    }

    public static void startRkiInjection(
            LandiCommunicationAdapter adapter,
            String rkiPort,
            CommunicationManagerBase.DeviceCommunicationChannel deviceChannel,
            final DeviceConnectionInfo connectionInfo,
            CommandCallback commandCallback) {
        // Exposes the private startRkiTask so key injection can be started without going through
        // triggerRki.
        adapter.startRkiTask(rkiPort, deviceChannel, connectionInfo, commandCallback);
    }

    public static CommunicationManagerBase.DeviceCommunicationChannel getDeviceChannel(LandiCommunicationAdapter adapter) {
        // Uses the same AUDIOJACK fallback as currentChannel when no manager is set.
        return adapter.currentChannel();
    }

    public static download getDownloader(LandiCommunicationAdapter adapter) {
        return adapter.downloader;
    }

    public static CommunicationManagerBase setManager(LandiCommunicationAdapter adapter, CommunicationManagerBase manager) {
        // Replaces the manager without closing the previous one and returns the new value.
        adapter.manager = manager;
        return manager;
    }
}
