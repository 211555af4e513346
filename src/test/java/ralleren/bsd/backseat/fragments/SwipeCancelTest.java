package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.shadows.ShadowNativeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** The passenger cancels a swipe that waits for a card; the unit is told (3015). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwipeCancelTest.NoCardPresented.class)
public class SwipeCancelTest {

    /** The reader waits for a card that never comes, until the sale is aborted. */
    @Implements(NativeHelper.class)
    public static class NoCardPresented extends ShadowNativeHelper {
        @Implementation
        protected static void processCreditSaleTransactionWithCardReader(CreditSaleTransactionRequest request, TransactionCallback callback) {
        }
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void cancelledSwipeIsToldToTheUnit() throws Exception {
        MainActivity main = TripPaymentFragmentTest.openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        for (int i = 0; i < 400 && !StaticDeclarations.IS_SWIPER_READY; i++) {
            AppHost.run(100);
        }
        main.findViewById(R.id.llCreditCardLayout).performClick();
        // The swipe screen shows with its cancel button hidden; the button shows 10 s later, when
        // the read has started.
        for (int i = 0; i < 300 && main.swipeOverlay.getVisibility() != View.VISIBLE; i++) {
            AppHost.run(100);
        }
        assertEquals(View.VISIBLE, main.swipeOverlay.getVisibility());
        assertEquals(View.INVISIBLE, main.btnSwipeCancel.getVisibility());
        for (int i = 0; i < 200 && main.btnSwipeCancel.getVisibility() != View.VISIBLE; i++) {
            AppHost.run(100);
        }
        assertEquals(View.VISIBLE, main.swipeOverlay.getVisibility());
        main.btnSwipeCancel.performClick();
        AppHost.run(300);

        assertEquals(main.getString(R.string.swipe_cancelled_by_passenger), TripPaymentFragmentTest.lastToUnit(3015).getString("responseMessage"));
        assertEquals(View.GONE, main.swipeOverlay.getVisibility());
        assertEquals(0, TripPaymentFragmentTest.payments().length());
    }
}
