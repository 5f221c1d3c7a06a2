/*
 * Shows one stock-in document: a header with its code, original document, source warehouse,
 * creator and creation time, above a list of its items in which the actual received quantity can
 * be typed per row. initViews reads the request keys from the intent extras, inflates the header,
 * wires the reject and commit buttons, attaches header and adapter, then starts doAction. The
 * doAction callback gives the item list to the adapter, fills the header and refreshes the list.
 * Row edits are parsed and written back into the item beans, and a back press can route to the
 * stock list.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class NewStockInRecordDetailEditableActivity extends BaseAc implements View.OnClickListener {
	//列表头部 headView
	private View headView;
	private ListView mListView;
	private StockInDetailAdapter mStockDetailAdapter;
	private int inOrOutType;
	private String orderNo;
	private String inType;
	private String pageType;

	private TextView orderNos;
	private TextView line1Hint;// 编号/订单号
	private TextView creatUserName;
	private TextView line3Hint;
	private TextView createTime;
	private TextView line5Hint;
	private TextView from;
	private TextView line6Hint;
	private LinearLayout head_line_4;
	private TextView stockType;
	private TextView oldOrderNo;//原单号
	private StockInAndOutDetailEntity stockInAndOutDetailEntity;//列表Bean

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_list_detail);
		// getExtras() must not be null here or this line throws; a missing int key reads as 0 and
		// missing strings as null. inOrOutType and orderNo are the keys sent to getStockDetail,
		// while pageType only drives back().
		inOrOutType = getIntent().getExtras().getInt("inOrOutType");
		orderNo = getIntent().getExtras().getString("orderNo");
		inType = getIntent().getExtras().getString("inType");
		pageType = getIntent().getExtras().getString("pageType");
		setTitle("入库单详情");
		mListView = aq.id(R.id.detail_data_list_view).getListView();
		// Inflated without a parent and added as the list header before setAdapter, the order
		// older Android releases require for header views.
		headView = LayoutInflater.from(this).inflate(R.layout.head_detail_layout, null);
		aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
		aq.id(R.id.btn_reject).clicked(this);
		aq.id(R.id.btn_commit).clicked(this);
		// Must run after headView exists and before any callback reaches updateHead, which writes
		// into the TextViews found here.
		initHeadView();
		mStockDetailAdapter = new StockInDetailAdapter();
		mListView.addHeaderView(headView);
		mListView.setAdapter(mStockDetailAdapter);
		doAction();
	}

	private void initHeadView() {
		orderNos = (TextView) headView.findViewById(R.id.line_1_data);
		oldOrderNo = (TextView) headView.findViewById(R.id.line_2_data);
		from = (TextView) headView.findViewById(R.id.line_3_data);
		stockType = (TextView) headView.findViewById(R.id.line_4_data);
		creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
		createTime = (TextView) headView.findViewById(R.id.line_6_data);
		line1Hint = (TextView) headView.findViewById(R.id.line_1_hint);
		line3Hint = (TextView) headView.findViewById(R.id.line_3_hint);
		head_line_4 = (LinearLayout) headView.findViewById(R.id.head_line_4);
		line5Hint = (TextView) headView.findViewById(R.id.line_5_hint);
		line6Hint = (TextView) headView.findViewById(R.id.line_6_hint);
	}

	/**
	 * Runs getStockDetail in action() and handles its result in callback(). A null result leaves
	 * the header blank and the list empty. The adapter gets its data before notifyDataSetChanged
	 * so the refresh sees the loaded rows.
	 */
	private void doAction() {
		aq.action(new Action<StockInAndOutDetailEntity>() {

			@Override
			public StockInAndOutDetailEntity action() {
				return StockService.getInstance().getStockDetail(inOrOutType, orderNo);
			}

			@Override
			public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
				if (object != null) {
					stockInAndOutDetailEntity = object;
					mStockDetailAdapter.setData(stockInAndOutDetailEntity.getInItemList());
					updateHead(object);
					mStockDetailAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	class StockInDetailAdapter extends BaseAdapter{
		
		/**
		 * Starts empty so getCount returns 0 until the load finishes. setData swaps in the given
		 * list by reference, so it must not be null, since getCount calls size() on it.
		 */
		private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList = new ArrayList<StockInAndOutDetailEntity.InItemListBean>();

		public void setData(List<StockInAndOutDetailEntity.InItemListBean> data) {
			inItemListBeanArrayList = data;
		}
		
		@Override
		public int getCount() {
			return inItemListBeanArrayList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row's
			// EditText carries exactly one watcher, bound to this position.
			View view = View.inflate(NewStockInRecordDetailEditableActivity.this, R.layout.item_stock_in_detail, null);
			//商品名称
			TextView productName = (TextView) view.findViewById(R.id.productName);
			//图片
			ImageView productImage= (ImageView) view.findViewById(R.id.productImage);
			//单位
			TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
			//规格
			TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
			//编号
			TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);
			//入库数量
			TextView stockInCount= (TextView) view.findViewById(R.id.tv_stock_in_count);
			//生产日期
			TextView stockProduceDate = (TextView) view.findViewById(R.id.tv_stock_produce_date);
			//产品价格
			TextView productPrice = (TextView) view.findViewById(R.id.product_price);
			//实际入库数量 输入框
			EditText realInCount = (EditText) view.findViewById(R.id.edit_real_stock_in_count);
			//赋值 实际入库数量
			realInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));
			// The watcher is added after setText, so filling in the stored quantity does not fire
			// a write-back.
			realInCount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Text that Strings.isNull rejects is skipped, so the bean keeps its last
					// value: deleting "12" one digit at a time writes 1, and a cleared field that
					// isNull rejects leaves 1. Text that is not a whole int, such as a lone "-",
					// is dropped by the catch below.
					if(!Strings.isNull(s.toString())) {
						try {
							inItemListBeanArrayList.get(position).setRealInQuantity(Integer.parseInt(s.toString()));
						} catch (NumberFormatException e) {
							// The bean keeps its previous quantity.
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			//赋值 商品名称
			productName.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));
			//赋值 商品图片
			GlideUtil.loadImageWithSize(NewStockInRecordDetailEditableActivity.this, "", productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
			//赋值 商品单位
			productUnit.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
			//赋值 商品规格
			productStandard.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
			//赋值 产品编号
			productSellCode.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
			//赋值 入库数量
			stockInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));
			//赋值 产品价格
			productPrice.setText(Strings.textMoneyByYuan(inItemListBeanArrayList.get(position).getSinglePrice()));
			//赋值 生产日期
			stockProduceDate.setText(Strings.longToDate(inItemListBeanArrayList.get(position).getProductionTime()));
			return view;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reject:
				// The entity is null until the first successful load, and an empty item list would
				// make get(0) throw, so both are checked before logging the first item's real-in
				// quantity.
				if (stockInAndOutDetailEntity != null && !stockInAndOutDetailEntity.getInItemList().isEmpty()) {
					Logger.e("实际数量"+stockInAndOutDetailEntity.getInItemList().get(0).getRealInQuantity());
				}
				break;
			case R.id.btn_commit:
				break;
		}
	}

	private void updateHead(StockInAndOutDetailEntity object) {
		//line 1
		orderNos.setText(Strings.text(object.getInCode()));
		//line 2
		oldOrderNo.setText(Strings.text(object.getOriginalDocument()));
		//line 5
		creatUserName.setText(Strings.text(object.getCreateUserName()));
		//line 6
		createTime.setText(Strings.longToDateHHMM(object.getCreateTime(),false));

		//line 3
		if ("PRODUCT_CUSTOM".equals(object.getProductType())) {
			from.setText("客装仓");
		} else if ("PRODUCT_COMPANY".equals(object.getProductType())) {
			from.setText("院装仓");
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass back handling runs first; back() then adds the extra navigation only for
		// the success page type.
		super.onBackPressed();
		back();
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	private void back(){
		// Only when the page was opened with pageType "INANDOUTSTOCK_SUC" does back open
		// NewStockListActivity, passing that pageType on and inOrOutType under the key "type";
		// otherwise nothing extra happens.
		if ("INANDOUTSTOCK_SUC".equals(pageType)){
			Bundle bundle = new Bundle();
			bundle.putString("pageType","INANDOUTSTOCK_SUC");
			bundle.putInt("type",inOrOutType);
			GoPageUtil.goPage(this,NewStockListActivity.class,bundle);
			finish();
		}
	}

}
