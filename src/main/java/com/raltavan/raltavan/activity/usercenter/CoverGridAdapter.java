/*
 * Grid adapter over image URLs: each cell loads a mid-size version of its URL into an ImageView
 * and reports taps, with the cell position, to the registered listener.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

class CoverGridAdapter extends
		BaseArrayAdapter<String, CoverGridAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;

	public CoverGridAdapter(Context c) {
		super(c, R.layout.item_cover_item_grid);
	}

	/**
	 * Uses the recharge-grid item layout instead of the cover-grid layout.
	 */
	public CoverGridAdapter(Context c, int type) {
		super(c, R.layout.item_recharge_grid);
	}

	public void setListItemClickListener(
			OnMyListItemClickListener onOderListItemClickListener) {
		clickListener = onOderListItemClickListener;
	}

	class ViewHolder {
		public ImageView cover;
	}

	interface OnMyListItemClickListener {
		public void setOnItemClick(View view, int position);
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		holder = new ViewHolder();
		holder.cover = (ImageView) v.findViewById(R.id.cover);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder,
			String itemData, View v, ViewGroup parent) {
		// Shows img_user_avatar as the placeholder while the image loads or when it fails.
		aq.id(R.id.cover).image(Strings.getMiddleAvatar(itemData), false, true,
				holder.cover.getWidth(), R.drawable.img_user_avatar);
		aq.id(R.id.cover).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setListItemClickListener must be called before any cell is tapped, because the
				// handler calls clickListener directly.
				clickListener.setOnItemClick(v, position);
			}
		});
		return v;
	}
}
