/*
 * Reports whether the device has an active network that is connected, answering false when the
 * connectivity service or the active network info is missing.
 */
package com.fentalix.controler.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public final class NetworkChecker {

	private NetworkChecker() {
	}

	/** 有已连接的网络时为 true */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
