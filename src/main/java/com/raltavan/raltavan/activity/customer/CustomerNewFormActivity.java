/*
 * Creates a new customer record through a grouped list form that edits one shared Customer object.
 * Text rows write into that object on every keystroke. Other rows open pickers or child screens,
 * and their results come back through onActivityResult, which writes them into the customer and
 * calls notifyData to redraw. Save runs checkInput and, if a local avatar file exists, uploads it
 * first so the returned URL becomes the avatar. It then submits by one of three paths chosen by
 * the isHideTitle and isGroupBuy extras. The customer, avatar file, folder name and birthday go
 * into the instance state so an in-progress form survives recreation.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.usercenter.DefaultAvatarActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.model.Menstruation;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.BaseBottomPopupWindow;
import com.raltavan.raltavan.ui.pop.HeightSelectDialog;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the form and is the single click listener for every typed row. The adapter registers each
 * row with a CUSTOMER_* type, and onClick switches on that type.
 */
@NBSInstrumented
public class CustomerNewFormActivity extends BaseAc implements View.OnClickListener,TraceFieldInterface {

	/**
	 * Request codes for child screens and pickers. Each value is matched by one case of the switch
	 * in onActivityResult, so every code must stay unique among those cases.
	 */
	private static final int RESULT_NAME = 103;
	private static final int RESULT_MOBILE = 104;
	private static final int RESULT_PHONE = 105;
	private static final int RESULT_CHANNEL = 106;
	private static final int RESULT_MENSTRUATION = 107;
	private static final int RESULT_TAG = 108;
	private static final int RESULT_GENDER = 102;
	private static final int RESULT_LEVEL = 101;
	private static final int RESULT_BOLD = 100;
	private static final int SELECT_IMG = 1000;
	private static final int RESULT_CONTRAT = 1001;

	/**
	 * Row type codes given to setTypedClicked and read back in onClick through
	 * CustomerFormGroupAdapter.getType. CUSTOMER_NOCLICK also hides the row's action indicator in
	 * setChildTexts.
	 */
	public static final int CUSTOMER_HEAD_IMAGE = 0;
	public static final int CUSTOMER_NAME = 1;
	public static final int CUSTOMER_MOBILE = 2;
	public static final int CUSTOMER_GENDER = 3;
	public static final int CUSTOMER_BIRTHDAY = 4;
	public static final int CUSTOMER_BOLD = 5;
	public static final int CUSTOMER_LEVEL = 6;
	public static final int CUSTOMER_NOCLICK = 8;
	public static final int CUSTOMER_CHANNEL = 9;
	public static final int CUSTOMER_PHONE = 10;
	public static final int CUSTOMER_HEIGHT = 11;
	public static final int CUSTOMER_WEIGHT = 12;
	public static final int CUSTOMER_IN_TIME = 13;
	public static final int CUSTOMER_INIT_INFO = 14;
	public static final int CUSTOMER_MENSTRUATION = 15;

	/**
	 * Last date chosen in the birthday picker, used as that picker's start date when it opens
	 * again. Before any choice the picker starts at 1970-01-01.
	 */
	private Date birthday;
	/**
	 * Local avatar image. It is set before a camera capture, or from the crop and default-avatar
	 * results. When it is non-null, saving uploads it first, and it is deleted after a successful
	 * save.
	 */
	private File file;
	/**
	 * Folder for camera captures. It is created once and then restored from saved state, so a
	 * recreated activity keeps writing into the same folder.
	 */
	private String folderName;
	private String mobile;

	/**
	 * When true, the contacts-import row is hidden and saving goes to insertCustomer or
	 * insertCustomerByGroupBuy instead of Commit.
	 */
	private boolean isHideTitle;
	private boolean isGroupBuy;
	/**
	 * Passed to insertCustomer, or set as the code of the JoinGroupBuy sent in
	 * insertCustomerByGroupBuy.
	 */
	private String redCode;

	private GroupListView listView;
	private CustomerFormGroupAdapter adapter = null;
	/**
	 * The one Customer instance that every row, watcher and result handler writes into, and that
	 * the submit paths send.
	 */
	private Customer customer = null;// 用来进行修改或添加时使用
	private boolean ifEdiMode = false; // 为添加档案和修改档案

	/**
	 * Tag list returned by the tag editor. It is copied onto the customer when it arrives.
	 */
	private List<TagBean> newyingxiangList = new ArrayList<>();

	private static final int DEFAULT_AVATAR = 10010;
	public static final int DELETE_CUSTOMER = 10000;

	/**
	 * Saved state is read before the intent extras. A folder name or customer restored from it is
	 * therefore reused, not recreated. The mobile extra only prefills a newly created customer, so
	 * a restored customer keeps its own number.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("新建档案");
		setRightText("保存");

		if (savedInstanceState != null) {
			customer = (Customer) savedInstanceState.getSerializable("customer");
			file = (File) savedInstanceState.getSerializable("file");
			folderName = savedInstanceState.getString("folderName");
			birthday = (Date) savedInstanceState.getSerializable("birthday");
		}
		isHideTitle = getIntent().getBooleanExtra("isHideTitle", false);
		isGroupBuy= getIntent().getBooleanExtra("isGroupBuy", false);
		mobile = getIntent().getStringExtra("mobile");
		redCode = getIntent().getStringExtra("redCode");
		if (folderName == null) {
			folderName = Tools.createFolderName();
		}



		/******** 创建数据 ************/
		if (customer == null) {
			// Fresh record for this screen. If a mobile number arrived in the intent, it prefills
			// the mobile row.
			customer = new Customer();
			if (mobile != null) {
				customer.setMobile(mobile);
			}
		}



		// The adapter needs the customer through setData before the first draw, because its rows
		// read their values from it.
		adapter = new CustomerFormGroupAdapter(this);
		listView = (GroupListView) aq.id(R.id.group_list).getListView();
		aq.adapter(adapter);
		adapter.setData(customer);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the same four values that initViews reads back. The adapter's own avatar file is not
	 * stored here; the activity's file field is.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("customer", customer);
		outState.putSerializable("file", file);
		outState.putString("folderName", folderName);
		outState.putSerializable("birthday", birthday);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Uploads the single avatar file under the form key "pic0", so files.size() is 1 and the loop
	 * runs once. On success the first returned URL becomes the customer's avatar, and the same
	 * submit branch as onRightClick runs. On failure a toast is shown and nothing is saved.
	 */
	private void doFileAction(){
		// 上传
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		files.add(file);
		for (int j = 0; j < files.size(); j++) {
			File fileItem = files.get(j);
			// 文件键名依次为 "pic0"-"picN"
			filesMap.put("pic" + j, fileItem);
		}

		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
				null, filesMap, Config.NORMAL_ADDRESS+"/upload", new HttpRequest.HttpRequestListener() {

			@Override
			public void httpSuccess(String response) {
				// The response is parsed as a Photo, and only the first URL in its list is used.
				Photo photo = Photo.getFromJson(response);
				customer.setAvatar(photo.getUrls().get(0));

				if(isHideTitle){
					if(isGroupBuy)insertCustomerByGroupBuy();
					else insertCustomer();
				}else{
					Commit();
				}
			}

			@Override
			public void httpError() {
				UIUtils.showToast(CustomerNewFormActivity.this, "头像上传失败，请重试");
			}
		}, "files");
		// The task runs with no parameters. The instanceof branch sends it through the tracing
		// wrapper when it is an AsyncTask.
		Integer[] params = new Integer[0];
		if (imageUploadAsyncTask instanceof AsyncTask) {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) imageUploadAsyncTask, params);
		} else {
			imageUploadAsyncTask.execute(params);
		}



	}
	/**
	 * action() stamps the company and shop codes of the logged-in user and, when the current role
	 * is 3, makes that user the owner. It then sends the customer together with redCode. In the
	 * callback, what == 0 counts as success. On success the local avatar is deleted, the saved
	 * customer goes back as the "item" extra with RESULT_OK, and the screen closes. Any other
	 * value does nothing here.
	 */
	private void insertCustomer(){
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setShopCode(Local.getUser().getShopCode());

				if(Local.getChageRole() ==  3)customer.setOwnerCode(Local.getUid());
				List<Customer> list = new ArrayList<Customer>();
				list.add(customer);
				return	CustomerService.getInstance().insertCustomer(customer, redCode);
			}

			@Override
			public void callback(int what, String url, BaseModel model, AjaxStatus status) {
				if (what == 0) {
					UIUtils.showToast(CustomerNewFormActivity.this,"转入档案成功");
					if(file != null){
						file.delete();//这里删除就在文件中
					};

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", customer);
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					onBackPressed();
				}
			}

		});
	}
	/**
	 * Stamps the customer the same way as insertCustomer. It then submits through
	 * GroupBuyService.updateJoin with a JoinGroupBuy whose code is redCode, passing true and the
	 * customer. The success handling matches insertCustomer, including the "item" result extra.
	 */
	private void insertCustomerByGroupBuy(){
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setShopCode(Local.getUser().getShopCode());

				if(Local.getChageRole() ==  3)customer.setOwnerCode(Local.getUid());
				List<Customer> list = new ArrayList<Customer>();
				list.add(customer);

				JoinGroupBuy update = new JoinGroupBuy();
				update.setCode(redCode);
				return GroupBuyService.getInstance().updateJoin(update, true, customer);
			}

			@Override
			public void callback(int what, String url, BaseModel model, AjaxStatus status) {
				if (what == 0) {
					UIUtils.showToast(CustomerNewFormActivity.this,"转入档案成功");
					if(file != null){
						file.delete();//这里删除就在文件中
					};

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", customer);
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					onBackPressed();
				}
			}

		});
	}
	/**
	 * Default save path. Stamps the customer like the other paths and sends it as a one-item list
	 * for the customer's shop.
	 */
	private void Commit() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setShopCode(Local.getUser().getShopCode());

				if(Local.getChageRole() ==  3)customer.setOwnerCode(Local.getUid());
				List<Customer> list = new ArrayList<Customer>();
				list.add(customer);
				return CustomerService.getInstance().addList(list, customer.getShopCode());
			}

			@Override
			public void callback(int what, String url,  BaseModel model, AjaxStatus status) {
				if (what == 0) {
					// An empty returned list means the record was added. A non-empty list is
					// reported as an already-added record, and the screen stays open.
					if( ((BaseListModel<Customer>) model).getLists().size() == 0){
						UIUtils.showToast(CustomerNewFormActivity.this,"添加档案成功");
						if(file != null){
							file.delete();//这里删除就在文件中
						}
						setResult(RESULT_OK);
						onBackPressed();
					}else{
						UIUtils.showToast(CustomerNewFormActivity.this,"该档案已经被添加过了");
					}
				}
			}

		});

	}

	/**
	 * Checks the fields in order: name present, mobile present, mobile format, height, weight. It
	 * stops at the first failure, shows one toast and returns false. Height and weight are checked
	 * only when set. A height of 0 is cleared to null first, so an unset value passes. Height must
	 * be within 130..210 and weight within 40..150, both inclusive. For example, a weight of 39.5
	 * compares as -1 against 40 and fails.
	 */
	private boolean checkInput() {
		if (Strings.isNull(customer.getCustomerName().trim())) {
			UIUtils.showToast(this,"请输入姓名");
		}else if (Strings.isNull(customer.getMobile())) {
			UIUtils.showToast(this,"请输入手机号码");
		}else if (!Strings.isMobileNO(customer.getMobile())) {
			UIUtils.showToast(this,"请输入正确的手机号码");
		}else{
			if(customer.getHeight()!=null&&customer.getHeight()==0) {
				customer.setHeight(null);
			}
		  if(customer.getHeight()!=null&&(customer.getHeight()<130||customer.getHeight()>210)){
				UIUtils.showToast(this, "身高应该是130com-210cm之间");
			}else if(customer.getWeight()!=null&&(customer.getWeight().compareTo(new BigDecimal(40))==-1||customer.getWeight().compareTo(new BigDecimal(150))==1)){
				UIUtils.showToast(this, "体重应该是40kg-150kg之间");
			}else{
				return true;
			}

		}
		return false;
	}

	/**
	 * Save button. An avatar file, if present, must be uploaded before submitting, so doFileAction
	 * performs the submit from its own success callback.
	 */
	@Override
	public void onRightClick() {
		if (checkInput()) {
			if(file != null){
				doFileAction();
			}else if(isHideTitle){
				if(isGroupBuy){
					insertCustomerByGroupBuy();
				}else {
					insertCustomer();
				}
			}else{
				Commit();
			}
		}
	}

	/**
	 * Only RESULT_OK results are handled. A cancelled child screen leaves the customer unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
				// 拍照 -> 裁剪
				case 11:
	
					// The camera wrote into the file field prepared in onClick. That file is sent
					// for cropping, and the crop result arrives under request code 33.
					Tools.cutImage(file, aq, 33, 0);
					break;
	
				// 裁剪图片返回路径, 赋给界面
				case 33:
					// The cropped file replaces the avatar for both the activity and the adapter.
					// The image view is set directly, so the row shows it without a rebind.
					if (data != null) {
						file = (File) bundle.getSerializable("file");
						adapter.setAvatar(file);
						aq.id(R.id.right_image_cell_text).getImageView()
								.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath()));
					}
					break;
	
				// 回调
				case RESULT_BOLD:
					if (bundle != null) {
						// The selected item's id is stored directly as the blood type code.
						ISelObject result = AcCommonSingleSel.getData(data);
						customer.setBloodType(result.getId());
						notifyData();
					}
					break;
				case RESULT_LEVEL:
					if (bundle != null) {
						ISelObject result = AcCommonSingleSel.getData(data);
						customer.setLevel(result.getId());
						notifyData();
					}
					break;
				case SELECT_IMG:// 选择头像
					{
						// The picked image is only cropped here. The local variable shadows the
						// field, so the field changes only when the crop result (33) arrives.
						String filePath = data.getStringExtra("path");
						if (filePath != null) {
							File file = new File(filePath);
							Tools.cutImage(file, aq, 33, 0);
						}
					}
					break;
				case RESULT_GENDER:
					if (bundle != null) {
						ISelObject result = AcCommonSingleSel.getData(data);
						// Selection indices start at 0 but gender codes start at 1. For example,
						// index 1 is stored as gender 2. onClick does the reverse when it
						// preselects an item.
						customer.setGender(result.getId() + 1);
						notifyData();
					}
					break;
				case RESULT_NAME:
					// The input dialog opened by goAcInput returns its text under the "data"
					// extra.
					customer.setCustomerName(bundle.getString("data"));
					notifyData();
					break;
				case RESULT_MOBILE:
					customer.setMobile(bundle.getString("data"));
					notifyData();
					break;
				case RESULT_PHONE:
					customer.setPhone(bundle.getString("data"));
					notifyData();
					break;
				case RESULT_CHANNEL:
					if (bundle != null) {
						ISelObject result = AcCommonSingleSel.getData(data);
						// Both the code and the label are kept, because the channel row displays
						// the name.
						customer.setChannelCode(result.getCode());
						customer.setChannelName(result.getLabel());
						notifyData();
					}
					break;
				case RESULT_MENSTRUATION:
					if (bundle != null) {
						Menstruation result = (Menstruation) bundle.getSerializable("menstruation");
						customer.setMenstruation(result);
						notifyData();
					}
					break;
				case RESULT_TAG:
					if (bundle != null) {
						// Kept in the field and on the customer, so the tag row redraws from the
						// customer's list.
						newyingxiangList = (List<TagBean>) bundle.getSerializable("tagBeanList");
						customer.setTagBeanList(newyingxiangList);
						notifyData();
					}
					break;
				// The contacts screen's result is passed through unchanged as this screen's
				// result, and the form closes.
				case RESULT_CONTRAT:
					this.setResult(RESULT_OK, data);
					this.onBackPressed();
					break;
				case DEFAULT_AVATAR:
					if (data != null) {
						file = (File) bundle.getSerializable("file");
						adapter.setAvatar(file);
						aq.id(R.id.right_image_cell_text).getImageView()
								.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath()));
					}
					break;
			}
		}
	}

	/**
	 * Builds the inclusive range as strings for the pickers. For example, (130, 210) gives 81
	 * entries, "130" to "210".
	 */
	private ArrayList<String> setArrayList(Integer start,Integer end){
		ArrayList<String> stringArrayList = new ArrayList<String>();
		for(int i=start;i<=end;i++){
			stringArrayList.add(i+"");
		}
		return stringArrayList;
	}
	/**
	 * Dispatches on the row type that the adapter attached to the clicked view. Most cases open a
	 * picker or screen whose result returns to onActivityResult. The birthday, height, weight and
	 * arrival-date pickers write to the customer in their own listeners instead.
	 */
	@Override
	public void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int data ;
		switch (CustomerFormGroupAdapter.getType(v)) {
			case CUSTOMER_HEAD_IMAGE:
				new PWSelImg(this, true,"选择默认头像").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						switch (v.getId()) {
						case R.id.button0:
							// The capture target is created inside folderName before the camera
							// opens, so the file field is already set when result 11 arrives.
							file = new File(folderName, Tools.getPhotoFileName());
							Tools.takePhoto(file, aq, 11);
							break;
						case R.id.button1:
							Tools.selectImage(aq, SELECT_IMG);
							break;
						case R.id.button2:
							Bundle bundle = new Bundle();
							bundle.putString("FAMILY", "customer");
							GoPageUtil.goPage(CustomerNewFormActivity.this, DefaultAvatarActivity.class, bundle, DEFAULT_AVATAR);
							// 默认头像
							break;
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
				break;
			case CUSTOMER_NAME:
				goAcInput(RESULT_NAME, "名字", customer.getCustomerName(), 0);
				break;
			case CUSTOMER_MOBILE:
				goAcInput(RESULT_MOBILE, "手机", customer.getMobile(), InputType.TYPE_CLASS_NUMBER);
				break;
			case CUSTOMER_GENDER:// 性别
				data = 1;
				// Defaults to index 1 when no gender is set. Otherwise it preselects gender - 1,
				// the reverse of the +1 in onActivityResult.
				if(customer.getGender() != null && customer.getGender()!=0) data = customer.getGender() - 1;
				AcCommonSingleSel.open(this, "选择性别", Tools.getSelObjectList(Strings.getSexStrings()), data, RESULT_GENDER);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_BIRTHDAY:// 生日
				// Starts at the last chosen birthday, or at 1970-01-01 when none is chosen. The
				// picker opens in lunar mode when the stored birthday type is 2.
				final PWSelDate pw = new PWSelDate(this, birthday == null ? Strings.parseDate("1970-01-01") : birthday, 3,
						(customer.getBirthdayType() != null && customer.getBirthdayType() == 2) ? true : false);

				pw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View v, EventAction<Object> a) {
						birthday = pw.getDate();
						customer.setBirthday(birthday);
						// Type 2 marks a lunar birthday and type 1 a solar one. The birthday row
						// reads the same codes to choose its suffix.
						if (pw.isLunar()) {
							customer.setBirthdayType(2);
						} else {
							customer.setBirthdayType(1);
						}
						notifyData();
					}
				}).show(v);
				break;
			case CUSTOMER_BOLD:
				// -1 means no preselected item when the customer has no blood type yet.
				data = -1;
				if(customer.getBloodType() != null ) data = customer.getBloodType();

				AcCommonSingleSel.open(this, "选择血型",
						Tools.getSelObjectList(Strings.getBoldStrings()),
						data, RESULT_BOLD);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_LEVEL:
				data = -1;
				if(customer.getLevel() != null) data = customer.getLevel();
				AcCommonSingleSel.open(this, "选择类型",
						Tools.getSelObjectList(Strings.getCustomerTypeStrings()),
						data, RESULT_LEVEL);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_CHANNEL:
				// The channel list is fetched first. The selection screen opens from doLoadData's
				// callback, not here.
				doLoadData();
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_PHONE:
				goAcInput(RESULT_PHONE, "电话", customer.getPhone(), InputType.TYPE_CLASS_PHONE);
				break;
			case CUSTOMER_HEIGHT:
				// The picker offers 130..210, the same bounds that checkInput enforces.
				final HeightSelectDialog heightSelectDialog = new HeightSelectDialog(this,setArrayList(130,210));
				heightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
					@Override
					public void onSelected() {
						customer.setHeight(heightSelectDialog.height);
						notifyData();
					}
				});
				heightSelectDialog.showAtBottom(v);
				heightSelectDialog.getContentView().setFocusable(true);
				break;
			case CUSTOMER_WEIGHT:
				final HeightSelectDialog weightSelectDialog = new HeightSelectDialog(this,setArrayList(40,150));
				weightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
					@Override
					public void onSelected() {
						// The weight picker reuses the height dialog class, so the chosen value is
						// read from its height field and converted to BigDecimal.
						customer.setWeight(new BigDecimal(weightSelectDialog.height));
						notifyData();
					}
				});
				weightSelectDialog.showAtBottom(v);
				weightSelectDialog.getContentView().setFocusable(true);
				break;
			case CUSTOMER_IN_TIME:
				// The picker writes straight to the customer. Only notifyDataSetChanged is called
				// afterwards, not notifyData.
				final PWSelDate pwSelDate = new PWSelDate(this,customer==null?null:customer.getArriveDay(),0);
				pwSelDate.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View v, EventAction<Object> a) {
						customer.setArriveDay(pwSelDate.getDate());
						adapter.notifyDataSetChanged();
					}
				}).show(v);
				break;
			case CUSTOMER_INIT_INFO:
				GoPageUtil.goPage(this, AcContacts.class, RESULT_CONTRAT);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_MENSTRUATION:
				Bundle bundle = new Bundle();
				// Passes an existing menstruation record so the child screen can start from it.
				// Otherwise the screen opens without extras.
				if(customer.getMenstruation() != null) {
					bundle.putSerializable("menstruation", customer.getMenstruation());
					GoPageUtil.goPage(this, CustomerMenstruationActivity.class, bundle, RESULT_MENSTRUATION);
				} else {
					GoPageUtil.goPage(this, CustomerMenstruationActivity.class, RESULT_MENSTRUATION);
				}
				UIUtils.anim2Left(this);
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Fetches the channel list, then opens the single-select screen with the customer's current
	 * channel code preselected. An empty code is passed as null. The screen opens only when what
	 * == 0 and the list is non-null.
	 */
	private void doLoadData() {
		aq.action(new Action<BaseListModel<CustomerFrom>>() {

			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int what, String url,
					final BaseListModel<CustomerFrom> customerFroms, AjaxStatus status) {

				if (what == 0 && customerFroms != null) {
					AcCommonSingleSel.open(CustomerNewFormActivity.this, "选择渠道",
							customerFroms.getLists(), (Strings.isNull(customer
									.getChannelCode()) ? null : customer
									.getChannelCode()), RESULT_CHANNEL);
				}
			}

		});
	}

	/**
	 * The dialog returns its text to onActivityResult under the given request code, in the "data"
	 * extra.
	 */
	private void goAcInput(int code, String title, String val, int inputtype) {
		UIUtils.openInputDialog(this, code, title, val, inputtype);
	}

	/**
	 * Hands the customer to the adapter again and redraws every row. It is called after each
	 * result that changes a field.
	 */
	private void notifyData() {
		adapter.setData(customer);
		adapter.notifyDataSetChanged();
	}

	/**
	 * These lifecycle overrides report to the tracing library before calling the superclass.
	 */
	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}


	/**
	 * Lays out five groups: the contacts-import entry, personal info, physical condition,
	 * membership info and the remark. Each child view reads the customer through the base class's
	 * data field. Clicks route back to the activity through clickListener. Text rows write into
	 * the shared customer through their watchers.
	 */
	public class CustomerFormGroupAdapter extends BasePersistGroupListAdapter<Customer> {
		/**
		 * Avatar file shown in the head-image row. When set, it takes precedence over the
		 * customer's avatar URL.
		 */
		private File file;
		private View.OnClickListener clickListener = CustomerNewFormActivity.this;
		public CustomerFormGroupAdapter(Context activity) {
			super(activity);
		}

		public void setAvatar(File file) {
			this.file = file;
		}

		@Override
		public int getGroupCount() {
			return 5;
		}

		@Override
		public int getChildrenCount(int group) {
			int ret = 0;
			if (group == 0) {
				ret = isHideTitle?0:1;
			}else if (group == 1){
				ret = 9;
			}else if (group == 2){
				ret = 4;
			}else if (group == 3){
				ret = 2;
			}else if (group == 4){
				ret = 1;
			}
			return ret;
		}

		/**
		 * Shows or hides the action indicator by row type, registers the type for onClick, and
		 * sets the label. aq must already be bound to the child view.
		 */
		private void setChildTexts(String name, View childView, int type) {
			if (type == CUSTOMER_NOCLICK) {
				aq.id(R.id.item_action).gone();
			} else {
				aq.id(R.id.item_action).visible();
			}
			setTypedClicked(childView, type, clickListener);
			aq.id(R.id.item_name).text(name);
		}


		/**
		 * Draws up to three of the customer's tags when the list is non-empty. Tapping the row
		 * opens the tag editor with the customer, and the result comes back as RESULT_TAG.
		 */
		private void setTagView(String name,TagBean tagBean,String tagtypecode,List<TagBean> newyingxiangList){
			aq.id(R.id.item_name).text(name);
			if (customer.getTagBeanList() != null && customer.getTagBeanList().size()!=0) {
				LayoutInflater mInflater = getLayoutInflater();
				mInflater = mInflater.from(CustomerNewFormActivity.this);
				TagFlowLayout mFlowLayout = (TagFlowLayout) aq.id(R.id.tag_layout).getView();

      			if (SingleTypeTag(tagtypecode).size() != 0) {
					  Strings.setStringsData(CustomerNewFormActivity.this, SingleTypeTag(tagtypecode) , mFlowLayout, mInflater);
				}
			}
			aq.id(R.id.common_tag_view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(CustomerNewFormActivity.this, TagEditorActivity.class, bundle, RESULT_TAG);
					UIUtils.anim2Left(CustomerNewFormActivity.this);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		/**
		 * Returns at most the first three tags in list order. For example, with five tags the loop
		 * stops once three are collected.
		 */
		private List<TagBean> SingleTypeTag(String tagtypecode){
			List<TagBean> singleTagList = new ArrayList<>();
			for(int i=0;i<customer.getTagBeanList().size();i++) {
				if(singleTagList.size()==3) {
					break;
				}
				singleTagList.add(customer.getTagBeanList().get(i));
			}
			return singleTagList;
		}
		/**
		 * Group 1 to 4 headers show the left title. Group 0 hides both header sides.
		 */
		@Override
		public View initGroupView(int group, boolean isExpanded,
				View recycleView, ViewGroup parent) {
			switch (group) {
				case 1:
					aq.id(R.id.linLeft).visible();
					setGroupTexts("个人信息（必填）");
					break;
				case 2:
					aq.id(R.id.linLeft).visible();
					setGroupTexts("基本状况");
					break;
				case 3:
					aq.id(R.id.linLeft).visible();
					setGroupTexts("会员信息");
					break;
				case 4:
					aq.id(R.id.linLeft).visible();
					setGroupTexts("");
					break;
				default:
					aq.id(R.id.linLeft).gone();
					aq.id(R.id.linRight).gone();
					break;
			}
			return recycleView;
		}
		
		/**
		 * Each call inflates a fresh layout for the row, tags it with the packed position, and
		 * then binds aq to it with recycle. Every aq.id lookup after that targets this row, and
		 * listeners added here attach to a new view each time.
		 */
		@Override
		public View getChildView(int group, final int pos, boolean arg2, View recycleView, ViewGroup parent) {
			if (group == 0) {
				recycleView = getView(R.layout.customer_init_mobile, null);
				if(isHideTitle){
					recycleView.setVisibility(View.GONE);
				}else{
					recycleView.setVisibility(View.VISIBLE);
				}
			} else if (group == 1) {
				// Group 1 layouts: position 0 is the avatar, positions 1, 2 and 4 are editable
				// text, 3 is the gender radio group, 8 is tags, and 5 to 7 are selection rows.
				if (pos == 0) {
					recycleView = getView(R.layout.n_item_head_img_cell, null);
				} else if(pos == 1||pos == 2||pos == 4){
					recycleView = getView(R.layout.item_common_edit, null);
				} else if (pos == 8){
					recycleView = getView(R.layout.item_common_tag_view, null);
				}else if(pos == 3){
					recycleView = getView(R.layout.choose_set_item, null);
				}else{
					recycleView = getView(R.layout.item_common_sel, null);
				}
			} else if (group == 2) {
				if(pos <4 ){
					recycleView = getView(R.layout.item_common_sel, null);
				} else{
					recycleView = getView(R.layout.item_common_tag_view, null);
				}
			} else if (group == 4) {
				recycleView = getView(R.layout.n_item_edit_note_cell, null);
			} else {
				recycleView = getView(R.layout.item_common_sel, null);
			}
			recycleView.setTag(R.id.tag_type, getPackedPosition(group, pos));
			aq.recycle(recycleView);
			switch (group) {
				case 0:
					if (pos == 0) {
						setTypedClicked(recycleView, CUSTOMER_INIT_INFO,
								clickListener);
					}
					break;
				case 1:
					if (pos == 0) {
						String imgUrl = Strings.getSmallAvatar(data.getAvatar());

						if (data != null) {
							aq.id(R.id.right_image_cell_text);
							// Shows the local file if one is set. Otherwise it shows the bundled
							// default image when there is no URL, or loads the URL with that image
							// as fallback.
							if(file!=null) {
								aq.id(R.id.right_image_cell_text).image(file, false, 80,new BitmapAjaxCallback() {{rotate(true);}});
							} else if (Strings.isNull(imgUrl)) {

								aq.image(R.raw.customer10);
							} else {

								aq.image(imgUrl, false, true, aq.getView()
										.getWidth(), R.raw.customer10);
							}
						}
						setTypedClicked(recycleView, CUSTOMER_HEAD_IMAGE,
								clickListener);

					} else if (pos == 1) {
						aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));

						aq.id(R.id.item_content).getEditText()
								.setInputType(InputType.TYPE_CLASS_TEXT);
						aq.id(R.id.item_content).getEditText()
								.setHint("请输入顾客名称");
						// Each keystroke updates the customer, so checkInput and the submit paths
						// read the current text without a separate collect step.
						aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								customer.setCustomerName(Strings.text(s.toString()));
								
							}
							
							@Override
							public void afterTextChanged(Editable s) {}
						});
						if (data != null) {
							aq.id(R.id.item_content).text(
									Strings.text(data.getCustomerName()));
						}

				} else if (pos == 2) {
						aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
						aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) }); //限制手机号只输入11位
						aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
						aq.id(R.id.item_content).getEditText()
						.setHint("请输入顾客手机");
						aq.id(R.id.item_content).getEditText()
						.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void beforeTextChanged(CharSequence s, int start,
									int count, int after) {}
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before,
									int count) {
								customer.setMobile(Strings.text(s.toString()));
							}
							
							@Override
							public void afterTextChanged(Editable s) {}
						});
					if (data != null) {
						aq.id(R.id.item_content).text(
								Strings.text(data.getMobile()));
					}
				} else if (pos == 3){
						aq.id(R.id.item_name).text("性别");
						if(data !=null){
							// Gender 1 checks the man button. Any other value, null included,
							// checks the woman button. The stored gender stays as it was until the
							// user changes it.
							if(data.getGender()!=null&&data.getGender()==1){
								((RadioButton)aq.id(R.id.man_radio).getView()).setChecked(true);
								}else{
								((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
								}
						}
					RadioGroup rg = (RadioGroup)aq.id(R.id.choose_rg).getView();
					// Writes 2 for woman and 1 for man into both data and customer.
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId){
								case R.id.woman_radio:
									data.setGender(2);
									customer.setGender(2);
									break;
								case R.id.man_radio:
									data.setGender(1);
									customer.setGender(1);
									break;
							}
						}
					});

				} else if (pos == 4){
						aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
						aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
						aq.id(R.id.item_name).text("微信");
						aq.id(R.id.item_content).getEditText()
								.setHint("请输入微信号");
						aq.id(R.id.item_content).getEditText()
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void beforeTextChanged(CharSequence s, int start,
																  int count, int after) {}

									@Override
									public void onTextChanged(CharSequence s, int start, int before,
															  int count) {
										customer.setWeChat(Strings.text(s.toString()));

									}

									@Override
									public void afterTextChanged(Editable s) {}
								});
						if (data != null) {
							aq.id(R.id.item_content).text(
									Strings.text(data.getWeChat()));
						}
				} else if (pos == 5) {
					// A lunar birthday (type 2) is shown as a Chinese date string with the lunar
					// suffix. Any other type is shown as a formatted date with the solar suffix.
					// With no birthday the row is blank.
					setChildTexts("生日", recycleView, CUSTOMER_BIRTHDAY);
					if (data != null && data.getBirthday()!=null) {
						MyCalendar cal = new MyCalendar(data.getBirthday());
						if(data.getBirthdayType() != null && data.getBirthdayType() == 2){
							aq.id(R.id.item_content).text(cal.getChineseDateString()+"(农历)");
						}else{
							aq.id(R.id.item_content).text(Strings.textDate(cal.getTime())+"(阳历)");
						}
					}else{
						aq.id(R.id.item_content).text("");
					}
				} else if (pos == 6) {
					setChildTexts("星座", recycleView, CUSTOMER_NOCLICK);
					if (data != null && data.getBirthday()!=null) {
						// The sign is derived from Calendar.MONTH, which is zero-based, and the
						// day of the month. The row is not clickable; it changes only when the
						// birthday changes.
						Calendar cal = Calendar.getInstance();
						cal.setTime(data.getBirthday());
						String string = MyCalendar.date2Constellation(
								cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						aq.id(R.id.item_content).text(Strings.text(string));
					}
				} else if (pos == 7) {

					setChildTexts("类型", recycleView, CUSTOMER_LEVEL);
					if (data != null && data.getLevel()!=null) {
						String filed = "";
						// Maps level codes 0 to 4 to labels. Any other code leaves the text empty.
						switch (data.getLevel()) {
						case 0:
							filed = "未设置";
							break;
						case 1:
							filed = "A类";
							break;
						case 2:
							filed = "B类";
							break;
						case 3:
							filed = "C类";
							break;
						case 4:
							filed = "AA类";
							break;
						}
						aq.id(R.id.item_content).text(Strings.text(filed));
					}
				}else if (pos == 8) {
					// The tag row is drawn by setTagView.
					TagBean tagBean = new TagBean();
					tagBean.setTypeCode("TAGTYPE001");
					tagBean.setTypeName("印象");
					setTagView("标签",tagBean,"TAGTYPE001",newyingxiangList);

				}
				break;
			case 2:
				if (pos == 0) {
					setChildTexts("血型", recycleView, CUSTOMER_BOLD);
					if (data != null && data.getBloodType()!=null) {
						switch (data.getBloodType()) {
						case 0:
							aq.id(R.id.item_content).text(Strings.text("未知"));
							break;
						case 1:
							aq.id(R.id.item_content).text(Strings.text("A型"));
							break;
						case 2:
							aq.id(R.id.item_content).text(Strings.text("B型"));
							break;
						case 3:
							aq.id(R.id.item_content).text(Strings.text("O型"));
							break;
						case 4:
							aq.id(R.id.item_content).text(Strings.text("AB型"));
							break;
						}
					}
				}else if(pos == 1){
					// Height, weight and menstruation rows only display values. Editing goes
					// through the pickers and the child screen opened in onClick.
					setChildTexts("身高(cm)", recycleView, CUSTOMER_HEIGHT);
					if (data != null) {
						aq.id(R.id.item_content).text(
								Strings.text(data.getHeight()));
					}
				}else if(pos == 2){
					setChildTexts("体重(kg)", recycleView, CUSTOMER_WEIGHT);
					if (data != null) {
						aq.id(R.id.item_content).text(
								Strings.text(data.getWeight()));
					}
				}else if(pos == 3){
					setChildTexts("经期状况", recycleView, CUSTOMER_MENSTRUATION);
					if (data != null && data.getMenstruation() != null) {
						aq.id(R.id.item_content).text(Strings.text("已设置"));
					} else {
						aq.id(R.id.item_content).text(Strings.text("未设置"));
					}
				}
				break;
			case 3:
				if (pos == 0) {
					setChildTexts("入店时间", recycleView, CUSTOMER_IN_TIME);
					if (data != null && data.getArriveDay()!=null){
						aq.id(R.id.item_content).text(Strings.textDate(data.getArriveDay()));
					}
				}else if(pos == 1){
					setChildTexts("来源渠道", recycleView, CUSTOMER_CHANNEL);
					// The row shows the stored name only when a channel code is present.
					if (data != null && data.getChannelCode()!=null) {
						aq.id(R.id.item_content).text(
								Strings.text(data.getChannelName()));
					}
				}
				break;
			case 4:
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				// The remark text is set before the watcher is attached, so filling the field does
				// not call setRemark.
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
				if (data != null) {
					aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getRemark()));
				}
				aq.id(R.id.edit_remark_cell_text)
						.getEditText()
						.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s, int start,
											int before, int count) {
										customer.setRemark(s.toString());
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start,
											int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
									}
								});
				break;
			}
			return recycleView;
		}

	}
}
