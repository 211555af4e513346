package ralleren.bsd.backseat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;

/**
 * The README's start command (not part of the normal test run): starts the app under Robolectric
 * as Android would, runs it for -Dseconds (default 30), prints the screen it reached and saves
 * target/start-screen.png, and copies the app's own log files to target/app-logs. -Dbackend=URL stores the server URL as the settings dialog does;
 * -Dvehicle=NUMBER stores the vehicle number as the first-run vehicle dialog does, so the app starts as a tablet set up for that vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        String backend = System.getProperty("backend", "");
        if (!backend.isEmpty()) {
            AppSharedPreferences.saveServerURL(RuntimeEnvironment.getApplication(), backend);
        }
        String vehicle = System.getProperty("vehicle", "");
        if (!vehicle.isEmpty()) {
            AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), vehicle);
            if (AppSharedPreferences.getWifiName(RuntimeEnvironment.getApplication()).isEmpty()) {
                AppSharedPreferences.setWifiName(RuntimeEnvironment.getApplication(), vehicle);
                AppSharedPreferences.setWifiPassword(RuntimeEnvironment.getApplication(), "vehicle" + vehicle);
            }
        }
        MainActivity main = AppHost.start();
        AppHost.run(Long.parseLong(System.getProperty("seconds", "30")) * 1000);

        View screen = main.getWindow().getDecorView();
        Dialog dialog = AppHost.dialog();
        System.out.println("== Screen reached: " + main.getClass().getSimpleName());
        System.out.println("fragments: " + AppHost.fragments(main));
        System.out.println("texts: " + AppHost.texts(screen));
        if (dialog != null) {
            System.out.println("dialog texts: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }

        Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs");
        File copy = new File("target/app-logs");
        copy.mkdirs();
        for (File log : logs.listFiles() == null ? new File[0] : logs.listFiles()) {
            Files.copy(log.toPath(), new File(copy, log.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("the app's own logs: " + copy.getAbsolutePath());
        AppHost.stop();
    }
}
