/*
 * Shows the result of one stock check, grouped by brand. The check passed in the intent only
 * supplies its code; the full record is fetched on a worker thread and shown through an expandable
 * list adapter. Each brand group starts with a header row of type counts, followed by one row per
 * product with its book and counted quantities. A product row opens the in-and-out log, and also
 * either a settle screen while the product is unsettled or the settle detail once it is settled.
 * The record is reloaded on every resume, and leaving with type 101 posts a refresh event.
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
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.entity.stock.StockCheckItem;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

public class StockCheckItemListActivity extends BaseAc {

	/**
	 * Record returned by the service. The adapter reads every group and child from this field, so
	 * it is set before an adapter is attached.
	 */
	private StockCheck stockCheck;
	/**
	 * Check received from the caller; only its code is used, as the key for each reload.
	 */
	private StockCheck item;

	private MyAdapter   adapter;
	/**
	 * Mode supplied by the caller; only the value 101 has an effect, in onBackPressed.
	 */
	private int type;
    /**
     * Not read here except to be passed unchanged, with InventoryType, to the in-and-out log
     * screen.
     */
    private String inventoryCode;
    private String InventoryType;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.ac_group_list);
		setTitle("盘点记录详情");

		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = (StockCheck) bundle.getSerializable("stockCheck");
            inventoryCode = getIntent().getStringExtra("inventoryCode");
            InventoryType = getIntent().getStringExtra("InventoryType");
            type = bundle.getInt("type");

            doAction(item.getStockCheckCode());
        }
		aq.id(R.id.tv_time).visible();
	}

	/**
	 * The service call runs in action(), and callback() then applies the result. On success (what
	 * 0) a new adapter is built from the new record instead of refreshing the old one, and the end
	 * time is formatted into tv_time. Any other what value leaves the previous display as it was.
	 */
	private void doAction(final String code) {
		aq.action(new Action<StockCheck>() {
			@Override
			public StockCheck action() {
				return StockService.getInstance().getStockItems(code);
			}

			@Override
			public void callback(int what, String url, StockCheck data,
					AjaxStatus status) {

				if (what == 0) {
					stockCheck = data;
					adapter = new MyAdapter(StockCheckItemListActivity.this);
					adapter.setData(data);
					aq.id(R.id.tv_time).text(Strings.longToDate(data.getEndTime()));
					aq.id(R.id.group_list).adapter(adapter);
					adapter.notifyDataSetChanged();
				}

			}

		});

	}

	/**
	 * Refetches each time the screen comes back, so a product settled in a screen opened from a
	 * row shows its new status on return.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        doAction(item.getStockCheckCode());
    }

	@Override
	public void onBackPressed()
	{
		// Only type 101 posts BACK_REFRESH. StockCheckListActivity.onEventMainThread finishes that
		// screen when it receives this name.
		if(type == 101) {
			EventBus.getDefault().post(new StockRefreshEvent("BACK_REFRESH"));
		}
		super.onBackPressed();
	}

	/**
	 * Brands are the groups, and each brand's products are its children, shifted down by one
	 * header row.
	 */
	class MyAdapter extends BaseGroupListAdapter<StockCheck> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return stockCheck.getStockCheckItemList().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
            // Child 0 is the brand header and child n is product n-1. For a brand with 3 products
            // this returns 4, and positions 1 to 3 read products 0 to 2.
            return (stockCheck.getStockCheckItemList().size() == 0) ? 0 : stockCheck.getStockCheckItemList().get(groupPosition).getProductList().size() + 1;
		}

		@SuppressWarnings("unchecked")
        @Override
		public View getChildView(int groupPosition, int position,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused: row 0 gets the
			// three-cell header layout, other rows get the product layout.
			if (stockCheck != null) {
				if (position == 0) {
					convertView = getView(R.layout.item_common_three_cell, null);
				} else {
					convertView = getView(R.layout.item_stock_check_item, null);
				}
			}
            final StockCheckItem stockCheckItem = stockCheck.getStockCheckItemList().get(groupPosition);
            if (position == 0) {
                aq.id(R.id.item_left_text_view).text(Strings.text(stockCheckItem.getProductBrandName()));
                aq.id(R.id.image_view).visible();
                aq.id(R.id.item_middle_text_view).text("产品种类：" + Strings.text(stockCheckItem.getProductTypeNumber()));
                aq.id(R.id.item_middle_text_view).getTextView().setTextColor(0xff666666);
                aq.id(R.id.item_right_text_view).getTextView().setTextColor(0XFFFF0000);
                aq.id(R.id.item_right_text_view).text("异常种类：" + Strings.text(stockCheckItem.getUnNormalProductTypeNumber()));
            } else {
                aq.id(R.id.stock_item_brand_name_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getProductName()));
                aq.id(R.id.stock_item_stock_number_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getStockNumber()));
                aq.id(R.id.stock_item_normal_number_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getFactStockNumber()));
                // Opens the movement log for this product's SKU. The title joins brand and product
                // name with a dash, so brand A and product B give A-B.
                aq.id(R.id.stock_item_stock_detail_text_view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("inventorySkuCode", stockCheckItem.getProductList().get(position - 1).getInventorySkuCode() );
                        bundle.putString("productName",stockCheckItem.getProductBrandName() + "-" + stockCheckItem.getProductList().get(position - 1).getProductName() );
                        bundle.putString("inventoryCode",inventoryCode);
                        bundle.putString("InventoryType",InventoryType);
                        GoPageUtil.goPage(StockCheckItemListActivity.this, StockInAndOutLogActivity.class, bundle);
                        UIUtils.anim2Left(StockCheckItemListActivity.this);
                    }
                });
                // The status picks the action cell. UN_STOCK_CHECK_COVER shows 平仓, which opens the
                // settle screen with the item code. STOCK_CHECK_COVER shows 已平 on the settled
                // background, which opens the detail with the profit/shortage code. Any other
                // status hides the cell.
                if (stockCheckItem.getProductList().get(position - 1).getStatus().equals("UN_STOCK_CHECK_COVER")) {
                    aq.id(R.id.stock_item_stock_ping_text_view).visible().text("平仓");
                    aq.id(R.id.stock_item_stock_ping_text_view).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("stockCheckItemCode", stockCheckItem.getProductList().get(position - 1).getStockCheckItemCode());
                            GoPageUtil.goPage(StockCheckItemListActivity.this, StockCheckStockActivity.class, bundle);
                            UIUtils.anim2Left(StockCheckItemListActivity.this);
                        }
                    });
                } else if (stockCheckItem.getProductList().get(position - 1).getStatus().equals("STOCK_CHECK_COVER")) {
                    aq.id(R.id.stock_item_stock_ping_text_view).visible().getTextView().setBackgroundResource(R.drawable.check_over_backgroud);
                    aq.id(R.id.stock_item_stock_ping_text_view).text("已平");
                    aq.id(R.id.stock_item_stock_ping_text_view).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("profitShortagesCode", stockCheckItem.getProductList().get(position - 1).getProfitShortagesCode());

                            GoPageUtil.goPage(StockCheckItemListActivity.this, StockCheckStockDetailActivity.class, bundle);
                            UIUtils.anim2Left(StockCheckItemListActivity.this);
                        }
                    });
                } else {
                    aq.id(R.id.stock_item_stock_ping_text_view).gone();
                }
            }
			return convertView;
		}
	}

}
