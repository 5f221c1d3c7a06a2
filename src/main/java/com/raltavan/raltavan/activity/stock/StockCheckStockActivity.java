/*
 * Shows a close-out (平仓) screen for one stock-check item and submits the close-out. The screen
 * loads StockCheckInfo for the item code from the intent extras. It shows it in two groups: a
 * product header with stock, actual and difference quantities and the profit or shortage status,
 * then a remark row. Submitting builds a StockCheckProfitShortages from the remark field, the
 * original-document field, the current user and the loaded info. On success it opens the detail
 * screen with the returned code and closes itself. The type sent on submit is set as a side effect
 * of drawing the status row, so it stays "" until that row has been rendered.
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
import com.raltavan.raltavan.entity.stock.StockCheckInfo;
import com.raltavan.raltavan.entity.stock.StockCheckProfitShortages;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 平仓界面
 */
public class StockCheckStockActivity extends BaseAc {

	private MyAdapter adapter;
	/**
	 * Null until the load callback succeeds; doCheckAction returns early while it is null, so a
	 * submit tap before loading finishes does nothing.
	 */
	private StockCheckInfo stockCheckInfo = null;
	
	private String stockCheckItemCode;
	
	/**
	 * Filled with SHORTAGES or PROFIT by getChildView when the status row is drawn; it is sent
	 * as-is on submit.
	 */
	private String type = "";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.stock_check_group_list);
		setTitle("平仓");

		Bundle bundle = getIntent().getExtras();
		// Without extras, nothing is loaded and no submit listener is attached, so the screen
		// stays empty and inert.
		if (bundle != null) {
			stockCheckItemCode = bundle.getString("stockCheckItemCode");
			doAction();
			setListener();
		}

	}

	private void doAction() {
		aq.action(new Action<StockCheckInfo>() {

			@Override
			public StockCheckInfo action() {
				return StockService.getInstance().getStockItemNoActionInfo(stockCheckItemCode);
			}

			@Override
			public void callback(int what, String url, StockCheckInfo stockInfo, AjaxStatus ajaxStatus) {
				// what == 0 marks success; the adapter is only created and attached on success, so
				// a failed load leaves the list without an adapter.
				if (what == 0) {
					stockCheckInfo = stockInfo;
					adapter = new MyAdapter(StockCheckStockActivity.this);
					adapter.setData(stockInfo);
					aq.id(R.id.group_list).adapter(adapter);
				}
			}
		});
	}

	private void setListener() {

		aq.id(R.id.stock_check_submit_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCheckAction();
			}
		});
	}
	
	private void doCheckAction(){
		if (stockCheckInfo == null) {
			return;
		}
		aq.action(new Action<StockCheckProfitShortages>() {

			@Override
			public StockCheckProfitShortages action() {
				StockCheckProfitShortages checkInfo = new StockCheckProfitShortages();

				// Reads the remark and original-document text from the views at submit time, so
				// whatever is typed when the button is pressed is sent.
				String comment = aq.id(R.id.edit_remark_cell_text).getText().toString();
				String originalDocument = aq.id(R.id.stock_check_order_code_edit_text).getText().toString();

				checkInfo.setComment(comment);
				checkInfo.setCreateUserName(Local.getUser().getName());
				checkInfo.setCreateUserCode(Local.getUid());
				checkInfo.setInventorySkuCode(stockCheckInfo.getInventorySkuCode());
				checkInfo.setOriginalDocument(originalDocument);
				checkInfo.setStockCheckItemCode(stockCheckInfo.getStockCheckItemCode());
				checkInfo.setType(type);

				// Both the built request and the loaded info are passed to the service.
				return StockService.getInstance().DoCheckStock(checkInfo, stockCheckInfo);
			}

			@Override
			public void callback(int what, String url, StockCheckProfitShortages responseModel, AjaxStatus ajaxStatus) {
				if (what == 0) {
					Bundle bundle = new Bundle();
					// The returned profitShortagesCode is the key the detail screen uses to fetch
					// the close-out.
					bundle.putSerializable("profitShortagesCode", responseModel.getProfitShortagesCode());
					GoPageUtil.goPage(StockCheckStockActivity.this, StockCheckStockDetailActivity.class, bundle);
					UIUtils.anim2Left(StockCheckStockActivity.this);
					// Closing this screen after navigating keeps the detail screen from returning
					// here to resubmit.
					finish();

				} else {
					UIUtils.showToast(StockCheckStockActivity.this, "平仓失败，请稍后重试！");
				}
			}
		});
	}

	class MyAdapter extends BaseGroupListAdapter<StockCheckInfo> {
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Group 0 holds the product data; group 1 holds the remark editor.
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				// Group 0 has five children: a header with the product name, then stock, actual,
				// difference and status rows.
				return 5;
			} else {
				return 1;
			}
		}
		
		private void initContent(String title,String detail){
			aq.id(R.id.item_common_left_text_view).text(title);
			aq.id(R.id.item_common_right_text_view).text(detail);
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new view is inflated on every call instead of reusing convertView; the layout
			// depends on the group and child position.
			if (groupPosition==0) {
				if (childPosition==0) {
					convertView = getView(R.layout.stock_check_item_title, null);
				}else {
					convertView = getView(R.layout.item_common_text_view_cell, null);
				}
			}else if (groupPosition==1) {
				convertView = getView(R.layout.n_item_edit_note_cell, null);
			}
			switch (groupPosition) {
			case 0:
				if (childPosition==0) {
					aq.id(R.id.item_header).text(Strings.text(data.getProductName()));
				}else if (childPosition==1) {
					initContent("库存数量",Strings.text(data.getStockQuantity()));
				}else if (childPosition==2) {
					initContent("实际数量",Strings.text(data.getFactQuantity()));
				}else if (childPosition==3) {
					initContent("差异数量",Strings.text(data.getDifferenceQuantity()));
				}else if (childPosition==4) {
					String status = "";
					// The item is marked as a shortage only when stock exceeds actual. For
					// example, stock 10 and actual 8 gives 盘亏/SHORTAGES, while stock 10 and actual
					// 10 falls to 盘盈/PROFIT.
					if (data.getStockQuantity()>data.getFactQuantity()) {
						status = "盘亏";
						type = "SHORTAGES";
						
					}else {
						status = "盘盈";
						type = "PROFIT";
					}
					initContent("平仓状态",status);
				}
				break;
			case 1:
				// Only the label is set here; the remark text itself is read back from
				// edit_remark_cell_text on submit.
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				break;
			default:
				break;
			}
			return convertView;
		}
	}
}
