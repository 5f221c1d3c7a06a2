/*
 * Shows one stock record read-only, as stock-in or stock-out according to the "inOrOutType" extra
 * (default STOCK_IN). A header view above the list holds six label/value lines. The labels are set
 * at once, and the values are filled when StockService returns the record for "orderNo".
 * RecordItemAdapter renders the record's product lines from the in or out item list to match. The
 * out flag, fixed in initViews, is shared by the header, the request callback and the adapter.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity.InItemListBean;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 入库单详情: one stock-in record ("inOrOutType" STOCK_IN) loaded by "orderNo", read only: the order's
 * data on top, one row per product. NewStockOutRecordDetailActivity shows a stock-out record (STOCK_OUT)
 * the same way.
 */
public class NewStockInRecordDetailActivity extends BaseAc {

	private int inOrOutType;
	private View headView;
	private RecordItemAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_list_detail);
		// Defaults to STOCK_IN when the extra is missing; any value other than STOCK_OUT gets
		// stock-in labels and lists, while the raw value still goes to the request.
		inOrOutType = getIntent().getIntExtra("inOrOutType", StockFinal.STOCK_IN);
		final String orderNo = getIntent().getStringExtra("orderNo");
		final boolean out = inOrOutType == StockFinal.STOCK_OUT;
		setTitle(out ? "出库单详情" : "入库单详情");
		// The layout's commit and reject buttons are hidden, since this page only displays a
		// record.
		aq.id(R.id.btn_commit).gone();
		aq.id(R.id.btn_reject).gone();
		// Inflated without a parent so it can be added as a list header; every hint call looks its
		// id up inside this view.
		headView = LayoutInflater.from(this).inflate(R.layout.head_detail_layout, null);
		hint(R.id.line_1_hint, out ? "出库单" : "入库单");
		hint(R.id.line_3_hint, out ? "出库仓" : "入库仓");
		hint(R.id.line_4_hint, "出库类型");
		hint(R.id.line_5_hint, "操作人");
		hint(R.id.line_6_hint, out ? "出库时间" : "入库时间");
		headView.findViewById(R.id.head_line_4).setVisibility(out ? View.VISIBLE : View.GONE);
		headView.findViewById(R.id.line_4_hint).setVisibility(out ? View.VISIBLE : View.GONE);
		adapter = new RecordItemAdapter(this, out);
		ListView listView = aq.id(R.id.detail_data_list_view).getListView();
		// The header is added before setAdapter, which older ListView versions require, and it
		// scrolls together with the product rows.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		aq.action(new Action<StockInAndOutDetailEntity>() {
			@Override
			public StockInAndOutDetailEntity action() {
				return StockService.getInstance().getStockDetail(inOrOutType, orderNo);
			}

			@Override
			public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
				// A failed or empty response leaves the value lines unfilled and the product list
				// empty.
				if (code == 0 && object != null) {
					hint(R.id.line_1_data, Strings.text(out ? object.getOutCode() : object.getInCode()));
					hint(R.id.line_2_data, "原始单号：" + Strings.text(object.getOriginalDocument()));
					hint(R.id.line_3_data, Strings.text(object.getInventoryName()));
					hint(R.id.line_4_data, Strings.text(object.getOutTypeName()));
					hint(R.id.line_5_data, Strings.text(object.getCreateUserName()));
					hint(R.id.line_6_data, Strings.longToDateHHMM(object.getCreateTime(), false));
					// Either list is taken as InItemListBean rows, so one adapter type serves both
					// kinds.
					adapter.setData(out ? object.getOutItemList() : object.getInItemList());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Writes into the header view, so the id must belong to head_detail_layout, not to the
	 * activity layout.
	 */
	private void hint(int id, String text) {
		aq.id(headView.findViewById(id)).text(text);
	}

	/** One product line of the record. */
	static class RecordItemAdapter extends BaseArrayAdapter<InItemListBean, Object> {
		/**
		 * Fixed per adapter: true gives empty production date and price fields and labels the
		 * quantity as outgoing.
		 */
		private final boolean out;

		RecordItemAdapter(Context c, boolean out) {
			super(c, R.layout.item_stock_in_detail);
			this.out = out;
		}

		@Override
		protected View initView(int position, Object holder, InItemListBean item, View view, ViewGroup parent) {
			GlideUtil.loadImageWithSize(getContext(), item.getCover(), aq.id(R.id.productImage).getImageView(), R.drawable.default_card_icon, R.drawable.default_card_icon);
			aq.id(R.id.productName).text(Strings.text(item.getProductName()));
			aq.id(R.id.productUnit).text("单位：" + Strings.text(item.getGoodsUnit()));
			aq.id(R.id.productStandard).text("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
			aq.id(R.id.productSellCode).text("编号：" + Strings.text(item.getGoodsNumber()));
			aq.id(R.id.tv_stock_in_count).text((out ? "出库数量：" : "入库数量：") + item.getQuantity());
			// Out rows get empty text for these two fields; in rows format the production time
			// with longToDate and the price with textMoneyByYuan.
			aq.id(R.id.tv_stock_produce_date).text(out ? "" : "生产日期：" + Strings.longToDate(item.getProductionTime()));
			aq.id(R.id.product_price).text(out ? "" : "单价：¥" + Strings.textMoneyByYuan(item.getSinglePrice()));
			// The layout's editable real-count field is hidden, so every row stays read-only.
			aq.id(R.id.edit_real_stock_in_count).gone();
			return view;
		}
	}
}
