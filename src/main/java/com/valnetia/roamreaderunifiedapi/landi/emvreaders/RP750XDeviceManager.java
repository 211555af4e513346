/*
 * Describes the RP750x reader, which reports audio jack, USB, Bluetooth and NFC support. Keypad
 * and display behaviour come from its Bluetooth base class. A single shared instance is created
 * lazily and dropped on release so that it can be rebuilt.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class RP750XDeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay {

    /**
     * Lazily created by getInstance; if it already exists, the communication manager passed to the
     * second overload is ignored.
     */
    public static DeviceManager instance;

    public RP750XDeviceManager(LandiCommunicationManager landiCommunicationManager) {

        this.landiCommunicationManager = landiCommunicationManager;

    }

    public static DeviceManager getInstance() {

        if (instance == null) {

            instance = new RP750XDeviceManager(new LandiCommunicationManager());

        }

        return instance;

    }

    public static DeviceManager getInstance(LandiCommunicationManager landiCommunicationManager) {

        if (instance == null) {

            instance = new RP750XDeviceManager(landiCommunicationManager);

        }

        return instance;

    }

    @Override
    public boolean supportsAudioJackInterface() {

        return true;

    }

    @Override
    public boolean supportsNFC() {

        return true;

    }

    @Override
    public boolean supportsUSBInterface() {

        return true;

    }

    @Override
    public boolean supportsBluetoothInterface() {

        return true;

    }

    @Override
    public DeviceType getType() {

        return DeviceType.RP750x;

    }

    @Override
    public boolean supportsRKI() {

        // Remote key injection is reported only when the active link is something other than the
        // audio jack.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    public boolean release() {

        // Resets the singleton first so the next getInstance call creates a new manager after the
        // base release.
        instance = null;

        return super.release();

    }

}
