/*
 * Builds the cashier home screen: a list from CashierGroupAdapter filled with the "cashier" data
 * set, plus four square shortcut tiles. A tap on a list entry comes back through one listener,
 * which reads the entry's type code with CashierGroupAdapter.getType, matches it against the
 * constants below and opens the matching screen with its bundle extras. The tiles are handled by
 * the fragment's own onClick, which opens the entry forms. The private go* helpers share one
 * pattern: put a single type extra, open a list screen, then slide it in from the left.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.activity.account.AcAccountForm;
import com.raltavan.raltavan.activity.account.AcRepayAccount;
import com.raltavan.raltavan.activity.account.AcShopAccountList;
import com.raltavan.raltavan.activity.card.AcCardForm;
import com.raltavan.raltavan.activity.card.AcConsumeCardForm;
import com.raltavan.raltavan.activity.card.AcReturnCard;
import com.raltavan.raltavan.activity.card.AcShopCardList;
import com.raltavan.raltavan.activity.coupon.AcCouponForm;
import com.raltavan.raltavan.activity.coupon.AcShopCouponList;
import com.raltavan.raltavan.activity.customer.AcInitCustomerList;
import com.raltavan.raltavan.activity.order.AcOrderList;
import com.raltavan.raltavan.activity.order.OrderFormActivity;
import com.raltavan.raltavan.activity.statistic.StatisticDetailActivity;
import com.raltavan.raltavan.activity.trade.AcShopTradeList;
import com.raltavan.raltavan.activity.trade.AcTradeForm;
import com.raltavan.raltavan.adapter.CashierGroupAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Date;

/****
 * 前台收银首页
 * 
 */
public class CashierMainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Type codes matched against CashierGroupAdapter.getType(v) in the list click listener; the
	 * values run from 0 to 15 with no repeats.
	 */
	public static final int TRADE_LOG = 1;
	public static final int ACCOUNT_LOG = 0;
	public static final int ASK_CARD_LOG = 2;
	public static final int SPEND_CARD_LOG = 3;
	public static final int COUPON_LOG = 4;
	public static final int REPAY_LOG = 5;
	public static final int DAY_STATISTIC = 6;
	public static final int ADD_ORDER = 7;
	public static final int ORDER_LIST = 8;
	public static final int GIVE_COUPON = 9;
	public static final int PAY_OWN = 10;
	public static final int RETURN_CARD = 11;
	public static final int RETURN_MONEY = 12;
	public static final int INIT_CUSTOMER_DETAIL = 13;
	public static final int RETURN_CARD_LOG = 14;
	public static final int RETURN_MONEY_LOG = 15;

	private CashierGroupAdapter adapter = null;
	/**
	 * Shortcut tiles; initViews sets each to a square a quarter of the screen width.
	 */
	private RelativeLayout relRecharge, relSpend, relAskCard, relSpendCard;

	@Override
	public int initInflateView() {
		return R.layout.fr_cashier_main;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("前台首页");
		adapter = new CashierGroupAdapter(getActivity());
		adapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh bundle per click; only some cases put extras into it.
				Bundle bundle = new Bundle();
				int type = CashierGroupAdapter.getType(v);
				switch (type) {
				case TRADE_LOG:
					// 消费流水
					goTradeList(0);
					break;
				// ASK_CARD_LOG opens the card list with cardType 1, while SPEND_CARD_LOG opens the
				// trade list with tradeType 2, not a card list.
				case ASK_CARD_LOG:
					goCardList(1);
					break;
				case SPEND_CARD_LOG:
					goTradeList(2);
					break;
				case COUPON_LOG:
					// 体验券记录
					GoPageUtil.goPage(getActivity(), AcShopCouponList.class);
					UIUtils.anim2Left(getActivity());
					break;
				case DAY_STATISTIC:
					// 当日小结
					bundle.putInt("type", 2);
					// Needs a logged-in user here, because getUser() is dereferenced without a
					// null check.
					bundle.putInt("shopId", Local.getUser().getShopId());
					bundle.putSerializable("date", new Date());
					GoPageUtil.goPage(getActivity(), StatisticDetailActivity.class, bundle);
					UIUtils.anim2Left(getActivity());
					break;
				case ADD_ORDER:
					// 前台开单
					bundle.putBoolean("ifEditMode", false);
					bundle.putInt("shopId", Local.getUser().getShopId());
					// Opens the order form in create mode with request code 1001 and the upward
					// animation used for forms.
					GoPageUtil.goPage(getActivity(), OrderFormActivity.class, bundle, 1001);
					UIUtils.anim2Up(getActivity());
					break;
				case ORDER_LIST:
					// 订单记录
					GoPageUtil.goPage(getActivity(), AcOrderList.class);
					UIUtils.anim2Left(getActivity());
					break;
				case GIVE_COUPON:
					// 赠送体验机会
					GoPageUtil.goPage(getActivity(), AcCouponForm.class);
					UIUtils.anim2Up(getActivity());
					break;
				case PAY_OWN:
					// 结欠款
					bundle.putInt("groupType", 1);
					GoPageUtil.goPage(getActivity(), AcRepayAccount.class, bundle);
					UIUtils.anim2Up(getActivity());
					break;
				case RETURN_CARD:
					// 退卡
					GoPageUtil.goPage(getActivity(), AcReturnCard.class);
					UIUtils.anim2Up(getActivity());
					break;
				case RETURN_MONEY:
					// 退款
					bundle.putInt("groupType", 3);
					GoPageUtil.goPage(getActivity(), AcRepayAccount.class, bundle);
					UIUtils.anim2Up(getActivity());
					break;
				case INIT_CUSTOMER_DETAIL:
					// 初次建档
					GoPageUtil.goPage(getActivity(), AcInitCustomerList.class);
					UIUtils.anim2Left(getActivity());
					break;
				// Return-card records reuse the card list with cardType 3.
				case RETURN_CARD_LOG:
					goCardList(3);
					break;
				// Types with no case, such as ACCOUNT_LOG (0), REPAY_LOG (5) and RETURN_MONEY_LOG
				// (15), fall through here and do nothing.
				default:
					break;
				}
			}
		});
		// The adapter is attached before setData, so notifyDataSetChanged is needed to draw the
		// loaded entries.
		aq.id(R.id.listview).adapter(adapter).getView();
		adapter.setData("cashier");
		adapter.notifyDataSetChanged();

		relRecharge = (RelativeLayout) v.findViewById(R.id.rel_recharge_cashier);
		relRecharge.setOnClickListener(this);

		relSpend = (RelativeLayout) v.findViewById(R.id.rel_spend_cashier);
		relSpend.setOnClickListener(this);

		relSpendCard = (RelativeLayout) v.findViewById(R.id.rel_spend_card_cashier);
		relSpendCard.setOnClickListener(this);

		relAskCard = (RelativeLayout) v.findViewById(R.id.rel_ask_card_cashier);
		relAskCard.setOnClickListener(this);

		// A quarter of the screen width is used as both width and height, for example 1080 px
		// gives four 270 px squares side by side.
		int width = Local.getWidthPx() / 4;
		UIUtils.setViewSizeX(relRecharge, width);
		UIUtils.setViewSizeY(relRecharge, width);
		UIUtils.setViewSizeX(relSpend, width);
		UIUtils.setViewSizeY(relSpend, width);
		UIUtils.setViewSizeX(relAskCard, width);
		UIUtils.setViewSizeY(relAskCard, width);
		UIUtils.setViewSizeX(relSpendCard, width);
		UIUtils.setViewSizeY(relSpendCard, width);

		return v;
	}

	@Override
	public void onClick(View view) {
		// Calls the base handler first, then handles the four tile ids; other ids are ignored.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rel_recharge_cashier:
			// Each tile opens an entry form with the upward animation.
			GoPageUtil.goPage(getActivity(), AcAccountForm.class);
			UIUtils.anim2Up(getActivity());
			break;
		case R.id.rel_spend_cashier:
			GoPageUtil.goPage(getActivity(), AcTradeForm.class);
			UIUtils.anim2Up(getActivity());
			break;
		case R.id.rel_ask_card_cashier:
			GoPageUtil.goPage(getActivity(), AcCardForm.class);
			UIUtils.anim2Up(getActivity());
			break;
		case R.id.rel_spend_card_cashier:
			GoPageUtil.goPage(getActivity(), AcConsumeCardForm.class);
			UIUtils.anim2Up(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * 查询账户记录列表
	 */
	private void goAccountList(int accountType, int actType) {
		// Passes both accountType and actType, so the account list can filter on the pair.
		Bundle bundle = new Bundle();
		bundle.putInt("accountType", accountType);
		bundle.putInt("actType", actType);
		GoPageUtil.goPage(getActivity(), AcShopAccountList.class, bundle);
		UIUtils.anim2Left(getActivity());
	}

	/**
	 * 查询消费记录列表
	 */
	private void goTradeList(int tradeType) {
		Bundle bundle = new Bundle();
		// Called with 0 for consumption records and 2 for card-spending records.
		bundle.putInt("tradeType", tradeType);
		GoPageUtil.goPage(getActivity(), AcShopTradeList.class, bundle);
		UIUtils.anim2Left(getActivity());
	}

	/**
	 * 查询卡记录列表
	 */
	private void goCardList(int cardType) {
		Bundle bundle = new Bundle();
		// Called with 1 for issued-card records and 3 for returned-card records.
		bundle.putInt("cardType", cardType);
		GoPageUtil.goPage(getActivity(), AcShopCardList.class, bundle);
		UIUtils.anim2Left(getActivity());
	}
}
