/*
 * Builds the shared "me" page as an abstract fragment: a grouped list whose rows come from
 * subclasses of the inner adapter, plus a logout footer and a header showing the loaded user.
 * initViews binds the subclass-supplied adapter, then loads the current user by uid into the user
 * field and the adapter. Each row is tagged with a TYPE_ constant and routed back to onClick,
 * which opens a page, clears the cache, dials support or shows the avatar. A RESULT_OK from a
 * started page reloads the user.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.activity.usercenter.AcAdvice;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.AcShareCore;
import com.raltavan.raltavan.activity.usercenter.AcUpdatePassword;
import com.raltavan.raltavan.activity.usercenter.InitDetailActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GetImg;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

public abstract class BaseFrUserCenter extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Request code for the personal-info page; its result reaches onActivityResult, which reloads
	 * the user on RESULT_OK.
	 */
	public static final int REQUEST_UPDATE_INFO = 20;
	
	public static final int GROUP_TYPE_EMPLOYEE_CENTER = 1;   //美容师模式
	public static final int GROUP_TYPE_BOSS_CENTER = 2;       //店老板模式
	
	/**
	 * Shares the value 2 with GROUP_TYPE_BOSS_CENTER; the switch in onClick lists only TYPE_
	 * constants, so there this value opens the password page.
	 */
	public static final int TYPE_EDIT_PASS = GROUP_TYPE_BOSS_CENTER;  //修改密码
	public static final int TYPE_SHARE_CORE = 3;         //分享核心价值
	public static final int TYPE_HELP = 5;               //帮助使用
	public static final int TYPE_ADVICE = 6;             //意见反馈
	public static final int TYPE_UPDATE = 7;             //检查更新
	public static final int TYPE_INIT_DETAIL = 8;        //初始设置
	public static final int TYPE_DETAIL = 9;
	public static final int TYPE_HEAD_INFO = 10;		 //点击抬头，进入个人信息
	public static final int TYPE_CLEAR_CACHE = 11; 		 //清除缓存
	public static final int TYPE_CUSTOMER_SERVICE = 12;		//客服
	public static final int TYPE_SHOP = 14; 		 //店铺
	public static final int TYPE_SHARE_BIGIMG = 15;       //大图操作
	public static final int TYPE_ABOUT = 16;              //关于美业帮
	protected GetImg getImg;
	
	/**
	 * Must be assigned by the subclass before initViews runs, because initViews binds whatever
	 * this field holds and the load callback calls it.
	 */
	protected BaseUserCenterAdapter adapter;

	/**
	 * Last successfully loaded user; null until the first load succeeds, and left unchanged when a
	 * later load fails.
	 */
	private User user;

	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		setTitle("我");
		ListView listView = aq.id(R.id.group_list).getListView();
		// The footer is added before the adapter is bound, which ListView requires on older
		// Android versions.
		listView.addFooterView(UIUtils.getFooterButton(getActivity(), "注销登录", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIUtils.logout(getActivity());
			}
		}));
		aq.adapter(adapter);
		getImg=new GetImg(getActivity());
		UserDetail userDetail = Local.getUser();
		// The experience bar is shown only for experience accounts, but its two buttons are wired
		// either way.
		if(userDetail != null && userDetail.isExperience()) {
			aq.id(R.id.lin_experience).visible();
		}
		aq.id(R.id.experienceLogout).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIUtils.logout(getActivity());
			}
		});
		// Casts the host to AcMainTab, so any other host activity throws ClassCastException on
		// this click.
		aq.id(R.id.experienceChange).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AcMainTab) getActivity()).changeExperienceRole();
			}
		});
		
		// Runs after the adapter is bound, so the callback has a list to refresh.
		userGetAction();
		return view;
	}
	
	@Override
	public int initInflateView() {
		return R.layout.boss_user_center;
	}
	
	protected void userGetAction() {

		// action() fetches the user for the stored uid and callback() receives its result; only
		// what == 0 with a non-null user counts as success, anything else leaves the previous user
		// and list as they were.
		aq.action(new Action<User>() {
			@Override
			public User action() {
				return UserService.getInstance().get(Local.getUid());
			}

			@Override
			public void callback(int what, String url, User user, AjaxStatus status) {
				if(what == 0 && user != null) {
					BaseFrUserCenter.this.user = user;
					adapter.setData(BaseFrUserCenter.this.user);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: RESULT_OK from any page this fragment started refreshes
		// the user and header.
		if(resultCode == Activity.RESULT_OK) {
			userGetAction();
		}
	}
	
	@Override
	public void onClick(final View v) {
		
		Bundle bundle = new Bundle();
		
        // The type is the tag that setTypedClicked put on the view; a type with no case here, such
        // as TYPE_DETAIL, does nothing.
        switch (BaseHolderGroupListAdapter.getType(v)) {
        
		case TYPE_EDIT_PASS:
    		GoPageUtil.goPage(getActivity(), AcUpdatePassword.class);
    		UIUtils.anim2Left(getActivity());
    		break;
    		
    	case TYPE_SHARE_CORE:   //美业帮核心价值分享
    		GoPageUtil.goPage(getActivity(), AcShareCore.class);
    		UIUtils.anim2Left(getActivity());
    		break;
    		
    	case TYPE_HELP: //帮助
        	bundle.putString("url", Strings.ToBeDemonstrationH5(Config.HELP_PATH));
        	bundle.putString("title", "使用帮助");
        	GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
    		UIUtils.anim2Left(getActivity());
    		break;
		// In demonstration mode the page is loaded from the demonstration host.
		case TYPE_ABOUT: //关于我们
			String url = "";
			if(Local.getDemonstration()) {
				url = Config.DEMONSTRATION_ADDRESS;
			} else {
				url = Config.NORMAL_ADDRESS;
			}
			AcWebView.openAgreement(getActivity(), url + "/about_us/about_beauty_bond");
			break;
		case TYPE_ADVICE:              //意见反馈
    		GoPageUtil.goPage(getActivity(), AcAdvice.class);
    		UIUtils.anim2Left(getActivity());
			break;
    		
		case TYPE_UPDATE:
        	Tools.checkUpdate(aq, new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> eventAction) {
					// Only a null event is handled, as "already up to date"; a non-null one gets
					// no handling here.
					if(eventAction == null){
						UIUtils.showToast(getActivity(), "当前版本已是最新");
					}
				}
			});
			break;
			
		case TYPE_INIT_DETAIL: // 完善信息
			GoPageUtil.goPage(getActivity(), InitDetailActivity.class);
			UIUtils.anim2Left(getActivity());
			break;
			
		case TYPE_HEAD_INFO:
			// user may still be null if loading has not finished. Starting through the fragment
			// sends the result to this fragment's onActivityResult with REQUEST_UPDATE_INFO.
			bundle.putSerializable("user", user);
			GoPageUtil.goPage(this, AcPersonInfo.class, bundle, REQUEST_UPDATE_INFO);
			UIUtils.anim2Left(getActivity());
			break;
			
		case TYPE_CLEAR_CACHE:
			
			aq.action(new Action<String>() {
				// 必须在execute()中执行的代码
				@Override
				public String action() {
					AQUtility.cleanCache(AQUtility.getCacheDir(getActivity()), 0, 0);
					return null;
				}

				// execute()方法执行结束后的回调
				@Override
				public void callback(int what, String url, String content, AjaxStatus status) {
					UIUtils.showToast(getActivity(), "清除成功");
					// v is the tapped row, so only its own label is rewritten, with the size
					// recounted from the cache path.
					aq.id(v.findViewById(R.id.group_list_item_text)).text("清除本地缓存("+ adapter.recountCacheSize()+")");
				}
			});
			
			break;
			
		case TYPE_CUSTOMER_SERVICE:
			try {
				// ACTION_DIAL only opens the dialer with the number filled in; if no app handles
				// it, startActivity throws and the toast is shown instead.
				Uri uri = Uri.parse("tel:" + "400-000-0000");   
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
				UIUtils.showToast(getActivity(), "此设备不支持电话服务");
			}
			break;
		case TYPE_SHOP:
			GoPageUtil.goPage(getActivity(), AcCompanyDetail.class);
			UIUtils.anim2Left(getActivity());
			break;
		case TYPE_SHARE_BIGIMG:   //使用大图显示
			// user is only set once loading has finished
			if (user != null) {
				UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()), getActivity());
			}
			break;
		}
	}

	/**
	 * Non-static inner class, so clickListener is the enclosing fragment and every tagged row
	 * reaches its onClick. Subclasses pick which rows appear by calling the get...View helpers.
	 */
	public abstract class BaseUserCenterAdapter extends BaseGroupListAdapter<User> {

		private View.OnClickListener clickListener = BaseFrUserCenter.this;
		
		private String strCacheSize;
		
		public BaseUserCenterAdapter(Context context) {
			super(context);
			// Computed once here so the clear-cache row has a size on first bind; recountCacheSize
			// refreshes it after clearing.
			recountCacheSize();
		}
		
		
	   public String recountCacheSize() {
		   strCacheSize = Tools.getAutoFileOrFilesSize(Local.getCachePath());
		   return strCacheSize;
	   }
		
	   /**
	    * 创建并设置常用条目视图
	    */
		protected View setViewTexts(int src, String text, View convertView, int type) {
			View view = getView(R.layout.group_list_item, convertView);
			
			setTexts(src, text, view, type);
			return view;
		}
		
		protected void setTexts(int src, String text, View view, int type) {
			// With src == 0 neither icon nor text is set; only the click tag is applied.
			if (src != 0) {
				aq.id(R.id.group_list_item_img).image(src);
				aq.id(R.id.group_list_item_text).text(text);
			}
			setTypedClicked(view, type, clickListener);
		}
		
		/**
		 * 创建头像 抬头
		 */
		protected View getHeadInfoView(View convertView) {
		
			View  view = this.getView(R.layout.n_item_usercenter_head , convertView);
			// The header tap is wired only once user data has arrived, while the avatar tap is
			// always wired.
			if (data != null) {
				bindApplication(data);
				setTypedClicked(view, TYPE_HEAD_INFO, clickListener);
			}
			setTypedClicked(aq.id(R.id.center_head_img).getView(), TYPE_SHARE_BIGIMG, clickListener);//大图显示
			return view;
		}

		protected View getEditPassView(View convertView) {
			View view = setViewTexts(R.drawable.img_user_avatar, "修改密码", convertView, TYPE_EDIT_PASS);
			return view;
		}

		protected View getInitDetailView(View convertView) {
			
			View view = setViewTexts(R.drawable.icon_init_detail, "基础资料设置", convertView, TYPE_INIT_DETAIL);
			return view;
		}
		
		protected View getShareCodeView(View convertView) {
			
			View view = setViewTexts(R.drawable.img_user_avatar, "分享“美业邦”给好友", convertView, TYPE_SHARE_CORE);
			return view;
		}
		
		protected View getClearCacheView(View convertView) {
			View view = setViewTexts(R.drawable.img_user_avatar, "清除本地缓存("+strCacheSize+")", convertView, TYPE_CLEAR_CACHE);
			return view;
		}

		
		protected View getHelpView(View convertView) {
			
			View view = setViewTexts(R.drawable.img_user_avatar, "使用帮助", convertView, TYPE_HELP);
			return view;
		}
		
		protected View getAdviceView(View convertView) {
			View view = setViewTexts(R.drawable.icon_center_help, "意见反馈", convertView, TYPE_ADVICE);
			return view;
		}
		
		protected View getCustomerServiceView(View convertView) {
			View view = setViewTexts(R.drawable.img_user_avatar, "联系客服", convertView, TYPE_CUSTOMER_SERVICE);
			return view;
		}
		
		protected View getUpdateView(View convertView) {
			View view = setViewTexts(R.drawable.img_user_avatar, "当前版本 V" + Tools.getVersion().versionName, convertView, TYPE_UPDATE);
			return view;
		}
		
		protected View getAboutView(View convertView){
			View view = setViewTexts(R.drawable.img_user_avatar, "关于美业邦", convertView, TYPE_ABOUT);
			return view;
		}
		
		protected void bindApplication(User user) {
			if (user != null) {
				String str = Strings.getSmallAvatar(user.getAvatar());
				// Loads the small avatar with memory caching but no file caching, scaled to the
				// image view's current width, falling back to the default avatar.
				aq.id(R.id.center_head_img).image(str, true, false, 
						aq.id(R.id.center_head_img).getImageView().getWidth(), R.drawable.img_user_avatar);
				// Selects the gender view so the next aq.image call targets it; gender 1 gets the
				// male icon, any other value the female one.
				aq.id(R.id.middle_gender_cell_img);
				if(user.getGender() == 1){
					aq.image(R.drawable.icon_sex_man);
				}else{
					aq.image(R.drawable.icon_sex_women);
				}
				aq.id(R.id.center_head_name).text(Strings.text(user.getName()));
				aq.id(R.id.center_head_phone).text(Strings.text(user.getMobile()));
				// Counts filled fields out of eleven: the avatar URL plus ten profile fields.
				int num = 0;
				if(!Strings.isNull(str)){
					num ++;
				}
				if(!Strings.isNull(user.getName())){
					num ++;
				}
				if(!Strings.isNull(user.getMobile())){
					num ++;
				}
				if(!Strings.isNull(user.getAddress())){
					num ++;
				}
				if(!Strings.isNull(user.getDream())){
					num ++;
				}
				if(!Strings.isNull(user.getJobTitle())){
					num ++;
				}
				if(!Strings.isNull(user.getQq())){
					num ++;
				}
				if(!Strings.isNull(user.getSeniority())){
					num ++;
				}
				if(!Strings.isNull(user.getShopName())){
					num ++;
				}
				if(!Strings.isNull(user.getSpeciality())){
					num ++;
				}
				if(!Strings.isNull(user.getWeChat())){
					num ++;
				}
				
				// Integer percentage: 5 filled fields give 5*100/11 = 45%, all 11 give 100%. The
				// progress bar gets the raw count 0 to 11, not the percentage.
				aq.id(R.id.center_head_progress_text).text("资料完成" + (num*100 / 11) + "%");
				aq.id(R.id.center_head_progress).getProgressBar().setProgress(num);
			}
		}
	}
	
}
