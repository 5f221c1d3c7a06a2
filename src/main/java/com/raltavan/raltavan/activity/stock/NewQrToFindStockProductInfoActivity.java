/*
 * Turns a scanned code into a product lookup and returns the growing product list to the screen
 * that opened this one. onCreate reads the products already chosen and the stock info from the
 * intent. The radio group sets productType, which every later lookup sends. handleDecode runs the
 * lookup through aq.action. If the product is found, its callback adds it to srcProductSkus unless
 * a product with the same product code is already there, then finishes with RESULT_OK and the
 * whole list under "SELECTED_PRODUCT". A product that is not found, or an empty scan, restarts the
 * preview so scanning goes on.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.google.zxing.Result;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class NewQrToFindStockProductInfoActivity extends QrActivity implements SurfaceHolder.Callback {
	/**
	 * Replaced in onCreate by the list passed in the intent.
	 */
	private ArrayList<ProductSku> srcProductSkus = new ArrayList<ProductSku>();
	/**
	 * Written on every pass of the duplicate check, so when the list is non-empty no value from an
	 * earlier scan survives.
	 */
	private boolean isContains;
	private StockInfo stockInfo;

	/**
	 * The default matches the first radio button's case, so a lookup made before any choice still
	 * sends a type.
	 */
	public String productType = "PRODUCT_CUSTOM";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq.id(R.id.in_or_out_stock_radio_group).visibility(View.VISIBLE);
		srcProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra("SELECTED_PRODUCT");
		stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
		// A caller that passes no list gets an empty one, so the size checks and add below work.
		if (srcProductSkus == null) {
			srcProductSkus = new ArrayList<ProductSku>();
		}
		RadioGroup radioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.in_or_out_stock_hospital_radio_button:
					productType = "PRODUCT_CUSTOM";
					break;
				case R.id.in_or_out_stock_customer_radio_button:
					productType = "PRODUCT_COMPANY";
					break;
				case R.id.easy_consumed_radio_button:
					productType = "PRODUCT_YHP";
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		final String resultString = result.getText();
		// An empty scan shows a toast and restarts the preview.
		if (resultString.equals("")) {
			UIUtils.showToast(this, "二维码错误");
			if (handler != null) {
				handler.restartPreviewAndDecode();
			}
		} else {
			// With exactly 30 products selected, no lookup is made and only the toast below is
			// shown.
			if(srcProductSkus.size() != 30) {
				aq.action(new Action<ProductSku>() {
					@Override
					public ProductSku action() {
						// Sends the inventory code of the stock info from the intent, the scanned
						// text, the current productType and the logged-in user's shop code.
						return StockService.getInstance().getProductInfoByCode(stockInfo.getInventoryCode(), resultString, productType, Local.getUser().getShopCode());
					}

					@Override
					public void callback(int code, String url, ProductSku object, AjaxStatus status) {
						// Success needs code 0 and a product code. Anything else counts as not
						// found and restarts scanning.
						if (code == 0 && object != null && object.getProductCode() != null) {
							// Duplicates are matched by product code and the loop stops at the
							// first match; for example, with list [A, B] and scan B, pass 0 sets
							// false, pass 1 sets true and breaks, so nothing is added.
							if (srcProductSkus.size() != 0) {
								for (int i = 0; i < srcProductSkus.size(); i++) {
									ProductSku productSku = srcProductSkus.get(i);
									if (productSku.getProductCode().equals(object.getProductCode())) {
										isContains = true;
										UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "该商品已添加");
										break;
									} else {
										isContains = false;
									}
								}
								if (!isContains) {
									srcProductSkus.add(object);
								}
							} else {
								srcProductSkus.add(object);
							}
							// The full list is returned whether or not the scan added anything, so
							// the caller can replace its own list with it.
							Intent intent  =new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("SELECTED_PRODUCT", srcProductSkus);
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();

						} else {
							UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "没有录入此产品");
							if (handler != null) {
								handler.restartPreviewAndDecode();
							}
						}
					}
				});
			} else {
				UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "添加已满30个产品");
			}
		}
	}
}
