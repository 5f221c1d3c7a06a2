/*
 * Binds a list of ApplyItem rows into editable quantity rows grouped under brand headers. getView
 * inflates or reuses a row and shows the brand header only on the first row of each brand. It
 * labels the quantity field from type and flag, then swaps in a fresh TextWatcher that writes
 * edits back to the row's SKU and item. The list passed in or set through setData is held by
 * reference, so quantities typed into rows can be read back from getData.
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

import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class StockApplyOutAdapter extends BaseAdapter {

	private Context context;
	private List<ApplyItem> data;

	private int resourceId;

	private int type;
	private boolean flag;

	/**
	 * When type is 103 the field is always labelled as outbound. Otherwise flag picks the inbound
	 * label, a read-only field and the real quantity as the shown value.
	 */
	public StockApplyOutAdapter(Context context, int resourceId,
			List<ApplyItem> list, int type, boolean flag) {
		super();
		this.flag = flag;
		this.context = context;
		this.resourceId = resourceId;
		this.data = list;
		this.type = type;
	}

	/**
	 * Keeps the caller's list itself, so watchers bound after this call write into that list.
	 */
	public void setData(List<ApplyItem> list) {
		data = list;
		notifyDataSetChanged();
	}

	public List<ApplyItem> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OutViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resourceId,
					parent, false);
			holder = new OutViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OutViewHolder) convertView.getTag();
		}
		final ProductSku productSku = data.get(position).getInventorySku();
		// the first row of each brand in the data shows the brand header, whatever order rows are
		// bound in. Example: brands A, A, B give headers at rows 0 and 2.
		int first = 0;
		// The scan always stops at the latest at position, because that row's own brand matches.
		// It costs up to position comparisons per bind, and TextUtils.equals treats two null brand
		// names as equal.
		while (!TextUtils.equals(data.get(first).getInventorySku().getProductBrandName(), productSku.getProductBrandName())) {
			first++;
		}
		if (first == position) {
			holder.stockSureTitleRel.setVisibility(View.VISIBLE);
			holder.stockLine.setVisibility(View.VISIBLE);
		} else {
			holder.stockSureTitleRel.setVisibility(View.GONE);
			holder.stockLine.setVisibility(View.GONE);
		}
		holder.stockCompanyNum.setVisibility(View.GONE);
		holder.stockBrandName.setText(Strings.text(productSku
				.getProductBrandName()));
		holder.stockName.setText(Strings.text(productSku.getProductName()));

		// The stock line is written only when the item carries an inventory item.
		if (data.get(position) != null
				&& data.get(position).getInventoryItem() != null) {
			holder.stock_num.setText("库存数量: "
					+ Strings.text(data.get(position).getInventoryItem()
							.getStockNumber()));
		}
		// Checked before flag, so with type 103 the field stays editable and keeps the outbound
		// label even when flag is set.
		if (103 == type)
			holder.itemNumsHint.setText("出库数量");
		else {
			if (flag) {
				holder.itemNumsHint.setText("入库数量");
				holder.numEdit.setEnabled(false);
			} else {
				holder.itemNumsHint.setText("出库数量");
			}
		}
		holder.delete.setVisibility(View.GONE);
		// The watcher reads the SKU from this tag, so it always updates the SKU bound most
		// recently to this EditText.
		holder.numEdit.setTag(productSku);
		holder.numEdit.setHint("");

		// a recycled row still carries the watcher bound to its previous position
		if (holder.numWatcher != null) {
			holder.numEdit.removeTextChangedListener(holder.numWatcher);
		}
		// Stores the trimmed text on the SKU and its int value on the item. Empty text stores 0,
		// and text Integer.parseInt cannot read (e.g. past the int range) keeps the item's quantity.
		holder.numWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the tag rather than the captured productSku, picking up whatever SKU the
				// row holds now.
				ProductSku productSku = (ProductSku) holder.numEdit.getTag();
				productSku.setQuantity(s.toString().trim());
				if (!s.toString().trim().equals("")) {
					try {
						data.get(position)
								.setQuantity(
										Integer.parseInt(s.toString().trim()));
					} catch (NumberFormatException e) {
						// The item keeps its previous quantity.
					}
				} else {
					data.get(position).setQuantity(0);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
		// The watcher is attached before the setText below, so binding also runs it once. Example:
		// with flag set and a real quantity of 5, the SKU quantity becomes "5" and the item's
		// quantity becomes 5.
		holder.numEdit.addTextChangedListener(holder.numWatcher);

		if (flag) {
			ApplyItem applyItem = data.get(position);
			holder.numEdit.setText(applyItem.getRealQuantity() + "");
		} else {
			holder.numEdit
					.setText(data.get(position).getQuantity() + "");

		}
		return convertView;
	}

	/**
	 * Caches the row's views and its current watcher, so a rebind can detach the old watcher
	 * before adding a new one.
	 */
	class OutViewHolder {
		RelativeLayout stockSureTitleRel;
		TextView stockBrandName;
		TextView stockLine;
		TextView stockCompanyNum;
		TextView stockName;

		TextView stock_num;
		EditText numEdit;
		ImageView delete;
		TextView itemNumsHint;
		TextWatcher numWatcher;

		public OutViewHolder(View convertView) {
			stock_num = (TextView) convertView
					.findViewById(R.id.item_number_text_view);
			stockName = (TextView) convertView
					.findViewById(R.id.item_name_text_view);
			itemNumsHint = (TextView) convertView
					.findViewById(R.id.item_nums_hint);
			numEdit = (EditText) convertView
					.findViewById(R.id.item_nums_text_view);
			delete = (ImageView) convertView
					.findViewById(R.id.item_delete_image_view);
			stockSureTitleRel = (RelativeLayout) convertView
					.findViewById(R.id.head_rel);
			stockLine = (TextView) convertView.findViewById(R.id.line_top);
			stockBrandName = (TextView) convertView
					.findViewById(R.id.stock_brand_name_text_view);
			stockCompanyNum = (TextView) convertView
					.findViewById(R.id.item_company_goods_number_tv);
		}
	}

}
