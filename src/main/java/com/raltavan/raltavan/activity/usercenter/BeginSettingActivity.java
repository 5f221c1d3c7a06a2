/*
 * Lists every shop with an on/off switch for its initial-data setting and saves the whole set in
 * one request. The pull listener loads the full shop list and keeps it in shopList. Each adapter
 * row opens a confirm prompt that flips that shop's flags in memory and redraws the list. The
 * right-hand button then sends shopList to the service. A save made before the first load finishes
 * sends whatever shopList holds at that moment, which starts as null.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.merchant.raltavan.R;

import java.util.List;

public class BeginSettingActivity extends BaseAc {

	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Assigned on each load in doLoad and read by setBeginChange, so a save sends the list from
	 * the latest load.
	 */
	private List<Shop> shopList;
	private MyAdapter adapter;
	private MyOnPullListener<Shop> pullListener;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_begin_setting);
		setTitle("初始数据设置");
		setRightText("保存");
		adapter = new MyAdapter(this);
		initMyOnPullListener();
	}

	private void initMyOnPullListener() {
		pullListener = new MyOnPullListener<Shop>(aq, adapter, true) {

			@Override
			protected BaseListModel<Shop> doLoad(final int curPage,
					final int perPage) {

				// curPage and perPage are not passed on: one call returns every shop, so there is
				// only ever a single page.
				BaseListModel<Shop> baseListModel = ShopService.getInstance()
						.findAllList();
				shopList = baseListModel.getLists();

				return baseListModel;
			}
		};
		pullListener.setmFirstPullUpEnable(false);
		pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view)
				.getView();
		// Both pull gestures are switched off, so within this screen autoRefresh is what starts
		// the load, once, when the screen opens.
		pullToRefreshLayout.setPullDownEnable(false);
		pullToRefreshLayout.autoRefresh();
	}

	/*
	 * 右按钮点击
	 */
	@Override
	public void onRightClick() {
		setBeginChange();
	}

	private void setBeginChange() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Sends shopList as the prompts have edited it; toggles stay in memory only until
				// this button is pressed.
				return ShopService.getInstance().updateBegin(shopList);
			}

			@Override
			public void callback(int code, String url, BaseModel result,
					AjaxStatus status) {
				// A success toast appears only for code 0; other outcomes show nothing here.
				if (code == 0) {
					UIUtils.showToast(BeginSettingActivity.this, "更新成功");
				}
			}
		});
	}

	class MyAdapter extends BaseArrayAdapter<Shop, MyAdapter.ViewHolder> {

		public final class ViewHolder {
			public TextView shopName;
			public ImageView img;
		}

		public MyAdapter(Context c) {
			super(c, R.layout.n_item_enabled_cell);

		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			ViewHolder holder1 = new ViewHolder();
			holder1.shopName = (TextView) v.findViewById(R.id.enabled_tv_text);
			holder1.img = (ImageView) v.findViewById(R.id.img_product_enable);

			return holder1;
		}

		private void setOpenBegin(final Shop shop) {
			// The question ends in 关闭？ (close) when contained is "1" and in 开启？ (open) otherwise.
			new PWPrompt(BeginSettingActivity.this, "温馨提示", "是否确认"
					+ shop.getName() + "初始数据功能"
					+ ("1".equals(shop.getContained()) ? "关闭？" : "开启？"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The confirm flips initialActive and writes contained as "1" when
							// turning on and "0" when turning off, so the two fields stay in step;
							// notifyDataSetChanged then redraws the switch images.
							if (shop.getInitialActive()) {
								shop.setContained("0");
								shop.setInitialActive(false);
							} else {
								shop.setContained("1");
								shop.setInitialActive(true);
							}
							notifyDataSetChanged();
						}
					}).show();
		}

		@Override
		protected View initView(final int position, ViewHolder holder,
				final Shop item, View view, ViewGroup parent) {

			holder.shopName.setText(item.getName());

			// The switch image follows initialActive, not contained.
			if (item.getInitialActive()) {
				aq.id(R.id.img_product_enable).background(
						R.drawable.btn_handle_true);
			} else {
				aq.id(R.id.img_product_enable).background(
						R.drawable.btn_handle_false);
			}

			aq.clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOpenBegin(item);

				}
			});
			return view;
		}
	}

}
