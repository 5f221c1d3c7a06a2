/*
 * Lists brands and highlights the one whose code equals checkCode. Each row forwards a click on
 * its body to the registered listener with that row's brand item. The listener is optional, so
 * clicks do nothing until setListItemClickListener is called.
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

public class StockCheckBrandAdapter extends BaseArrayAdapter<BrandListEntity.ResultListBean, StockCheckBrandAdapter.ViewHolder> {
	
	private OnMyListItemClickListener clickListener;
	
	private String checkCode;
	
	public StockCheckBrandAdapter(Context c) {
		super(c, R.layout.item_stock_brand_layout);
	}
	
	/**
	 * Does not refresh, so the highlight changes only after the next notifyDataSetChanged or
	 * setData.
	 */
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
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
	protected View initView(int position, ViewHolder holder, final BrandListEntity.ResultListBean item, View convertView, ViewGroup parent) {
		// While checkCode is null, no row matches and all rows appear unchecked.
		if (item.getBrandCode().equals(checkCode)) {
			holder.checkTagTextView.setVisibility(View.VISIBLE);
			holder.itemRel.setBackgroundResource(com.app.imcs.R.color.white);
		} else {
			holder.itemRel.setBackgroundResource(R.color.body_bg);
			holder.checkTagTextView.setVisibility(View.INVISIBLE);
		}
		holder.nameTextView.setText(item.getBrandName());
		
		// A new listener is attached on every bind, capturing this position's item, so a reused
		// row reports the brand it now shows.
		aq.id(R.id.item_rel).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.setBrandItemClick(item);
			}
		});
		
		return convertView;
	}
	
	public void setListItemClickListener(OnMyListItemClickListener onCardDetailListItemClickListener) {
		this.clickListener = onCardDetailListItemClickListener;
	}

	/**
	 * Implemented by the screen that owns the list; it receives the brand whose row was tapped.
	 */
	public	interface OnMyListItemClickListener{
		public void setBrandItemClick(BrandListEntity.ResultListBean listItem);
	}

	class ViewHolder {
		TextView checkTagTextView;
		TextView nameTextView;
		RelativeLayout itemRel;
	}
}
