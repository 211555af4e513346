package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** The signature screen the payment flow opens; Done, or the unit's clear-trip message, uploads the signature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CaptureSignatureTest {

    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /** A paid trip: the payment flow opens the signature screen and the passenger signs; returns it. */
    private CaptureSignature signedScreen() throws Exception {
        AppHost.backend("stubs/backend/data.json");
        main = AppHost.start();
        StaticDeclarations.tripData = new TripData();
        StaticDeclarations.tripData.setConfirmationNumber("100001");
        StaticDeclarations.PAID_AMOUNT = 12.5;
        main.tripPaymentFragment.showSignatureScreen();
        Intent signature = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureSignature.class.getName(), signature.getComponent().getClassName());
        CaptureSignature screen = Robolectric.buildActivity(CaptureSignature.class, signature).setup().get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("$12.50"));

        View pad = ((LinearLayout) screen.findViewById(R.id.linearLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 40, 0));
        return screen;
    }

    private JSONObject uploadedSignature() throws Exception {
        JSONObject signature = AppHost.backendState().getJSONArray("signatures").getJSONObject(0);
        assertEquals("100001", signature.getString("ConfirmationNo"));
        assertTrue(signature.getString("Signature").endsWith(" characters"));
        return signature;
    }

    @Test
    public void doneUploadsTheSignatureAndOpensTheReceipt() throws Exception {
        CaptureSignature screen = signedScreen();
        // The pad leaves the Done button on the screen.
        Rect done = new Rect();
        assertTrue(screen.btnDone.getGlobalVisibleRect(done));
        assertTrue(done.bottom <= screen.getWindow().getDecorView().getHeight());
        screen.btnDone.performClick();
        AppHost.run(1500);

        assertTrue(screen.isFinishing());
        uploadedSignature();
        Intent receipt = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("100001", receipt.getStringExtra("confirmationNumber"));
    }

    @Test
    public void unitClosingTheTripScreenPressesDone() throws Exception {
        CaptureSignature screen = signedScreen();
        AppHost.fromUnit(new JSONObject().put("MessageType", 2017).put("AckType", 0).put("isTripDetailScreenClosed", true));
        AppHost.run(1500);

        assertTrue(screen.isFinishing());
        uploadedSignature();
        assertEquals(ReceiptActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitClearTripRequestUploadsTheSignature() throws Exception {
        CaptureSignature screen = signedScreen();
        AppHost.fromUnit(new JSONObject().put("MessageType", 2022).put("AckType", 0).put("isClearTripRequest", true));
        AppHost.run(1500);

        assertTrue(screen.isFinishing());
        assertNull(CaptureSignature.captureSignatureActivity);
        uploadedSignature();
    }
}
