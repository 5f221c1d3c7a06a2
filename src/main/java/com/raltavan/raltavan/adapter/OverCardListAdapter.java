/*
 * Renders Product cards into item_over_card_list rows. Every view is reached by id through aq,
 * because the ViewHolder is empty. Each row shows the cover (tapping it opens a larger image), the
 * name, the price, the amount, the validity period, and badges for the DELIVER_END and
 * DELIVER_PAUSE statuses. When setIntoType(true) has been called, a listener is set and the user's
 * type is 4, the listener is invoked while the row is being bound. It receives a type derived from
 * the product's status. Tapping the row always reports TYPE_OVER_CARD_EDIT.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

public class OverCardListAdapter extends BaseArrayAdapter<Product, OverCardListAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;
	public static final int TYPE_OVER_CARD_EDIT = 0;
	public static final int TYPE_OVER_CARD_FINISH = 3;
	public static final int TYPE_OVER_CARD_END = 4;
	/**
	 * Set only through setIntoType. It lets binding itself notify the listener.
	 */
	private boolean isUpdate;

	public OverCardListAdapter(Context c) {
		super(c, R.layout.item_over_card_list);

	}

	public static final class ViewHolder {
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		// The holder has no fields, so all lookups in initView go through aq by view id.
		ViewHolder holder1 = new ViewHolder();
		return holder1;
	}

	@Override
	protected View initView(int position, ViewHolder holder, final Product product, View convertView, final ViewGroup parent) {
		// A cover that Strings.isNull rejects falls back to the default_cover drawable; otherwise
		// the small-size URL is loaded.
		if (!Strings.isNull(product.getCover())) {
			String image = Strings.getSmallAvatar(product.getCover());
			aq.id(R.id.item_over_card_img).image(image);
		} else
			aq.id(R.id.item_over_card_img).image(R.drawable.default_cover);
		
		aq.id(R.id.item_over_card_img).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap handler asks for the middle-size URL of the same cover and passes it to
				// UIUtils.getBigImg.
				String url = Strings.getMiddleAvatar(product.getCover());
				UIUtils.getBigImg(url , getContext()); 
			}
		});
		
		aq.id(R.id.item_over_card_name).text(Strings.text(product.getName()));
		aq.id(R.id.item_over_card_price).text(Strings.textMoneyByYuan(product.getPrice()));
		aq.id(R.id.item_over_card_amount).text(Strings.textMoneyByYuan(product.getAmount()));
		// Unlimited cards show "长期有效" in the start-date slot and hide the end date and its
		// separator. The else branch makes both visible again, because a recycled row may have
		// hidden them.
		if (product.getUnlimited()) {
			aq.id(R.id.over_card_start_date).text("长期有效");
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
			aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.GONE);
		} else {
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_start_date).text(Strings.textDate(product.getStartDate()));
			aq.id(R.id.over_card_end_date).text(Strings.textDate(product.getEndDate()));
		}

		// 处理销售状态
		if (product.getStatus() != null && product.getStatus().equals("DELIVER_END")) {
			aq.id(R.id.item_time_out).visible();
		} else {
			aq.id(R.id.item_time_out).gone();
		}

		if (product.getStatus() != null && product.getStatus().equals("DELIVER_PAUSE")) {
			aq.id(R.id.item_disabled).visible();
		} else {
			aq.id(R.id.item_disabled).gone();
		}

		// This fires on every bind of a matching row, not on a tap. The status maps to a type:
		// STATUS_IN_DELIVERING gives TYPE_OVER_CARD_FINISH (3), STATUS_DELIVER_END or
		// STATUS_DELIVER_PAUSE gives TYPE_OVER_CARD_END (4), and anything else, including null,
		// gives TYPE_OVER_CARD_EDIT (0).
		if (Local.getUser().getUserType() == 4 && isUpdate && clickListener != null) {
			int type = TYPE_OVER_CARD_EDIT;

			if (product.getStatus() != null && product.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
				type = TYPE_OVER_CARD_FINISH;
			} else if (product.getStatus() != null && (product.getStatus().equals(CouponType.STATUS_DELIVER_END) || product.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE))) {
				type = TYPE_OVER_CARD_END;
			}

			clickListener.setOnItemClick(product, type);
		}

		// A tap reports TYPE_OVER_CARD_EDIT whatever the status is, and only when a listener is
		// set.
		aq.id(R.id.item_over_card_ly).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.setOnItemClick(product, TYPE_OVER_CARD_EDIT);
				}
			}
		});

		return convertView;
	}

	/**
	 * 给ListItem注册点击事件
	 * 
	 * @param onOverCardListItemClickListener
	 */
	public void setListItemClickListener(OnMyListItemClickListener onOverCardListItemClickListener) {
		this.clickListener = onOverCardListItemClickListener;
	}

	/**
	 * 订单列表Item点击事件
	 */
	public interface OnMyListItemClickListener {
		void setOnItemClick(Product product, int type);
	}

	/**
	 * Does not refresh the list; already bound rows are not re-evaluated until they are bound
	 * again.
	 */
	public void setIntoType(boolean b) {
		this.isUpdate = b;
	}

}
