package com.fentalix.controler.tools.download;

/**
 * 一个下载请求
 */
public class DownloadTask {
    /** 请求的种类，调用者自用 */
    public String type;
    /** 调用者附带的数据，回调时原样带回 */
    public Object tag;
    /**
     * A malformed url makes the download finish with code 13.
     */
    public String url;
    /** 允许用 HTTP 缓存 */
    public boolean useCache;
    /** 不为 null 时内容先保存到这个文件 */
    public String path;
    /** 数值大的先下载 */
    public int priority;
    /**
     * Set by enqueue to keep first-come order among equal priorities.
     */
    long order;
}
