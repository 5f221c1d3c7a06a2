/*
 * Lists the shops returned by InstrumentService.findAllList for a cards code and lets the user
 * pick instruments shop by shop. Tapping a shop opens InstrumentActivity for a result, and
 * mPosition remembers which shop was opened until that result returns. Each returned selection is
 * reduced to code and ownership fields, stored as the latest batch, and added to the per-shop
 * batches in cardsInstruments. The back icon returns both lists with RESULT_OK.
 */
package com.raltavan.raltavan.activity.instrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.InstrumentService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店
 */
public class InstrumentShopActivity extends BaseAc {

	private XListView ll_instrument;
	private InstrumentShopAdapter adapter;
	/**
	 * The fetch callback replaces this list wholesale. The adapter reads this field directly, so
	 * reassigning it and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<Shop> stockInfoList = new ArrayList<Shop>();
	private String cardsCode,name;
	private boolean isCreate;
	private static final int REQUEST_AD_CODE = 12;
	/**
	 * The stockInfoList index of the shop last opened, read back in onActivityResult to find the
	 * shop code.
	 */
	private int mPosition;
	/**
	 * Starts as the intent's "SELECTED_PRODUCT_W" list, is passed on to each shop screen, and is
	 * replaced by every returned batch.
	 */
	private ArrayList<Instrument> checkInstruments = new ArrayList<Instrument>();
	private ArrayList<Instrument> checkInstruments2 = new ArrayList<Instrument>();
	/**
	 * One instrument list per shop, returned under "SELECTED_PRODUCT".
	 */
	private ArrayList<ArrayList<Instrument>> cardsInstruments = new ArrayList<ArrayList<Instrument>>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_instrument_shop);
		isCreate = getIntent().getBooleanExtra("isCreate", false);//添加或编辑 标识
		if (isCreate) {
			// Create mode queries with an empty cards code.
			cardsCode = "";
		}else {
			cardsCode = getIntent().getStringExtra("cardsCode");
		}
		setTitle("选择门店");
		initData();
		doAction();
	}

	/**
	 * 获取门店列表
	 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Shop>>() {
					  @Override
					  public BaseListModel<Shop> action() {
						  return InstrumentService.getInstance().findAllList(cardsCode);
					  }

					  @Override
					  public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
						  // The callback takes the list without checking the result code.
						  stockInfoList = object.getLists();
						  adapter.notifyDataSetChanged();
					  }
				  }
		);
	}

	/**
	 * 列表点击事件
	 */
	private void initData() {
		ll_instrument = (XListView) aq.id(R.id.ll_instrument).getView();
		checkInstruments = (ArrayList<Instrument>) getIntent().getSerializableExtra("SELECTED_PRODUCT_W");
		adapter = new InstrumentShopAdapter(this);
		ll_instrument.setAdapter(adapter);
		ll_instrument.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelect", true);
				// List positions are offset by one, so tapping position 1 opens
				// stockInfoList.get(0) and stores mPosition 0.
				mPosition = position - 1;
				bundle.putSerializable("shop", (Serializable) stockInfoList.get(position - 1));
				bundle.putString("cardsCode", cardsCode);
				// The current selection is passed along so the instrument screen can start from
				// it.
				bundle.putSerializable("SELECTED_PRODUCT_W", checkInstruments);
				GoPageUtil.goPage(InstrumentShopActivity.this, InstrumentActivity.class, bundle, REQUEST_AD_CODE);
				UIUtils.anim2Left(InstrumentShopActivity.this);
			}
		});
		aq.id(R.id.lefticon2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK even when nothing was picked, in which case cardsInstruments
				// is empty.
				Intent intent = new Intent();
				intent.putExtra("SELECTED_PRODUCT", cardsInstruments);
				intent.putExtra("SELECTED_PRODUCT_W", checkInstruments);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case REQUEST_AD_CODE:
				if(resultCode==RESULT_OK){
					ArrayList<Instrument> selected = (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT");
					// checkInstruments keeps only the latest batch. cardsInstruments keeps one
					// list per shop; picking the same shop again replaces its earlier list.
					checkInstruments = new ArrayList<Instrument>();
					checkInstruments2 = new ArrayList<Instrument>();
					checkInstruments2.clear();
					for (int i=0;i<selected.size();i++) {
						// Each copy keeps only the code (set as both code and instrument code) and
						// the belong-to party type and code, not the full returned instrument.
						Instrument instrument = new Instrument();
						instrument.setInstrumentCode(selected.get(i).getCode());
						instrument.setCode(selected.get(i).getCode());
						instrument.setBelongToPartyType(selected.get(i).getBelongToPartyType());
						instrument.setBelongToPartyCode(selected.get(i).getBelongToPartyCode());
						checkInstruments.add(instrument);
						checkInstruments2.add(instrument);
					}
					// Walks backwards so removals don't shift indexes still to be visited. With
					// batches for shops A, B, A and shop A just returned, indexes 2 and 0 are
					// dropped, leaving B, and then the new A batch is added.
					String shopCode = stockInfoList.get(mPosition).getCode();
					for (int k = cardsInstruments.size() - 1; k >= 0; k--) {
						ArrayList<Instrument> batch = cardsInstruments.get(k);
						// A batch is matched by its first item's party code only, so empty batches
						// are never removed.
						if (!batch.isEmpty() && shopCode != null && shopCode.equals(batch.get(0).getBelongToPartyCode())) {
							cardsInstruments.remove(k);
						}
					}
					cardsInstruments.add(checkInstruments2);
					//标记已关联的门店
					for (int j=0;j<stockInfoList.size();j++) {
						// The shop matching the first returned item's party code is flagged as
						// bonded. Nothing shown here clears that flag.
						if(selected.get(0).getBelongToPartyCode().equals(stockInfoList.get(j).getCode())){
							stockInfoList.get(j).setIsBonded(1);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	class InstrumentShopAdapter extends BaseAdapter {

		private Context mContext;

		public InstrumentShopAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return stockInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shop shop = stockInfoList.get(position);
			// A fresh holder is made on every call but replaced by the tagged one when a row view
			// is recycled.
			ViewHolder viewholder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.instrument_shop_list_item, null);
				viewholder.group_list_item_text = (TextView) convertView.findViewById(R.id.group_list_item_text);
				viewholder.tv_gulian = (TextView) convertView.findViewById(R.id.tv_gulian);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			if (!Strings.isNull(shop.getName())) {
				viewholder.group_list_item_text.setText(shop.getName());
			} else {
				viewholder.group_list_item_text.setText("");
			}
			// Create mode leaves the status blank. Edit mode shows the bonded text only when
			// isBonded is exactly 1 and the unbonded text otherwise.
			if (isCreate) {
				viewholder.tv_gulian.setText("");
			}else {
				if (Strings.isNull(shop.getIsBonded()+"")) {
					viewholder.tv_gulian.setText("未关联");
				}else {
					if(shop.getIsBonded()==1){
						viewholder.tv_gulian.setText("已关联");
					}else{
						viewholder.tv_gulian.setText("未关联");
					}
				}
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView group_list_item_text,tv_gulian;
		}
	}

}
