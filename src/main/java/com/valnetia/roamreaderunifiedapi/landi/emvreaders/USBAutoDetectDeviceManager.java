/*
 * Watches USB attach and detach broadcasts and filters devices by vendor ID. It works out which
 * reader model was plugged in, first by matching the USB product name and otherwise by opening a
 * forced user-mode connection and sending ReadVersion. A detected type that is among the preferred
 * types is handed to updateDeviceManager; a non-preferred type, an unknown type or an unreadable
 * version response closes the connection with a message. initialize must run before anything else
 * because it stores the context, registers the receiver and scans devices already attached.
 * release unregisters the receiver and closes a connection that no device manager owns.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.AutoDetectDeviceManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBForcedUserModeConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class USBAutoDetectDeviceManager extends AutoDetectDeviceManager {

    public static final String TAG = USBAutoDetectDeviceManager.class.getSimpleName();
    /**
     * Fixed list of models this detector can serve; it is used only to vet the caller's preferred
     * types.
     */
    public static final List<DeviceType> SUPPORTED_DEVICE_TYPES =
            Arrays.asList(
                    DeviceType.RP450c,
                    DeviceType.RP45BT,
                    DeviceType.RP45USB,
                    DeviceType.RP750x,
                    DeviceType.MOBY3000,
                    DeviceType.MOBY8500,
                    DeviceType.MOBY5500,
                    DeviceType.MOBY6500);
    /**
     * Product-name substrings per model, for the quick detection path. The map is filled in the
     * static block and then wrapped read-only. Models with no entry here can only be identified
     * through ReadVersion.
     */
    public static Map<DeviceType, String[]> DEVICE_NAME_PATTERNS = new HashMap<>();

    static {

        DEVICE_NAME_PATTERNS.put(DeviceType.RP750x, new String[]{"RP75XX"});
        DEVICE_NAME_PATTERNS.put(DeviceType.MOBY8500, new String[]{"MOBX5XX", "MOB85"});

        DEVICE_NAME_PATTERNS = Collections.unmodifiableMap(DEVICE_NAME_PATTERNS);

    }

    public Context context;
    /**
     * A single receiver instance, so that the same object can be unregistered in release and
     * before each re-registration.
     */
    public UsbAttachmentReceiver usbReceiver = new UsbAttachmentReceiver();
    /**
     * Set for each attached device before the connection is opened. The ReadVersion handlers use
     * it when closing, so the close reaches InternalUsbConnectionCallback.onClose.
     */
    public ConnectionCallback connectionCallback;

    public USBAutoDetectDeviceManager(List<DeviceType> preferredDeviceTypes) {

        super(preferredDeviceTypes);

    }

    public void determineDeviceType(Device device) {

        DeviceConnectionInfo deviceConnectionInfo = new DeviceConnectionInfo(device, null);

        // Opens in forced user mode; on success the connection callback sends ReadVersion, and the
        // reply decides the type.
        landiCommunicationManager.open(deviceConnectionInfo, new USBForcedUserModeConnectionBehavior(), connectionCallback);

    }

    @Override
    public boolean isCommunicationTypeSupportedByPreferredDevices() {

        // Every preferred type must be in SUPPORTED_DEVICE_TYPES; one outside it fails the check,
        // and an empty preference list passes.
        for (DeviceType deviceType : preferredDeviceTypes) {

            if (!SUPPORTED_DEVICE_TYPES.contains(deviceType)) return false;

        }

        return true;

    }

    @Override
    public boolean release() {

        connectionCallback = null;

        unregisterReceiverSafely(context, usbReceiver);

        // A live connection with no device manager means detection opened the link but never
        // handed it over, so it is closed here before the base release.
        if (hasOrphanedConnection()) {

            LogUtils.write(TAG, "Closing device because currentDeviceManager is null");

            landiCommunicationManager.close(null, null);
        }

        return super.release();

    }

    @Override
    public void release(ReleaseHandler releaseHandler) {

        connectionCallback = null;

        unregisterReceiverSafely(context, usbReceiver);

        if (hasOrphanedConnection()) {

            LogUtils.write(TAG, "Closing device because currentDeviceManager is null");

            // In this case the release handler goes to the close callback rather than to
            // super.release, and the method returns without running the base release itself.
            landiCommunicationManager.close(null, new ReleaseAwareConnectionCallback(this, releaseHandler));

            return;
        }

        super.release(releaseHandler);

    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler) {

        this.context = context;

        boolean status = super.initialize(this.context, deviceStatusHandler);

        // The receiver is registered after the base initialize, so attach events arrive only once
        // statusHandler is set up. The scan of already attached devices that follows catches
        // readers plugged in before registration.
        registerUsbAttachmentMonitor(this.context, usbReceiver);

        checkAlreadyAttachedDevices(this.context);

        return status;

    }

    @Override
    public boolean initialize(Context context, boolean clearBondedDevices, DeviceStatusHandler deviceStatusHandler) {

        return initialize(context, deviceStatusHandler);

    }

    @Override
    public boolean initialize(Context context, Boolean clearBondedDevices, DeviceStatusHandler deviceStatusHandler, LedPairingCallback ledPairingCallback) {

        // The LED pairing callback is told it is not supported, and the call continues as a plain
        // initialize; clearBondedDevices is not used either.
        ledPairingCallback.notSupported();

        return initialize(context, clearBondedDevices, deviceStatusHandler);
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler, CalibrationParameters calibrationParameter) {

        // Calibration parameters play no part in USB detection and are dropped.
        return initialize(context, deviceStatusHandler);

    }

    private boolean isVendorMatch(UsbDevice usbDevice) {

        // Compares against one fixed vendor ID; a null device never matches.
        return usbDevice != null && 9969 == usbDevice.getVendorId();

    }

    private void registerUsbAttachmentMonitor(Context context, BroadcastReceiver usbReceiver) {

        LogUtils.write(TAG, "registerUSBAttachmentMonitor");

        if (context == null || usbReceiver == null) return;

        // Clears any earlier registration of this receiver before registering it again with the
        // attach and detach filter.
        unregisterReceiverSafely(context, usbReceiver);

        IntentFilter filter = new IntentFilter();

        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        context.registerReceiver(usbReceiver, filter);

    }

    private void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {

        /**
         * Unregistering broadcast receiver throws exception if it is not registered
         */
        try {

            context.unregisterReceiver(receiver);

        } catch (Exception e) {

        }

    }

    private DeviceType detectDeviceTypeFromProductName(UsbDevice usbDevice) {

        // Returns UNKNOWN when the device is null or its product name is empty, which sends the
        // caller down the ReadVersion path.
        DeviceType deviceType = DeviceType.UNKNOWN;

        if (usbDevice == null || TextUtils.isEmpty(usbDevice.getProductName())) {

            return deviceType;

        }

        String productName = usbDevice.getProductName();

        // Both sides are upper-cased, so matching ignores case. For example, "mobx5xx reader"
        // becomes "MOBX5XX READER", which contains "MOBX5XX" and yields MOBY8500.
        productName = productName.toUpperCase();

        LogUtils.write(TAG, "UsbDevice::productName::" + productName);

        for (Map.Entry<DeviceType, String[]> device : DEVICE_NAME_PATTERNS.entrySet()) {

            String[] patterns = device.getValue();

            for (String pattern : patterns) {

                if (productName.contains(pattern.toUpperCase())) {

                    deviceType = device.getKey();

                    LogUtils.write(TAG, "Detected DeviceType::" + deviceType);

                    // The break leaves only the inner pattern loop. If names for two models both
                    // match, the model visited last in HashMap order wins.
                    break;

                }

            }

        }

        return deviceType;

    }

    private void checkAlreadyAttachedDevices(Context context) {

        UsbManager usbManager = (UsbManager) (context.getSystemService(Context.USB_SERVICE));

        final HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        // With no devices attached, no detection-started event is posted at all. Otherwise it is
        // posted once, and each device that fails the vendor check posts a failure status.
        if (deviceList.size() > 0) {

            postOnDetectionStarted();

            for (UsbDevice device : deviceList.values()) {

                if (isVendorMatch(device)) {

                    LogUtils.write(TAG, "USB device was already attached");

                    // Each matching device goes through handleAttachedUsbDevice in turn, so with
                    // several of them connectionCallback ends up belonging to the last one.
                    handleAttachedUsbDevice(device);

                    continue;

                }

                postDeviceStatusOnUiThread(this.statusHandler, false, "Unsupported device attached");

            }

        }

    }

    private boolean hasOrphanedConnection() {

        // True only while the communication manager still reports a connection but no device
        // manager has taken it over.
        return currentDeviceManager == null && landiCommunicationManager.isConnected();
    }

    private void handleAttachedUsbDevice(UsbDevice usbDevice) {

        // The device record starts as UNKNOWN; the detected type is passed separately to
        // updateDeviceManager.
        Device device = Device.newUsbDeviceInstance(DeviceType.UNKNOWN, usbDevice);

        DeviceType deviceType = detectDeviceTypeFromProductName(usbDevice);

        // Assigned before either path, because determineDeviceType opens with this callback and
        // the close calls below report through it.
        connectionCallback = new InternalUsbConnectionCallback(device);

        if (deviceType == DeviceType.UNKNOWN) {

            // The name gave no model, so the connection is opened and detection continues
            // asynchronously in the callbacks.
            determineDeviceType(device);

            return;

        }

        LogUtils.write(TAG, "Detected device type from UsbDevice");

        // The type is known at this point, so detection is marked finished whether the type is
        // accepted or rejected.
        isDetectionInProgress = false;

        if (!preferredDeviceTypes.contains(deviceType)) {

            landiCommunicationManager.close("Non-preferred device attached", connectionCallback);

            postOnDetectionStopped();

            return;

        }

        try {
            // Blocks the calling thread for two seconds before the device manager is created. An
            // interruption is only logged and the flow carries on.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LogUtils.write(TAG, e);
        }

        updateDeviceManager(device, deviceType);

        // Only the name-based path initializes the new device manager here; the ReadVersion path
        // posts a success status instead.
        currentDeviceManager.initialize(context, statusHandler);

    }

    public final class UsbAttachmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            final UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            switch (action) {

                case UsbManager.ACTION_USB_DEVICE_ATTACHED:

                    LogUtils.write(TAG, "USB device is attached");

                    // Only the matching vendor ID starts detection; attachments from other vendors
                    // are logged and otherwise ignored.
                    if (isVendorMatch(usbDevice)) {

                        postOnDetectionStarted();

                        handleAttachedUsbDevice(usbDevice);

                    }

                    break;

                case UsbManager.ACTION_USB_DEVICE_DETACHED:

                    LogUtils.write(TAG, "USB device is detached");

                    // Detaching only posts detection stopped. It neither closes the connection nor
                    // clears the current device manager.
                    if (isVendorMatch(usbDevice)) {

                        postOnDetectionStopped();

                    }

                    break;

            }

        }

    }

    /**
     * Receives the result of the forced user-mode open. A successful open moves on to the
     * ReadVersion query, while an open error or a close posts a failed status with the given text.
     */
    public class InternalUsbConnectionCallback implements ConnectionCallback {

        public Device device;

        public InternalUsbConnectionCallback(Device device) {

            this.device = device;

        }

        @Override
        public void onOpenSuccess() {

            LogUtils.write(TAG, "InternalUSBConnectionCallback::onOpenSuccess");

            LogUtils.write(TAG, "Sending ReadVersion command");

            // The reply goes to an InternalCommandCallback carrying the same device, so onSuccess
            // can hand it to updateDeviceManager.
            landiCommunicationManager.execute(Command.ReadVersion, LandiCommandHelper.getReadVersionCommand(), 10000, new InternalCommandCallback(this.device));

        }

        @Override
        public void onOpenError(LandiDeviceStatus status) {

            LogUtils.write(TAG, "InternalUSBConnectionCallback::onOpenError");

            postDeviceStatusOnUiThread(statusHandler, false, status.toString());

        }

        @Override
        public void onClose(String errorMessage) {

            LogUtils.write(TAG, "InternalUSBConnectionCallback::onClose");

            // Also reached when the detector itself closes the link for a rejected device, so the
            // rejection message reaches the status handler as a failure.
            postDeviceStatusOnUiThread(statusHandler, false, errorMessage);

        }

    }

    /**
     * Turns the ReadVersion reply into a device type. Only onSuccess and onError affect the
     * detection outcome; the other events are just logged.
     */
    public class InternalCommandCallback implements CommandCallback {

        public Device device;

        public InternalCommandCallback(Device device) {

            this.device = device;

        }

        @Override
        public void onCommandTimeout(Command command, String message) {

            // A timeout is only logged; no status is posted and the connection is left open.
            LogUtils.write(TAG, "InternalCommandCallback::onCommandTimeout");

        }

        @Override
        public void onProgress(Command command, ProgressMessage progressMessage, String details) {

            LogUtils.write(TAG, "InternalCommandCallback::onProgress::message" + progressMessage);

        }

        @Override
        public void onCommandSent(Command command, String message) {

            LogUtils.write(TAG, "InternalCommandCallback::onCommandSent");

        }

        @Override
        public void onSuspended(Command command) {

            LogUtils.write(TAG, "InternalCommandCallback::onSuspended");

        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String message, byte[] payload) {

            LogUtils.write(TAG, "InternalCommandCallback::onError::code" + errorCode + "::message::" + message);

            postDeviceStatusOnUiThread(statusHandler,false, message);

        }

        @Override
        public void onSuccess(Command command, byte[] payload) {

            LogUtils.write(TAG, "InternalCommandCallback::onSuccess");

            // The hardware type string from the version info is mapped to a DeviceType.
            Map<Parameter, Object> parsedData = LandiResponseParser.parseReaderVersion(payload);

            ReaderVersionInfo readerVersionInfo = (ReaderVersionInfo) parsedData.get(Parameter.ReaderVersionInfo);

            if (readerVersionInfo != null) {

                String hardwareType = readerVersionInfo.getHardwareType();

                DeviceType deviceType = DeviceType.getDeviceType(hardwareType);

                LogUtils.write(TAG, "Detected DeviceType::" + deviceType + "::HardwareType::" + hardwareType);

                if (deviceType != DeviceType.UNKNOWN) {

                    // An RP45 reporting no Bluetooth address is treated as the USB model
                    if (deviceType == DeviceType.RP45BT && TextUtils.isEmpty(readerVersionInfo.getBluetoothMacAddress())) {

                        deviceType = DeviceType.RP45USB;

                    }

                    // Detection is marked done once a known type is found, before the
                    // preferred-type check. For the unknown and unparsable cases below, the flag
                    // is left untouched.
                    isDetectionInProgress = false;

                    // Accepted types replace the current device manager and report a successful
                    // status. The new manager is not initialized here, unlike on the product-name
                    // path.
                    if (preferredDeviceTypes.contains(deviceType)) {

                        updateDeviceManager(device, deviceType);

                        postDeviceStatusOnUiThread(statusHandler, true, null);

                    } else {

                        // Closing through connectionCallback routes the text to onClose, which
                        // posts it as a failure status.
                        landiCommunicationManager.close("Non-preferred device attached", connectionCallback);

                    }

                } else {

                    // The hardware type mapped to no known DeviceType.
                    landiCommunicationManager.close("Unknown device attached", connectionCallback);

                }

            } else {

                // Parsing produced no ReaderVersionInfo, so the model cannot be told and the link
                // is closed.
                landiCommunicationManager.close("Unable to determine type of device attached", connectionCallback);

            }

        }

    }

}
