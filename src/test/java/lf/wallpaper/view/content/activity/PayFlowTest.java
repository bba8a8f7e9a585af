/*
 * Drives the wallpaper details screen through browse, try and apply under Robolectric. setUp
 * resets process state, runs the local scan and picks the first downloaded wallpaper. Each test
 * then opens SPDetailsActivity and presses buttons looked up by resource name. Payment, trial and
 * test mode are switched through static calls on DaWrapper and PayManager, which tearDown turns
 * back off. Results are judged by WallpaperChecker against the preview or wallpaper cache
 * directory, by the wallpaper's folder in that cache, and by started activities, result codes,
 * toasts and the like_name preferences.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fentalix.da.wrapper.DaWrapper;
import com.fentalix.da.wrapper.PayManager;
import com.fentalix.livewallpaper.controler.cache.WallpaperChecker;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.resource.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.view.content.adapter.GridItemHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Browse, try and apply from the details screen on the bundled wallpaper, behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    Application app;
    Wallpaper w;
    /**
     * Kept so tests can pause and resume the details screen; a holds its activity, and both are
     * set only by open().
     */
    ActivityController<SPDetailsActivity> c;
    SPDetailsActivity a;

    /**
     * waitFor blocks until the scan has listed at least one downloaded wallpaper; without it
     * get(0) could run on an empty list.
     */
    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        ContentManager.getInstance(app).startLocalScan(app);
        waitFor(() -> !ContentManager.getInstance(app).getDownloadedWallpapers().isEmpty());
        w = (Wallpaper) ContentManager.getInstance(app).getDownloadedWallpapers().get(0);
    }

    /**
     * Returns the billing, trial and test switches to off, so a paid or trial state set by one
     * test does not carry into the next.
     */
    @After
    public void tearDown() {
        DaWrapper.setPaid(false);
        DaWrapper.setTryUseEnabled(false);
        PayManager.setTestEnabled(false);
    }

    /**
     * Passes "-2" as com.open.target and 0 as com.open.item; setup() runs the lifecycle through
     * resume, so the buttons exist when open() returns.
     */
    void open() {
        Intent i = new Intent(app, SPDetailsActivity.class).putExtra("com.open.target", "-2").putExtra("com.open.item", 0);
        c = Robolectric.buildActivity(SPDetailsActivity.class, i).setup();
        a = c.get();
    }

    /**
     * Resolves a resource name to a numeric id through ResourceHelper, in whichever activity is
     * passed, so one helper serves both the details and preview screens.
     */
    View view(android.app.Activity in, String id) {
        return in.findViewById(ResourceHelper.getViewId(in, id));
    }

    /**
     * Idles the main looper one second first, so posted and delayed work due within that time runs
     * before the click.
     */
    void click(String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(a, id).performClick();
    }

    /**
     * The folder named by the wallpaper id inside the wallpaper cache directory; tests take its
     * presence as the sign that the theme was applied.
     */
    File applied() {
        return new File(WallpaperCache.getWallpaperDir(app), w.getId());
    }

    /**
     * Polls until the details screen starts an activity and returns that intent; the one-element
     * array lets the lambda hand the value out, since captured locals must be effectively final.
     */
    Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Samples every fourth pixel in each direction and counts more than 100 non-black samples as a
     * drawn preview; a 400x400 view gives 100 x 100 = 10,000 samples. Unpaid, the test button is
     * hidden and Set returns 1011, which leaves no cache folder. With PayManager test mode on, the
     * test button returns 1012, and once that result is fed back the theme is installed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseShowsPreviewWhoseSetAsksPaymentAndTestSets() throws Exception {
        open();
        click("spdetail_main_btn_broswer_wallpaper");
        // Keeps the preview request so it can be checked, handed back with receiveResult, and
        // reused to build each preview activity.
        Intent[] req = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            if (r != null) req[0] = r.intent;
            return r != null;
        });
        assertEquals(LWPreviewActivity.class.getName(), req[0].getComponent().getClassName());
        assertTrue(WallpaperChecker.check(w, WallpaperPaths.getPreviewDir()));

        LWPreviewActivity p = Robolectric.buildActivity(LWPreviewActivity.class, req[0]).setup().get();
        View lw = view(p, "lw_preview_lw_view");
        // NATIVE graphics mode makes draw() really rasterise the view, so the pixel count reflects
        // what the preview paints.
        Bitmap shot = Bitmap.createBitmap(lw.getWidth(), lw.getHeight(), Bitmap.Config.ARGB_8888);
        lw.draw(new Canvas(shot));
        int drawn = 0;
        for (int x = 0; x < shot.getWidth(); x += 4)
            for (int y = 0; y < shot.getHeight(); y += 4)
                if (shot.getPixel(x, y) != Color.BLACK) drawn++;
        assertTrue("the preview draws the theme", drawn > 100);
        assertEquals(View.GONE, view(p, "lw_preview_test_wallpaper_btn").getVisibility());
        view(p, "lw_preview_set_wallpaper_btn").performClick();
        assertTrue(p.isFinishing());
        assertEquals(1011, shadowOf(p).getResultCode());
        // The preview's result is delivered by hand because the two screens run under separate
        // controllers; the three-second idle then gives any apply work time to run before the
        // absence check.
        shadowOf(a).receiveResult(req[0], 1011, shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("unpaid: nothing set", applied().exists());

        PayManager.setTestEnabled(true);
        // A new preview is built from the same request, so it is created with test mode already
        // on.
        p = Robolectric.buildActivity(LWPreviewActivity.class, req[0]).setup().get();
        view(p, "lw_preview_test_wallpaper_btn").performClick();
        assertEquals(1012, shadowOf(p).getResultCode());
        shadowOf(a).receiveResult(req[0], 1012, shadowOf(p).getResultIntent());
        waitFor(() -> WallpaperChecker.check(w, WallpaperCache.getWallpaperDir(app)));
    }

    /**
     * Unpaid apply must leave no cache folder, start no activity and store no choose_id_screen,
     * even after three seconds of looper time for delayed work.
     */
    @Test
    public void applyUnpaidChangesNothing() throws Exception {
        open();
        click("spdetail_main_btn_apply_wallpaper");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(applied().exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(app.getSharedPreferences("like_name", 0).getString("choose_id_screen", null));
    }

    /**
     * Registers a resolver for ACTION_CHANGE_LIVE_WALLPAPER so the picker can be found. Paid apply
     * must then unpack the theme and start the picker aimed at LiveWallpaperService in this app's
     * package.
     */
    @Test
    public void applyPaidSetsThemeOpensPickerThenHelpAndMarksInUse() throws Exception {
        Intent pick = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "LiveWallpaperChange";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, picker);
        DaWrapper.setPaid(true);
        open();
        click("spdetail_main_btn_apply_wallpaper");
        Intent next = nextStarted();
        assertTrue(WallpaperChecker.check(w, WallpaperCache.getWallpaperDir(app)));
        assertEquals(pick.getAction(), next.getAction());
        assertEquals(new ComponentName(app, "lf.wallpaper.live.core.LiveWallpaperService"),
                next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // back from the picker without the service running: the help screen, once
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.resume();
        assertEquals(HelpProject.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.resume();
        // A second return starts nothing, which is what the once in the comment above asserts.
        assertNull(shadowOf(a).getNextStartedActivity());

        // A fresh MyWPActivity reads the in-use state back; the first cell is built through the
        // adapter with a null convertView, so a new view and holder are made.
        MyWPActivity my = Robolectric.buildActivity(MyWPActivity.class).setup().get();
        GridView grid = (GridView) view(my, "mywp");
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, ((GridItemHolder) cell.getTag()).usingMark.getVisibility());
    }

    /**
     * With no resolver registered, paid apply falls back to the help screen, and the theme folder
     * is still created.
     */
    @Test
    public void applyPaidWithoutPickerOpensHelp() throws Exception {
        DaWrapper.setPaid(true);
        open();
        click("spdetail_main_btn_apply_wallpaper");
        assertEquals(HelpProject.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(applied().isDirectory());
    }

    /**
     * The try button stays hidden until the trial switch is on; pause and resume give the screen a
     * resume in which to pick the switch up. Trying installs without payment and stores the id
     * under choose_id_screen in like_name.
     */
    @Test
    public void tryShownOnlyWhenTrialEnabledAndSetsWithoutPayment() throws Exception {
        open();
        assertEquals(View.GONE, view(a, "spdetail_main_btn_try_use_wallpaper").getVisibility());
        DaWrapper.setTryUseEnabled(true);
        c.pause().resume();
        assertEquals(View.VISIBLE, view(a, "spdetail_main_btn_try_use_wallpaper").getVisibility());
        click("spdetail_main_btn_try_use_wallpaper");
        waitFor(() -> WallpaperChecker.check(w, WallpaperCache.getWallpaperDir(app)));
        assertEquals(w.getId(), app.getSharedPreferences("like_name", 0).getString("choose_id_screen", null));
    }

    /**
     * Overwrites the wallpaper's live zip with plain text so unpacking fails. Apply must then show
     * the cannot-use toast, remove the whole wallpaper cache directory, leave the screen's dialog
     * closed and start nothing.
     */
    @Test
    public void brokenZipSaysCannotUseAndCleansUp() throws Exception {
        FileOutputStream out = new FileOutputStream(WallpaperPaths.getLiveZipPath(w));
        out.write("not a zip".getBytes());
        out.close();
        DaWrapper.setPaid(true);
        open();
        click("spdetail_main_btn_apply_wallpaper");
        String cannot = app.getString(ResourceHelper.getStringId(app, "toast_wpdetail_main_cannot_use"));
        waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(WallpaperCache.getWallpaperDir(app)).exists());
        assertFalse(a.dialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Browse cleans up the preview folder likewise
        ShadowToast.reset();
        // The preview directory is made beforehand, so its absence afterwards shows a real
        // deletion and not a folder that was never created.
        new File(WallpaperPaths.getPreviewDir()).mkdirs();
        click("spdetail_main_btn_broswer_wallpaper");
        waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(WallpaperPaths.getPreviewDir()).exists());
    }
}
