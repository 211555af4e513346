package ralleren.bsd.backseat.classes;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;

/**
 * A card reader found by a search, as listed on the reader screen: the list shows its name.
 */
public class BluetoothDeviceInfo {
    private final String deviceName;
    private final CommunicationType connectionType;
    private final String identifier;

    public BluetoothDeviceInfo(String deviceName, CommunicationType connectionType, String identifier) {
        this.deviceName = deviceName;
        this.connectionType = connectionType;
        this.identifier = identifier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return deviceName;
    }
}
