/*
 * Shows the stored feedback entries in a list and shows a toast for each submission. The activity
 * registers itself with a new FeedbackManager as the OnSubmitListener and builds a FeedbackAdapter
 * over the manager's feedback list. When onSubmitClicked fires, the manager's submit result
 * decides between a refresh with a success toast and an alert toast. The back image finishes the
 * activity, and ContentManager and TCAgent get the usual lifecycle reports.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.livewallpaper.controler.cache.FeedbackManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.feedback.OnSubmitListener;
import com.tendcloud.tenddata.TCAgent;

public class FeedbackActivity extends Activity implements View.OnClickListener, OnSubmitListener {

	private ImageView backButton;
	private RelativeLayout settingFeedback;
	private ListView feedbackList;
	private FeedbackAdapter feedbackAdapter;
	
	private FeedbackManager feedbackController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentManager cm = ContentManager.getInstance(this);
		cm.reportUsage(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_feedback"));

		backButton = (ImageView) findViewById(ResourceHelper.getViewId(this, "feedback_back_image"));
		backButton.setOnClickListener(this);
		
		feedbackController = new FeedbackManager(this);
		feedbackController.setListener(this);
		settingFeedback = (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "setting_feedback"));
		// The setting_feedback section is always hidden on this screen.
		settingFeedback.setVisibility(View.GONE);
		feedbackList = (ListView) findViewById(ResourceHelper.getViewId(this, "feedback_feedback_list"));
		// The adapter keeps the list returned by getFeedbacks. notifyDataSetChanged after a submit
		// shows new entries only if submit changes that same list.
		feedbackAdapter = new FeedbackAdapter(this, this, feedbackController.getFeedbacks());
		feedbackList.setAdapter(feedbackAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled here, and clicks on any other view are ignored.
		if (v == backButton) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ContentManager cm = ContentManager.getInstance(this);
		cm.reportStatistics(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	public void onSubmitClicked(Feedback feedback) {
		// submit returns true on success. The list is refreshed only then, and a false result just
		// shows the alert toast.
		if(feedbackController.submit(this, feedback)){
			feedbackAdapter.notifyDataSetChanged();
			Toast.makeText(this,
					getResources().getString(ResourceHelper.getStringId(this, "toast_feedback_submit_over")),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					getResources().getString(ResourceHelper.getStringId(this, "toast_feedback_submit_alert")),
					Toast.LENGTH_LONG).show();
		}
	}
}
