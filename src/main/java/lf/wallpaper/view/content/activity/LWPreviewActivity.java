/*
 * Shows a live wallpaper preview in an LWPreviewView and reports the user's choice to the calling
 * activity. The preview view follows the activity's resume, pause and destroy calls. A click on
 * the set button returns result code 1011 and a click on the test button returns 1012; the
 * activity finishes after either click.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalix.resource.ResourceHelper;

import lf.wallpaper.live.core.LWPreviewView;

public class LWPreviewActivity extends Activity implements View.OnClickListener {

	private LWPreviewView previewView;

	private View setWallpaperButton;
	private View testWallpaperButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_lw_preview"));

		previewView = (LWPreviewView) this.findViewById(ResourceHelper.getViewId(this, "lw_preview_lw_view"));

		setWallpaperButton = this.findViewById(ResourceHelper.getViewId(this, "lw_preview_set_wallpaper_btn"));
		setWallpaperButton.setOnClickListener(this);
		// The test button is looked up and shown only when PayManager has testing enabled.
		// Otherwise testWallpaperButton stays null and onClick never matches it.
		if(com.fentalix.da.wrapper.PayManager.getInstance(this).isTestEnabled()){
			testWallpaperButton = this.findViewById(ResourceHelper.getViewId(this , "lw_preview_test_wallpaper_btn"));
			testWallpaperButton.setOnClickListener(this);
			testWallpaperButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// The preview resumes before the superclass and pauses before it in onPause.
		previewView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		previewView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The preview's resources are released before the superclass destroys the activity.
		previewView.release();
		super.onDestroy();

		System.gc();
	}

	@Override
	public void onClick(View v) {
		if (v == setWallpaperButton) {
			Intent intent = new Intent();
			this.setResult(1011, intent);
		} else if (testWallpaperButton == v) {
			Intent intent = new Intent();
			this.setResult(1012, intent);
		}
		
		// Finishing happens for every click this listener receives, after the matching result has
		// been set.
		this.finish();
	}

}
