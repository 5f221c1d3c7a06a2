/*
 * Builds the personal center screen: a header with the signed-in user's avatar, name, role labels
 * and profile-completion percentage, above a grid of nine shortcuts that open other screens.
 * initViews starts a user lookup through userGetAction, builds the grid with setGirdView and
 * setChildTexts, then wires the header clicks in setListener. The lookup callback stores the
 * fetched User in the user field, and the header click handlers read it, so they act on absent
 * data until the first lookup succeeds. Returning from the profile editor with RESULT_OK repeats
 * the lookup to refresh the header.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.raltavan.raltavan.activity.usercenter.ManagerDataSettingActivity;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.adapter.DrawingAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerAndEmployeeFragment extends BaseFragment{
	private DrawingAdapter adapter;
	/**
	 * Request code used when opening the profile editor; onActivityResult matches on it to decide
	 * whether to reload the user.
	 */
	private static final int REQUEST_UPDATE_INFO = 101;
	/**
	 * Last user delivered by the lookup callback; null until the first successful load, and
	 * replaced only when a later load returns code 0 with a non-null user.
	 */
	private User user;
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
		aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_setting);
		aq.id(R.id.user_center_fragment_info_linear_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Before the first load completes, an empty User is passed, so the editor never
				// receives null.
				bundle.putSerializable("user",user==null?new User():user);
				GoPageUtil.goPage(ManagerAndEmployeeFragment.this,AcPersonInfo.class,bundle,REQUEST_UPDATE_INFO);
				UIUtils.anim2Left(getActivity());
			}
		});
		aq.id(R.id.user_center_fragment_user_head_image_view).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar does nothing until a user has been loaded.
				if(user != null){
					UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()), getActivity());
				}
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity ac = getActivity();
		// Any other result, such as the editor being cancelled, leaves the header unchanged.
		if(resultCode == ac.RESULT_OK) {
			if (requestCode == REQUEST_UPDATE_INFO ) {
				userGetAction();
			}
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
			public void setOnItemClick(View view,int position) {
				// Positions follow the order of strs and ints below, so reordering those arrays
				// without changing these cases opens the wrong screen for a tile.
				switch (position) {
				case 0:
					// The first tile asks for a password and opens the data settings screen only
					// when the typed text equals the locally stored login password; otherwise it
					// shows a toast.
					PWCheckInput check = new PWCheckInput(getActivity(),3);
					check.setOnEventListener(new OnEventListener() {
						@Override
						public void onEvent(View v, EventAction action) {
							EditText et = (EditText) v;
							if(et.getText().toString().equals(Local.getLoginPassword())){
								UIUtils.hideKeyboard(v);
								GoPageUtil.goPage(getActivity(), ManagerDataSettingActivity.class);
							}else{
								UIUtils.showToast(getActivity(), "密码不正确");
							}
						}
					}).show();
					break;
				case 1:
					GoPageUtil.goPage(getActivity(), CompanyDetailActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case 2:
					Bundle bundle = new Bundle();
					bundle.putBoolean("isUpdate", false);
					GoPageUtil.goPage(getActivity(), ShopListActivity.class,bundle);
					UIUtils.anim2Left(getActivity());
					break;
				case 3:
					GoPageUtil.goPage(getActivity(), AcEmployeeList.class);
					UIUtils.anim2Left(getActivity());
					break;
				case 4:
					GoPageUtil.goPage(getActivity(), AcProductList.class);
					UIUtils.anim2Left(getActivity());
					break;
				case 5:
					String title = "我的业绩";
					Bundle args=new Bundle();
					args.putString("title", title);
					args.putInt("analyzeType", 1102);
					GoPageUtil.goPage(getActivity(), SingleItemAnalyzeActivity.class,args);
					UIUtils.anim2Left(getActivity());
					break;
				case 6:
					GoPageUtil.goPage(getActivity(), AcOrderList.class);
					UIUtils.anim2Left(getActivity());
					break;
				case 7:
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.HELP_PATH), Integer.valueOf(101),"使用帮助");
					UIUtils.anim2Left(getActivity());
					break;
				case 8:
					GoPageUtil.goPage(getActivity(), AcAdvice.class);
					UIUtils.anim2Left(getActivity());
					break;
					}

			}

		});
		// Labels and icons are paired by index, so both arrays must keep the same order;
		// setChildTexts reads ints[i] for each label and throws if ints is shorter.
		String[] strs = new String[] { "基础资料设置","美容院","分店", "家人","价目表","我的业绩","我的预约","帮助中心","反馈" };
		int[] ints  = new int[] {R.drawable.icon_init_detail, R.drawable.icon_bind_boss,R.drawable.icon_shop, R.drawable.icon_employee_list,
				R.drawable.icon_product_list, R.drawable.icon_account_money, R.drawable.icon_order_list,
 R.drawable.icon_center_help,
				R.drawable.icon_center_retroaction };
		setChildTexts(strs, ints, adapter);
	}
	protected void userGetAction() {
		aq.action(new Action<User>(){

			@Override
			public User action() {
				UserService userService = UserService.getInstance();
				User user = userService.get(Local.getUid());
				return user;
			}

			@Override
			public void callback(int code, String url, User userInfo, AjaxStatus status) {
				// A non-zero code or a null result keeps the previous user and header untouched.
				if(code==0&&userInfo!=null){
					user = userInfo;
					setUserInfo(userInfo);
				}
			}
			
		});
	}
	protected void setUserInfo(User user) {
		if(user!=null){
			String photo = Strings.getSmallAvatar(user.getAvatar());
			aq.id(R.id.user_center_fragment_user_head_image_view).image(photo, true, false, aq.id(R.id.user_center_fragment_user_head_image_view).getImageView().getWidth(),
					R.drawable.img_user_avatar);
			// Falls back to the mobile number only when the name is null; an empty but non-null
			// name is still shown.
			if(user.getName()==null){
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getMobile()));
			}else{
				aq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getName()));
			}
			if(user!=null){
				StringBuilder sb = new StringBuilder();
				// This check uses the locally stored login user, not the fetched one, so a type of
				// 4 there overrides every role name.
				if(Local.getUser().getUserType()==4){
					sb.append("院长  ");
				}else{
					// Role names are matched by substring, so one string can yield several labels,
					// each followed by two spaces; an empty role string gets the same label as the
					// MEIRONGSHI match.
					if(!Strings.isNull(user.getRoleNames())){
						if(user.getRoleNames().indexOf("DIANZHANG")!=-1){
							sb.append("店长  ");
						}
						if(user.getRoleNames().indexOf("QIANTAI")!=-1){
							sb.append("前台  ");
						}
						if(user.getRoleNames().indexOf("MEIRONGSHI")!=-1){
							sb.append("美容师  ");
						}
					}
					else{
						sb.append("美容师  ");
					}
				}
				// Drops one of the trailing spaces, and trim below removes the other, so the label
				// text ends without a gap.
				if(sb.length()>0){
					sb.deleteCharAt(sb.length()-1);
				}
				aq.id(R.id.roles_text).text(Strings.text(sb.toString().trim()));
			}
			// Counts the filled profile fields out of nine; one more is added unconditionally
			// below, giving a score from 1 to 10.
			int i = 0;
			if(!Strings.isNull(user.getAvatar())){
				i++;
			}
			if(!Strings.isNull(user.getName())){
				i++;
			}
			if(!Strings.isNull(user.getMobile())){
				i++;
			}
			if(!Strings.isNull(user.getAddress())){
				i++;
			}
			if(!Strings.isNull(user.getDream())){
				i++;
			}
			if(!Strings.isNull(user.getQq())){
				i++;
			}
			if(!Strings.isNull(user.getSeniority())){
				i++;
			}
			if(!Strings.isNull(user.getSpeciality())){
				i++;
			}
			if(!Strings.isNull(user.getWeChat())){
				i++;
			}
			i++;
			// Integer math turns the score into a percentage: with only avatar, name and mobile
			// filled, i is 3 + 1 = 4 and the text shows 40%.
			aq.id(R.id.user_center_fragment_count_text_view).text("资料完成"+i*100/10+"%");
			// The progress bar receives the raw score from 1 to 10, not the percentage.
			aq.id(R.id.user_center_fragment_progress_bar).getProgressBar().setProgress(i*1);
		}
	}
	/**
	 * Turns the parallel label and icon arrays into ImageInfo rows for the adapter, then sets the
	 * grid height from the item count before attaching the adapter.
	 */
	public void setChildTexts(String[] strs, int[] ints,DrawingAdapter adapter) {
		List<ImageInfo> lstImageInfo = new ArrayList<ImageInfo>();
		for (int i = 0; i < strs.length; i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrlid(ints[i]);
			imageInfo.setText(strs[i]);
			lstImageInfo.add(imageInfo);
		}
		adapter.setData(lstImageInfo);
		adapter.notifyDataSetChanged();
		GridView gv = aq.id(R.id.gridview).getGridView();
		ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
		// Assumes three items per row: nine labels give ceil(9 / 3.0) = 3 rows, so the height is
		// set to 360 dp, which Local.dip2px converts to pixels.
		int line = (int) Math.ceil(strs.length / 3.0);
		layoutParams.height = Local.dip2px(line * 120);
		gv.setLayoutParams(layoutParams);
		gv.setAdapter(adapter);
	}
	
}
