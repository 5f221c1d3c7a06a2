/*
 * Shows a settings menu of stock-related entries and sends each tap to the matching screen.
 * initViews reads the multi-shop flag from the launching intent, then builds a fixed list of items
 * (label, icon, code) and binds it through the inner adapter. Each row's click handler switches on
 * the item's code to choose the target activity and the extras it needs, then plays the slide-left
 * transition. The deposit-storage entry first asks StockService whether deposit storage is opened,
 * and only navigates when that call reports success.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.PriceListActivity;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.activity.product.ProjectListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 主要功能: 仓库设置界面
 * 
 */
public class NewStockSettingActivity extends BaseAc {

	/**
	 * Codes linking a menu item to a branch of the click switch; they serve as case labels there,
	 * so they must stay compile-time constants and match the codes given to the items.
	 */
	private static final String ST00CK0000 = "ST00CK0000";
	private static final String ST00CPPP00 = "ST00CPPP00";
	private static final String ST00BJCP00 = "ST00BJCP00";
	private static final String ST00CKCP00 = "ST00CKCP00";
	private static final String ST00JKC000 = "ST00JKC000";
	private static final String ST00JMB000 = "ST00JMB000";
	private ListView listView;
	private StockSettingAdapter adapter;
	/**
	 * Read once from the intent, false when the extra is absent; only the stock-keeper settings
	 * entry forwards it.
	 */
	private boolean isMultipleShop;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_setting);
		isMultipleShop = getIntent().getBooleanExtra("isMultipleShop", false);
		this.setTitle("设置");
		// Must follow setContentView, because initData looks up the list view inside this layout.
		initData();
	}

	private void initData() {
		// The order of these additions is the order the rows appear on screen.
		List<ApplicationPermissionInfoEntity.PermissionItem> permissionItems = new ArrayList<>();
		permissionItems.add(new ApplicationPermissionInfoEntity.PermissionItem("库管设置",
				R.drawable.icon_stock_setting_edit, ST00CK0000));
		permissionItems.add(new ApplicationPermissionInfoEntity.PermissionItem("产品品牌设置",
				R.drawable.icon_product_brand_setting, ST00CPPP00));
		permissionItems.add(new ApplicationPermissionInfoEntity.PermissionItem("添加仓库产品",
				R.drawable.icon_stock_setting_brand, ST00BJCP00));
		permissionItems.add(new ApplicationPermissionInfoEntity.PermissionItem("编辑/删除仓库产品",
				R.drawable.icon_stock_setting_product, ST00CKCP00));
		permissionItems.add(new ApplicationPermissionInfoEntity.PermissionItem("寄存库设置",
				R.drawable.icon_jicun, ST00JKC000));
		listView = aq.id(R.id.lv_stock_setting).getListView();
		adapter = new StockSettingAdapter(this);
		adapter.setData(permissionItems);
		listView.setAdapter(adapter);
		// Rows render from the data set just before this call, so the list shows all five entries
		// on first layout.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds each item's icon and name into a stock_list_item row and attaches that row's
	 * navigation click handler.
	 */
	class StockSettingAdapter extends
			BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, StockSettingAdapter.ViewHolder> {
		private Context context;

		public class ViewHolder {
			private ImageView image;
			private TextView text;
		}

		public StockSettingAdapter(Context c) {
			super(c, R.layout.stock_list_item);
			context = c;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder h) {
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.group_list_item_img);
			holder.text = (TextView) v.findViewById(R.id.group_list_item_text);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder h,
								final ApplicationPermissionInfoEntity.PermissionItem item, View v, ViewGroup p) {
			h.image.setImageResource(item.getResId());
			h.text.setText(item.getName());
			// The listener is attached again on every bind and captures the final item, so a
			// recycled row view acts on the item now at its position, not on an earlier one.
			aq.id(v).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// A code with no matching case falls to default and the tap does nothing.
					switch (item.getCode()) {
					case ST00CK0000:
						bundle.putBoolean("isMultipleShop", isMultipleShop);
						GoPageUtil.goPage(NewStockSettingActivity.this,
								StockWareHouseSettingActivity.class, bundle);
						UIUtils.anim2Left(NewStockSettingActivity.this);
						break;
					case ST00CPPP00:
						bundle.putInt("typeSetting", 1);
						GoPageUtil.goPage(NewStockSettingActivity.this,
								ProjectListActivity.class, bundle);
						UIUtils.anim2Left(NewStockSettingActivity.this);
						break;
					case ST00BJCP00:
						bundle.putInt("productType", 1);
						GoPageUtil.goPage(NewStockSettingActivity.this,
								ProductFormActivity.class, bundle);
						UIUtils.anim2Left(NewStockSettingActivity.this);
						break;
					case ST00CKCP00:
						bundle.putBoolean("isLocked", false);
						GoPageUtil.goPage(NewStockSettingActivity.this,
								StockProductActivity.class, bundle);
						UIUtils.anim2Left(NewStockSettingActivity.this);
						break;
					case ST00JKC000:
						// No page is opened here directly; the target screen needs the open state,
						// which doIsOpened fetches first.
						doIsOpened();
						break;
					case ST00JMB000:
						bundle.putBoolean("stock", true);
						GoPageUtil.goPage(NewStockSettingActivity.this,
								PriceListActivity.class, bundle);
						UIUtils.anim2Left(NewStockSettingActivity.this);
						break;
					default:
						break;
					}

				}
			});
			return v;
		}
	}

	/**
	 * Wraps StockService.getIsOpened in an aq.action: action() returns the StockDetail and
	 * callback receives it with a result code. Code 0 means success and opens the deposit screen;
	 * any other code only shows a network-error toast and stays on this page.
	 */
	private void doIsOpened() {
		aq.action(new Action<StockDetail>() {
			@Override
			public StockDetail action() {
				return StockService.getInstance().getIsOpened();
			}

			@Override
			public void callback(int code, String url, StockDetail object, AjaxStatus status) {
				if (code == 0) {
					Bundle bundle = new Bundle();
					boolean isOpened;
					// Only the value 1 counts as opened; for example 1 gives true, while 0 or 2
					// give false.
					if (object.getIsOpened() == 1) {
						isOpened = true;
					} else {
						isOpened = false;
					}
					bundle.putBoolean("isOpened", isOpened);
					GoPageUtil.goPage(NewStockSettingActivity.this,
							NewStockDepositActivity.class, bundle);
					UIUtils.anim2Left(NewStockSettingActivity.this);
				} else {
					UIUtils.showToast(NewStockSettingActivity.this, "网络异常");
				}
			}
		});
	}
}
