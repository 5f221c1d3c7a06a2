/*
 * Shows the "me" tab for a user bound to a shop. On first creation it opens an identity-selection
 * dialog, then fetches the current user by the stored uid and fills in the avatar, name, role
 * label and a profile-completion percentage. A three-cell grid offers an upgrade, binding to a
 * shop as staff, and a help page. The fetched user is kept in `user` and shared by the click
 * handlers. Until a fetch succeeds, the info row passes an empty User and an avatar tap does
 * nothing. Returning RESULT_OK from the profile editor fetches the user again.
 */
package com.raltavan.raltavan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.pay.UpgradeBossDemonstrate;
import com.raltavan.raltavan.activity.usercenter.AcBindBoss;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.ApplyBindShopActivity;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.adapter.DrawingAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class BindShopUserCenterFragment extends BaseFragment {

	/**
	 * Request code used both for the profile editor and for the help web view; onActivityResult
	 * reloads only when it matches and the result is RESULT_OK.
	 */
	private static final int REQUEST_UPDATE_INFO = 101;
	private DrawingAdapter adapter;
	/**
	 * Stays null until a userGetAction callback succeeds, and is replaced on each later successful
	 * fetch.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on the first creation of this fragment; after a configuration change the
		// fragment manager restores the identity dialog itself.
		if (savedInstanceState == null) {
			IdentitySelectFragment select = new IdentitySelectFragment();
			select.show(getFragmentManager(), "");
		}
	}

	@Override
	public int initInflateView() {
		return R.layout.user_center_fragment;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("我");
		// The fetch completes through a callback, so setUserInfo runs later, after these views
		// have been set up.
		userGetAction();
		setGirdView();
		setListener();
		return v;
	}

	private void setListener() {
		aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_setting);
		aq.id(R.id.user_center_fragment_info_linear_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Bundle b = new Bundle();
				// Falls back to an empty User so the editor always receives a "user" extra, even
				// before the fetch finishes.
				b.putSerializable("user", user == null ? new User() : user);
				// Started from the fragment with a request code so that the result comes back to
				// this fragment's onActivityResult.
				GoPageUtil.goPage(BindShopUserCenterFragment.this, AcPersonInfo.class, b, REQUEST_UPDATE_INFO);
				UIUtils.anim2Left(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		aq.id(R.id.user_center_fragment_user_head_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The enlarged view loads the middle-size avatar, while the header shows the small
				// size.
				if (user != null)
					UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()), getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled edits and other request codes are ignored, so the current display is kept.
		if (resultCode == getActivity().RESULT_OK && requestCode == REQUEST_UPDATE_INFO) {
			userGetAction();
		}
	}

	@Override
	protected void onRightClick(View v) {
		GoPageUtil.goPage(getActivity(), SettingActivity.class);
		UIUtils.anim2Left(getActivity());
	}

	private void setGirdView() {
		adapter = new DrawingAdapter(getActivity());
		adapter.setGridItemClickListener(new DrawingAdapter.OnMyGridItemClickListener() {
			@Override
			public void setOnItemClick(View view, int position) {
				Bundle b = null;
				// Positions follow the order of the labels array built at the end of this method:
				// 0 upgrade, 1 staff binding, 2 help.
				switch (position) {
				case 0:// 升级风尚版

					// In demonstration mode a demo upgrade page opens instead of the real
					// confirmation.
					if (Local.getDemonstration()) {
						GoPageUtil.goPage(getActivity(), UpgradeBossDemonstrate.class);
					} else {
						// A pending shop-bind application (clerk status "INIT") blocks the upgrade
						// until it is cancelled.
						if(Local.getUser()!=null&&(Local.getUser().getClerkStatus()!=null&&Local.getUser().getClerkStatus().equals("INIT"))){
							UIUtils.showToast(getActivity(), "请先取消申请绑定的美容院!");
						}else {
							Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("欢迎使用美业邦风尚版\n").setMessage("您确定升级到风尚版吗？")
									.setIcon(com.app.imcs.R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									aq.action(new Action<BaseModel>() {
										public BaseModel action() {
											// Only callback code 0 triggers relogin. Any other
											// code leaves the screen unchanged and shows no
											// message.
											return LoginService.getInstance().updateFree();
										}

										public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
											if (code == 0) {
												UIUtils.relogin(getActivity());
											}
										}
									});
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
							dialog.show();
						}
					}
					// The slide animation runs in every branch, including the toast and dialog
					// cases that open no new page.
					UIUtils.anim2Left(getActivity());
					break;
				case 1:// 我是员工
					// With a pending application, the application page opens prefilled from the
					// locally stored shop code, name and company code. Otherwise the boss-binding
					// page opens so the user can start one.
					if(Local.getUser().getClerkStatus()!=null&&Local.getUser().getClerkStatus().equals("INIT")){
						b= new Bundle();
						Shop shop = new Shop();
						shop.setCode(Local.getUser().getShopCode());
						shop.setName(Local.getUser().getShopName());
						shop.setCompanyCode(Local.getUser().getCompanyCode());
						b.putSerializable("shop", shop);
						GoPageUtil.goPage(getActivity(), ApplyBindShopActivity.class,b);
					}else {
						GoPageUtil.goPage(getActivity(), AcBindBoss.class);
					}
					UIUtils.anim2Left(getActivity());
					break;
				case 2:// 帮助中心
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.HELP_PATH), REQUEST_UPDATE_INFO, "使用帮助");
					UIUtils.anim2Left(getActivity());
					break;
				default:
					break;
				}
			}

		});
		// Labels and icons are paired by index in setChildTexts, so both arrays must keep the same
		// order and length.
		String[] strs = new String[] { "我是院长", "我是员工", "帮助中心" };
		int[] ints = new int[] { R.drawable.icon_upgrade_fengshang, R.drawable.icon_bind_boss, R.drawable.icon_center_help };
		setChildTexts(strs, ints, adapter);
	}

	protected void userGetAction() {
		aq.action(new Action<User>() {
			public User action() {
				return UserService.getInstance().get(Local.getUid());
			}

			public void callback(int code, String url, User obj, AjaxStatus status) {
				// Only code 0 with a non-null user updates the field and the views. A failed fetch
				// leaves the previous data on screen.
				if (code == 0 && obj != null) {
					user = obj;
					setUserInfo(obj);
				}
			}
		});
	}

	/**
	 * 当前用户信息展示
	 */
	protected void setUserInfo(User user) {
		if (user != null) {
			String url = Strings.getSmallAvatar(user.getAvatar());
			aq.id(R.id.look_pay_tv).gone();
			// Uses the image view's current width as the target width, with img_user_avatar as the
			// fallback image.
			aq.id(R.id.user_center_fragment_user_head_image_view).image(url, true, false, aq.id(R.id.user_center_fragment_user_head_image_view).getImageView().getWidth(), R.drawable.img_user_avatar);
			// Only a null name falls back to the mobile number; an empty name is still shown.
			if (user.getName() == null) {
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getMobile()));
			} else {
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getName()));
			}

			if (user != null) {
				StringBuilder build = new StringBuilder();
				// The principal check reads the locally cached user's type, not the fetched one.
				// For other users, each role code found as a substring of roleNames adds its
				// label. Example: "DIANZHANG,QIANTAI" gives "店长  前台". If roleNames is blank, the
				// label is beautician. If it contains none of the three codes, the label is empty.
				if (Local.getUser().getUserType() == 4) {
					build.append("院长").append("  ");
				} else if (!Strings.isNull(user.getRoleNames())) {
					if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
						build.append("店长").append("  ");
					}
					if (user.getRoleNames().indexOf("QIANTAI") != -1) {
						build.append("前台").append("  ");
					}
					if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
						build.append("美容师").append("  ");
					}
				} else {
					build.append("美容师").append("  ");
				}

				if (build.length() > 0) {
					// Removes one of the two trailing spaces; trim then removes the other.
					build.deleteCharAt(build.length() - 1);
				}
				aq.id(R.id.roles_text).text(Strings.text(build.toString().trim()));
			}

			// Counts the nine optional fields that are filled in, plus one that is always added.
			// The count therefore runs from 1 to 10 and the percentage is count × 10. Example:
			// only avatar, name and mobile filled gives 3 + 1 = 4, shown as "资料完成40%".
			int count = 0;
			if (!Strings.isNull(user.getAvatar()))
				count += 1;
			if (!Strings.isNull(user.getName()))
				count += 1;
			if (!Strings.isNull(user.getMobile()))
				count += 1;
			if (!Strings.isNull(user.getAddress()))
				count += 1;
			if (!Strings.isNull(user.getDream()))
				count += 1;
			if (!Strings.isNull(user.getQq()))
				count += 1;
			if (!Strings.isNull(user.getSeniority()))
				count += 1;
			if (!Strings.isNull(user.getSpeciality()))
				count += 1;
			if (!Strings.isNull(user.getWeChat()))
				count += 1;
			// Because of this fixed step, a user with all nine fields empty still shows 10%.
			count += 1;
			aq.id(R.id.user_center_fragment_count_text_view).text("资料完成" + count * 100 / 10 + "%");
			// The progress bar receives the raw count (1 to 10), not the percentage.
			aq.id(R.id.user_center_fragment_progress_bar).getProgressBar().setProgress(count);
		}
	}

	/**
	 * Builds one ImageInfo per label, taking the drawable id at the same index, so stuId must be
	 * at least as long as strStudents.
	 */
	public void setChildTexts(String[] strStudents, int[] stuId, DrawingAdapter adapter1) {
		List<ImageInfo> lstImageInfo = new ArrayList<ImageInfo>();

		for (int i = 0; i < strStudents.length; i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrlid(stuId[i]);
			imageInfo.setText(strStudents[i]);
			lstImageInfo.add(imageInfo);
		}

		adapter1.setData(lstImageInfo);
		adapter1.notifyDataSetChanged();

		GridView gv = aq.id(R.id.gridview).getGridView();

		ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
		// Lays out three cells per row at 120 dp per row. Example: 3 items give 1 row and 120 dp;
		// 4 items give 2 rows and 240 dp.
		int line = (int) Math.ceil(strStudents.length / 3.0);
		layoutParams.height = Local.dip2px(line * 120);
		gv.setLayoutParams(layoutParams);
		// 设置数据适配器
		gv.setAdapter(adapter1);
	}
}
