package lf.wallpaper.testsupport;

import android.os.Environment;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import lf.wallpaper.view.content.tools.ClickGuard;

/**
 * Robolectric runs many tests (of several classes) in one sandbox, so the app's statics outlive a test,
 * while each test gets a new Application and new data and storage folders. {@link #reset()} puts those
 * statics back as a new app process has them.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    /**
     * Must run before a test touches these classes. Fields are found by name, so renaming one
     * breaks this. SystemClock restarting at 0 with lastCall -1000 gives 0 - (-1000) ≥ 500, so the
     * first click passes.
     */
    public static void reset() {
        // singletons built by an earlier test hold that test's Application (and so its files folder)
        set(ContentManager.class, "instance", null);
        set(WallpaperCache.class, "instance", null);
        // computed once from the external storage of the first test in the sandbox: files an earlier
        // test downloaded there would show up in My wallpapers
        set(WallpaperPaths.class, "baseDir",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/love_phone/wallpaper");
        // SystemClock starts again at each test: a later click time would block the first clicks
        set(ClickGuard.class, "lastCall", -1000L);
        // no test reaches the code's own server addresses: the stub server stands in for them
        StubServer.use(RuntimeEnvironment.getApplication(), StubServer.start());
    }

    private static void set(Class<?> k, String name, Object value) {
        try {
            Field f = k.getDeclaredField(name);
            f.setAccessible(true);
            // The null receiver works because every field set here is static.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing field fails loudly instead of leaving the old static in place.
            throw new IllegalStateException(e);
        }
    }
}
