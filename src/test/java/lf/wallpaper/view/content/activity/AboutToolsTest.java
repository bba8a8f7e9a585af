/*
 * Tests HelpProject's one-open-at-a-time question list and its copy to the clipboard,
 * FeedbackActivity's check for empty input and its upload to a local StubServer, and
 * MarketManager's two XML parsers that fill an AdConfig. Each test starts from FreshProcess.reset
 * so that no singleton state carries over. The parser tests read XML from in-memory streams and
 * need no activity or network.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.find;
import static lf.wallpaper.testsupport.TestUi.waitFor;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.controler.tools.share.dialog.MarketManager;
import com.fentalix.da.wrapper.AdConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help, feedback and the market/ad config parsing. */
@RunWith(RobolectricTestRunner.class)
public class AboutToolsTest {
    private Application app;

    private int id(String name, String type) {
        // Looks up a resource of any type by name. getIdentifier gives 0 when the name is missing.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    @Before
    public void setUp() {
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void helpOpensOneQuestionAtATimeAndCopiesQq() {
        HelpProject help = Robolectric.buildActivity(HelpProject.class).setup().get();
        ExpandableListView list = help.findViewById(id("list", "id"));
        assertEquals(4, help.expandableAdapter.getGroupCount());
        // The title is read straight from the adapter's getGroupView, so the list never needs to
        // be laid out.
        assertEquals("如何设置动态壁纸？", ((TextView) help.expandableAdapter.getGroupView(0, false, null, list)).getText().toString());
        list.expandGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // Opening a second group has to close the first. The two asserts that follow check both
        // groups.
        list.expandGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));

        help.findViewById(id("about_layout_qq_commniucation", "id")).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The row copies the value of this string resource, and it is found as the text of the
        // primary clip's first item.
        assertEquals(app.getString(id("wpdetail_operation_layout_qq_value", "string")),
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        help.findViewById(id("about_button_back", "id")).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void emptyFeedbackAlertsAndRealOneReachesServer() throws Exception {
        // A temporary directory becomes the server's data root, and submitted feedback is found
        // there as feedback.txt.
        File data = Files.createTempDirectory("feedback").toFile();
        String host = StubServer.start(data);
        // Built as the About screen's feedback intent is, with the url extra pointing at the local
        // server.
        Intent open = new Intent("lf.wallpaper.action.FEEDBACK").setClass(app, FeedbackActivity.class)
                .putExtra("url", "http://" + host + "/feedback.html");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ListView list = feedback.findViewById(id("feedback_feedback_list", "id"));

        // Text made only of spaces is rejected and raises the submit-alert toast.
        feedback.onSubmitClicked(new Feedback("  "));
        assertEquals(app.getString(id("toast_feedback_submit_alert", "string")), ShadowToast.getTextOfLatestToast());

        // Row 0 is the input entry. getView builds it without a layout pass, which is enough to
        // find its EditText and Button.
        View entry = list.getAdapter().getView(0, null, list);
        find(entry, EditText.class).setText("壁纸很好看");
        find(entry, Button.class).performClick();
        assertEquals(app.getString(id("toast_feedback_submit_over", "string")), ShadowToast.getTextOfLatestToast());
        // After a successful submit the list holds two rows.
        assertEquals(2, list.getAdapter().getCount());
        File got = new File(data, "feedback.txt");
        // The upload finishes on another thread, so the file is polled until it is non-empty. The
        // server stores the text followed by a newline.
        waitFor(() -> got.length() > 0);
        assertEquals("壁纸很好看\n", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    @Test
    public void marketConfigTakesThisMarketAndItsCloseRule() {
        // Of the two waps_market entries, the one with id 0 is used, not id 7, whose values are
        // all 9. Its ad flags are 1 each yet sum to 0, so the app's market_close rule of 5 turns
        // them off, while openTime 30 and spendPointCount 50 pass through.
        AdConfig c = MarketManager.parseMarketConfig(new ByteArrayInputStream((
                "<cfg><waps_market id=\"7\" ad_showOffers=\"9\" ad_container=\"9\" ad_push_exit=\"9\" open_time=\"9\" spend_point_count=\"9\"/>"
                + "<waps_market id=\"0\" ad_showOffers=\"1\" ad_container=\"1\" ad_push_exit=\"1\" open_time=\"30\" spend_point_count=\"50\"/>"
                + "<app id=\"0\"><market_close>5</market_close></app></cfg>").getBytes()));
        assertEquals(0, c.showOffers + c.container + c.pushExit);
        assertEquals(30, c.openTime);
        assertEquals(50, c.spendPointCount);
        // A lone waps_market element whose ad_showOffers is not a number gives null instead of a
        // config.
        assertNull(MarketManager.parseMarketConfig(new ByteArrayInputStream(
                "<waps_market id=\"0\" ad_showOffers=\"x\"/>".getBytes())));
    }

    @Test
    public void adConfigReadsEachButtonType() {
        // Each btn type fills different fields: type 1 gives adButton to container and sets
        // blacklist, type 2 gives showOffers plus openTime and spendPointCount, and type 3 gives
        // pushExit. Type 8 with no attributes and the ad_control element leave these values as
        // shown.
        AdConfig c = MarketManager.parseAdConfig(new ByteArrayInputStream((
                "<cfg><btn type=\"1\" adButton=\"2\" booleanBlacklist=\"1\"/>"
                + "<btn type=\"2\" adButton=\"3\" openTime=\"4\" spendPointCount=\"5\"/><btn type=\"3\" adButton=\"6\"/>"
                + "<btn type=\"8\"/><ad_control>noset</ad_control></cfg>").getBytes()));
        assertEquals(2, c.container);
        assertTrue(c.blacklist);
        assertEquals(3, c.showOffers);
        assertEquals(4, c.openTime);
        assertEquals(5, c.spendPointCount);
        assertEquals(6, c.pushExit);
        // A single btn with no adButton yields null.
        assertNull(MarketManager.parseAdConfig(new ByteArrayInputStream("<btn type=\"1\"/>".getBytes())));
    }
}
