/*
 * Connects to a USB reader in two stages. First it opens the HID channel and sends a boot command
 * over it. Then it closes HID, and only after that close completes does it open the TLV channel
 * with the caller's callback. connect stores the adapter and builds both inner callbacks, so it
 * must run before any boot command or close. The caller never sees HID success. It gets the TLV
 * open result and any HID open error or close that the forwarding callback passes on.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class USBForcedUserModeConnectionBehavior implements ConnectionBehavior {
    public static final String TAG = "USBForcedUserModeConnectionBehavior";
    public CommunicationAdapterInterface adapter;
    public ConnectionBehavior hidBehavior = new USBHIDConnectionBehavior();
    public ConnectionBehavior tlvBehavior = new USBTLVConnectionBehavior();
    /**
     * Used for the HID open. On success it starts the boot command instead of reporting to the
     * caller.
     */
    public ForwardingConnectionCallback openCallback;
    /**
     * Passed to adapter.close by SendBootCommandCallback. Its onClose starts the TLV connection.
     */
    public HidCloseConnectionCallback hidCloseCallback;

    @Override
    public void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback) {
        this.adapter = adapter;
        this.openCallback = new ForwardingConnectionCallback(callback);
        this.hidCloseCallback = new HidCloseConnectionCallback(connectionInfo, callback);

        LogUtils.write(TAG, "Opening USB_HID connection");
        this.hidBehavior.connect(adapter, connectionInfo, this.openCallback);
    }

    private void sendBootCommand() {
        LogUtils.write(TAG, "Sending boot command");
        // Sent on the HID channel that is still open, with a timeout argument of 10000. The
        // callback closes HID once the command is sent, fails or times out.
        this.adapter.execute(Command.InternalUseOnly_BootCommand, LandiCommandHelper.getBootCommand(), 10000, new SendBootCommandCallback(this));
    }

    public class ForwardingConnectionCallback implements ConnectionCallback {
        public ConnectionCallback callback;

        public ForwardingConnectionCallback(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOpenSuccess() {
            // Success of the HID open is held back from the caller. The real success comes from
            // the later TLV open.
            USBForcedUserModeConnectionBehavior.this.sendBootCommand();
        }

        @Override
        public void onOpenError(LandiDeviceStatus status) {
            this.callback.onOpenError(status);
        }

        @Override
        public void onClose(String reason) {
            this.callback.onClose(reason);
        }
    }

    public class HidCloseConnectionCallback implements ConnectionCallback {
        public ConnectionCallback callback;
        public DeviceConnectionInfo connectionInfo;

        public HidCloseConnectionCallback(DeviceConnectionInfo connectionInfo, ConnectionCallback callback) {
            this.connectionInfo = connectionInfo;
            this.callback = callback;
        }

        @Override
        public void onOpenSuccess() {
            // Only logged, because this callback is used for closing and an open result here has
            // no step to drive.
            LogUtils.write(USBForcedUserModeConnectionBehavior.TAG, "UsbHidCloseConnectionCallback::onOpenSuccess");
        }

        @Override
        public void onOpenError(LandiDeviceStatus status) {
            LogUtils.write(USBForcedUserModeConnectionBehavior.TAG, "UsbHidCloseConnectionCallback::onOpenError");
        }

        @Override
        public void onClose(String status) {
            LogUtils.write(USBForcedUserModeConnectionBehavior.TAG, "UsbHidCloseConnectionCallback::onClose::Opening USB_TLV Connection");
            // Hands the original caller callback to the TLV behavior, so the caller's open success
            // or error comes from this second connection.
            USBForcedUserModeConnectionBehavior.this.tlvBehavior.connect(USBForcedUserModeConnectionBehavior.this.adapter, this.connectionInfo, this.callback);
        }
    }
}
