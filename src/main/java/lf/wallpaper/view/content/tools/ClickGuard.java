/*
 * A process-wide debounce that compares the uptime clock with the previous call's time. Every call
 * records its time, so a run of quick calls stays blocked.
 */
package lf.wallpaper.view.content.tools;

import android.os.SystemClock;

/**
 * 防连点：isBlocked() 在上一次调用后很短的时间内再被调用时为 true。每次调用都记时。
 */
public final class ClickGuard {
	/** 两次调用至少相隔的毫秒数 */
	static final long INTERVAL = 500;
	/**
	 * Starting at minus INTERVAL makes the first call, at any uptime of 0 or more, see a gap of at
	 * least 500 ms, so it passes.
	 */
	private static long lastCall = -INTERVAL;

	private ClickGuard() {
	}

	public static synchronized boolean isBlocked() {
		long now = SystemClock.uptimeMillis();
		boolean blocked = now - lastCall < INTERVAL;
		lastCall = now;
		return blocked;
	}
}
