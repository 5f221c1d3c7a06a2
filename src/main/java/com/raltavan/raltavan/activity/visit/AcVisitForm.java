/*
 * Composes and publishes a customer follow-up visit. The customer comes from the launching intent,
 * a restored draft, or ChooseCustomerAc. The text is typed or taken from a template category list,
 * and AcSharingScope sets the share range. On publish, checkInput validates the input and fills
 * the shared feed, then the text goes out by WeChat share or SMS. The visit is posted through
 * FeedService.addVisit only when a success signal arrives: the SMS sent-broadcast in
 * MessageReceiver, or the "SHARE_SUC" event for WeChat. On success the activity finishes with
 * RESULT_OK. When opened without a customer, unsent text is saved as a draft on back and restored,
 * then deleted, on the next open.
 */
package com.raltavan.raltavan.activity.visit;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.ChooseCustomerAc;
import com.raltavan.raltavan.activity.feed.AcSharingScope;
import com.raltavan.raltavan.adapter.SmsMessageListViewAdapter;
import com.raltavan.raltavan.adapter.VfMessageListViewAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.database.dao.DraftsDao;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.entity.EventBusEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.VisitTemplate;
import com.raltavan.raltavan.model.VisitTemplateCategory;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.VisitTemplateCategoryService;
import com.raltavan.raltavan.service.VisitTemplateService;
import com.raltavan.raltavan.ui.AVIDialog;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MyProgressDialog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//#Description 新增回访页面
public class AcVisitForm extends BaseAc implements View.OnClickListener {
	
	/**
	 * Stored as the feed's send type just before addVisit, so the server records which channel
	 * delivered the visit.
	 */
	public static final Integer SEND_METHOD_WEIXIN = 1;  //微信发送
	public static final Integer SEND_METHOD_SMS = 2;     //短信发送

	/**
	 * Request codes that onActivityResult uses to tell which child screen returned.
	 */
	private final static int REQUESR_SMS_LIST = 1002;
	private static final int REQUEST_SHARE = 30;
	LinearLayout ly_form, ly_info;
	TextView tv_gu_ke, tv_modle, tv_share;
	TextView tv_name, tv_describe, tv_biao_qian;
	private VfMessageListViewAdapter mVfMessageListViewAdapter;

	private static final int REQUEST_CUSTOMER_CODE = 1001;
	RoundImageView mRoundImageView;
	EditText visit_form_et_content;
	/**
	 * Becomes true once a customer is known from extras, a draft or the chooser; checkInput(true)
	 * and checkShareValid both require it.
	 */
	private boolean hasSelectGuke = false;
	private SmsMessageListViewAdapter messageAdapter;
	/**
	 * The text that sendMsg and sendWeChat actually send. It is overwritten by the trimmed editor
	 * text in checkInput or by a picked template, so the initial value is only a fallback.
	 */
	private String contentbody = "思密达，我正在玩美业邦，你也来一起玩吧！";
	private UMSocialService mController = null;
	String name = "";
	String phone = "";
	String content = "";
	String customerCode = "";
	String orderCode = "";
	String image = "";
	/**
	 * Stays 0 when no level is known; checkInput stores it in the feed as a string customer type.
	 */
	int level=0;//用户标签
	private MyProgressDialog progressDialog;
	/**
	 * A single broadcast intent for SENT_SMS_ACTION, consumed by MessageReceiver to learn whether
	 * the SMS went out.
	 */
	private PendingIntent sentPI;
	/**
	 * Built up in place by checkInput. loadDraftsDb replaces it with the stored draft, and both
	 * success paths post this same object.
	 */
	private Feed feed = new Feed();
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";// 短信发送结果广播
	private BroadcastReceiver messageReceiver;
	/**
	 * Replaced by the AcSharingScope result. If the label still reads "全部家人" and no company code
	 * was set, checkInput fills it with the logged-in user's company.
	 */
	Feed.ShareRange mShareRange = new Feed.ShareRange(); // 分享范围
	private List<VisitTemplateCategory> pickUpList;
	private String allName = "";
	private String yuan_Name = "";
	private String projectName = "";
	/**
	 * Sent back to AcSharingScope on each open so the previous selection can be shown again.
	 */
	private List<String> strCode;
	HashMap<String, Feed.ShareRange.Shop> mMapCode; // 回传回来的公司与店铺
	/**
	 * Read with getInt, so it is 0 when the launching extras lack "isBatch".
	 */
	private int isBatch; // 判断是不是批量回访
	boolean isb = true; // 批量回访时 是否全选 默认一开始是全选的
	private boolean isInent = false;
	private ArrayList<String> code = new ArrayList<String>();
	/**
	 * True only on the no-customer entry paths; only then does leaving the screen save a draft.
	 */
	private boolean isDrafts = false;
	/**
	 * Holds the customer picked in the chooser or restored from a draft; checkInputDrafts writes
	 * it into the draft feed.
	 */
	private Customer customer = new Customer();
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.add_visitfrom_layout);
		Bundle mb = getIntent().getExtras();
		setRightText("发布");
		setRightTextColorRes(Color.parseColor("#808080"));
		aq.id(R.id.tv_righticon).clickable(false);
		initView();
		if (mb != null) {
			setTitle("顾客回访");
			Customer sc = (Customer) mb.getSerializable("customer");
			code=mb.getStringArrayList("code");
			isBatch=mb.getInt("isBatch");
			if (sc != null) {
				name = sc.getCustomerName();
				customerCode = sc.getCode();
				image = sc.getAvatar();
				// Without an avatar the whole customer is refetched asynchronously; the updateUi
				// call below shows the passed data at once, and the callback refreshes it later.
				if(image==null){
					aq.action(new Action<Customer>() {
						@Override
						public Customer action() {
							return CustomerService.getInstance().get(customerCode);
						}
						@Override
						public void callback(int code, String url, Customer object, AjaxStatus status) {
							if (code != 0 || object == null) {
								return;
							}
							name = object.getCustomerName();
							if(object.getLevel()!=null){
								level=object.getLevel();
							}
							image = object.getAvatar();
							projectName = object.getProjectName();
							updateUi(name, level, image, projectName);
						}
					});
				}
				if(sc.getLevel()!=null){
					level=sc.getLevel();
				}
				projectName = sc.getProjectName();
				orderCode = mb.getString("orderCode");
				showView(true);
				// The phone number is not taken from the passed customer, so it must be fetched
				// before sendMsg can use it.
				loadProfileDetail(customerCode);
				updateUi(name, level, image, projectName);
				hasSelectGuke = true;
				isInent=true;
			} else {
				hasSelectGuke = false;
				setTitle("新增回访");
				showView(false);
				isDrafts=true;
				loadDraftsDb();
			}
		} else {
			hasSelectGuke = false;
			setTitle("新增回访");
			showView(false);
			isDrafts=true;
			loadDraftsDb();
		}
		
		progressDialog = new MyProgressDialog(this);
		messageReceiver = new MessageReceiver();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 and no flags; the same PendingIntent is reused for every send from this
		// screen.
		sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		// Paired with unregisterReceiver in onDestroy; both must stay in step or the receiver
		// leaks or unregistering throws.
		registerReceiver(messageReceiver, new IntentFilter(SENT_SMS_ACTION));
		SocializeConstants.APPKEY = "YOUR_UMENG_APPKEY";
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent("美业邦·移动管店");
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		initListView();
	}
	/**
	 * Reads the current login's "FEED_VISIT" drafts and restores the first one's text and
	 * customer. It then deletes the stored draft, so a draft is offered only once. An empty or
	 * null result returns early and deletes nothing.
	 */
	private void loadDraftsDb(){
		DraftsDao draftsDao=new DraftsDao(this);
		List<DraftsDB> list=draftsDao.queryOneByType("FEED_VISIT",Local.getLoginName());
		if(list==null||list.size()==0){
			return;
		}
		DraftsDB draftsDB=list.get(0);
		feed=Feed.getFromJsonObject(draftsDB.getData());
		visit_form_et_content.setText(Strings.text(feed.getContent()));
		// A customer is restored only when it has a code; otherwise the screen stays in the
		// select-customer layout.
		if(feed.getCustomer()!=null&&feed.getCustomer().getCode()!=null){
			customer=feed.getCustomer();
			name=customer.getCustomerName();
			customerCode=customer.getCode();
			phone=customer.getMobile();
			image=customer.getAvatar();
			if(customer.getLevel()!=null){
				level=customer.getLevel();
			}
			projectName = customer.getProjectName();
			showView(true);
			updateUi(name, level, image, projectName);
			isInent=false;
			hasSelectGuke = true;
		}
		draftsDao.clearByOne("FEED_VISIT", Local.getLoginName());
	}
	/**
	 * Serializes the whole feed as JSON under the same type key and login name that loadDraftsDb
	 * queries.
	 */
	private void initDraftsDb(){
		DraftsDao draftsDao=new DraftsDao(this);
		DraftsDB draftsDB=new DraftsDB();
		draftsDB.setData(JsonUtil.toJson(feed));
		draftsDB.setCrateDate(new Date());
		draftsDB.setLoginName(Local.getLoginName());
		draftsDB.setType("FEED_VISIT");
		draftsDao.add(draftsDB);
	}
	/**
	 * Blank editor text saves nothing, even if a customer was picked. Otherwise the trimmed plain
	 * text replaces any JSON content checkInput stored earlier.
	 */
	private void checkInputDrafts() {
		if (Strings.isNull(visit_form_et_content.getText().toString())) {
			return;
		}
		feed.setContent(visit_form_et_content.getText().toString().trim());
		if (customerCode != null && customerCode != null) {
			feed.setCustomer(customer);
		}else{
			feed.setCustomer(null);
		}
		initDraftsDb();
	}

	/**
	 * The draft is written before delegating to the base class, while the editor still holds the
	 * text.
	 */
	public void onLeftClick() {
		if(isDrafts){
			checkInputDrafts();
		}
		super.onLeftClick();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isDrafts) {
			checkInputDrafts();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inserts the template in the background; on success the categories are reloaded so the list
	 * and its counts include the new template.
	 */
	private void doAction(final VisitTemplate template){
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return VisitTemplateService.getInstance().insertTemplate(template);
			}
			
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if(code == 0){
					categoryFindAllAction();
					UIUtils.showToast(AcVisitForm.this, "添加模板成功");
				}
			}
		});
	}
	/**
	 * Binds the views. The share-range row opens AcSharingScope with the previous selection. The
	 * default label "全部家人" is what checkInput tests to apply company-wide sharing.
	 */
	private void initView() {
		aq.id(R.id.tv_righticon).clickable(false);
		tv_gu_ke = (TextView) findViewById(R.id.tv_gu_ke);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_biao_qian = (TextView) findViewById(R.id.tv_biao_qian);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_modle = (TextView) findViewById(R.id.tv_modle);
		tv_share = (TextView) findViewById(R.id.tv_share);
		mRoundImageView = (RoundImageView) findViewById(R.id.avatar_image_view);
		visit_form_et_content = (EditText) findViewById(R.id.visit_form_et_content);
		ly_form = (LinearLayout) findViewById(R.id.ly_form);
		ly_info = (LinearLayout) findViewById(R.id.ly_info);
		tv_modle.setOnClickListener(this);
		tv_gu_ke.setOnClickListener(this);
		SetViewValueUtile.setIsEditText(aq, R.id.visit_form_et_content,
				R.id.tv_righticon);
		tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("strCode", (Serializable) strCode);
				bundle.putString("yuan_Name", yuan_Name);
				bundle.putBoolean("isb", isb);
				bundle.putSerializable("map", mMapCode);
				GoPageUtil.goPage(AcVisitForm.this, AcSharingScope.class,
						bundle, REQUEST_SHARE);
				UIUtils.anim2Left(AcVisitForm.this);
			}
		});
		tv_share.setText("全部家人");
		// Tapping the customer card reopens the chooser only when isInent is false at this point.
		if(!isInent){
		aq.id(R.id.ly_info).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCustomerSelectorView();
			}
		});
		}
	}

	// 控制显示布局
	private void showView(boolean show) {
		if (show) {
			ly_form.setVisibility(View.GONE);
			ly_info.setVisibility(View.VISIBLE);
		} else {
			ly_form.setVisibility(View.VISIBLE);
			ly_info.setVisibility(View.GONE);
		}
	}

	/**
	 * Caps the name width at three quarters of the screen width less 50dp, minus another 30dp. For
	 * example, on a 1080px screen where dip2px scales by 3: (1080-150)*3/4 = 697, and 697-90 =
	 * 607px.
	 */
	private void updateUi(String name,int userLevel, String image,
			String projectName) {
		tv_name.setText(name);
		SetViewValueUtile.setUserLevel(aq, R.id.tv_biao_qian, userLevel);
		int maxWithd=(Local.getWidthPx()-Local.dip2px(50))*3/4;
		maxWithd-=Local.dip2px(30);
		aq.id(R.id.tv_name).getTextView().setMaxWidth(maxWithd);

		aq.id(R.id.avatar_image_view).image(Strings.getSmallAvatar(image),
				false, true, mRoundImageView.getWidth(), R.drawable.tip_avatar);
		if (projectName != null && !projectName.equals("")) {
			aq.id(R.id.tv_describe).text(projectName);
		} else {
			aq.id(R.id.tv_describe).text("");
		}
	}

	/**
	 * The adapter starts empty and is filled by categoryFindAllAction from onResume. Tapping a
	 * category opens AcSmsMsgList, whose chosen text returns under REQUESR_SMS_LIST.
	 */
	private void initListView() {
		mVfMessageListViewAdapter = new VfMessageListViewAdapter(this);
		aq.id(R.id.lv_info).adapter(mVfMessageListViewAdapter)
				.itemClicked(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int index, long arg3) {
						Bundle bundle = new Bundle();
						VisitTemplateCategory category=(VisitTemplateCategory)adapterView.getItemAtPosition(index);
						bundle.putInt("categoryId", category.getId());
						bundle.putString("categoryName",category.getName());
						bundle.putString("articleTypeCode", category.getCode());
						GoPageUtil.goPage(AcVisitForm.this, AcSmsMsgList.class,
								bundle, REQUESR_SMS_LIST);
						UIUtils.anim2Left(AcVisitForm.this);
					}
				});
		mVfMessageListViewAdapter.clear();
		mVfMessageListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs a phone that passes Strings.isMobileNO; it is set by loadProfileDetail, a draft or the
	 * chooser. Text over 70 characters, the single-SMS limit for non-Latin text, is split by
	 * divideMessage and sent as multipart. Only one sent intent is supplied, and MessageReceiver
	 * handles the outcome.
	 */
	private void sendMsg() {
		if (phone != null && Strings.isMobileNO(phone)) {
			progressDialog.show("正在发送短信...");
			SmsManager sms = SmsManager.getDefault();
			if (contentbody.length() > 70) {
				ArrayList<String> msgs = sms.divideMessage(contentbody);
				ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
				sentIntents.add(sentPI);
				sms.sendMultipartTextMessage(phone, null, msgs, sentIntents,
						null);
			} else {
				sms.sendTextMessage(phone, null, contentbody, sentPI, null);
			}
		} else {
			UIUtils.alert(this, "无法向该手机号无法发送短信");
		}
	}

	/**
	 * Validates the input, then fills the feed. The customer check applies only when ifCheckGuke
	 * is true; saving a template skips it. Failure shows a prompt and may open the chooser. The
	 * feed content is the JSON of a Feed.Matter wrapping the text, not the raw text in
	 * contentbody, and the share time uses the device's local clock.
	 */
	private boolean checkInput(boolean ifCheckGuke) {
		if (ifCheckGuke && !hasSelectGuke) {
			UIUtils.delayAlert(AcVisitForm.this, "请选择顾客");
			showCustomerSelectorView();
			return false;
		}

		if (aq.id(R.id.visit_form_et_content).getText().toString().trim()
				.equals("")) {
			// Clears whitespace-only input so the field is truly empty when it gets focus.
			aq.id(R.id.visit_form_et_content).text("").getView()
					.requestFocus();
			UIUtils.alert(this, "请输入回访内容");
			return false;
		}
		contentbody = aq.id(R.id.visit_form_et_content).getText().toString()
				.trim();
		feed.setCustomerName(name);
		feed.setListCode(code);
		feed.setIsBatch(isBatch);
		feed.setCustomerCode(customerCode);
		feed.setCustomerType(""+level);
		// An unchanged default label means "share with everyone". An existing allCode is kept;
		// otherwise the user's company code and name fill the range.
		if (tv_share.getText().toString().equals("全部家人")) {
			if (mShareRange.getAllCode() != null
					&& !mShareRange.getAllCode().equals("")) {
				feed.setShareRange(mShareRange);
			} else{
				mShareRange.setAllCode(Local.getUser().getCompanyCode());
				mShareRange.setAllName(Local.getUser().getCompanyName());
				feed.setShareRange(mShareRange);
			}

		} else {
			feed.setShareRange(mShareRange);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		feed.setShareTime(formatter.format(curDate));
		Feed.Matter matter = new Feed.Matter();
		matter.setText(contentbody);
		String json = JsonUtil.toJson(matter);
		feed.setContent(json);
		return true;
	}

	/**
	 * Loads the COMPANY-scope categories with counts for the user's company. On success it
	 * replaces visitTemplateCategoryList, which the list and showBottomDialog both index.
	 */
	private void categoryFindAllAction() {
		aq.action(new Action<BaseListModel<VisitTemplateCategory>>() {
			@Override
			public BaseListModel<VisitTemplateCategory> action() {
				VisitTemplateCategoryService vtcs = VisitTemplateCategoryService.getInstance();
				return vtcs.findListWithNum("COMPANY", Local.getUser().getCompanyCode());
			}

			@Override
			public void callback(int code, String url, BaseListModel<VisitTemplateCategory> lstTempCate, AjaxStatus status) {
				if (code == 0 && lstTempCate != null) {
					visitTemplateCategoryList = lstTempCate.getLists();
					mVfMessageListViewAdapter.setData(visitTemplateCategoryList);
					mVfMessageListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private List<VisitTemplateCategory> visitTemplateCategoryList;

	/**
	 * Handles the customer chooser, the template text picker and the share-range picker, each only
	 * on RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CUSTOMER_CODE) {
			if (resultCode == RESULT_OK) {
				// Picking a customer resets isInent, so draft-style behaviour and the card's
				// click-to-change apply from now on.
				customer=(Customer) data.getExtras().getSerializable("customer");
				name=customer.getCustomerName();
				customerCode =customer.getCode();
				phone=customer.getMobile();
				image=customer.getAvatar();
				if(customer.getLevel()!=null){
					level=customer.getLevel();
				}
				projectName=customer.getProjectName();
				showView(true);
				updateUi(name, level, image, projectName);
				isInent=false;
				hasSelectGuke = true;
			}
		}else if(requestCode == REQUESR_SMS_LIST){// 短信文章列表回调
			if (resultCode == RESULT_OK) {
				// The picked template replaces the editor text, and the cursor is placed at its
				// end.
				contentbody=data.getExtras().getString("content");
				aq.id(R.id.visit_form_et_content).text(contentbody).setSelection(contentbody.length());
			}
		}  else if (requestCode == REQUEST_SHARE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// "istrue" means everything was selected, so the returned allName becomes the
					// label. Otherwise a non-empty yuan_Name counts as one extra person: num=2
					// with yuan_Name gives "共选择3个家人", and num=0 with yuan_Name gives "共选择1个家人".
					isb = data.getBooleanExtra("istrue", false);
					if (isb) {
						allName = data.getStringExtra("allName");
						yuan_Name = data.getStringExtra("yuan_Name");
						strCode = data.getStringArrayListExtra("code");
						tv_share.setText(allName);
					} else {
						strCode = data.getStringArrayListExtra("code");
						int num = data.getIntExtra("num", 0);
						yuan_Name = data.getStringExtra("yuan_Name");
						if (num == 0 && yuan_Name != null
								&& !yuan_Name.equals("")) {
							tv_share.setText("共选择1个家人");
						} else if (num > 0 && yuan_Name != null
								&& !yuan_Name.equals("")) {
							tv_share.setText("共选择" + (num + 1) + "个家人");
						} else {
							tv_share.setText("共选择" + num + "个家人");
						}
					}
					// The map and share range are replaced together with the label, so checkInput
					// reads a range that matches what is shown.
					mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data
							.getSerializableExtra("map");
					mShareRange = (Feed.ShareRange) data
							.getSerializableExtra("mShareRange");
				}
			}
		}
	}

	protected void onDestroy() {
		this.unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	/**
	 * Publishing needs a customer code, which opens the chooser if absent. Missing text or
	 * customer re-enables the button and stops. Otherwise the send-method sheet opens, and the
	 * actual send happens there.
	 */
	public void onRightClick() {
		super.onRightClick();
		if (Strings.isNull(customerCode)) {
			UIUtils.delayAlert(AcVisitForm.this, "请选择顾客");
			showCustomerSelectorView();
			return;
		}
		if (!checkShareValid()) {
			aq.id(R.id.tv_righticon).clickable(true);
			return;
		}

		showFabuBottomDialog();
	}

	// 判断是否已填写回访内容并选择顾客
	private boolean checkShareValid() {
		return !(Strings.isNull(aq.id(R.id.visit_form_et_content).getText()
				.toString().trim())) && hasSelectGuke;
	}

	/**
	 * Saving a template runs checkInput(false) first, which needs non-empty text and also
	 * refreshes the feed as a side effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modle: {
			if (checkInput(false)) {
				final VisitTemplate template = new VisitTemplate();
				template.setContent(aq.id(R.id.visit_form_et_content).getText().toString().trim());
				showBottomDialog(template);
			}
		}
			break;
		case R.id.tv_gu_ke:
			showCustomerSelectorView();
			break;
		default:
			break;
		}

	}

	/**
	 * The caller has already set the template content; this only chooses the category code, and
	 * doAction saves the template and reloads the categories.
	 */
	private void showBottomDialog(final VisitTemplate template){
		final AVIDialog md = new AVIDialog(this);
		List<AVIDialog.SheetItem> mlist = new ArrayList<AVIDialog.SheetItem>();
		
		mlist.add(new AVIDialog.SheetItem("院的", 1));
		mlist.add(new AVIDialog.SheetItem("我的", 2));

		md.setSheetItems(mlist, new AVIDialog.OnSheetItemClickListener() {
			public void onClick(int which) {
				// Item 1 maps to the first category and item 2 to the second. The sheet does
				// nothing until categoryFindAllAction has loaded the matching category.
				if (visitTemplateCategoryList == null
						|| visitTemplateCategoryList.size() < (which == 1 ? 1 : 2)) {
					return;
				}
				if(which == 1){
					template.setArticleTypeCode(visitTemplateCategoryList.get(0).getCode());
				}else{
					template.setArticleTypeCode(visitTemplateCategoryList.get(1).getCode());
				}
				doAction(template);
			}
		});
		md.show();
	}
	
	private Display display;
	/**
	 * Shows a bottom sheet as wide as the display. Each option re-runs checkInput(true), so the
	 * feed reflects the current text. SMS also requires CustomerRole.getRoleMobile(). The sheet is
	 * dismissed whether or not sending started.
	 */
	private void showFabuBottomDialog() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
		View view = LayoutInflater.from(this).inflate(
				R.layout.fa_bu_bottom_layout, null);
		view.setMinimumWidth(display.getWidth());
		LinearLayout ly_weixin = (LinearLayout) view
				.findViewById(R.id.ly_weixin);
		LinearLayout ly_duanxin = (LinearLayout) view
				.findViewById(R.id.ly_duanxin);
		final Dialog md = new Dialog(this, R.style.ActionSheetDialogStyle);
		md.setContentView(view);
		Window dialogWindow = md.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		md.show();
		ly_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkInput(true)){
					sendWeChat();
				}
				md.dismiss();
			}
		});
		ly_duanxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkInput(true)){
					if (CustomerRole.getRoleMobile()) {
						sendMsg();
					} else {
						UIUtils.showToast(AcVisitForm.this, "该用户没有权限");
					}
				}
				md.dismiss();
			}
		});
	}

	/**
	 * Strips HTML entities (an ampersand, up to nine letters, a semicolon) and turns each tag into
	 * a newline plus tab. For example, "a<br>b&nbsp;" becomes "a\n\tb". The visit itself is posted
	 * later, on the SHARE_SUC event.
	 */
	private void sendWeChat() {
		if (Strings.isNull(contentbody)) {
			UIUtils.showToast(AcVisitForm.this, "请输入要分享的内容");
		} else {
			// 内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 替换字符串中的html标签
			contentbody = contentbody.replaceAll("\\&[a-zA-Z]{0,9};", "")
					.replaceAll("<[^>]*>", "\n\t");
			weixinContent.setShareContent(contentbody);
			// 标题
			weixinContent.setTitle("美业邦·移动管店");
			// 目标地址
			weixinContent.setTargetUrl("http://t.cn/RLyavw7");
			// 设置分享内容
			mController.setShareMedia(weixinContent);
			resgiterShare(SHARE_MEDIA.WEIXIN);
		}
	}

	/**
	 * Reports only failures, by code: 40000 is shown as cancelled, -101 as not authorized, and any
	 * other non-200 code as failed. Success records nothing here.
	 */
	private void resgiterShare(SHARE_MEDIA shareId) {
		mController.postShare(AcVisitForm.this, shareId,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode != 200) {
							if (eCode == 40000) {
								Toast.makeText(AcVisitForm.this, "取消分享.",
										Toast.LENGTH_SHORT).show();
							} else if (eCode == -101) {
								Toast.makeText(AcVisitForm.this, "没有授权.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AcVisitForm.this, "分享失败.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Reloads the categories on every return to the screen, so templates added in child screens
	 * show up.
	 */
	protected void onResume() {
		super.onResume();
		this.categoryFindAllAction();
	}

	/**
	 * Passes the current customer code so the chooser can mark it. selType is 1 for user type 1
	 * whose role names contain "MEIRONGSHI", 4 for user type 4, and absent otherwise; type is
	 * always 1.
	 */
	protected void showCustomerSelectorView() {
		Customer customer = new Customer();
		Bundle bundle = new Bundle();
		customer.setCode(customerCode);
		bundle.putSerializable("selCustomer", customer);
		//查看用户类型
		if (Local.getUser().getUserType() == 1) {//为员工，再判断是否为美容师角色身份
			if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
				bundle.putInt("selType", 1);
			}
		}else if(Local.getUser().getUserType() == 4){
			bundle.putInt("selType", 4);
		}
		bundle.putInt("type", 1);
		GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle,
				REQUEST_CUSTOMER_CODE);
		UIUtils.anim2Left(AcVisitForm.this);
	}
	
	/**
	 * Reacts only to the "SHARE_SUC" status. It marks the feed as sent by WeChat and posts it;
	 * this relies on checkInput having built the feed before the share. On success the activity
	 * closes with RESULT_OK.
	 */
	public void onEventMainThread(EventBusEntity entity){
		if("SHARE_SUC".equals(entity.getStatus())){
			aq.action(new Action<BaseModel>() {
	
				@Override
				public BaseModel action() {
					feed.setSendType(SEND_METHOD_WEIXIN);
					return FeedService.getInstance().addVisit(feed);
				}
				
				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					if(code == 0){
						UIUtils.showToast(AcVisitForm.this, "回访成功");
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Only the mobile number is kept from the fetched customer. On a non-zero code the phone stays
	 * as it was, and sendMsg then shows its alert.
	 */
	private void loadProfileDetail(final String customerCode) {
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {
				CustomerService customerService = CustomerService.getInstance();

				return customerService.get(customerCode);
			}

			@Override
			public void callback(int code, String url, Customer object,
					AjaxStatus status) {
				if (code == 0) {
					phone = object.getMobile();
				}
			}
		});
	}

	/**
	 * Receives the sent-status broadcast from sentPI. On RESULT_OK it posts the feed as an SMS
	 * visit and hides the progress dialog at once, without waiting for the server. The listed
	 * error codes hide the dialog and show a failure toast; any other code is ignored.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK: // 短信发送成功
					aq.action(new Action<BaseModel>() {
						
						@Override
						public BaseModel action() {
							feed.setSendType(SEND_METHOD_SMS);
							return FeedService.getInstance().addVisit(feed);
						}
						
						@Override
						public void callback(int code, String url, BaseModel object, AjaxStatus status) {
							if (code == 0) {
								UIUtils.showToast(AcVisitForm.this, "回访成功");
								AcVisitForm.this.setResult(RESULT_OK);
								finish();
							}
						}
					});
					progressDialog.dismiss();
					break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE: // 短信发送不成功
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			case 7:
				progressDialog.dismiss();
				UIUtils.showToast(AcVisitForm.this, "短信发送失败");
				break;
			default:
				break;
			}
		}

	}
}
