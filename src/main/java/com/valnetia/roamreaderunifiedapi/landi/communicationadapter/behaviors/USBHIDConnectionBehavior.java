package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/**
 * Opens the reader over USB in HID mode in one step.
 */
public class USBHIDConnectionBehavior implements ConnectionBehavior {

    @Override
    public void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback) {
        connectionInfo.setCommunicationChannel(DeviceConnectionInfo.USB_HID);
        adapter.open(connectionInfo, callback);
    }
}
