/*
 * Manages a MOBY8500 reader on top of BaseBluetoothDeviceManagerWithKeypadAndDisplay, keeping a
 * lazily created shared instance that release clears. Beyond its device type and capability
 * answers, it builds the reader's change-language command itself and makes remote key injection
 * depend on the interface the activated device uses.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class MOBY8500DeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay
{
    public static DeviceManager instance;

    public MOBY8500DeviceManager(LandiCommunicationManager communicationManager)
    {
        landiCommunicationManager = communicationManager;
    }

    @Override
    public boolean release()
    {
        // Reset before super.release so a later getInstance starts a new manager.
        instance = null;
        return super.release();
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.MOBY8500;
    }

    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new MOBY8500DeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    public static DeviceManager getInstance(LandiCommunicationManager communicationManager)
    {
        if (instance == null)
        {
            // An existing instance is returned as is, and the passed manager is ignored.
            instance = new MOBY8500DeviceManager(communicationManager);
        }
        return instance;
    }

    @Override
    public void changeSystemLanguage(LanguageCode languageCode, DeviceResponseHandler responseHandler)
    {
        // The language's system-language command string sits between a fixed prefix and a trailing
        // 00. The reply goes through DeviceResponseWrapper to the caller's handler, using the
        // inherited mTimeout.
        String command = String.format("FF89030101%s00", languageCode.getSystemLanguageCommand());
        LandiCommand landiCommand = new LandiCommand(Command.ChangeSystemLanguage, command, mTimeout);
        final DeviceResponseWrapper responseWrapper = new DeviceResponseWrapper(responseHandler);
        landiCommand.execute(landiCommunicationManager, responseWrapper);
    }

    @Override
    public boolean supportsRKI()
    {
        // False only when the activated device talks over the audio jack; any other value, null
        // included, gives true.
        return this.getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    public boolean supportsUSBInterface()
    {
        return true;
    }

    @Override
    public boolean supportsAudioJackInterface()
    {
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
