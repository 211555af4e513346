package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/**
 * Opens the reader over USB in TLV mode in one step.
 */
public class USBTLVConnectionBehavior implements ConnectionBehavior {

    @Override
    public void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback) {
        connectionInfo.setCommunicationChannel(DeviceConnectionInfo.USB_TLV);
        adapter.open(connectionInfo, callback);
    }
}
