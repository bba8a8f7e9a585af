/*
 * Collapses every other group of the help list whenever one group expands, so only one answer
 * stays open at a time.
 */
package lf.wallpaper.view.content.activity;

import android.widget.ExpandableListView;

/**
 * 同一时间只展开一个问题。
 */
final class HelpGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	private HelpProject project;

	HelpGroupExpandListener(HelpProject project) {
		this.project = project;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		for (int i = 0; i < project.expandableAdapter.getGroupCount(); i++) {
			if (i != groupPosition) {
				project.expandableList.collapseGroup(i);
			}
		}
	}
}
