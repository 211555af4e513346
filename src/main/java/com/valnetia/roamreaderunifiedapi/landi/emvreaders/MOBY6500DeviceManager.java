/*
 * Manages a MOBY6500 reader, taking its transaction, keypad and display behaviour from
 * BaseBluetoothDeviceManagerWithKeypadAndDisplay and adding only its device type, fixed capability
 * answers and a lazily created shared instance that release clears.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class MOBY6500DeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay
{
    public static DeviceManager instance;

    public MOBY6500DeviceManager(LandiCommunicationManager communicationManager)
    {
        landiCommunicationManager = communicationManager;
    }

    @Override
    public boolean release()
    {
        // Clearing the slot before super.release lets the next getInstance build a new manager.
        instance = null;
        return super.release();
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.MOBY6500;
    }

    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new MOBY6500DeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    public static DeviceManager getInstance(LandiCommunicationManager communicationManager)
    {
        if (instance == null)
        {
            // The argument is used only when no instance exists yet; otherwise the current
            // instance is returned and the given manager is ignored.
            instance = new MOBY6500DeviceManager(communicationManager);
        }
        return instance;
    }

    @Override
    public boolean supportsRKI()
    {
        return true;
    }

    @Override
    public boolean supportsUSBInterface()
    {
        return true;
    }

    @Override
    public boolean supportsAudioJackInterface()
    {
        // Every interface but the audio jack is reported as supported.
        return false;
    }

    @Override
    public boolean supportsBluetoothInterface()
    {
        return true;
    }

    @Override
    public boolean supportsNFC()
    {
        return true;
    }
}
