package ralleren.bsd.backseat.services;

/**
 * Receives each complete message that UsbService reads from the meter.
 */
public interface UsbServiceConnectionCallback {
    void meterMessageReceived(byte[] receivedMessage);
}
