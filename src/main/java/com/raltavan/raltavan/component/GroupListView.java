/*
 * An ExpandableListView that keeps its groups open: each layout request first expands every group
 * the adapter reports. addHeader and addFooter add blank full-width spacer rows of 20 and 40 dp.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.raltavan.raltavan.util.Local;

public class GroupListView extends ExpandableListView {

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the constructor used for XML inflation removes the group indicator; the other two
		// keep the default.
		setGroupIndicator(null);
	}

	public GroupListView(Context context) {
		super(context);
	}

	@Override
	public void requestLayout() {
		// Runs on every layout request, so a collapsed group is reopened on the next pass; with no
		// adapter, nothing is expanded.
		ExpandableListAdapter exAdapter = getExpandableListAdapter();
		if(exAdapter!=null){
			int size=exAdapter.getGroupCount();
			for (int i = 0; i < size; i++) {
				if(!isGroupExpanded(i)){
					expandGroup(i);
				}
			}
		}
		super.requestLayout();
	}
	
	private View getSpanView(int dpHeight){
		View view=new View(getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Local.dip2px(dpHeight)));
		return view;
	}
	
	public void addFooter(){
		addFooterView(getSpanView(40));
	}
	
	public void addHeader(){
		addHeaderView(getSpanView(20));
	}
}
