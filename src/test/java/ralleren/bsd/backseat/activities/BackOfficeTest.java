package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.TrafficStats;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** Settings, reader credentials, status report, alerts, pending payment, app update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackOfficeTest.TabletTraffic.class)
public class BackOfficeTest {
    private static final String DEVICE = "a1b2c3d4e5f60101";

    /** What the tablet's kernel counts for the app's traffic (the host's TrafficStats counts none per app). */
    @Implements(TrafficStats.class)
    public static class TabletTraffic extends ShadowTrafficStats {
        static long appReceived = TrafficStats.UNSUPPORTED;
        static long appSent = TrafficStats.UNSUPPORTED;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return appReceived;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return appSent;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private File dataDir;
    private String url;
    private Process backend;

    @After
    public void stop() throws Exception {
        AppHost.stop();
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
        }
        TabletTraffic.appReceived = TrafficStats.UNSUPPORTED;
        TabletTraffic.appSent = TrafficStats.UNSUPPORTED;
    }

    /**
     * The fleet data in a folder of its own (files/ beside it for an app update) and a free port
     * whose URL is stored as the settings dialog does; the backend starts with startBackend().
     */
    private JSONObject prepareBackend() throws Exception {
        dataDir = Files.createTempDirectory(new File("target").toPath(), "backend-").toFile();
        try (ServerSocket free = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + free.getLocalPort();
        }
        AppSharedPreferences.saveServerURL(app, url);
        return new JSONObject(Files.readString(new File(ProvisioningTest.FLEET).toPath()));
    }

    private void startBackend(JSONObject data) throws Exception {
        File dataFile = new File(dataDir, "data.json");
        Files.writeString(dataFile.toPath(), data.toString());
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/BackendServer.java", url.substring(url.lastIndexOf(':') + 1), dataFile.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dataDir, "backend.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)))) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("backend stand-in did not start");
    }

    /** A registered vehicle-101 tablet started against the running backend, past its handshake. */
    private MainActivity startActiveTablet() throws Exception {
        ProvisioningTest.tabletId(DEVICE);
        AppSharedPreferences.setVehicleNo(app, "101");
        MainActivity main = AppHost.start();
        // Until the general settings (which follow the handshake) have brought the fleet's password.
        for (int i = 0; i < 200 && !AppSharedPreferences.getPassword(app).equals("4711"); i++) {
            AppHost.run(100);
        }
        AppHost.run(1000);
        return main;
    }

    private JSONObject lastStatus() throws Exception {
        return AppHost.backendState().getJSONObject("deviceStatuses").getJSONObject(DEVICE);
    }

    /** The general settings are applied, including the server URL they name. */
    @Test
    public void generalSettingsAreApplied() throws Exception {
        JSONObject data = prepareBackend();
        data.getJSONObject("settings").put("SDHSAPI_URL", url + "/api");
        startBackend(data);
        // A fresh process starts with the declared values (the host shares one class loader).
        StaticDeclarations.SDPIMSleepTimer = 600000;
        StaticDeclarations.AvailableLanguages = "";
        StaticDeclarations.PIMMeterController = "PDA";
        startActiveTablet();

        assertEquals(url + "/api", AppConstants.SERVER_URL);
        // The prepaid host is this server (the app adds /api when it first builds a prepaid URL).
        assertTrue(StaticDeclarations.InLoadAPI_URL.startsWith(url));
        assertEquals("4711", AppSharedPreferences.getPassword(app));
        assertEquals("en,fr", StaticDeclarations.AvailableLanguages);
        assertEquals(5 * 60 * 1000, StaticDeclarations.SDPIMSleepTimer);
        assertEquals("PIM", StaticDeclarations.PIMMeterController);
        assertTrue(AppSharedPreferences.backSeatSharedPreferences.getBoolean("CentrodyneMeter", false));
    }

    /** The vehicle's own card-processor credentials reach IngenicoSdk. */
    @Test
    public void readerCredentialsReachIngenicoSdk() throws Exception {
        startBackend(prepareBackend());
        IngenicoSdk.HOSTNAME = IngenicoSdk.API_KEY = IngenicoSdk.CLIENT_VERSION = IngenicoSdk.userPassword = "";
        startActiveTablet();
        for (int i = 0; i < 200 && IngenicoSdk.userPassword.isEmpty(); i++) {
            AppHost.run(100);
        }

        assertEquals(url, IngenicoSdk.HOSTNAME);
        assertEquals("veh101-api-key", IngenicoSdk.API_KEY);
        assertEquals("2.3", IngenicoSdk.CLIENT_VERSION);
        assertEquals("veh101-password", IngenicoSdk.userPassword);
    }

    /** The status report carries the device, vehicle and the month's data usage. */
    @Test
    public void statusReportCarriesDataUsage() throws Exception {
        startBackend(prepareBackend());
        ShadowTrafficStats.setTotalRxBytes(9_000_000);
        ShadowTrafficStats.setTotalTxBytes(3_000_000);
        TabletTraffic.appReceived = 1_500_000;
        TabletTraffic.appSent = 500_000;
        MainActivity main = startActiveTablet();

        main.pimStatusUpdate();
        AppHost.run(500);
        main.pimStatusUpdate();
        AppHost.run(500);
        JSONObject status = lastStatus();
        assertEquals("101", status.getString("VehicleNumber"));
        assertEquals("PIM", status.getString("AppType"));
        assertEquals("2000000.00", status.getString("DataUsage"));
        assertEquals(2_000_000d, AppSharedPreferences.getCurrentDataUsage(app).getTotalDataUsage(), 0);
    }

    /** The system's boot broadcast becomes a back-office alert. */
    @Test
    public void bootIsReportedToTheBackOffice() throws Exception {
        startBackend(prepareBackend());
        startActiveTablet();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int i = 0; i < 100 && !AppHost.backendState().getJSONArray("alerts").toString().contains("Device Powered ON"); i++) {
            AppHost.run(100);
        }
        JSONArray alerts = AppHost.backendState().getJSONArray("alerts");
        assertTrue(alerts.toString(), alerts.toString().contains("V:101 D: Device Powered ON at "));
    }

    /** Past 2 GB in the month an alert goes out once and the reply marks the limit reached. */
    @Test
    public void dataLimitIsReportedOnce() throws Exception {
        startBackend(prepareBackend());
        ShadowTrafficStats.setTotalRxBytes(2_000_000_000);
        ShadowTrafficStats.setTotalTxBytes(300_000_000);
        TabletTraffic.appReceived = 2_000_000_000L;
        TabletTraffic.appSent = 300_000_000L;
        MainActivity main = startActiveTablet();

        main.pimStatusUpdate();
        AppHost.run(1000);
        assertTrue(AppSharedPreferences.isDataLimitReached(app));
        TabletTraffic.appReceived = 2_100_000_000L;
        main.pimStatusUpdate();
        AppHost.run(1000);
        String limit = "V:101 D: " + app.getString(R.string.data_limit_alert_message);
        JSONArray alerts = AppHost.backendState().getJSONArray("alerts");
        assertEquals(alerts.toString(), 1, alerts.toString().split(java.util.regex.Pattern.quote(limit), -1).length - 1);
    }

    /** A payment posted while offline is kept and resent by the status timer once the backend answers. */
    @Test
    public void offlinePaymentIsResent() throws Exception {
        JSONObject data = prepareBackend();
        ProvisioningTest.tabletId(DEVICE);
        AppSharedPreferences.setVehicleNo(app, "101");
        MainActivity main = AppHost.start();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppHost.run(200);

        main.performPaymentReq("VISA", "2", "4111111111111111", "A1B2C3", 18.5, "Ingenico", "Sale", "", 0f);
        AppHost.run(1000);
        assertEquals("18.50", AppSharedPreferences.getSDPerformPaymentRequest(app).get("PaymentAmt"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        startBackend(data);
        // The status timer's first run comes 10 s after MainActivity started.
        for (int i = 0; i < 250 && AppHost.backendState().getJSONArray("payments").length() == 0; i++) {
            AppHost.run(100);
        }
        AppHost.run(500);
        JSONArray payments = AppHost.backendState().getJSONArray("payments");
        assertEquals(1, payments.length());
        assertEquals("18.50", payments.getJSONObject(0).getString("PaymentAmt"));
        assertEquals("****1111", payments.getJSONObject(0).getString("CreditCardNum"));
        assertTrue(AppSharedPreferences.getSDPerformPaymentRequest(app).isEmpty());
    }

    /** The status reply names a newer app; it is downloaded and handed to the system installer. */
    @Test
    public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        JSONObject data = prepareBackend();
        byte[] apk = "PK-newer-backseat-app".getBytes(StandardCharsets.UTF_8);
        new File(dataDir, "files").mkdirs();
        Files.write(new File(dataDir, "files/backseat-app-829.apk").toPath(), apk);
        startBackend(data);
        StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
        MainActivity main = startActiveTablet();

        main.pimStatusUpdate();
        File downloaded = new File(main.getExternalFilesDir(null), "backseat.apk");
        for (int i = 0; i < 200 && !(downloaded.exists() && downloaded.length() == apk.length); i++) {
            AppHost.run(100);
        }
        AppHost.run(1000);
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir(null), "backseat.apk").toPath()));
        assertEquals("829", AppSharedPreferences.getLastDownloadedAppVersion(app));
        Intent installer = shadowOf(main).getNextStartedActivity();
        while (installer != null && !Intent.ACTION_VIEW.equals(installer.getAction())) {
            installer = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://ralleren.backseat.orange.provider/downloads/backseat.apk", installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
