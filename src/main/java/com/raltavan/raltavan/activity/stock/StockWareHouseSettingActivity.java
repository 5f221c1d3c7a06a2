/*
 * Shows the company's warehouses as an expandable list, with one group per warehouse and a single
 * child row for editing its name, keepers and delivery state, and saves edits through
 * StockService. doAction loads the data into stockInfoList, which the inner adapter reads
 * directly. Clicking a group stores it in selectedStockInfo; expanding it resets enable from that
 * warehouse, collapses the other groups and shows the action button. The child row writes into the
 * shared name and enable fields. The button runs checkName and then updateWareHouse, and the
 * keeper picker and the build-warehouse screen report back through onActivityResult.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class StockWareHouseSettingActivity extends BaseAc implements View.OnClickListener {
	/**
	 * Created in initData; each call to initData builds a new adapter and sets it on the list.
	 */
	private StockWareHouuseSettingAdapter adapter;
	/**
	 * Request code for the keeper picker, matched in onActivityResult.
	 */
	private static final int REQUEST_AT_CODE = 11;
	/**
	 * Request code for the build-warehouse screen, matched in onActivityResult.
	 */
	private static final int REQUEST_AD_CODE = 12;
	/**
	 * Keeper list last built from the picker's result and handed to selectedStockInfo.
	 */
	private List<StockInfo.StockKeep> inventorykeeper;
	private ExpandableListView expandableListView;
	/**
	 * Delivery state for the expanded warehouse, either "IN_DELIVERING" or "DELIVER_PAUSE"; the
	 * child row toggles it and updateWareHouse sends it.
	 */
	private String enable = "IN_DELIVERING";
	/**
	 * Starts empty, so the adapter reports zero groups until the first load replaces it.
	 */
	private List<StockInfo> stockInfoList = new ArrayList<>();
	private boolean isMultipleShop;
	/**
	 * Typed warehouse name shared by the child row, checkName and updateWareHouse; it is nulled on
	 * expand so a new row starts from the stored name.
	 */
	private String name;
	/**
	 * Only this result code from the keeper picker applies its selection; RESULT_OK is not checked
	 * for that request.
	 */
	private static final int SELECTED_FINISH = 10001;
	/**
	 * Group last clicked; getChildView, checkName, updateWareHouse and the keeper result all read
	 * it, so it must be set by a group click before a child row is drawn.
	 */
	private StockInfo selectedStockInfo;
	private StockInfo stockInfo;
	/**
	 * Index of the edited group, used to pick the list entry to update, its inventory type and the
	 * group to collapse after a save.
	 */
	private int mPosition;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_warehouse_setting);
		isMultipleShop = getIntent().getBooleanExtra("isMultipleShop", false);
		enable = "IN_DELIVERING";
		aq.id(R.id.btn_stock_warehouse_setting_action).clicked(this);
		setTitle("库管设置");
		if (isMultipleShop) {

		}
		initData();
		doAction();

	}

	private void doAction() {
		aq.action(new Action<BaseListModel<StockInfo>>() {

			@Override
			public BaseListModel<StockInfo> action() {
				// Requests only the first page, at most 200 warehouses, for the current user's
				// company.
				return StockService.getInstance().getStockList(Local.getUser().getCompanyCode(), "", 1, 200);
			}

			@Override
			public void callback(int code, String url, BaseListModel<StockInfo> object, AjaxStatus status) {
				// The adapter reads stockInfoList directly, so replacing the reference and
				// notifying is enough to redraw. A failed load keeps the list shown.
				if (code == 0) {
					stockInfoList = object.getLists();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initData() {
		aq.id(R.id.btn_stock_warehouse_setting_action).clicked(this);
		expandableListView = aq.id(R.id.expandablelv_stock_warehouse_setting).getExpandableListView();
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dropping focus when a drag starts keeps
				// the name EditText in a child row from holding focus while rows are rebuilt.
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View currentFocus = getCurrentFocus();
					if (currentFocus != null) {
						currentFocus.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Re-running initData replaces the adapter and every listener set here, so the list starts
		// from a fresh state.
		adapter = new StockWareHouuseSettingAdapter(this);
		expandableListView.setAdapter(adapter);
		// The default indicator is removed because getGroupView draws its own arrow.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list go on with its default expand or collapse, so
				// selectedStockInfo is set before onGroupExpand runs.
				selectedStockInfo = stockInfoList.get(groupPosition);
				return false;
			}
		});
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Cleared so the new child row shows the stored name instead of text typed in
				// another group.
				name = null;
				// The switch starts from the expanded warehouse's own delivery state.
				enable = stockInfoList.get(groupPosition).getStatus();
				int count = stockInfoList.size();
				// Only one group stays open: each other group is collapsed, a reload is started
				// and mPosition is set to the expanded group.
				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);

						doAction();
						mPosition = groupPosition;
					}
				}
				// The save button is visible only while a group is open; onGroupCollapse hides it
				// again.
				aq.id(R.id.btn_stock_warehouse_setting_action).visible();

			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// A successful save collapses its group, so this reload is what refreshes the
				// saved name in the list.
				aq.id(R.id.btn_stock_warehouse_setting_action).gone();
				doAction();
			}
		});

	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// A RESULT_OK return from this screen rebuilds and reloads the list in onActivityResult.
		GoPageUtil.goPage(this, StockBulidWareHouseActivity.class, REQUEST_AD_CODE);
		UIUtils.anim2Left(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stock_warehouse_setting_action:
			// The button stays disabled until the check or save finishes; each failure path below
			// enables it again.
			aq.id(R.id.btn_stock_warehouse_setting_action).clickable(false);
			checkName();
			break;

		}
	}

	private void checkName() {
		aq.action(new Action<StockInfo>() {
			@Override
			public StockInfo action() {
				// Sends the typed name, the company code and the selected warehouse's inventory
				// code.
				return StockService.getInstance().checkInventoryNameIsExist(name, Local.getUser().getCompanyCode(),
						selectedStockInfo.getInventory().getInventoryCode());
			}

			@Override
			public void callback(int code, String url, StockInfo object, AjaxStatus status) {
				if (code == 0) {
					// A result of "1" means the name may be used and the update goes ahead. Any
					// other value reports the name as taken. Both branches of the status code
					// behave the same, except that no reply at all is reported as a network problem.
					if (object.getResult().equals("1")) {
						updateWareHouse();
					} else {
						aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
						UIUtils.showToast(StockWareHouseSettingActivity.this, "仓库名已经被使用");
					}
				} else {
					if (object != null && object.getResult().equals("1")) {
						updateWareHouse();
					} else {
						aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
						UIUtils.showToast(StockWareHouseSettingActivity.this, object == null ? "请查看网络" : "仓库名已经被使用");
					}
				}
			}
		});
	}

	private void updateWareHouse() {
		// The keeper list must be non-empty and every keeper needs a clerk name. For example, with
		// two keepers where the second has a blank name, a toast is shown, the button is enabled
		// again and nothing is sent.
		if (selectedStockInfo.getInventoryKeeper() == null || selectedStockInfo.getInventoryKeeper().size() == 0) {
			UIUtils.showToast(this, "请选择仓库库管");
			aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
			return;
		} else {
			for (int i = 0; i < selectedStockInfo.getInventoryKeeper().size(); i++) {
				if (Strings.isNull(selectedStockInfo.getInventoryKeeper().get(i).getClerkName())) {
					UIUtils.showToast(this, "请选择仓库库管");
					aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
					return;
				}
			}
		}
		// The edits go onto selectedStockInfo's inventory, and its status takes the toggle's
		// current value.
		selectedStockInfo.getInventory().setUpdateUserCode(Local.getUser().getClerkCode());
		selectedStockInfo.getInventory().setStatus(enable);

		selectedStockInfo.getInventory().setInventoryType(stockInfoList.get(mPosition).getInventory().getInventoryType());
		// The entry and its old name are kept so a failed save can put back the name shown in the
		// list.
		final StockInfo edited = stockInfoList.get(mPosition);
		final String oldName = edited.getInventory().getInventoryName();

		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// The new name is written into the list entry before the request, so the callback
				// must undo it on failure.
				edited.getInventory().setInventoryName(name);

				return StockService.getInstance().editWareHouse(selectedStockInfo.getInventory(),
						selectedStockInfo.getInventoryKeeper());
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(StockWareHouseSettingActivity.this, "修改成功");
					// Collapsing fires onGroupCollapse, which hides the button and reloads the
					// list.
					expandableListView.collapseGroup(mPosition);
					aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
				} else {
					edited.getInventory().setInventoryName(oldName);
					adapter.notifyDataSetChanged();
					aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
					UIUtils.showToast(StockWareHouseSettingActivity.this, "请查看网络");

				}
			}
		});
	}

	/**
	 * Serves stockInfoList as groups with one child each. getGroup and getChild return null and
	 * ids are the positions. Every view is inflated anew and convertView is ignored, so listeners
	 * are attached fresh on each bind.
	 */
	class StockWareHouuseSettingAdapter extends BaseExpandableListAdapter {
		private Context context;

		public StockWareHouuseSettingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return stockInfoList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each warehouse has exactly one child: its edit form.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}



		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View parentView = LayoutInflater.from(context).inflate(R.layout.stock_setting_list_item, null);
			TextView name = (TextView) parentView.findViewById(R.id.group_list_item_text);

			ImageView img = (ImageView) parentView.findViewById(R.id.right_cell_img);

			// The arrow points down when the group is expanded and right when it is collapsed.
			if (isExpanded) {
				img.setImageResource(R.drawable.btn_arraw_down);
			} else {
				img.setImageResource(R.drawable.btn_arraw_right);
			}
			// A name that Strings.isNull treats as empty is shown as empty text.
			if (!Strings.isNull(stockInfoList.get(groupPosition).getInventory().getInventoryName())) {
				name.setText(stockInfoList.get(groupPosition).getInventory().getInventoryName());
			} else {
				name.setText("");
			}
			return parentView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View childView = aq.inflate(null, R.layout.stock_warehouse_setting_list_item, null);
			final EditText et_warehouse_name = (EditText) childView.findViewById(R.id.et_warehouse_name);
			final TextView tv_commissionaire = (TextView) childView.findViewById(R.id.tv_commissionaire);
			final TextView tv_branch = (TextView) childView.findViewById(R.id.tv_branch);
			final ImageView stock_enable = (ImageView) childView.findViewById(R.id.stock_enable);
			final LinearLayout ll_stock_enable = (LinearLayout) childView.findViewById(R.id.ll_stock_enable);
			final RelativeLayout rl_commissionaire = (RelativeLayout) childView.findViewById(R.id.rl_commissionaire);

			tv_branch.setText(Strings.text(stockInfoList.get(groupPosition).getInventory().getInventoryShopName()));
			// The image follows the shared enable field, not the warehouse's stored status:
			// btn_handle_false for "DELIVER_PAUSE", btn_handle_true otherwise.
			aq.id(stock_enable).image("DELIVER_PAUSE".equals(enable) ? R.drawable.btn_handle_false : R.drawable.btn_handle_true);
			stock_enable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// enable holds the expanded warehouse's state, toggled between "IN_DELIVERING"
					// and "DELIVER_PAUSE"; updateWareHouse sends it.
					if (!"DELIVER_PAUSE".equals(enable)) {
						enable = "DELIVER_PAUSE";
						aq.id(stock_enable).image(R.drawable.btn_handle_false);
					} else {
						enable = "IN_DELIVERING";
						aq.id(stock_enable).image(R.drawable.btn_handle_true);
					}
				}
			});
			final List<StockInfo.StockKeep> inventorykeeberlist = stockInfoList.get(groupPosition).getInventoryKeeper();

			rl_commissionaire.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle arguments = new Bundle();
					ArrayList<User> selectedUsers = new ArrayList<>();
					arguments.putSerializable("SELECTED_RESULT", selectedUsers);
					// The picker returns with REQUEST_AT_CODE; onActivityResult then sets the
					// chosen keepers on selectedStockInfo.
					GoPageUtil.goPage(StockWareHouseSettingActivity.this, SelectOperatorActivity.class, null,
							REQUEST_AT_CODE);
					UIUtils.anim2Left(StockWareHouseSettingActivity.this);

				}

			});
			// 获取编辑中输入的内容

			et_warehouse_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Blank or whitespace-only text leaves name unchanged. For example, typing
					// "North" and then clearing the field keeps name as "North".
					if (!Strings.isNull(s.toString().trim())) {
						name = s.toString().trim();
					}

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// The text watcher is attached before this call, so setting the text also seeds name
			// with the warehouse's current name when the group is first shown; a rebuilt row keeps
			// the name already typed. An unedited save therefore checks and keeps the
			// existing name.
			et_warehouse_name.setText(name != null ? name : stockInfoList.get(groupPosition).getInventory().getInventoryName());

			// Keepers are read from selectedStockInfo, not from this group's own entry. Each
			// non-blank name is followed by a comma, giving for example "Li,Wang,".
			if (selectedStockInfo.getInventoryKeeper() != null && selectedStockInfo.getInventoryKeeper().size() > 0) {
				StringBuffer names = new StringBuffer();
				for (int i = 0; i < selectedStockInfo.getInventoryKeeper().size(); i++) {
					if (!Strings.isNull(selectedStockInfo.getInventoryKeeper().get(i).getClerkName()))
						names.append(selectedStockInfo.getInventoryKeeper().get(i).getClerkName() + ",");
				}
				tv_commissionaire.setText(names);
			} else {
				tv_commissionaire.setText("");
			}

			return childView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Receives the selected warehouse keepers or the result of creating a warehouse.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AT_CODE:
			// Any other result code leaves the keepers as they were.
			if (resultCode == SELECTED_FINISH) {
				@SuppressWarnings("unchecked")
				ArrayList<User> selectedUsers = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");

				// Each selected User becomes a StockKeep with its clerk code, name and shop code,
				// and the result replaces the warehouse's whole keeper list.
				inventorykeeper = new ArrayList<>();
				for (int i = 0; i < selectedUsers.size(); i++) {
					StockInfo.StockKeep stockKeep = new StockInfo.StockKeep();
					stockKeep.setClerkCode(selectedUsers.get(i).getClerkCode());
					stockKeep.setClerkName(selectedUsers.get(i).getName());
					stockKeep.setShopCode(selectedUsers.get(i).getShopCode());
					inventorykeeper.add(stockKeep);
				}
				selectedStockInfo.setInventoryKeeper(inventorykeeper);
				// Redraws the list so the child row shows the new keeper names.
				adapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_AD_CODE:
			if (resultCode == RESULT_OK) {
				// Rebuilds the adapter and listeners, then reloads so the new warehouse appears.
				initData();
				doAction();
			}
			break;
		}
	}
}
