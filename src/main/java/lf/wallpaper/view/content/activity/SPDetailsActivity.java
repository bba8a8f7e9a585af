/*
 * Shows a swipeable gallery of wallpapers with a details pane for the selected one: download
 * count, likes, point price and buttons that depend on download status. The list comes from
 * ContentManager and is chosen each time by fromWelcome and openTarget. Taps start downloads,
 * previews, payment, deletion, likes and sharing through ContentManager, DaWrapper and
 * ShareManager, and the results come back as broadcasts. A single receiver updates the screen only
 * for the wallpaper at currentIndex. currentIndex is the shared state, kept by onItemSelected and
 * the saved instance state. The receiver is registered in onCreate and onResume and unregistered
 * in onPause and onDestroy, while isStopped and isResumed decide which broadcasts act.
 */
package lf.wallpaper.view.content.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.build.ShareContentBuilder;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.share.ShareHelper;
import com.fentalix.controler.tools.share.ShareManager;
import com.fentalix.controler.tools.share.content.ShareContent;
import com.fentalix.controler.tools.share.state.ShareState;
import com.fentalix.da.wrapper.DaWrapper;
import com.fentalix.da.wrapper.PointManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.PanGallery;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.BaseDialog;
import com.fentalix.view.tools.SlidingPanel;
import com.tendcloud.tenddata.TCAgent;
import lf.wallpaper.view.content.adapter.TableItemHolder;
import lf.wallpaper.view.content.adapter.WallpaperGalleryAdapter2;
import lf.wallpaper.view.content.check.ProjectChecker;
import lf.wallpaper.view.content.tools.AnimationUtils;
import lf.wallpaper.view.content.tools.ClickGuard;
import lf.wallpaper.view.content.tools.ContentHelper;
import lf.wallpaper.view.content.welcome.ChannelInfo;

import java.util.List;

public class SPDetailsActivity extends DAActivity implements
		PanelListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Preview gallery; its selection callback keeps currentIndex in step, and onDestroy recycles
	 * the bitmaps held by its children.
	 */
	PanGallery gallery;
	/**
	 * List key read from the intent extra "com.open.target". "-2", "-3" and "-4" pick fixed lists
	 * in getWallpapers, and any other value is passed to getGroupWallpapers.
	 */
	String openTarget;
	/**
	 * Position in getWallpapers(). It is set from the intent or the saved state and is changed by
	 * gallery selection and deletion, and every receiver branch compares broadcast ids against the
	 * wallpaper at this index.
	 */
	int currentIndex;
	/**
	 * Wait dialog shown before preview or payment work. Each dismiss is followed by
	 * createWaitDialog, so a fresh hidden instance is always ready for the next show().
	 */
	Dialog dialog;

	SlidingPanel panel;
	/**
	 * "like_name" preferences: holds an int like count keyed by wallpaper id (present only after
	 * the user liked it) and the "choose_id_screen" string written by saveChosenId.
	 */
	private SharedPreferences likePrefs;
	private TextView pointText;
	private View downLayout;
	private View pointLayout;
	private View likeLayout;
	/**
	 * Mirrors the panel state through onPanelOpened and onPanelClosed; the back key reads it to
	 * close the panel first.
	 */
	private boolean panelOpen = false;
	int screenWidth;
	ContentHelper contentHelper;
	/**
	 * True only between onResume and onPause; gates the set-finished branch and the first
	 * no-update branch of the receiver.
	 */
	boolean isResumed;

	/**
	 * True when "com.from.class" is "welcome_activity". It switches the list to asset wallpapers,
	 * the top icon to "more", back to the exit dialog, and it makes onDestroy release
	 * ContentManager.
	 */
	boolean fromWelcome = false;
	private String fromClass;

	// Private Views
	private View mainLayout, operationLayout;
	private View messageLayout;

	private TextView titleText, downloadTimeText, needPointText,
			downloadPercentText, likeCountText;
	private ImageView backOrMoreButton, operationToggle, deleteButton,
			enjoyButton, likeIcon;
	private Button applyButton, browseButton, tryUseButton, downloadButton;
	private ProgressBar downloadProgress;
	/**
	 * Prevents registering the receiver twice and unregistering it when it is not registered,
	 * since onCreate, onResume, onPause and onDestroy all touch it.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Used with notification id 0 by initNotification and by the update progress, end and error
	 * broadcasts.
	 */
	NotificationManager notificationManager = null;
	Notification notification;

	/**
	 * The local-loaded action is only listened for when the list was empty at registration. In
	 * that case onCreate skips the gallery setup and the broadcast handler builds the adapter
	 * later. onResume passes 1, so registrations after a pause leave it out. On Android 13 and
	 * later the receiver is registered as not exported, so only this app's broadcasts reach it.
	 */
	private void registerActions(int wallpaperCount) {
		IntentFilter filter = new IntentFilter();
		if (wallpaperCount == 0) {
			filter.addAction("lf.wallpaper.local_l_wallpaper_loaded");
		}
		filter.addAction("lf.wallpaper.l_wallpaper_b_previer_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_load_start");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_load_progress");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_loaded");
		filter.addAction("lf.wallpaper.l_err_wallpaper_bitmap_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_set_finish");
		filter.addAction("lf.wallpaper.l_wallpaper_deleted");
		filter.addAction("l_wallpaper_check_err");
		filter.addAction("l_wallpaper_no_update");
		filter.addAction("com.fentalix.da.wrapper.use_mode_change");
		filter.addAction("lf.wallpaper.l_wallpaper_browser_finish");

		filter.addAction("l_wallpaper_has_update");
		filter.addAction("l_wallpaper_no_update");
		filter.addAction("l_wallpaper_update_progress");
		filter.addAction("l_wallpaper_download_end");
		filter.addAction("l_wallpaper_update_download_err");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		receiverRegistered = true;
	}

	/**
	 * Besides choosing the more or back icon, this guarantees that dialog is non-null before any
	 * click can call dialog.show(). It builds the wait dialog and leaves it hidden.
	 */
	private void resetMoreIcon(boolean showMore) {
		if (showMore)
			backOrMoreButton.setImageDrawable(getResources().getDrawable(
					ResourceHelper.getDrawableId(this, "image_more_1")));
		else
			backOrMoreButton.setImageDrawable(getResources().getDrawable(
					ResourceHelper.getDrawableId(this, "image_back_1")));
		createWaitDialog();
		dialog.dismiss();
	}

	@Override
	public void payStart() {
		// The fields copied into payStatistics are those payOver and refreshDetails later compare:
		// payOver acts only if payStatistics.id still matches the current wallpaper.
		String wallpaperId = getWallpapers().get(currentIndex).getId();
		payStatistics.id = wallpaperId;
		payStatistics.point = getWallpapers().get(currentIndex).getPayPoint();
		payStatistics.name = getWallpapers().get(currentIndex).getName();
		String imagePath = getWallpapers().get(currentIndex)
				.getSmallPreviewPath();
		payStatistics.previewPath = imagePath;
		DaWrapper.getInstance(this).pay(this, payStatistics, payCallback);
	}

	/**
	 * Does nothing when currentIndex is at or past the end of the list. The point price is shown
	 * only in point mode and only while PointManager reports the wallpaper unpaid;
	 * payStatistics.id is overwritten here to ask that question. The buttons follow the status:
	 * downloaded shows apply, browse and optional try-use, and anything else shows the download
	 * controls.
	 */
	final void refreshDetails() {
		if (getCurrentWallpaper() != null) {
			Wallpaper wallpaper = getCurrentWallpaper();
			if (PointManager.getInstance(this).isPointMode()) {
				payStatistics.id = wallpaper.getId();
				if (!PointManager.getInstance(this).isPaid(payStatistics)) {
					pointLayout.setVisibility(View.VISIBLE);
					pointText.setText(wallpaper.getPayPoint() + "");
				} else {
					pointLayout.setVisibility(View.GONE);
				}
			} else {
				pointLayout.setVisibility(View.GONE);
			}

			titleText.setText(wallpaper.getName());
			// This text is replaced just below by the abbreviated form.
			downloadTimeText.setText(wallpaper.getDownloadTime() + "");

			int downtime = wallpaper.getDownloadTime();
			// Counts above 10000 are shown as whole ten-thousands with the "万" suffix, truncating.
			// For example, 25000 gives 2 and "2万", while exactly 10000 stays "10000".
			if (downtime > 10000) {
				int k = downtime / 10000;
				downloadTimeText.setText(k + "万");
			} else {
				downloadTimeText.setText(wallpaper.getDownloadTime() + "");
			}

			// -1 when the user has not liked this wallpaper; a positive value is the count saved
			// at the moment of liking, shown instead of the server count with the "on" icon.
			int likeTime = likePrefs.getInt(wallpaper.getId(), -1);
			if (likeTime <= 0) {
				int like = wallpaper.getALike();
				likeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_like_off"));

				if (wallpaper.getALike() > 10000) {
					int k = like / 10000;
					likeCountText.setText(k + "万");
				} else {
					likeCountText.setText(like + "");
				}
			} else {
				likeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_like_on"));
				if (likeTime > 10000) {
					int k = likeTime / 10000;
					likeCountText.setText(k + "万");
				} else {
					likeCountText.setText(likeTime + "");
				}
			}

			if (Wallpaper.Status.DOWNLOADED.equals(wallpaper.getStatus())) {
				applyButton.setVisibility(View.VISIBLE);
				browseButton.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				downloadPercentText.setVisibility(View.GONE);
				if (DaWrapper.getInstance(this).isTryUseEnabled()) {
					tryUseButton.setVisibility(View.VISIBLE);
				} else {
					tryUseButton.setVisibility(View.GONE);
				}
			} else {

				applyButton.setVisibility(View.GONE);
				browseButton.setVisibility(View.GONE);
				tryUseButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				downloadPercentText.setVisibility(View.VISIBLE);

				// Only an explicit DOWNLOADING status shows the busy label. A null or other status
				// gets the "下载(size)" label that onClick checks before it allows a download.
				if (wallpaper.getStatus() != null
						&& Wallpaper.Status.DOWNLOADING.equals(wallpaper
								.getStatus())) {
					downloadPercentText
							.setText(getString(ResourceHelper.getStringId(this,
									"wpdetail_main_button_downloading")));
					downloadProgress.setVisibility(View.VISIBLE);
				} else {
					downloadPercentText.setText("下载(" + wallpaper.getSize() + ")");
					downloadProgress.setVisibility(View.GONE);
				}

				// Progress restarts at 0 on every refresh; later progress broadcasts for this
				// wallpaper fill it back in.
				downloadProgress.setProgress(0);
				downloadPercentText.setVisibility(View.VISIBLE);
			}
		}
	}

	// Toggles the info table of the selected gallery item when the tap is near its centre
	void toggleItemInfo(int x) {
		// The tap counts only inside the centred preview shrunk by 10 px on each side. For
		// example, with a screen width of 1080 and a preview 600 wide, x must lie strictly between
		// 250 and 830.
		View selectedView = gallery.getSelectedView();
		if (selectedView != null) {
			ImageView preview = ((TableItemHolder) selectedView.getTag()).preview;
			if (x > screenWidth / 2 - preview.getWidth() / 2 + 10
					&& x < screenWidth / 2 + preview.getWidth() / 2 - 10) {
				TableLayout infoTable = ((TableItemHolder) selectedView.getTag()).table;
				// A null tag means the table was never toggled, so it is treated as collapsed and
				// the first tap expands it.
				if (infoTable.getTag() != null && (Boolean) infoTable.getTag()) {
					AnimationUtils.collapse(preview, 0, infoTable.getHeight() + 10);
					infoTable.setTag(false);
				} else {
					AnimationUtils.expand(preview, 0, infoTable.getHeight() + 10);
					infoTable.setTag(true);
				}
			}
		}
	}

	final void updateOperationButtons() {
		// Targets "-2" (downloaded wallpapers in getWallpapers) and "-6" hide the download and like controls.
		if ("-2".equals(openTarget) || "-6".equals(openTarget)) {

			downloadButton.setVisibility(View.GONE);
			downLayout.setVisibility(View.GONE);
			likeLayout.setVisibility(View.GONE);

		} else {

			likeLayout.setVisibility(View.VISIBLE);

			downloadButton.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Resolved again on every call with no caching, so changes ContentManager makes to a list,
	 * such as removal after a delete, are seen at once. fromWelcome is checked first and overrides
	 * any openTarget.
	 */
	final List<Wallpaper> getWallpapers() {
		if (fromWelcome) {
			return ContentManager.getInstance(this).getAssetWallpapers();
		} else if ("-3".equals(openTarget)) {
			return ContentManager.getInstance(this).getHotWallpapers();
		} else if ("-4".equals(openTarget)) {
			return ContentManager.getInstance(this).getNewWallpapers();
		} else if ("-2".equals(openTarget)) {
			return ContentManager.getInstance(this).getDownloadedWallpapers();
		} else {
			return ContentManager.getInstance(this).getGroupWallpapers(
					openTarget);
		}
	}

	/**
	 * Returns null on an empty list or a stale index, which refreshDetails uses to skip all UI
	 * work.
	 */
	private Wallpaper getCurrentWallpaper() {
		if (currentIndex >= getWallpapers().size()) {
			return null;
		} else {
			return getWallpapers().get(currentIndex);
		}
	}

	/**
	 * commit() writes synchronously. It expects a current wallpaper to exist; its callers run only
	 * after a button for that wallpaper was shown.
	 */
	private void saveChosenId() {
		SharedPreferences.Editor prefEditor = likePrefs.edit();
		prefEditor.putString("choose_id_screen", getCurrentWallpaper().getId());
		prefEditor.commit();
	}

	/**
	 * Set in onStop and cleared in onResume; while true the receiver drops every broadcast without
	 * acting.
	 */
	boolean isStopped = false;

	/**
	 * Replaces the dialog field with a new DaWrapper dialog built from three inflated layouts. The
	 * previous instance is not reused, so callers dismiss it before calling this.
	 */
	final void createWaitDialog() {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(
				SPDetailsActivity.this).inflate(
				ResourceHelper.getLayoutId(this, "layout_dialog_screen_broswer"), null);
		dialogView.setGravity(Gravity.CENTER);
		View titleView = LayoutInflater.from(SPDetailsActivity.this).inflate(
				ResourceHelper.getLayoutId(this, "layout_wait_title"), null);
		LinearLayout messageView = (LinearLayout) LayoutInflater.from(
				SPDetailsActivity.this).inflate(
				ResourceHelper.getLayoutId(this, "layout_wait_message"), null);
		messageView.setGravity(Gravity.CENTER);

		dialog = DaWrapper.getInstance(SPDetailsActivity.this).createDialog(
				SPDetailsActivity.this, dialogView, titleView, messageView);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Most branches below assume the UI has been built and compare extras with the
			// wallpaper at currentIndex.
			if (isStopped)
				return;
			String action = intent.getAction();
			// A preview image became available, so the adapter redraws the gallery items.
			if (action.equals("lf.wallpaper.l_wallpaper_b_previer_loaded")) {
				WallpaperGalleryAdapter2 adapter = (WallpaperGalleryAdapter2) gallery
						.getAdapter();
				adapter.notifyDataSetChanged();

			} else if (action
					.equals("lf.wallpaper.l_wallpaper_bitmap_load_start")) {
				String targetId = intent.getExtras().getString("id");
				// Load events for other wallpapers are ignored, for the text and the progress bar.
				if (targetId.equals(getWallpapers().get(currentIndex).getId())) {
					downloadPercentText.setText("开始下载...");
					downloadProgress.setVisibility(View.VISIBLE);
				}
			} else if (action
					.equals("lf.wallpaper.l_wallpaper_bitmap_load_progress")) {
				String targetId = intent.getExtras().getString("id");
				if (targetId.equals(getWallpapers().get(currentIndex).getId())) {
					downloadPercentText.setText("已经下载:"
							+ intent.getExtras().getString("value") + "%");
					// The "value" extra is a percentage string, parsed here as an int for the
					// progress bar.
					downloadProgress.setProgress(Integer.valueOf(intent
							.getExtras().getString("value")));
				}
			} else if (action
					.equals("lf.wallpaper.l_wallpaper_bitmap_loaded")) {
				String targetId = intent.getExtras().getString("id");
				if (targetId.equals(getWallpapers().get(currentIndex).getId())) {
					// Same end state as the downloaded branch of refreshDetails, applied at once
					// instead of on the next refresh.
					applyButton.setVisibility(View.VISIBLE);
					browseButton.setVisibility(View.VISIBLE);
					if (DaWrapper.getInstance(context).isTryUseEnabled()) {
						tryUseButton.setVisibility(View.VISIBLE);
					} else {
						tryUseButton.setVisibility(View.GONE);
					}
					downloadButton.setVisibility(View.GONE);
					downloadPercentText.setVisibility(View.GONE);
					downloadProgress.setProgress(0);
					downloadProgress.setVisibility(View.GONE);

					WallpaperGalleryAdapter2 adapter = (WallpaperGalleryAdapter2) gallery
							.getAdapter();

					adapter.notifyDataSetChanged();
				}
			} else if ("lf.wallpaper.l_err_wallpaper_bitmap_loaded"
					.equals(intent.getAction())) {
				Toast.makeText(
						context,
						getString(ResourceHelper.getStringId(context,
								"toast_wpdetail_main_download_fail")),
						Toast.LENGTH_LONG).show();
				// Restores the "下载(" label so the download button accepts a retry.
				downloadPercentText.setText("下载("
						+ getWallpapers().get(currentIndex).getSize() + ")");
				downloadProgress.setVisibility(View.GONE);
				downloadProgress.setProgress(0);
			} else if ("lf.wallpaper.l_wallpaper_deleted"
					.equals(action)) {

				if ("-2".equals(openTarget)) {
					Toast.makeText(getApplicationContext(), "删除壁纸成功!",
							Toast.LENGTH_SHORT).show();
					// In the downloaded list, the deleted item has already left the list. When the
					// old index now equals the size, the last item was removed and there is
					// nothing to select, so the screen closes. For example, with 3 downloaded and
					// index 2, the list drops to 2 and 2 == 2.
					if (getWallpapers().size() == currentIndex) {
						finish();
					} else {
						// With the item gone, the gallery's own selection becomes the new index
						// before the details are redrawn.
						currentIndex = gallery.getSelectedItemPosition();
						((WallpaperGalleryAdapter2) gallery.getAdapter())
								.notifyDataSetChanged();
						refreshDetails();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"删除"
									+ getWallpapers().get(currentIndex).getName()
									+ "主题壁纸成功!", Toast.LENGTH_SHORT).show();
					// Outside the downloaded list the item stays in the list, so the screen moves
					// to the next one or closes if it was the last. For example, with 5 items,
					// index 4 finishes, while index 1 moves to 2.
					if (getWallpapers().size() == currentIndex + 1) {
						finish();
					} else {

						currentIndex += 1;
						gallery.setSelection(currentIndex);
					}
				}

			} else if ("l_wallpaper_check_err"
					.equals(intent.getAction())) {
				String targetId = intent.getExtras().getString("id");
				// A check failure for the current wallpaper ends the wait state and replaces the
				// dialog with a fresh hidden one.
				if (targetId.equals(getWallpapers().get(currentIndex).getId())) {
					Toast.makeText(
							SPDetailsActivity.this,
							getString(ResourceHelper.getStringId(context,
									"toast_wpdetail_main_cannot_use")),
							Toast.LENGTH_LONG).show();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						createWaitDialog();
					}
				}
			} else if ("lf.wallpaper.l_wallpaper_browser_finish"
					.equals(intent.getAction())) {
				String targetId = intent.getExtras().getString("id");
				if (targetId.equals(getWallpapers().get(currentIndex).getId())) {
					// Request code 10 routes the preview screen's result codes 1011 and 1012 to
					// onActivityResult.
					Intent i = new Intent(SPDetailsActivity.this,
							LWPreviewActivity.class);
					startActivityForResult(i, 10);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						createWaitDialog();
					}
				}
			} else if (isResumed
					&& "lf.wallpaper.l_wallpaper_set_finish"
							.equals(action)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					createWaitDialog();
				}
				ContentManager.getInstance(context);

				boolean isServiceRunning = ContentManager
						.isServiceRunning(getApplicationContext());
				// When the wallpaper service is running, it offers sharing, with the preview image
				// when one loads, or else a success toast. When it is not running, ProjectChecker
				// decides whether to open the help screen.
				if (isServiceRunning) {
					boolean showShare = ShareManager.getInstance(
							SPDetailsActivity.this).isShareEnabled("software_detail");
					if (showShare) {
						Bitmap bit = ContentManager.getInstance(SPDetailsActivity.this)
								.getSmallPreview(getWallpapers().get(currentIndex), -1, -1);
						if (bit != null) {
							BitmapDrawable bd = new BitmapDrawable(bit);
							String appTitle = getWallpapers().get(
									currentIndex).getName();
							ShareContent share = new ShareContentBuilder(
									getApplicationContext()).build(
									"software_detail", appTitle);
							share.setImage(ShareManager.toBitmap(bd));
							ShareManager.getInstance(SPDetailsActivity.this)
									.publish(share, 9);
						} else {
							ShareHelper.share(SPDetailsActivity.this,
									"software_detail", 3);
						}

					} else {
						Toast.makeText(
								SPDetailsActivity.this,
								getString(ResourceHelper.getStringId(SPDetailsActivity.this,
										"toast_wpdetail_main_set_success")),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					ClickGuard.isBlocked();
					ProjectChecker checker = new ProjectChecker();
					if (!checker.check(SPDetailsActivity.this, contentHelper)) {
						Intent helpIntent = new Intent(SPDetailsActivity.this,
								HelpProject.class);
						SPDetailsActivity.this.startActivity(helpIntent);
					}
				}
			} else if ("lf.wallpaper.local_l_wallpaper_loaded"
					.equals(action)) {
				// Second half of the deferred setup from onCreate: the list was empty then, so the
				// adapter, selection, icon and buttons are built now in the same order.
				WallpaperGalleryAdapter2 adapter = new WallpaperGalleryAdapter2(
						context, 0, getWallpapers());
				gallery.setAdapter(adapter);
				gallery.setSelection(currentIndex);
				resetMoreIcon(fromWelcome);
				updateOperationButtons();
				refreshDetails();
			} else if ("l_wallpaper_no_update"
					.equals(action) && isResumed) {
				if (intent.getBooleanExtra("l_isauto", true) == false) {
					Toast.makeText(
							context,
							getResources().getString(
									ResourceHelper.getStringId(context, "about_update_is_new")),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("com.fentalix.da.wrapper.use_mode_change"
					.equals(action)) {
				refreshDetails();
			} else if (action
					.equals("l_wallpaper_has_update")) {
				if (intent.getExtras() != null) {
					// The update prompt keeps the whole intent and the "id" extra and is stored in
					// updateDialog.
					updateDialog = new SPDetailsNotifyTask(SPDetailsActivity.this, context,
							"版本更新", intent.getExtras().getString("id"), "更新",
							"取消", context, intent);
					updateDialog.show();
				}
			} else if ("l_wallpaper_update_progress"
					.equals(action)) {
				// Updates the text of the progress notification made by initNotification, so that
				// method must have run first or notification is null here.
				notification.contentView.setTextViewText(
						ResourceHelper.getViewId(context, "nofification_text_download"), intent
								.getExtras().getString("value") + "%");
				notificationManager.notify(0, notification);
			} else if ("l_wallpaper_download_end"
					.equals(action)) {
				// Id 0 matches the id used by initNotification.
				notificationManager.cancel(0);
			} else if ("l_wallpaper_update_download_err"
					.equals(action)) {
				notificationManager.cancel(0);
				ContentManager.getInstance(context).showPage();
			} else if ("l_wallpaper_no_update"
					.equals(action)) {
				if (intent.getBooleanExtra("l_isauto", true) == false) {
					Toast.makeText(
							context,
							getResources().getString(
									ResourceHelper.getStringId(context, "about_update_is_new")),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	BaseDialog updateDialog;

	/**
	 * Creates the download progress notification under id 0 and posts it with the text "0%".
	 */
	public void initNotification() {
		// FLAG_ONGOING_EVENT keeps the progress notification in place without alerting again.
		// The download progress broadcasts update the text in this layout.
		notification = new Notification(ResourceHelper.getDrawableId(this, "icon"), "开始下载",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		int layoutId = ResourceHelper.getLayoutId(SPDetailsActivity.this,
				"layout_notification");
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), layoutId);
		notification.contentView.setTextViewText(
				ResourceHelper.getViewId(this, "nofification_text_download"), "0%");
		// The content intent carries an empty action and flags 0.
		Intent intent = new Intent("");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (the platform's cancel code) or a result without data is ignored.
		if (resultCode == 0 || data == null)
			return;
		switch (requestCode) {
		case 10:
			// From the preview screen, 1011 starts payment and 1012 starts the preview download
			// with the wait dialog shown and the chosen id saved. The boolean passed on is true
			// only for a logged-in user in point mode.
			if (resultCode == 1011) {
				payStart();

			} else if (resultCode == 1012) {
				dialog.show();
				saveChosenId();
				if (DaWrapper.getInstance(SPDetailsActivity.this).getUser(SPDetailsActivity.this) != null
						&& PointManager.getInstance(SPDetailsActivity.this).isPointMode()) {
					ContentManager.getInstance(SPDetailsActivity.this)
							.startPreviewDownload(
									getWallpapers().get(currentIndex), true);
				} else {
					ContentManager.getInstance(SPDetailsActivity.this)
							.startPreviewDownload(
									getWallpapers().get(currentIndex), false);
				}
			}
			break;
		case 23:
			// Request 23 shares using the app icon as the image.
			ShareHelper.share(SPDetailsActivity.this,
					"software_detail", 9,
					getResources().getDrawable(
							ResourceHelper.getDrawableId(
									SPDetailsActivity.this,
									"icon")));
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// ClickGuard is consulted before every click, and when it reports a block the tap is
		// ignored.
		if (ClickGuard.isBlocked()) {
			return;
		}
		if (v == operationToggle) {
			panel.toggle();
		} else if (v == backOrMoreButton) {

			if (fromWelcome) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);

			} else {
				finish();
			}
		} else if (downloadButton == v) {
			// Starts a download only while the label starts with "下载(", the idle form set by
			// refreshDetails and by the error branch. While downloading, the label differs, so
			// repeat taps do nothing.
			if (downloadPercentText.getText() != null
					&& downloadPercentText.getText().toString()
							.startsWith("下载(")) {
				ContentManager.getInstance(this).downloadWallpaper(
						getWallpapers().get(currentIndex));
			}
		} else if (applyButton == v) {
			payStart();

		} else if (browseButton == v) {
			// Browse calls startDownloadPreview, while try-use below calls startPreviewDownload
			// and also records the chosen id.
			dialog.show();
			if (DaWrapper.getInstance(SPDetailsActivity.this).getUser(SPDetailsActivity.this) != null
					&& PointManager.getInstance(SPDetailsActivity.this).isPointMode()) {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startDownloadPreview(getWallpapers().get(currentIndex),
								true);
			} else {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startDownloadPreview(getWallpapers().get(currentIndex),
								false);
			}
		} else if (tryUseButton == v) {
			dialog.show();
			if (DaWrapper.getInstance(SPDetailsActivity.this).getUser(SPDetailsActivity.this) != null
					&& PointManager.getInstance(SPDetailsActivity.this).isPointMode()) {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startPreviewDownload(getWallpapers().get(currentIndex),
								true);
			} else {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startPreviewDownload(getWallpapers().get(currentIndex),
								false);
			}
			saveChosenId();
		} else if (deleteButton == v) {
			// Asset wallpapers and ones not fully downloaded only get a toast. A real delete
			// finishes in the receiver's deleted branch, which moves on or closes the screen.
			if (getWallpapers().get(currentIndex).getAssets()) {
				Toast.makeText(
						this,
						getString(ResourceHelper.getStringId(this,
								"toast_wpdetail_main_cannot_delete")),
						Toast.LENGTH_LONG).show();
			} else if (getWallpapers().get(currentIndex).getStatus() == null ||

			!getWallpapers().get(currentIndex).getStatus()
					.equals(Wallpaper.Status.DOWNLOADED)) {
				Toast.makeText(
						this,
						getString(ResourceHelper.getStringId(this,
								"toast_wpdetail_main_unload_delete")),
						Toast.LENGTH_LONG).show();
			} else {
				ContentManager.getInstance(this).deleteWallpaper(
						getWallpapers().get(currentIndex));
			}
		} else if (enjoyButton == v) {
			Bitmap bit = ContentManager.getInstance(SPDetailsActivity.this)
					.getSmallPreview(getWallpapers().get(currentIndex), -1, -1);
			// A shareable preview is sent with the wallpaper name; without a bitmap, the generic
			// share is used.
			if (bit != null) {
				BitmapDrawable bd = new BitmapDrawable(bit);
				String appTitle = getWallpapers().get(currentIndex).getName();


				ShareContent share = new ShareContentBuilder(
						getApplicationContext()).build("software_detail",
						appTitle);
				share.setImage(ShareManager.toBitmap(bd));
				ShareManager.getInstance(SPDetailsActivity.this).publish(share,
						ShareState.STATE_PUBLISH, 9);
			} else {
				ShareHelper.share(SPDetailsActivity.this, "software_detail", 3);
			}

		} else if (likeLayout == v) {
			int likeTime = likePrefs.getInt(getWallpapers().get(currentIndex)
					.getId(), -1);
			// A like is only counted once per wallpaper. The stored value is the server count plus
			// one, so the refreshed pane shows the "on" icon with that number. For example, 41
			// likes store 42.
			if (likeTime <= 0) {
				int time = getWallpapers().get(currentIndex).getALike() + 1;
				SharedPreferences.Editor prefEditor = likePrefs.edit();
				prefEditor.putInt(getWallpapers().get(currentIndex).getId(),
						time);
				prefEditor.commit();
				ContentManager.getInstance(this).submitLike(
						getWallpapers().get(currentIndex),
						SPDetailsActivity.this);
				refreshDetails();
			}
		}
	}

	/**
	 * Order matters: openTarget and fromWelcome must be read before registerActions and
	 * getWallpapers, because both depend on them to pick the list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentManager.getInstance(SPDetailsActivity.this).reportUsage(
				savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_sp_details"));
		Bundle extras = getIntent().getExtras();
		// Used by toggleItemInfo to find the horizontal centre of the gallery.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		if (extras != null) {
			fromClass = extras.getString("com.from.class");
			if (fromClass != null && fromClass.equals("welcome_activity")) {
				fromWelcome = true;
			} else {
				fromWelcome = false;
			}
			openTarget = extras.getString("com.open.target");
			currentIndex = extras.getInt("com.open.item", 0);

		}
		// A saved index from a recreated activity takes precedence over the intent's
		// "com.open.item".
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("com.open.item");
		} else {
			currentIndex = extras.getInt("com.open.item", 0);
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		likePrefs = getSharedPreferences("like_name", MODE_PRIVATE);
		contentHelper = new ContentHelper();

		if (receiverRegistered == false) {
			// The list size decides whether the receiver also waits for the local-loaded
			// broadcast.
			registerActions(getWallpapers().size());
		}

		// Uninstall old version handler
		if (fromClass != null && fromClass.equals("welcome_activity")) {

			if (ContentManager.getInstance(this).hasPendingUninstall()
					&& getApplication().getPackageName().equals(
							"lf.live.wallpaper")) {
				SPDetailsTask task = new SPDetailsTask(this, this, "删除应用",
						"检测到有旧的版本残留，建议卸载旧版本。", "卸载", "取消");
				task.show();
			}

			if (!PointManager.getInstance(this).isPointMode()) {
				ContentManager.getInstance(SPDetailsActivity.this).checkUpdate(
						true);
			}
		}

		// The sliding panel switches between the main and operation layouts over 300 ms and
		// reports back through onPanelOpened and onPanelClosed.
		panel = new SlidingPanel();
		mainLayout = findViewById(ResourceHelper.getViewId(this, "spdetails_layout_main"));
		operationLayout = findViewById(ResourceHelper.getViewId(this,
				"spdetails_layout_operation"));

		panel.setViews(mainLayout, operationLayout);
		panel.duration = 300;
		panel.setPanelListener(this);
		View show = mainLayout
				.findViewById(ResourceHelper.getViewId(this, "spdetail_main_layout_show"));

		backOrMoreButton = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_back_or_more"));
		backOrMoreButton.setOnClickListener(this);
		operationToggle = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_img_turn_layout_operation"));
		operationToggle.setOnClickListener(this);
		downloadProgress = (ProgressBar) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_progress_downpercent"));
		applyButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_btn_apply_wallpaper"));
		applyButton.setOnClickListener(this);
		browseButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_btn_broswer_wallpaper"));
		browseButton.setOnClickListener(this);
		tryUseButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_btn_try_use_wallpaper"));
		tryUseButton.setOnClickListener(this);
		downloadButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_btn_down_resource"));
		downloadButton.setOnClickListener(this);
		titleText = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_title"));
		downloadPercentText = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_text_downpercent"));
		messageLayout = show.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_layout_message"));

		downloadTimeText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_text_download_unit"));
		pointText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_text_point"));
		needPointText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_text_need_point"));
		String needPoint = getString(ResourceHelper.getStringId(this,
				"spdetail_need_point"));
		// ChannelInfo is initialised before its point name replaces the "@" placeholder in the
		// need-point text.
		ChannelInfo.init(this);
		needPointText.setText(needPoint.replace("@",
				ChannelInfo.getPointName()));

		deleteButton = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_delete"));
		enjoyButton = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_enjoy"));
		likeIcon = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_like"));
		likeCountText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_text_like_time"));
		pointLayout = messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_layout_point"));
		likeLayout = messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_layout_like"));
		downLayout = messageLayout.findViewById(ResourceHelper.getViewId(this,
				"spdetail_message_layout_down"));

		deleteButton.setOnClickListener(this);
		enjoyButton.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		gallery = (PanGallery) show.findViewById(ResourceHelper.getViewId(this,
				"spdetail_main_show_gallery"));

		// Gallery taps go to SPDetailsCallback, constructed with this activity.
		gallery.setTapListener(new SPDetailsCallback(this));
		gallery.setFadingEdgeLength(0);
		gallery.setUnselectedAlpha(1);
		gallery.setOnItemSelectedListener(this);
		gallery.setTag(true);
		// With an empty list, setup waits for the local-loaded broadcast that registerActions
		// subscribed to.
		if (getWallpapers().size() != 0) {
			WallpaperGalleryAdapter2 adapter = new WallpaperGalleryAdapter2(
					this, 0, getWallpapers());
			gallery.setAdapter(adapter);
			gallery.setSelection(currentIndex);
			resetMoreIcon(fromWelcome);
			Wallpaper wallpaper = getWallpapers().get(currentIndex);
			updateOperationButtons();
			refreshDetails();
		}
	}

	/**
	 * On the welcome path, it releases ContentManager and flushes DataCollector. It then recycles
	 * the preview bitmaps of the gallery children still attached, which expects each child's tag
	 * to be a TableItemHolder.
	 */
	protected void onDestroy() {

		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		if (fromWelcome) {
			ContentManager
					.getInstance(getApplicationContext())
					.release();
			DataCollector.getInstance(
					SPDetailsActivity.this)
					.flush();
		}
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i) != null) {
				View child = gallery.getChildAt(i);
				TableItemHolder holder = (TableItemHolder) child
						.getTag();
				ImageView preview = holder.preview;
				if (preview != null && preview.getDrawable() != null) {

					Bitmap bitmap = ((BitmapDrawable) preview
							.getDrawable()).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {

						bitmap.recycle();
					}
				}
			}
		}

	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Only the index changes here; the details pane is not redrawn by this callback.
		currentIndex = position;
	}

	/**
	 * Menu toggles the panel. Back first closes an open panel; otherwise the welcome path shows
	 * DaWrapper's exit dialog with a share page address from ContentManager's host, and other
	 * paths finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {

			panel.toggle();
		}

			// Menu and back are consumed here; other keys reach the default handling below.
			return true;

		case KeyEvent.KEYCODE_BACK: {
			if (panelOpen) {
				panel.toggle();
				panelOpen = false;
				return true;
			} else {
				if (fromWelcome) {
					DaWrapper.getInstance(SPDetailsActivity.this).showExit(this, "http://" + ContentManager.getServerHost(this, "203.0.113.10") + "/ShareLiveWallpaper.html?source=weibo");
				} else {
					finish();
				}
				return true;
			}
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	public void onNothingSelected(final AdapterView<?> parent) {

	}

	@Override
	public void onPanelClosed(final SlidingPanel panel) {
		operationToggle.startAnimation(AnimationUtils.closeAnimation());
		panelOpen = false;
	}

	@Override
	public void onPanelOpened(final SlidingPanel panel) {
		operationToggle.startAnimation(AnimationUtils.openAnimation());
		panelOpen = true;
	}

	/**
	 * The receiver is unregistered while paused, so broadcasts in that time are lost. onResume
	 * re-registers and refreshDetails rebuilds the pane from current state.
	 */
	protected void onPause() {
		super.onPause();
		isResumed = false;
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		TCAgent.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		isStopped = false;
		// Redraws the details first so any status change missed while paused appears before new
		// broadcasts arrive.
		refreshDetails();
		isResumed = true;
		TCAgent.onResume(this);
		if (contentHelper != null)
			if (!ClickGuard.isBlocked()) {
				contentHelper.check();
			}

		if (!receiverRegistered) {
			// Passing 1 leaves the local-loaded action out of the re-registration.
			registerActions(1);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		ContentManager.getInstance(SPDetailsActivity.this).reportStatistics(
				outState);
		// Saved under the same key as the intent extra, which onCreate reads back on recreation.
		outState.putInt("com.open.item", currentIndex);
		super.onSaveInstanceState(outState);
	}

	protected void onStop() {
		super.onStop();
		isStopped = true;
		// A visible wait dialog is closed when the screen stops and replaced with a fresh hidden
		// one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			createWaitDialog();
		}

	}

	@Override
	public void payOver() {
		// Acts only if the paid id is still the current wallpaper. It then redraws the pane,
		// starts the preview download, shows the wait dialog and saves the chosen id.
		if ((payStatistics.id != null && payStatistics.id
				.equals(getWallpapers().get(currentIndex).getId()))) {
			refreshDetails();
			if (DaWrapper.getInstance(SPDetailsActivity.this).getUser(SPDetailsActivity.this) != null
					&& PointManager.getInstance(SPDetailsActivity.this).isPointMode()) {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startPreviewDownload(getWallpapers().get(currentIndex),
								true);
			} else {
				ContentManager.getInstance(SPDetailsActivity.this)
						.startPreviewDownload(getWallpapers().get(currentIndex),
								false);
			}
			dialog.show();
			saveChosenId();
		}
	}
}
