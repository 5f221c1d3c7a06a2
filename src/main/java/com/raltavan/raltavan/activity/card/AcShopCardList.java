/*
 * Lists treatment card records, either card purchases or card returns depending on the "cardType"
 * extra. Tapping a record opens AcCardDetail with the card id and the type. ShopCardAdapter
 * reports item actions back through setOnItemClick. For type 1 it shows a PWConfirmInvalid
 * confirmation, then invalidates the record with deleteReturnCard for returns or delete otherwise,
 * and reloads the list through doAction on success.
 */
package com.raltavan.raltavan.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.adapter.ShopCardAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 疗程卡记录
 */
public class AcShopCardList  extends BaseAcSelDateCmnList<Card> implements ShopCardAdapter.OnMyListItemClickListener {
	/**
	 * 1 selects purchase records and 3 selects return records; it defaults to 1, and any other
	 * value leaves the title unset.
	 */
	private int cardType;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_shop_trade_list);
		cardType = getIntent().getIntExtra("cardType", 1);
		if (cardType == 1){
			setTitle("办疗程卡记录");
		}
		else if (cardType == 3){
			setTitle("退疗程卡记录");
		}
		adapter = new ShopCardAdapter(this);
		((ShopCardAdapter)adapter).setListItemClickListener(this);
	}

	@Override
	protected BaseListModel<Card> getData(Date date) {
		return null;
	}

	@Override
	protected void itemClicked(AdapterView<?> adapter, View view, int position,
			Card item, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("cardId", item.getId());
        // cardType is passed on as typeId so the detail page knows which kind of record it shows.
        bundle.putInt("typeId", cardType);
        GoPageUtil.goPage(this, AcCardDetail.class, bundle);
        UIUtils.anim2Left(this);
	}

	@Override
	protected boolean itemLongClicked(AdapterView<?> parent, View view,
			int position, Card item, long id) {
		return super.itemLongClicked(parent, view, position, item, id);
	}
	@Override
	public void setOnItemClick(final int type, final int position) {
		// Only action type 1, invalidation, is handled; other types do nothing.
		if (type == 1){
				new PWConfirmInvalid(aq.getContext())
		          .setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	aq.action(new Action<String>() {

							@Override
							public String action() {
								//退疗程卡记录
								if(cardType==3){
									// The item is looked up by the position captured when the
									// dialog opened, at the moment the request runs.
									return CardService.getInstance().deleteReturnCard(adapter.getItem(position));
								}else{
									return CardService.getInstance().delete(adapter.getItem(position));
								}
							}

							@Override
							public void callback(int code, String url, String object,
									AjaxStatus status) {
								if(code == 0){
									UIUtils.showToast(AcShopCardList.this, "作废成功");
									// doAction reloads the list so the invalidated record is
									// reflected.
									doAction();
								}
							}
						});
		            }
		          }).show();
		}
	}
}
