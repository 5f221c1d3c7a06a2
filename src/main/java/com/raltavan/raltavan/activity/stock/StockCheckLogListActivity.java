/*
 * Shows a paged list of stock-check records for one inventory code taken from the launching
 * intent. PagedListListener drives loading: it asks doLoad for a page number and page size, and
 * doLoad fetches that page from StockService filtered by the inventory code. MyAdapter renders
 * each record as three cells: creation date, abnormal count, and status name. Tapping a row opens
 * the item list for that record and passes the inventory code and type along. After the first
 * resume, each later resume refreshes the list, so returning from the item screen reloads it.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 盘点记录列表
 */
public class StockCheckLogListActivity extends BaseAc {

	private XListView xlistView;

	private MyAdapter adapter;

	private PagedListListener<StockCheck> pagedListListener;

	private String inventoryCode;

	/**
	 * Starts at 1 so the first onResume, which follows initViews and its initial load, only moves
	 * it to 2; every later resume triggers a refresh.
	 */
	private int first = 1;

	/**
	 * Not used for loading here; it is only forwarded to the item-list screen.
	 */
	private String InventoryType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("盘点记录");

		// Both extras must be read before doAction runs, because doLoad queries by inventoryCode
		// on the very first load.
		inventoryCode = getIntent().getStringExtra("inventoryCode");
		InventoryType = getIntent().getStringExtra("InventoryType");
		adapter = new MyAdapter(this);
		xlistView = (XListView) aq.id(R.id.common_xlistview).getListView();

		pagedListListener = new PagedListListener<StockCheck>(aq, xlistView, adapter) {
			@Override
			protected BaseListModel<StockCheck> doLoad(int curPage, int perPage) {
				// Called by the listener for each page; curPage and perPage come from the
				// listener's paging state, and every page is filtered by the same inventoryCode.
				return StockService.getInstance().getStockCheckLogList(curPage, perPage, inventoryCode);
			}
		};
		doAction();

		setListener();
	}

	/**
	 * 加载页面数据
	 */
	private void doAction() {
		// Resets the paging state to the first page before loading, so a repeated call restarts
		// the list rather than continuing from the last page.
		pagedListListener.setCurPage(1);
		pagedListListener.startLoad();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (first==1) {
			first++;
		}else {
			pagedListListener.onRefresh();
		}
	}

	/**
	 * 添加监听
	 */
	private void setListener() {

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the item up through the parent, so the position is resolved against the
				// list's own adapter rather than MyAdapter's indices.
				StockCheck stockCheck = (StockCheck) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("stockCheck", stockCheck);
				bundle.putString("inventoryCode", inventoryCode);
				bundle.putString("InventoryType", InventoryType);
				GoPageUtil.goPage(StockCheckLogListActivity.this, StockCheckItemListActivity.class, bundle);
				// The slide animation is applied right after the next screen is started.
				UIUtils.anim2Left(StockCheckLogListActivity.this);

			}
		});
	}

	/**
	 * 盘点单集合适配器
	 */
	class MyAdapter extends BaseArrayAdapter<StockCheck, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_common_three_cell);
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// Maps the three cells of item_common_three_cell to time, abnormal count and status,
			// in left, middle and right order.
			holder = new ViewHolder();

			holder.time = (TextView) convertView.findViewById(R.id.item_left_text_view);
			holder.unNormalNumber = (TextView) convertView.findViewById(R.id.item_middle_text_view);
			holder.type = (TextView) convertView.findViewById(R.id.item_right_text_view);

			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, StockCheck stockCheck, View convertView, ViewGroup parent) {
			holder.time.setText(Strings.longToDate(stockCheck.getCreateTime()));
			// The abnormal count is boxed and passed through Strings.text, then shown after the 异常
			// prefix.
			holder.unNormalNumber.setText("异常" + Strings.text(Integer.valueOf(stockCheck.getUnNormalNumber())));
			holder.type.setText(Strings.text(stockCheck.getStatusName()));
			// PROCESS and NORMAL statuses get grey text (0xFF666666) in the status and count
			// cells; every other status gets red.
			if (stockCheck.getStatus().equals("PROCESS")||stockCheck.getStatus().equals("NORMAL")) {
				aq.id(R.id.item_right_text_view).getTextView().setTextColor(0xFF666666);
				aq.id(R.id.item_middle_text_view).getTextView().setTextColor(0xFF666666);
			}else {
				aq.id(R.id.item_right_text_view).getTextView().setTextColor(Color.RED);
				aq.id(R.id.item_middle_text_view).getTextView().setTextColor(Color.RED);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView time;
			private TextView unNormalNumber;
			private TextView type;
		}
	}
}
