package com.valnetia.roamreaderunifiedapi;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.List;

/**
 * One reader model: finding, connecting, pairing and releasing the reader. Its configuration and
 * transaction commands are reached through getConfigurationManager and getTransactionManager.
 * RoamReaderUnifiedAPI.getDeviceManager hands out the manager of a DeviceType.
 */
public interface DeviceManager {

    /**
     * Search duration used when the caller gives none.
     */
    long DEFAULT_DISCOVERY_DURATION_IN_MILLISECONDS = 10000L;

    DeviceType getType();

    boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler);

    boolean initialize(Context context, boolean flag, DeviceStatusHandler deviceStatusHandler);

    boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler, CalibrationParameters calibrationParameters);

    boolean initialize(Context context, Boolean flag, DeviceStatusHandler deviceStatusHandler, LedPairingCallback ledPairingCallback);

    boolean release();

    void release(ReleaseHandler releaseHandler);

    boolean isReady();

    DeviceStatus getStatus();

    Boolean activateDevice(Device device);

    List<Device> getAvailableDevices();

    CommunicationType getActiveCommunicationType();

    ConfigurationManager getConfigurationManager();

    TransactionManager getTransactionManager();

    DisplayControl getDisplayControl();

    KeyPadControl getKeypadControl();

    void registerDeviceStatusHandler(DeviceStatusHandler deviceStatusHandler);

    void stopInitialization();

    void searchDevices(Context context, SearchListener searchListener);

    void searchDevices(Context context, Boolean searchBluetooth, SearchListener searchListener);

    void searchDevices(Context context, Boolean searchBluetooth, Long timeout, SearchListener searchListener);

    void searchDevices(Context context, Boolean searchBluetooth, Long timeout, Short scanInterval, Short scanWindow, SearchListener searchListener);

    void searchDevices(Context context, Boolean searchBluetooth, Long timeout, Short scanInterval, Short scanWindow, List<CommunicationType> communicationTypes, SearchListener searchListener);

    void cancelSearch();

    void requestPairing(AudioJackPairingListener audioJackPairingListener);

    void requestPairing(AudioJackPairingListenerWithDevice audioJackPairingListener);

    void confirmPairing(Boolean passkeysMatch);

    void turnOnDeviceViaAudioJack(Context context, TurnOnDeviceCallback turnOnDeviceCallback);

    void startCalibration(Context context, CalibrationListener calibrationListener);

    void stopCalibration(Context context);
}
