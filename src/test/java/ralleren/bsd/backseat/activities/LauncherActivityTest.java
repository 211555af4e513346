package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void launcherStartsMainActivityWhichAsksForTheVehicleOnAFreshInstall() throws Exception {
        MainActivity main = AppHost.start();

        assertSame(main, MainActivity.getInstance());
        Dialog dialog = AppHost.dialog();
        assertNotNull(dialog.findViewById(R.id.tv_Vehicle_Number));
    }
}
