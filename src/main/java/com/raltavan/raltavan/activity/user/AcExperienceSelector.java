/*
 * Offers four roles to try in experience mode; tapping one switches the account if needed and
 * restarts into the main tab with that role. Row 0 asks for user type 4 with role 0, and rows 1 to
 * 3 ask for user type 1 with roles 1, 2 and 3. The current choice is marked on row 0 by user type
 * and on the other rows by role. doAction fetches an experience user only when there is no local
 * user or the type differs. It then stores that user, updates the clerk code and token, and calls
 * toLogin.
 */
package com.raltavan.raltavan.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 体验选择， 1体验店长 2体验前台，3体验美容师
 */
public class AcExperienceSelector extends BaseAc {

	private MyAdapter adapter;
	private int type;
	private int role;
	/**
	 * Set when no user is stored; type and role are then -1, so no row is marked and any tap
	 * fetches a user.
	 */
	private boolean isGetUser;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择要体验的角色");
		UserDetail userDetail = Local.getUser();
		if(userDetail==null){
			isGetUser = true;
			type = -1;
			role = -1;
		}else{
			type = userDetail.getUserType();
			role = Local.getChageRole();
		}
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void doAction(final int userType, final int role) {
		// The same user type with only a different role reuses the stored account and just
		// switches the role.
		if (isGetUser || userType!=type) {
			aq.action(new Action<UserDetail>() {
				@Override
				public UserDetail action() {
					return UserService.getInstance().getExperienceUser(userType);
				}

				public void callback(int code, String url, UserDetail object, AjaxStatus status) {
					if (code == 0) {
						Local.setUser(object);
						// Keeps the existing token when the experience user carries none.
						String token = object.getToken() == null ? Local.getToken() : object.getToken();
						Local.updateUser(object.getClerkCode(), token);
						toLogin(role);
					}
				}
			});
		}else{
			toLogin(role);
		}
	}

	private void toLogin(int role) {
		// The role is saved before the main tab starts, so that screen sees the new role.
		Local.setChageRole(role);
		Intent intent = new Intent();
		intent.setClass(this, AcMainTab.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		this.finish();
		// Also closes every other open activity, so the main tab starts fresh in the new account
		// or role.
		getApp().finishAllActivity();
	}

	private class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always four fixed rows, matching the four cases below.
			return 4;
		}

		@Override
		public View initGroupView(final int section, boolean isExpanded, View convertView, ViewGroup parent) {
			// Only section 0 exists; its header text is cleared.
			AQuery header_aq = aq.id(R.id.header);
			switch (section) {
			case 0:
				header_aq.text("");
				break;

			}
			return convertView;
		}

		@Override
		public View getChildView(final int section, final int row, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View v = getView(R.layout.item_common_single_sel, convertView);

			switch (row) {
			case 0:
				// Each row's click starts doAction with that row's user type and role.
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(4, 0);
					}
				});
				aq.id(R.id.item_name).text("院长");
				// Row 0 is marked by user type 4, not by role, unlike the other rows.
				if (type == 4) {
					aq.id(R.id.item_action).visible();
				} else {
					aq.id(R.id.item_action).gone();
				}
				break;
			case 1:
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(1, 1);
					}
				});
				aq.id(R.id.item_name).text("店长");
				if (role == 1) {
					aq.id(R.id.item_action).visible();
				} else {
					aq.id(R.id.item_action).gone();
				}
				break;
			case 2:
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(1, 2);
					}
				});
				aq.id(R.id.item_name).text("前台");
				if (role == 2) {
					aq.id(R.id.item_action).visible();
				} else {
					aq.id(R.id.item_action).gone();
				}
				break;
			case 3:
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(1, 3);
					}
				});
				aq.id(R.id.item_name).text("美容师");
				if (role == 3) {
					aq.id(R.id.item_action).visible();
				} else {
					aq.id(R.id.item_action).gone();
				}
				break;
			}
			return v;
		}
	}
}
