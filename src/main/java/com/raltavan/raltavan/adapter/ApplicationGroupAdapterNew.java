/*
 * Shows application permission groups as sections, one per list entry, each holding a single child
 * row that is a grid of that group's items. A tap on an item goes from the inner
 * ApplicationListAdapter through its listener to OnItemClick, carrying the item code.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.List;

public class ApplicationGroupAdapterNew extends BaseGroupListAdapter<List<ApplicationPermissionInfoEntity>> {

	private OnItemClick mOnItemClick;

	public interface OnItemClick {
		void itemClick(String code);
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		mOnItemClick = onItemClick;
	}

	public ApplicationGroupAdapterNew(Context context) {
		super(context);
	}
	/**
	 * Replaces the list and refreshes; a null list is allowed and yields zero sections through
	 * getGroupCount.
	 */
	@Override
	public void setData(List<ApplicationPermissionInfoEntity> newdata) {
		this.data = newdata;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getChildrenCount(int section) {
		return 1;
	}

	@Override
	public View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
		// Every case sets the same empty text, and sections beyond 3 skip the call.
		switch (section) {
		case 0:
			setGroupTexts("");
			break;
		case 1:
			setGroupTexts("");
			break;
		case 2:
			setGroupTexts("");
			break;
		case 3:
			setGroupTexts("");
			break;
		default:
			break;
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = getView(R.layout.group_grid, convertView);
			// A new inner adapter is built on every bind and set on the grid, together with its
			// click listener.
			ApplicationListAdapter aga = new ApplicationListAdapter(context);
			GridView gv = aq.id(R.id.gridview).getGridView();
			
			ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
			// three items per row, 78dp per row
			int line = (int)Math.ceil(data.get(section).getItems().size() / 3.0);
			layoutParams.height =Local.dip2px(line * 78);
			gv.setLayoutParams(layoutParams);
			gv.setAdapter(aga);
			aq.id(R.id.header).text( data.get(section).getGroupName());
			aga.setData( data.get(section).getItems());
			aga.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {
				@Override
				public void setOnItemClick(View view, String itemcode) {
					mOnItemClick.itemClick(itemcode);
				}
			});
		return convertView;
	}
}
