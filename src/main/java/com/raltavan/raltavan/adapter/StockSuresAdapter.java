/*
 * Shows a list of ProductSku rows for confirming stock in or out, and stores what the user types
 * back on each row's entity. setData marks which entries start a brand group, and getView then
 * builds the row. It picks the layout from the adapter type and, for STOCK_IN, from the logged-in
 * user's type, and then attaches text watchers and click listeners. Each editable field holds its
 * current ProductSku as its view tag, so a watcher on a recycled row writes to the entity the row
 * shows now. Deleting a row posts NotifyUpdateData with its product code, removes the entry from
 * the shared list and runs setData again.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.NotifyUpdateData;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for stock confirmation rows; type is STOCK_IN or STOCK_OUT and picks the row layout and
 * fields. Each row edits its ProductSku in place, so getData() holds the user's input.
 */
public class StockSuresAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller: getData returns this same list, and the delete handlers remove from
	 * it directly. It stays null until setData is called, and getCount counts null as zero rows.
	 */
	private List<ProductSku> data;
	private int type;// 101入库， 102出库

	public StockSuresAdapter(Context mContext , int type) {
		this.mContext = mContext;
		this.type = type;
	}

	public List<ProductSku> getData() {
		return data;
	}
	/**
	 * Precondition: data must not be null, because the loop dereferences it. The map is keyed by
	 * brand name, and HashMap accepts a null key, so entries with no brand form one group.
	 * Example: brands A, B, A give header flags true, true, false.
	 */
	public void setData(List<ProductSku> data) {
		this.data = data;
		Map<String, ProductSku> set = new HashMap<String, ProductSku>();
		for (ProductSku en : data){
			// Every flag is cleared first because setData runs again after each delete. If a
			// header entry is removed, the next entry of its brand becomes the header.
			en.setShowHead(false);
			if (!set.containsKey(en.getProductBrandName())){
				set.put(en.getProductBrandName(), en);
			}
		}
		// Matching is by identity, so only the brand's first entry shows a header.
		for (Map.Entry<String, ProductSku> entry : set.entrySet()){
			for (ProductSku en : data){
				if (en == entry.getValue()){
					en.setShowHead(true);
				}
			}
		}
		// Rows are rebuilt from the updated flags and list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For type STOCK_IN the layout depends on the logged-in user's type: 4 uses the entry layout
		// with date and price, 1 uses the out layout.
		final ProductSku itemEntity = data.get(position);
		// If the type is neither STOCK_IN nor STOCK_OUT, or the type is STOCK_IN and the user type
		// is neither 4 nor 1, nothing is bound and convertView is returned as it was passed in.
		if (type == StockFinal.STOCK_IN){
			if (Local.getUser().getUserType() == 4) {
				InViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_sure_layout, null);
					holder = new InViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (InViewHolder) convertView.getTag();
				}
				// The tags must be set before any setText below. Watchers added in earlier binds
				// read the tag when the text changes, so they write to this row's entity and not
				// to the one this view showed before.
				holder.numEdit.setTag(itemEntity);
				holder.moneyEdit.setTag(itemEntity);
				holder.stock_num.setText("数量: " + itemEntity.getStockNumber());
				// Only the first row hides its top divider.
				if (position == 0){
					holder.stockLine.setVisibility(View.GONE);
				}else{
					holder.stockLine.setVisibility(View.VISIBLE);
				}
				if (itemEntity.isShowHead()){
					holder.stockSureTitleRel.setVisibility(View.VISIBLE);
				}else{
					holder.stockSureTitleRel.setVisibility(View.GONE);
				}
				holder.numEdit.setText(itemEntity.getQuantity());
				holder.dateEdit.setText(itemEntity.getShowTime());
				holder.moneyEdit.setText(itemEntity.getSinglePrice());
				holder.goodsNum.setText("编号：" + itemEntity.getGoodsNumber());
				holder.stockBrandName.setText(itemEntity.getProductBrandName());
				holder.goodsName.setText(itemEntity.getProductName());
				holder.numEdit.clearFocus();
				holder.moneyEdit.clearFocus();

				// A final copy is needed because the anonymous watchers capture the holder.
				final InViewHolder finalHolder = holder;
				holder.numEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						ProductSku bean = (ProductSku) finalHolder.numEdit.getTag();
						bean.setQuantity(s.toString());
					}
				});
				holder.moneyEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void afterTextChanged(Editable s) {
						ProductSku bean = (ProductSku) finalHolder.moneyEdit.getTag();
						// Empty text leaves the previous price on the entity. The quantity
						// watcher, in contrast, stores the empty string.
						if (s.toString().length() > 0){
							bean.setSinglePrice("" +s.toString());
						}
					}
				});
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// position and itemEntity are captured when the row is bound. The removal
						// relies on the list not having changed since that bind. setData then
						// moves headers to new entries where needed and refreshes the list.
						EventBus.getDefault().post(new NotifyUpdateData(itemEntity.getProductCode()));
						getData().remove(position);
						setData(getData());
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				holder.dateEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						final TextView textView = (TextView) v;
						// The picker starts at the date shown in the field, or at the current time
						// if the field is empty.
						final PWSelDate pw = new PWSelDate(mContext, TextUtils.isEmpty(textView.getText().toString()) ? new Date() : Strings.parseDate(textView.getText().toString()), 0);
						pw.setOnEventListener(new OnEventListener<Object>() {

							@Override
							public void onEvent(View v, EventAction<Object> action) {
								// A picked time later than now is rejected with a toast. Otherwise
								// the text, showTime and productionTime are set together, with
								// productionTime in whole seconds, for example 90500 ms becomes
								// "90".
								if (pw.getDate().getTime() > System.currentTimeMillis()) {
									UIUtils.showToast(mContext, "生产日期不能早于今天");
								} else {
									textView.setText(Strings.formatDate(pw.getDate()));
									itemEntity.setShowTime(Strings.formatDate(pw.getDate()));
									itemEntity.setProductionTime("" + pw.getDate().getTime() / 1000);
								}
							}
						}).show(v);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				if (!TextUtils.isEmpty(itemEntity.getQuantity())){
					holder.numEdit.setText(itemEntity.getQuantity());
				}else{
					holder.numEdit.setText("");
				}
				if (!TextUtils.isEmpty(itemEntity.getSinglePrice())){
					holder.moneyEdit.setText(itemEntity.getSinglePrice());
				}else{
					holder.moneyEdit.setText("");
				}
				// Every bind of this layout resets the entity's expiry field to "0".
				itemEntity.setProductExpiredime("0");
			}else if(Local.getUser().getUserType() == 1){
				// Final so the watcher below can read this holder's numEdit tag.
				final OutViewHolder outViewHolder;
				if (convertView == null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_out_layout, null);
					outViewHolder = new OutViewHolder(convertView);
					convertView.setTag(outViewHolder);
				}else{
					outViewHolder = (OutViewHolder) convertView.getTag();
				}
				// Shop stock here comes from getStockNumber; the type STOCK_OUT branch uses
				// getShopStockNum.
				outViewHolder.stock_num.setText("本店存量: " + itemEntity.getStockNumber());
				outViewHolder.companyGoodsStore.setText("本院存量: " + itemEntity.getCompanyStockNum());

				outViewHolder.stockName.setText(itemEntity.getProductName());
				outViewHolder.numEdit.setTag(itemEntity);
				outViewHolder.numEdit.clearFocus();
				if (itemEntity.isShowHead()){
					outViewHolder.stockSureTitleRel.setVisibility(View.VISIBLE);
					outViewHolder.stockLine.setVisibility(View.VISIBLE);
					// The brand label is found by id at each bind instead of being read from the
					// holder, and it is set only when the entry is a header.
					TextView stockBrandName = (TextView)convertView.findViewById(R.id.stock_brand_name_text_view);
					stockBrandName.setText(Strings.text(itemEntity.getProductBrandName()));
				}else{
					outViewHolder.stockSureTitleRel.setVisibility(View.GONE);
					outViewHolder.stockLine.setVisibility(View.GONE);
				}
				outViewHolder.numEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void afterTextChanged(Editable s) {
						ProductSku bean = (ProductSku) outViewHolder.numEdit.getTag();
						bean.setQuantity(s.toString());
					}
				});
				if (!TextUtils.isEmpty(itemEntity.getQuantity())){
					outViewHolder.numEdit.setText(itemEntity.getQuantity());
				}else{
					outViewHolder.numEdit.setText("");
				}

				// Deletes the same way as in the entry layout, using the position and entity
				// captured at bind time.
				outViewHolder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						EventBus.getDefault().post(new NotifyUpdateData(itemEntity.getProductCode()));
						getData().remove(position);
						setData(getData());
						NBSEventTraceEngine.onClickEventExit();
					}
				});


			}
		}else if(type == StockFinal.STOCK_OUT){
			final OutViewHolder outViewHolder;
			if (convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_out_layout, null);
				outViewHolder = new OutViewHolder(convertView);
				convertView.setTag(outViewHolder);
			}else{
				outViewHolder = (OutViewHolder) convertView.getTag();
			}
            // This branch reads shop stock from getShopStockNum and sets the quantity hint text,
            // which the STOCK_IN path with user type 1 leaves as it is in the layout.
            outViewHolder.stock_num.setText("本店存量: " + itemEntity.getShopStockNum());
            outViewHolder.companyGoodsStore.setText("本院存量：" + itemEntity.getCompanyStockNum());
            outViewHolder.itemNumsHint.setText("出库数量");
            // The tag is set before setText on the next lines, so watchers from earlier binds
            // write this entity's quantity back to the entity itself.
            outViewHolder.numEdit.setTag(itemEntity);
			outViewHolder.stockName.setText(itemEntity.getProductName());
            outViewHolder.numEdit.setText(itemEntity.getQuantity());
			if (itemEntity.isShowHead()){
				outViewHolder.stockSureTitleRel.setVisibility(View.VISIBLE);
				outViewHolder.stockLine.setVisibility(View.VISIBLE);
				outViewHolder.stockBrandName.setText(Strings.text(itemEntity.getProductBrandName()));
			}else{
				outViewHolder.stockSureTitleRel.setVisibility(View.GONE);
				outViewHolder.stockLine.setVisibility(View.GONE);
			}
            outViewHolder.numEdit.clearFocus();
            outViewHolder.numEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    ProductSku bean = (ProductSku) outViewHolder.numEdit.getTag();
                    bean.setQuantity(s.toString());
                }
            });
            if (!TextUtils.isEmpty(itemEntity.getQuantity())){
                outViewHolder.numEdit.setText(itemEntity.getQuantity());
            }else{
                outViewHolder.numEdit.setText("");
            }
            // The handler removes the captured position from the shared list, then runs setData so
            // the header flags are recomputed.
            outViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    EventBus.getDefault().post(new NotifyUpdateData(itemEntity.getProductCode()));
                    getData().remove(position);
                    setData(getData());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
		}

		return convertView;
	}

	/**
	 * Caches the views of item_stock_sure_layout. It is used only for type STOCK_IN with user type 4.
	 */
	class InViewHolder {
		EditText numEdit;
		TextView dateEdit;
		EditText moneyEdit;
		TextView goodsNum;
		ImageView delete;
		RelativeLayout stockSureTitleRel;
		TextView stockBrandName;
		TextView goodsName;
		TextView stock_num;
		TextView stockLine;

		/**
		 * The ids must exist in item_stock_sure_layout. findViewById returns null for a missing
		 * id, and binding that view would then fail.
		 */
		public InViewHolder(View convertView) {
			stockLine = (TextView)convertView.findViewById(R.id.stock_line);
			stock_num = (TextView)convertView.findViewById(R.id.stock_num) ;
			stockSureTitleRel = (RelativeLayout)convertView.findViewById(R.id.stock_sure_title_rel);
			stockBrandName = (TextView)convertView.findViewById(R.id.stock_brand_name_text_view);
			goodsName = (TextView)convertView.findViewById(R.id.goods_name_text_view);
			dateEdit = (TextView)convertView.findViewById(R.id.stock_in_date_edit);
			goodsNum = (TextView) convertView.findViewById(R.id.stock_sure_goods_number);
			numEdit = (EditText)convertView.findViewById(R.id.stock_in_num_edit);
			moneyEdit = (EditText)convertView.findViewById(R.id.stock_in_money_edit);
			delete = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
		}
	}

	/**
	 * Caches the views of item_out_layout. It is shared by type STOCK_OUT and by type STOCK_IN with user type
	 * 1.
	 */
	class OutViewHolder{
		EditText numEdit;
		TextView stockName;
		RelativeLayout stockSureTitleRel;
		TextView stockBrandName;
		TextView stockLine;
		TextView stock_num;
		TextView itemNumsHint;
		TextView companyGoodsStore;
		ImageView delete;


		/**
		 * The ids come from item_out_layout. stock_num holds the shop-stock label, and numEdit is
		 * the editable quantity field.
		 */
		public OutViewHolder(View convertView) {
			stock_num = (TextView)convertView.findViewById(R.id.item_number_text_view) ;
            stockName = (TextView)convertView.findViewById(R.id.item_name_text_view);
            itemNumsHint = (TextView) convertView.findViewById(R.id.item_nums_hint);
            numEdit = (EditText)convertView.findViewById(R.id.item_nums_text_view);
            delete = (ImageView) convertView.findViewById(R.id.item_delete_image_view);

			stockSureTitleRel = (RelativeLayout)convertView.findViewById(R.id.head_rel);
			stockLine = (TextView)convertView.findViewById(R.id.line_top);
			stockBrandName = (TextView)convertView.findViewById(R.id.stock_brand_name_text_view);
			companyGoodsStore =(TextView) convertView.findViewById(R.id.item_company_goods_number_tv);
		}
	}

}
