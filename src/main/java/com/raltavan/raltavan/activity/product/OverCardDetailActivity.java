/*
 * Shows a read-only detail page for a package card passed in the "product" extra, followed by a
 * list of its sub-products. initViews has to read the product before initContentView, which fills
 * the banner and every text field from it; only then is the list built from getTaoSubList. Tapping
 * a sub-product opens ProductDetailNewActivity with that item, productType 0 and parentCardType
 * "TAOKA".
 */
package com.raltavan.raltavan.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raltavan.raltavan.adapter.OverCardDetailListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.banner.Banner;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.merchant.raltavan.view.MultiListView;

import java.util.ArrayList;
import java.util.List;

public class OverCardDetailActivity extends BaseAc {

	private MultiListView listView = null;
	private OverCardDetailListAdapter adapter;
	private List<Product> productList;
	private Product product;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.over_card_detail_activity);
		Bundle bundle = getIntent().getExtras();
		// The title is set only when extras exist, while the product read from the same bundle is
		// dereferenced unconditionally below.
		if (bundle!=null){
			product = (Product) bundle.getSerializable("product");
			setTitle("套卡详情");
		}
		initContentView();
		productList = product.getTaoSubList();
		listView = (MultiListView) findViewById(R.id.list);
		adapter = new OverCardDetailListAdapter(this);
		adapter.setData(productList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", productList.get(position));
				bundle.putInt("productType", 0);
				bundle.putString("parentCardType", "TAOKA");
				GoPageUtil.goPage(OverCardDetailActivity.this,
						ProductDetailNewActivity.class, bundle);
				UIUtils.anim2Left(OverCardDetailActivity.this);
			}
		});
	}

	private void initBanner() {
		ViewGroup.LayoutParams lp = aq.id(R.id.banner_product).getView()
				.getLayoutParams();
		// Both sides are set to the screen width from Local.getWidthPx, which makes the banner
		// square.
		lp.height = Local.getWidthPx();
		lp.width = Local.getWidthPx();
		aq.id(R.id.banner_product).getView().setLayoutParams(lp);
		List<View> list = new ArrayList<View>();

		// One banner page is built per extra picture, e.g. three pictures give three pages, each
		// loaded with the default list icon passed for both drawable arguments.
		if (product != null && product.getMorePicList() != null
				&& product.getMorePicList().size() != 0) {

			for (int i = 0; i < product.getMorePicList().size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.banner_item_image, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.image_view);

				GlideUtil.loadImageWithSize(this, product.getMorePicList()
						.get(i).getCover(), imageView,
						R.drawable.icon_default_pice_list,
						R.drawable.icon_default_pice_list);

				list.add(view);
			}
		}

		// With no extra pictures the banner gets a single page built from the card's cover, so it
		// has a page whenever a product is present.
		if (product != null
				&& (product.getMorePicList() == null || product.getMorePicList()
						.size() == 0)) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.banner_item_image, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_view);
			GlideUtil.loadImageWithSize(this, product.getCover(), imageView,
					R.drawable.icon_default_pice_list,
					R.drawable.icon_default_pice_list);
			list.add(view);
		}

		((Banner) aq.id(R.id.banner_product).getView()).setData(list, null,
				null);

	}

	// 初始化View
	private void initContentView() {
		initBanner();

		aq.id(R.id.over_card_name_text_view).text(
				Strings.text(product.getName()));
		// Exactly one of the public and not-public labels stays visible.
		if (product.isPublic()) {
			aq.id(R.id.over_card_detail_is_public_text_view).visible()
					.text("公开");
			aq.id(R.id.over_card_detail_no_public_text_view).gone();
		} else {
			aq.id(R.id.over_card_detail_no_public_text_view).visible()
					.text("未公开");
			aq.id(R.id.over_card_detail_is_public_text_view).gone();
		}
		aq.id(R.id.over_card_detail_price_text_view).text(
				"¥ " + Strings.textMoneyByYuan(product.getPrice()));
		aq.id(R.id.over_card_detail_amount_text_view).text(
				"¥ " + Strings.textMoneyByYuan(product.getAmount()));
		if (product.getUnlimited()){
			aq.id(R.id.over_card_start_date).text("长期有效");
			// An unlimited card shows "长期有效" alone, without
			// the end date or the "to" label.
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
			aq.id(R.id.over_card_detail_to_text).getTextView().setVisibility(View.GONE);
		} else {
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_detail_to_text).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_start_date).text(
					Strings.textDate(product.getStartDate()));
			aq.id(R.id.over_card_end_date).text(
					Strings.textDate(product.getEndDate()));
		}
		// Only IN_DELIVERING shows "启用" and makes the label focusable in touch mode; every other
		// status shows "不启用" and turns that off.
		if (product.getStatus().equals("IN_DELIVERING")) {
			aq.id(R.id.over_card_detail_is_open_text_view)
					.text("启用");
			aq.id(R.id.over_card_detail_is_open_text_view).getTextView()
					.setFocusableInTouchMode(true);
		} else {
			aq.id(R.id.over_card_detail_is_open_text_view).text(
					"不启用");
			aq.id(R.id.over_card_detail_is_open_text_view).getTextView()
					.setFocusableInTouchMode(false);
		}
		aq.id(R.id.over_card_detail_content_text_view).text(
				Strings.text(product.getDescription()));
	}
}
