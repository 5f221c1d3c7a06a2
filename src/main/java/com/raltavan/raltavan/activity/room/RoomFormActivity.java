/*
 * Form for adding or editing one room. An edit launch passes isEdit, shopCode and a Room in the
 * extras; otherwise a blank Room is filled in. MyAdapter shows a name row that writes into room as
 * the user types and, only when editing, a row that toggles room status between NORMAL and LOCKED.
 * The save button sends room to RoomService update or insert and, on success, returns RESULT_OK to
 * the caller. For user type 4 a shop picker is set up, and choosing a shop sets shopCode and loads
 * that shop's rooms into roomList.
 */
package com.raltavan.raltavan.activity.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Room;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.RoomService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 编辑房间
 * 
 */
public class RoomFormActivity extends BaseAc implements OnEventListener<Integer> {

	/**
	 * adapter drives the form rows; listAdapter holds the rooms loaded for a chosen shop.
	 */
	private MyAdapter adapter;
	private GroupListView listView;
	private boolean isEdit;
	/**
	 * The object being edited; the form rows change it directly and save sends it as it stands.
	 */
	private Room room;
	private PWShopWheel shopSpinner;
	private String shopCode;
	private List<Room> roomList;
	private RoomListAdapter listAdapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);

		Bundle bundle = getIntent().getExtras();

		// A shopCode string extra takes priority over the logged-in user's shop.
		if (getIntent().getStringExtra("shopCode") != null) {
			shopCode = getIntent().getStringExtra("shopCode");
		} else {
			shopCode = Local.getUser().getShopCode();
		}

		// When extras exist, shopCode is replaced by the bundle's value, overriding the choice
		// made just above.
		if (bundle != null) {
			isEdit = bundle.getBoolean("isEdit", false);
			shopCode = bundle.getString("shopCode");
			room = (Room) bundle.getSerializable("room");
		}

		// A blank Room covers the add case, so later calls on room always have an object.
		if (room == null)
			room = new Room();
		
		listView = (GroupListView) aq.id(R.id.group_list).getListView();
		adapter = new MyAdapter(this);
		listAdapter = new RoomListAdapter(this);

		// Editing hides the shop bar because the room's shop comes from the extras.
		if(isEdit) {
			setTitle("修改房间");
			aq.id(R.id.common_shop).gone();
		} else {
			aq.id(R.id.common_shop).visible();
			setTitle("添加房间");
		}

		setRightText("保存");
		listView.setAdapter(adapter);

		// Runs last; for users other than type 4 it overwrites shopCode with the user's own shop.
		checkIsBoss();
	}
	

	private void checkIsBoss() {

		// User type 4 gets the shop wheel; any other type is fixed to its own shop and the shop
		// bar is hidden.
		if (Local.getUser().getUserType().intValue() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			aq.id(R.id.common_shop).gone();
		}

	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only when a shopCode is known; otherwise a toast says the shop
				// was not found.
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(RoomFormActivity.this, "店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the picked shop in the wheel's list; for example, 2 selects
		// the third shop.
		doAction(shopSpinner.getShops().get(action.obj));
	}

	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doLoadData();

	}

	private void doLoadData() {
		aq.action(new Action<BaseListModel<Room>>() {

			@Override
			public BaseListModel<Room> action() {
				// Only rooms in NORMAL or LOCKED status are requested.
				String[] status = {"NORMAL", "LOCKED"};
				return RoomService.getInstance().findByShopCode(shopCode, status);
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Room> rooms, AjaxStatus status) {
				if (code == 0) {
					if (rooms != null) {
						// The old list is emptied before the response's list replaces it.
						if (roomList != null) {
							roomList.clear();
						}
						roomList = rooms.getLists();
						listAdapter.setData(roomList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	@Override
	public void onRightClick() {

		// Save needs a name; the name row stores null when the field is emptied, so clearing it
		// blocks saving.
		if (Strings.isNull(room.getName())) {
			UIUtils.showToast(this, "请填写房间名");
		}  else {
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					// Edit sends room with the user's changes; add first stamps it with the
					// current shopCode and the user's company code.
					if (isEdit) {
						return RoomService.getInstance().update(room);
					} else {
						room.setShopCode(shopCode);
						room.setCompanyCode(Local.getUser().getCompanyCode());
						return RoomService.getInstance().insert(room);
					}
				}

				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {
					if (code == 0) {
						if (isEdit) {
							UIUtils.showToast(RoomFormActivity.this, "修改房间成功");
						} else {
							UIUtils.showToast(RoomFormActivity.this, "添加房间成功");
						}
						done();
					}
				}
			});
		}

	}

	private void done() {
		// RESULT_OK lets the caller know to reload; on failure the callback does nothing and the
		// screen stays open.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private class MyAdapter extends BaseGroupListAdapter<Room> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Two groups when editing (name and status), one when adding (name only).
			return isEdit ? 2 : 1;
		}

		@Override
		public int getChildrenCount(int section) {
			return 1;
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View view, ViewGroup parent) {
			
			switch (section) {
			case 0:
				// A new row view is inflated on every call, so each call attaches a fresh
				// listener.
				view = getView(R.layout.item_common_edit, null);
				
				aq.id(R.id.item_name).text("房间名");
				aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				
				// Edit prefills the saved name; add shows a hint instead.
				if (isEdit) {
					aq.id(R.id.item_content).text(room.getName());
				} else {
					aq.id(R.id.item_content).getTextView().setHint("请填写房间名称");
				}
				
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						// Empty text stores null rather than "", which onRightClick treats as a
						// missing name.
						if (s != null && !s.toString().isEmpty()) {
							room.setName(s.toString());
						} else {
							room.setName(null);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				break;

			case 1:
				view = getView(R.layout.n_item_enabled_cell, null);
				
				// Reached only when editing, so room came from the extras; NORMAL shows as enabled
				// and any other status as disabled.
				if (room.getStatus().equals("NORMAL")) {
					aq.id(R.id.enabled_tv_text).text("启用");
					aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
				} else {
					aq.id(R.id.enabled_tv_text).text("不启用");
					aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
				}
				
				aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping flips NORMAL to LOCKED and anything else to NORMAL; the change
						// reaches the server only when saved.
						if (room.getStatus().equals("NORMAL")) {
							room.setStatus("LOCKED");
							aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
						} else {
							room.setStatus("NORMAL");
							aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
						}
						// Rebuilding the rows updates the label text to match the new status.
						notifyDataSetChanged();
					}
				});

				break;

			default:
				break;
			}

			return view;
		}

	}

	/**
	 * Binds each room's name into a single text cell of n_item_customer_cell.
	 */
	private class RoomListAdapter extends BaseArrayAdapter<Room, RoomListAdapter.ViewHolder> {

		public RoomListAdapter(Context context) {
			super(context, R.layout.n_item_customer_cell);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.roomName = (TextView) view.findViewById(R.id.left_cell_text);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Room item, View view,
				ViewGroup parent) {
			
			holder.roomName.setText(item.getName());
			return view;
		}

		public class ViewHolder {
			private TextView roomName;
		}
	}

}
