package ralleren.bsd.backseat.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.constants.TransactionResponseCode;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * The card jobs through the payment SDK's facade, down to the stand-in for its native core.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    private Ingenico ingenico;

    @Before
    public void startSdk() {
        Ingenico.instance = null;
        ingenico = Ingenico.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        ingenico.initialize(context, "backend.example", "api-key", "1.0");
        ingenico.device().setDeviceType(DeviceType.RP450c);
        ingenico.device().initialize(context);
    }

    @Test
    public void loginIsRefusedWithoutCredentialsThenSetupMakesTheReaderReady() {
        AtomicReference<Integer> refused = new AtomicReference<>();
        ingenico.user().login("", "", (responseCode, profile) -> refused.set(responseCode));
        assertNotEquals(Integer.valueOf(0), await(refused::get));

        AtomicReference<Integer> login = new AtomicReference<>();
        ingenico.user().login("driver", "secret", (responseCode, profile) -> login.set(responseCode));
        assertEquals(Integer.valueOf(0), await(login::get));

        assertTrue(ingenico.device().connected());
        AtomicReference<Integer> setup = new AtomicReference<>();
        ingenico.device().setup((DeviceSetupCallback) setup::set);
        assertEquals(Integer.valueOf(0), await(setup::get));
    }

    @Test
    public void creditSaleIsApprovedForItsAmountAndDeclinedForAListedOne() {
        AtomicReference<Integer> login = new AtomicReference<>();
        ingenico.user().login("driver", "secret", (responseCode, profile) -> login.set(responseCode));
        await(login::get);

        Sale approved = sell(2060);
        assertEquals(Integer.valueOf(0), approved.responseCode);
        assertEquals(TransactionResponseCode.Approved, approved.response.getTransactionResponseCode());
        assertEquals(Integer.valueOf(2060), approved.response.getAuthorizedAmount());
        assertFalse(approved.response.getTransactionId().isEmpty());
        assertFalse(approved.response.getAuthCode().isEmpty());

        Sale declined = sell(1313);
        assertEquals(Integer.valueOf(4940), declined.responseCode);
        assertEquals(TransactionResponseCode.Declined, declined.response.getTransactionResponseCode());
    }

    private static class Sale {
        Integer responseCode;
        TransactionResponse response;
    }

    private Sale sell(int cents) {
        AtomicReference<Sale> done = new AtomicReference<>();
        CreditSaleTransactionRequest request = new CreditSaleTransactionRequest(new Amount("USD", cents), null, null, "0.00", "0.00", null);
        ingenico.payment().processCreditSaleTransactionWithCardReader(request, new TransactionCallback() {
            @Override
            public void done(Integer responseCode, TransactionResponse response) {
                Sale sale = new Sale();
                sale.responseCode = responseCode;
                sale.response = response;
                done.set(sale);
            }

            @Override
            public void updateProgress(Integer progress, String message) {
            }

            @Override
            public void applicationSelection(List<ApplicationIdentifier> list, ApplicationSelectionCallback callback) {
            }
        });
        return await(done::get);
    }

    /** Runs the main looper until the SDK's background work has posted a result. */
    private static <T> T await(Supplier<T> result) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no answer from the SDK within 5 s");
    }
}
