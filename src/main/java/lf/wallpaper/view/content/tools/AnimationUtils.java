/*
 * Builds the view animations for the menu button and the preview. Opening and closing are
 * quarter-turn rotations about the view's centre, and the preview moves with vertical slides
 * through the view's property animator. Every animation lasts DURATION, 300 ms.
 */
package lf.wallpaper.view.content.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 界面动画：菜单按钮随侧滑面板开合转动，预览图上移露出信息表、再落回。
 */
public final class AnimationUtils {
	private static final int DURATION = 300;

	private AnimationUtils() {
	}

	/** 面板打开：按钮转到 90 度并停在那里 */
	public static Animation openAnimation() {
		return rotate(0, 90);
	}

	/** 面板关闭：按钮转回 0 度 */
	public static Animation closeAnimation() {
		return rotate(90, 0);
	}

	private static Animation rotate(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		// Keeps the end angle once the animation ends; without it the button would snap back to
		// its start angle.
		animation.setFillAfter(true);
		return animation;
	}

	/** 把视图从 start 上移 distance 像素（露出其下的信息） */
	public static void expand(View view, int start, int distance) {
		// translationY is absolute: start 0 and distance 200 move the view to -200, which is 200
		// px above its laid-out place. The property animator starts on its own.
		view.animate().translationY(start - distance).setDuration(DURATION);
	}

	/** 把视图移回 start */
	public static void collapse(View view, int start, int distance) {
		view.animate().translationY(start).setDuration(DURATION);
	}
}
