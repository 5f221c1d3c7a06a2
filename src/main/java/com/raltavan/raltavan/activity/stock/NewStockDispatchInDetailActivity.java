/*
 * Shows one stock apply record handed over in the launching intent, and lets the user confirm it
 * into stock or, for return-into-stock applies, reject it. initViews reads the StockApply, fits
 * the buttons and header to its type and status, and fills the list through the inner adapter. The
 * adapter's row watchers and date picker write edits straight into each item's ProductSku, which
 * stockDispatchIn later gathers and sends to StockService. For return applies, confirming first
 * calls stotckApprove with the complete status and runs stockDispatchIn only after that succeeds;
 * rejecting sends the typed reason and closes the screen.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.DispachStockDetail;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NewStockDispatchInDetailActivity extends BaseAc implements
		View.OnClickListener {

	private ListView mListView;

	private StockDispatchDetailAdapter mStockDetailAdapter;
	/**
	 * Built once in initViews as "R", then the yyyyMMdd date, then five random digits, so 1 + 8 +
	 * 5 = 14 characters; every stockIn call from this screen, retries included, sends this same
	 * number.
	 */
	private String orderNumRandom;
	private String inType;
	private String pageType;
	private int inOrOutType;
	private View headView;
	private StockApply stockApply;
	private TextView stock_dispatch_time;
	private TextView shen_qing_store_house;
	private TextView dispatch_out_store;
	private TextView out_type;
	private TextView creatUserName;
	private TextView shen_pi_person;
	private TextView statusTv;
	private TextView remark;
	private TextView reason_text;
	private DispachStockDetail stockInAndOutDetailEntity;

	private String orderNo;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_list_detail);
		// The launching intent must carry a serializable StockApply under the "listItem" key;
		// every other method reads its data from this field.
		stockApply = (StockApply)getIntent().getExtras().getSerializable("listItem");
		// The result is discarded, but get(0) throws on an empty item list, so the screen only
		// opens for applies with at least one item.
		stockApply.getInventoryApplyItemModels().get(0);
		// Only return-into-stock applies keep the reject button; any other type is handled as a
		// transfer into stock and can only be confirmed.
		if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			setTitle("入库单详情");
		}else{
			setTitle("调库入库详情");
			aq.id(R.id.btn_reject).visibility(View.GONE);
		}
		// A rejected return is read-only, so both buttons are hidden whatever the type branch
		// above did.
		if("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
			aq.id(R.id.btn_commit).visibility(View.GONE);
			aq.id(R.id.btn_reject).visibility(View.GONE);
		}


		aq.id(R.id.btn_commit).text("确认入库");
		mListView = aq.id(R.id.detail_data_list_view).getListView();
		headView = LayoutInflater.from(this).inflate(
				R.layout.head_stock_dispatch_detail_layout, null);
		aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
		aq.id(R.id.btn_commit).clicked(this);
		aq.id(R.id.btn_reject).clicked(this);
		// initHeadView binds the header TextView fields that updateHead writes, so it must run
		// after headView is inflated and before updateHead.
		initHeadView();

		mStockDetailAdapter = new StockDispatchDetailAdapter();

		// The adapter keeps the apply's own list, so row edits change the StockApply items that
		// stockDispatchIn later reads.
		mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headView);
		mListView.setAdapter(mStockDetailAdapter);
		updateHead();

		SimpleDateFormat fd = new SimpleDateFormat("yyyyMMdd");
		String format = fd.format(new Date());
		orderNumRandom = "R"+format;
		Random random = new Random();
		for (int i = 0; i <5; i++){
			 orderNumRandom = orderNumRandom+random.nextInt(10);
		}

	}

	/**
	 * Relabels and shows or hides header rows by type and status, then binds the value fields. A
	 * rejected return shows the reject reason and approver rows; a pending return hides the
	 * approver row; a transfer waiting to come in shows the out-type row. That last check runs
	 * after the type branch, so it wins over it.
	 */
	private void initHeadView() {
		TextView tv = (TextView) headView.findViewById(R.id.created_time);
		TextView inventoryName = (TextView) headView.findViewById(R.id.inventory_name);
		TextView out_type_name = (TextView) headView.findViewById(R.id.out_type_name);
		if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			if("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
				headView.findViewById(R.id.reject_reason_container).setVisibility(View.VISIBLE);
				headView.findViewById(R.id.ll_shenpi).setVisibility(View.VISIBLE);
				tv.setText("驳回时间");
			}else{
				headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
				tv.setText("退货时间");
			}
			headView.findViewById(R.id.dispatch_inventory).setVisibility(View.GONE);
			inventoryName.setText("入库仓库");
			out_type_name.setText("入库类型");
		}else{
			out_type_name.setText("入库类型");
			headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
		}
		stock_dispatch_time = (TextView) headView
				.findViewById(R.id.stock_dispatch_time);
		shen_qing_store_house = (TextView) headView
				.findViewById(R.id.shen_qing_store_house);
		dispatch_out_store = (TextView) headView
				.findViewById(R.id.dispatch_out_store);
		out_type = (TextView) headView.findViewById(R.id.out_type);
		creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
		shen_pi_person = (TextView) headView.findViewById(R.id.shen_pi_person);
		statusTv = (TextView) headView.findViewById(R.id.status);
		remark = (TextView) headView.findViewById(R.id.remark);
		reason_text = (TextView) headView.findViewById(R.id.reason_text);
		if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
			headView.findViewById(R.id.ll_out_type_name).setVisibility(View.VISIBLE);
			headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header from stockApply. The waiting-in status is tested before the type, so it
	 * takes priority; an apply matching neither branch keeps the layout's own status and type
	 * text.
	 */
	private void updateHead() {
		stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply
				.getCreateTime()));
		shen_qing_store_house
				.setText(Strings.text(stockApply.getInventoryName()));
		dispatch_out_store.setText(Strings.text(stockApply.getToName()));
		creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
		shen_pi_person.setText(Strings
				.text(stockApply.getApproverNames()));
		if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
			out_type.setText(stockApply.getStatusName());
			statusTv.setText("等待入库");
		}else if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			if("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
				statusTv.setText("已驳回");
				out_type.setText("退货入库");
				reason_text.setText(Strings
						.text(stockApply.getRefuseReason()));
			}else{
				statusTv.setText("等待入库");
				out_type.setText(stockApply.getStatusName());
			}
		}

		remark.setText(Strings.text(stockApply.getComments()));

	}

	/**
	 * Rows read their item from applyItems by position, not through getItem or getItemId.
	 */
	class StockDispatchDetailAdapter extends BaseAdapter {

		private List<ApplyItem> applyItems = new ArrayList<>();

		/**
		 * Stores the caller's list by reference and does not notify the ListView, so it must be
		 * called before setAdapter, as initViews does.
		 */
		public void setData(List<ApplyItem> beanList) {
			applyItems = beanList;
		}

		public List<ApplyItem> getData() {
			return applyItems;
		}

		@Override
		public int getCount() {
			return applyItems.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so every row has its own
			// watchers and they never pile up on a reused view.
			View view = View.inflate(NewStockDispatchInDetailActivity.this,
					R.layout.item_stock_dispatch_in_edit_detail, null);
			TextView productName = (TextView) view
					.findViewById(R.id.productName);
			TextView returnCount = (TextView) view.findViewById(R.id.return_count);
			TextView tv_container = (TextView) view.findViewById(R.id.tv_container);
			if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
				returnCount.setText("退还数量：");
				tv_container.setText("实际退还数量：");
				view.findViewById(R.id.real_out_container).setVisibility(View.GONE);
				view.findViewById(R.id.line4).setVisibility(View.GONE);
			}

			// This also changes the header from inside getView, repeating what initHeadView
			// already set for this status.
			if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())) {
				headView.findViewById(R.id.ll_out_type_name).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.real_in_container).setVisibility(
						View.GONE);
				view.findViewById(R.id.date_container)
						.setVisibility(View.GONE);
				view.findViewById(R.id.line3).setVisibility(View.GONE);
				view.findViewById(R.id.line4).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.money_container).setVisibility(
						View.VISIBLE);
			}
			// A rejected return hides every editable container and divider, leaving only product
			// details and counts.
			if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply
					.getStatus())) {
				view.findViewById(R.id.real_out_container).setVisibility(
						View.GONE);
				view.findViewById(R.id.real_in_container).setVisibility(
						View.GONE);
				view.findViewById(R.id.date_container)
						.setVisibility(View.GONE);
				view.findViewById(R.id.money_container)
						.setVisibility(View.GONE);
				view.findViewById(R.id.line1)
						.setVisibility(View.GONE);
				view.findViewById(R.id.line2)
						.setVisibility(View.GONE);
				view.findViewById(R.id.line3)
						.setVisibility(View.GONE);
				view.findViewById(R.id.line4)
						.setVisibility(View.GONE);
			}
			ImageView productImage = (ImageView) view
					.findViewById(R.id.productImage);
			TextView productUnit = (TextView) view
					.findViewById(R.id.productUnit);
			TextView productStandard = (TextView) view
					.findViewById(R.id.productStandard);
			TextView productSellCode = (TextView) view
					.findViewById(R.id.productSellCode);
			TextView productMoney = (TextView) view
					.findViewById(R.id.tv_stock_produce_money);
			TextView stockInCount = (TextView) view
					.findViewById(R.id.tv_stock_in_count);
			TextView tv_stock_out_count = (TextView) view
					.findViewById(R.id.tv_stock_out_count);
			final TextView time = (TextView) view
					.findViewById(R.id.tv_stock_produce_date);

			final EditText realInCount = (EditText) view.findViewById(R.id.edit_real_stock_in_count);
			realInCount.clearFocus();
			productMoney.clearFocus();
			// The quantity is set before the watcher is attached, so filling the row does not
			// write it back into the SKU.
			realInCount.setText(applyItems.get(position).getInventorySku().getQuantity());
			// Price text is parsed with Strings.parseMoneyByFen, cut to an int and stored as text;
			// empty text stores "". Both handleApply and stockDispatchIn later replace singlePrice
			// with the item's average price.
			productMoney.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() >0){
						String string = s.toString();
						int amount = Strings.parseMoneyByFen(string).intValue();
						applyItems.get(position).getInventorySku().setSinglePrice(amount + "");
					}else {
						//商品价格更改为空
						applyItems.get(position).getInventorySku().setSinglePrice("");
					}
				}
			});
			// Stores the raw quantity text, or "" when cleared. For a transfer waiting to come in,
			// stockDispatchIn replaces it with the item's real quantity.
			realInCount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() > 0){
						String string = s.toString();
						applyItems.get(position).getInventorySku().setQuantity(string);
					}else {
						//商品数量更改为空
						applyItems.get(position).getInventorySku().setQuantity("");
					}
				}
			});
			// Opens a date picker that starts at the shown date, or now when the field is empty.
			time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextView textView = (TextView) v;
					final PWSelDate pw = new PWSelDate(
							NewStockDispatchInDetailActivity.this,
							TextUtils.isEmpty(textView.getText().toString()) ? new Date()
									: Strings.parseDate(textView.getText().toString())
							,0);
					pw.setOnEventListener(new OnEventListener<Object>() {
						@Override
						public void onEvent(View v, EventAction<Object> action) {
							// A picked time later than now is refused with a toast and leaves the
							// item unchanged.
							if (pw.getDate().getTime() > System.currentTimeMillis()) {
								UIUtils.showToast(NewStockDispatchInDetailActivity.this,
                                  "生产日期不能早于今天");
							} else {


								textView.setText(Strings.formatDate(pw.getDate()));
								applyItems.get(position).getInventorySku().setShowTime(Strings.formatDate(pw.getDate()));
								// Production time is stored as whole seconds by integer division,
								// e.g. 1,700,000,000,999 ms becomes "1700000000".
								applyItems.get(position).getInventorySku().setProductionTime("" + pw.getDate().getTime() / 1000);

							}
						}
					}).show(v);
				}
			});

			productName.setText(Strings.text(applyItems.get(position).getInventorySku().getProductName()));
			GlideUtil.loadImageWithSize(NewStockDispatchInDetailActivity.this, applyItems.get(position).getInventorySku().getCover(),
					productImage, R.drawable.default_card_icon,
					R.drawable.default_card_icon);
			productUnit.setText("单位：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsUnit()));
			productStandard.setText("规格：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandards()) + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandardsUnit()));
			productSellCode.setText("编号：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsNumber()));
			// The left count is the item's planned quantity and the right one its real quantity.
			stockInCount.setText(Strings.text(applyItems.get(position).getQuantity()));
			tv_stock_out_count.setText(Strings.text(applyItems.get(position).getRealQuantity()));
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Confirming a return must first approve it through handleApply; a transfer goes
			// straight to stockDispatchIn.
			if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
				handleApply("IN_TYPE_TUIHUORUKU_COMPLETE","");
			}else{
				stockDispatchIn();
			}
			break;
		case R.id.btn_reject:
			new PWCheckInput(this, 2, "驳回理由", "发送")
					.setOnEventListener(new OnEventListener() {
						@Override
						public void onEvent(View view, EventAction eventAction) {
							// The event view is expected to be the dialog's EditText; its text is
							// sent as the reject reason.
							handleApply("IN_TYPE_TUIHUORUKU_REJECTED",((EditText)view).getText().toString() );
						}
					}).show();
			break;

		default:
			break;
		}
	}
	/**
	 * Calls stotckApprove with the given status and reason. When the reason is empty per
	 * Strings.isNull, each item's SKU first gets its price reset to the average price and its
	 * expiry set to "0"; these are the same objects stockDispatchIn sends.
	 */
	private void handleApply(final String status,final String rejectReason) {

		List<ProductSku> list = new ArrayList<>();
		if(Strings.isNull(rejectReason)){
			for (ApplyItem applyItem : mStockDetailAdapter.getData()) {
				ProductSku productSku = applyItem.getInventorySku();
				productSku.setSinglePrice("" + applyItem.getInventoryItem().getAveragePrice());
				productSku.setProductExpiredime("0");
				list.add(productSku);
			}
		}

		aq.action(new Action() {
			@Override
			public Object action() {
				return StockService.getInstance().stotckApprove(stockApply.getApplyCode(), status,rejectReason);
			}

			@Override
			public void callback(int statuss, String url, Object object,
								 AjaxStatus ajaxStatus) {
				// Only status 0 acts: completion goes on to the stock-in call, and rejection
				// toasts, returns RESULT_OK and closes. Any other status leaves the screen open
				// with nothing done.
				if (statuss == 0) {
					if("IN_TYPE_TUIHUORUKU_COMPLETE".equals(status)){
						stockDispatchIn();
					}else{
						UIUtils.showToast(NewStockDispatchInDetailActivity.this, "已驳回");
						setResult(RESULT_OK);
						finish();
					}

				}
			}

		});
	}

	/**
	 * Sends all adapter items as one stock-in. Each SKU's price is overwritten with the item's
	 * average price and expiry set to "0", so a price typed in a row is not sent. For a transfer
	 * waiting to come in, quantity and reality count are also set from the real quantity,
	 * replacing typed quantities.
	 */
	private void stockDispatchIn() {
		final List<ProductSku> list = new ArrayList<>();

		for (ApplyItem applyItem : mStockDetailAdapter.getData()) {
			ProductSku productSku = applyItem.getInventorySku();
			productSku.setSinglePrice("" + applyItem.getInventoryItem().getAveragePrice());
			productSku.setProductExpiredime("0");
			if ("STATUS_DIAOKU_WAIT_IN"
					.equals(stockApply.getStatus())) {
				productSku.setQuantity(applyItem.getRealQuantity()
						+ "");
				productSku.setRealityCount(applyItem.getRealQuantity()+"");
			}
			list.add(productSku);
		}


		aq.action(new Action<InAndOutResultEntity>() {
			@Override
			public InAndOutResultEntity action() {
				String inType;
				String applyType;
				// A return maps to in-type IN_TYPE_TUIHUORUKU with apply type APPLY_TUIHUORUKU;
				// any other type maps to IN_TYPE_DIAOKURUKU with APPLY_PINGDIAO.
				if("APPLY_TUIHUORUKU".equals(stockApply.getType())){
					inType = "IN_TYPE_TUIHUORUKU";
					applyType = "APPLY_TUIHUORUKU";
				}else{
					inType = "IN_TYPE_DIAOKURUKU";
					applyType = "APPLY_PINGDIAO";
				}
				// The apply's code, inventory code and name, destination code and comments go with
				// the items and the order number built in initViews.
				return StockService
						.getInstance()
						.stockIn(list, orderNumRandom, "", inType, stockApply.getApplyCode(), applyType
								, stockApply.getInventoryCode()
								, stockApply.getInventoryName()
								, stockApply.getToCode(), stockApply.getComments());
			}

			@Override
			public void callback(int statuss, String url,
								 InAndOutResultEntity object, AjaxStatus status) {
				// Only status 0 closes the screen, with RESULT_OK, so the caller can refresh. On any
				// other status the screen stays open.
				if (statuss == 0) {
					UIUtils.showToast(NewStockDispatchInDetailActivity.this,"入库成功");
					setResult(RESULT_OK);
					finish();
				}
			}

		});

	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}
}
