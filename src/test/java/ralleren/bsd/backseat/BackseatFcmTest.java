package ralleren.bsd.backseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job A10: the Firebase token registration the application starts. */
@RunWith(RobolectricTestRunner.class)
public class BackseatFcmTest {
    @After
    public void stop() throws Exception {
        FirebaseApp.clearInstancesForTest();
        AppHost.stop();
    }

    /**
     * With no network the library has no token yet: the app keeps none and takes its retry
     * branch (FCM_ID null; an error would have left the stored "" in place).
     */
    @Test
    public void noTokenYetIsRetried() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Android installs the app's content providers (Firebase's init provider among them)
        // before Application.onCreate; the host does not, so it does that part and starts the
        // application again.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ralleren.backseat.orange.firebaseinitprovider");
        Backseat.FCM_ID = "";
        ((Backseat) app).onCreate();
        for (int i = 0; i < 100 && "".equals(Backseat.FCM_ID); i++) {
            AppHost.run(50);
        }

        assertEquals(app.getString(R.string.google_app_id), Backseat.SENDER_ID);
        assertNull(Backseat.FCM_ID);
        assertFalse(app.getSharedPreferences("CUSTOMER_DATA_PREF", Context.MODE_PRIVATE).contains("FCM_REG_ID"));
    }
}
