/*
 * Publishes share content through a chooser dialog and sends ACTION_SEND to the app the user
 * picks. publish needs an Activity context and the publish state. It queries share targets and
 * opens ShareDialog. On a selection it dismisses the dialog and calls send with the target at the
 * chosen index. On every dismissal the checkbox state is saved under the content key, and
 * isShareEnabled reads it back with a default of true.
 */
package com.fentalix.controler.tools.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fentalix.controler.tools.share.content.ShareContent;
import com.fentalix.controler.tools.share.dialog.ItemSelectListener;
import com.fentalix.controler.tools.share.dialog.ShareDialog;
import com.fentalix.controler.tools.share.state.ShareState;

import java.util.List;

/**
 * 发布分享：打开分享对话框，用户点中的应用收到 ACTION_SEND。
 * 分享类型：3 只发文字，9 文字加图片（有图片时）。
 * 对话框里勾选"下次不再显示"后，该配置键的 isShareEnabled 为 false。
 */
public class ShareManager {
	private static final String PREFS = "share";
	public static final int TYPE_IMAGE = 9;

	private final Context context;

	private ShareManager(Context context) {
		this.context = context;
	}

	/** 对话框要依附调用者的 Activity，所以每次按调用者新建。 */
	public static ShareManager getInstance(Context context) {
		return new ShareManager(context);
	}

	/**
	 * Private preferences file holding one boolean per config key.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isShareEnabled(String key) {
		return prefs().getBoolean(key, true);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable that has a bitmap is returned as that bitmap; any other drawable is
		// drawn onto a new ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so max(1, ...) keeps the bitmap at least
		// 1x1. A color drawable, for example, becomes a single pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must cover the canvas, otherwise the drawable draws at its previous bounds.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public void publish(ShareContent content, int type) {
		publish(content, ShareState.STATE_PUBLISH, type);
	}

	public void publish(final ShareContent content, int state, final int type) {
		// Any other state, or a non-Activity context that cannot host a dialog, returns without
		// showing anything or touching preferences.
		if (state != ShareState.STATE_PUBLISH || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		final ShareDialog dialog = new ShareDialog(activity, null, 0);
		// 与对话框的列表同一查询，下标一致
		final List items = new ShareHelper(activity.getApplicationContext()).getShareItems();
		dialog.setItemListener(new ItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				dialog.dismiss();
				// index comes from the dialog's adapter but is used on this separately queried
				// list, so both lists must come from the same query in the same order.
				send(activity, content, type, (ResolveInfo) items.get(index));
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// 勾选"下次不再显示"时 isChecked() 为 false
				prefs().edit().putBoolean(content.getKey(), dialog.isChecked()).commit();
			}
		});
		dialog.show();
	}

	private static void send(Activity activity, ShareContent content, int type, ResolveInfo target) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getText());
		// Images are attached only for TYPE_IMAGE. Any other type, such as 3, sends just the
		// subject and text.
		if (type == TYPE_IMAGE && content.getImage() != null) {
			// 图片放进媒体库，别的应用才能读到
			String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
					content.getImage(), content.getTitle(), content.getText());
			// If the media store insert returns null, the share falls back to plain text.
			if (uri != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			}
		}
		try {
			// The target may have been uninstalled since the query. In that case the failure is
			// logged and nothing is sent.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("ShareManager", "share target gone", e);
		}
	}
}
