package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.receivers.MyAdminReceiver;

/** On a rooted company tablet the kiosk check makes the app device owner and locks it; the settings unlock it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"ralleren.bsd.backseat.classes.Utils", "ralleren.bsd.backseat.classes.ShellUtils"},
        shadows = {KioskModeTest.RootedTablet.class, KioskModeTest.RootShell.class})
public class KioskModeTest {
    /** The tablet has su. */
    @Implements(Utils.class)
    public static class RootedTablet {
        @Implementation
        public static boolean isDeviceRooted() {
            return true;
        }
    }

    /** Its root shell carries out the device-owner command the app sends; other commands do nothing here. */
    @Implements(ShellUtils.class)
    public static class RootShell {
        @Implementation
        public static void execCommand(String[] command, boolean isSuNeeded) {
            for (String line : command) {
                if (line.startsWith("dpm set-device-owner ")) {
                    DevicePolicyManager policy = RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class);
                    shadowOf(policy).setDeviceOwner(ComponentName.unflattenFromString(line.substring("dpm set-device-owner ".length())));
                }
            }
        }
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void theKioskCheckLocksTheAppAsDeviceOwnerAndTheSettingsUnlockIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.backend("stubs/backend/data.json");
        AppSharedPreferences.setVehicleNo(app, "102");
        // The tablet's own home screen is its launcher until the app pins itself.
        ComponentName stockHome = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stockHome);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stockHome, home);
        MainActivity main = AppHost.start();
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        UserManager users = main.getSystemService(UserManager.class);
        ActivityManager activities = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 450 && activities.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_LOCKED; i++) {
            AppHost.run(100);
        }
        ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
        assertTrue(policy.isDeviceOwnerApp("ralleren.backseat.orange"));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activities.getLockTaskModeState());
        assertArrayEquals(new String[]{"ralleren.backseat.orange", "com.android.systemui"}, policy.getLockTaskPackages(admin));
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertEquals("ralleren.backseat.orange", StaticFunctions.checkLauncherApp(main));

        MainActivityOperatorTest.openSettings(main).findViewById(R.id.btnLauncher).performClick();
        AppHost.run(500);
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activities.getLockTaskModeState());
        // A company's tablet keeps its restrictions and its device owner.
        assertTrue(StaticDeclarations.isCompanyProperty);
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertTrue(policy.isDeviceOwnerApp("ralleren.backseat.orange"));
    }
}
