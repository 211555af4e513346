/*
 * Describes the USB-only reader: it reports NFC and USB support, no audio jack or Bluetooth, and
 * no display or keypad control. One shared instance is handed out by the static factories and
 * cleared on release.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class RP45USBDeviceManager extends LandiEmvReader {

    /**
     * Shared instance. It is created lazily by either getInstance overload and reset to null by
     * release, so the next getInstance call builds a fresh manager.
     */
    public static DeviceManager instance;

    public RP45USBDeviceManager(LandiCommunicationManager landiCommunicationManager) {

        this.landiCommunicationManager = landiCommunicationManager;

    }

    public static DeviceManager getInstance() {

        if (instance == null) {

            instance = new RP45USBDeviceManager(new LandiCommunicationManager());

        }

        return instance;

    }

    /**
     * The supplied communication manager is used only when no instance exists yet; otherwise it is
     * ignored and the existing instance is returned.
     */
    public static DeviceManager getInstance(LandiCommunicationManager landiCommunicationManager) {

        if (instance == null) {

            instance = new RP45USBDeviceManager(landiCommunicationManager);

        }

        return instance;

    }

    @Override
    public boolean supportsAudioJackInterface() {

        return false;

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

        return false;

    }

    @Override
    public DeviceType getType() {

        return DeviceType.RP45USB;

    }

    @Override
    public boolean supportsRKI() {

        // RKI is refused only while the active link is the audio jack; any other active type,
        // including USB, allows it.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    public DisplayControl getDisplayControl() {

        // Display and keypad calls go to the shared not-supported controls from the base reader
        // instead of driving hardware.
        return getNotSupportedDisplayControl();

    }

    @Override
    public KeyPadControl getKeypadControl() {

        return getNotSupportedKeyPadControl();

    }

    @Override
    public boolean release() {

        // The shared reference is cleared before the base release runs, so a later getInstance
        // never returns this released object.
        instance = null;

        return super.release();

    }

}
