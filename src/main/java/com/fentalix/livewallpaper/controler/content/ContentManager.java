/*
 * Acts as the app-wide entry point for wallpaper content. One shared instance owns a
 * WallpaperLoader for network requests and preview images, a LocalWallpaperManager for files on
 * storage, and an update listener. Most instance methods delegate to one of three places: those
 * two helpers, background tasks that report back by broadcast, or the shared WallpaperCache for
 * lists already held. Static helpers read the server host and the settings definitions from the
 * private settings preferences and the settings.xml asset. Callers get the instance through
 * getInstance; release clears the cache and drops the instance, so the next getInstance builds a
 * fresh one.
 */
package com.fentalix.livewallpaper.controler.content;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Xml;

import com.fentalix.controler.tools.settings.items.BooleanSetting;
import com.fentalix.controler.tools.settings.items.ExpandSetting;
import com.fentalix.controler.tools.settings.items.IntSetting;
import com.fentalix.controler.tools.settings.items.Setting;
import com.fentalix.controler.tools.settings.items.StringSetting;
import com.fentalix.controler.tools.statistics.StatisticsManager;
import com.fentalix.controler.tools.update.UpdateListener;
import com.fentalix.controler.tools.update.UpdateManager;
import com.fentalix.livewallpaper.controler.data.PageOpener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 壁纸内容管理
 */
public class ContentManager {
    /*package*/ Context context;
    /**
     * Shared instance, created lazily by getInstance and set back to null by release.
     */
    private static ContentManager instance;

    /**
     * Whether the current update check was started automatically; checkUpdate sets it, and
     * LikeSubmitTask copies it into the l_isauto extra of its broadcasts.
     */
    boolean auto =  false;

    private WallpaperLoader loader;// 壁纸加载

    private LocalWallpaperManager localManager;//本地壁纸管理

    /**
     * Created once in the constructor and registered with UpdateManager on every checkUpdate call.
     */
    private UpdateListener listener;// 监听器



    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument until release sets it back to null.
     */
    public static ContentManager getInstance(Context context) {
        if (ContentManager.instance == null) {
            ContentManager.instance = new ContentManager(context);
        }
        return ContentManager.instance;
    }

    /**
     * Leaves every field null; getInstance never builds the manager this way.
     */
    public ContentManager() {
    }

    /**
     * The two helpers get the context exactly as passed, while the manager keeps the application
     * context for its own broadcasts and cache lookups.
     */
    private ContentManager(Context context) {
        this.listener = new WallpaperUpdateCallback(this);
        this.loader = new WallpaperLoader(context);
        this.localManager = new LocalWallpaperManager(context);
        this.context = context.getApplicationContext();
    }


    /**
     * 壁纸服务器地址：settings 中的 server_host，未设置时用代码给出的地址
     */
    public static String getServerHost(Context context, String defaultHost) {
        // A server_host value stored in the private settings preferences overrides defaultHost for
        // every URL built from this call.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server_host", defaultHost);
    }

    /**
     * 广播版本更新的状态（action），附带 id、value 和是否自动检测 l_isauto
     */
    static void notifyStatus(ContentManager owner, String action, String id, String value, boolean auto) {
        // The id and value extras are always put, even when null, unlike the broadcastAction
        // helpers in the loader and the local manager, which leave null extras out.
        Intent intent = new Intent(action);
        intent.putExtra("id", id);
        intent.putExtra("value", value);
        intent.putExtra("l_isauto", auto);
        owner.context.sendBroadcast(intent);
    }

    /**
     * 是否已经启动服务
     * @param cxt
     * @return
     */
    public static boolean isServiceRunning(Context cxt) {
        ActivityManager manager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 60 running services, so the wallpaper service is found only if it is
        // among them and its class name matches exactly.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(60);
        for (ActivityManager.RunningServiceInfo service : services) {
            if ("lf.wallpaper.live.core.LiveWallpaperService".equals(service.service.getClassName()))
                return true;
        }
        return false;
    }





    /**
     * 加载设置
     *
     * @param context
     * @return 加载到的多个设置项
     */
    public static HashMap loadDefaultSettings(Context context) {
        // Starts empty, so a settings.xml that can't be opened yields an empty map rather than
        // null.
        HashMap hashMap = new HashMap();
        InputStream is = null;
        try {
            is = context.getAssets().open("settings.xml");
            // parseSettings catches its own errors, so an IOException here can only come from
            // opening or closing the asset.
            hashMap = parseSettings(context, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 读取设置项
     *
     * @param context
     * @param is
     * @return 设置项Map
     */
    public static HashMap parseSettings(Context context, InputStream is) {
        // Keyed by each setting's key; a later setting with the same key replaces the earlier one.
        HashMap array = new HashMap();

        XmlPullParser xml;// 解析xml利器
        xml = Xml.newPullParser();
        // Holds the setting being built; it is not reset after its end tag, so a summary element
        // always attaches to the most recently started setting.
        Setting setting = null;// 单项设置
        // 读取sharedPreference
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        try {
            xml.setInput(is, "utf-8");
            int event = xml.getEventType();
            // This namespace is reused for every attribute lookup below.
            String namespace = xml.getNamespace();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("BooleanSetting".equals(xml.getName())) {
                            setting = new BooleanSetting();
                            String offSummary = xml.getAttributeValue(namespace, "summary_off");
                            String onSummary = xml.getAttributeValue(namespace, "summary_on");
                            String defValue = xml.getAttributeValue(namespace, "def_value");
                            // Only the exact lowercase text true counts: a def_value of TRUE, or
                            // no def_value at all, gives false.
                            Boolean defValueBoolean = "true".equals(defValue);
                            ((BooleanSetting) setting).setSummaryOff(offSummary);
                            ((BooleanSetting) setting).setSummaryOn(onSummary);
                            String key = xml.getAttributeValue(namespace, "key");
                            ((BooleanSetting) setting).setKey(key);
                            String parent = xml.getAttributeValue(namespace, "parent_key");
                            ((BooleanSetting) setting).setParentKey(parent);
                            String title = xml.getAttributeValue(namespace, "title");
                            ((BooleanSetting) setting).setTitle(title);
                            String icon = xml.getAttributeValue(namespace, "icon");

                            // A value already saved under the key in preferences wins; the XML
                            // default applies only when nothing is stored.
                            Boolean value = sharedPreferences.getBoolean(((BooleanSetting) setting).getKey(), defValueBoolean);
                            ((BooleanSetting) setting).setValue(value);
                            String summary = xml.getAttributeValue(namespace, "summary");
                            ((BooleanSetting) setting).setSummary(summary);
                            String summaryPre = xml.getAttributeValue(namespace, "summary_pre");
                            ((BooleanSetting) setting).setSummaryPrefix(summaryPre);
                            String summarySuf = xml.getAttributeValue(namespace, "summary_suf");
                            ((BooleanSetting) setting).setSummarySuffix(summarySuf);

                        } else if ("IntSetting".equals(xml.getName())) {
                            setting = new IntSetting();
                            String defValueInt = xml.getAttributeValue(namespace, "def_value");
                            // A missing or non-numeric def_value throws here; the outer catch then
                            // ends parsing, and the map holds only the settings completed before
                            // this one.
                            int defValueInt2 = Integer.valueOf(defValueInt);
                            String key = xml.getAttributeValue(namespace, "key");
                            ((IntSetting) setting).setKey(key);
                            String parent = xml.getAttributeValue(namespace, "parent_key");
                            ((IntSetting) setting).setParentKey(parent);
                            String title = xml.getAttributeValue(namespace, "title");
                            ((IntSetting) setting).setTitle(title);
                            String icon = xml.getAttributeValue(namespace, "icon");

                            int value = sharedPreferences.getInt(((IntSetting) setting).getKey(), defValueInt2);
                            ((IntSetting) setting).setValue(Integer.valueOf(value));
                            String summary = xml.getAttributeValue(namespace, "summary");
                            ((IntSetting) setting).setSummary(summary);
                            String summaryPre = xml.getAttributeValue(namespace, "summary_pre");
                            ((IntSetting) setting).setSummaryPrefix(summaryPre);
                            String summarySuf = xml.getAttributeValue(namespace, "summary_suf");
                            ((IntSetting) setting).setSummarySuffix(summarySuf);

                        } else if ("StringSetting".equals(xml.getName())) {
                            setting = new StringSetting();
                            String defValueStr = xml.getAttributeValue(namespace, "def_value");
                            String key = xml.getAttributeValue(namespace, "key");
                            ((StringSetting) setting).setKey(key);
                            String parent = xml.getAttributeValue(namespace, "parent_key");
                            ((StringSetting) setting).setParentKey(parent);
                            String title = xml.getAttributeValue(namespace, "title");
                            ((StringSetting) setting).setTitle(title);
                            String icon = xml.getAttributeValue(namespace, "icon");

                            // The default is passed through unchanged, so with no def_value and
                            // nothing stored the setting's value is null.
                            String value = sharedPreferences.getString(((StringSetting) setting).getKey(), defValueStr);
                            ((StringSetting) setting).setValue(value);
                            String summary = xml.getAttributeValue(namespace, "summary");
                            ((StringSetting) setting).setSummary(summary);
                            String summaryPre = xml.getAttributeValue(namespace, "summary_pre");
                            ((StringSetting) setting).setSummaryPrefix(summaryPre);
                            String summarySuf = xml.getAttributeValue(namespace, "summary_suf");
                            ((StringSetting) setting).setSummarySuffix(summarySuf);

                        } else if ("ExpandSetting".equals(xml.getName())) {
                            // Expand entries carry no value and read nothing from preferences.
                            setting = new ExpandSetting();
                            String key = xml.getAttributeValue(namespace, "key");
                            ((ExpandSetting) setting).setKey(key);
                            String parent = xml.getAttributeValue(namespace, "parent_key");
                            ((ExpandSetting) setting).setParentKey(parent);
                            String title = xml.getAttributeValue(namespace, "title");
                            ((ExpandSetting) setting).setTitle(title);
                            String icon = xml.getAttributeValue(namespace, "icon");
                            String summary = xml.getAttributeValue(namespace, "summary");
                            ((ExpandSetting) setting).setSummary(summary);
                            String summaryPre = xml.getAttributeValue(namespace, "summary_pre");
                            ((ExpandSetting) setting).setSummaryPrefix(summaryPre);
                            String summarySuf = xml.getAttributeValue(namespace, "summary_suf");
                            ((ExpandSetting) setting).setSummarySuffix(summarySuf);
                        } else if ("summary".equals(xml.getName())) {
                            // nextText moves the parser to the closing summary tag; if no setting
                            // element came before it, setting is null and the outer catch ends
                            // parsing.
                            String text = xml.nextText();
                            setting.setSummaryText(text);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // Only the four setting tags commit the current setting to the map, so a
                        // setting is stored when its element closes, after any nested summary text
                        // has been applied.
                        if ("BooleanSetting".equals(xml.getName()) || "IntSetting".equals(xml.getName())
                                || "StringSetting".equals(xml.getName()) || "ExpandSetting".equals(xml.getName())) {
                            if (setting != null) {
                                array.put(setting.getKey(), setting);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // 获取下一事件类型
                event = xml.next();
            }
        } catch (Exception e) {
            // A parse error is only logged; the caller receives whatever was stored before it.
            e.printStackTrace();
        }

        return array;
    }

    /**
     * 加载小预览
     *
     * @param wallpaper
     * @param widht
     * @param height
     * @return
     */
    public final Bitmap getSmallPreview(Wallpaper wallpaper, int widht, int height) {
        // Returns a local image at once, or null while a download is queued; see
        // WallpaperLoader.getSmallPreview.
        return loader.getSmallPreview(wallpaper, widht, height);
    }

    /**
     * 加载大预览
     *
     * @param wallpaper
     * @param widht
     * @param height
     * @return
     */
    public final Bitmap getBigPreview(Wallpaper wallpaper, int widht, int height) {
        // May return the small preview while the full preview downloads.
        return loader.getBigPreview(wallpaper, widht, height);
    }

    /**
     * 下载预览
     *
     * @param wallpaper
     * @param needRestart
     */
    public final void startDownloadPreview(Wallpaper wallpaper,
                                           boolean needRestart) {
        // Each call starts its own WallpaperDownloadTask over the shared local manager.
        new WallpaperDownloadTask(localManager, wallpaper, needRestart).start();
    }

    /**
     * 设置壁纸
     *
     * @param wallpaper
     * @param needRestart
     */
    public final void startPreviewDownload(Wallpaper wallpaper, boolean needRestart) {
        // Starts a WallpaperSetTask over the shared local manager.
        new WallpaperSetTask(localManager, wallpaper, needRestart).start();
    }

    /**
     * 下载完整的动态壁纸
     *
     * @param wallpaper
     */
    public final void downloadWallpaper(Wallpaper wallpaper) {
        // Only queues the download; its results are handled by the loader's source callback.
        loader.downloadWallpaper(wallpaper);
    }

    /**
     * 提交赞
     *
     * @param wallpaper
     * @param activity
     */
    public final void submitLike(Wallpaper wallpaper,Activity activity) {
        // The network call runs on a new thread, and its outcome reaches the UI only through the
        // live_wallpaper_alike_end or live_wallpaper_alike_err broadcast.
        new Thread(new LikeSubmitTask(this, activity, wallpaper )).start();
    }

    /**
     * 下载更新包
     *
     * @param fileUrl 更新包地址
     */
    public final void downloadUpdate(String fileUrl) {
        UpdateManager.downloadUpdate(context, fileUrl);
    }

    /**
     * 删除壁纸
     *
     * @param wallpaper
     * @return
     */
    public final boolean deleteWallpaper(Wallpaper wallpaper) {
        // Returns false when the wallpaper's folder doesn't exist; both outcomes are also
        // broadcast.
        return localManager.deleteWallpaper(wallpaper);
    }

    /**
     * 统计
     *
     * @param parametersMap
     */
    public final void reportStatistics(Bundle parametersMap) {
        StatisticsManager.getInstance(context).report(parametersMap);
    }

    /**
     * 统计
     *
     * @param map
     */
    public final void reportUsage(Bundle map) {
        // Same StatisticsManager as reportStatistics, but this form also hands over the kept
        // context.
        StatisticsManager.getInstance(context).report(map, context);
    }


    /**
     * 获取壁纸分组，显示壁纸组用
     */
    public final void requestGroups() {
        // Nothing is returned here; the result is handled by the loader's group callback.
        loader.requestGroups();
    }

    /**
     * 开始请求新品
     * @param from
     * @param count
     */
    public final void requestNewWallpapers(int from, int count) {
        loader.requestNewWallpapers(from, 18);
    }

    /**
     * 请求某个壁纸组下的壁纸列表
     *
     * @param groupId
     */
    public final void requestGroupWallpapers(String groupId, int from, int count) {
        loader.requestGroupWallpapers(groupId, from, 18);
    }

    /**
     * 关闭资源（操作）
     */
    public final void release() {
        // The cache is cleared before the instance is dropped, so the next getInstance starts with
        // a new manager and empty cached lists.
        WallpaperCache.getInstance(context).clearAll();
        ContentManager.instance = null;
    }

    /**
     * 显示界面
     */
    public final void showPage() {
        new PageOpener().open(context);
    }

    /**
     * 收集已安装的软件
     * @return
     */
    public final boolean hasPendingUninstall() {
        // Returns true when the install folder names at least one package that is installed on the
        // device.
        return localManager.collectInstalledPackages();
    }

    /**
     * 卸载软件
     * @param activity
     */
    public final void uninstallPackages(Activity activity) {
        // Call after hasPendingUninstall, which fills the list that this walks.
        localManager.uninstallPackages(activity);
    }

    /**
     * 开始本地扫描
     * @param context
     */
    public final void startLocalScan(Context context) {
        // The scan uses the context given here, not the one kept by this manager.
        new LocalWallpaperLoader(localManager, context).start();
    }

    /**
     * 新品壁纸
     * @return
     */
    public final ArrayList getNewWallpapers() {
        // This getter and those below read the shared WallpaperCache as it is at call time; none
        // of them starts a request.
        return WallpaperCache.getInstance(context).getNewList();
    }


    /**
     * 壁纸分组
     * @return
     */
    public final ArrayList getGroups() {
        return WallpaperCache.getInstance(context).getGroupList();
    }


    /**
     * 热门壁纸
     * @return
     */
    public final ArrayList getHotWallpapers() {
        return WallpaperCache.getInstance(context).getShownList();
    }


    /**
     * 预装（assets 中）的壁纸
     * @return
     */
    public final ArrayList getAssetWallpapers() {
        return WallpaperCache.getInstance(context).getCachedList();
    }


    /**
     * 已下载的壁纸
     * @return
     */
    public final ArrayList getDownloadedWallpapers() {
        return WallpaperCache.getInstance(context).getCompletedList();
    }


    /**
     * 根据分组获取的壁纸集合
     * @param wallpaperGroup
     * @return
     */
    public final ArrayList getWallpapersInGroup(WallpaperGroup wallpaperGroup) {
        return WallpaperCache.getInstance(context).getWallpapersOfGroup(wallpaperGroup);
    }


    /**
     * 根据分组id获取的壁纸集合
     * @param groupId
     * @return
     */
    public final ArrayList getGroupWallpapers(String groupId) {
        // Looks the group up by id first, then reads that group's wallpapers from the same cache.
        WallpaperGroup wallpaperGroup = WallpaperCache.getInstance(context).findGroup(groupId);
        return WallpaperCache.getInstance(context).getWallpapersOfGroup(wallpaperGroup);
    }


    /**
     * 开始请求热门
     * @param from
     * @param count
     */
    public final void requestHotWallpapers(int from, int count) {
        loader.requestHotWallpapers(from, 18);
    }


    /**
     * auto is stored and the listener registered before the check starts, so both are in place for
     * anything that runs during the check.
     */
    public final void checkUpdate(boolean auto) {
        this.auto = auto;
        // 注册监听器
        UpdateManager.setListener(listener);
        UpdateManager.checkUpdate(context, "livewallpaper");
    }
}
