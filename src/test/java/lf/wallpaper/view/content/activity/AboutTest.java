/*
 * Robolectric tests drive the About activity row by row, either clicking a row by resource id and
 * checking the Intent it starts, the dialog it shows or the preferences it writes. setUp clears
 * process-wide state with FreshProcess.reset and then builds a new AboutProject, so each test
 * starts from a freshly created screen. The install helper registers activities and intent filters
 * in the shadow package manager so that share, market and Bluetooth targets resolve, and it has to
 * run before the click that looks them up. The RealTabs shadows are set for the class, and
 * allowActivityTabs is called before MainActivity is built.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalix.controler.tools.share.ShareManager;
import com.fentalix.controler.tools.share.dialog.MarketManager;
import com.fentalix.controler.tools.share.dialog.ShareDialog;

import java.io.File;
import java.lang.reflect.Field;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.RealTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The About screen: name and version, share, recommended app, rate, Bluetooth, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})
public class AboutTest {
    private Application app;
    // Rebuilt in setUp. The first test replaces it with an instance started from MainActivity's
    // intent, and row() and tap() read from whichever instance is current.
    private AboutProject about;

    /** Installs an app whose activity answers the given action (and type). */
    private void install(String pkg, String cls, String action, String type) throws Exception {
        ComponentName c = new ComponentName(pkg, cls);
        // addActivityIfNotPresent registers the component once, even if the same package and class
        // are installed again.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        // a market's main activity has only the launcher category, as usual
        f.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (type != null) f.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    private View row(String name) {
        // The id is resolved by name at runtime. An unknown name makes getIdentifier return 0.
        return about.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private Intent tap(String name) {
        row(name).performClick();
        // Each call takes one intent off the shadow's queue of started activities, and gives null
        // if the click started nothing.
        return shadowOf(about).getNextStartedActivity();
    }

    @Before
    public void setUp() throws Exception {
        // The reset runs before AboutProject is built, so the activity is created after state from
        // earlier tests has been cleared.
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        about = Robolectric.buildActivity(AboutProject.class).setup().get();
    }

    @Test
    public void mainScreenIconOpensAboutWithNameAndVersion() {
        // Has to come before MainActivity is built so that its tabs can host real activities.
        RealTabs.allowActivityTabs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(app.getResources().getIdentifier("main_image_icon", "id", app.getPackageName())).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutProject.class.getName(), next.getComponent().getClassName());
        // About is rebuilt from the exact intent MainActivity sent, so any extras that intent
        // carries reach the screen under test.
        about = Robolectric.buildActivity(AboutProject.class, next).setup().get();
        assertEquals("动态壁纸", ((TextView) row("about_project_version_name")).getText().toString());
        assertEquals("1.0", ((TextView) row("about_project_version_values")).getText().toString());
        assertEquals("分享给好友", ((TextView) row("share_micro_channel_text")).getText().toString());
    }

    @Test
    public void shareListsTargetsAndSendsConfiguredText() throws Exception {
        // Installed before the click so the share dialog's grid finds exactly one ACTION_SEND
        // handler for text/plain.
        install("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND, "text/plain");
        row("share_micro_channel_layout").performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = find(dialog.getWindow().getDecorView(), GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        // "don't show next time" ticked: the key is off afterwards
        ((View) find(dialog.getWindow().getDecorView(), TextView.class, "下次不再显示").getParent()).performClick();
        // Clicking the only grid item closes the dialog and picks that target.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertFalse(dialog.isShowing());
        // The send happens only once pending main-looper tasks run. Without this idle,
        // getNextStartedActivity would have nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Send", sent.getComponent().getClassName());
        assertEquals("我正在用「动态壁纸」，好看的动态壁纸都在这里，快来试试吧！", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", sent.getType());
        // The ticked box is seen as ShareManager reporting the software_public key as disabled.
        assertFalse(ShareManager.getInstance(about).isShareEnabled("software_public"));
    }

    @Test
    public void installUsesPrimaryMarketAndRateTheSecondary() throws Exception {
        // MarketManager keeps a static instance. Clearing it by reflection makes the next lookup
        // see the two markets installed below, not a result cached by an earlier test.
        Field f = MarketManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        install("com.tencent.android.qqdownloader", "qq.Main", Intent.ACTION_MAIN, null);
        install("com.android.vending", "play.Main", Intent.ACTION_MAIN, null);
        // The new badge is visible while about_install has not yet been written.
        assertEquals(View.VISIBLE, row("share_install_new").getVisibility());

        // Install goes to the first market package and opens the lf.live.clock details page.
        // Rating, below, goes to the second package with a different details id.
        Intent install = tap("share_install_apk_layout");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("market://details?id=lf.live.clock"), install.getData());
        assertEquals("com.tencent.android.qqdownloader", install.getPackage());
        // The tap both hides the badge and stores 1 under about_install in the about_xml
        // preferences.
        assertEquals(View.GONE, row("share_install_new").getVisibility());
        assertEquals(1, app.getSharedPreferences("about_xml", 0).getInt("about_install", -1));

        Intent rate = tap("share_evaluate_layout");
        assertEquals(Uri.parse("market://details?id=lf.live.wallpaper"), rate.getData());
        assertEquals("com.android.vending", rate.getPackage());
    }

    @Test
    public void bluetoothSendsTheApk() throws Exception {
        install("com.android.bluetooth", "com.android.bluetooth.opp.Launcher", Intent.ACTION_SEND, "*/*");
        Intent sent = tap("share_bluetooth_layout");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        // The stream is a file URI for the app's own installed package, taken from
        // ApplicationInfo.sourceDir.
        assertEquals(Uri.fromFile(new File(app.getApplicationInfo().sourceDir)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void feedbackRowOpensFeedbackScreenWithConfiguredUrl() {
        app.getSharedPreferences("settings", 0).edit().putString("server_host", "127.0.0.1:9").commit();
        Intent open = tap("share_attention_layout");
        assertEquals("lf.wallpaper.action.FEEDBACK", open.getAction());
        assertEquals("http://127.0.0.1:9/feedback.html", open.getStringExtra("url"));
        // The custom action is resolved through the package manager, which shows that the manifest
        // maps it to FeedbackActivity without the intent naming a class.
        assertEquals(FeedbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }
}
