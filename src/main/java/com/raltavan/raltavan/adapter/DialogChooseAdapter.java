/*
 * Lists StockInfo entries in a selection dialog, one inventory name per row, using a layout
 * resource chosen by the caller.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 选择库存Dialog适配器
 * 
 */
public class DialogChooseAdapter extends BaseArrayAdapter<StockInfo, DialogChooseAdapter.ViewHolder> {

	public DialogChooseAdapter(Context c, int resourceId) {
		super(c, resourceId);
	}

	@Override
	public void setData(List<StockInfo> newData) {
		// Replaces the list reference the adapter reads from with the given list.
		this.data = newData;
	}
	
	class ViewHolder {
		TextView centerTextView;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
		ViewHolder holder = new ViewHolder();
		holder.centerTextView = aq.id(R.id.item_center_text_view).getTextView();
		return super.initViewHolder(convertView, holder);
	}

	@Override
	protected View initView(int i, ViewHolder holder, StockInfo item, View convertView, ViewGroup parent) {
		// The inventory name is set as is, without the Strings.text wrapper the other adapters
		// use.
		holder.centerTextView.setText(item.getInventoryName());
		return convertView;
	}
	
	
}
