/*
 * Shows a splash built in code and hands over to the next screen on whichever comes first, the
 * load count or the timeout. Subclasses call setGoToClass, setLoadProgressCount and setLongTime,
 * then call addLoadedProgressCount as each load finishes. Both paths end in goOn on the main
 * thread, where the gone flag stops the next screen from being started twice.
 */
package lf.wallpaper.view.content.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lf.wallpaper.view.content.welcome.message.MarketMessage;
import lf.wallpaper.view.content.welcome.message.MarketMessageLoader;

/**
 * 启动画面：显示图标、应用名和 assets/welcome 中的欢迎语。
 * 所有加载项都完成（addLoadedProgressCount 达到 setLoadProgressCount 的数目）或等满 setLongTime 的时间后，
 * 打开 setGoToClass 指定的界面并关闭自己。
 */
public class BaseWelcomeActivity extends Activity {
	/**
	 * A main-looper handler, so the counter, the timeout and goOn all run on the UI thread and
	 * need no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String goToClass;
	private Bundle goToBundle;
	private int loadProgressCount;
	private int loadedProgressCount;
	/**
	 * Set once the next screen is started, so later triggers return early.
	 */
	private boolean gone = false;

	private final Runnable timeout = new Runnable() {
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(0xff1e2a38);
		ImageView icon = new ImageView(this);
		icon.setImageResource(getApplicationInfo().icon);
		root.addView(icon);
		TextView name = new TextView(this);
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		name.setTextColor(Color.WHITE);
		name.setTextSize(22);
		name.setGravity(Gravity.CENTER);
		root.addView(name);
		// The welcome text is optional: with no message or no text, only the icon and name show.
		MarketMessage message = MarketMessageLoader.load(this, "welcome");
		if (message != null && message.getMessage() != null) {
			TextView text = new TextView(this);
			text.setText(message.getMessage());
			text.setTextColor(0xffcfd8dc);
			text.setPadding(24, 24, 24, 24);
			text.setGravity(Gravity.CENTER);
			root.addView(text);
		}
		setContentView(root);
	}

	/** 最长等待时间（毫秒），到时不管加载完没有都继续 */
	protected void setLongTime(long time) {
		// Removes any earlier timeout first, so a second call restarts the wait instead of adding
		// another one.
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, time);
	}

	/** 启动画面之后打开的界面（类名）与传给它的参数 */
	protected void setGoToClass(String className, Bundle bundle) {
		goToClass = className;
		goToBundle = bundle;
	}

	/** 需要等待的加载项数目 */
	protected void setLoadProgressCount(int count) {
		loadProgressCount = count;
	}

	/** 一项加载完成（任何线程都可调用；在主线程里计数，所以 onCreate 结束前不会跳转） */
	protected void addLoadedProgressCount() {
		handler.post(new Runnable() {
			public void run() {
				loadedProgressCount++;
				// With a count of 0, the first finished load goes on; >= also lets calls beyond
				// the count go on.
				if (loadedProgressCount >= loadProgressCount) {
					goOn();
				}
			}
		});
	}

	private void goOn() {
		// With no target class nothing happens and gone stays false, so a later trigger can still
		// go on once setGoToClass has been called.
		if (gone || isFinishing() || goToClass == null) {
			return;
		}
		gone = true;
		Intent intent = new Intent();
		intent.setClassName(this, goToClass);
		if (goToBundle != null) {
			intent.putExtras(goToBundle);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending timeout and counting posts so none of them runs against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}
}
