/*
 * Walks the app as a user would see it, starting from the launcher activity that the package
 * manager finds for the package. For each of at most two screens, it lets replies and the main
 * looper run, prints the screen's visible texts and saves a PNG of its window. It then advances 3
 * s of looper time and builds the activity that the screen started, if there is one. It stops
 * after two screens, or sooner when a screen starts nothing.
 */
package com.talratix.man;

import static com.talratix.man.Ui.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: starts the stand-in server, then the manifest's
 * launcher activity as the host does, follows it to the screen it opens, and prints the visible
 * texts of each screen and writes a screenshot of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talratix.man");
        // Takes the first activity that answers the launcher Intent; get(0) throws if the manifest
        // has none.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // Stops after screen 2, or as soon as a screen starts no activity.
        for (int screen = 1; activity != null && screen <= 2; screen++) {
            // Spends 1.5 s of real time running the main looper every 50 ms, so replies from
            // OkHttp's threads are handled before the screen is shown.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            show(screen, activity);
            // Runs 3 s of looper time so timers that open the next screen fire.
            frames(3000);
            // Takes the Intent the screen started, which also removes it from the shadow's queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        System.out.println("   texts: " + visibleTexts(root));
        // Sized by the decor view's laid-out width and height, so the picture matches the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 2 showing an activity MainActivity is saved as
        // target/screens/2-MainActivity.png.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first run; if it already exists, nothing changes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
