/*
 * Lists shop trades of one kind, chosen by the "tradeType" extra, on top of a date-selecting list
 * base class that owns the adapter field and doAction. Tapping a row remembers that trade and
 * opens its detail screen. A RESULT_OK from the detail screen removes the remembered trade from
 * the adapter locally, with no reload. An adapter item callback of type 1 asks for confirmation,
 * deletes the trade through TradeService in the background, and reloads with doAction on success.
 */
package com.raltavan.raltavan.activity.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.adapter.ShopTradeAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcShopTradeList extends BaseAcSelDateCmnList<Trade> implements ShopTradeAdapter.OnMyListItemClickListener {
	/**
	 * The last tapped trade, kept so onActivityResult knows which row to drop.
	 */
	private Trade trade;

	private static final int RESULT_TRADE_DETAIL = 10;
	private int tradeType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_shop_trade_list);
		// The default is 1 when the extra is absent; values other than 0, 1 and 2 leave the title
		// unset.
		tradeType = getIntent().getIntExtra("tradeType", 1);
		if (tradeType == 1) {
			setTitle("办疗程卡记录");
		} else if (tradeType == 0) {
			setTitle("消费记录");
		} else if (tradeType == 2) {
			setTitle("划疗程卡记录");
		}
		// The adapter field comes from the base class under its general type, so registering the
		// click callback needs the cast.
		adapter = new ShopTradeAdapter(this);
		((ShopTradeAdapter) adapter).setListItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_TRADE_DETAIL) {
			// The null check limits removal to a trade actually tapped in this instance.
			if (trade != null) {
				adapter.remove(trade);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected BaseListModel<Trade> getData(Date date) {
		return null;
	}

	@Override
	protected void itemClicked(AdapterView<?> parent, View view, int position, Trade item, long id) {
		// Stored before navigating, because the result handler relies on it.
		trade = item;
		Bundle bundle = new Bundle();
		bundle.putInt("tradeId", item.getId());
		GoPageUtil.goPage(AcShopTradeList.this, AcTradeDetail.class, bundle, RESULT_TRADE_DETAIL);
		UIUtils.anim2Left(AcShopTradeList.this);
	}
	
	@Override
	protected boolean itemLongClicked(AdapterView<?> parent, View view,int position, Trade item, long id) {
		return super.itemLongClicked(parent, view, position, item, id);
	}

	@Override
	public void setOnItemClick(int type, final int position) {
		// Only type 1 is handled; other types are ignored.
		if (type == 1) {
			new PWConfirmInvalid(aq.getContext()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aq.action(new Action<String>() {
						@Override
						public String action() {
							// The item is looked up by the captured position when the confirmation
							// is pressed, not when the row was drawn.
							return TradeService.getInstance().delete(adapter.getItem(position));
						}

						@Override
						public void callback(int code, String url, String object, AjaxStatus status) {
							// Only code 0 gives feedback and reloads; other codes end silently
							// here.
							if (code == 0) {
								UIUtils.showToast(AcShopTradeList.this, "作废成功");
								AcShopTradeList.this.doAction();
							}

						}

					});
				}
			}).show();
		}
	}

}
