package lf.wallpaper.view.content.callback;

/**
 * 本地加载的回调（cache.WallpaperLoader 持有，未有调用）
 */
public interface LoadCallback {
}
