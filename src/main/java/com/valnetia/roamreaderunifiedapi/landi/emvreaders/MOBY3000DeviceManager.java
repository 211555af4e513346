/*
 * Manages the MOBY3000 reader on top of LandiEmvReader's shared behaviour, held as a lazily
 * created singleton in the static instance field. Either getInstance returns the existing
 * instance, ignoring any supplied communication manager, until release clears it. The reader
 * reports unsupported display and keypad controls, and offers USB and Bluetooth but no audio jack,
 * NFC or remote key injection.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public class MOBY3000DeviceManager extends LandiEmvReader implements TransactionManager {

    public static DeviceManager instance;

    public MOBY3000DeviceManager(LandiCommunicationManager landiCommunicationManager) {
        this.landiCommunicationManager = landiCommunicationManager;
    }

    public static DeviceManager getInstance() {
        if (instance == null)
            instance = new MOBY3000DeviceManager(new LandiCommunicationManager());

        return instance;
    }

    /**
     * The argument is used only when no instance exists yet.
     */
    public static DeviceManager getInstance(LandiCommunicationManager landiCommunicationManager) {
        if (instance == null)
            instance = new MOBY3000DeviceManager(landiCommunicationManager);

        return instance;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.MOBY3000;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return getNotSupportedKeyPadControl();
    }

    @Override
    public boolean release() {
        // The instance is cleared before the parent release, so the next getInstance builds a new
        // manager whatever super.release returns.
        instance = null;
        return super.release();
    }

    @Override
    public boolean supportsAudioJackInterface() {
        return false;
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
    public boolean supportsNFC() {
        return false;
    }

    @Override
    public boolean supportsRKI() {
        return false;
    }
}
