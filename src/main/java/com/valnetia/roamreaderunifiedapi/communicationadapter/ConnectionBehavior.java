package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/**
 * How a connection to the reader is opened through the adapter (which channel, in which steps).
 */
public interface ConnectionBehavior {

    void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback);
}
