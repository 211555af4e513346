package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class AffiliateChoiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** Several affiliates → the choice dialog; the choice is stored and used in the handshake. */
    @Test
    public void severalAffiliatesAreOfferedForChoice() throws Exception {
        ProvisioningTest.tabletId(ProvisioningTest.UNKNOWN_DEVICE);
        AppHost.backend(ProvisioningTest.FLEET);
        AppHost.start();
        AppHost.run(300);
        ProvisioningTest.enterVehicle(AppHost.dialog(), "102");
        AppHost.run(1500);

        Dialog choice = AppHost.dialog();
        RadioGroup group = choice.findViewById(R.id.rg_affiliateSelection);
        assertEquals(2, group.getChildCount());
        assertEquals("Bay Taxi", ((RadioButton) group.findViewById(14)).getText().toString());
        ((RadioButton) group.findViewById(14)).setChecked(true);
        choice.findViewById(R.id.btnYES).performClick();
        AppHost.run(3000);

        assertEquals("14", AppSharedPreferences.getAffiliateID(app));
        assertEquals("14", ProvisioningTest.registered(ProvisioningTest.UNKNOWN_DEVICE).getString("AffiliateId"));
    }
}
