/*
 * Describes the RP45BT reader as a lazily created singleton on the Landi EMV reader base. It
 * reports USB, Bluetooth and NFC support but no audio jack, and returns the base's not-supported
 * display and keypad controls.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class RP45BTDeviceManager extends LandiEmvReader {

    public static DeviceManager instance= null;

    /**
     * Always builds a new manager without touching instance; getInstance is the path that shares
     * one manager.
     */
    public RP45BTDeviceManager(LandiCommunicationManager landiCommunicationManager) {
        this.landiCommunicationManager = landiCommunicationManager;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return this.getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return this.getNotSupportedKeyPadControl();
    }

    @Override
    public DeviceType getType(){
        return DeviceType.RP45BT;
    }

    @Override
    public boolean supportsUSBInterface() {
        return true;
    }

    /**
     * Clears the singleton before the base release, so the next getInstance call creates a new
     * manager.
     */
    @Override
    public boolean release() {
        instance= null;
        return super.release();
    }
    @Override
    public boolean supportsAudioJackInterface() {
        return false;
    }

    @Override
    public boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    public boolean supportsNFC() {
        return true;
    }

    /**
     * True unless the active link is the audio jack, even though this reader reports no audio jack
     * support.
     */
    @Override
    public boolean supportsRKI() {
        return this.getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    /**
     * The first call creates the manager with a new LandiCommunicationManager, and later calls
     * return it until release.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new RP45BTDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    /**
     * The supplied manager is used only when no instance exists yet; otherwise it is ignored.
     */
    public static DeviceManager getInstance(LandiCommunicationManager landiCommunicationManager) {
        if (instance == null) {
            instance = new RP45BTDeviceManager(landiCommunicationManager);
        }
        return instance;
    }

}
