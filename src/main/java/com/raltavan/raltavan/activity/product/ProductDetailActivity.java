/*
 * Fills a read-only detail page from the "product" extra, with "productType" choosing between two
 * layouts: 0 is a service item and any other value is goods. initViews reads both extras, sets the
 * title and calls initContentView. initContentView fills in the picture, name, public flag,
 * prices, status and description.
 */
package com.raltavan.raltavan.activity.product;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 项目/产品详情页
 */
public class ProductDetailActivity extends BaseAc {

	private Product product;
	private Integer productType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.product_detail_activity);

		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is filled in and the title stays unset. A missing "productType"
		// reads as 0.
		if (bundle != null) {
			product = (Product) bundle.getSerializable("product");
			productType = bundle.getInt("productType");

			if (productType == 0) {
				setTitle("项目详情");
			} else {
				
				setTitle("产品详情");
			}

			initContentView();
		}
	}

	/**
	 * 设置页面内容
	 */
	private void initContentView() {
		// The image is requested only when a cover is set; otherwise the layout's default stays.
		if (product.getCover() != null) {
			aq.id(R.id.product_detail_image_view).image(Strings.getMiddleAvatar(product.getCover()));
		}

		aq.id(R.id.product_detail_name_text_view).text(Strings.text(product.getName()));

		// Only one of the two public/non-public labels is visible at a time.
		if (product.isPublic()) {
			aq.id(R.id.product_detail_is_public_text_view).visible().text("公开");
			aq.id(R.id.product_detail_no_public_text_view).gone();
		} else {
			aq.id(R.id.product_detail_no_public_text_view).visible().text("未公开");
			aq.id(R.id.product_detail_is_public_text_view).gone();
		}

		// Service items show getPrice as the original price and getAmount plus the card count as
		// the price, e.g. "…元   10次". Goods show getOriginPrice as the original price and getPrice
		// as the discounted one.
		if (productType == 0) {
			aq.id(R.id.product_detail_categroy_text_view).text("类型：" + Strings.text(product.getCategoryName()));
			aq.id(R.id.product_detail_origin_price_text_view).text(Strings.textMoneyByYuan(product.getPrice()) + "元");
			aq.id(R.id.product_detail_price_text_view).text(Strings.textMoneyByYuan(product.getAmount()) + "元" + "   " + product.getCardCount() + "次");
			aq.id(R.id.product_detail_time_text_view).text(Strings.text(product.getDuration()) + "分钟");
			// getStatus must be non-null here. Only "IN_DELIVERING" counts as enabled for service
			// items, while goods use "NORMAL".
			if (product.getStatus().equals("IN_DELIVERING")) {
				aq.id(R.id.product_detail_is_open_text_view).text("启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
			} else {
				aq.id(R.id.product_detail_is_open_text_view).text("不启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
			}

			// Service type 1 hides the icon_go_home image; every other value shows it.
			if (product.getServiceType() == 1) {
				aq.id(R.id.product_detail_no_home_text_view).gone();
			} else {
				aq.id(R.id.product_detail_no_home_text_view).visible().image(R.drawable.icon_go_home);
			}
		} else {
			aq.id(R.id.product_detail_categroy_text_view).text("品牌：" + Strings.text(product.getGoodsTypeName()));
			aq.id(R.id.product_detail_origin_price_text_view).text(Strings.textMoneyByYuan(product.getOriginPrice()) + "元");
			aq.id(R.id.product_detail_price_text_view).text(Strings.textMoneyByYuan(product.getPrice()) + "元");
			// Goods relabel the price row and hide the duration row.
			aq.id(R.id.product_detail_card_name_text_view).text("优惠价格:");
			aq.id(R.id.product_detail_time_text_view).gone();
			if (product.getStatus().equals("NORMAL")) {
				aq.id(R.id.product_detail_is_open_text_view).text("启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
			} else {
				aq.id(R.id.product_detail_is_open_text_view).text("不启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
			}
		}

		aq.id(R.id.product_detail_content_text_view).text(Strings.text(product.getDescription()));
	}
}
