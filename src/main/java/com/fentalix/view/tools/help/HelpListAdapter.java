/*
 * Shows help as an expandable list of questions, each with exactly one answer. Group n reads the
 * key "GroupQuestion" from the map at index n of groupData, and its child reads "ChildAnswer" from
 * the map at index n of childData. Both lists must therefore be the same length and hold maps.
 * Each row is a new TextView made by row.
 */
package com.fentalix.view.tools.help;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 帮助列表：每组一个问题（"GroupQuestion"），组下一个答案（"ChildAnswer"）。
 */
public class HelpListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	public List groupData;
	public List childData;

	public HelpListAdapter(Context context, List groupData, List childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	/** 答案比问题多缩进一格 */
	private TextView row(String text, int sp, boolean indent) {
		TextView view = new TextView(context);
		// 12dp is converted to pixels by display density, for example 36 pixels at density 3;
		// answers get double this padding on the left.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		view.setPadding(indent ? pad * 2 : pad, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(indent ? 0xFF666666 : 0xFF333333);
		view.setText(text);
		return view;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each question has one answer, so childPosition is always 0 and getChild ignores it.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row((String) ((Map) groupData.get(groupPosition)).get("GroupQuestion"), 17, false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row((String) ((Map) childData.get(groupPosition)).get("ChildAnswer"), 15, true);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers can't be selected, so tapping one does nothing.
		return false;
	}
}
