/*
 * Lists the new-customer source channels returned by CustomerFromService.getList. doLoadData is
 * the single reload path: it swaps the customerFroms list into the adapter and attaches the
 * adapter to the ListView. The "添加" button opens CustomerFromFormActivity, and a RESULT_OK return
 * triggers a reload. Each row's dismiss icon asks for confirmation. It then marks that source
 * "DELETED" by its code and reloads on success.
 */
package com.raltavan.raltavan.activity.customerfrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 新客来源渠道列表
 * @filename CustomerFromListActivity
 */
public class CustomerFromListActivity extends BaseAc {
	private ListView listView;
	private MyAdapter adapter;
	private List<CustomerFrom> customerFroms;
	/**
	 * Passed as the request code when opening the form; onActivityResult does not compare it, so
	 * any RESULT_OK return reloads.
	 */
	private static final int TYPE_ADD = 102;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_list);
		// The layout is shared with the room list, so its shop selector is hidden here.
		aq.id(R.id.common_shop).gone();
		setTitle("新客来源渠道列表");
		setRightText("添加");
		listView = aq.id(R.id.room_list_content_list_view).getListView();
		adapter = new MyAdapter(this);
		// The ListView receives its adapter only inside the load callback, so nothing is shown
		// until the first successful load.
		doLoadData();
	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, CustomerFromFormActivity.class,TYPE_ADD);
		UIUtils.anim2Left(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			doLoadData();
		}
	}

	private class MyAdapter extends BaseArrayAdapter<CustomerFrom, MyAdapter.ViewHolder> {

		public class ViewHolder{
			private TextView roomName;
			private View space;
			private RelativeLayout bottomLayout;
		}
		
		public MyAdapter(Context context) {
			super(context, R.layout.n_item_customer_cell);
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.roomName = (TextView) v.findViewById(R.id.left_cell_text);
			// Holds the spacer view, which initView hides on every row.
			holder.space = (View) v.findViewById(R.id.space);
			holder.bottomLayout = (RelativeLayout) v.findViewById(R.id.item_customer_cell_bottom_layout);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, final CustomerFrom item, View v, ViewGroup parent) {
			// The bottom layout and spacer are hidden on every row, leaving only the name and the
			// icon.
			holder.bottomLayout.setVisibility(View.GONE);
			holder.space.setVisibility(View.GONE);
			holder.roomName.setText(item.getName());
			aq.id(R.id.right_cell_img).image(R.drawable.icon_dismiss);
			aq.clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion is a status update to "DELETED" for the captured item's code, not a
					// local removal; the list changes only after the reload.
					new PWConfirmDel(CustomerFromListActivity.this).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							  aq.action(new Action<BaseModel>(){

									@Override
									public BaseModel action() {
										return CustomerFromService.getInstance().update(item.getCode(), "DELETED");
									}

									@Override
									public void callback(int code, String url, BaseModel object,AjaxStatus status) {
										// Only code 0 shows the toast and reloads; other codes
										// leave the list as it was.
										if(code==0)
										{
											UIUtils.showToast(CustomerFromListActivity.this,"删除成功");
											doLoadData();
										}
									}
							  });
						}
					}).show();
				}
			});
			return v;
		}
	}
	
	private void doLoadData() {
		aq.action(new Action<BaseListModel<CustomerFrom>>() {

			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerFrom> rooms, AjaxStatus status) {
				// On a non-zero code or a null result, the previous list and adapter contents stay
				// as they were.
				if (code == 0 && rooms != null) {
					// The old list is emptied before the field points at the new one from
					// rooms.getLists().
					if (customerFroms != null) {
						customerFroms.clear();
					}
					customerFroms = rooms.getLists();
					adapter.setData(customerFroms);									
					// The adapter is reattached on every successful load; the first call is what
					// makes the list visible.
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

		});

	}

}
