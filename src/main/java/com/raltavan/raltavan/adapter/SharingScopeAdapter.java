/*
 * Lists shops for sharing, each with a selection image, a name and a label such as 已选择N个家人 giving
 * how many family members are chosen. A mode i, a clicked position pos, the clicked row mMode and
 * a map of chosen shops mMapCode decide how that label is worked out. All four are set together
 * through setHuiDiao before the list is redrawn. Binding can write the count back into each row's
 * clerkCount and, in mode 0, remove the clicked shop from mMapCode, so a redraw changes shared
 * state. A tap on a row passes its position to the ChangeItemImageClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.SharingModel;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharingScopeAdapter extends BaseArrayAdapter<SharingModel.DataList, SharingScopeAdapter.ViewHodle> {
	
	
	public SharingScopeAdapter(Context c) {
		super(c, R.layout.sharing_list_item_layout);
	}

	@Override
	protected ViewHodle initViewHolder(View convertView, ViewHodle holder) {
		ViewHodle	vh = new ViewHodle();
		vh.ly_out = (LinearLayout) convertView.findViewById(R.id.ly_out);
		vh.iv_all = (ImageView) convertView.findViewById(R.id.iv_all);
		vh.tv_all_name = (TextView) convertView.findViewById(R.id.tv_all_name);
		vh.tv_click_num = (TextView) convertView.findViewById(R.id.tv_click_num);
		return vh;
	}

	@Override
	protected View initView(final int position, ViewHodle holder, final SharingModel.DataList data,
			View convertView, ViewGroup parent) {

		SetViewValueUtile.setChangeChildImageIstrue(holder.iv_all,data.isTrue());
		holder.ly_out.setTag(position);
		holder.iv_all.setTag(position);
		holder.tv_click_num.setTag(position);
		
		// Mode 1: a selected row copies countNum into clerkCount and shows it unless it is "0". An
		// unselected row clears both clerkCount and the label.
		if(i == 1) {
			if(data.isTrue() == true) {
				data.setClerkCount(data.getCountNum());
				if(!data.getCountNum().equals("0")){
					holder.tv_click_num.setText("已选择"+data.getCountNum()+"个家人");
				}else {
					holder.tv_click_num.setText("");
				}
			}else {
				data.setClerkCount("");
				holder.tv_click_num.setText("");
			}
		}else if(i == 2) {
			// Mode 2 only reads clerkCount. The label shows when clerkCount is non-null, non-empty
			// and not "0".
			if(data.getClerkCount() != null && !data.getClerkCount().equals("") && !data.getClerkCount().equals("0")) {
				holder.tv_click_num.setText("已选择"+data.getClerkCount()+"个家人");		
			}else{
				holder.tv_click_num.setText("");
			}
		}else if(i == 0){
			// Mode 0 updates only the row at pos and takes its state from mMode rather than from
			// data.
			if(pos == getPosition(data)){//判断数据是不是当前点击的
					if (mMode.isTrue()) {
						data.setClerkCount(data.getCountNum());
						if (!data.getClerkCount().equals("0")) {
							holder.tv_click_num.setText("已选择" + data.getClerkCount() + "个家人");
						} else {
							holder.tv_click_num.setText("");
						}
					}else {
						data.setClerkCount("");
						holder.tv_click_num.setText("");
						// Deselecting in mode 0 also drops that shop from the caller's map.
						deleteMapInfo(mMapCode,mMode);
					}
			}			
		}else if(i == 3) {
			// Mode 3: a selected row takes countNum. An unselected row takes the size of its
			// shopManagers list, so two managers give clerkCount "2" and the label 已选择2个家人, and a
			// row with no list gets an empty string.
			if(data.isTrue()) {
				data.setClerkCount(data.getCountNum());
				if(!data.getCountNum().equals("0")) {
					holder.tv_click_num.setText("已选择"+data.getCountNum()+"个家人");
				}else{
					holder.tv_click_num.setText("");
				}
			}else
			{	
				if(data.getShopManagers()!= null) {
					data.setClerkCount(""+data.getShopManagers().size());
				}else {
					data.setClerkCount("");
				}
				// clerkCount was set just above, so it is never null at this point.
				if(data.getClerkCount().equals("") || data.getClerkCount() == null){
					holder.tv_click_num.setText("");
				}else {
					holder.tv_click_num.setText("已选择"+data.getClerkCount()+"个家人");				
				}
			}
		}else if(i == 4){
			// Mode 4 reads clerkCount alone and shows the label unless clerkCount is null, empty
			// or "0".
			if(data.getClerkCount() != null && !data.getClerkCount().equals("")) {
				if(!data.getClerkCount().equals("0")){
					holder.tv_click_num.setText("已选择"+data.getClerkCount()+"个家人");		
				}else {
					holder.tv_click_num.setText("");
				}
			}else{
				holder.tv_click_num.setText("");
			}
		}else if(i == 5) {
			// Mode 5 also updates only the row at pos. A selected mMode takes countNum and shows
			// it even when it is "0"; otherwise the size of shopManagers is shown, and with no
			// list the label is cleared.
			if(pos == getPosition(data)) {
				if (mMode.isTrue()) {
					data.setClerkCount(data.getCountNum());
					holder.tv_click_num.setText("已选择"+data.getClerkCount()+"个家人");					
				}else if(data.getShopManagers() != null){
					data.setClerkCount(""+data.getShopManagers().size());
					holder.tv_click_num.setText("已选择"+data.getClerkCount()+"个家人");
				}else {
					data.setClerkCount("");
					holder.tv_click_num.setText("");
				}
			}
		}
		// The handler is reattached on every bind and reads the position from the tag set above.
		aq.id(R.id.ly_out).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeItemImageClickListener.itemImage((Integer) v.getTag());
			}
		});

		holder.tv_all_name.setText(data.getShopName());
		
		
		return convertView;
	}

	int i = 0;//显示模式，由setHuiDiao设置
	int pos = 0;//设置一个默认位置
	/**
	 * The row clicked last, read only in modes 0 and 5.
	 */
	SharingModel.DataList mMode;
	/**
	 * Holds the caller's map itself, not a copy, so removals in deleteMapInfo change the caller's
	 * data too.
	 */
	HashMap<String,Feed.ShareRange.Shop> mMapCode;
	
	/**
	 * Each later bind uses these values until the next call.
	 */
	public void setHuiDiao(HashMap<String, Feed.ShareRange.Shop> mMapCode,int i,int pos,SharingModel.DataList mMode) {
		this.mMapCode = mMapCode;
		this.i = i;
		this.pos = pos;
		this.mMode = mMode;
	}
	private void deleteMapInfo(HashMap<String, Feed.ShareRange.Shop> mMapCode,SharingModel.DataList mode) {
		// Entries are removed through the iterator so the map can change during the walk. Every
		// entry whose shop code matches is dropped.
		Iterator<Map.Entry<String, Feed.ShareRange.Shop>> it = mMapCode.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Feed.ShareRange.Shop> entry = it.next();
			if(mode.getShopCode().equals(entry.getValue().getShopCode()))
				{it.remove();}
		}		
	}
	private ChangeItemImageClickListener changeItemImageClickListener;
	
	public interface ChangeItemImageClickListener
	{
		public void itemImage(int pos);
	}

	public void setChangeItemImageClickListener(
			ChangeItemImageClickListener changeItemImageClickListener) {
		this.changeItemImageClickListener = changeItemImageClickListener;
	}
	public static class ViewHodle {
		ImageView iv_all;
		TextView tv_all_name;
		TextView tv_click_num;
		LinearLayout ly_out;
	}
	
}
