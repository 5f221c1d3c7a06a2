/*
 * Displays a completed close-out (平仓) record, fetched by the profitShortagesCode passed in the
 * extras. The adapter is created empty; the load callback gives it the StockCheckStockDetail and
 * attaches it to the list. The list has two groups of five rows. Group 0 shows the record: check
 * item code, original document, operator, time and a read-only remark. Group 1 shows the product
 * as brand-name, followed by stock, actual, difference quantities and the profit or shortage
 * status.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.entity.stock.StockCheckProfitShortages;
import com.raltavan.raltavan.entity.stock.StockCheckStockDetail;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

/**
 * 平仓详情
 */
public class StockCheckStockDetailActivity extends BaseAc {

	private MyAdapter adapter;

	private String profitShortagesCode;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("平仓详情");

		adapter = new MyAdapter(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, profitShortagesCode stays null and the load still runs with null.
			profitShortagesCode = bundle.getString("profitShortagesCode");
		}
		doAction();
	}

	private void doAction() {
		aq.action(new Action<StockCheckStockDetail>() {
			@Override
			public StockCheckStockDetail action() {
				return StockService.getInstance().getStockCheckDetail(profitShortagesCode);
			}

			@Override
			public void callback(int what, String url, StockCheckStockDetail result, AjaxStatus ajaxStatus) {
				// Only a successful result (what == 0) fills and attaches the adapter; on failure
				// the list stays without an adapter.
				if (what == 0) {
					adapter.setData(result);
					aq.id(R.id.group_list).adapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	class MyAdapter extends BaseGroupListAdapter<StockCheckStockDetail> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Both groups always report five rows.
			return 5;
		}

		private void initContent(String title, String content) {
			aq.id(R.id.item_common_left_text_view).text(title);
			aq.id(R.id.item_common_right_text_view).text(content);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// In group 0, row 4 uses the note cell for the remark and the rest use text cells; in
			// group 1, row 0 is the product header.
			if (groupPosition == 0) {
				if (childPosition == 4) {
					convertView = getView(R.layout.n_item_edit_note_cell, null);
				} else {
					convertView = getView(R.layout.item_common_text_view_cell,
							null);
				}
			} else if (groupPosition == 1) {
				if (childPosition == 0) {
					convertView = getView(R.layout.stock_check_item_title, null);
				} else {
					convertView = getView(R.layout.item_common_text_view_cell,
							null);
				}
			}
			// Before data arrives, rows are inflated but left unfilled.
			if (data != null) {
				StockCheckProfitShortages stockCheckProfitShortages = data
						.getStockCheckProfitShortages();
				ProductSku productSku = data.getProductSku();
				StockCheck stockCheck = data.getStockCheck();

				switch (groupPosition) {
				case 0:
					if (childPosition == 0) {
						initContent("盘点单据", Strings.text(stockCheckProfitShortages
								.getStockCheckItemCode()));
						// Single-line keeps a long document code from wrapping in the right cell.
						aq.id(R.id.item_common_right_text_view)
								.getTextView().setSingleLine();
					} else if (childPosition == 1) {
						// An empty original document is shown as 未填 instead of a blank cell.
						initContent("原始单据",
								Strings.text(Strings.isNull(stockCheckProfitShortages
										.getOriginalDocument()) ? "未填"
										: stockCheckProfitShortages
												.getOriginalDocument()));
						aq.id(R.id.item_common_right_text_view)
								.getTextView().setSingleLine();
					} else if (childPosition == 2) {
						initContent("操作人",
								Strings.text(stockCheckProfitShortages
										.getCreateUserName()));
					} else if (childPosition == 3) {
						// The creation time is formatted with hours and minutes, unlike the
						// date-only format used in the record list.
						initContent("处理时间", Strings
								.longToDateHHMM(stockCheckProfitShortages
										.getCreateTime()));
					} else if (childPosition == 4) {
						aq.id(R.id.edit_remark_left_cell_text)
								.text("备注");
						aq.id(R.id.edit_remark_cell_text)
								.text(Strings.text(stockCheckProfitShortages
										.getComment()));
						Tools.setEditTextFocus(aq
								.id(R.id.edit_remark_cell_text).getEditText());
						// Focus is turned off after the focus helper runs, so the final state
						// leaves the remark display-only.
						aq.id(R.id.edit_remark_cell_text)
								.getEditText().setFocusable(false);
					}
					break;
				case 1:
					if (childPosition == 0) {
						aq.id(R.id.item_header)
								.text(Strings.text(productSku
										.getProductBrandName())
										+ "-"
										+ Strings.text(productSku
												.getProductName()));
					} else if (childPosition == 1) {
						initContent("库存数量",
								Strings.text(stockCheck.getStockQuantity()));
					} else if (childPosition == 2) {
						initContent("实际数量", Strings.text(stockCheck.getFactQuantity()));
					} else if (childPosition == 3) {
						initContent("差异数量",
								Strings.text(stockCheck.getDifferenceQuantity()));
					} else if (childPosition == 4) {
						String status = "";
						// Same rule as the close-out screen: stock 10 and actual 8 shows 盘亏, and
						// equal quantities show 盘盈.
						if (stockCheck.getStockQuantity() > stockCheck.getFactQuantity()) {
							status = "盘亏";
						} else {
							status = "盘盈";
						}
						initContent("平仓状态", status);
					}
					break;
				default:
					break;
				}
			}
			return convertView;
		}
	}
}
