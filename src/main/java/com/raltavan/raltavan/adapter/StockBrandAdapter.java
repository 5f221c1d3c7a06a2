/*
 * Lists brands and marks those whose check flag is set. A checked row shows its tag on a white
 * background. An unchecked row hides the tag, keeping its space, on the body background. Selection
 * state lives in the items themselves, so changing it takes a flag update followed by a refresh.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.merchant.raltavan.R;

import java.util.List;

public class StockBrandAdapter extends BaseArrayAdapter<BrandListEntity.ResultListBean, StockBrandAdapter.ViewHolder> {

	public StockBrandAdapter(Context c) {
		super(c, R.layout.item_stock_brand_layout);
	}

	@Override
	public void setData(List<BrandListEntity.ResultListBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.checkTagTextView = aq.id(R.id.item_stock_brand_checktag_text_view).getTextView();
		holder.nameTextView = aq.id(R.id.item_stock_brand_name_text_view).getTextView();
		holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, BrandListEntity.ResultListBean item, View convertView, ViewGroup parent) {
		// Both branches set the tag and the background, so a reused row never keeps the previous
		// item's look.
		if (item.isCheck()) {
			holder.checkTagTextView.setVisibility(View.VISIBLE);
			holder.itemRel.setBackgroundResource(com.app.imcs.R.color.white);
		} else {
			holder.itemRel.setBackgroundResource(R.color.body_bg);
			holder.checkTagTextView.setVisibility(View.INVISIBLE);
		}
		holder.nameTextView.setText(item.getBrandName());
		return convertView;
	}

	class ViewHolder {
		TextView checkTagTextView;
		TextView nameTextView;
		RelativeLayout itemRel;
	}
}
