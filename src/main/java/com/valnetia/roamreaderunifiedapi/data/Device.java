package com.valnetia.roamreaderunifiedapi.data;

import android.hardware.usb.UsbDevice;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.EnumMap;
import java.util.Map;

/**
 * A reader found by a search or activated for a connection: model, link, name and the identifier
 * the Landi library opens it by (Bluetooth address, USB device name, or "AUDIOJACK"). Extra
 * details of the discovery (RSSI, the UsbDevice) are kept in parameters.
 */
public class Device {

    public final DeviceType deviceType;
    public final CommunicationType connectionType;
    public final String name;
    public final String identifier;
    public final Map<Parameter, Object> parameters;

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier) {
        this(deviceType, connectionType, name, identifier, new EnumMap<Parameter, Object>(Parameter.class));
    }

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier,
                  Map<Parameter, Object> parameters) {
        this.deviceType = deviceType;
        this.connectionType = connectionType;
        this.name = name;
        this.identifier = identifier;
        this.parameters = parameters;
    }

    /**
     * The single audio jack reader, named and identified "AUDIOJACK".
     */
    public static Device newAudioJackDeviceInstance(DeviceType deviceType) {
        return new Device(deviceType, CommunicationType.AudioJack, "AUDIOJACK", "AUDIOJACK");
    }

    /**
     * A USB reader, named and identified by its device name (e.g. "/dev/bus/usb/001/002").
     */
    public static Device newUsbDeviceInstance(DeviceType deviceType, UsbDevice usbDevice) {
        Map<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
        parameters.put(Parameter.UsbDeviceInfo, usbDevice);
        return new Device(deviceType, CommunicationType.Usb, usbDevice.getDeviceName(), usbDevice.getDeviceName(), parameters);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public CommunicationType getConnectionType() {
        return connectionType;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Two devices are the same reader when model, link and identifier agree.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Device)) {
            return false;
        }
        Device device = (Device) other;
        return deviceType == device.deviceType && connectionType == device.connectionType
                && (identifier == null ? device.identifier == null : identifier.equals(device.identifier));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * String.valueOf(deviceType).hashCode() + String.valueOf(connectionType).hashCode())
                + (identifier == null ? 0 : identifier.hashCode());
    }

    @Override
    public String toString() {
        return deviceType + "::" + connectionType + "::" + name + "::" + identifier;
    }
}
