/*
 * Shows permission items in a grid by implementing BaseArrayAdapter's initViewHolder and initView
 * hooks. initViewHolder caches an item's icon and name views. initView binds the icon resource and
 * name, sends clicks to the listener set through setGridItemClickListener with the item's code and
 * position, and shows or hides a red point from the item's showTag.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class UserCenterAdapterNew extends BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, UserCenterAdapterNew.ViewHolder>{
	
	/**
	 * Read when a click happens, so it must be set before the first tap but may be set after
	 * binding.
	 */
	OnMyGridItemClickListener clickListener;
	public UserCenterAdapterNew(Context ctxs) {
		super(ctxs, R.layout.user_center_fragment_item);
	}
	@Override
	public void setData(List<ApplicationPermissionInfoEntity.PermissionItem> results) {
		// Stores the list without calling notifyDataSetChanged here.
		this.data=results;
	}
	
	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.user_center_fragment_item_image_view);
		holder.text = (TextView) view.findViewById(R.id.user_center_fragment_item_name_text_view);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, final ApplicationPermissionInfoEntity.PermissionItem item, View view, ViewGroup parent) {
		
		holder.image.setImageResource(item.getResId());
		holder.text.setText(item.getName());

		aq.id(R.id.grid_list_item).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Passes the item code together with the position, so the listener can act on the
				// permission without looking the item up again.
				clickListener.setOnItemClick(item.getCode(), position);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// A null showTag hides the red point. Any value other than "0"
		// shows it.
		if(item.getShowTag() != null) {
			if(!"0".equals(item.getShowTag())) {
				aq.id(R.id.red_point).getView().setVisibility(View.VISIBLE);
			}else {
				aq.id(R.id.red_point).getView().setVisibility(View.GONE);
			}
		}else {
			aq.id(R.id.red_point).getView().setVisibility(View.GONE);
		}

		return view;
	}
	
	public void setGridItemClickListener(OnMyGridItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}
	
	public interface OnMyGridItemClickListener {
		void setOnItemClick(String code, int position);
	}
	
	/**
	 * Holds the icon and name views that initViewHolder looks up once per item view.
	 */
	public static final class ViewHolder {
		private ImageView image;
		private TextView text;
	}
}
