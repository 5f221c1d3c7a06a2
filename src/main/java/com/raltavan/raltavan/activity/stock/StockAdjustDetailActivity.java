/*
 * Shows one stock-transfer application, loaded by the applyCode extra, as an expandable list.
 * Group 0 holds header fields and each later group holds one brand's products. initViews reads the
 * code and doAction fetches the entity through StockService. Its callback stores the result in
 * applyDetailEntity, picks the title, feeds MyAdapter and then calls initDate. initDate shows or
 * hides the bottom bars from the status and from whether the current inventory is the receiving
 * toCode, then wires the stock-in, cancel and resubmit handlers. Those handlers all read
 * applyDetailEntity, so they are attached only after a successful load.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class StockAdjustDetailActivity extends BaseAc implements TraceFieldInterface {

	/**
	 * Created before the fetch starts and given its data only in the load callback, so it is not
	 * attached to group_list until data exists.
	 */
	private MyAdapter adapter;
	/**
	 * Read from the intent extras; when there are no extras, no fetch is made and the list stays
	 * empty.
	 */
	private String applyCode;
	/**
	 * Set only by the doAction callback; the click handlers and doUpdateStatus depend on it being
	 * non-null.
	 */
	private ApplyDetailEntity applyDetailEntity;
	/**
	 * Bound in initDate; its trimmed text is passed as the second argument of stockIn.
	 */
	private EditText editText;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.stock_check_group_list);

		Bundle bundle = getIntent().getExtras();
		adapter = new MyAdapter(this);

		if (bundle != null) {
			applyCode = bundle.getString("applyCode");
			doAction();
		}
	}

	/**
	 * action() makes the service call and callback() receives its result; what == 0 is treated as
	 * success, and any other value leaves the screen untouched.
	 */
	private void doAction() {
		aq.action(new Action<ApplyDetailEntity>() {
			@Override
			public ApplyDetailEntity action() {
				return StockService.getInstance().findApplyItem(applyCode,"APPLY_DIAOKU");
			}

			@Override
			public void callback(int what, String url, ApplyDetailEntity object, AjaxStatus status) {
				if (what == 0) {
					applyDetailEntity = object;
					// COMPLETE gets the first title, as does WAIT_IN when this inventory is the
					// toCode; every other case, such as WAIT_IN with a different toCode, gets the
					// second title.
					if(applyDetailEntity.getStatus().equals("STATUS_DIAOKU_COMPLETE")){
						setTitle("调库详情");		
					}else if(applyDetailEntity.getStatus().equals("STATUS_DIAOKU_WAIT_IN") && applyDetailEntity.getToCode().equals(Local.getStockInfo().getInventoryCode())){
						setTitle("调库详情");		
					}else{
						setTitle("调库状态");		
					}
					
					// The adapter receives its data before it is attached, because the group and
					// child counts read it immediately.
					adapter.setData(object);
					initDate(object);
					aq.id(R.id.group_list).adapter(adapter);
				}
			}
		});
	}

	/**
	 * REJECTED hides the main bar; if this inventory is not the toCode, it also shows the add bar
	 * without its cancel button. WAIT_IN with a different toCode shows the main bar only. Any
	 * other status hides both bars.
	 */
	private void initDate(ApplyDetailEntity item){
		if(item.getStatus().equals("STATUS_DIAOKU_REJECTED")){	//被驳回后
			aq.id(R.id.bottom_linear_layout).gone();
			if (!Local.getStockInfo().getInventoryCode().equals(item.getToCode())) {
				aq.id(R.id.bottom_linear_layout).gone();
				aq.id(R.id.bottom_add_linear_layout).visible();
				aq.id(R.id.cancle_text_view).gone();
			}
		}else if (item.getStatus().equals("STATUS_DIAOKU_WAIT_IN") && !item.getToCode().equals(Local.getStockInfo().getInventoryCode())){	//发起调库库存
			aq.id(R.id.bottom_linear_layout).visible();
			aq.id(R.id.bottom_add_linear_layout).gone();
		}else {
			aq.id(R.id.bottom_linear_layout).gone();
			aq.id(R.id.bottom_add_linear_layout).gone();
		}
		// The handlers are set only here, after the entity is loaded, so they never see a null
		// applyDetailEntity.
		editText = aq.id(R.id.stock_check_order_code_edit_text).getEditText();
		setListener();
	}

	private void setListener() {
		//调库入库
		aq.id(R.id.stock_check_submit_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				aq.action(new Action<InAndOutResultEntity>() {
					@Override
					public InAndOutResultEntity action() {
						// Builds one ProductSku per product across every brand group, editing the
						// sku objects taken from the loaded entity in place.
						List<ProductSku> list = new ArrayList<ProductSku>();
						for(ApplyDetailEntity.BrandModelListBean bean : applyDetailEntity.getBrandModelList()){
							for(ApplyDetailEntity.BrandModelListBean.ProductsBean productBean : bean.getProducts()){
								ProductSku productSku = productBean.getInventorySku();
								// The stocked-in quantity is the product's realQuantity, turned
								// into a string.
								productSku.setQuantity(productBean.getRealQuantity()+"");
								productSku.setVersion(Local.getStockInfo().getVersion());
								// The expiry time and the production time both come from the
								// current date, passed through formatDate and then dateToLong.
								productSku.setProductExpiredime(Strings.dateToLong(Strings.formatDate(new Date()), true)+"");
								productSku.setProductionTime(Strings.dateToLong(Strings.formatDate(new Date()), true)+"");
								// The unit price is taken from the sku's averagePrice.
								productSku.setSinglePrice(productBean.getInventorySku().getAveragePrice()+"");
								list.add(productSku);
							}
						}
						// The product type of the first sku is used for the whole order, so at
						// least one product is required; an empty list makes get(0) throw. The
						// current inventory code and name go with the entity's toCode.
						return StockService.getInstance().stockIn(list, editText.getText().toString().trim(), list.get(0).getProductType(), "IN_TYPE_DIAOKURUKU", applyDetailEntity.getApplyCode(), applyDetailEntity.getType(), Local.getStockInfo().getInventoryCode(), Local.getStockInfo().getInventoryName(), applyDetailEntity.getToCode(), applyDetailEntity.getComments());
					}

					@Override
					public void callback(int what, String url, InAndOutResultEntity object, AjaxStatus status) {
						if(what == 0){
							UIUtils.showToast(StockAdjustDetailActivity.this,"入库成功");
							Bundle bundle = new Bundle();
							// STOCK_IN and the inbound type tell StockListDetailActivity which order
							// kind to show. The screen finishes so Back does not return to a
							// completed transfer.
							bundle.putInt("inOrOutType", StockFinal.STOCK_IN);
							// The new inbound order is opened by the in code that the stock-in
							// result returns.
							bundle.putString("orderNo", object.getInCode());
							bundle.putString("inType", "IN_TYPE_DIAOKURUKU");
							GoPageUtil.goPage(StockAdjustDetailActivity.this,StockListDetailActivity.class,bundle);
							UIUtils.anim2Left(StockAdjustDetailActivity.this);
							finish();
						}
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		//底部状态栏取消按键，弹出窗
		aq.id(R.id.cancle_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Whatever event the dialog reports, onEvent requests the cancel status; the
				// action argument is not examined.
				new PWConfirmOrCancel(StockAdjustDetailActivity.this, "是否取消调库申请？").setOnEventListener(new OnEventListener() {
					@Override
					public void onEvent(View v, EventAction action) {
						doUpdateStatus("STATUS_DIAOKU_CANCLE");
					}
				}).show();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		//底部驳回后重新提交按键
		aq.id(R.id.sure_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Bundle bundle = new Bundle();
				// The whole entity is handed to StockAdjustFromActivity as a Serializable, and
				// this screen finishes so Back skips it.
				bundle.putSerializable("data",applyDetailEntity);
				GoPageUtil.goPage(StockAdjustDetailActivity.this, StockAdjustFromActivity.class,bundle);
				UIUtils.anim2Left(StockAdjustDetailActivity.this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	//更改调库状态
	private void doUpdateStatus(final String statusType){
		aq.action(new Action() {
			@Override
			public Object action() {
				return StockService.getInstance().updateCheckStatus(applyDetailEntity.getApplyCode(),statusType);
			}
			@Override
			public void callback(int what, String url, Object object, AjaxStatus status) {
				if(what == 0){
					if(statusType.equals("STATUS_DIAOKU_CANCLE")){
						UIUtils.showToast(StockAdjustDetailActivity.this,"取消成功");
					}else{
						UIUtils.showToast(StockAdjustDetailActivity.this,"重新提交成功");
					}
					onBackPressed();
				}
			}
		});
	}

	/**
	 * These lifecycle overrides report to the trace engine first and then delegate to the
	 * superclass.
	 */
	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Group 0 is the header, and group g (g ≥ 1) maps to brandModelList[g-1]; getGroupCount adds
	 * one for the header.
	 */
	class MyAdapter extends BaseGroupListAdapter<ApplyDetailEntity> {
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public int getGroupCount() {
			return data.getBrandModelList().size()+1;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// The header row counts match the branches in getChildView. REJECTED has 5 rows, where
			// the fifth shows the remarks. COMPLETE has 6 rows, where the sixth shows the status.
			// Every other status has 4 rows.
			if (groupPosition == 0) {
				if(data.getStatus().equals("STATUS_DIAOKU_REJECTED")){	//被驳回后
					return 5;
				}else if (data.getStatus().equals("STATUS_DIAOKU_COMPLETE")){
					return 6;
				}else{
					return 4;
				}
			} else {
				// Each brand group has one title row and then one row per product; for example, 3
				// products give 4 children.
				return data.getBrandModelList().get(groupPosition-1).getProducts().size()+1;
			}
		}

		/**
		 * Clears any hint first; the COMPLETE order-number rows set their own "暂无" hint after this
		 * call.
		 */
		private void initContent(String heard,String content){
			aq.id(R.id.item_common_left_text_view).text(heard);
			aq.id(R.id.item_common_right_text_view).getTextView().setHint("");
			aq.id(R.id.item_common_right_text_view).text(content);

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is never reused; every call inflates a new cell.
			View convertView2 = null;
			if (groupPosition == 0) {
				convertView2 = getView(R.layout.item_common_text_view_cell, null);
			} else {
				if (childPosition == 0) {
					convertView2 = getView(R.layout.stock_check_item_title, null);
				} else {
					// Product rows in WAIT_IN use the stock-info layout; all other statuses use
					// the read-only edit cell.
					if(data.getStatus().equals("STATUS_DIAOKU_WAIT_IN")){ //发起调库库存
						convertView2 = getView(R.layout.item_stock_info_detail, null);
					}else {
						convertView2 = getView(R.layout.item_common_edit_cell, null);
					}
				}
			}
			ProductSku productSku = new ProductSku();
			List<ApplyDetailEntity.BrandModelListBean.ProductsBean> productsBeen= null;
			// Child 0 takes the first product's sku, for the brand name; child n takes product
			// n-1. For example, group 2 child 3 reads brandModelList[1].products[2].
			if (groupPosition >= 1) {
				productsBeen = data.getBrandModelList().get(groupPosition - 1).getProducts();
				if(data.getBrandModelList()!=null && childPosition >= 1){
					productSku = productsBeen.get(childPosition - 1).getInventorySku();
				} else if(data.getBrandModelList()!=null && childPosition==0){
					productSku = productsBeen.get(childPosition).getInventorySku();
				}
			}
			switch (groupPosition) {
				case 0:
					// This is the same test initDate uses for showing the main bar. WAIT_IN where
					// this inventory is the toCode falls through to the last branch, and its four
					// rows still fit there.
					if(data.getStatus().equals("STATUS_DIAOKU_WAIT_IN") && !data.getToCode().equals(Local.getStockInfo().getInventoryCode())){
						if (childPosition == 0) {
							initContent("调库店", Strings.text(data.getToName()));
						} else if(childPosition == 1){
							initContent("入库类型",Strings.text(data.getTypeName()));
						}else if(childPosition == 2){
							initContent("调库人",Strings.text(data.getCreateUserName()));
						}else if(childPosition == 3){
							initContent("调库时间", Strings.longToDateHHMM(data.getCreateTime()));
						}
					}else if(data.getStatus().equals("STATUS_DIAOKU_COMPLETE")){
						if (childPosition == 0) {
							initContent("出库单", Strings.text(data.getOutCode()));
							aq.id(R.id.item_common_right_text_view).getTextView().setHint("暂无");
							aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine(true);	//设置单行显示
						} else if(childPosition == 1){
							initContent("入库单", Strings.text(data.getInCode()));
							aq.id(R.id.item_common_right_text_view).getTextView().setHint("暂无");
							aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine(true);	//设置单行显示
						}else if(childPosition == 2){
							initContent("调库店", Strings.text(data.getToName()));
						}else if(childPosition == 3){
							initContent("调库人",Strings.text(data.getCreateUserName()));
						}else if(childPosition == 4){
							initContent("调库时间",Strings.longToDateHHMM(data.getCreateTime()));
						}else {
							initContent("调库状态", Strings.text(data.getStatusName()));
						}
					}else {
						// Rows 0–3 cover any status other than COMPLETE or WAIT_IN with a
						// different toCode; the remarks row at index 4 exists only under
						// REJECTED's count of 5.
						if (childPosition == 0) {
							initContent("调库店", Strings.text(data.getToName()));
						} else if(childPosition == 1){
							initContent("调库人",Strings.text(data.getCreateUserName()));
						}else if(childPosition == 2){
                            initContent("调库时间", Strings.longToDateHHMM(data.getCreateTime()));
                        }else if (childPosition == 3) {
							initContent("调库状态", Strings.text(data.getStatusName()));
						}else {
							initContent("备注", Strings.text(data.getComments()));
						}
					}
					break;
				default:
					TextView textView;
					if (childPosition == 0) {
						// The title row shows the brand name from the first product's sku.
						String name = productSku.getProductBrandName();
						aq.id(R.id.item_header).text(Strings.text(name));
					} else if(data.getStatus().equals("STATUS_DIAOKU_WAIT_IN")){//发起调库库存状态
							aq.id(R.id.stock_info_detail_price_name_text_view).gone();
							aq.id(R.id.stock_info_detail_name_text_view).text(Strings.text(productSku.getProductName()));
							if(productsBeen!=null){
								aq.id(R.id.stock_info_detail_number_text_view).text("库存数量：" + Strings.text(productsBeen.get(childPosition-1).getInventoryItem().getStockNumber()));
								aq.id(R.id.stock_info_detail_price_text_view).text("入库数量：" + Strings.text(productsBeen.get(childPosition-1).getRealQuantity()));
							}
							aq.id(R.id.stock_info_detail_price_text_view).getTextView().setTextColor(0xff666666);
					}else if(!data.getStatus().equals("STATUS_DIAOKU_WAIT_OUT") && !data.getStatus().equals("STATUS_DIAOKU_REJECTED") && !data.getStatus().equals("STATUS_DIAOKU_WAIT_PROCESS")){ //非等待出库、驳回、待处理状态，显示出库数量
							aq.id(R.id.item_name).text(Strings.text(productSku.getProductName()));
							aq.id(R.id.item_content).getEditText().setFocusable(false);
							aq.id(R.id.item_content).getEditText().setEnabled(false);
							aq.id(R.id.item_content).text("调回数量：" + Strings.text(productsBeen.get(childPosition-1).getQuantity()));
							textView = aq.id(R.id.item_stock_out_num).getTextView();
							textView.setVisibility(View.VISIBLE);
							textView.setText("出库数量：" + productsBeen.get(childPosition-1).getRealQuantity());
					}else{
						aq.id(R.id.item_name).text(Strings.text(productSku.getProductName()));
						aq.id(R.id.item_content).getEditText().setFocusable(false);
						aq.id(R.id.item_content).getEditText().setEnabled(false);
						aq.id(R.id.item_content).text("调回数量：" + Strings.text(productsBeen.get(childPosition-1).getQuantity()));
					}
					break;
			}
			return convertView2;
		}
	}
}
