/*
 * Walks the app's start from the package's launch intent. Each screen is set up in turn and a
 * picture of it saved, then the next activity it starts is followed. The walk stops once the login
 * screen has been saved. The server is started first so the screens have something to talk to.
 * Native graphics mode lets the drawing produce real pixels.
 */
package com.zalrino.sunnytask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalrino.sunnytask.activity.S_LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the replacement server, runs the app
 * from the launcher activity that the manifest names through to the login screen, and saves a
 * picture of each screen it shows as screens/NN-Name.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File folder = folder();
        // n numbers the pictures with two digits, so the first is 01-<class>.png and the files
        // sort in the order they were shown.
        for (int n = 1; ; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            save(screen, new File(folder, String.format("%02d-%s.png", n, screen.getClass().getSimpleName())));
            if (screen instanceof S_LoginActivity) {
                break;
            }
            // A one-element array lets the lambda hand back the intent. await fails the test if no
            // screen starts within ten seconds.
            Intent[] started = new Intent[1];
            TestServer.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
            next = started[0];
        }
        System.out.println("screens saved in " + folder);
    }

    /** screens/ beside the resources that the build made for Robolectric. */
    private static File folder() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // android_resource_apk names the resource file the build made. Its parent folder gets
        // screens/, created if missing.
        File folder = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
        folder.mkdirs();
        return folder;
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size onto a bitmap. PNG is lossless and ignores the
        // quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
