/*
 * Builds the basic-settings menu as a grouped list of ten sections and sends each tapped row to
 * the screen that edits that setting. getChildView tags every row with one of the TYPE_ constants
 * through setTexts. onClick reads that value back and switches on it to open a page, usually with
 * a Bundle of flags and a slide-left transition. Some entries are gated: a few check locally
 * stored feature flags or fields of the logged-in user. Three others (face recognition, hand-work
 * fee and points) first ask a service for the current state and choose the destination in the
 * callback.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.arrangework.DutySettingActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceSettingActivity;
import com.raltavan.raltavan.activity.company.CompanySettingActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.customer.customerMould.CustomerMouldActivity;
import com.raltavan.raltavan.activity.customerfrom.CustomerFromListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.face.FaceRecognitionActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.headintegral.HeadWorkeIntegralActivity;
import com.raltavan.raltavan.activity.instrument.InstrumentActivity;
import com.raltavan.raltavan.activity.integral.IntegralModifyActivity;
import com.raltavan.raltavan.activity.integral.IntegralSettingActivity;
import com.raltavan.raltavan.activity.integral.IntegralShopActivity;
import com.raltavan.raltavan.activity.notice.NoticeActivity;
import com.raltavan.raltavan.activity.notification.ReminderSettingActivity;
import com.raltavan.raltavan.activity.product.OverCardCaptionActivity;
import com.raltavan.raltavan.activity.product.OverCardFormActivity;
import com.raltavan.raltavan.activity.product.OverCardListActivity;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.activity.product.ProjectEditActivity;
import com.raltavan.raltavan.activity.product.ProjectListActivity;
import com.raltavan.raltavan.activity.product.ServiceCardFormActivity;
import com.raltavan.raltavan.activity.rate.RateListActivity;
import com.raltavan.raltavan.activity.rechargecard.RechargeCardListActivity;
import com.raltavan.raltavan.activity.rechargecard.RechargeCardSettingActivity;
import com.raltavan.raltavan.activity.room.RoomFormActivity;
import com.raltavan.raltavan.activity.room.RoomListActivity;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.shop.ShopListActivity;
import com.raltavan.raltavan.activity.stock.StockProductActivity;
import com.raltavan.raltavan.activity.user.AcEmployeeForm;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.fragment.OpenRateSettingGuideFragment;
import com.raltavan.raltavan.model.CustomerIntegral;
import com.raltavan.raltavan.model.Face;
import com.raltavan.raltavan.model.HeadIntegral;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.service.FaceService;
import com.raltavan.raltavan.service.HeadIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * The activity is the click listener for every row, so all navigation passes through onClick
 * rather than through a listener per row.
 */
public class DataSettingActivity extends BaseAc implements android.view.View.OnClickListener{

	/**美容院信息*/
	private static final int TYPE_SHOP_INFO = 101;
	/**添加分店*/
	private static final int TYPE_SHOP_ADD = 102;
	/**编辑分店*/
	private static final int TYPE_SHOP_EDIT = 103;
	/**项目设置*/
	private static final int TYPE_PROJECT_SETTING = 104;
	/**添加项目*/
	private static final int TYPE_PROJECT_ADD = 105;
	/**编辑项目*/
	private static final int TYPE_PROJECT_EDIT = 106;
	/**品牌*/
	private static final int TYPE_PRODUCT_BRAND_SETTING = 107;
	/**添加产品*/
	private static final int TYPE_PRODUCT_ADD = 108;
	/**编辑产品*/
	private static final int TYPE_PRODUCT_EDIT = 109;
	/**添加员工*/
	private static final int TYPE_EMPLOYEE_ADD = 110;
	/**编辑员工*/
	private static final int TYPE_EMPLOYEE_EDIT = 111;
	/**员工解绑*/
	private static final int TYPE_EMPLOYEE_UNBUNDING = 112;
	/**添加房间*/
	private static final int TYPE_ROOM_ADD = 113;
	/**编辑房间*/
	private static final int TYPE_ROOM_EDIT = 114;
	/**供应商设置*/
	private static final int TYPE_SUPPLIER_SETTING = 115;
	/**实施库存商品*/
	private static final int TYPE_GOODS_SETTING = 116;
	/**库存预警设置*/
	private static final int TYPE_INVENTORY_ALERT_SETTING = 117;
	/**红包设置*/
	private static final int TYPE_REDBAG_LIST = 118;
	/**限时优惠*/
	private static final int TYPE_DEAL_LIST = 119;
	/**充值方案设置*/
	private static final int TYPE_RECHARGE = 120;
	/**转卡设置*/
	private static final int TYPE_TRANSMIT = 121;
	/**数据导出设置*/
	private static final int TYPE_EXPORT = 122;
	/**提醒设置*/
	private static final int TYPE_ATTENTION_SETTING = 123;
	/**新客来源设置*/
	private static final int TYPE_NEW_CUSTOMER_FROM = 124;
	/**时效卡*/
	private static final int TYPE_TIME_CARD = 125;
	/**套卡设置*/
	private static final int TYPE_OVER_CARD = 126;
	/**编辑套卡*/
	private static final int TYPE_EDIT_OVER_CARD = 127;
	/**库存商品管理*/
	private static final int TYPE_STOCK_SETTING = 128;
	/**排班设置*/
	private static final int TYPE_ARRANGE_SETTING = 129;
	/**档案安全*/
	private static final int TYPE_SECURITY = 130;
	/**费率设置*/
	private static final int TYPE_RATE_SETTING = 131;
	/**充值卡设置*/
	private static final int TYPE_RECHARGE_CARD = 132;
	/**编辑充值卡*/
	private static final int TYPE_EDIT_RECHARGE_CARD = 133;
	/**考勤设置*/
	private static final int TYPE_ATTENDANCE = 134;
	/**团购优惠设置*/
	private static final int TYPE_GROUPBUY = 135;
	/**美洋洋*/
	private static final int TYPE_MEIYANGYANG = 136;
	/**手工费设置*/
	private static final int TYPE_HEADSETTING = 137;
	/**积分设置*/
	private static final int TYPE_INTEGRALSETTING = 138;
	/**客户资料模板*/
	private static final int TYPE_CUSTOMER = 139;
	/**通知编辑*/
	private static final int TYPE_NOTICE_EDIT = 140;
	/**人脸识别*/
	private static final int TYPE_FACE = 141;
	/**积分*/
	private static final int TYPE_INTEGRAL = 142;
	/**积分商城*/
	private static final int TYPE_INTEGRAL_SHOP = 143;
	/**仪器*/
	private static final int TYPE_YIQI = 144;
	/** 期初数据设置 */
	private static final int TYPE_DATE_BEGIN = 145;

	/**
	 * Created once in initViews; it supplies the rows and, through setOnClickListener, the link
	 * back to this activity's onClick.
	 */
	private InitDetailAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must contain R.id.group_list, which the adapter is bound to below.
		setContentView(R.layout.ac_group_list);

		adapter = new InitDetailAdapter(this);
		setTitle("基础资料设置");
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
		
		// setTypedClicked reads clickListener at the moment each row is built, so a row bound
		// while it is still null would carry no click handler.
		adapter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Recovers the TYPE_ constant that setTexts attached to the tapped row; a value matching
		// no case reaches default and is ignored.
		int type = InitDetailAdapter.getType(v);
		// A fresh Bundle is made on every click; only branches that put flags into it pass it on,
		// and the rest open their target without extras.
		Bundle mBundle = new Bundle();

		switch (type) {
		case TYPE_SHOP_INFO: 
			mBundle.putBoolean("isUpdate", true);
			GoPageUtil.goPage(this, CompanySettingActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_SHOP_ADD:
			mBundle.putBoolean("isUpdate", true);
			GoPageUtil.goPage(this, AcShopForm.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_SHOP_EDIT: 
			GoPageUtil.goPage(this, ShopListActivity.class);
			UIUtils.anim2Left(this);
			break;
		// Project categories and product brands share ProjectListActivity; typeSetting picks the
		// list, 0 here and 1 for TYPE_PRODUCT_BRAND_SETTING.
		case TYPE_PROJECT_SETTING:
			mBundle.putInt("typeSetting", 0);
			GoPageUtil.goPage(this, ProjectListActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		// productType is 0 for projects and 1 in the product branches below; adding and editing
		// use different target pages.
		case TYPE_PROJECT_ADD: 
			mBundle.putInt("productType", 0);	
			GoPageUtil.goPage(this, ServiceCardFormActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PROJECT_EDIT: 
			mBundle.putInt("productType", 0);	
			GoPageUtil.goPage(this, ProjectEditActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PRODUCT_BRAND_SETTING: 
			mBundle.putInt("typeSetting", 1);
			GoPageUtil.goPage(this, ProjectListActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PRODUCT_ADD:
			mBundle.putInt("productType", 1);	
			GoPageUtil.goPage(this, ProductFormActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		// Product editing goes through the stock product screen, with isProductType and isLocked
		// added on top of productType 1.
		case TYPE_PRODUCT_EDIT:
			mBundle.putBoolean("isProductType", true);	
			mBundle.putInt("productType", 1);	
			mBundle.putBoolean("isLocked", true);
			GoPageUtil.goPage(this, StockProductActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_EMPLOYEE_ADD:
			GoPageUtil.goPage(this, AcEmployeeForm.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_EMPLOYEE_EDIT:
			mBundle.putBoolean("isUpdate", true);	
			GoPageUtil.goPage(this, AcEmployeeList.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		// Unbinding reuses the employee list; isUnbind on top of isUpdate is what separates it
		// from plain editing.
		case TYPE_EMPLOYEE_UNBUNDING:
			mBundle.putBoolean("isUpdate", true);	
			mBundle.putBoolean("isUnbind", true);	
			GoPageUtil.goPage(this, AcEmployeeList.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_ROOM_ADD:
			GoPageUtil.goPage(this, RoomFormActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_ROOM_EDIT:
			GoPageUtil.goPage(this, RoomListActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_GOODS_SETTING:
			break;
		case TYPE_INVENTORY_ALERT_SETTING:
			break;
		case TYPE_REDBAG_LIST:
			mBundle.putBoolean("isUpdate", true);
			GoPageUtil.goPage(this, CouponTypeListActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_DEAL_LIST:
			mBundle.putBoolean("isUpdate", true);
			GoPageUtil.goPage(this, DealListActivity.class ,mBundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_EXPORT:
			GoPageUtil.goPage(this, ExportFileActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_ATTENTION_SETTING: 
			GoPageUtil.goPage(this, ReminderSettingActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_NEW_CUSTOMER_FROM: 
			GoPageUtil.goPage(this, CustomerFromListActivity.class);
			UIUtils.anim2Left(this);
			break;
		// The over-card flag is stored per user code: when it is on, the form opens directly,
		// otherwise a caption page opens instead.
		case TYPE_OVER_CARD: 
			if(Local.getEnableTaoka(Local.getUser().getCode())){
				GoPageUtil.goPage(this, OverCardFormActivity.class);
			}else{
				GoPageUtil.goPage(this, OverCardCaptionActivity.class);
			}
			UIUtils.anim2Left(this);
			break;
		// Editing needs the same flag; without it no page opens and only a toast appears, so no
		// transition runs either.
		case TYPE_EDIT_OVER_CARD: 
			if(Local.getEnableTaoka(Local.getUser().getCode())){
				mBundle.putBoolean("isUpdate", true);
				GoPageUtil.goPage(this, OverCardListActivity.class, mBundle);
				UIUtils.anim2Left(this);
			}else{
				UIUtils.showToast(this, "请先开启套卡功能");
			}
			
			break;
		case TYPE_STOCK_SETTING:
			break;
		case TYPE_ARRANGE_SETTING:
			// Opens without the slide-left transition that most other branches apply.
			GoPageUtil.goPage(this, DutySettingActivity.class);
			break;
		case TYPE_SECURITY:
			GoPageUtil.goPage(this, CustomerProfileSecurityActivity.class);
			UIUtils.anim2Left(this);
			break;
		// An analytics event is recorded through MobclickAgent before the page opens.
		case TYPE_MEIYANGYANG:
			MobclickAgent.onEvent(DataSettingActivity.this,
					UmengUtil.getUmengUtilInstacnce().Wo_ZhangHuAnQuan);
			GoPageUtil.goPage(this, WeChatProgramActivity.class);
			UIUtils.anim2Left(this);
			break;
		// Unlike the over-card flag, this flag is keyed by login name. When it is off, a guide
		// dialog fragment is shown in place of the rate list.
		case TYPE_RATE_SETTING:
			if (Local.getEnableRate(Local.getLoginName())) {// 判断是否已经开启了费率
				GoPageUtil.goPage(this,RateListActivity.class);
				UIUtils.anim2Left(this);
			} else {
				 OpenRateSettingGuideFragment  mOpenRateSettingGuide = new OpenRateSettingGuideFragment();
				 mOpenRateSettingGuide.show(getSupportFragmentManager(), "");
			}
			break;

		case TYPE_RECHARGE_CARD:// 充值卡设置
			GoPageUtil.goPage(this, RechargeCardSettingActivity.class);
			break;
		case TYPE_ATTENDANCE:
			GoPageUtil.goPage(this, AttendanceSettingActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_GROUPBUY:
			mBundle.putBoolean("isSetting", true);
			GoPageUtil.goPage(this, GroupBuyListActivity.class, mBundle);
			UIUtils.anim2Left(this);
			break;
		// Hand-work fee and points settings share doAction; the boolean picks which on/off setting
		// is fetched and whether headWork is passed on.
		case TYPE_HEADSETTING:
			doAction(true);
			break;	
		case TYPE_INTEGRALSETTING:
			doAction(false);
			break;	
		case TYPE_EDIT_RECHARGE_CARD:// 编辑充值卡
			GoPageUtil.goPage(this, RechargeCardListActivity.class);
			break;
		case TYPE_CUSTOMER:
			GoPageUtil.goPage(this, CustomerMouldActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_NOTICE_EDIT:
			GoPageUtil.goPage(this, NoticeActivity.class);
			UIUtils.anim2Left(this);
			break;
		// Navigation waits for the server result inside serviceObser, so the tap shows nothing
		// until the callback runs.
		case TYPE_FACE:
			serviceObser();
			break;
		// Reads the flag from the logged-in user object, not from Local. A user with score
		// settings goes to OtherSettingActivity; otherwise an in-app web page titled for customer
		// points opens.
		case TYPE_INTEGRAL:
			if(Local.getUser().isScoreSetting()){
				GoPageUtil.goPage(this, OtherSettingActivity.class);
				UIUtils.anim2Left(this);
				} 
			else{
				String url2 = "http://settings.example/jifen";
				AcWebView.openByGet(this, url2, 101, "顾客积分设置");
				}
			break;	
		case TYPE_INTEGRAL_SHOP:
			GoPageUtil.goPage(this, IntegralShopActivity.class);
			UIUtils.anim2Left(this);
			break;	
			
		case TYPE_YIQI:
			if (Local.getUser().isDeviceSetting()) {// 判断是否已经开通了仪器功能
				GoPageUtil.goPage(this, InstrumentActivity.class);
				UIUtils.anim2Left(this);
			} else {	
				UIUtils.showToast(this, "请联系客服开通仪器功能");
			}

			break;
		case TYPE_DATE_BEGIN:// 期初数据设置
			GoPageUtil.goPage(this, BeginSettingActivity.class);
			UIUtils.anim2Left(this);
			break;	
		default:
			break;
		}
	}	
	
	/**
	 * Asks FaceService for the face recognition status: action() performs the fetch and callback()
	 * picks the page. A status equal to the fixed code string opens an in-app web page. Any other
	 * status opens FaceRecognitionActivity.
	 */
	private void serviceObser() {
		aq.action(new Action<Face>() {

			@Override
			public Face action() {
				return FaceService.getInstance().getServiceObser();
			}

			@Override
			public void callback(int code, String url, Face head, AjaxStatus status) {
				// Only code 0 leads anywhere. Any other outcome leaves the user on this
				// screen with no message.
				if (code == 0) {
					if(head.getStatus().equals("201810000001")){
						String url2 = "http://settings.example/face";
						AcWebView.openByGet(DataSettingActivity.this, url2, 101, "人脸识别");
						
					}else{
						GoPageUtil.goPage(DataSettingActivity.this, FaceRecognitionActivity.class);
						UIUtils.anim2Left(DataSettingActivity.this);
					}
				}
			}
		});
		
	}

	/**
	 * Fetches the customer points setting. When settingValue is present, the modify screen opens.
	 * When Strings.isNull reports it absent, the first-time setting screen opens instead.
	 */
	private void getScore() {

		aq.action(new Action<CustomerIntegral>() {

			@Override
			public CustomerIntegral action() {
				return CustomerIntegralService.getInstance().getScore();
			}

			@Override
			public void callback(int code, String url, CustomerIntegral head, AjaxStatus status) {
				// Only code 0 navigates.
				if (code == 0) {
					if (!Strings.isNull(head.getSettingValue())) {
						GoPageUtil.goPage(DataSettingActivity.this, IntegralModifyActivity.class);
						UIUtils.anim2Left(DataSettingActivity.this);
					} else {

						GoPageUtil.goPage(DataSettingActivity.this, IntegralSettingActivity.class);
						UIUtils.anim2Left(DataSettingActivity.this);
					}
				}
			}
		});

	}
	/**
	 * Fetches one on/off card setting and opens HeadWorkeIntegralActivity with flags that describe
	 * it. headWork selects the key: true asks for the hand-work fee switch, false for the points
	 * switch.
	 */
	private void doAction(final boolean headWork) {

		aq.action(new Action<HeadIntegral>() {

			@Override
			public HeadIntegral action() {
				// Only the key differs between the two branches; both go through getCardSetting.
				return  headWork?HeadIntegralService.getInstance().getCardSetting("SHOUGONGFEIKAIQI"):HeadIntegralService.getInstance().getCardSetting("JIFENKAIQI");
			}

			@Override
			public void callback(int code, String url, HeadIntegral head, AjaxStatus status) {
				// Only code 0 navigates. Any other outcome does nothing.
				if (code == 0) {
					// Built inside the callback because its contents depend on the fetched switch.
					Bundle mBundle = new Bundle();
					// Only onOff == 1 counts as on; 0 or any other value takes the off branch.
					// Example: TYPE_HEADSETTING with onOff 1 sends headWork=true and onOff=true.
					// TYPE_INTEGRALSETTING with onOff 0 sends only onOff=false, and no headWork
					// key is put.
					if(head.getOnOff()==1){
						if (headWork) {
							mBundle.putBoolean("headWork", true);
							mBundle.putBoolean("onOff", true);
							GoPageUtil.goPage(DataSettingActivity.this, HeadWorkeIntegralActivity.class, mBundle);
							UIUtils.anim2Left(DataSettingActivity.this);
						} else {
							mBundle.putBoolean("onOff", true);
							GoPageUtil.goPage(DataSettingActivity.this, HeadWorkeIntegralActivity.class, mBundle);
							UIUtils.anim2Left(DataSettingActivity.this);
						}
					}else{
						if (headWork) {
							mBundle.putBoolean("headWork", true);
							mBundle.putBoolean("onOff", false);
							GoPageUtil.goPage(DataSettingActivity.this, HeadWorkeIntegralActivity.class, mBundle);
							UIUtils.anim2Left(DataSettingActivity.this);
						} else {
							mBundle.putBoolean("onOff", false);
							GoPageUtil.goPage(DataSettingActivity.this, HeadWorkeIntegralActivity.class, mBundle);
							UIUtils.anim2Left(DataSettingActivity.this);
						}
					}
				}
			}
		});

	}
	
	/**
	 * Serves a fixed two-level menu. Counts come from getGroupCount and getChildrenCount, and row
	 * content comes from the switch in getChildView, with no backing data list.
	 */
	class InitDetailAdapter extends BaseGroupListAdapter<String> {
		private View.OnClickListener clickListener;
		public InitDetailAdapter(Context context) {
			super(context);			
		}

		/**
		 * Must be called before rows are built, because setTexts hands this listener to each row
		 * as it is created.
		 */
		public void setOnClickListener(View.OnClickListener clickListener) {			
			this.clickListener = clickListener;
		}
		

		@Override
		public int getGroupCount() {
			// Ten sections, matching cases 0 to 9 in getChildrenCount and getChildView.
			return 10;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each count must equal the number of childPosition branches for that group in
			// getChildView; a larger count would produce rows with no icon, text or click type.
			// Together the groups hold 32 rows.
			switch (groupPosition) {
			case 0:
				return 5;
			case 1:
				return 3;
			case 2:
				return 3;
			case 3:
				return 2;
			case 4:
				return 2;
			case 5:
				return 3;
			case 6:
				return 6;
			case 7:
				return 3;
			case 8:
				return 3;
			case 9:
				return 2;
			}
			// Reached only for a position outside 0 to 9, which getGroupCount never yields.
			return 0;
		}

		/**
		 * Sets the icon and label on the current row and tags the row with typeValue for onClick.
		 * An imgId of 0 skips both icon and label but still tags the row.
		 */
		private void setTexts(int imgId, String text, View view, int typeValue) {
			if (imgId != 0) {
				aq.id(R.id.group_list_item_img).image(imgId);
				aq.id(R.id.group_list_item_text).text(text);
			}
             	
			setTypedClicked(view, typeValue, clickListener);
		}
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row built
			// below, including any badge added to it, starts from a clean layout.
			View view = getView(R.layout.group_list_item, null);

			// groupPosition picks the section and childPosition the row inside it; each branch
			// pairs an icon, a label and the TYPE_ value that onClick dispatches on.
			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {// 美容院设置
					setTexts(R.drawable.icon_shop_info, "美容院设置", view,
							TYPE_SHOP_INFO);
				} else if (childPosition == 1) {// 编辑分店
					setTexts(R.drawable.icon_shop_edit, "编辑分店", view,
							TYPE_SHOP_EDIT);
				} else if (childPosition == 2) {// 发布公告
					setTexts(R.drawable.icon_notic, "发布公告", view,
							TYPE_NOTICE_EDIT);
				}else if (childPosition == 3) {// 期初数据设置
					setTexts(R.drawable.icon_begin, "期初数据设置", view,
							TYPE_DATE_BEGIN);
				}else if (childPosition == 4) {// 面部识别器设置
					// This row's click goes to serviceObser, which waits for the server before
					// navigating.
					setTexts(R.drawable.icon_face, "面部识别器设置", view,
							TYPE_FACE);
				}
				break;
			case 1:
				if (childPosition == 0) {// 添加房间
					setTexts(R.drawable.icon_room_add, "添加房间", view,
							TYPE_ROOM_ADD);
				} else if (childPosition == 1) {// 编辑房间
					setTexts(R.drawable.icon_room_edit, "编辑/关闭房间", view,
							TYPE_ROOM_EDIT);
				} else if(childPosition == 2){// 仪器设置
					// Tapping this row opens the instrument screen only when the user has device
					// settings enabled.
					setTexts(R.drawable.icon_yiqi, "美容仪器设置", view,
							TYPE_YIQI);
				}
				break;
			case 2:
				if (childPosition == 0) {// 项目大类
					setTexts(R.drawable.icon_project_setting, "项目大类设置", view,
							TYPE_PROJECT_SETTING);
				} else if (childPosition == 1) {// 添加项目
					setTexts(R.drawable.icon_project_add, "添加项目", view,
							TYPE_PROJECT_ADD);
				} else if (childPosition == 2) {// 编辑项目
					setTexts(R.drawable.icon_project_edit, "修改/删除项目", view,
							TYPE_PROJECT_EDIT);
				}
				break;
			case 3:
				if (childPosition == 0) {// 添加套卡
					setTexts(R.drawable.icon_taoka_add, "添加套卡", view,
							TYPE_OVER_CARD);
				} else if (childPosition == 1) {// 修改/删除套卡
					setTexts(R.drawable.icon_taoka_edit, "修改/删除套卡", view,
							TYPE_EDIT_OVER_CARD);
				}

				break;
			case 4:
				if (childPosition == 0) {// 添加充值卡
					setTexts(R.drawable.icon_add_recharge_card, "添加充值卡", view,
							TYPE_RECHARGE_CARD);

					// 2016年12月31日前显示"new"标识
					Calendar calendar = Calendar.getInstance();
					// Compares now with a fixed cutoff. set changes only the date fields, so the
					// cutoff keeps the current time of day, and before() compares full instants.
					Calendar calendarValue = Calendar.getInstance();
					calendarValue.set(2016, Calendar.DECEMBER, 31);
					boolean isBefore = calendar.before(calendarValue);
					if (isBefore) {
						// The badge goes into the container with id boss_app_employee, to the
						// right of the label with a 10 pixel left margin.
						RelativeLayout accountContainer = (RelativeLayout) aq.id(R.id.boss_app_employee).getView();
						RelativeLayout.LayoutParams accountlp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						accountlp.addRule(RelativeLayout.RIGHT_OF, R.id.group_list_item_text);
						accountlp.leftMargin = 10;
						ImageView newIcon = new ImageView(DataSettingActivity.this);
						newIcon.setBackgroundResource(R.drawable.icon_new);
						accountContainer.addView(newIcon, accountlp);
					}
				} else if (childPosition == 1) {// 编辑充值卡
					setTexts(R.drawable.icon_edit_recharge_card, "编辑/删除充值卡", view,
							TYPE_EDIT_RECHARGE_CARD);
				}
				break;
				
			case 5:// 产品
				if (childPosition == 0) {// 产品品牌设置
					setTexts(R.drawable.icon_product_brand_setting, "产品品牌设置",
							view, TYPE_PRODUCT_BRAND_SETTING);
				} else if (childPosition == 1) {// 添加产品
					setTexts(R.drawable.icon_product_add, "添加产品", view,
							TYPE_PRODUCT_ADD);
				} else if (childPosition == 2) {// 修改/删除产品
					setTexts(R.drawable.icon_product_edit, "修改/删除产品", view,
							TYPE_PRODUCT_EDIT);
				}
				break;
			case 6:
				// 提醒设置、新客来源、排班设置、费率设置、顾客积分、积分商城

				if (childPosition == 0) {// 提醒设置
					setTexts(R.drawable.icon_notification_setting, "提醒设置",
							view, TYPE_ATTENTION_SETTING);
				} else if (childPosition == 1) {// 新客来源设置
					setTexts(R.drawable.icon_new_customer_from, "新客来源设置",
							view, TYPE_NEW_CUSTOMER_FROM);
				} else if (childPosition == 2) {// 排班设置
					setTexts(R.drawable.icon_panban, "排班设置", view,
							TYPE_ARRANGE_SETTING);
				} else if (childPosition == 3) {// 费率设置
					setTexts(R.drawable.icon_rate_setting, "费率设置", view,
							TYPE_RATE_SETTING);
				} else if (childPosition == 4) {// 积分设置
					setTexts(R.drawable.icon_integral_setting, "顾客积分设置", view,
							TYPE_INTEGRAL);
				} else if (childPosition == 5) {// 积分商城
					setTexts(R.drawable.icon_integral_shop_setting, "积分商城产品", view,
							TYPE_INTEGRAL_SHOP);
				} 
				break;
			case 7:// 红包、拼团、限时优惠
				if (childPosition == 0) {// 红包设置
					setTexts(R.drawable.icon_redbag_setting, "红包设置", view,
							TYPE_REDBAG_LIST);
				} else if (childPosition == 1) {// 拼团设置
					setTexts(R.drawable.icon_group_buy_data_setting, "拼团设置", view,
							TYPE_GROUPBUY);

					// 拼团设置显示"new"标识
					RelativeLayout jiesuanjump = (RelativeLayout) aq.id(R.id.boss_app_employee).getView();
					// Unlike the recharge-card badge, this one has no time check and is added
					// every time the row is built.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.RIGHT_OF, R.id.group_list_item_text);
					lp.leftMargin = 10;
					ImageView newIcon = new ImageView(DataSettingActivity.this);
					newIcon.setBackgroundResource(R.drawable.icon_new);
					jiesuanjump.addView(newIcon, lp);
				} else if (childPosition == 2) {// 限时优惠
					setTexts(R.drawable.icon_deal_list, "限时优惠", view,
							TYPE_DEAL_LIST);
				}
				break;
				// 档案安全、档案模板、小程序设置
			case 8:
				// The branches are written in the order 0, 2, 1, but the rows still show in
				// position order: security, template, then mini-program settings.
				if (childPosition == 0) {// 档案安全
					setTexts(R.drawable.icon_export, "档案安全", view, TYPE_SECURITY);
				} else if (childPosition == 2) {// 小程序设置
					setTexts(R.drawable.icon_meiyangyang, "小程序设置", view,
							TYPE_MEIYANGYANG);
				} else if (childPosition == 1) {// 档案模板
					setTexts(R.drawable.icon_customer_mould, "档案模板", view,
							TYPE_CUSTOMER);
				}
				break;

			// Both rows lead to doAction, which fetches the switch state before opening a page.
			case 9:
				if (childPosition == 0) {// 手工费设置
					setTexts(R.drawable.icon_headwork, "手工费设置", view, TYPE_HEADSETTING);
				} else if (childPosition == 1) {// 积分设置
					setTexts(R.drawable.icon_integral, "积分设置", view,
							TYPE_INTEGRALSETTING);
				}
				break;
			}
			return view;
		}
		
	}

}
