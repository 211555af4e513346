package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {
    @After
    public void stop() throws Exception {
        StaticDeclarations.IS_ACCESSIBILITY_MODE = false;
        AppHost.stop();
    }

    @Test
    public void sevenTapsOpenTheDrawerWhoseButtonsShowScreensSendAnEmergencyAndTurnOnAccessibility() throws Exception {
        // A prepaid programme among the payment icons keeps an inquiry needed whether or not the
        // icons have loaded yet.
        AppHost.backend(TripDetailFragmentTest.dataWithPrepaidIcon());
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        MainActivity main = AppHost.start();
        AppHost.run(1000);
        View drawer = main.findViewById(R.id.frame1);
        for (int i = 0; i < 7; i++) {
            main.findViewById(R.id.ivNavigation).performClick();
        }
        AppHost.run(1500);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        NavigationFragment navigation = NavigationFragment.getInstance();
        assertEquals(main.getString(R.string.version) + " " + StaticFunctions.getAppVersion(), ((TextView) navigation.getView().findViewById(R.id.tvAppVersion)).getText().toString());
        navigation.btnDriverInfo.performClick();
        AppHost.run(300);
        assertTrue(AppHost.fragments(main).contains("DriverInfoFragment"));
        navigation.btnHome.performClick();
        AppHost.run(300);
        assertTrue(AppHost.fragments(main).contains("HomeFragment"));
        assertFalse(AppHost.fragments(main).contains("DriverInfoFragment"));
        // An inquiry is needed, so the balance button opens the card types.
        navigation.btnCheckBalance.performClick();
        AppHost.run(300);
        assertTrue(AppHost.fragments(main).contains("CardTypeFragment"));

        NavigationFragment.btnEmergency.performClick();
        Dialog emergency = AppHost.dialog();
        emergency.findViewById(R.id.btn_police_emg).performClick();
        AppHost.run(1500);
        JSONArray alerts = AppHost.backendState().getJSONArray("alerts");
        assertTrue(alerts.toString(), alerts.toString().contains("requested POLICE Emergency"));
        assertFalse(emergency.isShowing());

        NavigationFragment.btnEmergency.performLongClick();
        assertTrue(StaticDeclarations.IS_ACCESSIBILITY_MODE);
    }
}
