/*
 * Shows one staff member's details in a two-group list: group 0 holds a single header row with
 * avatar, name and gender icon, and group 1 holds three rows for phone, role and shop. The User
 * comes from saved state or the launching intent's "user" extra, and onSaveInstanceState keeps it
 * across recreation. Tapping the role row, when allowed, opens AcEmployeeUpdateRole with request
 * code 1001. A RESULT_OK reply carrying data replaces the user, and the adapter redraws every row
 * from it.
 */
package com.raltavan.raltavan.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.ui.FastBlur;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 员工更新及详细信息
 * 
 */
public class EmployeeDetailActivity extends BaseAc {

	/**
	 * Source of every row. getChildView reads it with no null check, so a user must be present
	 * once the adapter is attached.
	 */
	private User user;

	private MyAdapter adapter;

	public static final int RESULT_REFRESH = 1001;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Restored state is read first, so a recreated screen keeps a user replaced by
		// onActivityResult rather than going back to the original extra.
		if (null != savedInstanceState) {
			user = (User) savedInstanceState.getSerializable("user");
		}
		setContentView(R.layout.ac_group_list);
		setTitle("家人详情");

		adapter = new MyAdapter(this);

		Bundle bundle = getIntent().getExtras();

		if (null != bundle) {
			// Intent extras are read after the saved state, and the user passed in the extras is
			// only used when no user was restored. The list adapter is only attached when extras
			// are present.
			if (null == user) {
				user = (User) bundle.getSerializable("user");
			}
			aq.id(R.id.group_list).adapter(adapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that initViews can prefer it over the intent extra after recreation.
		outState.putSerializable("user", user);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is checked, not the request code. Any child screen finishing with
		// RESULT_OK and a "data" extra replaces the user; other codes or a null intent leave it
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				user = (User) data.getSerializableExtra("data");
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends BaseGroupListAdapter<User> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Fixed layout: group 0 is the header and group 1 the detail rows. getChildrenCount
			// must stay in step with the cases in getChildView.
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			int count = 0;

			switch (groupPosition) {
			case 0:// 头像、名字
				count = 1;
				break;
			case 1:
				// Phone, role and shop rows, matching childPosition 0 to 2 in getChildView.
				count = 3;
				break;
			default:
				break;
			}
			return count;
		}

		/**
		 * 设置字段内容
		 * 
		 * @param name
		 * @param content
		 */
		private void setContent(String name, String content) {
			aq.id(R.id.item_name).text(name);
			// The content goes through Strings.text, while the label is set as given.
			aq.id(R.id.item_content).text(Strings.text(content));
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpand,
				View convertView, ViewGroup parent) {

			switch (groupPosition) {
			case 0:// 上图下文
				// The header group shows no side labels; group 1 shows the left one with empty
				// text.
				aq.id(R.id.linLeft).gone();
				aq.id(R.id.linRight).gone();
				break;
			case 1:
				aq.id(R.id.linLeft).visible();
				setGroupTexts("");
				break;
			default:
				break;
			}

			// The incoming view is returned as is; only the visibility and text of its children
			// change.
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			switch (groupPosition) {
			case 0: // 上图下文
				// Each call inflates a fresh layout instead of reusing convertView, so a row set
				// here carries no listener or visibility from an earlier row.
				convertView = getView(R.layout.employee_detail_item, null);

				// With no avatar, the bundled manager01 image fills both the avatar and the
				// background view. With one, only the avatar view is loaded, from the value
				// Strings.getSmallAvatar returns.
				if (user.getAvatar() != null) {
					aq.id(R.id.item_user_avatar).image(
							Strings.getSmallAvatar(user.getAvatar()));
				} else {
					aq.id(R.id.item_all_bg_image_view).image(
							R.raw.manager01);
					aq.id(R.id.item_user_avatar).image(R.raw.manager01);
				}

				aq.id(R.id.item_name_text_view).text(
						Strings.text(user.getName()));
				// equals(1) compares against a boxed Integer 1, so only that value picks the man
				// icon, and any other gender picks the women icon.
				if (user.getGender().equals(1)) {
					aq.id(R.id.item_sex_image_view).image(
							R.drawable.icon_sex_man);
				} else {
					aq.id(R.id.item_sex_image_view).image(
							R.drawable.icon_sex_women);
				}
				break;
			case 1:
				convertView = getView(R.layout.item_common_sel, null);

				if (childPosition == 0) {
					setContent("电话", user.getMobile());
					aq.id(R.id.item_action).gone();
					break;
				} else if (childPosition == 1) {
					StringBuilder sb = new StringBuilder();
					// Role keys are found by substring, so "DIANZHANG,MEIRONGSHI" yields
					// "店长,美容师,", and the trim below turns it into "店长,美容师". When Strings.isNull
					// reports the role string, it defaults to "美容师"; a string matching no key
					// leaves the builder empty.
					if (!Strings.isNull(user.getRoleNames())) {
						// 判断是否有多个权限
						if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
							sb.append("店长,");
						}
						if (user.getRoleNames().indexOf("QIANTAI") != -1) {
							sb.append("前台,");
						}
						if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
							sb.append("美容师,");
						}
					} else {
						sb.append("美容师,");
					}

					if (sb.length() > 0) {// 截取最后的逗号
						sb.deleteCharAt(sb.length() - 1);
					}
					setContent("角色", sb.toString());

					// For key levels P0, P1 and PF, the edit action appears for any NORMAL user.
					// The other branch also needs the current user to have type 4, or
					// getChageRole() equal to 1 and the same shop code as this user.
					if (Local.getKeySLevel().equals("P0")
							|| Local.getKeySLevel().equals("P1")
							|| Local.getKeySLevel().equals("PF")) {
						if (user.getStatus().equals("NORMAL")) {
							aq.id(R.id.item_action).visible();
							// The whole row becomes clickable and passes the user as "item", with
							// isUpdate true and isUnbind false. The reply comes back through
							// onActivityResult.
							aq.id(R.id.item_all).clicked(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											bundle.putSerializable("item",
													user);
											bundle.putBoolean("isUpdate", true);
											bundle.putBoolean("isUnbind", false);
											GoPageUtil.goPage(
													EmployeeDetailActivity.this,
													AcEmployeeUpdateRole.class,
													bundle, 1001);
											UIUtils.anim2Left(EmployeeDetailActivity.this);
										}
									});
						} else {
							// 非在职隐藏操作按钮
							aq.id(R.id.item_action).gone();
						}
					} else {
						// The listener is attached only together with a visible item_action, so
						// rows that hide the action stay without a click handler.
						if (user.getStatus().equals("NORMAL")
								&& (Local.getUser().getUserType() == 4 || (Local
										.getChageRole() == 1 && Local.getUser()
										.getShopCode()
										.equals(user.getShopCode())))) {
							aq.id(R.id.item_action).visible();
							aq.id(R.id.item_all).clicked(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											bundle.putSerializable("item",
													user);
											bundle.putBoolean("isUpdate", true);
											bundle.putBoolean("isUnbind", false);
											GoPageUtil.goPage(
													EmployeeDetailActivity.this,
													AcEmployeeUpdateRole.class,
													bundle, 1001);
											UIUtils.anim2Left(EmployeeDetailActivity.this);
										}
									});
						} else {
							// 隐藏操作按钮
							aq.id(R.id.item_action).gone();
						}
					}

					break;
				} else if (childPosition == 2) {// 所在分店
					// The shop row is display only, so its action view is hidden.
					aq.id(R.id.item_action).gone();
					setContent("所在分店", user.getShopName());
					break;
				}
			// Positions beyond those counted fall through here and return their view unfilled.
			default:
				break;
			}

			return convertView;
		}

		/**
		 * 图片处理高斯模糊
		 */
		private void appBlur() {
			LinearLayout view = (LinearLayout) aq.id(
					R.id.employee_detail_item_linear_layout).getView();
			view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							view.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							view.buildDrawingCache();
							Bitmap bmp = view.getDrawingCache();

							blur(bmp, view);
							return true;
						}
					});
		}

		/**
		 * 高斯模糊
		 * 
		 * @param bkg
		 * @param view
		 *            用户布局
		 */
		private void blur(Bitmap bkg, View view) {
			long startMs = System.currentTimeMillis();

			float scaleFactor = 1;
			float radius = 90;

			Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);

			canvas.translate(-view.getLeft(), -view.getTop());
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bkg, 0, 0, paint);

			overlay = FastBlur.doBlur(overlay, (int) radius, true);
			view.setBackgroundDrawable(new BitmapDrawable(getResources(),
					overlay));
			Log.e("", (System.currentTimeMillis() - startMs) + "ms");
		}
	}

}
