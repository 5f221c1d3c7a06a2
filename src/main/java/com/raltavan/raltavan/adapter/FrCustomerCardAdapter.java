/*
 * Binds each prepaid Card into a swipeable list row and turns presses on the row's controls into
 * numbered codes for one listener. Setters on the adapter supply state shared by every row: the
 * customer, a map from card id to whether that card is being consumed, the chosen users, the
 * current consume count, and a flag that blocks new consume requests. initView reads that state on
 * each bind, so the caller must set it and refresh the list before rows are drawn. The count
 * EditText also writes consumeCount back as the user types.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;
import java.util.Map;

public class FrCustomerCardAdapter extends BaseSwipeAdapter<Card, FrCustomerCardAdapter.ViewHolder> {

	/**
	 * 划卡中
	 */
	private boolean hasConsuming;
	private Customer customer;
	/**
	 * Keyed by Card id. A row is drawn in the consuming style only when its id maps to TRUE; an
	 * absent key counts as not consuming.
	 */
	private Map<Integer, Boolean> checkedConsuming;
	/**
	 * The names of these users are joined into the employee label, and only for consuming rows.
	 */
	private List<User> lstUsers;
	/**
	 * 划卡的次数
	 */
	private int consumeCount;

	/**
	 * Codes passed to OnMyListItemClickListener as its last argument, one per control. They are
	 * instance fields, so a listener compares against them through the adapter instance.
	 */
	public final int RETURN_CARD = 0;
	public final int CONSUME_CARD_OK = 1;
	public final int CONSUME_CARD_CANCEL = 2;

	public final int CONSUME_CARD_EMPLOYEE = 3;
	public final int CONSUME_CARD_CLICK = 4;
	public final int CONSUME_CARD_ADD_COUNT = 5;
	public final int CONSUME_CARD_SUB_COUNT = 6;
	public final int CONSUME_CARD_EDIT_COUNT = 7;

	public boolean isHasConsuming() {
		return hasConsuming;
	}

	/**
	 * Gates only CONSUME_CARD_CLICK in the touch listener; the other controls still report while
	 * this is true.
	 */
	public void setHasConsuming(boolean hasConsuming) {
		this.hasConsuming = hasConsuming;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setCardConsuming(
			Map<Integer, Boolean> checkedConsuming) {
		this.checkedConsuming = checkedConsuming;
	}

	public void setListUser(List<User> lstUsers) {
		this.lstUsers = lstUsers;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	/**
	 * A single value for the whole adapter, not one per card, and it is shown in every consuming
	 * row.
	 */
	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}

	public FrCustomerCardAdapter(Context c) {
		super(c, R.layout.fr_item_customer_card);
	}

	@Override
	protected View initView(final int position, ViewHolder holder, final Card item,
			View convertView, ViewGroup parent) {
		// The total gets a slash prefix so it reads after the remaining count; remaining 3 and
		// total 10 show as 3 and /10.
		aq.id(R.id.consume_card_tv_total_count).text("/"+Strings.text(item.getCount()));
		aq.id(R.id.consume_card_tv_remain_count).text(Strings.text(item.getRemainCount()));
		aq.id(R.id.consume_card_tv_money).text(Strings.textMoneyByYuan(item.getMoney()));
		aq.id(R.id.consume_card_tv_product_name).text(Strings.text(item.getProductName()));
		/**
		 * 只有未退且还有剩余次数的卡显示划卡按钮
		 */
		if(!item.isReturned() && item.getRemainCount()>0) {
			holder.consumeCardClick.setVisibility(View.VISIBLE);
			aq.id(R.id.consume_card_tv_noclick).gone();
			holder.swipEdit.setVisibility(View.VISIBLE);
		}else{
			// A card that is not returned but has remainCount 0 hides both buttons and shows 卡已用完;
			// a returned card shows 卡已退 whatever its count.
			holder.swipEdit.setVisibility(View.GONE);
			holder.consumeCardClick.setVisibility(View.GONE);
			aq.id(R.id.consume_card_tv_noclick).visible();
			aq.id(R.id.consume_card_tv_noclick).text(item.isReturned()?"卡已退":"卡已用完");
		}
		// Both checks are needed because get on an absent key returns null, which cannot be
		// unboxed to boolean.
		if (checkedConsuming.containsKey(item.getId())
				&& checkedConsuming.get(item.getId())) {
			aq.id(R.id.ll_swipe).background(R.drawable.bg_card_consuming);
			aq.id(R.id.consume_card_ll_consuming).visible();
			StringBuilder sb = new StringBuilder();
			// Joins the user names with commas and no trailing comma: users A, B, C give A,B,C,
			// and an empty list gives an empty label.
			for (int i = 0; i < lstUsers.size(); i++) {
				sb.append(lstUsers.get(i).getName());
				if (i != lstUsers.size() - 1) {
					sb.append(",");
				}
			}
			aq.id(R.id.consume_card_tv_employee_Name).text(Strings.text(sb.toString()));
			// If an earlier bind attached the watcher below, writing the count here fires it, and
			// it parses the text back into consumeCount.
			aq.id(R.id.consume_card_tv_count).text(""+consumeCount);
			// Button text and grey background mark the pending state. The else branch sets both
			// back, since a row view can be reused.
			holder.consumeCardClick.setText("划卡确认中");
			holder.consumeCardClick.setBackgroundResource(R.drawable.textview_radius_style_lightgray);
		} else {
			aq.id(R.id.ll_swipe).background(R.drawable.bg_card);
			aq.id(R.id.consume_card_ll_consuming).gone();
			holder.consumeCardClick.setText("划卡");
			holder.consumeCardClick.setBackgroundResource(R.drawable.button_selector);

			// A null or zero owner id counts as no owner and clears the label, so a reused row
			// does not keep an earlier name.
			if(customer.getOwnerId()!=null && customer.getOwnerId()!=0){
				aq.id(R.id.consume_card_tv_employee_Name).text(Strings.text(customer.getOwnerName()));
			}else {
				aq.id(R.id.consume_card_tv_employee_Name).text("");
			}
		}
		EditText countEt = aq.id(R.id.consume_card_tv_count).getEditText();
		// The tag marks an EditText that already has a watcher, so reused rows do not stack a new
		// watcher on every bind.
		if (countEt.getTag(R.id.consume_card_tv_count) == null) {
		countEt.setTag(R.id.consume_card_tv_count, Boolean.TRUE);
		countEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text resets the shared count to 0. Otherwise the parsed number becomes
				// consumeCount for every row.
				String countStr = s.toString();
				if (Strings.isNull(countStr)) {
					setConsumeCount(0);
				} else {
					int count1 = Strings.parseInt(countStr);
					setConsumeCount(count1);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		}

		// 设置按钮监听
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Codes fire on the press itself. Returning true consumes the down event, so the
				// view's own click handling does not run; other actions return false.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (clickListener != null) {
						switch (v.getId()) {
							case R.id.common_swip_edit: //退卡
								clickListener.setOnItemClick(v, item, position, RETURN_CARD);
								break;

							case R.id.consume_card_tv_ok:
								clickListener.setOnItemClick(v, item, position, CONSUME_CARD_OK);
								break;

							case R.id.consume_card_tv_cancel:
								clickListener.setOnItemClick(v, item, position, CONSUME_CARD_CANCEL);
								break;

							case R.id.consume_card_iv_sel_employee:
								clickListener.setOnItemClick(v, item, position, CONSUME_CARD_EMPLOYEE);
								break;

							case R.id.consume_card_tv_click:
								// While hasConsuming is set, presses on the consume button are
								// swallowed without a callback.
								if (!hasConsuming) {
									clickListener.setOnItemClick(v, item, position,
											CONSUME_CARD_CLICK);
								}
								break;

							case R.id.consume_card_iv_add_count:
								clickListener.setOnItemClick(v, item, position,
										CONSUME_CARD_ADD_COUNT);
								break;

							case R.id.consume_card_iv_sub_count:
								clickListener.setOnItemClick(v, item, position,
										CONSUME_CARD_SUB_COUNT);
								break;

							case R.id.consume_card_tv_count:
								clickListener.setOnItemClick(v, item, position,
										CONSUME_CARD_EDIT_COUNT);
								break;

							default:
								break;
						}
					}
					return true;
				}
				return false;
			}
		};

		// 设置按钮监听
		holder.consumeCardClick.setOnTouchListener(listener);
		// A new listener is attached on every bind because it captures this row's item and
		// position.
		aq.id(R.id.consume_card_iv_sel_employee).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_cancel).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_ok).getView().setOnTouchListener(listener);
		holder.swipEdit.setText("退卡");    //设置菜单文字
		holder.swipEdit.setOnTouchListener(listener);
		aq.id(R.id.consume_card_iv_add_count).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_iv_sub_count).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_count).getView().setOnTouchListener(listener);

		// The convertView passed in is returned as is; this method only fills it.
		return convertView;
	}

	/**
	 * 自定义的初始化ViewHolder内连接布局中的对象
	 */
	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		// Ignores the holder argument and builds a new holder from v with only the two views the
		// binder changes directly.
		ViewHolder mholder = new ViewHolder();
		mholder.consumeCardClick = (TextView) v.findViewById(R.id.consume_card_tv_click);
		mholder.swipEdit = (TextView)v.findViewById(R.id.common_swip_edit);    //设置slidemenu
		return mholder;

	}

	public static final class ViewHolder {
		public TextView consumeCardClick;
		public TextView swipEdit; //设置slidemenu
	}

	private OnMyListItemClickListener clickListener;

	/**
	 * 点击item里面的控件时需要的监听回调
	 */
    public interface OnMyListItemClickListener {
    	/**
    	 * v is the touched view and code is one of the adapter's code fields.
    	 */
    	public void setOnItemClick(View v, Card item, int position, int code);
	}
    public void setListItemClickListener(
			OnMyListItemClickListener onCardListItemClickListener) {
		// Only one listener is kept, and a later call replaces it. While none is set, presses are
		// still consumed but not reported.
		this.clickListener = onCardListItemClickListener;
	}


}
