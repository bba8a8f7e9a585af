/*
 * Builds the help screen as an expandable list with one question per group and its answer as the
 * only child. Each HelpManager item adds a "GroupQuestion" map to groupItems and a "ChildAnswer"
 * map to childItems at the same index, and both lists go to HelpListAdapter. The screen also has a
 * QQ contact row and a back image, each with its own listener. onDestroy clears the lists and the
 * adapter's data.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.controler.tools.help.HelpItem;
import com.fentalix.controler.tools.help.HelpManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.help.HelpListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpProject extends Activity{

	ExpandableListView expandableList;
	HelpListAdapter expandableAdapter;
	/**
	 * groupItems and childItems are parallel lists: the group at index i pairs with the child at
	 * index i.
	 */
	private List groupItems = new ArrayList();
	private List childItems = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentManager cm = ContentManager.getInstance(this);
		cm.reportUsage(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_help"));
		TextView qq_commniucation = (TextView) findViewById(ResourceHelper.getViewId(this, "about_text_qq_commniucation"));
		// The row text joins the QQ label string and the QQ value string with no separator.
		qq_commniucation.setText(getString(ResourceHelper.getStringId(this, "wpdetail_operation_layout_qq")) + getString(ResourceHelper.getStringId(this, "wpdetail_operation_layout_qq_value")));
		
		View layout_qq_commniucation = this.findViewById(ResourceHelper.getViewId(this, "about_layout_qq_commniucation"));
		layout_qq_commniucation.setOnClickListener(new QqGroupClickListener(this));
		
		// The item list is fetched again for the size check and for each get. The loop therefore
		// relies on HelpManager returning the same unchanged list throughout.
		for (int i = 0; i < HelpManager.getInstance(HelpProject.this).getItems().size(); i++) {
			Map groupMap = new HashMap();
			groupMap.put("GroupQuestion", ((HelpItem) HelpManager.getInstance(HelpProject.this).getItems().get(i)).getQuestion());
			groupItems.add(groupMap);
			Map childMap = new HashMap();
			childMap.put("ChildAnswer", ((HelpItem) HelpManager.getInstance(HelpProject.this).getItems().get(i)).getAnswer());
			childItems.add(childMap);
		}
		// The adapter is built only after both lists are filled, so it starts with every item.
		expandableAdapter = new HelpListAdapter(this, groupItems, childItems);
		
		expandableList = (ExpandableListView) findViewById(ResourceHelper.getViewId(this, "list"));
		expandableList.setOnGroupExpandListener(new HelpGroupExpandListener(this));
		expandableList.setAdapter(expandableAdapter);
		// Passing null removes both the default expand arrow and the dividers between rows.
		expandableList.setGroupIndicator(null);
		expandableList.setDivider(null);
		ImageView backImageView = (ImageView) findViewById(ResourceHelper.getViewId(this, "about_button_back"));
		backImageView.setOnClickListener(new HelpBackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupItems.clear();
		childItems.clear();
		// The adapter's own groupData and childData are cleared here as well, after the activity's
		// lists.
		expandableAdapter.childData.clear();
		expandableAdapter.groupData.clear();
		System.gc();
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
}
