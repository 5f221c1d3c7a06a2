package com.raltavan.raltavan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.merchant.raltavan.R;

/**
 * Sectioned list (an expandable list with every group shown as a section) over one data object.
 * Each section starts with a header (base_group_header) that initGroupView fills through the
 * setGroup... methods; rows come from initChildView or an overridden getChildView. getView(layout,
 * view) hands back the recycled view when it holds that layout and inflates it otherwise; aq then
 * works on the returned view.
 */
public abstract class BaseGroupListAdapter<T> extends BaseHolderGroupListAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected AQ aq;
	protected T data;
	/** The list the rows are made for. */
	private ViewGroup parent;

	public BaseGroupListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.aq = new AQ(context);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/** The recycled view if it holds layoutId, else a new view of it; aq is set to it. */
	public View getView(int layoutId, View view) {
		if (view == null || !Integer.valueOf(layoutId).equals(view.getTag(R.id.base_tag_layout))) {
			view = inflater.inflate(layoutId, parent, false);
			view.setTag(R.id.base_tag_layout, layoutId);
		}
		aq.recycle(view);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		this.parent = parent;
		View view = getView(R.layout.base_group_header, convertView);
		// A recycled header starts as a plain band with an empty title.
		aq.id(R.id.ll_group_header).visible();
		aq.id(R.id.linLeft).visible();
		aq.id(R.id.header).text("").visible();
		aq.id(R.id.linRight).gone();
		aq.id(R.id.base_group_line).gone();
		return initGroupView(groupPosition, isExpanded, view, parent);
	}

	/** Fills the section header view (aq is set to it) and returns the view to show. */
	protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		this.parent = parent;
		return initChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	/** Returns the row view; usually built with getView(layout, convertView). */
	protected View initChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
		return convertView;
	}

	/** Shows the section title; an empty title leaves a narrow band. */
	public void setGroupTexts(String text) {
		TextView header = aq.id(R.id.header).getTextView();
		aq.id(R.id.ll_group_header).visible();
		aq.id(R.id.base_group_line).gone();
		if (header != null) {
			header.setText(text);
			header.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** Shows no header at all for the section. */
	public void setGroupTextGone() {
		aq.id(R.id.ll_group_header).gone();
		aq.id(R.id.base_group_line).gone();
	}

	/** Shows only a divider line instead of the header band. */
	public void setLineVisible() {
		aq.id(R.id.ll_group_header).gone();
		aq.id(R.id.base_group_line).visible();
	}

	public void setGroupRightGone() {
		aq.id(R.id.linRight).gone();
	}

	/** Shows the header's right part (linRight with header_right_image). */
	public void setLineRightVisible() {
		aq.id(R.id.linRight).visible();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getPackedPosition(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
