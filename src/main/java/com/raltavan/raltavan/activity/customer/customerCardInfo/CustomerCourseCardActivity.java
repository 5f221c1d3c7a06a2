/*
 * Lists a customer's treatment cards in a pull-to-refresh list with a slide-in filter panel. The
 * three filter choices (category, gift, status) live in fields that the MyOnPullListener's doLoad
 * reads on every load. The panel's radio buttons write those fields as soon as they are checked.
 * Confirm then builds a new listener, whose auto refresh reloads with the current values. The
 * popup is built once and reused, and each time it opens its radio groups are re-checked from the
 * stored flags. Tapping a card opens CardDetailNewActivity, and MyAdapter draws each card's
 * counts, badge, dates and status stamp.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import static com.raltavan.raltavan.util.Strings.formatDate;
import static com.raltavan.raltavan.util.Strings.textMoneyByYuan;
import static com.raltavan.raltavan.util.Strings.textString;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.card.CardDetailNewActivity;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 疗程卡列表 
 */
public class CustomerCourseCardActivity extends BaseAc implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Customer customer;
	private MyAdapter myAdapter;
	private MyOnPullListener<Card> pullListener;
	private PopupWindow popupWindow;
	private int categoryFlag = -1;//筛选的卡的类别标志([全部，课程卡(1)，时效卡(2)])
	private int rewardFlag = -1;//筛选的是否是赠品的标志([全部，赠品(1)，不是赠品(2)])
	private int statusFlag = -1;//筛选的卡的状态的标志([全部，正常(1)，已使用(2)，已退款(3)，冻结(4)，已过期(5),未开通(6)])
	private RadioGroup categoryRg,rewardRg,statusRg;//筛选的卡的类别，是否是赠品，卡的状态的具体分类 
	/**
	 * rewardFlag only restores the checked button, while isGift is what reaches the service; null
	 * means no gift filter, and the two are always set together.
	 */
	private Boolean isGift;// 筛选的卡是否是赠品的标志([全部，赠品(true)，不是赠品(false)])

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_course_card);
		setTitle("疗程卡");
		setRightText("筛选");// 默认筛选全部

		// The customer extra is required: doLoad calls customer.getCode() with no null check.
		customer = (Customer) getIntent().getExtras().getSerializable("customer");

		ListView listView = aq.id(R.id.share_group_list).getListView();
		listView.setOnItemClickListener(this);
		myAdapter = new MyAdapter(this);

		initPullListener();
	}

	private void initPullListener() {
		// Each call makes a new listener whose doLoad reads the current filter fields, so calling
		// this again is how a new filter is applied.
		pullListener = new MyOnPullListener<Card>(aq, myAdapter, true) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				BaseListModel<Card> baseListModel = CardService
						.getInstance().findCustomerCardAllList(customer.getCode(), curPage, perPage, CustomerCourseCardActivity.this.isGift, 
								false, statusFlag,categoryFlag);
				return baseListModel;
			}
		};
		// Starts the first load as soon as the listener exists, both when the screen opens and
		// after each confirm.
		pullListener.pullToRefreshLayout.autoRefresh();
	}

	@Override
	public void onRightClick() {
		showPopupWindow();
	}

	/**
	 * 展示popupWindow 添加筛选条件
	 */
	private void showPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.customer_course_card_pop_layout, null);
		// The popup, its listeners and the radio-group fields are set up only on the first call.
		// Later calls reuse them and only re-sync the checked buttons below.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, 
					(int) (290 * getResources().getDisplayMetrics().density + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A non-null background is what lets a PopupWindow close on an outside touch or the
			// back key on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			// 使其聚集 
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			contentView.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// 关闭事件
			popupWindow.setOnDismissListener(new poponDismissListener());
			//疗程卡的类别,rb_course_card_category_all(全部)，rb_course_card_category_cika(课程卡)，rb_course_card_category_shixiaoka(时效卡) 
				categoryRg = (RadioGroup) contentView.findViewById(R.id.rg_course_card_category);
				// Maps the checked button to categoryFlag using the codes in the field comment; an
				// unknown id leaves the flag as it was.
				categoryRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_course_card_category_all:
							categoryFlag = -1;
							break;
						case R.id.rb_course_card_category_cika:
							categoryFlag = 1;
							break;
						case R.id.rb_course_card_category_shixiaoka:
							categoryFlag = 2;
							break;
						default:
							break;
						}
					}
				});
			//是否为赠品,rb_course_card_reward_all(全部)，rb_course_card_is_reward(是否赠品)，rb_course_card_not_reward(不是赠品) 
				rewardRg = (RadioGroup) contentView.findViewById(R.id.rg_course_card_reward);
				// Sets rewardFlag and isGift as a pair: all gives -1 and null, gift gives 1 and
				// true, non-gift gives 2 and false.
				rewardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_course_card_reward_all:
							rewardFlag = -1;
							isGift = null;
							break;
						case R.id.rb_course_card_is_reward:
							rewardFlag = 1;
							isGift = true;
							break;
						case R.id.rb_course_card_not_reward:
							rewardFlag = 2;
							isGift = false;
							break;
						default:
							break;
						}
					}
				});
			//疗程卡状态,rb_course_card_status_all(全部)，rb_course_card_status_normal(正常)，
			//rb_course_card_status_used(已使用) ，rb_course_card_status_refund(已退款) ，rb_course_card_status_locked(已冻结)
			//，rb_course_card_status_expired(已过期)，rb_course_card_status_not_kaitong(未开通)
				statusRg = (RadioGroup) contentView.findViewById(R.id.rg_course_card_status);
				// Maps the status buttons to 1 through 6, with -1 for all. The change takes effect
				// at once, so a panel closed without confirm still leaves the new value for the
				// next pull-to-refresh.
				statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_course_card_status_all:
							statusFlag = -1;
							break;
						case R.id.rb_course_card_status_normal:
							statusFlag = 1;
							break;
						case R.id.rb_course_card_status_used:
							statusFlag = 2;
							break;
						case R.id.rb_course_card_status_refund:
							statusFlag = 3;
							break;
						case R.id.rb_course_card_status_locked:
							statusFlag = 4;
							break;
						case R.id.rb_course_card_status_expired:
							statusFlag = 5;
							break;
						case R.id.rb_course_card_status_not_kaitong:
							statusFlag = 6;
							break;
						default:
							break;
						}
					}
				});
				TextView tvReset = (TextView) contentView.findViewById(R.id.tv_course_card_reset);
				// Reset and confirm are both handled by the activity's onClick, switched on the
				// view id.
				tvReset.setOnClickListener(this);
				TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_course_card_confirm);
				tvConfirm.setOnClickListener(this);
		}
			// Re-checks each group from its flag so the panel matches the last filter. Checking
			// fires the listeners above, which write the same value back.
			switch (categoryFlag) {
			case -1:
				categoryRg.check(R.id.rb_course_card_category_all);
				break;
			case 1:
				categoryRg.check(R.id.rb_course_card_category_cika);
				break;
			case 2:
				categoryRg.check(R.id.rb_course_card_category_shixiaoka);
				break;
			default:
				break;
			}
			switch (rewardFlag) {
			case -1:
				rewardRg.check(R.id.rb_course_card_reward_all);
				break;
			case 1:
				rewardRg.check(R.id.rb_course_card_is_reward);
				break;
			case 2:
				rewardRg.check(R.id.rb_course_card_not_reward);
				break;
			default:
				break;
			}
			switch (statusFlag) {
			case -1:
				statusRg.check(R.id.rb_course_card_status_all);
				break;
			case 1:
				statusRg.check(R.id.rb_course_card_status_normal);
				break;
			case 2:
				statusRg.check(R.id.rb_course_card_status_used);
				break;
			case 3:
				statusRg.check(R.id.rb_course_card_status_refund);
				break;
			case 4:
				statusRg.check(R.id.rb_course_card_status_locked);
				break;
			case 5:
				statusRg.check(R.id.rb_course_card_status_expired);
				break;
			case 6:
				statusRg.check(R.id.rb_course_card_status_not_kaitong);
				break;
			default:
				break;
			}
			// 设置背景颜色变暗
			backgroundAlpha(CustomerCourseCardActivity.this,0.8f);
			// Gravity TOP|START with an x offset equal to the screen width pushes the panel to the
			// right edge. The full-height layout fills it top to bottom.
			popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.TOP | Gravity.START,getResources().getDisplayMetrics().widthPixels, 0);
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param context
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity context,float bgAlpha) {
		// Changes the alpha of the activity's own window, so every view in it dims together. The
		// dim-behind flag is added on each call.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	/**
	 * 添加pop弹窗关闭事件
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(CustomerCourseCardActivity.this, 1f);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reset only checks the "all" buttons. Through the listeners this sets every flag to -1
		// and isGift to null, but nothing reloads until confirm.
		case R.id.tv_course_card_reset:// 重置
			categoryRg.check(R.id.rb_course_card_category_all);
			rewardRg.check(R.id.rb_course_card_reward_all);
			statusRg.check(R.id.rb_course_card_status_all);
			break;
		case R.id.tv_course_card_confirm:// 确定
			popupWindow.dismiss();
			// Replacing the listener makes the next doLoad read the flags as they are now, and its
			// auto refresh reloads the list.
			initPullListener();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with no Card behind them are ignored. Otherwise the detail page gets the card's
		// code, gift flag, related order and updater.
		Card o = (Card) parent.getItemAtPosition(position);
		if (null != o) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isGift", ((Card)parent.getItemAtPosition(position)).isGift());
			bundle.putString("cardCode", ((Card)parent.getItemAtPosition(position)).getCode());
			bundle.putString("relatedOrder", ((Card)parent.getItemAtPosition(position)).getRelatedOrder());
			bundle.putString("updateBy", ((Card)parent.getItemAtPosition(position)).getUpdateBy());
			GoPageUtil.goPage(CustomerCourseCardActivity.this, CardDetailNewActivity.class, bundle);
			UIUtils.anim2Left(CustomerCourseCardActivity.this);
		}
	}

	private class MyAdapter extends BaseArrayAdapter<Card, MyAdapter.ViewHolder> {

		private Context context;

		public MyAdapter(Context context) {
			super(context, R.layout.item_customer_goods_list);
			this.context = context;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Card item, View view, ViewGroup parent) {
			// Each line of the card cell is filled through textString, and the amount is shown in
			// yuan.
			holder.description.setText("备注：" + textString(item.getComments()));
			holder.cardName.setText(textString(item.getProductName()));
			holder.price.setText("金额：" + textMoneyByYuan(item.getAmount()) + "元");

			// For unlimited cards the used count is shown and the total is hidden. For example, a
			// count of 10 with 3 remaining shows "已划：7次". Other cards show remaining over total,
			// such as "剩余：3" followed by "/10".
			if (item.isUnLimited()) {
				holder.remainTimes.setText("已划：" + 
						textString(item.getCount()-item.getRemainCount()+"次"));
				holder.totalTimes.setVisibility(View.GONE);
			} else {
				holder.remainTimes.setText("剩余：" + textString(item.getRemainCount() + ""));
				holder.totalTimes.setVisibility(View.VISIBLE);
				holder.totalTimes.setText(textString("/" + item.getCount()));
			}
			// 疗程卡
			if (!Strings.isNull(item.getThrLevType())) {
				holder.yearCard.setVisibility(View.VISIBLE);
				if ("MONTH".equals(item.getThrLevType())) {
					holder.yearCard.setText("月卡");
				} else if ("QUARTER".equals(item.getThrLevType())) {
					holder.yearCard.setText("季卡");
				} else if ("HALFYEAR".equals(item.getThrLevType())) {
					holder.yearCard.setText("半年卡");
				} else if ("YEAR".equals(item.getThrLevType())) {
					holder.yearCard.setText("年卡");
				}
			} else if (item.isGift()) {
				holder.yearCard.setVisibility(View.VISIBLE);
				holder.yearCard.setText("赠");
			} else {
				holder.yearCard.setVisibility(View.GONE);
			}
			// Only time-limited cards show a validity range. A locked card adds its lock period;
			// otherwise a card that was locked before shows the date it was extended to.
			if (Card.TWO_LEV_TYPE_SHIXIAOKA.equals(item.getTwoLevType())) {
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText("有效期：" + formatDate(item.getAvailableDate()) + "至" + formatDate(item.getExpiredDate()));
				if (Card.STATUS_LOCKED.equals(item.getStatus())) {
					holder.expiredDate.setVisibility(View.VISIBLE);
					holder.expiredDate.setText("冻结期：" + formatDate(item.getLockStartDate()) + "至" + formatDate(item.getLockEndDate()));
				} else if (item.isHasLocked()) {
					holder.expiredDate.setVisibility(View.VISIBLE);
					holder.expiredDate.setText("延期至：" + formatDate(item.getDelayToDate()));
				} else {
					holder.expiredDate.setVisibility(View.GONE);
				}
			} else {
				holder.date.setVisibility(View.GONE);
				holder.expiredDate.setVisibility(View.GONE);
			}

			// Status must not be null here, because equals is called on it directly.
			String status = item.getStatus(); // 获取卡的状态
			// Any status other than normal greys the row and shows a stamp image, which the chain
			// below chooses.
			if (!status.equals(Card.STATUS_NORMAL)) { // 判断状态，是否为正常状态
				holder.rootRl.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.item_customer_goods_whole_grey_bg_icon));
				holder.description.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.item_customer_goods_bottom_grey_bg_icon));
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.rootRl.setBackgroundDrawable(this.context.getResources().getDrawable( R.drawable.item_customer_goods_whole_bg_icon));
				holder.description.setBackgroundDrawable(this.context.getResources().getDrawable( R.drawable.item_customer_goods_bottom_bg_icon));
				holder.imageView.setVisibility(View.GONE);
			}
			if (status.equals(Card.STATUS_EXPIRED)) {
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_guoqi_icon);
			} else if (status.equals(Card.STATUS_USED)) {
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_used_icon);
			} else if (status.equals(Card.STATUS_REFUND)) {
				// A refunded gift card gets a void stamp rather than the refund stamp.
				if (item.isGift()) {
					holder.imageView.setImageResource(R.drawable.item_customer_course_card_zuofei_icon);
				} else {
					holder.imageView.setImageResource(R.drawable.item_customer_course_card_refund_icon);
				}
			} else if (status.equals(Card.STATUS_COLLECTED)) {
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_collected_icon);
			} else if (status.equals(Card.STATUS_LOCKED)) {
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_locked_icon);
			}
			return view;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.cardName = (TextView) view.findViewById(R.id.tv_customer_goods_card_name);
			viewHolder.yearCard = (TextView) view.findViewById(R.id.tv_customer_goods_year_card);
			viewHolder.price = (TextView) view.findViewById(R.id.tv_customer_goods_price);
			viewHolder.remainTimes = (TextView) view.findViewById(R.id.tv_customer_goods_remain_times);
			viewHolder.totalTimes = (TextView) view.findViewById(R.id.tv_customer_goods_total_times);
			viewHolder.date = (TextView) view.findViewById(R.id.tv_item_customer_goods_date);
			viewHolder.expiredDate = (TextView) view.findViewById(R.id.tv_item_customer_goods_expired_date);
			viewHolder.description = (TextView) view.findViewById(R.id.tv_item_customer_goods_description);
			viewHolder.rootRl = (RelativeLayout) view.findViewById(R.id.rl_item_customer_goods_root);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_item_customer_goods_status_icon);
			return viewHolder;
		}

		class ViewHolder {
			TextView cardName, yearCard, price, remainTimes, totalTimes, date, expiredDate, description;
			RelativeLayout rootRl;
			ImageView imageView;
		}

	}
}
