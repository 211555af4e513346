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
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.services.UsbMeterTest;
import ralleren.bsd.backseat.services.UsbService;

/** After a card balance inquiry the balance slip is printed on the taxi meter's printer over USB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = UsbMeterTest.QuietMeterLine.class)
public class TaxiMeterReceiptTest {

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
        UsbMeterTest.written();

        StaticDeclarations.tripData = new TripData();
        CreditCard card = new CreditCard();
        card.parseTrackData(";6035710000000001=2812101?");
        main.handleCreditCardData(card);
        AppHost.run(3000);

        String slip = "Bal:      $40.00\n\n\n";
        String expected = "\u0002G\u0000\u0003" + "\u0002E" + (char) slip.length() + slip + "\u0003" + "\u0002H\u0000\u0003";
        assertEquals(expected, new String(UsbMeterTest.written(), StandardCharsets.US_ASCII));
    }
}
