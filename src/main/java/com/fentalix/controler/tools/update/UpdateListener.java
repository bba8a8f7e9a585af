package com.fentalix.controler.tools.update;

/**
 * 版本更新监听：检测结果与更新包下载进度
 */
public interface UpdateListener {
	/** 已是最新版本 */
	void onNoUpdate();

	/** 有新版本 version，更新包地址 url */
	void onHasUpdate(String version, String url);

	/** 下载进度（百分比） */
	void onProgress(int progress);

	/** 下载完成 */
	void onDownloadEnd();

	/** 下载失败 */
	void onDownloadError();
}
