/*
 * Screen for resubmitting a stock-in application from an earlier application's detail. On creation
 * it copies each product of the passed detail into an editable SKU list shown by the adapter. On
 * submit it checks every quantity, then builds the request from the adapter's rows plus the
 * current stock and user. It sends the request through StockService and, on success, posts a
 * refresh event and opens the result page.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockAddApplyAgainAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建申请-再次申请
 */
public class StockAddApplyAgainActivity extends BaseAc {

	private ListView stockListView;
	private StockAddApplyAgainAdapter mStockAddApplyAgainAdapter;
	private List<ProductSku> mProductSkuList;
	private ApplyDetailEntity mDetailEntity;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_add_apply_again);
		setTitle("申请提交");
		mProductSkuList = new ArrayList<>();
		// The detail must come in the "data" extra, since the loops below read it straight away.
		mDetailEntity = (ApplyDetailEntity) getIntent().getSerializableExtra("data");
		mStockAddApplyAgainAdapter = new StockAddApplyAgainAdapter(this);
		stockListView = aq.id(R.id.stock_add_apply_list_view).getListView();
		stockListView.setAdapter(mStockAddApplyAgainAdapter);

		for (ApplyDetailEntity.BrandModelListBean bean : mDetailEntity.getBrandModelList()) {
			for (ApplyDetailEntity.BrandModelListBean.ProductsBean p : bean.getProducts()) {
				// Each SKU takes its version and stock number from the inventory item and its
				// quantity from the earlier application, so the rows open with the previous
				// amounts.
				p.getInventorySku().setVersion(p.getInventoryItem().getVersion());
				p.getInventorySku().setQuantity("" + p.getQuantity());
				p.getInventorySku().setStockNumber(p.getInventoryItem().getStockNumber());
				mProductSkuList.add(p.getInventorySku());
			}
		}
		mStockAddApplyAgainAdapter.setData(mProductSkuList);

		aq.id(R.id.stock_submit_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerInstock();
			}
		});

	}

	/**
	 * Filled by customerInstock just before the request is queued, and read later by the action
	 * when it sends the request.
	 */
	private List<ApplyItem> list;
	private ApplyRequestEntity applyRequest;

	/**
	 * Stops at the first row whose quantity is empty or below 1 and names that product in a toast;
	 * nothing is sent then.
	 */
	private void customerInstock() {
		List<ProductSku> stocks = mStockAddApplyAgainAdapter.getData();
		for (ProductSku stock : stocks) {
			if (TextUtils.isEmpty(stock.getQuantity())) {
				UIUtils.showToast(this, "请填写" + stock.getProductBrandName() + stock.getProductName() + "的入库数量");
				return;
			}
			// A quantity of "0" shows the wrong-quantity toast, while "3" passes.
			if (Strings.parseInt(stock.getQuantity()) < 1) {
				UIUtils.showToast(this, stock.getProductBrandName() + stock.getProductName() + "入库数量有误");
				return;
			}
		}

		list = new ArrayList<>();
		applyRequest = new ApplyRequestEntity();
		List<ProductSku> data = mStockAddApplyAgainAdapter.getData();
		for (ProductSku entity : data) {
			// Each row's quantity is parsed again here as an int; by this point it has already
			// passed the check above.
			ApplyItem applyItem = new ApplyItem(entity.getInventorySkuCode(), Integer.parseInt(entity.getQuantity()));
			list.add(applyItem);
		}
		// The product type of the whole application is taken from the first row only.
		applyRequest.setApplyProductType(mStockAddApplyAgainAdapter.getData().get(0).getProductType());
		// The application goes to the parent inventory of the current stock; the applying side is
		// the current stock itself.
		applyRequest.setToName(Local.getStockInfo().getParentInventory().getInventoryName());
		applyRequest.setToCode(Local.getStockInfo().getParentInventory().getInventoryCode());
		applyRequest.setComments("");
		applyRequest.setOriginalDocument("");
		applyRequest.setInventoryCode(Local.getStockInfo().getInventoryCode());
		applyRequest.setInventoryName(Local.getStockInfo().getInventoryName());
		applyRequest.setCreateUserCode(Local.getUser().getClerkCode());
		applyRequest.setCreateUserName(Local.getUser().getName());
		applyRequest.setType("APPLY_SHENQINGRUKU");
		applyRequest.setStatus("DENGDAISHENPI");
		aq.action(new Action<ApplyItem>() {
			@Override
			public ApplyItem action() {
				// Sends the request and its items together; the callback below receives the
				// result.
				return StockService.getInstance().addApply(applyRequest, list);
			}

			@Override
			public void callback(int code, String url, ApplyItem object, AjaxStatus status) {
				// Only code 0 is handled here; for any other code the screen stays open with the
				// quantities kept.
				if (code == 0) {

					Bundle bundle = new Bundle();
					bundle.putString("applyCode", object.getApplyCode());
					bundle.putString("titleType", "申请提交");
					bundle.putString("pageType", "INANDOUTSTOCK_SUC");

					// 发条通知库存的刷新
					EventBus.getDefault().post(new StockRefreshEvent("RUKUXIANGQING_REFRESH"));

					GoPageUtil.goPage(StockAddApplyAgainActivity.this, StockAskActivity.class, bundle);
					// Closing this screen means that going back from the result page does not
					// return to the submitted form.
					finish();
				}
			}
		});
	}

}
