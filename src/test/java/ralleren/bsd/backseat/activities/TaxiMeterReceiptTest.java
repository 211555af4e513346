package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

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

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.services.UsbService;

/** D3: after a card balance inquiry the balance slip is printed on the taxi meter's printer over USB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = TaxiMeterReceiptTest.MeterConnection.class)
public class TaxiMeterReceiptTest {

    /** The meter's USB connection: it has nothing to send (a read waits and gets no data); what is written goes to the shadow's outgoing stream. */
    @Implements(UsbDeviceConnection.class)
    public static class MeterConnection extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
            return super.bulkTransfer(endpoint, buffer, length, timeout);
        }
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /** The taxi meter on the USB port: the vendor id UsbService opens, a CDC data interface with bulk endpoints; permission granted. */
    private static void plugInMeter() {
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "meter", 0, 50);
        configuration.setInterfaces(new Parcelable[]{data});
        UsbDevice meter = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x079B, 0x0001, 0, 0, 0, "meter", "taxi meter", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(meter, true);
    }

    /** What the app wrote to the meter so far. */
    private static byte[] writtenToMeter() throws Exception {
        Field connection = UsbService.class.getDeclaredField("connection");
        connection.setAccessible(true);
        InputStream out = ((MeterConnection) Shadow.extract(connection.get(null))).getOutgoingDataStream();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        while (out.available() > 0) {
            written.write(out.read());
        }
        return written.toByteArray();
    }

    @Test
    public void balanceInquiryPrintsTheBalanceSlipOnTheMeter() throws Exception {
        plugInMeter();
        AppHost.backend("stubs/backend/data.json");
        MainActivity main = AppHost.start();
        // The handshake reply's step that binds UsbService (no handshake reply arrives in this run).
        Field usbServiceConnection = MainActivity.class.getDeclaredField("usbServiceConnection");
        usbServiceConnection.setAccessible(true);
        main.bindService(new Intent(main, UsbService.class), (ServiceConnection) usbServiceConnection.get(main), Context.BIND_AUTO_CREATE);
        // Until the general settings have named the prepaid host.
        for (int i = 0; i < 100 && !StaticDeclarations.InLoadAPI_URL.startsWith("http"); i++) {
            AppHost.run(200);
        }
        writtenToMeter();

        StaticDeclarations.tripData = new TripData();
        CreditCard card = new CreditCard();
        card.parseTrackData(";6035710000000001=2812101?");
        main.handleCreditCardData(card);
        AppHost.run(3000);

        String slip = "Bal:      $40.00\n\n\n";
        String expected = "\u0002G\u0000\u0003" + "\u0002E" + (char) slip.length() + slip + "\u0003" + "\u0002H\u0000\u0003";
        assertEquals(expected, new String(writtenToMeter(), StandardCharsets.US_ASCII));
    }
}
