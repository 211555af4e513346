package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;

import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.liu.comm.api.BluetoothCommParam;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.AJConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.BTConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBForcedUserModeConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBTLVConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class provides base functionality for Landi readers that support multiple connection types.
 *
 */
public abstract class LandiEmvReader extends LandiReader implements CommunicationManagerBase.DeviceSearchListener {
    public static final String TAG = "c";
    public DisplayControl mDisplayControl;
    public KeyPadControl mKeyPadControl;
    public List<Device> availableDevices;
    public SearchListener searchListener;

    /**
     * Cancels the outstanding the search for reader devices.
     */
    @Override
    public void cancelSearch() {
        searchListener = null;
        // Clearing the listener first means a late discoverComplete or discovered device from the
        // stopped search is not forwarded to the caller.
        CommunicationManagerBase.stopSearchDevices();

    }

    /**
     * Changes the System Language
     *
     * @param languageCode desired language code
     * @param handler      the device response handler
     */
    @Override
    public void changeSystemLanguage(LanguageCode languageCode, DeviceResponseHandler handler) {
        //not implemented for Landi
        notifyHandlerOfError(Command.ChangeSystemLanguage, ErrorCode.NOT_SUPPORTED_BY_READER, handler);
    }

    /**
     * Posts discoveryComplete received from CommunicationManagerBase.
     */
    @Override
    public void discoverComplete() {
        LogUtils.writeInfo(TAG, "discoveryComplete");
        if (searchListener != null) {

            searchListener.onDiscoveryComplete();
            // The listener is dropped after completion, so each search reports completion at most
            // once and later discoveries are only added to availableDevices.
            searchListener = null;
        }

    }

    /**
     * Posts discoverOneDevice received from CommunicationManagerBase.
     *
     * @param devInfo DeviceInfo received in response.
     */
    @Override
    public void discoverOneDevice(DeviceInfo devInfo) {

        // Device stays null for a Bluetooth result without an identifier; postAvailableDevice
        // ignores null, so such results are skipped.
        Device device = null;
        EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
        // An audio jack result from a reader without audio jack support falls through to the USB
        // branch below.
        if (supportsAudioJackInterface() && devInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) {

            // There is only one audio jack device, so a fixed name and identifier are used and the
            // duplicate check in postAvailableDevice keeps it listed once.
            device = new Device(getType(), CommunicationType.AudioJack, "AUDIOJACK", "AUDIOJACK");

        } else if (devInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
            if (devInfo.getIdentifier() != null) {
                parameters.put(Parameter.BluetoothDeviceRssi, devInfo.getRSSI());
                device = new Device(getType(), CommunicationType.Bluetooth, devInfo.getName(), devInfo.getIdentifier(), parameters);
            }
        } else {
            // Any channel other than audio jack and Bluetooth is treated as USB; the UsbDevice is
            // looked up by the reported name and may be null if it is no longer attached.
            final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            UsbDevice mDevice = deviceList.get(devInfo.getName());
            parameters.put(Parameter.UsbDeviceInfo, mDevice);
            device = new Device(getType(), CommunicationType.Usb, devInfo.getName(), devInfo.getIdentifier(), parameters);
        }
        postAvailableDevice(device);
    }

    /**
     * Enables Firmware Update mode
     *
     * @param handler the device response handler
     */
    @Override
    public void enableFirmwareUpdateMode(DeviceResponseHandler handler) {
        new LandiCommand(Command.EnableFirmwareUpdateMode, LandiCommandHelper.getEnableFirmwareUpdateCommand(), mTimeout).execute(landiCommunicationManager, new DeviceResponseWrapper(handler));
    }

    @Override
    public List<Device> getAvailableDevices() {

        // Returns only bonded Bluetooth devices; audio jack and USB readers appear only through
        // searchDevices.
        List<Device> devices = new ArrayList<Device>();

        // Look for bonded Bluetooth devices
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            for (BluetoothDevice bondedDevice : bondedDevices) {
                Device device = new Device(getType(), CommunicationType.Bluetooth, bondedDevice.getName(), bondedDevice.getAddress());
                devices.add(device);
            }
        }

        return devices;
    }

    /**
     * Gets Device Statistics
     *
     * @param handler the device response handler
     */
    @Override
    public void getDeviceStatistics(DeviceResponseHandler handler) {
        new LandiCommand(Command.DeviceStatistics, LandiCommandHelper.getDeviceStatisticsCommand(), mTimeout).execute(landiCommunicationManager, new DeviceResponseWrapper(handler));
    }

    /**
     * Initializes the reader device with the specified context and a handler to handle status notifications
     * from the device. The results will be returned via the {@link DeviceStatusHandler} handler specified in this method call.
     *
     * @param context  the context
     * @param handler  the device status handler
     * @return the result of the base initialization
     */
    @Override
    public boolean initialize(Context context, DeviceStatusHandler handler) {

        if (supportsAudioJackInterface()) {

            // A repeated initialize first unregisters the headset receiver from the previous
            // context so it is not registered twice.
            if (this.context != null && isRegisteredForHeadsetPlugStateUpdates) {
                unregisterAudioJackListener(this.context, mHeadsetPlugStateReceiver);
            }
        }
        // The application context is kept so that a short-lived Activity is not held by the
        // reader.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = handler;
        LogUtils.write(TAG, "initialize::communicationType::" + this.getActivatedDeviceCommunicationType());

        // Display and keypad controls are fetched before the base initialize, which may rely on
        // them.
        mDisplayControl = getDisplayControl();
        mKeyPadControl = getKeypadControl();
        boolean result = super.initialize(context, handler);

        // Audio jack readers wait for a headset plug event instead of opening now; other types
        // reopen the device the communication manager already has activated.
        if (supportsAudioJackInterface() && getActivatedDeviceCommunicationType() == CommunicationType.AudioJack) {
            registerAudioJackListener(this.context, mHeadsetPlugStateReceiver);
            isRegisteredForHeadsetPlugStateUpdates = true;
        } else {
            Device currentDevice = landiCommunicationManager.getActivatedDevice();
            if (currentDevice != null) {
                DeviceConnectionInfo deviceConnectionInfo = new DeviceConnectionInfo(currentDevice, calibrationParams);
                openDevice(deviceConnectionInfo, createConnectionBehavior(currentDevice), landiConnectionCallback);
            }
        }
        return result;
    }

    /**
     * Initializes the reader device with the specified context and a handler to handle status notifications
     * from the device. The results will be returned via the {@link DeviceStatusHandler} handler specified in this method call.
     *
     * @param context                   the context
     * @param applyBluetoothCalibration true to set Bluetooth communication parameters before initializing
     * @param handler                   the device status handler
     * @return the result of the initialization
     */
    @Override
    public boolean initialize(Context context, boolean applyBluetoothCalibration, DeviceStatusHandler handler) {
        if (applyBluetoothCalibration) {
            // Bluetooth calibration is stored here and picked up by the initialize call below when
            // the activated device is opened.
            calibrationParams = new CalibrationParameters(new CommParameter(new BluetoothCommParam((short) 0x000D), CommParameter.CommParamType.TYPE_BLUETOOTH));
        }
        return initialize(context, handler);
    }

    /**
     * A null device or an unlisted connection type falls back to the audio jack behavior.
     */
    private ConnectionBehavior createConnectionBehavior(Device device) {
        if (device != null) {
            switch (device.getConnectionType()) {
                case Usb:
                    // The RP450c over USB needs the forced user mode behavior; other USB readers
                    // use the TLV behavior.
                    if(device.getDeviceType() == DeviceType.RP450c) {
                        return new USBForcedUserModeConnectionBehavior();
                    }
                    return new USBTLVConnectionBehavior();
                case AudioJack:
                    return new AJConnectionBehavior();
                case Bluetooth:
                    return new BTConnectionBehavior();
                default:
                    break;
            }
        }
        return new AJConnectionBehavior();
    }

    /**
     * Posts the discovered device back via the SearchListener
     *
     * @param device the discovered device
     */
    public void postAvailableDevice(Device device) {
        // Duplicates are dropped by equals on Device, so a reader seen through both the bonded
        // list and the discovery callback is reported once; availableDevices must already exist,
        // which searchDevices ensures.
        if (device != null
                && !availableDevices.contains(device)) {
            LogUtils.write(TAG, "postAvailableDevice::" + device.toString());
            availableDevices.add(device);
            if (searchListener != null) {
                searchListener.onDeviceDiscovered(device);
            }
        }
    }

    /**
     * Releases the device resources
     *
     * @return true if release device resource is successful
     */
    @Override
    public boolean release() {
        LogUtils.write(TAG, "release::" + this.getActivatedDeviceCommunicationType());
        // The receiver is unregistered only when it was registered for an audio jack session; the
        // flag is reset in every case.
        if (supportsAudioJackInterface() && isRegisteredForHeadsetPlugStateUpdates) {
            unregisterAudioJackListener(this.context, mHeadsetPlugStateReceiver);

        }
        isRegisteredForHeadsetPlugStateUpdates = false;
        searchListener = null;
        return super.release();

    }

    /**
     * Searches for available devices.
     *
     * @param context         application context
     * @param searchBluetooth true if search for Bluetooth devices
     * @param handler         the search listener
     */
    @Override
    public void searchDevices(Context context, Boolean searchBluetooth, SearchListener handler) {
        searchDevices(context, searchBluetooth, DeviceManager.DEFAULT_DISCOVERY_DURATION_IN_MILLISECONDS, handler);
    }

    /**
     * Discovers available reader devices. Connected devices along with BLE readers in
     * discovery mode will be discovered.
     *
     * @param context   application context
     * @param listener  the return parameters listener
     */
    @Override
    public void searchDevices(Context context, SearchListener listener) {
        searchDevices(context, true, listener);
    }
    /**
     * Searches for available devices.
     *  @param context         application context
     * @param searchBluetooth true if search for Bluetooth devices
     * @param timeout         the discovery timeout
     * @param handler         the search listener
     */
    @Override
    public void searchDevices(Context context, Boolean searchBluetooth, Long timeout, SearchListener handler) {

        searchDevices(context, searchBluetooth, timeout, null, null, handler);

    }

    /**
     * Search for available devices
     *
     * @param context         Application context
     * @param searchBluetooth = Flag if true searches for Bluetooth devices
     * @param timeout         = discovery timeout
     * @param scanInterval    = scan interval, used together with scanWindow
     * @param scanWindow      = scan window, used together with scanInterval
     * @param listener        = Search listener
     */
    @Override
    public void searchDevices(Context context, Boolean searchBluetooth, Long timeout, Short scanInterval, Short scanWindow, SearchListener listener) {
        List<CommunicationType> communicationTypes = new ArrayList<CommunicationType>();
        if (supportsAudioJackInterface()) {
            communicationTypes.add(CommunicationType.AudioJack);
        }
        if (supportsBluetoothInterface()) {
            communicationTypes.add(CommunicationType.Bluetooth);
        }

        if (supportsUSBInterface()) {
            communicationTypes.add(CommunicationType.Usb);
        }

        searchDevices(context, searchBluetooth, timeout, scanInterval, scanWindow, communicationTypes, listener);

    }

    @Override
    public void searchDevices(Context context, Boolean searchBluetooth, Long timeout, Short scanInterval, Short scanWindow, List<CommunicationType> communicationTypes, SearchListener listener) {
        // The first context given is kept; a later search does not replace a context set by
        // initialize.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }

        // Each search starts from an empty list, so devices found in an earlier search are
        // reported again.
        if (availableDevices != null) {
            availableDevices.clear();
        } else {
            availableDevices = new ArrayList<Device>();
        }
        searchListener = listener;

        // Bonded devices are posted from a background task in addition to the Bluetooth scan
        // below, so paired readers appear even when not advertising.
        if (searchBluetooth && supportsBluetoothInterface() && communicationTypes.contains(CommunicationType.Bluetooth)) {
            new BluetoothDeviceSearchTask().executeOnThreadPool();
        }
        // Audio jack is the fallback mode when no requested channel is supported by this reader.
        CommunicationManagerBase.SearchMode searchDeviceChannel = CommunicationManagerBase.SearchMode.AUDIOJACK;
        // Builds the SearchMode constant name, e.g. AUDIOJACK_BLUETOOTH_USB
        StringBuilder deviceTypeString = new StringBuilder();
        // Names are joined in the fixed order AUDIOJACK, BLUETOOTH, USB; SearchMode.valueOf throws
        // IllegalArgumentException if that combination has no constant.
        if (communicationTypes.contains(CommunicationType.AudioJack) && supportsAudioJackInterface()) {
            deviceTypeString.append("AUDIOJACK");

        }
        if (searchBluetooth && communicationTypes.contains(CommunicationType.Bluetooth) && supportsBluetoothInterface()) {

             if(deviceTypeString.length() > 0){
                deviceTypeString.append("_");
            }
            deviceTypeString.append("BLUETOOTH");

        }

        if (communicationTypes.contains(CommunicationType.Usb) && supportsUSBInterface()) {
            if(deviceTypeString.length() > 0){
                deviceTypeString.append("_");
            }
            deviceTypeString.append("USB");

        }

        if (deviceTypeString.length() > 0) {
            searchDeviceChannel = CommunicationManagerBase.SearchMode.valueOf(deviceTypeString.toString());

        }
        // Scan interval and window are applied only when both are given; otherwise the library
        // defaults are used.
        if (scanInterval == null || scanWindow == null) {
            CommunicationManagerBase.searchDevices(this, searchDeviceChannel, context, timeout);
        } else {
            CommunicationManagerBase.searchDevices(this, searchDeviceChannel, context, timeout, scanInterval, scanWindow);
        }

    }

    /**
     * Updates firmware with the firmware file specified.
     *
     * @param fileName the firmware file name
     * @param handler  the device response handler
     */
    @Override
    public void updateFirmware(String fileName, final DeviceResponseHandler handler) {
        landiCommunicationManager.updateFirmware(fileName, new DeviceResponseWrapper(handler), landiConnectionCallback);
    }

    /**
     * Searches for available devices.
     */
    public class BluetoothDeviceSearchTask extends AsyncTask<Void, Void, List<Device>> {

        /**
         * Initiates the asynchronous task of performing a device search.
         */
        public void executeOnThreadPool() {
            // The thread pool executor is used so this task is not queued behind other AsyncTasks
            // on the serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * @param params n/a
         * @return A list of all discovered bonded Bluetooth devices.
         */
        @Override
        public List<Device> doInBackground(Void... params) {
            List<Device> devices = new ArrayList<Device>();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                for (BluetoothDevice bondedDevice : bondedDevices) {

                    // Bonded devices without an address are skipped since the address is used as
                    // the identifier.
                    if (bondedDevice.getAddress() != null) {
                        Device device = new Device(getType(), CommunicationType.Bluetooth, bondedDevice.getName(), bondedDevice.getAddress());
                        devices.add(device);
                    }
                }
            }
            return devices;
        }

        /**
         * Posts found bonded Bluetooth devices to the {@link SearchListener}
         *
         * @param devices the list of all discovered bonded Bluetooth devices
         */
        @Override
        public void onPostExecute(List<Device> devices) {
            // Runs on the main thread, so posting here does not race with discovery callbacks that
            // also post on it.
            for (Device device : devices) {
                postAvailableDevice(device);
            }
        }
    }

}
