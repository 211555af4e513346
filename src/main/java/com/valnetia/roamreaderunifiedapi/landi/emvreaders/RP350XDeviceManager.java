/*
 * Manages an RP350x reader, which this code treats as reachable only through the audio jack.
 * initialize replaces any earlier headset-plug receiver with one registered on the application
 * context and raises the volume before deferring to LandiReader; release undoes the registration
 * and clears the shared instance. User-interface options are validated and packed into a Landi
 * command, and beep and capability reads use LandiCommandHelper strings. Language change is
 * refused, and every searchDevices overload reports the same single audio-jack device at once
 * instead of scanning.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.EnumMap;
import java.util.List;

public final class RP350XDeviceManager extends LandiReader implements TransactionManager
{
    public static DeviceManager instance;

    public RP350XDeviceManager(LandiCommunicationManager communicationManager)
    {
        landiCommunicationManager = communicationManager;
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler currentDeviceStatusHandler)
    {
        LogUtils.write("RP350XDeviceManager", "initialize");
        
        // A previous initialize may have left a receiver registered on the stored context; it is
        // removed first so repeated calls do not stack receivers.
        if(this.context != null && isRegisteredForHeadsetPlugStateUpdates)
        {
            this.unregisterAudioJackListener(this.context, mHeadsetPlugStateReceiver);
        }
        
        // Only the application context is kept for the register and unregister calls;
        // super.initialize below still receives the caller's context as passed.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = currentDeviceStatusHandler;

        raiseVolume();
        
        this.registerAudioJackListener(this.context, mHeadsetPlugStateReceiver);
        // The flag guards both initialize and release, so the receiver is unregistered only when
        // this manager registered it.
        isRegisteredForHeadsetPlugStateUpdates = true;

        return super.initialize(context, currentDeviceStatusHandler);
    }

    @Override
    public boolean release()
    {
        LogUtils.write("RP350XDeviceManager", "release");
        if(isRegisteredForHeadsetPlugStateUpdates)
        {
            this.unregisterAudioJackListener(context, mHeadsetPlugStateReceiver);
        }
        // Reset even when nothing was registered, leaving the manager ready for a fresh
        // initialize.
        isRegisteredForHeadsetPlugStateUpdates = false;
        instance = null;
        return super.release();
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.RP350x;
    }

    @Override
    public DisplayControl getDisplayControl()
    {
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl()
    {
        return getNotSupportedKeyPadControl();
    }

    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new RP350XDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    public static DeviceManager getInstance(LandiCommunicationManager communicationManager)
    {
        if (instance == null)
        {
            instance = new RP350XDeviceManager(communicationManager);
        }
        return instance;
    }

    @Override
    public void changeSystemLanguage(LanguageCode languageCode, DeviceResponseHandler responseHandler)
    {
        // The reader is never contacted; the handler just receives NOT_SUPPORTED_BY_READER for
        // ChangeSystemLanguage.
        notifyHandlerOfError(Command.ChangeSystemLanguage, ErrorCode.NOT_SUPPORTED_BY_READER, responseHandler);
    }

    @Override
    public void setUserInterfaceOptions(Integer timeout,
            LanguageCode languageCode,
            Byte demoFunctionSpecificTranactions,
            Byte useCustomDisplayMessage,
            DeviceResponseHandler responseHandler)
    {
        // timeout times 1000 must fit in the four hex digits written below, so 65 passes (65000 <=
        // 65535) while 66 fails (66000). A language code is required and the custom-message flag
        // must be 0 or 1.
        if((timeout * 1000 > 65535)
            || languageCode == null
            || (useCustomDisplayMessage != 0 && useCustomDisplayMessage != 1))
        {
            EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
            // The error response is tagged Command.ConfigureUserInterfaceOptions, the same
            // command as the request sent to the reader.
            responseMap.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
            responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
            // Invalid input is answered with an Error and InvalidParameters map posted to the
            // handler, and nothing is sent to the reader.
            postResponseOnUiThread(responseHandler, responseMap);
            return;
        }

        // Packs the fields as hex: timeout*1000 in four digits, then the language code's hex
        // string, then each byte flag in two digits; for timeout 30, 30000 becomes 7530.
        String data = String.format("%04X%s%02X%02X",
                timeout * 1000,
                languageCode.getISO689CodeInHex(),
                demoFunctionSpecificTranactions,
                useCustomDisplayMessage);
        
        // data.length() / 2 turns hex characters into a byte count, written as four hex digits
        // before the data and followed by 00; for example, 14 hex characters give 0007.
        String command = String.format("%04X%s00",
                (data.length() / 2),
                data);
        
        // The fixed FF810600 prefix is prepended, and the reply reaches the caller through
        // DeviceResponseWrapper.
        LandiCommand landiCommand = new LandiCommand(Command.ConfigureUserInterfaceOptions, "FF810600" + command, mTimeout);
        final DeviceResponseWrapper responseWrapper = new DeviceResponseWrapper(responseHandler);
        landiCommand.execute(landiCommunicationManager, responseWrapper);
    }

    @Override
    public void generateBeep(DeviceResponseHandler responseHandler)
    {
        // The command text comes from LandiCommandHelper; like the other commands here it uses the
        // inherited mTimeout.
        LandiCommand landiCommand = new LandiCommand(Command.GenerateBeep,
                LandiCommandHelper.getGenerateBeepCommand(),
                mTimeout);
        final DeviceResponseWrapper responseWrapper = new DeviceResponseWrapper(responseHandler);
        landiCommand.execute(landiCommunicationManager, responseWrapper);
    }

    @Override
    public void getDeviceCapabilities(DeviceResponseHandler responseHandler)
    {
        LandiCommand landiCommand = new LandiCommand(Command.ReadCapabilities,
                LandiCommandHelper.getReadCapabilitiesCommand(),
                mTimeout);
        final DeviceResponseWrapper responseWrapper = new DeviceResponseWrapper(responseHandler);
        landiCommand.execute(landiCommunicationManager, responseWrapper);
    }

    @Override
    public void searchDevices(Context context, SearchListener deviceSearchListener)
    {
        this.searchDevices(context, true, deviceSearchListener);
    }

    @Override
    public void searchDevices(Context context,
            Boolean sttopSearchTimeoutEnable,
            SearchListener deviceSearchListener)
    {
        // No discovery takes place: the listener is called synchronously on the caller's thread
        // with one fixed AudioJack device and then told discovery is complete; the stop-timeout
        // flag is not read.
        deviceSearchListener.onDeviceDiscovered(new Device(getType(),
                CommunicationType.AudioJack,
                "RP350x",
                "Audio Jack"));
        deviceSearchListener.onDiscoveryComplete();
    }

    @Override
    public void searchDevices(Context context,
            Boolean sttopSearchTimeoutEnable,
            Long timeout,
            SearchListener deviceSearchListener)
    {
        // The timeout is dropped and the call forwarded, so the result is the same single
        // audio-jack device.
        this.searchDevices(context, true, deviceSearchListener);
    }

    @Override
    public void searchDevices(Context context,
            Boolean sttopSearchTimeoutEnable,
            Long timeout,
            Short rssi,
            Short classOfDevice,
            SearchListener deviceSearchListener)
    {
        // The timeout, RSSI and device-class filters have no effect here.
        this.searchDevices(context, true, deviceSearchListener);
    }

    @Override
    public void searchDevices(Context context,
            Boolean sttopSearchTimeoutEnable,
            Long timeout,
            Short rssi,
            Short classOfDevice,
            List<CommunicationType> communicationInterfaces,
            SearchListener deviceSearchListener)
    {
        // The interface list is ignored as well, even when it leaves out AudioJack.
        this.searchDevices(context, true, deviceSearchListener);
    }

    @Override
    public boolean supportsRKI()
    {
        // Only the audio jack is reported as supported; RKI, USB, Bluetooth and NFC are not.
        return false;
    }

    @Override
    public boolean supportsUSBInterface()
    {
        return false;
    }

    @Override
    public boolean supportsAudioJackInterface()
    {
        return true;
    }

    @Override
    public boolean supportsBluetoothInterface()
    {
        return false;
    }

    @Override
    public boolean supportsNFC()
    {
        return false;
    }
}
