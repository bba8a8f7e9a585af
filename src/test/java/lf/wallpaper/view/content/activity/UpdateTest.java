/*
 * Checks MainActivity's update flow against a local HTTP server that serves files from a temporary
 * DATA directory. Each update test writes update.xml with offer(), starts MainActivity with the
 * splash's extras, then watches the update dialog, the download notification, the saved file or
 * the browser fallback. The server starts once per JVM, and its host is kept in a system property
 * so every later server() call reuses it. setUp points the app at that host after
 * FreshProcess.reset. The last test loads default settings and parses a settings XML directly.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.button;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.items.BooleanSetting;
import com.fentalix.controler.tools.settings.items.ExpandSetting;
import com.fentalix.controler.tools.settings.items.IntSetting;
import com.fentalix.controler.tools.settings.items.StringSetting;
import com.fentalix.livewallpaper.controler.content.ContentManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.RealTabs;
import lf.wallpaper.testsupport.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})
public class UpdateTest {
    // The process id in the name keeps separate JVMs on one machine from sharing each other's
    // update.xml and files.
    private static final File DATA = new File(System.getProperty("java.io.tmpdir"), "update-test-data-" + ProcessHandle.current().pid());
    private Application app;
    private ActivityController<MainActivity> controller;

    /** One server per JVM over DATA; its update handler reads update.xml anew on each request. */
    private static synchronized String server() throws Exception {
        // The system property doubles as the started flag, so only the first call copies the apk
        // into DATA/files and starts the server. synchronized keeps two callers from both doing
        // so.
        String host = System.getProperty("update.test.host");
        if (host == null) {
            new File(DATA, "files").mkdirs();
            Files.copy(new File("stubs/server/data/files/livewallpaper-1.1.apk").toPath(),
                    new File(DATA, "files/livewallpaper-1.1.apk").toPath());
            host = StubServer.start(DATA);
            System.setProperty("update.test.host", host);
        }
        return host;
    }

    // Lists code 1 first, then one entry with the given code and file, always named 1.1. In these
    // tests codes 2 and 3 bring the offer, and code 1 brings the no-update broadcast.
    private void offer(int code, String file) throws Exception {
        Files.write(new File(DATA, "update.xml").toPath(), ("<versions><version product=\"livewallpaper\" code=\"1\" name=\"1.0\" file=\"old.apk\"/>"
                + "<version product=\"livewallpaper\" code=\"" + code + "\" name=\"1.1\" file=\"" + file + "\"/></versions>").getBytes("UTF-8"));
    }

    /** Starts MainActivity the way the splash does, which turns the update check on. */
    private MainActivity startFromSplash() {
        Intent i = new Intent(app, MainActivity.class).putExtra("com.from.class", "welcome_activity")
                .putExtra("com.open.class", "tab_local_resource");
        // Kept so tearDown can destroy the activity.
        controller = Robolectric.buildActivity(MainActivity.class, i).setup();
        return controller.get();
    }

    /** Waits for the offered update dialog and presses its Update button. */
    private MainActivity pressUpdate() throws Exception {
        final MainActivity main = startFromSplash();
        // The dialog only appears once the server has answered, so the field is polled and not
        // read right after setup.
        waitFor(() -> main.updateDialog != null);
        assertTrue(main.updateDialog instanceof MainNotifyTask && main.updateDialog.isShowing());
        View content = main.updateDialog.getWindow().getDecorView();
        // The flattened dialog text must begin with its heading followed by the offered version
        // name 1.1.
        assertTrue(StartTest.texts(content).startsWith("版本更新|1.1|"));
        button(content, "更新").performClick();
        assertFalse(main.updateDialog.isShowing());
        return main;
    }

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        RealTabs.allowActivityTabs();
        app = RuntimeEnvironment.getApplication();
        // The server is started, or reused, before the app is pointed at it.
        StubServer.use(app, server());
    }

    @After
    public void tearDown() {
        // Guarded because settingsTakeSavedValuesOverDefaults never starts the activity.
        if (controller != null) controller.destroy();
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        offer(2, "livewallpaper-1.1.apk");
        final MainActivity main = pressUpdate();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0));
        final File apk = new File(app.getExternalFilesDir("update"), "livewallpaper-1.1.apk");
        waitFor(() -> shadowOf(nm).getNotification(0) == null);
        View shown = main.notification.contentView.apply(app, null);
        assertEquals("100%", ((TextView) shown.findViewById(app.getResources()
                .getIdentifier("nofification_text_download", "id", app.getPackageName()))).getText().toString());
        assertTrue(apk.isFile());
        assertEquals(new String(Files.readAllBytes(new File(DATA, "files/livewallpaper-1.1.apk").toPath()), "UTF-8"),
                new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        offer(1, "livewallpaper-1.1.apk");
        final boolean[] answered = {false};
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                answered[0] = true;
                assertTrue(i.getBooleanExtra("l_isauto", false));
            }
        }, new IntentFilter("l_wallpaper_no_update"));
        MainActivity main = startFromSplash();
        waitFor(() -> answered[0]);
        assertNull(main.updateDialog);
        assertTrue(shadowOf(app).getShownToasts().isEmpty());
    }

    @Test
    public void failedDownloadOpensTheUrlInTheBrowser() throws Exception {
        offer(3, "missing.apk");
        pressUpdate();
        final Intent[] browser = {null};
        waitFor(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertEquals("http://" + server() + "/files/missing.apk", browser[0].getDataString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
        assertFalse(new File(app.getExternalFilesDir("update"), "missing.apk").exists());
    }

    @Test
    public void settingsTakeSavedValuesOverDefaults() throws Exception {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("auto_update", false).commit();
        HashMap settings = ContentManager.loadDefaultSettings(app);
        assertEquals(Boolean.FALSE, ((BooleanSetting) settings.get("auto_update")).getValue());
        assertEquals(Integer.valueOf(18), ((IntSetting) settings.get("page_size")).getValue());
        assertEquals(server(), ((StringSetting) settings.get("server_host")).getValue());
        assertTrue(settings.get("server") instanceof ExpandSetting);
        // a summary element may stand in any kind of setting; the settings after it still load
        settings = ContentManager.parseSettings(app, new ByteArrayInputStream(("<settings><BooleanSetting key=\"a\">"
                + "<summary>x</summary></BooleanSetting><IntSetting key=\"b\" def_value=\"1\"/></settings>").getBytes("UTF-8")));
        // Both a and b load, so the summary child inside the BooleanSetting is not counted as a
        // setting of its own.
        assertEquals(2, settings.size());
    }
}
