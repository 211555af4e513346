package ralleren.bsd.backseat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.messages.MeterFrameTest;
import ralleren.bsd.backseat.usbserial.UsbSerialInterface;

/*
 * The taxi meter on USB. Robolectric's ShadowUsbManager lists the meter and grants it, and its
 * ShadowUsbDeviceConnection takes what the app writes; but in Robolectric 4.18.1 every
 * bulkTransfer, whatever the endpoint's direction, is written to that outgoing pipe, so nothing
 * can be fed into a read. The meter's bytes are therefore fed where a device's bytes arrive: the
 * UsbReadCallback UsbService hands the driver. QuietMeterLine only keeps the driver's reads of the
 * IN endpoints quiet (they wait and get nothing, as on an idle line).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbMeterTest.QuietMeterLine.class)
public class UsbMeterTest {

    @Implements(UsbDeviceConnection.class)
    public static class QuietMeterLine extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return -1;
            }
            return super.bulkTransfer(endpoint, buffer, length, timeout);
        }
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** A set-up tablet in vehicle 102 with the meter on its USB port; its Bluetooth adapter comes on. */
    static MainActivity startWithMeter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(meter(), true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60102");
        AppSharedPreferences.setVehicleNo(app, "102");
        AppHost.backend("src/test/resources/meter-backend.json");
        MainActivity main = AppHost.start();
        AppHost.run(4000);
        bluetoothOn();
        AppHost.run(1500);
        return main;
    }

    @Test
    public void theTunnelCarriesFramesBetweenTheFrontSeatAndTheMeter() throws Exception {
        MainActivity main = startWithMeter();
        Meter_Tunnel_Bluetooth tunnel = ReflectionHelpers.getField(main, "meter_tunnel");
        BluetoothServerSocket server = ReflectionHelpers.getField(tunnel, "mmServerSocket");
        BluetoothSocket frontSeat = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        AppHost.run(1000);
        written();

        // Front seat to meter: a trip data request goes out on USB.
        shadowOf(frontSeat).getInputStreamFeeder().write(MeterFrameTest.meterFrame('M', ""));
        shadowOf(frontSeat).getInputStreamFeeder().flush();
        AppHost.run(1000);
        assertEquals(new String(MeterFrameTest.meterFrame('M', ""), StandardCharsets.ISO_8859_1), new String(written(), StandardCharsets.ISO_8859_1));

        // Meter to front seat: the meter's frame goes over Bluetooth as it came.
        send(MeterFrameTest.meterFrame('K', "001250000305"));
        InputStream toFrontSeat = shadowOf(frontSeat).getOutputStreamSink();
        byte[] forwarded = new byte[toFrontSeat.available()];
        toFrontSeat.read(forwarded);
        assertEquals(new String(MeterFrameTest.meterFrame('K', "001250000305"), StandardCharsets.ISO_8859_1), new String(forwarded, StandardCharsets.ISO_8859_1));

        // Two frames in one read both go over.
        String two = new String(MeterFrameTest.meterFrame('K', "001300000305"), StandardCharsets.ISO_8859_1)
                + new String(MeterFrameTest.meterFrame('K', "001350000305"), StandardCharsets.ISO_8859_1);
        send(two.getBytes(StandardCharsets.ISO_8859_1));
        forwarded = new byte[toFrontSeat.available()];
        toFrontSeat.read(forwarded);
        assertEquals(two, new String(forwarded, StandardCharsets.ISO_8859_1));
    }

    /** The adapter the app switched on reports it is on, as Android broadcasts it. */
    private static void bluetoothOn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /** Bytes from the meter, handed to the read callback UsbService gave the driver. */
    static void send(byte[] bytes) throws Exception {
        ((UsbSerialInterface.UsbReadCallback) ReflectionHelpers.getField(usbService(), "mCallback")).onReceivedData(bytes);
    }

    private static Object usbService() throws Exception {
        Field services = AppHost.class.getDeclaredField("services");
        services.setAccessible(true);
        return ((Map<?, ?>) services.get(null)).get(UsbService.class.getName());
    }

    /** What the app wrote to the meter so far. */
    public static byte[] written() throws Exception {
        UsbDeviceConnection connection = ReflectionHelpers.getStaticField(UsbService.class, "connection");
        InputStream out = ((ShadowUsbDeviceConnection) Shadow.extract(connection)).getOutgoingDataStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (out.available() > 0) {
            bytes.write(out.read());
        }
        return bytes.toByteArray();
    }

    /** A CDC ACM taxi meter with the vendor id UsbService opens. */
    private static UsbDevice meter() {
        UsbInterface control = usbInterface(0, UsbConstants.USB_CLASS_COMM,
                endpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_INT, 16));
        UsbInterface data = usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA,
                endpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64), endpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64));
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 0x80), ClassParameter.from(int.class, 50));
        ReflectionHelpers.callInstanceMethod(configuration, "setInterfaces",
                ClassParameter.from(Parcelable[].class, new Parcelable[] {control, data}));
        Object builder = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(), "android.hardware.usb.UsbDevice$Builder"),
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x079B),
                ClassParameter.from(int.class, 0x0028), ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "Meter maker"),
                ClassParameter.from(String.class, "Taxi meter"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                ClassParameter.from(String.class, "M0001"), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        return ReflectionHelpers.callInstanceMethod(builder, "build",
                ClassParameter.from(ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader"),
                        ReflectionHelpers.newInstance(ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader$Default"))));
    }

    private static UsbInterface usbInterface(int id, int usbClass, UsbEndpoint... endpoints) {
        UsbInterface usbInterface = ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, id), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, usbClass), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(usbInterface, "setEndpoints", ClassParameter.from(Parcelable[].class, endpoints));
        return usbInterface;
    }

    private static UsbEndpoint endpoint(int address, int type, int maxPacketSize) {
        return ReflectionHelpers.callConstructor(UsbEndpoint.class, ClassParameter.from(int.class, address),
                ClassParameter.from(int.class, type), ClassParameter.from(int.class, maxPacketSize), ClassParameter.from(int.class, 0));
    }
}
