package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.net.wifi.WifiManager;
import android.view.WindowManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.MyExceptionHandler;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.receivers.RestartAppReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOperatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    private MainActivity start() throws Exception {
        AppHost.backend("stubs/backend/data.json");
        AppSharedPreferences.setVehicleNo(app, "101");
        MainActivity main = AppHost.start();
        AppHost.run(1000);
        return main;
    }

    /**
     * The app ends its process with System.exit (also later, from its timers); in the test JVM that
     * call is refused when the app makes it (and the app logs it). The test runner's own exit goes on.
     */
    @SuppressWarnings("removal")
    private static void refuseExit() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                boolean byApp = false;
                for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
                    if (caller.getClassName().startsWith("org.apache.maven.surefire.")) {
                        return;
                    }
                    byApp |= caller.getClassName().startsWith("ralleren.bsd.backseat.");
                }
                if (byApp) {
                    throw new SecurityException("System.exit(" + status + ") refused under the test host");
                }
            }
        });
    }

    private static String log(String name) throws Exception {
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs"), name + "_Logs.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /** The restart alarm set through this context fires (now, if it has not yet): RestartAppReceiver starts LauncherActivity, which starts MainActivity; returns that intent. */
    private Intent restartThroughAlarm(Context setBy) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) setBy.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Under AppHost.run the alarm's time may already have come and gone.
        if (alarm != null) {
            assertEquals(RestartAppReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            alarms.fireAlarm(alarm);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent launcher;
        do {
            launcher = shadowOf(app).getNextStartedActivity();
        } while (launcher.getComponent() == null || !LauncherActivity.class.getName().equals(launcher.getComponent().getClassName()));
        Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Three taps on the settings corner and the right password; returns the settings dialog. */
    static Dialog openSettings(MainActivity main) throws Exception {
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.rlSettingsLayout).performClick();
        }
        AppHost.run(1500);
        Dialog password = AppHost.dialog();
        ((TextView) password.findViewById(R.id.tv_Password)).setText("123456");
        password.findViewById(R.id.dialog_password_btn_ok).performClick();
        return AppHost.dialog();
    }

    @Test
    public void threeTapsAndThePasswordOpenTheSettingsWhichAreSavedAndApplied() throws Exception {
        MainActivity main = start();
        String url = AppSharedPreferences.getServerURL(app);
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.rlSettingsLayout).performClick();
        }
        AppHost.run(1500);
        Dialog password = AppHost.dialog();
        TextView entry = password.findViewById(R.id.tv_Password);
        entry.setText("654321");
        password.findViewById(R.id.dialog_password_btn_ok).performClick();
        assertSame(password, AppHost.dialog());

        entry.setText("123456");
        password.findViewById(R.id.dialog_password_btn_ok).performClick();
        Dialog settings = AppHost.dialog();
        assertNotSame(password, settings);
        // Each field is shown under its label.
        String shown = AppHost.texts(settings.getWindow().getDecorView()).toString();
        for (int label : new int[] {R.string.server_url, R.string.vehicle_number, R.string.wifi_name, R.string.wifi_password}) {
            assertTrue(shown, shown.contains(app.getString(label)));
        }
        TextView vehicle = settings.findViewById(R.id.tv_vehicle_val);
        assertEquals("101", vehicle.getText().toString());
        vehicle.setText("102");
        ((TextView) settings.findViewById(R.id.tv_wifi_name_val)).setText("FrontSeat-102");
        ((TextView) settings.findViewById(R.id.tv_wifi_password_val)).setText("cab-102-key");
        String sameServer = url.replace("127.0.0.1", "localhost");
        ((TextView) settings.findViewById(R.id.tv_server_url_val)).setText(sameServer);
        settings.findViewById(R.id.dialog_setting_btn_ok).performClick();
        AppHost.run(1500);

        assertTrue(!settings.isShowing());
        assertEquals("102", AppSharedPreferences.getVehicleNo(app));
        assertEquals("FrontSeat-102", AppSharedPreferences.getWifiName(app));
        assertEquals("cab-102-key", AppSharedPreferences.getWifiPassword(app));
        assertEquals(sameServer, AppSharedPreferences.getServerURL(app));
        assertEquals(sameServer, AppConstants.SERVER_URL);
        // The new vehicle's card processors are asked for at once.
        assertTrue(log("SDGetCreditCardProcessingCompany").contains("\"VehicleNum\":\"102\""));
    }

    @Test
    public void backOpensTheQuitDialogWhoseOkQuitsAndRestartsTheAppThroughTheLauncher() throws Exception {
        MainActivity main = start();
        refuseExit();
        // In kiosk mode back does nothing; the settings' launcher button unlocks it and shows the bars.
        openSettings(main).findViewById(R.id.btnLauncher).performClick();
        assertTrue(AppSharedPreferences.getSystemBarSettings(app));
        main.onBackPressed();
        Dialog quit = AppHost.dialog();
        assertTrue(AppHost.texts(quit.getWindow().getDecorView()).contains(app.getString(R.string.dialog_txt_quit_app)));
        quit.findViewById(R.id.btn_ok).performClick();
        AppHost.run(2000);

        assertTrue(main.isFinishing());
        assertTrue(log("MainActivity").contains("System.exit(0) refused"));
        Intent next = restartThroughAlarm(main);
        assertTrue(!next.getBooleanExtra("crash", false));
    }

    @Test
    public void theStatusReporterTurnsWiFiAndBluetoothBackOnAndKeepsTheScreenOn() throws Exception {
        MainActivity main = start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        wifi.setWifiEnabled(false);
        bluetooth.disable();
        AppHost.run(3500);

        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * The Bluetooth switch's permission is asked for with the others; one refused for good is not
     * asked again and again.
     */
    @Test
    public void theBluetoothPermissionIsAskedForAndARefusalForGoodIsNotAskedAgain() throws Exception {
        MainActivity main = start();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        main.requestMultiplePermissionsAndContinue();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked.requestedPermissions));

        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void aCrashRestartsTheAppThroughTheLauncherAndShowsTheReason() throws Exception {
        MainActivity main = start();
        refuseExit();
        // The handler MainActivity.onCreate installs (the host put its own in its place).
        new MyExceptionHandler(main).uncaughtException(Thread.currentThread(), new IllegalStateException("meter frame lost"));
        assertTrue(log("UncaughtExceptions").contains("meter frame lost"));
        assertTrue(main.isFinishing());

        Intent next = restartThroughAlarm(app);
        // The process has ended: no MainActivity, services or backend are left.
        AppHost.stop();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("App restarted after crash\njava.lang.IllegalStateException: meter frame lost", ShadowToast.getTextOfLatestToast());
    }
}
