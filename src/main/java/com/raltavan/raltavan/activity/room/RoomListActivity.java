/*
 * Lists the rooms of one shop, marks LOCKED rooms as disabled, and opens RoomFormActivity in edit
 * mode when a row is tapped. The shop comes from the launching intent or the logged-in user. For
 * user type 4 a shop wheel chooses the shop, and nothing loads until one is picked. doLoadData
 * fetches NORMAL and LOCKED rooms into roomList, which both the adapter and the click handler
 * read. It runs again whenever the form returns RESULT_OK.
 */
package com.raltavan.raltavan.activity.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Room;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.RoomService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.List;

/**
 * 房间列表
 * 
 */
public class RoomListActivity extends BaseAc implements OnEventListener<Integer> {

	/**
	 * Request code for the edit form; onActivityResult does not check it, so any RESULT_OK
	 * reloads.
	 */
	private static final int TYPE_UPDATE = 101;
	private ListView listView;
	private MyAdapter adapter;
	private PWShopWheel shopSpinner;
	private String shopCode;
	/**
	 * Shared with the row click handler, which indexes it by position, so it has to match the
	 * adapter's data.
	 */
	private List<Room> roomList;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_list);
		setTitle("房间列表");

		shopCode = getIntent().getStringExtra("shopCode");

		listView = aq.id(R.id.room_list_content_list_view).getListView();
		aq.id(R.id.room_list_content_list_view).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Sends the tapped room, isEdit true and the current shopCode, so the form opens
				// in edit mode for this shop.
				bundle.putSerializable("room", (Serializable) roomList.get(position));
				bundle.putBoolean("isEdit", true);
				bundle.putString("shopCode", shopCode);
				GoPageUtil.goPage(RoomListActivity.this, RoomFormActivity.class, bundle, TYPE_UPDATE);
				UIUtils.anim2Left(RoomListActivity.this);
			}
		});

		adapter = new MyAdapter(this);
		checkIsBoss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			doLoadData();
		}
	}

	private void checkIsBoss() {

		// Type 4 waits for a shop pick; other users keep the intent's shopCode if set, else use
		// their own shop, and load at once.
		if (Local.getUser().getUserType().intValue() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			if (Strings.isNull(shopCode)) {
				shopCode = Local.getUser().getShopCode();
			}
			aq.id(R.id.common_shop).gone();
			doLoadData();
		}

	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(RoomListActivity.this, "店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}

	private void doLoadData() {
		aq.action(new Action<BaseListModel<Room>>() {

			@Override
			public BaseListModel<Room> action() {
				String[] status = { "NORMAL", "LOCKED" };
				return RoomService.getInstance().findByShopCode(shopCode, status);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Room> rooms, AjaxStatus status) {
				if (code == 0) {
					if (rooms != null) {
						// The previous list is emptied before the new one replaces it.
						if (roomList != null) {
							roomList.clear();
						}
						roomList = rooms.getLists();
						adapter.setData(roomList);
						// The adapter is attached to the list only after a successful load.
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the picked shop in the wheel's list.
		doAction(shopSpinner.getShops().get(action.obj));
	}

	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doLoadData();

	}

	private class MyAdapter extends BaseArrayAdapter<Room, MyAdapter.ViewHolder> {
		public MyAdapter(Context context) {
			super(context, R.layout.item_common_sel);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.roomName = (TextView) view.findViewById(R.id.item_name);
			viewHolder.isForbidden = (TextView) view.findViewById(R.id.item_content);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Room item, View view, ViewGroup parent) {

			aq.id(R.id.item_action).visible();
			// Names stay on one line of about 12 ems and are cut with an ellipsis at the end.
			holder.roomName.setMaxEms(12);
			holder.roomName.setSingleLine(true);
			holder.roomName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			holder.roomName.setText(item.getName());

			// Only LOCKED shows the "已禁用" label; any other status hides it, which also clears the
			// label on recycled rows.
			if (item.getStatus().equals("LOCKED")) {
				holder.isForbidden.setVisibility(View.VISIBLE);
				holder.isForbidden.setText("已禁用");
			} else {
				holder.isForbidden.setVisibility(View.GONE);
			}

			return view;
		}

		public class ViewHolder {
			private TextView roomName;
			private TextView isForbidden;
		}

	}

}
