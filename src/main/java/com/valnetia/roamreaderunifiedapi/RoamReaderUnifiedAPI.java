package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY3000DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY5500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY6500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY8500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP350XDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP450cDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP45BTDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP45USBDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP750XDeviceManager;

/**
 * Entry point of the reader library: hands out the shared device manager of a reader model.
 */
public final class RoamReaderUnifiedAPI {

    /**
     * The manager of the model, or null for a model this library has no manager for (G4x,
     * UNKNOWN).
     */
    public static DeviceManager getDeviceManager(DeviceType deviceType) {
        return getDeviceManager(deviceType, new LandiCommunicationManager());
    }

    /**
     * Same, with the communication manager a new manager is to use (an existing shared manager
     * keeps its own).
     */
    public static DeviceManager getDeviceManager(DeviceType deviceType, LandiCommunicationManager communicationManager) {
        if (deviceType == null) {
            return null;
        }
        switch (deviceType) {
            case RP350x:
                return RP350XDeviceManager.getInstance(communicationManager);
            case RP450c:
                return RP450cDeviceManager.getInstance(communicationManager);
            case RP45BT:
                return RP45BTDeviceManager.getInstance(communicationManager);
            case RP45USB:
                return RP45USBDeviceManager.getInstance(communicationManager);
            case RP750x:
                return RP750XDeviceManager.getInstance(communicationManager);
            case MOBY3000:
                return MOBY3000DeviceManager.getInstance(communicationManager);
            case MOBY5500:
                return MOBY5500DeviceManager.getInstance(communicationManager);
            case MOBY6500:
                return MOBY6500DeviceManager.getInstance(communicationManager);
            case MOBY8500:
                return MOBY8500DeviceManager.getInstance(communicationManager);
            default:
                return null;
        }
    }

    /**
     * Responses, progress and status go to the caller's handlers on the UI thread.
     */
    public static boolean postResponseOnUIThread() {
        return true;
    }
}
