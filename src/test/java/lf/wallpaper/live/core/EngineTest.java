/*
 * Tests the sample live wallpaper end to end under Robolectric with native graphics. The local
 * scan installs the sample, a download job unpacks it, and the preview view or the service engine
 * draws it into a 480x800 bitmap. Each test then sends the system broadcast the wallpaper reacts
 * to (battery, connectivity, alarm, time zone) and checks pixel colours in fixed regions of the
 * frame, so the coordinates and colours follow the sample theme's layout. The service test
 * replaces the surface with a proxy that counts frames.
 */
package lf.wallpaper.live.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.anim.ModuleParent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.view.content.activity.LWPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The sample wallpaper (assets/1001.zip) through the preview screen and the wallpaper service, at 480x800. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
    /**
     * Exact ARGB values drawn by the sample; the pixel checks compare with ==, so antialiased or
     * blended pixels never match.
     */
    static final int BG = 0xff1a2a4a, BAR = 0xff30c030, BAR_BG = 0xff404040, CHARGE = 0xfff0d020,
            MOBILE = 0xffff8800, WIFI = 0xff2090ff, ALARM = 0xffffdd00, WHITE = 0xffffffff, CHARGE_TEXT = 0xff40ff40;
    final Context ctx = RuntimeEnvironment.getApplication();
    LWPreviewView view;

    @Before
    public void setUp() {
        // Clears app statics left by earlier tests in the same sandbox, so each test starts as a
        // new process would.
        FreshProcess.reset();
    }

    static void idle() {
        // Runs every task now due on the paused main looper; broadcasts and posts are delivered
        // only then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs job and waits (main looper idling) for the broadcast action. */
    void await(String action, Runnable job) throws Exception {
        final List<String> got = new ArrayList<String>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i.getAction());
            }
        };
        // Registered before the job runs, so a broadcast sent quickly is not missed.
        ctx.registerReceiver(r, new IntentFilter(action));
        job.run();
        // Polls while idling the looper and fails after TestUi's timeout; the receiver is removed
        // only after the first broadcast arrives.
        waitFor(() -> !got.isEmpty());
        ctx.unregisterReceiver(r);
        // Only the first action received is checked.
        assertEquals(action, got.get(0));
    }

    /** The splash's asset scan installs the sample; then the preview (or apply) job unpacks it. */
    Wallpaper unpackSample(String done, final boolean apply) throws Exception {
        final ContentManager cm = ContentManager.getInstance(ctx);
        // The scan installs assets/1001.zip and its loaded broadcast marks the end; the idle then
        // lets main-thread follow-ups finish before the cache is read.
        await("lf.wallpaper.local_l_wallpaper_loaded", () -> cm.startLocalScan(ctx));
        idle();
        final Wallpaper w = (Wallpaper) WallpaperCache.getInstance(ctx).getWallpaperMap().get("1001");
        // Confirms the cache entry is the sample and not some other wallpaper.
        assertEquals("示例时钟", w.getName());
        await(done, () -> {
            // apply picks the job that applies the wallpaper, otherwise the job that unpacks it
            // for preview; each caller passes the matching done action.
            if (apply) cm.startPreviewDownload(w, false); else cm.startDownloadPreview(w, false);
        });
        return w;
    }

    /** Opens the preview screen on the sample, sized like a phone. */
    void openPreview() throws Exception {
        unpackSample("lf.wallpaper.l_wallpaper_browser_finish", false);
        // setup() takes the activity through create, start and resume.
        LWPreviewActivity a = Robolectric.buildActivity(LWPreviewActivity.class).setup().get();
        view = (LWPreviewView) a.findViewById(ResourceHelper.getViewId(a, "lw_preview_lw_view"));
        // Measured and laid out by hand at 480x800 so the region coordinates in the tests match
        // the sample's 480x800 theme, whatever the test display.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws the view's current state synchronously, so call it again after each change.
        view.draw(new Canvas(b));
        return b;
    }

    static int count(Bitmap b, int l, int t, int r, int bottom, int color) {
        int n = 0;
        // Bounds are half-open, x from l to r-1 and y from t to bottom-1: 40..440 by 570..610
        // covers 400 x 40 = 16000 pixels.
        for (int y = t; y < bottom; y++) for (int x = l; x < r; x++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    void send(Intent i) {
        ctx.sendBroadcast(i);
        // Idling delivers the broadcast to the registered receivers before the next frame is
        // drawn.
        idle();
    }

    void battery(int level, int status) {
        // The scale is 100, so the level reads directly as a percent: level 50 is half full.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    @Test
    public void batteryBarAndTextFollowLevelAndCharging() throws Exception {
        openPreview();
        Bitmap b = frame();
        // Before any battery broadcast, this spot shows the background colour.
        assertEquals(BG, b.getPixel(5, 5));
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        b = frame();
        // At 50%, x=100 lies inside the filled part and x=400 beyond it.
        assertEquals(BAR, b.getPixel(100, 530));
        assertEquals(BAR_BG, b.getPixel(400, 530));
        assertTrue(count(b, 40, 570, 440, 610, WHITE) > 0);
        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // At 90%, the fill reaches x=380.
        assertEquals(BAR, frame().getPixel(380, 530));
        // charging switches the group to its "charge" layout: a bottom-up fill and green text
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        b = frame();
        // The bar's spot now shows the background, so the discharge bar is hidden while charging.
        assertEquals(BG, b.getPixel(100, 530));
        assertEquals(CHARGE, b.getPixel(240, 556));
        assertTrue(count(b, 40, 570, 440, 610, CHARGE_TEXT) > 0);
        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(BAR, frame().getPixel(100, 530));
        // a malformed colour keeps the module (and its text) in the theme
        File dir = new File(ctx.getCacheDir(), "bad_color");
        dir.mkdirs();
        Files.write(new File(dir, ModuleParent.THEME_FILE).toPath(), ("<theme width=\"480\" height=\"800\">"
                + "<BatteryModule x=\"0\" y=\"0\" width=\"100\" height=\"40\" color=\"bad\"/></theme>").getBytes("UTF-8"));
        // load must return true for a theme whose only module has an unparseable colour.
        assertTrue(new ModuleParent(ctx).load(dir.getPath()));
    }

    @Test
    public void networkFrameFollowsConnectivity() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow sets the active network the app reads; the preview picks it up when it is
        // built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        openPreview();
        assertEquals(MOBILE, frame().getPixel(64, 684));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only the connectivity broadcast makes the view reread the network; the same spot then
        // shows the wifi colour.
        assertEquals(WIFI, frame().getPixel(64, 684));
        shadowOf(cm).setActiveNetworkInfo(null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network the indicator is not drawn and the background shows through.
        assertEquals(BG, frame().getPixel(64, 684));
    }

    @Test
    public void alarmShowsOnceOneIsSet() throws Exception {
        openPreview();
        // With no alarm set, no alarm-coloured pixel appears in the region.
        assertEquals(0, count(frame(), 110, 660, 440, 708, ALARM));
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        // An alarm clock one hour ahead (3600000 ms); the PendingIntent is there only because
        // AlarmClockInfo and setAlarmClock need one.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 3600000L, pi), pi);
        send(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
        Bitmap b = frame();
        // More than 100 matching pixels means an icon was drawn, not a stray pixel; the white
        // pixels are its text.
        assertTrue(count(b, 110, 660, 440, 708, ALARM) > 100);
        assertTrue(count(b, 110, 660, 440, 708, WHITE) > 0);
    }

    static boolean same(Bitmap a, Bitmap b, int l, int t, int r, int bottom) {
        // Copies the same rectangle out of both bitmaps and compares them pixel for pixel.
        return Bitmap.createBitmap(a, l, t, r - l, bottom - t).sameAs(Bitmap.createBitmap(b, l, t, r - l, bottom - t));
    }

    @Test
    public void clocksFollowTheTime() throws Exception {
        openPreview();
        Bitmap before = frame();
        for (int top : new int[] {340, 390, 430}) { // time, date and week texts
            // Each 36 px band starting at those tops must hold some white text.
            assertTrue(count(before, 0, top, 480, top + 36, WHITE) > 0);
        }
        // another time zone: the digit clock, the text clock and the analog hands all move
        TimeZone old = TimeZone.getDefault();
        // Picks a zone whose raw offset differs from the current one: GMT+05:00 when the current
        // raw offset is 0, otherwise GMT, so the displayed time always changes.
        TimeZone.setDefault(TimeZone.getTimeZone(old.getRawOffset() == 0 ? "GMT+05:00" : "GMT"));
        try {
            send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            Bitmap after = frame();
            assertFalse("digit clock did not follow", same(before, after, 120, 240, 360, 320));
            assertFalse("text clock did not follow", same(before, after, 0, 340, 480, 376));
            assertFalse("analog clock did not follow", same(before, after, 165, 60, 315, 210));
        } finally {
            // Restores the default zone even when an assertion fails, because the default is
            // JVM-wide and would carry over into later tests.
            TimeZone.setDefault(old);
        }
        view.release();
    }

    @Test
    public void serviceEngineDrawsTheAppliedWallpaper() throws Exception {
        Wallpaper w = unpackSample("lf.wallpaper.l_wallpaper_set_finish", true);
        // Stores the sample's id in the like_name preferences under choose_id_screen before the
        // engine is created.
        ctx.getSharedPreferences("like_name", 0).edit().putString("choose_id_screen", w.getId()).commit();
        final Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        final int[] frames = {0};
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SurfaceHolder.class}, (p, m, args) -> {
                    if (m.getName().equals("lockCanvas")) {
                        frames[0]++;
                        return new Canvas(b);
                    }
                    return null;
                });
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        // Exactly one frame once the surface size is set, before the engine becomes visible.
        assertEquals(1, frames[0]);
        assertEquals(BG, b.getPixel(5, 5));
        assertEquals(BAR, b.getPixel(100, 530));
        engine.onVisibilityChanged(true);
        // 350 ms of looper time while visible must yield at least three more frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(frames[0] >= 4);
        engine.onVisibilityChanged(false);
        int stopped = frames[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After hiding, a further second of looper time must draw nothing.
        assertEquals(stopped, frames[0]);
        engine.onDestroy();
    }
}
