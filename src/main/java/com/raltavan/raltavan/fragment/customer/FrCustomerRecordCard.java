/*
 * Lists the trade items the caller passes in the arguments under "tradeItems", using
 * ShopCardDetailAdapter, and opens the card detail screen for the tapped item's code. Nothing is
 * loaded from the network; the list comes only from the caller.
 */
package com.raltavan.raltavan.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.adapter.ShopCardDetailAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class FrCustomerRecordCard extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ShopCardDetailAdapter adapter;
	private List<TradeItem> tradeItems = new ArrayList<TradeItem>();
	
	@Override
	public int initInflateView() {
		return R.layout.customer_record_card_list;
	}

	@Override
	protected View initViews(View inflate, Bundle savedInstanceState) {
		listView = (ListView) inflate.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the arguments lack this key, tradeItems becomes null and the toast branch runs.
			// If there are no arguments at all, the initial empty list stays and an empty list is
			// shown.
			tradeItems = (List<TradeItem>) bundle.getSerializable("tradeItems");
		}
		
		if (tradeItems != null) {
			adapter = new ShopCardDetailAdapter(getActivity());
			adapter.setData(tradeItems);
			aq.id(R.id.list_view).adapter(adapter).getView();
		} else {
			UIUtils.showToast(getActivity(), "数据异常");
		}
		
		return inflate;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view,
			int position,
			long id) {
		// The position indexes the adapter's data. The tapped item's code is passed under "code",
		// and the new screen slides in from the left.
		TradeItem tradeItem = adapter.getItem(position);
		String code = tradeItem.getCode();

		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		GoPageUtil.goPage(getActivity(), CreditCardDetailActivity.class, bundle);
		UIUtils.anim2Left(getActivity());
	}
	
}
