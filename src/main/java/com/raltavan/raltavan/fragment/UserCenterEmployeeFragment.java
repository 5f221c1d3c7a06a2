/*
 * Builds an employee's personal center: a header with avatar, name, role label and a
 * profile-completion meter, plus a grid of shortcuts to other screens. initViews starts the user
 * fetch, fills the grid and wires the header clicks. The fetched User is kept in the user field,
 * and the avatar and profile clicks depend on it. When the profile editor returns RESULT_OK, the
 * user is fetched again so the header reflects the edit.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.analyze.SingleItemAnalyzeActivity;
import com.raltavan.raltavan.activity.company.CompanyDetailActivity;
import com.raltavan.raltavan.activity.order.AcOrderList;
import com.raltavan.raltavan.activity.product.AcProductList;
import com.raltavan.raltavan.activity.shop.ShopListActivity;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.activity.usercenter.AcAdvice;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.adapter.DrawingAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容师个人中心
 */
public class UserCenterEmployeeFragment extends BaseFragment {

	/**
	 * Null until the first successful fetch; the click handlers either check for this or
	 * substitute an empty User.
	 */
	private User user;
	/**
	 * Request code for the profile editor; the help entry also passes this value to
	 * AcWebView.openByGet.
	 */
	private static final int REQUEST_UPDATE_INFO=101;
	private DrawingAdapter adapter;
    
    @Override
    public int initInflateView() {
        return R.layout.user_center_fragment;
    }

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("我");
		userGetAction();
		setGirdView();
		setListener();
		return v;
	}
    private void setListener() {
		// The right header view shows a settings icon, and onRightClick opens SettingActivity.
		aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_setting);
		//我（用户中心）的人资料
		aq.id(R.id.user_center_fragment_info_linear_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// If the fetch has not finished, the editor receives an empty User rather than
				// null.
				bundle.putSerializable("user",user==null?new User():user);
				GoPageUtil.goPage(UserCenterEmployeeFragment.this,AcPersonInfo.class, bundle,REQUEST_UPDATE_INFO); //美容师信息
				UIUtils.anim2Left(getActivity());
			}
		});
		//（我）的头像点击
		aq.id(R.id.user_center_fragment_user_head_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enlarged image uses the middle-size avatar URL, while the header shows the
				// small one.
				if (user!=null) {
					UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()),getActivity());
				}
			}
		});
	
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match, so a cancelled edit leaves the
		// header as it was.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == REQUEST_UPDATE_INFO) {
				//刷新信息
				userGetAction();
			}
			break;
		default:
		}
	}
	@Override
	protected void onRightClick(View v) {
		GoPageUtil.goPage(getActivity(), SettingActivity.class);
		UIUtils.anim2Left(getActivity());
	}

	private void setGirdView() {
		adapter=new DrawingAdapter(getActivity());
		adapter.setGridItemClickListener(new DrawingAdapter.OnMyGridItemClickListener() {
			@Override
			public void setOnItemClick(View view, int position) {
				// Positions follow the strs array built below; position 8 is the blank filler cell
				// and has no case, so tapping it does nothing.
				switch (position) {
				//美容院
				case 0:
					GoPageUtil.goPage(getActivity(), CompanyDetailActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				//分店
				case 1:
					Bundle bundle = new Bundle();
					bundle.putBoolean("isUpdate", false);
					GoPageUtil.goPage(getActivity(), ShopListActivity.class, bundle);
					UIUtils.anim2Left(getActivity());
					break;
				//家人
				case 2:
					GoPageUtil.goPage(getActivity(), AcEmployeeList.class);
					UIUtils.anim2Left(getActivity());
					break;
				//价目表
				case 3:
					GoPageUtil.goPage(getActivity(), AcProductList.class);
					UIUtils.anim2Left(getActivity());
					break;
				//我的业绩
				case 4:
					Bundle bundle1 = new Bundle();
					bundle1.putString("title", "我的业绩");
					// 1102-------- 美容师分析（个人分析）
					bundle1.putInt("analyzeType", 1102);
					// 进到单报表统计界面
					GoPageUtil.goPage(getActivity(), SingleItemAnalyzeActivity.class, bundle1);
					UIUtils.anim2Left(getActivity());
					break;
				//我的预约
				case 5:
					GoPageUtil.goPage(getActivity(), AcOrderList.class);
					UIUtils.anim2Left(getActivity());
					break;
				//帮助中心
				case 6:
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.HELP_PATH), REQUEST_UPDATE_INFO, "使用帮助");
					UIUtils.anim2Left(getActivity());
					break;
				//反馈
				case 7:
					GoPageUtil.goPage(getActivity(), AcAdvice.class);
					UIUtils.anim2Left(getActivity());
					break;
				}
			}
		});
		// The ninth entry, an empty label with empty_bg, brings the grid to nine cells, which is
		// three full rows under the height formula in setChildTexts.
		String[] strs = new String[] { "美容院", "分店", "家人", "价目表", "我的业绩", "我的预约", "帮助中心", "反馈", "" };
		int[] ints = new int[] { R.drawable.icon_bind_boss, R.drawable.icon_shop,R.drawable.icon_employee_list, R.drawable.icon_product_list,
				R.drawable.icon_account_money, R.drawable.icon_order_list, R.drawable.icon_center_help,R.drawable.icon_center_retroaction,R.drawable.empty_bg };
		setChildTexts(strs, ints, adapter);
	}
	
	/**
	 * Fetches the logged-in user by Local.getUid in the background; only a zero code with a
	 * non-null User replaces the field and repaints the header, so a failed fetch keeps the
	 * previous data.
	 */
	protected void userGetAction() {
		aq.action(new Action<User>() {
			@Override
			public User action() {
				return UserService.getInstance().get(Local.getUid());
			}

			@Override
			public void callback(int code, String url, User userInfo, AjaxStatus status) {
				if (code == 0 && userInfo != null) {
					user = userInfo;
					setUserInfo(userInfo);
				} 
			}
		});
	}
	
	protected void setUserInfo(User user) {
		if (user != null) {
			String avatar=Strings.getSmallAvatar(user.getAvatar());
			// Loads the small avatar with the image view's current width as the target width,
			// falling back to img_user_avatar.
			aq.id(R.id.user_center_fragment_user_head_image_view).image(avatar, true, false,aq.id(R.id.user_center_fragment_user_head_image_view).getImageView().getWidth(), R.drawable.img_user_avatar);
			// Only a null name falls back to the mobile number; an empty name is still passed
			// through Strings.text.
			if (user.getName() == null) {
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getMobile()));
			} else {
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getName()));
			}
			//显示角色功能（院长，前台，美容师）
			if (user!=null) {
         		//美容师：MEIRONGSHI
         		//前台角色：QIANTAI
    				StringBuilder sb = new StringBuilder();
    				    // The director check reads the type of Local.getUser(), not of the fetched
    				    // user. Otherwise, roles come from substring tests on roleNames, and the
    				    // beautician label is the default when Strings.isNull reports roleNames as
    				    // null.
    				    if (Local.getUser().getUserType() == 4) {
    				    	//院长
    				    	sb.append("院长  ");
						}else if (!Strings.isNull(user.getRoleNames())) {
    						if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
    							sb.append("店长  ");
    						}
    						if (user.getRoleNames().indexOf("QIANTAI") != -1) {
    							sb.append("前台  ");
    						}
    						if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
    							sb.append("美容师  ");
    						}
    					}else {
    						sb.append("美容师  ");
						}
    				// Each label ends in two spaces; deleting one and trimming the other turns "店长
    				// 前台  " into "店长  前台".
    				if (sb.length() > 0)
    					sb.deleteCharAt(sb.length() - 1);
    				aq.id(R.id.roles_text).text(Strings.text(sb.toString().trim()));
			}		
			// Nine optional fields can each add one, and the final increment always adds one, so
			// progress runs from 1 to 10.
			int progress = 0;
			if (!Strings.isNull(user.getAvatar())) {
				progress++;
			}
			if (!Strings.isNull(user.getName())) {
				progress++;
			}
			if (!Strings.isNull(user.getMobile())) {
				progress++;
			}
			if (!Strings.isNull(user.getAddress())) {
				progress++;
			}
			if (!Strings.isNull(user.getDream())) {
				progress++;
			}
			if (!Strings.isNull(user.getQq())) {
				progress++;
			}
			if (!Strings.isNull(user.getSeniority())) {
				progress++;
			}
			if (!Strings.isNull(user.getSpeciality())) {
				progress++;
			}
			if (!Strings.isNull(user.getWeChat())) {
				progress++;
			}
			progress++;
			// For example, with avatar, name and mobile set, progress is 3 + 1 = 4, shown as
			// "资料完成40%" and given to the bar as progress 4.
			aq.id(R.id.user_center_fragment_count_text_view).text("资料完成" + progress * 100 / 10 + "%");
			aq.id(R.id.user_center_fragment_progress_bar).getProgressBar().setProgress(progress);
		}
	}
	
	/**设置数据*/
	public void setChildTexts(String[] strs, int[] ints, DrawingAdapter adapter) {

		List<ImageInfo> lstImageInfo = new ArrayList<ImageInfo>();
		// Pairs labels with icons by index, so ints must have at least as many entries as strs.
		for (int i = 0; i < strs.length; i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrlid(ints[i]);
			imageInfo.setText(strs[i]);
			lstImageInfo.add(imageInfo);
		}
		adapter.setData(lstImageInfo);
		adapter.notifyDataSetChanged();
		// 修改高度
		GridView gv = aq.id(R.id.gridview).getGridView();
		ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
		// One row per three items, rounded up: 9 items give 3 rows and a height of dip2px(360).
		int line = (int) Math.ceil(strs.length / 3.0);
		layoutParams.height = Local.dip2px(line * 120);
		gv.setLayoutParams(layoutParams);
		gv.setAdapter(adapter);
	}
}
