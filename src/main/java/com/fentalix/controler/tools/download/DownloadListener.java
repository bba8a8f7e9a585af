package com.fentalix.controler.tools.download;

import java.io.InputStream;

/**
 * 下载回调，在下载线程上调用
 */
public interface DownloadListener {

    /**
     * Called on a worker thread before connecting. Exactly one onComplete always follows for the
     * same task.
     */
    void onStart(DownloadTask task);

    /** @param percent 0-100，只在保存到 path 时报告 */
    void onProgress(DownloadTask task, int percent);

    /**
     * @param code   0 成功，12 服务器返回错误，13 无法下载
     * @param stream 成功时的内容，回调返回后仍可读取；失败时为 null
     */
    void onComplete(int code, DownloadTask task, InputStream stream);
}
