/*
 * Binds each Card of a customer's order into a row and picks which sections to show from the
 * card's two-level type. Count cards show only name, amount and notes. Cards of type
 * TWO_LEV_TYPE_SHIXIAOKA (installment cards in the code's comments) add a validity range and, if
 * they were ever locked, a frozen or extended-to line. Taoka parent cards show a status icon and a
 * nested ListView of their sub-products through the inner MyAdapter. Each branch sets the
 * visibility of the sections it handles, since a row view can come back with another card's state.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class FrCustomerOrderAdapter extends BaseArrayAdapter<Card, FrCustomerOrderAdapter.ViewHolder> {

	public final int CUSTOMER_ORDER_CLICK = 2;

	private OnMyListItemClickListener clickListener;

	/**
	 * Holds only the sub-product list of the last taoka row bound; each such bind overwrites it.
	 */
	private List<Product> productList;

	public FrCustomerOrderAdapter(Context c) {
		super(c, R.layout.new_customer_order_item);
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		// Ignores the holder argument and fills a new holder from v.
		ViewHolder mholder = new ViewHolder();
		//正常卡项 和 分期卡项
		mholder.cardName = (TextView) v.findViewById(R.id.customer_order_item_card_name_text_view);
		mholder.cardMoney = (TextView) v.findViewById(R.id.customer_order_item_money_text_view);
		//分期卡项
		mholder.cardValidityStart = (TextView) v.findViewById(R.id.customer_order_item_card_validity_start_text_view);
		mholder.cardValidityEnd = (TextView) v.findViewById(R.id.customer_order_item_card_validity_end_text_view);
		mholder.ToTextView = (TextView) v.findViewById(R.id.customer_order_item_card_validity_to_text_view);
		//冻结时间
		mholder.cardFrozenStart = (TextView) v.findViewById(R.id.customer_order_item_card_frozen_start_text_view);
		mholder.cardFrozenEnd = (TextView) v.findViewById(R.id.customer_order_item_card_frozen_end_text_view);
		//顶层容器
		mholder.cardValidity = (LinearLayout) v.findViewById(R.id.customer_order_item_card_validity_ly);
		mholder.cardFrozen = (LinearLayout) v.findViewById(R.id.customer_order_item_card_frozen_ly);
		//延长至
		mholder.cardFrozenName = (TextView) v.findViewById(R.id.customer_order_item_card_frozen_name);
		// Keeps the layout's original frozen label in the tag. A LOCKED row can then restore it
		// after a NORMAL row using the same view has replaced it with 延长至:.
		mholder.cardFrozenName.setTag(mholder.cardFrozenName.getText());
		//备注
		mholder.comments = (TextView) v.findViewById(R.id.customer_order_item_comments_text_view);
		//淘咖
		mholder.cardList = (LinearLayout) v.findViewById(R.id.customer_order_item_card_list_view_ly);
		mholder.listView = (ListView)v.findViewById(R.id.listView);

		/** 云咖卡标识 */
		mholder.sourceCTextView = (ImageView) v.findViewById(R.id.item_source_c_image_view);
		/**
		 * 淘咖状态图标
		 */
		mholder.taokaStatus = (ImageView) v.findViewById(R.id.iv_item_customer_taoka_status_icon);
		return mholder;

	}

	@Override
	protected View initView(final int position, ViewHolder holder, final Card item,
			View convertView, ViewGroup parent) {
		holder.cardName.setText(Strings.text(item.getProductName()));
		holder.cardMoney.setText("金额：" + Strings.textMoneyByYuan(item.getAmount()));
		// Keeps the nested list from taking focus within the row.
		holder.listView.setFocusable(false);
		/** 判断是否是云咖卡 */
		if (item.getSource()!=null && item.getSource().equals("APP_C")){
			holder.sourceCTextView.setVisibility(View.VISIBLE);
		}else {
			holder.sourceCTextView.setVisibility(View.GONE);
		}

		/** 备注 */
		if(!Strings.isNull(item.getComments())) {
			holder.comments.setText("备注：" + Strings.textString(item.getComments()));
		}else{
			holder.comments.setText("备注：");
		}

		if (item.getTwoLevType() != null) {
			// Hides the taoka status icon first. Only the TAOPARENT branch shows it again, and
			// only for refund or used cards.
			holder.taokaStatus.setVisibility(View.GONE);
			/** 次卡 */
			if(item.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
				holder.cardList.setVisibility(View.GONE);
				holder.cardValidity.setVisibility(View.GONE);
				holder.cardFrozen.setVisibility(View.GONE);
				/**  分期卡 */
			}else if(item.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
				/** 分期卡的有效期  */
				holder.cardValidity.setVisibility(View.VISIBLE);
				holder.cardList.setVisibility(View.GONE);
				// Validity dates come from availableDate and expiredDate and are formatted by
				// Strings.textDate.
				holder.cardValidityStart.setText(Strings.textDate(item.getAvailableDate()));
				holder.cardValidityEnd.setText(Strings.textDate(item.getExpiredDate()));
				/** 是否冻结过 */
				if (item.isHasLocked()) {
					holder.cardFrozen.setVisibility(View.VISIBLE);
					/** 正在冻结 */
					if(item.getStatus().equals("LOCKED")) {
						holder.cardFrozenName.setText((CharSequence) holder.cardFrozenName.getTag());
						holder.ToTextView.setVisibility(View.VISIBLE);
						// Without a lock start date the dates are not written, so these text views
						// keep their earlier contents.
						if (item.getLockStartDate() != null) {
							holder.cardFrozenStart.setText(Strings.textDate(item.getLockStartDate()));
							holder.cardFrozenEnd.setText(Strings.textDate(item.getLockEndDate()));
						}
						/** 延长至 */
					}else if(item.getStatus().equals("NORMAL")) {
						// NORMAL after a lock shows only the extended end date. INVISIBLE on the
						// to label keeps its space, so the layout does not shift.
						holder.cardFrozenName.setText("延长至:");
						holder.cardFrozenStart.setText(Strings.textDate(item.getDelayToDate()));
						holder.cardFrozenEnd.setText("");
						holder.ToTextView.setVisibility(View.INVISIBLE);
					}else{
						// Any other status hides the frozen section, even though the card was
						// locked before.
						holder.cardFrozen.setVisibility(View.GONE);
					}
				}else{
					holder.cardFrozen.setVisibility(View.GONE);
				}
				/** 淘咖 */
			}else if(item.getTwoLevType().equals(Card.TWO_LEV_TYPE_TAOPARENT)) {
				String state = item.getStatus();
				// Refund and used states each get their own icon; every other state hides it.
				if(state.equals(Card.STATUS_REFUND)){
					holder.taokaStatus.setVisibility(View.VISIBLE);
					holder.taokaStatus.setImageResource(R.drawable.item_customer_taoka_refund_icon);
				}else if(state.equals(Card.STATUS_USED)){
					holder.taokaStatus.setImageResource(R.drawable.item_customer_taoka_used_icon);
					holder.taokaStatus.setVisibility(View.VISIBLE);
				}else{
					holder.taokaStatus.setVisibility(View.GONE);
				}
				holder.cardValidity.setVisibility(View.GONE);
				holder.cardList.setVisibility(View.VISIBLE);
				holder.cardFrozen.setVisibility(View.GONE);
				// A new inner adapter is set on each bind, so the nested list shows this card's
				// own sub-products.
				productList = item.getTaoSubList();
				MyAdapter myAdapter = new MyAdapter(productList);
				holder.listView.setAdapter(myAdapter);

			}
		}

		return convertView;
	}

	public static final class ViewHolder {
		public TextView cardName;
		public TextView cardMoney;
		public TextView cardValidityStart;
		public TextView cardValidityEnd;
		public TextView cardFrozenStart;
		public TextView cardFrozenEnd;
		public TextView ToTextView;
		public LinearLayout cardValidity;
		public LinearLayout cardFrozen;
		public TextView cardFrozenName;
		public TextView comments ;
		public LinearLayout cardList ;
		public ListView listView ;
		public ImageView sourceCTextView;
		public ImageView taokaStatus;
	}

	/**
	 * Callback contract for row actions, taking the card, its position and a code.
	 */
	public interface OnMyListItemClickListener {
		public void setOnItemClick(Card item, int position, int code);
	}

	public void setListItemClickListener(
			OnMyListItemClickListener onCardListItemClickListener) {
		this.clickListener = onCardListItemClickListener;
	}

	/**
	 * Plain adapter over a taoka card's sub-product list, one row per Product.
	 */
	private class MyAdapter extends BaseAdapter{

		private List<Product> data;

		public MyAdapter(List<Product> data_arr){
			this.data = data_arr;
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
			// The position doubles as the item id, since products have no id used here.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				// inflate is a static method of View, so calling it through the null convertView
				// still inflates the sub-item layout.
				convertView = convertView.inflate(getContext(), R.layout.customer_order_over_card_item,null);
				holder.productName = (TextView)convertView.findViewById(R.id.name_text_view);
				holder.remainCount= (TextView)convertView.findViewById(R.id.remain_count_text_view);
				holder.totalCount= (TextView)convertView.findViewById(R.id.total_count_text_view);
				// Stores the holder in the tag so recycled rows skip the findViewById calls.
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Product product = data.get(position);
			// A null product leaves the row's text as it was. Otherwise remaining 2 of 5 shows as
			// 2 and /5.
			if(product !=null){
				holder.productName.setText(Strings.text(product.getName()));
				holder.remainCount.setText(Strings.text(product.getRemainCount()));
				holder.totalCount.setText("/"+Strings.text(product.getTotalCount()));
			}

			return convertView;
		}
		private class ViewHolder{
			public TextView productName;
			public TextView remainCount;
			public TextView totalCount;

		}
	}

}
