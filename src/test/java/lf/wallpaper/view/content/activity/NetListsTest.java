/*
 * Tests the network lists: the Net tab's group rows of pages, the Hot and New lists with paging,
 * switching groups through the type popup, and the offline and server-error views, all loaded
 * through ContentManager from a local StubServer. tab() builds the class_type intent that picks
 * which list an activity shows: -5 for Net, -3 for Hot, -4 for New, or a group id. Loading runs in
 * the background, so each test waits with waitFor on list sizes or on view visibility before it
 * asserts.
 */
package lf.wallpaper.view.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lf.wallpaper.testsupport.TestUi.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.OneTimeGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lf.wallpaper.testsupport.FreshProcess;
import lf.wallpaper.testsupport.RealTabs;
import lf.wallpaper.testsupport.StubServer;
import lf.wallpaper.view.content.view.GroupLayout;
import lf.wallpaper.view.content.view.WebDisconnectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Net, Hot and New tabs and one group, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetListsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.use(app, StubServer.start());
        FreshProcess.reset();
    }

    @Test
    public void netTabShowsARowOfPagesPerGroupAndOpensAWallpaper() {
        // Has to come before the state activity is built so that it can host WPNetActivity under
        // the name firstview.
        RealTabs.allowActivityTabs();
        WPNetStateActivity state = Robolectric.buildActivity(WPNetStateActivity.class, tab("-5")).setup().get();
        WPNetActivity net = (WPNetActivity) state.getLocalActivityManager().getActivity("firstview");
        // Waits for four group rows and for the last row's pager to be filled. pages() returns -1
        // until an adapter is set.
        waitFor(() -> net.contentLayout.getChildCount() == 4 && pages(net, 3) == 2);
        String[] names = {"时钟", "风景", "可爱", "简约"};
        for (int i = 0; i < 4; i++) {
            GroupLayout row = (GroupLayout) net.contentLayout.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(id("net_group_title"))).getText().toString());
            assertEquals(i == 0 ? 3 : 2, pages(net, i)); // three a page: 时钟 holds seven, the others six
        }
        assertEquals(View.VISIBLE, net.contentLayout.getVisibility());
        assertEquals(View.GONE, net.progressBar.getVisibility());

        GroupLayout scenery = (GroupLayout) net.contentLayout.getChildAt(1);
        OneTimeGallery gallery = (OneTimeGallery) scenery.findViewById(id("content_combain_layout_gallery"));
        // The first thumbnail of the second group opens details with target 2, that group's id,
        // and item 0.
        scenery.onItemClick(gallery, gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent details = shadowOf(net).getNextStartedActivity();
        assertEquals(SPDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("com.open.target"));
        assertEquals(0, details.getIntExtra("com.open.item", -1));

        // 时钟's last page holds one wallpaper, so its middle slot is "more": the whole group
        GroupLayout clock = (GroupLayout) net.contentLayout.getChildAt(0);
        OneTimeGallery pages = (OneTimeGallery) clock.findViewById(id("content_combain_layout_gallery"));
        View last = pages.getAdapter().getView(2, null, pages);
        // Laying the page out gives it bounds, so a touch at 240, 80 in a 480 by 160 page falls on
        // the middle slot. onTouch comes before onItemClick so the group has the touch position
        // when the click arrives.
        last.layout(0, 0, 480, 160);
        clock.onTouch(pages, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 80, 0));
        clock.onItemClick(pages, last, 2, 2);
        Intent more = shadowOf(net).getNextStartedActivity();
        assertEquals(WPClassActivity.class.getName(), more.getComponent().getClassName());
        // The more slot opens the whole group in WPClassActivity, with class_type 1 and the
        // group's name.
        assertEquals("1", more.getStringExtra("class_type"));
        assertEquals("时钟", more.getStringExtra("network_name"));
    }

    @Test
    public void hotListsMostDownloadedFirstEighteenAPageUntilNoMore() {
        WPClassActivity hot = Robolectric.buildActivity(WPClassActivity.class, tab("-3")).setup().get();
        List<Wallpaper> list = ContentManager.getInstance(app).getHotWallpapers();
        // 18 wallpapers on page 1 appear as 6 adapter rows, three to a row.
        waitFor(() -> list.size() == 18 && hot.adapter.getCount() == 6);
        assertEquals("2008", list.get(0).getId());
        for (int i = 1; i < list.size(); i++) {
            // Most downloaded first: each download count is at least the next one.
            assertTrue(list.get(i - 1).getDownloadTime() >= list.get(i).getDownloadTime());
        }
        // The scroll to the end fetches page 2, which brings the list to 25.
        scrollToEnd(hot);
        waitFor(() -> list.size() == 25);
        assertEquals(2, hot.pageIndex);
        // The reset ensures the wait below sees only a toast raised by this second scroll, which
        // finds nothing more and leaves the list and pageIndex unchanged.
        ShadowToast.reset();
        scrollToEnd(hot);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有更多壁纸了", ShadowToast.getTextOfLatestToast());
        assertEquals(25, list.size());
        assertEquals(2, hot.pageIndex);
    }

    @Test
    public void newListsNewestFirst() {
        WPClassActivity fresh = Robolectric.buildActivity(WPClassActivity.class, tab("-4")).setup().get();
        List<Wallpaper> list = ContentManager.getInstance(app).getNewWallpapers();
        // Waits for the same 18-entry first page, shown as 6 rows.
        waitFor(() -> list.size() == 18 && fresh.adapter.getCount() == 6);
        for (int i = 1; i < list.size(); i++) {
            // Newest first: each update value compares at or above the next one.
            assertTrue(list.get(i - 1).getUpdate().compareTo(list.get(i).getUpdate()) >= 0);
        }
        assertEquals(View.GONE, fresh.loadingProgress.getVisibility());
    }

    @Test
    public void typePopupSwitchesToAnotherGroupAndATapOpensItsWallpaper() {
        // Groups are loaded first and four are expected, because the type popup lists them.
        ContentManager.getInstance(app).requestGroups();
        waitFor(() -> ContentManager.getInstance(app).getGroups().size() == 4);
        Intent intent = tab("1").putExtra("network_name", "时钟");
        WPClassActivity group = Robolectric.buildActivity(WPClassActivity.class, intent).setup().get();
        group.contentLayout.findViewById(id("wpclass_layout_title")).performClick();
        assertTrue(group.resourceTypePopup.isShowing());

        ListView types = (ListView) group.resourceTypePopup.getContentView().findViewById(id("resource_type_list"));
        View firstRow = types.getAdapter().getView(0, null, types);
        firstRow.findViewById(id("resource_type_item_layoyt_3")).performClick(); // 可爱, group 3
        // The new group's six wallpapers fill two rows of three.
        waitFor(() -> group.adapter.getCount() == 2);
        assertEquals("3", group.classType);
        assertEquals("可爱", ((TextView) group.findViewById(id("wpclass_textview_title"))).getText().toString());
        for (Object w : ContentManager.getInstance(app).getGroupWallpapers("3")) {
            assertEquals("3", ((Wallpaper) w).getGroupId());
        }
        assertTrue(!group.resourceTypePopup.isShowing());

        // A click on row 1 opens item 3, the row index times three per row, with target 3 for the
        // new group.
        group.listView.performItemClick(group.adapter.getView(1, null, group.listView), 1, 1);
        Intent details = shadowOf(group).getNextStartedActivity();
        assertEquals("3", details.getStringExtra("com.open.target"));
        assertEquals(3, details.getIntExtra("com.open.item", -1));
    }

    @Test
    public void offlineShowsTheDisconnectedViewAndItsRetryLoadsTheTab() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept to be restored later. With it set to null, the state
        // activity puts WebDisconnectView in its container.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RealTabs.allowActivityTabs();
        WPNetStateActivity state = Robolectric.buildActivity(WPNetStateActivity.class, tab("-5")).setup().get();
        ViewGroup container = (ViewGroup) state.findViewById(id("wpnet_state_relativelayout"));
        assertTrue(container.getChildAt(0) instanceof WebDisconnectView);

        shadowOf(cm).setActiveNetworkInfo(online);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick(); // 重新加载
        // The retry succeeds once firstview exists and its content shows all four groups.
        waitFor(() -> state.getLocalActivityManager().getActivity("firstview") != null
                && ((WPNetActivity) state.getLocalActivityManager().getActivity("firstview")).contentLayout.getChildCount() == 4);
        assertTrue(!state.disconnected);
    }

    @Test
    public void serverFailuresShowTheErrorTextOrTheDisconnectedView() throws Exception {
        java.io.File empty = java.nio.file.Files.createTempDirectory("nocatalogue").toFile();
        StubServer.use(app, StubServer.start(empty)); // no catalogue: the server answers 500
        WPNetActivity broken = Robolectric.buildActivity(WPNetActivity.class).setup().get();
        // A 500 answer shows errorText and hides showView.
        waitFor(() -> broken.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, broken.showView.getVisibility());

        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections to it fail.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        StubServer.use(app, "127.0.0.1:" + port); // nobody listens: the download fails
        WPNetActivity down = Robolectric.buildActivity(WPNetActivity.class).setup().get();
        // A failed connection shows closedView, not errorText. The Hot tab then shows its own
        // offline layout.
        waitFor(() -> down.closedView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, down.errorText.getVisibility());
        WPClassActivity hot = Robolectric.buildActivity(WPClassActivity.class, tab("-3")).setup().get();
        waitFor(() -> hot.webClosedLayout.getVisibility() == View.VISIBLE);
        // isShown also checks that every ancestor is visible, not only the view itself.
        assertTrue("the Hot tab's offline view is on screen", hot.webClosedLayout.isShown());

        StubServer.use(app, StubServer.start()); // the server is back: 重新加载 loads page 1
        ((ViewGroup) hot.webClosedLayout).getChildAt(1).performClick();
        List<Wallpaper> list = ContentManager.getInstance(app).getHotWallpapers();
        waitFor(() -> list.size() == 18);
        // The retry starts again from page 1, so pageIndex is 1 and the most downloaded wallpaper,
        // 2008, comes first.
        assertEquals(1, hot.pageIndex);
        assertEquals("2008", list.get(0).getId());
    }

    @Test
    public void aDownloadTheServerLacksReportsAnErrorAndLeavesNoFile() throws Exception {
        ContentManager cm = ContentManager.getInstance(app);
        cm.requestHotWallpapers(1, 18);
        List<Wallpaper> list = cm.getHotWallpapers();
        waitFor(() -> list.size() == 18);
        List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The error broadcast carries the wallpaper's id as its id extra.
                heard.add(intent.getStringExtra("id"));
            }
        }, new IntentFilter("lf.wallpaper.l_err_wallpaper_bitmap_loaded"));
        Wallpaper missing = list.get(1); // a file the server does not have: error, and no half file left
        // The added suffix points the download at a path the server has no file for.
        missing.setSrcUrl(missing.getSrcUrl() + ".gone");
        cm.downloadWallpaper(missing);
        waitFor(() -> heard.contains(missing.getId()));
        // Once the error for this id is heard, nothing may remain at its source path.
        assertTrue(!new File(missing.getSrcPath()).exists());
    }

    private static Intent tab(String classType) {
        return new Intent().putExtra("class_type", classType);
    }

    private int id(String name) {
        return ResourceHelper.getViewId(app, name);
    }

    private int pages(WPNetActivity net, int row) {
        // Returns -1 while the row, its gallery or the gallery's adapter is still missing, so
        // waits can poll before the Net tab has filled.
        View r = net.contentLayout.getChildAt(row);
        OneTimeGallery g = r == null ? null : (OneTimeGallery) r.findViewById(id("content_combain_layout_gallery"));
        return g == null || g.getAdapter() == null ? -1 : g.getAdapter().getCount();
    }

    /** Lays the list out tall enough to show its last row, as a scroll to the end does, and ends the scroll. */
    private static void scrollToEnd(WPClassActivity activity) {
        ListView list = activity.listView;
        // An exact height of 100000 px gives room for every row, so the last row counts as
        // visible. The idle scroll state passed next is what the activity reacts to, as at the end
        // of a scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
