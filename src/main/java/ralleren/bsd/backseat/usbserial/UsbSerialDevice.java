package ralleren.bsd.backseat.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

/*
 * Serial port over a USB CDC ACM device: data goes through the bulk endpoints of the CDC data
 * interface, line settings through class requests to the communication interface, and line state
 * changes come as SERIAL_STATE notifications on its interrupt endpoint.
 */
public class UsbSerialDevice {

    // Host to device, class request, to an interface
    private static final int REQUEST_TYPE_ACM = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_LINE_DTR = 0x01;
    private static final int CONTROL_LINE_RTS = 0x02;
    private static final int NOTIFICATION_SERIAL_STATE = 0x20;
    private static final int SERIAL_STATE_DSR = 0x02;
    private static final int USB_TIMEOUT = 5000;
    // Reads wait at most this long, so the read threads notice close() soon
    private static final int READ_TIMEOUT = 100;

    private final UsbDeviceConnection connection;
    private final UsbInterface controlInterface;
    private final UsbInterface dataInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint notificationEndpoint;
    // dwDTERate (little endian), bCharFormat, bParityType, bDataBits: 9600 8N1 until set
    private final byte[] lineCoding = {(byte) 0x80, 0x25, 0x00, 0x00, 0, 0, 8};
    private volatile boolean working;

    private UsbSerialDevice(UsbDeviceConnection connection, UsbInterface controlInterface, UsbInterface dataInterface) {
        this.connection = connection;
        this.controlInterface = controlInterface;
        this.dataInterface = dataInterface;
    }

    /*
     * Gives null when the device has no CDC data interface.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        UsbInterface controlInterface = null;
        UsbInterface dataInterface = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = usbInterface;
            } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && dataInterface == null) {
                dataInterface = usbInterface;
            }
        }
        if (dataInterface == null) {
            return null;
        }
        return new UsbSerialDevice(connection, controlInterface, dataInterface);
    }

    public boolean open() {
        if (controlInterface != null) {
            if (!connection.claimInterface(controlInterface, true)) {
                return false;
            }
            for (int i = 0; i < controlInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = controlInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    notificationEndpoint = endpoint;
                }
            }
        }
        if (!connection.claimInterface(dataInterface, true)) {
            return false;
        }
        for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = dataInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = endpoint;
                } else {
                    outEndpoint = endpoint;
                }
            }
        }
        if (inEndpoint == null || outEndpoint == null) {
            return false;
        }
        working = true;
        return setLineCoding();
    }

    public void setBaudRate(int baudRate) {
        lineCoding[0] = (byte) baudRate;
        lineCoding[1] = (byte) (baudRate >> 8);
        lineCoding[2] = (byte) (baudRate >> 16);
        lineCoding[3] = (byte) (baudRate >> 24);
        setLineCoding();
    }

    public void setDataBits(int dataBits) {
        lineCoding[6] = (byte) dataBits;
        setLineCoding();
    }

    // bCharFormat: 0 is one stop bit, 2 is two
    public void setStopBits(int stopBits) {
        lineCoding[4] = (byte) (stopBits == UsbSerialInterface.STOP_BITS_1 ? 0 : 2);
        setLineCoding();
    }

    // bParityType: 0 is no parity
    public void setParity(int parity) {
        lineCoding[5] = (byte) parity;
        setLineCoding();
    }

    /*
     * CDC ACM has no flow control request. Without flow control DTR and RTS are raised and stay
     * up, so the device may send at any time.
     */
    public void setFlowControl(int flowControl) {
        if (flowControl == UsbSerialInterface.FLOW_CONTROL_OFF) {
            connection.controlTransfer(REQUEST_TYPE_ACM, SET_CONTROL_LINE_STATE, CONTROL_LINE_DTR | CONTROL_LINE_RTS,
                    interfaceIndex(), null, 0, USB_TIMEOUT);
        }
    }

    /*
     * Reads the bulk IN endpoint on its own thread until close(), passing each non-empty read to
     * the callback.
     */
    public void read(final UsbSerialInterface.UsbReadCallback callback) {
        Thread readThread = new Thread("UsbSerialRead") {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(inEndpoint.getMaxPacketSize(), 64)];
                while (working) {
                    int count = connection.bulkTransfer(inEndpoint, buffer, buffer.length, READ_TIMEOUT);
                    if (count > 0 && working) {
                        callback.onReceivedData(Arrays.copyOf(buffer, count));
                    }
                }
            }
        };
        readThread.start();
    }

    /*
     * The SERIAL_STATE notification of CDC ACM has no CTS bit, so this callback is never called.
     */
    public void getCTS(UsbSerialInterface.UsbCTSCallback callback) {
    }

    /*
     * Reports DSR changes from the SERIAL_STATE notifications (DSR is bit 1, bTxCarrier, of the
     * state in bytes 8-9).
     */
    public void getDSR(final UsbSerialInterface.UsbDSRCallback callback) {
        if (notificationEndpoint == null) {
            return;
        }
        Thread statusThread = new Thread("UsbSerialStatus") {
            @Override
            public void run() {
                byte[] notification = new byte[Math.max(notificationEndpoint.getMaxPacketSize(), 10)];
                boolean dsr = false;
                while (working) {
                    int count = connection.bulkTransfer(notificationEndpoint, notification, notification.length, READ_TIMEOUT);
                    if (count >= 10 && notification[1] == NOTIFICATION_SERIAL_STATE) {
                        boolean newDsr = (notification[8] & SERIAL_STATE_DSR) != 0;
                        if (newDsr != dsr) {
                            dsr = newDsr;
                            callback.onDSRChanged(dsr);
                        }
                    }
                }
            }
        };
        statusThread.start();
    }

    public void write(byte[] buffer) {
        connection.bulkTransfer(outEndpoint, buffer, buffer.length, USB_TIMEOUT);
    }

    /*
     * Ends the read threads, releases the interfaces and closes the connection.
     */
    public void close() {
        working = false;
        if (controlInterface != null) {
            connection.releaseInterface(controlInterface);
        }
        connection.releaseInterface(dataInterface);
        connection.close();
    }

    private boolean setLineCoding() {
        return connection.controlTransfer(REQUEST_TYPE_ACM, SET_LINE_CODING, 0, interfaceIndex(),
                lineCoding, lineCoding.length, USB_TIMEOUT) >= 0;
    }

    private int interfaceIndex() {
        return controlInterface != null ? controlInterface.getId() : 0;
    }
}
