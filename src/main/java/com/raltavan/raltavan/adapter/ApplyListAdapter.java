/*
 * Binds StockApply records into list rows whose content depends on the type given at construction.
 * Type 1 shows the first item's product name and the operator, with a status label. Type 2 shows
 * the apply code with a type and status label. For each record it first copies every item's
 * version onto its SKU, then fills the holder's text views. For any other type only the time is
 * set.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ApplyListAdapter extends BaseArrayAdapter<StockApply, ApplyListAdapter.ViewHolder> {

	/**
	 * 1 and 2 are the only values that change the row's content; the value is fixed for the
	 * adapter's lifetime.
	 */
	private int type;

	public ApplyListAdapter(Context c, int resourceId, int type) {
		super(c, resourceId);
		this.type = type;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.time = aq.id(R.id.item_stock_left_one_text_view).getTextView();
		viewHolder.types = aq.id(R.id.item_stock_right_one_text_view).getTextView();
		viewHolder.productName = aq.id(R.id.item_stock_left_two_text_view).getTextView();
		viewHolder.productNum = aq.id(R.id.item_stock_right_two_text_view).getTextView();
		viewHolder.proName = aq.id(R.id.pro_name).getTextView();
		viewHolder.peopleTv = aq.id(R.id.people_tv).getTextView();
		viewHolder.contentRel = (LinearLayout) aq.id(R.id.contentRel).getView();
		return viewHolder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, StockApply item, View view, ViewGroup parent) {
		holder.time.setText(Strings.longToDateHHMM(item.getCreateTime(), false));

		// Runs on every bind and changes the model: each entry whose SKU and item are both present
		// gets the item's version copied onto the SKU, and null entries are skipped.
		if (item.getInventoryApplyItemModels() != null) {
			for (ApplyItem items : item.getInventoryApplyItemModels()) {
				if (items != null && items.getInventorySku() != null && items.getInventoryItem() != null) {
					items.getInventorySku().setVersion(items.getInventoryItem().getVersion());
				}
			}
		}

		if (type == 1) {
			holder.productNum.setVisibility(View.GONE);
			holder.contentRel.setVisibility(View.VISIBLE);
			UIUtils.textViewDifferenceColor(holder.types, "总店调回：", Strings.text(item.getStatusName()), getContext().getResources().getColor(
					R.color.text_color), getContext().getResources().getColor(R.color.stock_red));

			// The empty branch clears all three texts, so a recycled row does not keep the
			// previous record's product and operator.
			if (item.getInventoryApplyItemModels() != null && !item.getInventoryApplyItemModels().isEmpty()) {
				// A missing first entry or SKU leaves the product name empty.
				ApplyItem first = item.getInventoryApplyItemModels().get(0);
				String firstName = first != null && first.getInventorySku() != null ? first.getInventorySku().getProductName() : null;
				holder.productName.setText(Strings.text(firstName));
				holder.peopleTv.setText("操作人：" + Strings.text(item.getCreateUserName()));
				holder.proName.setText(Strings.text(firstName));
			} else {
				holder.productName.setText("");
				holder.peopleTv.setText("");
				holder.proName.setText("");
			}
		} else if (type == 2) {

			// A blank status is shown as the placeholder "暂无" instead of empty text; both branches
			// use the type name plus a colon as the prefix.
			if (Strings.isNull(item.getStatusName())) {
				UIUtils.textViewDifferenceColor(holder.types, item.getTypeName() + "：", "暂无", getContext().getResources().getColor(
						R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
			} else {
				UIUtils.textViewDifferenceColor(holder.types, item.getTypeName() + "：", Strings.text(item.getStatusName()), getContext()
						.getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
			}

			holder.productName.setText(Strings.text(item.getApplyCode()));

			// The operator line is filled only when the record has at least one item, and is
			// cleared otherwise so recycled rows don't keep old text.
			if (item.getInventoryApplyItemModels() != null && !item.getInventoryApplyItemModels().isEmpty()) {
				holder.productNum.setText("操作人：" + Strings.text(item.getCreateUserName()));
			} else {
				holder.productNum.setText("");
			}
		}
		return view;
	}

	class ViewHolder {
		// 时间
		TextView time;
		// 状态
		TextView types;
		TextView productName;
		TextView productNum;
		// 产品名称
		TextView proName;
		// 操作人
		TextView peopleTv;
		LinearLayout contentRel;
	}
}
