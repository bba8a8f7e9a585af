/*
 * Walks through the app's first screens under Robolectric against the stub server and saves a
 * picture of each. It builds the splash, then repeatedly idles, saves the screen, waits for the
 * activity that screen starts, and builds that activity from the same intent. It stops after five
 * screens, on a 10 s wait with nothing started, or when the started intent names no component.
 * Files are named by step number and class.
 */
package lf.wallpaper.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import lf.wallpaper.testsupport.RealTabs;
import lf.wallpaper.testsupport.StubServer;
import lf.wallpaper.view.content.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (run-app.sh, not part of the test suite): opens the splash as a
 * user would, follows each screen it starts, and writes a PNG of each into -Dapp.screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class}, qualifiers = "w480dp-h800dp-mdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        // The output folder comes from -Dapp.screens, or is "screens" in the working directory.
        File dir = new File(System.getProperty("app.screens", "screens"));
        dir.mkdirs();
        // Must run before any activity with activity tabs is built.
        RealTabs.allowActivityTabs();
        // Points the app's server preference at this JVM's stub server before the splash starts
        // loading.
        StubServer.use(RuntimeEnvironment.getApplication(), StubServer.start());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int n = 1; screen != null && n <= 5; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
            Intent next = null;
            // Polls every 50 ms for up to 10 s, idling the main looper so the screen's posts and
            // timers run.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // An intent without a component cannot be built here, so the run ends.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Thread.sleep(1500); // the screen's own loads from the server
            // Builds the next screen with the intent it was started with, so its extras arrive.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            Thread.sleep(1500);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 480x800, since no window gives it a
        // size here.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
