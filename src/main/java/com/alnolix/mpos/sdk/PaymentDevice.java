package com.alnolix.mpos.sdk;

import app.payment.callback.FirmwareUpdateCallback;
import app.payment.callback.SetupDoneCallback;
import app.payment.callback.SetupProgressCallback;
import app.payment.callback.StatusNotifier;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureBeepCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureIdleShutdownTimeoutCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;
import com.alnolix.mpos.sdk.callbacks.DisplayTextCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelWithChargingStatusCallback;
import com.alnolix.mpos.sdk.callbacks.GetFirmwarePackageInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetSerialNumberCallback;
import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.callbacks.ResetDeviceCallback;
import com.alnolix.mpos.sdk.callbacks.RetrieveTipAmountCallback;
import com.alnolix.mpos.sdk.callbacks.ShowHomeScreenCallback;
import com.alnolix.mpos.sdk.callbacks.ShowMenuOptionsCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.WaitForCardRemovalCallback;
import com.alnolix.mpos.sdk.constants.ApplicationSelectionOption;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.utils.InputParameterValidation;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/* Representation of a physical payment device.
 *
 * Set the device type(s) with setDeviceType/setDeviceTypes and call initialize before connecting
 * to a device via the search and select or turnOnDeviceViaAudioJack flows.
 *
 * PaymentDevice obj;
 * obj = new PaymentDevice();
 * obj.setDeviceTypes(cardReadersList);
 * obj.initialize(this);
 * obj.search(this, userSelectedSearchListener);
 * ...
 * obj.select(userSelectedDeviceToConnectTo);
 */
public class PaymentDevice {

    /**
     * Receives status changes reported by the native layer and forwards them to the registered handlers.
     * Handlers added after initialization are told the current connection status right away.
     */
    public final DeviceStatusRelay statusRelay = new DeviceStatusRelay();
    public final List<DeviceStatusHandler> statusHandlers = new CopyOnWriteArrayList<DeviceStatusHandler>();

    // Device connection status flags.
    public boolean deviceInitialized;
    public boolean connected;
    public boolean deviceTypeSet;
    public boolean releasing;
    public final Object connectionLock = new Object();
    public final Object deviceTypeLock = new Object();
    public final Object releaseLock = new Object();
    public final Object initLock  = new Object();




    /**
     *  Runs the device setup on a background thread and reports its progress and result.
     *  @param callback callback used to deliver the device setup result and progress notifications.
     * @throws IllegalArgumentException when callback is null.
     * @throws IllegalStateException if device is not connected.
     */
    public void setup(DeviceSetupWithProgressCallback callback) throws IllegalArgumentException,
                        IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();

        DeviceSetupWithProgressTask asyncDeviceSetupTask =
                new DeviceSetupWithProgressTask(callback);
        asyncDeviceSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Configures the method used to choose an application to process a transaction in cards that support multiple payment apps.
     * @param method
     * the application selection option to use
     * @param callback
     * callback used to update the outcome of this function.
     * @throws IllegalArgumentException when callback is null.
     */
    public void configureApplicationSelection(ApplicationSelectionOption method, ConfigureApplicationSelectionCallback  callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        NativeHelper.configureApplicationSelection(method,callback);

    }

    /**
     * Configures the beeps of the device.
     * @param firstBeepOption
     * first beep setting passed to the device
     * @param secondBeepOption
     * second beep setting passed to the device
     * @param callback
     * callback used to update the outcome of this function.
     * @throws IllegalArgumentException when callback is null.
     */
    public void configureBeep(boolean firstBeepOption, boolean secondBeepOption, ConfigureBeepCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.configureBeep(firstBeepOption, secondBeepOption, callback);
    }

    /**
     * Configures the idle time after which the device shuts down.
     * @param timeout
     * idle shutdown timeout
     * @param callback
     * callback used to update the outcome of this function.
     * @throws IllegalArgumentException when callback is null.
     */
    public void configureIdleShutdownTimeout(int timeout, ConfigureIdleShutdownTimeoutCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(Integer.valueOf(timeout),"timeout cannot be null");
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.configureIdleShutdownTimeout(timeout, callback);
    }

    /**
     * Confirms or rejects a pending pairing.
     * @param success
     * true to confirm the pairing, false to reject it
     * @throws IllegalStateException if the device is not yet connected to a payment device.
     */
    public void confirmPairing(boolean success) throws IllegalStateException{
        requireConnected();
        NativeHelper.confirmPairing(success);

    }

    /**
     * Displays text on the device.
     * @param message
     * message string to be displayed
     *
     * @param callback
     * callback used to update the outcome of this update.
     * @throws IllegalArgumentException if message or callback is null.
     */
    public void displayText(int row, int col, String message,  DisplayTextCallback  callback) throws IllegalArgumentException{
        InputParameterValidation.requiresNonNull(message,"text cannot be null");
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        NativeHelper.displayText(row, col, message,callback);

    }

    /**
     * Returns the communication type used for the active connection.
     * @return
     * the active communications type.
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device.
     */

	public CommunicationType getActiveCommunicationType() throws IllegalStateException{

        requireConnected();
		return NativeHelper.getActiveCommunicationType();
	}
    /**
     * Retrieves the current battery level of the MPOS device.
     * @param callback
     * callback used to deliver the value of the battery level obtained.
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device.
     * @throws IllegalArgumentException
     * when callback is null.
     */



    public void getBatteryLevel(GetBatteryLevelCallback callback) throws IllegalArgumentException,
            IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.getBatteryLevel(callback);
    }


    /**
     * Retrieves the current battery level and charging status of the MPOS device
     * @param callback
     * callback used to deliver the value of the battery level obtained.
     *
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device.
     * @throws IllegalArgumentException
     * when callback is null.
     */
    public void getBatteryLevelWithChargingStatus(GetBatteryLevelWithChargingStatusCallback callback) throws IllegalArgumentException,
            IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.getBatteryLevelWithChargingStatus(callback);
    }

    /**
     * Description:
     * Retrieves the serial number from the current device.
     *
     * @param callback
     * Callback used to deliver the result of this request.
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device
     * @throws IllegalArgumentException
     * when callback is null.
     */
    public void getDeviceSerialNumber(GetSerialNumberCallback callback) throws IllegalArgumentException,
           IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.getSerialNumber(callback);
    }

    /**
     * Gets firmware package information from the device.
     * @param callback
     * callback used to deliver the package information
     * @throws IllegalArgumentException if callback is null.
     */
    public void getFirmwarePackageInfo(GetFirmwarePackageInfoCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        NativeHelper.getFirmwarePackageInfo(callback);

    }

    /**
     * Returns the DeviceType of the currently selected PaymentDevice.
     *
     * @return
     * the device type
     * @throws IllegalStateException
     * if the device type was not set yet.
     */

	public DeviceType getType() throws IllegalStateException{
        requireDeviceType();
        return  NativeHelper.getType();

	}

    /**
     * Initializes the device manager with LED pairing.
     *
     * @param context
     * Context to any activity as necessary.
     * @param pairingCallback
     * callback used for the LED pairing.
     *
     * @throws IllegalStateException if no device type is set or the device manager is in process of being released
     *
     * @throws IllegalArgumentException if context or pairingCallback is null.
     */

    public void initialize(Context context, LedPairingCallback pairingCallback) throws IllegalArgumentException,IllegalStateException {

        InputParameterValidation.requiresNonNull(context,"context cannot be null");
        InputParameterValidation.requiresNonNull(pairingCallback, "callback cannot be null");
        requireDeviceType();
        requireNotReleasing();
        synchronized (initLock) {
            deviceInitialized = true;
        }
        // Pass the statusRelay.
        NativeHelper.initializeDeviceManagerWithLedPairing(context, statusRelay, pairingCallback);

    }


    /**
     * Releases the payment device.
     * @throws IllegalStateException
     * if the device is not initialized yet.
     */
    public void release() throws IllegalStateException{
        requireInitialized();
        synchronized (initLock) {
            deviceInitialized = false;
        }
        NativeHelper.releaseDevice();
    }


    /**
     * Releases the payment device. The handler is called once the device resources are released.
     * @throws IllegalStateException
     * if the device is not initialized yet.
     * @throws IllegalArgumentException
     * if releaseDeviceHandler is null.
     */
    public void release(ReleaseHandler releaseDeviceHandler) throws IllegalStateException, IllegalArgumentException{

        InputParameterValidation.requiresNonNull(releaseDeviceHandler, "release handler cannot be null");
        requireInitialized();
        synchronized (releaseLock) {
            releasing = true;
        }
        NativeHelper.releaseDeviceWithHandler(new ReleaseHandler() {
            @Override
            public void done() {
                synchronized (initLock) {
                    deviceInitialized = false;
                }
                synchronized (releaseLock) {
                    releasing = false;
                }
                releaseDeviceHandler.done();
            }
        });
    }

    /**
     * Resets the device.
     * @param callback
     * callback used to notify the success/failure of this operation
     * @throws IllegalArgumentException if callback is null.
     */
    public void resetDevice(ResetDeviceCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        NativeHelper.resetDevice(callback);
    }


    /**
     * Attempts to pair with Mpos device via its audio jack connector.
     * @param pairingListener
     * A listener implementing AudioJackPairingListener to receive pairing success and error events.
     * @throws IllegalArgumentException
     * if pairingListener is null.
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device.
     */
    public void requestPairing(AudioJackPairingListener pairingListener) throws IllegalArgumentException,
            IllegalStateException{

        InputParameterValidation.requiresNonNull(pairingListener,"pairing listener cannot be null");
        requireConnected();
        NativeHelper.requestPairing(pairingListener);
    }

    public void requestPairing(AudioJackPairingListenerWithDevice pairingListener) throws IllegalArgumentException,
            IllegalStateException{

        InputParameterValidation.requiresNonNull(pairingListener,"pairing listener cannot be null");
        requireConnected();
        NativeHelper.requestPairingWithDevice(pairingListener);
    }

    /**
     * Retrieves the tip amount from the user.
     * @param callback
     * callback used to receive the observer callbacks.
     * @throws IllegalArgumentException
     * if callback is null
     */
    public void retrieveTipAmount(RetrieveTipAmountCallback callback) throws IllegalArgumentException{
       InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
       NativeHelper.retrieveTipAmount(callback);
    }

    /**
     * Scans for Payment Devices.
     *
     * @param listener
     * A listener implementing SearchListener to receive search expiration, device found, and bluetooth stack errors.
     * @throws IllegalStateException
     * if there is no device type assigned to the device instance
     * @throws IllegalArgumentException
     * if context or searchListener are null
     */
    public void search(Context context, SearchListener listener) throws IllegalArgumentException, IllegalStateException {

        search(context, true, listener);
    }


    /**
     * Scans for payment devices, optionally filtering by name.
     *
     * @param context
     * The current context of the application.
     * @param searchListener
     * A listener implementing SearchListener to receive search expiration, device found, and bluetooth stack errors.
     * @throws IllegalStateException
     * if there is no device type assigned to the device instance
     * @throws IllegalArgumentException
     * if context or searchListener are null
     */
    public void search(Context context, boolean filterByName, SearchListener searchListener) throws IllegalArgumentException, IllegalStateException {
        InputParameterValidation.requiresNonNull(context,"context cannot be null");

        InputParameterValidation.requiresNonNull(searchListener,"search listener cannot be null");
        requireDeviceType();

        NativeHelper.searchDevices(context, filterByName, searchListener);
    }



    /**
     *  Scans for Payment Devices for a selected duration in milliseconds.
     *
     * @param listener
     * A listener implementing SearchListener to receive search expiration, device found, and bluetooth stack errors.
     * @param duration
     * in milliseconds to scan for payment devices.
     * @throws IllegalStateException
     * if there is no device type assigned to the device instance
     * @throws IllegalArgumentException
     * if context or listener are null
     */
    public void search(Context context, boolean filterByName, long duration, SearchListener listener) throws IllegalArgumentException, IllegalStateException {
        InputParameterValidation.requiresNonNull(context,"context cannot be null");
        InputParameterValidation.requiresNonNull(listener,"search listener cannot be null");
        requireDeviceType();
        NativeHelper.searchDevicesWithDuration(context, filterByName, duration, listener);


    }

    /**
     * Scans for Payment Devices for a selected duration, limited to the given communication types.
     */
    public void search(Context context, boolean filterByName, long duration, List<CommunicationType> communicationTypes, SearchListener listener) throws IllegalArgumentException, IllegalStateException {
        InputParameterValidation.requiresNonNull(context,"context cannot be null");
        InputParameterValidation.requiresNonNull(listener,"search listener cannot be null");
        InputParameterValidation.requiresNonNull(communicationTypes,"communication types cannot be null");
        InputParameterValidation.requiresNonEmpty(communicationTypes, "communication types cannot be empty");

        requireDeviceType();
        NativeHelper.searchDevicesFilteredByCommunicationType(context, filterByName, duration, communicationTypes, listener);

    }

    /**
     * Connects to the given reader.
     * Use registerConnectionStatusUpdates to be notified of any device connection/disconnection.
     * @param device
     * Found through the #search method
     * @throws IllegalStateException
     * if the device type is not yet set.
     * @throws IllegalArgumentException
     * if the device is null
     */
    public void select(Device device) throws IllegalArgumentException, IllegalStateException {
        InputParameterValidation.requiresNonNull(device,"device cannot be null");
        requireDeviceType();

        NativeHelper.connectDevice(device);
    }

    /**
     * Sets the PaymentDevice type used by the mPOS stack for the current card reader used.
     * @param deviceType
     * the device type to use
     * @throws IllegalArgumentException
     * if deviceType is null
     * @throws IllegalStateException
     * if the device is being released
     */
    public void setDeviceType(DeviceType deviceType) throws IllegalArgumentException {
        InputParameterValidation.requiresNonNull(deviceType,"deviceType cannot be null");
        requireNotReleasing();
        synchronized (deviceTypeLock) {
            deviceTypeSet = true;
        }
        NativeHelper.setDeviceType(deviceType);
    }

    /**
     * Non selecting setter for the device types
     *
     * @param deviceTypes
     * the device types to use
     * @throws IllegalArgumentException
     * if null or empty deviceTypes or if MOBY3000, RP45BT or MOBY8500 is included in deviceTypes
     * @throws IllegalStateException
     * if the device is being released
     */
    public void setDeviceTypes(List<DeviceType> deviceTypes) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(deviceTypes,"deviceTypes cannot be null");
        InputParameterValidation.requiresNonEmpty(deviceTypes);
        requireNotReleasing();
        if(deviceTypes.contains(DeviceType.MOBY3000) || deviceTypes.contains(DeviceType.RP45BT)|| deviceTypes.contains(DeviceType.MOBY8500))
            throw new IllegalArgumentException("deviceTypes should contain only card readers that can communicate via audio jack");
        synchronized (deviceTypeLock) {
            deviceTypeSet = true;
        }
        NativeHelper.setDeviceTypes(deviceTypes);
    }



    /**
     * Non selecting setter for the audiojack device types
     *
     * @param deviceTypes
     * device types that communicate via audio jack
     * @throws IllegalArgumentException
     * if null or empty deviceTypes or if the device type does not belong to the wired family
     * @throws IllegalStateException
     * if the device is being released
     */
    public void setAudioJackDeviceTypes(List<DeviceType> deviceTypes) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(deviceTypes,"deviceTypes cannot be null");
        InputParameterValidation.requiresNonEmpty(deviceTypes, "deviceTypes cannot be empty");
        requireNotReleasing();
        InputParameterValidation.requiresSupportedDeviceTypes(deviceTypes, Arrays.asList(DeviceType.G4x, DeviceType.RP450c, DeviceType.RP750x, DeviceType.RP350x), "deviceTypes should contain only card readers that can communicate via audiojack.");

        synchronized (deviceTypeLock) {
            deviceTypeSet = true;
        }
        NativeHelper.setAJDeviceTypes(deviceTypes);
    }

    /**
     * Non selecting setter for the usb device types
     *
     * @param deviceTypes
     * device types that communicate via usb
     * @throws IllegalArgumentException
     * if null or empty deviceTypes or if the device type does not belong to the usb family
     * @throws IllegalStateException
     * if the device is being released
     */
    public void setUSBDeviceTypes(List<DeviceType> deviceTypes) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(deviceTypes,"deviceTypes cannot be null");
        InputParameterValidation.requiresNonEmpty(deviceTypes, "deviceTypes cannot be empty");
        requireNotReleasing();
        InputParameterValidation.requiresSupportedDeviceTypes(deviceTypes,
                Arrays.asList(DeviceType.RP450c, DeviceType.RP45BT, DeviceType.RP45USB, DeviceType.RP750x, DeviceType.MOBY3000, DeviceType.MOBY8500, DeviceType.MOBY5500),
                "deviceTypes should contain only card readers that can communicate via usb.");


        synchronized (deviceTypeLock) {
            deviceTypeSet = true;
        }

        NativeHelper.setUSBDeviceTypes(deviceTypes);

    }

    /**
     *  Runs the device setup on a background thread and reports its result.
     * @param callback
     * callback used to deliver the device setup result.
     * @throws IllegalArgumentException when callback is null.
     * @throws IllegalStateException if device is not connected.
     */
    public void setup(DeviceSetupCallback callback) throws IllegalArgumentException, IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();

        DeviceSetupTask asyncDeviceSetupTask = new DeviceSetupTask(callback);

        asyncDeviceSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


    }

    /**
     * Displays the home screen of the device (if present)
     *
     * @param callback
     * - callback to receive notification when device home screen is displayed.
     */
    public void showHomeScreen(ShowHomeScreenCallback callback) throws IllegalArgumentException{
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        NativeHelper.showHomeScreen(callback);
    }


    /**
     * Shows an array of options that is presented to the user on the device
     *
     * @param title
     * - title of menu to be displayed
     * @param options
     * List of options to display
     * @param callback
     * - callback to receive notification of selected option
     */
    public void showMenuOptions(String title, List<String> options, ShowMenuOptionsCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(title,"menu title cannot be null");
        InputParameterValidation.requiresNonNull(options,"menu options cannot be null");
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");


        NativeHelper.showMenuOptions(title, options, callback);

    }

    /**
     * Stops a device search in progress.
     *
     * @throws IllegalStateException
     * if there is no device type assigned to the device instance
     */
    public void stopSearch() throws IllegalStateException{
        requireDeviceType();
        NativeHelper.stopSearch();
    }

    /**
     * Checks the device setup.
     *
     * @param callback
     * Callback used to deliver the result of this operation.
     *
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device
     * @throws IllegalArgumentException
     * if the callback is null
     */

    public void checkDeviceSetup(CheckDeviceSetupCallback callback) throws IllegalArgumentException, IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.checkDeviceSetup(callback);
    }



    /**
     * Check for firmware upgrades.
     *
     * @param callback
     * callback used to return the result of the firmware check
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device
     * @throws IllegalArgumentException
     * if the callback is null
     */

    public void checkFirmwareUpdate(CheckFirmwareUpdateCallback callback) throws IllegalArgumentException, IllegalStateException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.checkFirmwareUpdate(callback);
    }

    /**
     * Runs the firmware update on a separate thread and notifies
     * download progress, firmware update progress and done statuses.
     *
     * @param callback
     * to be notified of update progress and result
     * @throws IllegalStateException
     * if the device is not yet connected to a payment device
     * @throws IllegalArgumentException
     * if the callback is null
     */
    public void updateFirmware(UpdateFirmwareCallback callback) throws IllegalStateException, IllegalArgumentException{

        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");

        requireConnected();

        FirmwareUpdateTask asyncDeviceSetupTask = new FirmwareUpdateTask(callback);
        asyncDeviceSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Cancels a firmware update in progress.
     */
    public void cancelFirmwareUpdate(){
        NativeHelper.cancelFirmwareUpdate();
    }


    /**
     * Turns on the device through the audio jack.
     *
     * @param context
     * Application's context
     * @param turnOnCallback
     * turn on callback results
     * @throws IllegalArgumentException
     * if context or callback are null.
     */
    public void turnOnDeviceViaAudioJack(Context context, TurnOnDeviceCallback turnOnCallback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(turnOnCallback,"callback cannot be null");
        InputParameterValidation.requiresNonNull(context,"context cannot be null");
        NativeHelper.turnOnDeviceViaAudioJack(context, turnOnCallback);
    }

    /*
     *   Waits for the card to be removed, up to the given timeout.
     *
     *   @param timeoutSeconds
     *   Number of timeout seconds to wait before timing out.  Max is 65 seconds.
     *   @callback
     *   Callback that will be called when the method completes.
     *   @throws IllegalArgumentException if callback is null, the timeout period is not specified or the timeout period is over 65 seconds.
     *   @throws IllegalStateException if the device is not initialized yet.
     */

    public void waitForCardRemoval(Integer timeoutSeconds, WaitForCardRemovalCallback callback) throws IllegalArgumentException, IllegalStateException {

        InputParameterValidation.requiresNonNull(timeoutSeconds, "cardRemovalTimeout cannot be null");
        InputParameterValidation.requiresNonNull(callback, "card removal callback cannot be null");
        InputParameterValidation.requiresLessThanOrEqualTo(timeoutSeconds,65,"cardRemovalTimeout cannot exceed 65 seconds");
        requireInitialized();
        NativeHelper.waitForCardRemoval(timeoutSeconds,callback);

    }

    /**
     * Unbind, unregister, any handler registered through an {@link #registerConnectionStatusUpdates(DeviceStatusHandler) } call
     *
     * @param statusHandler
     * previously registered handler.
     * @throws IllegalArgumentException
     * if the statusHandler reference is null
     */
    public void unregisterConnectionStatusUpdates(DeviceStatusHandler statusHandler) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(statusHandler,"status handler cannot be null");
        if(statusHandlers.contains(statusHandler)){
            statusHandlers.remove(statusHandler);
        }

    }

    /**
     * Initializes the device manager for the device types that were set.
     *
     * @param context
     * to any activity as necessary.
     * @throws IllegalStateException if no device type is set or the device manager is in process of being released
     * @throws IllegalArgumentException if context is null.
     */
    public void initialize(Context context) throws IllegalArgumentException, IllegalStateException {
        InputParameterValidation.requiresNonNull(context,"context cannot be null");
        requireDeviceType();
        requireNotReleasing();
        synchronized (initLock) {
            deviceInitialized = true;
        }
        // Pass the statusRelay.
        NativeHelper.initializeDeviceManager(context, statusRelay);
    }


    /**
     * Reads the data of a magnetic card swipe.
     * @param callback
     * callback used to deliver the card data.
     * @throws IllegalArgumentException
     * if supplied callback is null
     * @throws IllegalStateException
     * if the device is not connected
     */

    public void readMagneticCardData(ReadMagneticCardDataCallback callback) throws IllegalArgumentException{
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.readMagneticCardData(callback);

    }


    /**
     * Retrieves results from a card swipe. Displays the amount specified on the terminal
     *
     * @param amount
     * The amount to display.
     * @param callback
     * This is the callback that sends the result.
     * @throws IllegalArgumentException
     * if amount or callback is null
     */

    public void readMagneticCardDataWithAmountDisplay(Amount amount, ReadMagneticCardDataCallback callback) throws IllegalArgumentException{

        InputParameterValidation.requiresNonNull(amount);
        InputParameterValidation.requiresNonNull(callback,"callback cannot be null");
        requireConnected();
        NativeHelper.readMagneticCardDataWithAmountDisplay(amount, callback);
    }

    /**
     * Aborts reading magnetic card data.
     *
     *  @throws IllegalStateException if the device is not connected
     */
    public void abortReadMagneticCardData() throws IllegalStateException {
        requireConnected();
        NativeHelper.abortReadMagneticCardData();
    }

    /**
     * Retrieves the allowed Point Of Service entry modes of the connected MPOS device.
     * @return
     * List of POSEntryMode objects supported by the terminal.
     * @throws IllegalStateException
     * if the device is not connected
     */
    public List<POSEntryMode> allowedPOSEntryModes() throws IllegalStateException{
        requireConnected();
        return NativeHelper.allowedPOSEntryModes();
    }


    // Posts the connection status to each handler on the main thread.
    public final void notifyHandlers(final List<DeviceStatusHandler> handlers, final boolean connected, final String error) {
        for (final DeviceStatusHandler h : handlers) {
            new Handler(Looper.getMainLooper()).post(new StatusNotifier(this, error, h, connected));
        }

    }

    public final void notifyDetectionStarted(final DeviceStatusHandlerWithAudioJackDetection handler){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onDetectionStarted();

            }
        });
    }
    public final void notifyDetectionStopped(final DeviceStatusHandlerWithAudioJackDetection handler){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onDetectionStopped();

            }
        });
    }
    /**
     * Asynchronous call to setup the device with callback
     */

    public class DeviceSetupTask extends AsyncTask {
        public final CountDownLatch latch = new CountDownLatch(1);
        // default result until the native callback sets one
        public Integer result = 4999;
        public final DeviceSetupCallback callback;

        public  DeviceSetupTask(DeviceSetupCallback callback){
            this.callback = callback;
        }

        @Override
        public Object doInBackground(Object[] params) {
            NativeHelper.setupDevice(new SetupDoneCallback(this));
            try {
                latch.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object aResult) {
            Integer setupResult = (Integer) aResult;
            callback.done(setupResult);

        }
    }

    /**
     * Asynchronous call to setup the device with callback for setup progress
     */

    public class DeviceSetupWithProgressTask extends AsyncTask {
        public final CountDownLatch latch = new CountDownLatch(1);
        // default result until the native callback sets one
        public Integer result = 4999;
        
        public final DeviceSetupWithProgressCallback callback;

        public DeviceSetupWithProgressTask(DeviceSetupWithProgressCallback callback) {
            this.callback = callback;
        }

        public static void publishSetupProgress(DeviceSetupWithProgressTask task, Object[] values){
            task.publishProgress(values);
        }

        @Override
        public Object doInBackground(Object[] params) {
            NativeHelper.setupDeviceWithProgress(new SetupProgressCallback(this));
            try {
                latch.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object aResult) {
            Integer setupResult = (Integer) aResult;
            callback.done(setupResult);
        }

        /* The first two values are passed on as the setup progress. */
        @Override
        public void onProgressUpdate(Object[] values) {
           Integer[] progress = (Integer[]) values;
            super.onProgressUpdate(progress);
            callback.setupProgress(progress[0], progress[1]);
        }
    }

    /**
     * Asynchronous call to perform an update with callback
     */
     public class FirmwareUpdateTask extends AsyncTask {
        public final CountDownLatch latch = new CountDownLatch(1);
        // default result until the native callback sets one
        public Integer result = 4999;
        public final Long downloadProgressKey = -1L;
        public final Long updateProgressKey = -2L;
        public final UpdateFirmwareCallback callback;

        public FirmwareUpdateTask(UpdateFirmwareCallback callback){
            this.callback = callback;
        }

        public static void publishFirmwareProgress(FirmwareUpdateTask task, Object[] values){
            task.publishProgress(values);
        }

        public static void publishFirmwareStatus(FirmwareUpdateTask task, Object[] statuses){
            task.publishProgress(statuses);
        }

        @Override
        public Object doInBackground(Object[] params) {
            NativeHelper.doFirmwareUpdate(new FirmwareUpdateCallback(this));
            try {
                latch.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object aResult) {
            Integer updateResult = (Integer) aResult;
            callback.done(updateResult);

        }

        @Override
        /* progress[0] tells download progress (downloadProgressKey) from update progress;
        progress[1] and progress[2] carry the progress values.
        */
        public void onProgressUpdate(Object[] values) {
            Long[] progress = (Long[]) values;
            super.onProgressUpdate(progress);
            if(downloadProgressKey.equals(progress[0])){
                callback.downloadProgress(progress[1], progress[2]);
            }
            else{
                int maxProgressStep = progress[1].intValue();
                int step = progress[2].intValue();
                callback.updateProgress(maxProgressStep, step);
            }
        }
    }

    public final void requireConnected() throws IllegalStateException {
        requireDeviceType();
        requireInitialized();
        if (!connected()) {
            throw new IllegalStateException("Device is not connected, see setDeviceType/setDeviceTypes and initialize");
        }
    }

    public final void requireInitialized() throws IllegalStateException {
        requireDeviceType();
        if (!initialized()) {
            throw new IllegalStateException("Device is not yet initialized, see initialize");
        }
    }

    public final void requireDeviceType() throws IllegalStateException {
        if (!isDeviceTypeSet()) {
            throw new IllegalStateException("DeviceType not set, see setDeviceType or setDeviceTypes");
        }
    }

    public final void requireNotReleasing(){
        if(isReleasing()){
            throw new IllegalStateException("Device resources are being released. Wait for the ReleaseHandler callback's done method to be invoked before initializing again.");
        }
    }


    /**
     * A registered DeviceStatusHandler gets notified of terminal connection and disconnection events.
     * The observer is told the current status right away if the device is already initialized.
     * @param statusHandler
     *            a handler to get notified of connection/disconnection events.
     * @throws IllegalArgumentException
     * if statusHandler is null
     */
    public void registerConnectionStatusUpdates(DeviceStatusHandler statusHandler) throws IllegalArgumentException {

        InputParameterValidation.requiresNonNull(statusHandler,"status handler cannot be null");

        synchronized (connectionLock) {
        if(!statusHandlers.contains(statusHandler)){

            if (deviceInitialized) {
                // Notify the current status right away.
                if (connected) {
                    statusHandler.onConnected();
                } else {
                    statusHandler.onDisconnected();
                }
            }
            statusHandlers.add(statusHandler);
        }
        }


    }



    /**
     * @return whether the device is connected.
     */
    public boolean connected(){
        boolean retVal;
        synchronized (connectionLock) {
            retVal = connected;
        }
        return retVal;
    }

    /**
     * @return whether the device resources are being released.
     */
    public final boolean isReleasing() {
        boolean retVal;
        synchronized (releaseLock) {
            retVal = releasing;
        }
        return retVal;
    }


    /**
     * @return whether the device was initialized and not released since.
     */
    public boolean initialized(){
        boolean retVal;
        synchronized (initLock) {
            retVal = deviceInitialized;
        }
        return retVal;
    }

    public final boolean isDeviceTypeSet(){
        boolean retVal;
        synchronized (deviceTypeLock) {
            retVal = deviceTypeSet;
        }
        return retVal;
    }

    public class DeviceStatusRelay implements DeviceStatusHandlerWithAudioJackDetection {
        @Override
        public void onConnected() {
            synchronized (connectionLock) {
                connected = true;
                notifyHandlers(statusHandlers, true, null);
            }
        }

        @Override
        public void onDisconnected() {
            synchronized (connectionLock) {
                connected = false;
                notifyHandlers(statusHandlers, false, null);
            }
        }

        @Override
        public void onError(String message) {
            synchronized (connectionLock) {
                connected = false;
                notifyHandlers(statusHandlers, false, message);
            }
        }

        @Override
        public void onDetectionStarted() {
            for (DeviceStatusHandler h : statusHandlers) {
                if (h instanceof DeviceStatusHandlerWithAudioJackDetection) {
                    notifyDetectionStarted((DeviceStatusHandlerWithAudioJackDetection) h);
                }
            }
        }

        @Override
        public void onDetectionStopped() {
            for (DeviceStatusHandler h : statusHandlers) {
                if (h instanceof DeviceStatusHandlerWithAudioJackDetection) {
                    notifyDetectionStopped((DeviceStatusHandlerWithAudioJackDetection) h);
                }
            }
        }
    }

}
