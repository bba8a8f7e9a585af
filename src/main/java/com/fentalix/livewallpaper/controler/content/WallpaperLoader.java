/*
 * Turns wallpaper requests into DownloadTask entries on the shared DownloadManager and decodes
 * preview images from local files. Each request kind has its own listener, created in the
 * constructor with a reference back to this loader, so request results are handled there rather
 * than returned to the caller. The preview getters try local paths first, correct the stored path
 * when a .jpg variant decodes, and queue a download only when every local attempt fails.
 * broadcastAction is a static helper that sends status intents through the loader's context.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;

/**
 * 壁纸加载处理器。
 */
public class WallpaperLoader {
    /*package*/ Context context;
    /**
     * Bound to the main looper of the context given to the constructor.
     */
    Handler handler;
    private DownloadListener groupsCallback;// 组结果回调
    private DownloadListener groupWallpapersCallback;// 加载某一组壁纸结果回调
    private DownloadListener newCallback;// 新品加载
    private DownloadListener hotCallback;// 热图加载
    private DownloadListener bigPreviewCallback;//加载大图
    private DownloadListener smallPreviewCallback; // 加载很小的图
    private DownloadListener srcCallback; //下载动态壁纸

    /**
     * Each listener is given this loader before context is assigned.
     */
    public WallpaperLoader(Context context) {
        groupsCallback = new GroupStreamListener(this);

        groupWallpapersCallback = new KeyedStreamListener(this);

        newCallback = new ServerStreamListener(this);

        hotCallback = new StreamDispatchListener(this);

        bigPreviewCallback = new PreviewStatusListener(this);

        smallPreviewCallback = new PreviewLoadedListener(this);
        srcCallback = new WallpaperTaskListener(this);
        this.context = context;

        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Leaves every field null, including the listeners and the context.
     */
    public WallpaperLoader() {
    }

    /**
     * 广播加载状态：extras id、value（为 null 时不放）
     */
    static void broadcastAction(WallpaperLoader loader, String action, String id, String value) {
        // A null id or value is left out of the intent, unlike in ContentManager.notifyStatus.
        Intent intent = new Intent(action);
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (value != null) {
            intent.putExtra("value", value);
        }
        loader.context.sendBroadcast(intent);
    }

    /**
     * 加载图片.
     *
     * @param imagePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static Bitmap decodeSampledBitmap(String imagePath, int reqWidth,
                                              int reqHeight) {

        Bitmap bitmap = null;
        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 只获取图片的宽高，不加载图片
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
            // returns no bitmap.
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            boolean needHandle = true;
            // A width or height of -1 means decoding at full size, so inSampleSize keeps its
            // default.
            if (-1 == reqWidth || -1 == reqHeight) {
                needHandle = false;
            }

            if (needHandle) {

                // 计算图片的宽高。outHeight表示图片的高度，outWidth表示图片的宽度。
                int height = options.outHeight;
                int width = options.outWidth;
                int inSampleSize = 1;

                // Sampling applies only when the image exceeds the request in some dimension, and
                // the ratio comes from the image's shorter side: a 1920x1080 image asked for at
                // 480x270 gives round(1080 / 270) = 4 and is decoded at 480x270.
                if (height > reqHeight || width > reqWidth) {

                    // 计算实际宽高和目标宽高的比率
                    if (width > height) {
                        // Math.round can give 0 when the shorter side is less than half the
                        // requested size, for example 300 / 800; BitmapFactory treats any value
                        // below 1 as 1.
                        inSampleSize = Math.round((float) height
                                / (float) reqHeight);
                    } else {

                        inSampleSize = Math.round((float) width
                                / (float) reqWidth);
                    }
                }
                // 将缩放率保存起来，并再次加载该图片
                options.inSampleSize = inSampleSize;

            }

            // 以16位位图加载
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Gives null for a missing or undecodable file; out-of-memory and other errors also
            // end in null.
            bitmap = BitmapFactory.decodeFile(imagePath, options);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 加载一张封面，封面优先从本地获取，如果本地不存在，则从网上下载
     *
     * @param wallpaper      壁纸
     * @param width,height 目标尺寸，-1表示不缩放
     * @return Bitmap 如果无法加载返回null
     */
    public final Bitmap getSmallPreview(Wallpaper wallpaper, int width,
                                        int height) {
        // 先看封面路径是否有效
        Bitmap bitmap = decodeSampledBitmap(wallpaper.getSmallPreviewPath(),
                width, height);
        // A path with the .ttfs extension is retried as .jpg, and the stored path is rewritten
        // only when that decode works, so later calls go straight to the working file.
        if (bitmap == null) {
            // 先判断是不是由于非法格式导致的问题
            bitmap = decodeSampledBitmap(wallpaper.getSmallPreviewPath()
                            .replace(".ttfs",
                                    ".jpg"), width, height
            );

            // 封面非法格式
            if (bitmap != null) {
                wallpaper.setSmallPreviewPath(wallpaper
                        .getSmallPreviewPath()
                        .replace(".ttfs",
                                ".jpg"));
            }
        }

        // Next the big preview location from WallpaperPaths is tried; on success it becomes this
        // wallpaper's small preview path.
        if (bitmap == null) {
            bitmap = decodeSampledBitmap(WallpaperPaths
                    .getWallpaperBigPreviewPath(wallpaper).replace(
                            ".ttfs",
                            ".jpg"), width,
                    height);

            if (bitmap != null) {
                wallpaper.setSmallPreviewPath(WallpaperPaths
                        .getWallpaperBigPreviewPath(wallpaper).replace(
                                ".ttfs",
                                ".jpg"));
            }
        }

        // 本地无法加载时尝试下载
        if (null == bitmap) {

            // Every local attempt has failed, so the download is queued to the current small
            // preview path and null is returned now; smallPreviewCallback handles the result.
            DownloadTask httpRequest;
            httpRequest = new DownloadTask();
            httpRequest.type = "wallpaper_l_pre";
            httpRequest.tag = wallpaper;

            httpRequest.url = wallpaper.getSmallPreviewUrl();
            httpRequest.useCache = true;
            httpRequest.path = wallpaper.getSmallPreviewPath();
            httpRequest.priority = 1;
            DownloadManager.getInstance().enqueue(httpRequest, smallPreviewCallback);
        }
        return bitmap;
    }

    /**
     * 加载全屏预览大图
     *
     * @param wallpaper      壁纸
     * @param width,height 目标尺寸，-1表示不缩放
     * @return Bitmap 另外通过path字段来识别是否全屏预览是可用
     */
    public final Bitmap getBigPreview(Wallpaper wallpaper, int width, int height) {
        Bitmap bitmap = decodeSampledBitmap(wallpaper.getBigPreviewPath(),
                width, height);

        if (bitmap == null) {

            // 先判断是不是由于非法格式导致的问题
            bitmap = decodeSampledBitmap(wallpaper.getBigPreviewPath().replace(
                            ".ttfs",
                            ".jpg"), width,
                    height);

            // 封面非法格式
            if (bitmap != null) {
                wallpaper.setBigPreviewPath(wallpaper
                        .getBigPreviewPath()
                        .replace(".ttfs",
                                ".jpg"));
            }
        }

        if (bitmap == null) {
            bitmap = decodeSampledBitmap(WallpaperPaths
                    .getWallpaperBigPreviewPath(wallpaper).replace(
                            ".ttfs",
                            ".jpg"), width,
                    height);

            if (bitmap != null) {
                wallpaper.setBigPreviewPath(WallpaperPaths
                        .getWallpaperBigPreviewPath(wallpaper).replace(
                                ".ttfs",
                                ".jpg"));
            }
        }

        // 本地无法加载时先用小图，并尝试下载大图
        if (bitmap == null) {
            // The small preview is decoded for immediate display, and the big download is queued
            // whether or not that decode worked.
            bitmap = decodeSampledBitmap(wallpaper
                    .getSmallPreviewPath(), width, height);
            DownloadTask httpRequest = new DownloadTask();
            httpRequest.type = "wallpaper_b_pre";
            httpRequest.tag = wallpaper;
            httpRequest.url = wallpaper.getBigPreviewUrl();
            httpRequest.useCache = true;
            httpRequest.path = wallpaper.getBigPreviewPath();
            httpRequest.priority = 1;
            DownloadManager.getInstance().enqueue(httpRequest, bigPreviewCallback);
        }

        return bitmap;
    }

    /**
     * 获取壁纸组(全部分类)
     */
    public final void requestGroups() {
        DownloadTask httpRequest = new DownloadTask();
        // No type is set here; the tag groups is the only marker on this task.
        httpRequest.tag = "groups";
        httpRequest.url = "http://" + ContentManager.getServerHost(context, "203.0.113.1") + "/GetLiveWallpaperClassXml.xml";
        httpRequest.useCache = true;

        DownloadManager.getInstance().enqueue(httpRequest, groupsCallback);
    }

    /**
     * 获取壁纸信息列表
     *
     * @param pageNum
     * @param count
     */
    public final void requestNewWallpapers(int pageNum,
                                           int count) {
        DownloadTask httpRequest = new DownloadTask();
        httpRequest.tag = "new";
        // The URL is built by WallpaperUpdateCallback from the page number and count as given.
        httpRequest.url = WallpaperUpdateCallback.buildUpdateListUrl(pageNum,
                count, context);
        httpRequest.useCache = true;

        DownloadManager.getInstance().enqueue(httpRequest, newCallback);
    }

    /**
     * 下载动态壁纸
     *
     * @param wallpaper
     */
    public final void downloadWallpaper(Wallpaper wallpaper) {
        DownloadTask httpRequest;
        httpRequest = new DownloadTask();
        httpRequest.type = "wallpaper_bitmap";
        httpRequest.tag = wallpaper;
        httpRequest.url = wallpaper.getSrcUrl();
        // The full wallpaper bypasses the cache and is saved to the wallpaper's srcPath.
        httpRequest.useCache = false;
        // 本地SD卡上存放的位置
        httpRequest.path = wallpaper.getSrcPath();
        DownloadManager.getInstance().enqueue(httpRequest, srcCallback);
    }

    /**
     * 获取某一组下的壁纸集合
     *
     * @param classId
     * @param pageNum
     * @param count
     */
    public final void requestGroupWallpapers(String classId, int pageNum,
                                             int count) {
        DownloadTask httpRequest = new DownloadTask();
        httpRequest.type = "group_wallpaper";
        // The group id travels as the task's tag.
        httpRequest.tag = classId;
        httpRequest.url = WallpaperUpdateCallback.buildUpdateListUrlByClass(
                classId, pageNum, count, context);
        httpRequest.useCache = true;

        DownloadManager.getInstance().enqueue(httpRequest, groupWallpapersCallback);
    }

    /**
     * 获取热门壁纸
     *
     * @param pageNum
     * @param count
     */
    public final void requestHotWallpapers(int pageNum, int count) {
        DownloadTask httpRequest = new DownloadTask();
        httpRequest.tag = "hot";
        httpRequest.url = WallpaperUpdateCallback.buildHotListUrl(pageNum,
                count, context);
        httpRequest.useCache = true;

        DownloadManager.getInstance().enqueue(httpRequest,
                //分发回调
                hotCallback
        );
    }

}
