package ralleren.bsd.backseat.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;

import java.time.Duration;

/** The card reader's log-in, setup and card sale through the app, down to the stand-in for the SDK's native core. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoSdkTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void loginIsRefusedWithoutCredentialsThenLoginAndSetupMakeTheSwiperReady() throws Exception {
        MainActivity main = AppHost.start();

        login(main, "", "");
        assertFalse(StaticDeclarations.ingenicoSdk.isIngenicoLogin);
        assertFalse(StaticDeclarations.IS_SWIPER_READY);

        login(main, "driver", "secret");
        assertTrue(StaticDeclarations.ingenicoSdk.isIngenicoLogin);
        assertTrue(StaticDeclarations.IS_SWIPER_READY);
    }

    @Test
    public void cardSaleReachesTheTripWithTheApprovedAmountAndNotWithADeclinedOne() throws Exception {
        MainActivity main = AppHost.start();
        login(main, "driver", "secret");
        StaticDeclarations.IS_INGENICO_CONNECTED = true;
        StaticDeclarations.tripData = new TripData();

        pay(main, 20.60);
        assertEquals(20.60, StaticDeclarations.AMOUNT_PAID_WITH_CARD, 0.001);
        assertFalse(StaticDeclarations.tripData.getAuthCode().isEmpty());

        // 13.13 is listed in the stand-in's declined amounts.
        pay(main, 13.13);
        assertEquals(20.60, StaticDeclarations.AMOUNT_PAID_WITH_CARD, 0.001);
        assertFalse(StaticDeclarations.IS_SWIPER_READY);
    }

    /**
     * The card processor's entry as the backend hands it over, the SDK and the audio-jack reader
     * set up as the app's connectivity task does, then the log-in the app makes once the reader is
     * connected; runs until the swiper is ready or 5 s have passed.
     */
    private static void login(MainActivity main, String userName, String password) throws Exception {
        main.setIngenicoCredentials(new JSONObject().put("ServiceLink", "https://gateway.example").put("vKey", "key")
                .put("vVersion", "2.3").put("UserName", userName).put("AccountPassword", password));
        Ingenico.getInstance().initialize(main, IngenicoSdk.HOSTNAME, IngenicoSdk.API_KEY, IngenicoSdk.CLIENT_VERSION);
        StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.AudioJack, DeviceType.RP450c, null);
        StaticDeclarations.isDeviceSetupCall = true;
        StaticDeclarations.ingenicoSdk.doLogin();
        for (int i = 0; i < 50 && !StaticDeclarations.IS_SWIPER_READY; i++) {
            AppHost.run(100);
        }
    }

    /** Pays by card on the payment screen: the reader is started 6 s after the prompt, then the answer comes. */
    private static void pay(MainActivity main, double amount) throws Exception {
        StaticDeclarations.fragmentInView = TripPaymentFragment.TAG;
        StaticDeclarations.AMOUNT_TO_CHARGE = amount;
        StaticDeclarations.IS_CREDIT_CARD_REQUEST = true;
        main.tripPaymentFragment.payWithCard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 50 && StaticDeclarations.IS_CREDIT_CARD_REQUEST; i++) {
            AppHost.run(100);
        }
        assertFalse(StaticDeclarations.IS_CREDIT_CARD_REQUEST);
    }
}
