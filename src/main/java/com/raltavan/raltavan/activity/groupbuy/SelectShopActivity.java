/*
 * Lets the user pick a shop for a group-buy entry and then either returns the shop's code or goes
 * on to code verification. On start it loads all shops through ShopService into a list of
 * ChoiceViews, and tapping a row records that Shop. When the confirm button is pressed and the
 * type extra is "xianshi", the shop code goes straight back to the caller. For any other type,
 * IdentifyGroupCodeActivity opens with the shop code and the entry under request code 1. When that
 * screen reports RESULT_OK with data, this one forwards the same Intent as its own result and
 * closes, so the first caller receives the verification result.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.ChoiceView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择确认到店门店
 */
public class SelectShopActivity extends BaseAc {
	private JoinGroupBuy joinGroupBuy;
	/**
	 * "xianshi" selects return-only mode; any other value, or a missing extra (null), leads on to
	 * verification.
	 */
	private String type;
	private ShopItemAdapter adapter;
	/**
	 * Null until a row is tapped; later taps overwrite it, so the last tap wins.
	 */
	private Shop selectedShop;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_shop);
		setTitle("选择门店");
		setRightText("确定");

		joinGroupBuy = (JoinGroupBuy) getIntent().getSerializableExtra("GroupItem");
		type = getIntent().getStringExtra("type");

		ListView shopListView = (ListView) findViewById(R.id.shop_list);
		adapter = new ShopItemAdapter();
		shopListView.setAdapter(adapter);

		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Shop is read through the adapter by position; the row id is not used.
				selectedShop = (Shop) parent.getAdapter().getItem(position);
			}
		});

		getShopList();
	}

	@Override
	public void onRightClick() {
		if (selectedShop == null) {
			UIUtils.showToast(this, "请选择门店");
		} else {
			if ("xianshi".equals(type)) {
				Intent intent = new Intent();
				intent.putExtra("shopCode", selectedShop.getCode());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("shopCode", selectedShop.getCode());
				bundle.putSerializable("GroupItem", joinGroupBuy);
				// This screen stays open underneath; its own result is set later in
				// onActivityResult.
				GoPageUtil.goPage(this, IdentifyGroupCodeActivity.class, bundle, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of verification, or getting no data, leaves this screen open so another shop
		// can be chosen.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	public void getShopList() {
		aq.action(new Action<BaseListModel<Shop>>() {
			@Override
			public BaseListModel<Shop> action() {
				return ShopService.getInstance().findAllList();
			}

			@Override
			public void callback(int what, String url, BaseListModel<Shop> model, AjaxStatus status) {
				// The callback does not check `what`; the adapter takes whatever list the model
				// holds, when there is one, and replaces its own.
				if (model == null || model.getLists() == null) {
					return;
				}
				adapter.setData(model.getLists());
				adapter.notifyDataSetChanged();
			}
		});
	}

	class ShopItemAdapter extends BaseAdapter {
		private List<Shop> shopList = new ArrayList<>();

		/**
		 * Stores the given list itself rather than a copy; callers must call notifyDataSetChanged
		 * afterwards, as getShopList does.
		 */
		public void setData(List<Shop> shops) {
			shopList = shops;
		}

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Shop getItem(int i) {
			return shopList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; selection relies on position instead.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ChoiceView choiceView;
			// A recycled view is reused and cast back to ChoiceView, since this adapter creates
			// only ChoiceViews.
			if (view == null) {
				choiceView = new ChoiceView(SelectShopActivity.this);
			} else {
				choiceView = (ChoiceView) view;
			}
			choiceView.setText(shopList.get(i).getName());

			return choiceView;
		}
	}
}
