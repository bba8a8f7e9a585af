/*
 * Holds the int action codes for ShareManager.publish; the class cannot be instantiated.
 */
package com.fentalix.controler.tools.share.state;

/**
 * ShareManager.publish 的动作。
 */
public final class ShareState {
	/** 立即让用户选择分享对象并发送 */
	public static final int STATE_PUBLISH = 1;

	private ShareState() {
	}
}
