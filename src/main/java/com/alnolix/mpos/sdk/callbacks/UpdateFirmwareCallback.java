package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to update the firmware of the payment device.
 */
public interface UpdateFirmwareCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);

    /**
     * Reports the progress of the firmware download.
     * @param bytesDownloaded the bytes downloaded so far
     * @param bytesFileSize the size of the firmware file
     */
    void downloadProgress(final Long bytesDownloaded, final Long bytesFileSize);

    /**
     * Reports the progress of the firmware update on the device.
     * @param packetsUpdated the packets written so far
     * @param packetsCount the number of packets
     */
    void updateProgress(final Integer packetsUpdated, final Integer packetsCount);
}
