/*
 * Runnable that opens the reader connection. It builds the library's CommunicationManagerBase for
 * the channel named in the connection info, stores it on the adapter, calls openDevice and reports
 * the result to the ConnectionCallback. The int that openDevice returns decides whether
 * onOpenSuccess or onOpenError is called.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class LandiOpenDeviceTask implements Runnable
{
    public final LandiCommunicationAdapter adapter;
    public final DeviceConnectionInfo connectionInfo;
    public final ConnectionCallback callback;

    public LandiOpenDeviceTask(final LandiCommunicationAdapter adapter, final DeviceConnectionInfo connectionInfo, final ConnectionCallback callback) {
        this.adapter = adapter;
        this.connectionInfo = connectionInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        final CommunicationManagerBase.DeviceCommunicationChannel channel = LandiHelper.getDeviceCommunicationChannel(this.connectionInfo.getCommunicationChannel());
        // The manager has to be stored before openDevice, because the calls below read it back
        // through getManager.
        LandiCommunicationAdapter.setManager(this.adapter, CommunicationManagerBase.getInstance(channel, LandiCommunicationAdapter.getContext(this.adapter)));
        final Device device = this.connectionInfo.getDevice();
        final CalibrationParameters calibrationParameters = this.connectionInfo.getCalibrationParameters();
        // With no Device in the connection info, openDevice receives a null identifier.
        String identifier = null;
        if (device != null) {
            identifier = device.getIdentifier();
        }
        // The overload that takes calibration parameters is used only when they are present. Both
        // overloads run in duplex mode and wrap the callback in a ConnectionCallbackAdapter bound
        // to this adapter, and a return value matching no LandiDeviceStatus becomes UNKNOWN.
        final LandiDeviceStatus deviceStatus = LandiDeviceStatus.getEnum((calibrationParameters == null) ? LandiCommunicationAdapter.getManager(this.adapter).openDevice(identifier, this.adapter.new ConnectionCallbackAdapter(this.callback), CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) : LandiCommunicationAdapter.getManager(this.adapter).openDevice(identifier, calibrationParameters.getParams(), this.adapter.new ConnectionCallbackAdapter(this.callback), CommunicationManagerBase.CommunicationMode.MODE_DUPLEX));
        LogUtils.write(LandiCommunicationAdapter.getTag(), "openDevice::deviceStatus::" + deviceStatus.toString());
        switch (deviceStatus) {
            // Every status except OPEN_DEVICE_SUCCESS, UNKNOWN included, is reported as an open
            // error; with a null callback nothing is reported.
            default: {
                if (this.callback != null) {
                    final String errorMessage = "Landi OpenDevice Error::" + deviceStatus.toString();
                    this.callback.onOpenError(deviceStatus);
                    break;
                }
                break;
            }
            case OPEN_DEVICE_SUCCESS: {
                if (this.callback != null) {
                    this.callback.onOpenSuccess();
                }
                break;
            }
        }
    }
}
