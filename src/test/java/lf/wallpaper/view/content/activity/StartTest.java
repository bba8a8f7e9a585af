/*
 * Follows the launch path: the splash screen is built, the test waits for it to start
 * MainActivity, and that intent is replayed into a new MainActivity to check its tabs and first
 * page. RealTabs shadows are set for the tab classes, and allowActivityTabs is called before
 * anything is built. texts() flattens a view tree into a string, so on-screen text can be compared
 * in a single assertion.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.RealTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})
public class StartTest {

    /** Collects the text of every TextView under v. */
    static String texts(View v) {
        // A TextView adds its text plus "|" and is not searched further. A group adds its children
        // depth-first by index, and other views add nothing, so tabs A and B give "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    // The splash must finish itself and start MainActivity with extras naming where it came from
    // and which tab to open. Replaying that intent must show four tabs in order, select tab 0 and
    // make MyWPActivity the current embedded activity.
    @Test
    public void splashWaitsForItsLoadsThenOpensMainWithFourTabs() throws Exception {
        FreshProcess.reset();
        RealTabs.allowActivityTabs();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("精美动态壁纸"));

        // the local scan (worker thread) and the ad init must both report; the clock stays before the 6 s limit
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("welcome_activity", next.getStringExtra("com.from.class"));
        assertEquals("tab_local_resource", next.getStringExtra("com.open.class"));

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = c.get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals("我的壁纸|壁纸分类|热门壁纸|最新壁纸|", texts(tabs));
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyWPActivity);
        // keys it does not use (volume) go on to the system
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        c.destroy();
    }
}
