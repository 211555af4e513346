package ralleren.bsd.backseat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import ralleren.bsd.backseat.activities.LauncherActivity;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.services.BackSeatService;
import ralleren.bsd.backseat.services.UsbService;

/** The host's part under Robolectric: starts the app as Android does and runs its main looper. */
public final class AppHost {
    private AppHost() {
    }

    /** The launcher intent to LauncherActivity, which starts MainActivity; returns the MainActivity. */
    public static MainActivity start() throws Exception {
        // A background task of an app ended in this JVM reports to no activity: the process it ran
        // in is gone on a device, so its result is dropped here.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException fromEndedApp) {
            System.out.println("dropped: " + fromEndedApp);
        }
        Application app = RuntimeEnvironment.getApplication();
        bindable(app, BackSeatService.class);
        bindable(app, UsbService.class);
        // What the user and the system allow on a set-up tablet: the permissions, drawing over
        // other apps, location on; and its device id.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // A real tablet has a device id; the app sends it as DeviceNum in every backend call.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "b4c45e47a1f00001");
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The app's crash handler ends the process; under the host a crash is reported instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // The user accepts the device-admin prompt the app opens.
        ShadowActivity.IntentForResult admin = shadowOf(main).getNextStartedActivityForResult();
        if (admin != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(admin.intent.getAction())) {
            ComponentName receiver = admin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
            shadowOf((DevicePolicyManager) main.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(receiver);
            shadowOf(main).receiveResult(admin.intent, Activity.RESULT_OK, null);
        }
        deliverStartedServices();
        return main;
    }

    private static final Map<String, Service> services = new HashMap<>();

    /** A bound service gets its real binder, as Android would hand it over. */
    private static void bindable(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        services.put(type.getName(), service);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** Runs the main looper for about this long in real time, so timers, threads and replies go on. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A service the app started gets its start command, as Android would deliver it. */
    private static void deliverStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = services.get(started.getComponent().getClassName());
            if (service != null) {
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    private static Process backend;

    /**
     * Starts the backend stand-in on a free loopback port with this data file and stores its URL
     * as the settings dialog does; returns the URL.
     */
    public static String backend(String dataFile) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/BackendServer.java", String.valueOf(port), dataFile)
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        String url = "http://127.0.0.1:" + port;
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                AppSharedPreferences.saveServerURL(RuntimeEnvironment.getApplication(), url);
                return url;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("backend stand-in did not start, see target/backend.log");
    }

    /** What the backend stand-in recorded (its GET /state), as JSON. */
    public static JSONObject backendState() throws Exception {
        URL state = new URL(AppSharedPreferences.getServerURL(RuntimeEnvironment.getApplication()) + "/state");
        try (InputStream in = state.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A message from the front-seat unit, as its UDP datagram reaches the back seat's port 4442. */
    public static void fromUnit(JSONObject message) throws Exception {
        byte[] data = (message.toString() + (char) 4).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket unit = new DatagramSocket()) {
            unit.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 4442));
        }
    }

    /** Ends the running MainActivity, the services and the backend stand-in, so the next start is a first one again. */
    public static void stop() throws Exception {
        // Background tasks already running finish while the activity they report to is still there.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) {
            run(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().killMainActivity();
        }
        for (Service service : services.values()) {
            service.onDestroy();
            // The process ends here: the system closes its sockets.
            for (Field field : service.getClass().getDeclaredFields()) {
                if (field.getType() == DatagramSocket.class) {
                    field.setAccessible(true);
                    if (field.get(service) != null) {
                        ((DatagramSocket) field.get(service)).close();
                    }
                }
            }
        }
        services.clear();
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
            backend = null;
        }
        Field instance = MainActivity.class.getDeclaredField("mainActivity");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The fragments that show. */
    public static List<String> fragments(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
            }
        }
        return names;
    }

    /** The texts of the visible text views below this view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
