package ralleren.bsd.backseat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;

/**
 * The README's start command (not part of the normal test run): starts the app under Robolectric
 * as Android would, runs it for -Dseconds (default 30), prints the screen it reached and saves
 * target/start-screen.png. -Dbackend=URL stores the server URL as the settings dialog does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String backend = System.getProperty("backend", "");
        if (!backend.isEmpty()) {
            AppSharedPreferences.saveServerURL(RuntimeEnvironment.getApplication(), backend);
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
        AppHost.stop();
    }
}
