/*
 * Lists stock applies for the current store's inventory in a paged, pull-to-refresh list, split by
 * two radio buttons into waiting-for-me and already-handled. A PagedListListener calls doLoad with
 * page numbers, and doLoad queries StockService with the shared status and type fields. Because of
 * that, changing status and then calling doAction reloads from page 1 under the new filter.
 * Tapping a row opens StockApplyOutActivity for applies waiting for stock-out and StockAskActivity
 * for every other status. A "SHENPI__REFRESH" event, as posted by the approval and stock-out
 * pages, reloads the list.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批列表 Activity
 * 
 */
@NBSInstrumented
public class StockApproveListActivity extends BaseAc implements TraceFieldInterface {

	/**
	 * 审批列表Listener
	 */
	private PagedListListener<StockApply> listListener;
	
	/**
	 * 列表
	 */
	private XListView listView;

	/**
	 * 当前适配器界面
	 */
	private MyAdapter adapter;

	/**
	 * 筛选类型
	 */
	private String type = "APPLY_SHENQINGRUKU";
	
	/**
	 * 筛选类型
	 */
	private RadioGroup radioGroup;
	
	/**
	 * 申请中的状态
	 */
	private List<String> ingStatusList;
	
	/**
	 * 申请完成的数据
	 */
	private List<String> finishList;
	
	/**
	 * 拼接的筛选状态
	 */
	private String status = "SHENPIZHONG";
	

	/**** 方法区 ***/
	/**************************************************/
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_adjust);
		setTitle("审批");

		// 初始化数据
		initData();
		
		// Replaces the field's initial value with the joined pending list before the first load,
		// matching the left radio's filter; initData must have run first or ingStatusList is null.
		status = Strings.listToStrings(ingStatusList);
		
		radioGroup = (RadioGroup) findViewById(R.id.stock_list_radios);
		((RadioButton) aq.id(R.id.stock_list_left_radio).getView()).setText("待我审批");
		((RadioButton) aq.id(R.id.stock_list_right_radio).getView()).setText("我已审批");

		listView = (XListView) aq.id(R.id.stock_adjust_xlist_view).getListView();
		// Both pull-to-refresh and load-more are on; the actual page handling is left to
		// listListener.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		adapter = new MyAdapter(this);

		// 加载控制
		listListener = new PagedListListener<StockApply>(aq, listView, adapter) {
			@Override
			protected BaseListModel<StockApply> doLoad(int curPage, int perPage) {
				BaseListModel<StockApply> data = StockService.getInstance().getApplyList(
						Local.getStockInfo().getInventoryCode(), "", status,type, "", "",
						curPage, perPage);
				return data;
			}
		};
		
		// Each radio sets status to its bucket and reloads from page 1; any other checked id
		// leaves the list as is.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.stock_list_left_radio:
					status = Strings.listToStrings(ingStatusList);
					// 查询
					doAction();
					break;
				case R.id.stock_list_right_radio:
					status = Strings.listToStrings(finishList);
					// 查询
					doAction();
					break;
				default:
					break;
				}

			}
		});

		// The first load must come after listListener is created, since doAction dereferences it.
		doAction();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		// The pending bucket holds only "DENGDAISHENPI"; the handled bucket holds rejected,
		// completed, cancelled, waiting-out and waiting-in, and Strings.listToStrings turns each
		// bucket into one filter string.
		ingStatusList = new ArrayList<String>();
		finishList = new ArrayList<String>();
		
		ingStatusList.add("DENGDAISHENPI");
		
		finishList.add("BOHUI");
		finishList.add("WANCHENG");
		finishList.add("QUXIAO");
		finishList.add("DENGDAICHUKU");
		finishList.add("DENGDAIRUKU");
		
	}

	private void doAction() {
		// Resets to page 1 before startLoad, so a filter switch or refresh does not continue from
		// the last loaded page.
		listListener.setCurPage(1);
		listListener.startLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * By EventBus naming, onEventMainThread receives events on the main thread; refresh names
	 * other than "SHENPI__REFRESH" are ignored.
	 */
	public void onEventMainThread(StockRefreshEvent event){
		if("SHENPI__REFRESH".equals(event.getRefreshName())){
			doAction();
		}
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each lifecycle override reports the event to the NBS monitoring agent before passing on
		// to super.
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

	/**************************************************/
	/**** 适配器区域 ***/
	private class MyAdapter extends
			BaseArrayAdapter<StockApply, MyAdapter.ViewHolder> {

		/**
		 * Every row uses the same in/out list item layout.
		 */
		public MyAdapter(Context context) {
			super(context, R.layout.item_stock_in_out_list);
		}

		@Override
		protected MyAdapter.ViewHolder initViewHolder(View v,
				MyAdapter.ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) v
					.findViewById(R.id.item_stock_left_one_text_view);
			holder.typeTv = (TextView) v
					.findViewById(R.id.item_stock_right_one_text_view);
			holder.nameTv = (TextView) v
					.findViewById(R.id.item_stock_left_two_text_view);
			holder.shopNameTv = (TextView) v
					.findViewById(R.id.item_stock_left_two_text_view);
			
			holder.stockStatusTagImageView = (ImageView) v.findViewById(R.id.stock_status_tag_image_view);

			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			
			private ImageView stockStatusTagImageView;
		}

		@Override
		protected View initView(int position,
				MyAdapter.ViewHolder holder, final StockApply item, View v,
				ViewGroup parent) {

			// Creation time is formatted by Strings.longToDateHHMM, and the status name is drawn
			// in red for every row.
			holder.timeTv.setText(Strings.longToDateHHMM(item.getCreateTime()));
			holder.typeTv.setText(Strings.text(item.getStatusName()));
			holder.typeTv.setTextColor(getResources().getColor(R.color.stock_red));
			holder.nameTv.setText(Strings.text(item.getInventoryName()));
			// The tag image shows only for "WANCHENG"; the GONE branch also resets a recycled row
			// that last showed a completed apply.
			if("WANCHENG".equals(item.getStatus())){
				holder.stockStatusTagImageView.setVisibility(View.VISIBLE);
			}else{
				holder.stockStatusTagImageView.setVisibility(View.GONE);
			}
			
			holder.shopNameTv.setText(Strings.text(item.getInventoryName()));

			aq.id(R.id.stock_cell).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					Bundle bundle = new Bundle();
					
					// Any status other than "DENGDAICHUKU" opens the approval page with title,
					// code, apply and apply type; "DENGDAICHUKU" opens stock-out confirmation with
					// only the apply, so that page's type is 0.
					if(!"DENGDAICHUKU".equals(item.getStatus())){
						bundle.putString("titleType", "审批处理");
						bundle.putString("applyCode", item.getApplyCode());
						bundle.putSerializable("data", item);
						bundle.putString("applyType", item.getType());
						GoPageUtil.goPage(StockApproveListActivity.this, StockAskActivity.class, bundle);
						// The slide-left transition is applied right after starting the next page.
						UIUtils.anim2Left(StockApproveListActivity.this);
					}else{
						bundle.putSerializable("data", item);
						GoPageUtil.goPage(StockApproveListActivity.this, StockApplyOutActivity.class, bundle);
						UIUtils.anim2Left(StockApproveListActivity.this);
					}
					NBSEventTraceEngine.onClickEventExit();

				}
			});
			return v;
		}
	}
}
