/*
 * Handles wallpapers stored on the device. It scans the live wallpaper folder into the shared
 * WallpaperCache, deletes a wallpaper's folder, and finds install-folder entries whose packages
 * are still installed so they can be uninstalled. Results are announced by broadcasts sent through
 * the stored context. collectInstalledPackages fills the packages list and uninstallPackages walks
 * it, so they are used in that order. createHintToast is a separate static helper that builds the
 * set-wallpaper hint.
 */
package com.fentalix.livewallpaper.controler.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;
import com.fentalix.resource.ResourceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import lf.wallpaper.view.content.adapter.FileUtils;

/**
 * 本地预览壁纸管理者
 */
public class LocalWallpaperManager {
    /*package*/ Context context;


    /**
     * Filled by collectInstalledPackages and read by uninstallPackages.
     */
    private ArrayList packages;// 需要卸载的安装包

    public LocalWallpaperManager(Context context) {
        packages = new ArrayList();
        this.context = context;
    }

    /**
     * Leaves context and packages null.
     */
    public LocalWallpaperManager() {
    }

    /**
     * 创建提示消息
     *
     * @param context
     * @return
     */
    public static Toast createHintToast(Context context) {
        // The context must be an Activity, because the offset below casts it to read the display
        // height.
        Toast toast = new Toast(context);


        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(ResourceHelper.getStringId(context,
                "set_wallpaper")));
        textView.setPadding(0, 10, 10, 0);
        textView.setTextSize(14f);
        textView.setTextColor(context.getResources().getColor(
                ResourceHelper.getColorId(context, "color_text_2")));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView.setBackgroundResource(ResourceHelper.getDrawableId(context, "image_toast_bg"));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceHelper.getDrawableId(context, "image_arrow_4_down"));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The y offset is the display height minus 150dp in pixels, rounded; for example a height
        // of 1920 at density 3 gives 1920 - 450 = 1470, so the hint sits about 150dp above the
        // bottom.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getHeight()
                        - (int) (context.getResources().getDisplayMetrics()
                        .density * 150 + 0.5f));
        LinearLayout fixToastLayout = new LinearLayout(context);
        fixToastLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fixToastLayout.addView(textView);
        fixToastLayout.addView(imageView);
        // The vertical layout stacks the text above the down arrow.
        fixToastLayout.setOrientation(LinearLayout.VERTICAL);
        fixToastLayout.setGravity(Gravity.CENTER);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(fixToastLayout);

        return toast;
    }

    /**
     * A null id or groupId is left out of the intent; groupId travels under the value extra.
     */
    final void broadcastAction(String actionName, String id,
                               String groupId) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (groupId != null) {
            intent.putExtra("value", groupId);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 加载本地壁纸
     */
    public final void loadLocalWallpapers() {
        // 加载缓存
        String path = WallpaperPaths.getLiveWallpaperDir();
        // The folder is created when missing, so a first scan lists an existing directory.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        String[] files = file.list();

        for (int i = 0; i < files.length; i++) {
            File fileTemp = new File(file.getPath() + "/" + files[i]);

            // list returns null for plain files, which is how entries that are not directories get
            // skipped.
            String[] list = fileTemp.list();
            // 跳过不是目录的条目
            if (list == null) {
                continue;
            }

            // str[0] marks a parsed description and str[1] a zip entry; the wallpaper is
            // registered only when both are set.
            String[] str = new String[2];// 用于判断是否有必要文件
            Wallpaper wallpaper = null;
            for (String temp : list) {
                // Any .xml entry triggers parsing of description.xml in the same folder, whatever
                // the matched file is called; the folder name is passed to the parser along with
                // it.
                if (temp.endsWith(".xml")) {
                    try {
                        wallpaper = WallpaperXmlParser.parseWallpaper(new FileInputStream(
                                new File(fileTemp.getAbsoluteFile()
                                        + "/description.xml")), files[i]);
                        wallpaper
                                .setSmallPreviewPath(WallpaperPaths.getSmallPreviewFilePath(wallpaper));
                        wallpaper
                                .setBigPreviewPath(WallpaperPaths.getBigPreviewFilePath(wallpaper));
                        wallpaper
                                .setSrcPath(WallpaperPaths.getLiveZipPath(wallpaper));
                        wallpaper.setStatus(Wallpaper.Status.DOWNLOADED);
                        str[0] = "xml";
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // If description.xml can't be opened, the rest of this entry is skipped
                        // and scanning goes on with the next entry.
                        continue;
                    }
                }

                // The suffix has no dot, so any name ending in zip counts.
                if (temp.endsWith("zip")) {
                    str[1] = "zip";
                }
                // Checked after every entry, so the xml and zip files may appear in either order
                // in the listing.
                if ((wallpaper != null) && (null != str[0])
                        && (null != str[1])) {
                    WallpaperCache.getInstance(context).markDownloaded(
                            wallpaper);
                }
            }
        }
        // Sent once after all folders are scanned, with no id or value extra.
        broadcastAction("lf.wallpaper.local_l_wallpaper_loaded", null, null);
    }

    /**
     * 卸载安装包
     *
     * @param activity
     */
    public final void uninstallPackages(Activity activity) {
        Uri packageURI = null;
        Iterator iterator = packages.iterator();
        while (iterator.hasNext()) {
            String packageName = (String) iterator.next();
            packageURI = Uri.fromParts("package", packageName, null);
            Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
            // startActivity returns at once, so the install entry below is deleted right after the
            // system uninstall screen opens, whether or not the user confirms.
            activity.startActivity(intent);

            // 处理安装包
            new File(WallpaperPaths.getInstallDir() + packageName).delete();
        }
    }

    /**
     * 删除本地壁纸
     *
     * @param wallpaper 本地壁纸
     */
    public final boolean deleteWallpaper(Wallpaper wallpaper) {
        boolean flag = false;
        // The folder is the zip path with live.zip removed, so .../abc/live.zip becomes .../abc/.
        File file = new File(WallpaperPaths.getLiveZipPath(wallpaper).replace(
                "live.zip", ""));
        if (file.exists()) {
            // 处理文件
            FileUtils.clearDirectory(context, WallpaperPaths.getLiveZipPath(
                    wallpaper).replace("live.zip", ""), null);
            // The contents are cleared first because File.delete removes a directory only when it
            // is empty.
            file.delete();
            flag = true;
            broadcastAction(
                    "lf.wallpaper.l_wallpaper_deleted",
                    wallpaper.getId(),
                    wallpaper.getGroupId());

            // The cache entry is removed only after the files are gone and the deletion broadcast
            // has been sent.
            WallpaperCache.getInstance(context).removeWallpaper(wallpaper);
        } else {
            broadcastAction(
                    "lf.wallpaper.local_l_err_wallpaper_deleted",
                    wallpaper.getId(),
                    wallpaper.getGroupId());
        }
        return flag;
    }

    /**
     * 选取安装包
     */
    public final boolean collectInstalledPackages() {
        boolean bool = false;

        // Creating this app's own entry makes sure the install folder exists; that entry is then
        // skipped in the scan below.
        File desFile = new File(WallpaperPaths.getInstallDir()
                + context.getPackageName());
        if (!desFile.exists()) {
            desFile.mkdirs();
        }

        // 处理安装包
        File file = new File(WallpaperPaths.getInstallDir());
        String[] list = file.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // An entry counts only when the package manager knows a package by that name;
                // NameNotFoundException simply leaves it out.
                if (!context.getPackageName().equals(list[i])) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = context.getPackageManager()
                                .getPackageInfo(list[i], 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (packageInfo != null) {
                        packages.add(list[i]);
                    }
                }
            }
        }

        // Returns true whenever the list holds at least one name.
        if (packages.size() != 0) {
            bool = true;
        }

        return bool;
    }
}
