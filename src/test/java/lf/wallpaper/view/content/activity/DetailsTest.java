/*
 * Tests the wallpaper details screen (SPDetailsActivity), My wallpapers (MyWPActivity) and the
 * splash scan against a local StubServer and the ContentManager singleton. setUp resets process
 * state, points the app at a new server and empties the live-wallpaper and install folders, and
 * tearDown releases the ContentManager, so each test begins with no downloads. Helpers fill
 * ContentManager's lists: hot() from the server, bundled() from the app's assets through the local
 * scan, and downloaded() by downloading the first hot wallpaper. open() starts the details screen
 * on one entry, chosen by the com.open.target and com.open.item extras. Background work is awaited
 * with waitFor, and tasks posted to the main thread run when the looper is idled.
 */
package lf.wallpaper.view.content.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static lf.wallpaper.testsupport.TestUi.button;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;
import com.fentalix.resource.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.StubServer;
import lf.wallpaper.view.content.adapter.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallpaper details: open, download, like, delete; My wallpapers; the bundled sample. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private Application app;
    private String host;

    @Before
    public void setUp() {
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        host = StubServer.start();
        // Stores this server's host in the app so that every request in the test goes to it.
        StubServer.use(app, host);
        // Both folders are emptied so that downloads and leftovers from an earlier test cannot
        // appear in My wallpapers.
        FileUtils.clearDirectory(app, WallpaperPaths.getLiveWallpaperDir(), null);
        FileUtils.clearDirectory(app, WallpaperPaths.getInstallDir(), null);
    }

    @After
    public void tearDown() {
        // Releases the singleton that cm() fetches, once after every test.
        cm().release();
    }

    private ContentManager cm() {
        return ContentManager.getInstance(app);
    }

    private List<Wallpaper> hot() throws Exception {
        // Requests page 1 at 18 a page. The wait is for more than one entry because some tests use
        // index 1.
        cm().requestHotWallpapers(1, 18);
        waitFor(() -> cm().getHotWallpapers().size() > 1);
        return cm().getHotWallpapers();
    }

    /** The splash's local scan: installs the bundled sample into My wallpapers. */
    private Wallpaper bundled() throws Exception {
        // The asset sample arrives first in the downloaded list. Tests that also call downloaded()
        // call this first, so the sample is item 0 and the download is item 1.
        cm().startLocalScan(app);
        waitFor(() -> !cm().getDownloadedWallpapers().isEmpty());
        return (Wallpaper) cm().getDownloadedWallpapers().get(0);
    }

    private Wallpaper downloaded() throws Exception {
        Wallpaper w = hot().get(0);
        cm().downloadWallpaper(w);
        // The download is complete when the wallpaper appears in ContentManager's downloaded list.
        waitFor(() -> cm().getDownloadedWallpapers().contains(w));
        return w;
    }

    private SPDetailsActivity open(String target, int item) {
        // target picks the list (in these tests -3 is the hot list and -2 is My wallpapers) and
        // item is the index within it.
        Intent i = new Intent(app, SPDetailsActivity.class).putExtra("com.open.target", target)
                .putExtra("com.open.item", item);
        SPDetailsActivity a = Robolectric.buildActivity(SPDetailsActivity.class, i).setup().get();
        // Runs whatever onCreate posted, so views hold their final text before the asserts.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static View v(Activity a, String id) {
        // Ids are resolved by name through ResourceHelper, using the activity as the context.
        return a.findViewById(ResourceHelper.getViewId(a, id));
    }

    private static View v(View parent, String id) {
        return parent.findViewById(ResourceHelper.getViewId(parent.getContext(), id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private String string(String name) {
        return app.getString(ResourceHelper.getStringId(app, name));
    }

    /** A tap after ClickGuard's interval has passed. */
    private static void tap(View view) {
        // Advancing the clock by one second lets ClickGuard accept the click. performClick returns
        // true only when a click listener is set, and the idle that follows runs what the click
        // posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    private void count(String action, final List<String> into, final TextView label) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // With a label, the receiver records the label's text at the moment of each
                // broadcast, so the sequence of on-screen progress texts can be checked. Without
                // one, it records the action name.
                into.add(label == null ? i.getAction() : label.getText().toString());
            }
        }, new IntentFilter(action));
    }

    /** The like count the server lists for the wallpaper. */
    private int serverLikes(String id) throws Exception {
        // Asks for 100 a page so that the wallpaper is surely on page 1 of the server's hot list.
        InputStream in = new URL("http://" + host + "/GetHotLiveWallpaperDownload.xml?pageNum=1"
                + "&packNumForOnePage=100&codeVersion=1").openStream();
        // The \A delimiter makes next() return the whole stream as one token.
        String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The lazy, newline-spanning match takes the first alike count after this id, so id="2008"
        // followed later by <alike count="12" gives 12.
        Matcher m = Pattern.compile("id=\"" + id + "\"(?s:.*?)<alike count=\"(\\d+)\"").matcher(xml);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A wallpaper only in the newest list, with the given counts. */
    private SPDetailsActivity openCounts(int downloads, int likes) throws Exception {
        // Parses a one-wallpaper XML with id c whose download and like counts are the arguments,
        // adds it to WallpaperCache, runs the looper, and opens target -3 at index 0.
        Wallpaper w = WallpaperXmlParser.parseWallpaper(new ByteArrayInputStream(("<sub><prjocet id=\"c\" "
                + "icon_title=\"C\"/><capacity worksize=\"1M\"/><download time=\"" + downloads
                + "\"/><alike count=\"" + likes + "\"/></sub>").getBytes("UTF-8")), "c");
        WallpaperCache.getInstance(app).addToCache(w);
        shadowOf(getMainLooper()).idle();
        return open("-3", 0);
    }

    @Test
    public void opensTheChosenWallpaperOfAList() throws Exception {
        // Index 1 rather than 0 shows that the gallery selection follows com.open.item.
        Wallpaper w = hot().get(1);
        SPDetailsActivity a = open("-3", 1);
        assertEquals(1, a.gallery.getSelectedItemPosition());
        assertEquals(w.getName(), text(a, "spdetail_main_title"));
        // Before a download, the label shows the size inside the download caption.
        assertEquals("下载(" + w.getSize() + ")", text(a, "spdetail_main_text_downpercent"));
        assertEquals(View.VISIBLE, v(a, "spdetail_message_layout_like").getVisibility());
        // A wallpaper from the network shows the like row and hides apply.
        assertEquals(View.GONE, v(a, "spdetail_main_btn_apply_wallpaper").getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing file decodes to null
    public void opensFromMyWallpapersWithoutDownloadOrLike() throws Exception {
        Wallpaper w = bundled();
        w.setBigPreviewPath(WallpaperPaths.getBigPreviewFilePath(w)); // as a rescan of the folder gives it
        SPDetailsActivity a = open("-2", 0);
        assertEquals(w.getName(), text(a, "spdetail_main_title"));
        // its preview is not in the cache but in the wallpaper's own folder, and that file is kept as its path
        assertEquals(WallpaperPaths.getLiveWallpaperDir() + w.getId() + "/big.jpg", w.getBigPreviewPath());
        // Opened from My wallpapers, the like row and the download button are hidden and apply is
        // shown.
        assertEquals(View.GONE, v(a, "spdetail_message_layout_like").getVisibility());
        assertEquals(View.GONE, v(a, "spdetail_main_btn_down_resource").getVisibility());
        assertEquals(View.VISIBLE, v(a, "spdetail_main_btn_apply_wallpaper").getVisibility());
    }

    @Test
    public void downloadShowsProgressThenDownloadedAndListsInMyWallpapers() throws Exception {
        Wallpaper w = hot().get(0);
        SPDetailsActivity a = open("-3", 0);
        List<String> labels = new ArrayList<>();
        // Registered before the tap so that every progress broadcast records the label text at
        // that step. The last recorded text has to read 100%.
        count("lf.wallpaper.l_wallpaper_bitmap_load_progress", labels,
                (TextView) v(a, "spdetail_main_text_downpercent"));
        tap(v(a, "spdetail_main_btn_down_resource"));
        // Apply becoming visible marks the end of the download on screen.
        waitFor(() -> v(a, "spdetail_main_btn_apply_wallpaper").getVisibility() == View.VISIBLE);
        assertEquals("已经下载:100%", labels.get(labels.size() - 1));
        assertEquals(Wallpaper.Status.DOWNLOADED, w.getStatus());
        assertEquals(View.GONE, v(a, "spdetail_main_btn_down_resource").getVisibility());
        assertTrue(new File(w.getSrcPath()).length() > 0);
        // The description XML written next to the download parses back to the same name.
        Wallpaper d = WallpaperXmlParser.parseWallpaper(
                new FileInputStream(WallpaperPaths.getDescriptionXmlPath(w)), w.getId());
        assertEquals(w.getName(), d.getName());
        // The downloaded list is awaited separately before MyWPActivity is built, and its grid
        // shows this wallpaper as item 0.
        waitFor(() -> cm().getDownloadedWallpapers().contains(w));
        MyWPActivity m = Robolectric.setupActivity(MyWPActivity.class);
        assertEquals(w, m.gridView.getAdapter().getItem(0));
    }

    @Test
    public void likeCountsOnceOnScreenAndOnTheServer() throws Exception {
        Wallpaper w = hot().get(0);
        int likes = w.getALike();
        int onServer = serverLikes(w.getId());
        SPDetailsActivity a = open("-3", 0);
        List<String> ends = new ArrayList<>();
        // Each like request that finishes sends live_wallpaper_alike_end, and the screen and
        // server counts are checked only after one has arrived.
        count("live_wallpaper_alike_end", ends, null);
        tap(v(a, "spdetail_message_layout_like"));
        waitFor(() -> ends.size() == 1);
        assertEquals(String.valueOf(likes + 1), text(a, "spdetail_message_text_like_time"));
        assertEquals(onServer + 1, serverLikes(w.getId()));

        // A second like must change nothing: no second end broadcast, and both the server count
        // and the screen count stay one higher.
        tap(v(a, "spdetail_message_layout_like"));
        // A real sleep gives any request that might be running on another thread time to finish,
        // which idling the looper alone would not.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ends.size());
        assertEquals(onServer + 1, serverLikes(w.getId()));
        assertEquals(String.valueOf(likes + 1), text(a, "spdetail_message_text_like_time"));
    }

    @Test
    public void deleteRemovesADownloadedWallpaperAndRefusesTheBundledOne() throws Exception {
        Wallpaper b = bundled();
        Wallpaper w = downloaded();
        // Item 1 is the wallpaper downloaded here, because bundled() ran first.
        SPDetailsActivity a = open("-2", 1);
        tap(v(a, "spdetail_message_delete"));
        assertEquals("删除壁纸成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(cm().getDownloadedWallpapers().contains(w));
        // The wallpaper's whole folder is removed, not only its source file.
        assertFalse(new File(w.getSrcPath()).getParentFile().exists());
        assertTrue(a.isFinishing());

        // Item 0 is the asset sample. Deleting it is refused with a toast, its file stays, and it
        // is the only entry left.
        a = open("-2", 0);
        tap(v(a, "spdetail_message_delete"));
        assertEquals(string("toast_wpdetail_main_cannot_delete"), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(b.getSrcPath()).isFile());
        assertEquals(1, cm().getDownloadedWallpapers().size());
    }

    @Test
    public void myWallpapersEditModeOffersDeleteExceptForTheWallpaperInUse() throws Exception {
        Wallpaper b = bundled();
        Wallpaper w = downloaded();
        // choose_id_screen in like_name marks w as the wallpaper in use, so its cell, index 1,
        // shows the using badge.
        app.getSharedPreferences("like_name", 0).edit().putString("choose_id_screen", w.getId()).commit();
        MyWPActivity m = Robolectric.setupActivity(MyWPActivity.class);
        GridView g = m.gridView;
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, v(g.getChildAt(0), "gridview_item_delete").getVisibility());
        assertEquals(View.VISIBLE, v(g.getChildAt(1), "gridview_item_using").getVisibility());

        // A long press on cell 0 enters edit mode. Delete then shows on cell 0 but not on cell 1,
        // which is in use.
        assertTrue(m.onItemLongClick(g, g.getChildAt(0), 0, 0));
        shadowOf(getMainLooper()).idle();
        View delete = v(g.getChildAt(0), "gridview_item_delete");
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, v(g.getChildAt(1), "gridview_item_delete").getVisibility());
        // Cell 0 is the asset sample, so even in edit mode its delete raises the cannot-delete
        // toast, and both wallpapers stay.
        delete.performClick();
        assertEquals(string("toast_wpdetail_main_cannot_delete"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, cm().getDownloadedWallpapers().size());

        // Back is consumed and leaves edit mode. After that, a plain click opens details at -2
        // with the index of the cell tapped.
        assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, v(g.getChildAt(0), "gridview_item_delete").getVisibility());
        g.performItemClick(g.getChildAt(1), 1, 1);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(SPDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-2", next.getStringExtra("com.open.target"));
        assertEquals(1, next.getIntExtra("com.open.item", -1));
    }

    @Test
    public void splashScanInstallsTheBundledSample() throws Exception {
        // Building WelcomeActivity alone starts the scan. The sample is flagged as from the
        // assets, marked downloaded, has its description XML and source file written, and is also
        // first in the asset list.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> !cm().getDownloadedWallpapers().isEmpty());
        Wallpaper b = (Wallpaper) cm().getDownloadedWallpapers().get(0);
        assertTrue(b.getAssets());
        assertEquals(Wallpaper.Status.DOWNLOADED, b.getStatus());
        assertTrue(new File(WallpaperPaths.getDescriptionXmlPath(b)).isFile());
        assertTrue(new File(b.getSrcPath()).isFile());
        assertEquals(b, cm().getAssetWallpapers().get(0));
    }

    @Test
    public void aTapNearTheCentreTogglesTheInfoTable() throws Exception {
        SPDetailsActivity a = openCounts(1, 1);
        View preview = v(a.gallery.getSelectedView(), "spdetail_gallery_item_img");
        // A DOWN and an UP 50 ms apart at the gallery's centre make a tap. Each is followed by one
        // second of looper time so the animation ends, and translationY is negative after the
        // first tap and not after the second.
        int x = a.gallery.getWidth() / 2, y = a.gallery.getHeight() / 2;
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            a.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            a.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i == 0, preview.getTranslationY() < 0);
        }
    }

    @Test
    public void theMenuSlidesThePanelAndBackClosesItFirst() throws Exception {
        SPDetailsActivity a = openCounts(1, 1);
        View main = v(a, "spdetails_layout_main");
        // The menu button slides the main layout left.
        tap(v(a, "spdetail_main_img_turn_layout_operation"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getTranslationX() < 0); // the panel lies on the right
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only closes the panel, and the activity keeps running. A key other than
        // back is left unhandled (false), and a second back finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, main.getTranslationX(), 0f);
        assertFalse(a.isFinishing());
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void countsOverTenThousandShowInWan() throws Exception {
        // 25300 downloads show as 2万: 25300 / 10000 = 2.53, and only the whole part, 2, is shown.
        // A like count of exactly 10000 is still written out in full.
        SPDetailsActivity a = openCounts(25300, 10000);
        assertEquals("2万", text(a, "spdetail_text_download_unit"));
        assertEquals("10000", text(a, "spdetail_message_text_like_time"));
    }

    @Test
    public void aSecondTapWithinTheGuardIntervalIsIgnored() throws Exception {
        SPDetailsActivity a = openCounts(1, 1);
        View delete = v(a, "spdetail_message_delete");
        // The wallpaper from openCounts is not downloaded, so delete raises the unload-delete
        // toast. The untimed click right after it falls inside ClickGuard's interval and shows
        // nothing, and a timed tap shows a second toast.
        tap(delete);
        delete.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(string("toast_wpdetail_main_unload_delete"), ShadowToast.getTextOfLatestToast());
        tap(delete);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void oldVersionPromptUninstallsLeftoverPackages() throws Exception {
        // A folder in the install directory and an installed package, both named lf.old.wallpaper,
        // make a leftover old version.
        File old = new File(WallpaperPaths.getInstallDir() + "lf.old.wallpaper");
        old.mkdirs();
        PackageInfo p = new PackageInfo();
        p.packageName = "lf.old.wallpaper";
        shadowOf(app.getPackageManager()).installPackage(p);
        // Opened with com.from.class set to welcome_activity, the screen shows an SPDetailsTask
        // prompt about the leftover package.
        Intent i = new Intent(app, SPDetailsActivity.class).putExtra("com.from.class", "welcome_activity")
                .putExtra("com.open.target", "-2");
        SPDetailsActivity a = Robolectric.buildActivity(SPDetailsActivity.class, i).setup().get();
        Dialog prompt = null;
        // Other dialogs shown in the test are skipped, and the last SPDetailsTask found is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SPDetailsTask) prompt = d;
        }
        assertTrue(prompt.isShowing());
        // The uninstall button starts ACTION_DELETE for a package: URI, removes the leftover
        // folder and closes the prompt.
        button(prompt.getWindow().getDecorView(), "卸载").performClick();
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:lf.old.wallpaper", uninstall.getDataString());
        assertFalse(old.exists());
        assertFalse(prompt.isShowing());
    }
}
