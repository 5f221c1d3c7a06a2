/*
 * Lets staff create or edit one customer record through a two-section grouped list, then save it
 * to the server. The adapter draws the rows from the shared `customer` object: text rows write
 * into it as the user types, and picker rows update it from `onActivityResult` and redraw through
 * `notifyData`. Saving runs `checkInput`, then uploads any cropped avatar with `doFileAction`,
 * then `Commit` sends the record. `onSaveInstanceState` and the start of `initViews` carry the
 * customer, avatar file, photo folder and birthday across activity re-creation. Edit mode is
 * chosen by the presence of intent extras and swaps the footer to delete and the top-right action
 * to save.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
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
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.FileService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 会员资料录入（会员建档）
 */
public class AcCustomerForm extends BaseAc implements View.OnClickListener {

	/**
	 * Birthday chosen in the picker, kept next to `customer` so that it can be saved and restored
	 * and used as the picker's starting date.
	 */
	private Date birthday;
	private GroupListView listView;

	/** 通讯录返回值 */
	private static final int RESULT_CONTRAT = 1001;
	/**
	 * Local avatar image, first the camera target and then the cropped result. When it is
	 * non-null, saving uploads it before committing.
	 */
	private File file;
	/**
	 * Folder for camera photos, created once and then restored from saved state so a photo taken
	 * before re-creation is still found.
	 */
	private String folderName;

	private CustomerFormGroupAdapter adapter = null;

	private Customer customer = null;

	/**
	 * True when the activity was started with extras, meaning an existing customer is being edited
	 * rather than created.
	 */
	private boolean ifEdiMode = false;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.ac_group_list);
		
		setTitle("新建档案");
		
		setRightText("导入通讯录");
		
		// Restore runs before the null checks below, so restored values win and fresh defaults are
		// only made for what was not saved.
		if(savedInstanceState != null){
			customer = (Customer)savedInstanceState.getSerializable("customer");
			file = (File)savedInstanceState.getSerializable("file");
			folderName = savedInstanceState.getString("folderName");
			birthday = (Date)savedInstanceState.getSerializable("birthday");
		}
		
		if (folderName == null) {
			folderName = Tools.createFolderName();
		}
		
		if (customer == null) {
			customer = new  Customer();
		}

		// Any extras switch to edit mode. The passed "item" replaces the customer only on a first
		// start, so edits made before a rotation are not overwritten by the original record.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			setTitle("编辑档案");
			setRightText("保存");
			if (savedInstanceState == null) {
				customer = (Customer) bundle.getSerializable("item");
				birthday = customer.getBirthday();
			}
			ifEdiMode = true;
		} 

		adapter = new CustomerFormGroupAdapter(this);
		listView =  (GroupListView) aq.id(R.id.group_list).getListView();
	    // The footer button deletes in edit mode and saves in create mode. In edit mode the
	    // top-right action does the save instead.
	    listView.addFooterView(UIUtils.getFooterButton(this, ifEdiMode?"删除":"保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ifEdiMode) {
					new PWConfirmDel(AcCustomerForm.this).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Deletion is a soft delete: the status is set to "DELETED" and the
							// record is sent through the normal update call.
							aq.action(new Action<BaseModel>() {
								@Override
								public BaseModel action() {
									customer.setStatus("DELETED");
									return CustomerService.getInstance().updateCustomer(customer);
								}
								@Override
								public void callback(int rc, String url,
										BaseModel object, AjaxStatus status) {
									if (rc == 0) {
										UIUtils.showToast(AcCustomerForm.this, "删除档案成功");
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										// The caller gets DELETE_CUSTOMER under "data", so it can
										// tell a deletion apart from a plain save, which sets
										// RESULT_OK with no extras.
										bundle.putInt("data", DELETE_CUSTOMER);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										AcCustomerForm.this.onBackPressed();
									}
								}
							});
						}
					}).show();
					return;
				}
				
				// A new avatar must be uploaded first, because `Commit` needs its server URL;
				// without a file the record is committed directly.
				if (checkInput()) {
					if(file != null){
						doFileAction();
					} else {
						Commit();
					}
				}
			}
		}));
	
		aq.adapter(adapter);
		adapter.setData(customer);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("customer", customer);
		outState.putSerializable("file", file);
		outState.putString("folderName", folderName);
		outState.putSerializable("birthday", birthday);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Uploads the avatar and, only when rc is 0, stores the first returned URL as the avatar and
	 * then commits. A failed upload leaves the record unsaved.
	 */
	private void doFileAction(){
		aq.action(new Action<Photo>() {
			@Override
			public Photo action() {
				return FileService.getInstance().updateOneFile(file);
			}
			@Override
			public void callback(int rc, String url, Photo object,
					AjaxStatus status) {
				if (rc == 0) {
					customer.setAvatar(object.getUrls().get(0));
					Commit();
				}
			}
		});
	}
	
	/**
	 * Edit mode sends an update stamped with the user's company code. Create mode also stamps the
	 * shop code and wraps the single customer in a list for the batch add call.
	 */
	private void Commit(){
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				if (ifEdiMode) {
					customer.setCompanyCode(Local.getUser().getCompanyCode());
					return CustomerService.getInstance().updateCustomer(customer);
				} else {
					customer.setCompanyCode(Local.getUser().getCompanyCode());
					customer.setShopCode(Local.getUser().getShopCode());
					// Only when the role value is 3 is the current user id recorded as the
					// customer's owner.
					if (Local.getChageRole() == 3) {
						customer.setOwnerCode(Local.getUid());
					}
					List<Customer> list = new ArrayList<Customer>();
					list.add(customer);
					return CustomerService.getInstance().addList(list, customer.getShopCode());
				}
			}
			
			@Override
			public void callback(int rc, String url,BaseModel object, AjaxStatus status) {
				if (rc == 0) {
					if (ifEdiMode) {
						UIUtils.showToast(AcCustomerForm.this, "修改档案成功");
					} else {
						// After an add, an empty returned list is reported as success and a
						// non-empty one as "already added". Either way the screen closes with
						// RESULT_OK.
						if (((BaseListModel<Customer>)object).getLists().size() == 0){
							UIUtils.showToast(AcCustomerForm.this,"添加档案成功");
						} else {
							UIUtils.showToast(AcCustomerForm.this,"该档案已经被添加过了");
						}
					}
					
					// The local avatar file is deleted only after a successful commit. After a
					// failure it stays in place for a retry.
					if (file != null) {
						file.delete();
					}
					setResult(RESULT_OK);
					AcCustomerForm.this.onBackPressed();
				}
			}
		});
	}
	
	/**
	 * Checks run in order: name, mobile present, mobile format, height, weight. The first failure
	 * shows a toast and returns false.
	 */
	private boolean checkInput() {
		if (Strings.isNull(customer.getCustomerName().trim())) {  
			UIUtils.showToast(this,"请输入姓名");
		} else if (Strings.isNull(customer.getMobile())) {
			UIUtils.showToast(this,"请输入手机号码");
		} else if (!Strings.isMobileNO(customer.getMobile())) {
			UIUtils.showToast(this,"请输入正确的手机号码");
		} else {
			// A height of 0 is treated as unset, so a blank or zero height passes and is sent as
			// null.
			if(customer.getHeight() == null || customer.getHeight() == 0){
				customer.setHeight(null);
			}
			// Bounds are inclusive: 130 and 210 pass, 129 or 211 fails.
			if(customer.getHeight() != null 
					&& (customer.getHeight() < 130 || customer.getHeight() > 210)){
				UIUtils.showToast(this,"身高应该是130com-210cm之间");
				return false;
			}
			if(customer.getWeight() != null 
					&& (customer.getWeight().compareTo(new BigDecimal(40)) == -1 || customer.getWeight().compareTo(new BigDecimal(150)) == 1)){
				UIUtils.showToast(this,"体重应该是40kg-150kg之间");
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onRightClick() {
		// In edit mode this button saves through the same path as the footer. In create mode it
		// opens the contacts screen instead.
		if(ifEdiMode){
			if (checkInput()) {
				if(file != null){
					doFileAction();
				} else {
					Commit();
				}
			}
		} else {
			GoPageUtil.goPage(this, AcContacts.class,RESULT_CONTRAT);
			UIUtils.anim2Left(this);
		}
	}


	/** 选择图片 */
	private static final int SELECT_IMG = 1000;
	/** 拍照 */
	private static final int MODIFY_IMG = 11;

	/**
	 * Request codes for the pickers. Each one is handled by its matching case in
	 * `onActivityResult`.
	 */
	private static final int RESULT_BOLD = 100;
	private static final int RESULT_NAME = 103;
	private static final int RESULT_GENDER = 102;
	private static final int RESULT_MOBILE = 104;
	private static final int RESULT_LEVEL = 101;
	private static final int RESULT_CHANNEL = 106;
	private static final int RESULT_PHONE = 105;
	
	/**
	 * Extra value reported to the caller under "data" after a successful delete.
	 */
	public static final int DELETE_CUSTOMER = 10000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the customer stays as it was.
		if (resultCode == RESULT_OK) {

			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}

			switch (requestCode) {
			
			case RESULT_BOLD:
				if (bundle != null) {
					ISelObject obj = AcCommonSingleSel.getData(data);
					customer.setBloodType(obj.getId());
					notifyData();
				}
				break;
			case RESULT_LEVEL:
				if (bundle != null) {
					ISelObject obj = AcCommonSingleSel.getData(data);
					customer.setLevel(obj.getId());
					notifyData();
				}
				break;
			case RESULT_GENDER:
				if (bundle != null) {
					ISelObject obj = AcCommonSingleSel.getData(data);
					// Picker rows are 0-based and gender is stored 1-based: row 0 becomes gender
					// 1, which the list shows as 男.
					customer.setGender(obj.getId() + 1);
					notifyData();
				}
				break;
			case RESULT_NAME:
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
					ISelObject obj = AcCommonSingleSel.getData(data);
					customer.setChannelCode(obj.getCode());
					customer.setChannelName(obj.getLabel());
					notifyData();
				}
				break;
			case SELECT_IMG:
				final String path = data.getStringExtra("path");
				if (path != null) {
					final File cutFile = new File(path);
					// The picked gallery image goes on to cropping. The request code 33 passed
					// here is the same code handled by the crop-result case below.
					Tools.cutImage(cutFile, aq, 33,0);
				}
				break;
			case MODIFY_IMG:
				// The camera wrote into `file`, which was set when the photo was requested, so
				// that same file is cropped.
				Tools.cutImage(file, aq, 33,0);
				break;
			case 33:
				if (data != null) {
					// The cropped file replaces the activity's file for upload. It is also handed
					// to the adapter, which keeps its own copy for drawing the head row, and the
					// image view is updated right away.
					file = (File) bundle.getSerializable("file");
					adapter.setAvatar(file);
					aq.id(R.id.right_image_cell_text).getImageView().setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
				break;
			case RESULT_CONTRAT:
				// The contacts screen's result is passed straight back to this screen's caller,
				// and this form closes without saving anything.
				setResult(RESULT_OK,data);
				AcCustomerForm.this.onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each clickable row carries a type tag, and the static helper reads it back so a single
		// listener can route every row.
		int type = CustomerFormGroupAdapter.getType(view);
		switch (type) {
		case CUSTOMER_HEAD_IMAGE:
			new PWSelImg(this).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.button0:// 拍照
						// 拍照上传
						file = new File(folderName,Tools.getPhotoFileName());
						Tools.takePhoto(file, aq, MODIFY_IMG);
						break;
					case R.id.button1:// 选择图库
						// 选择照片，然后上传
						Tools.selectImage(aq, SELECT_IMG);
						break;
					}
				}
			}).show();
			break;

		case CUSTOMER_NAME:
			goAcInput(RESULT_NAME, "名字",customer.getCustomerName(), 0);
			break;
		case CUSTOMER_MOBILE:
			goAcInput(RESULT_MOBILE, "手机",customer.getMobile(), 2);
			break;
		case CUSTOMER_PHONE:
			goAcInput(RESULT_PHONE, "电话",customer.getPhone(), 3);
			break;

		case CUSTOMER_BIRTHDAY:
			// The picker starts at 1970-01-01 when no birthday is set, and in lunar mode only when
			// the stored birthday type is 2.
			PWSelDate pw = new PWSelDate(this, birthday == null ? Strings.parseDate("1970-01-01") : birthday,3
					,customer.getBirthdayType()!= null 
					&& customer.getBirthdayType() == 2 ? true : false);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// Both the separate `birthday` field and the customer are updated, and the
					// type records the calendar used: 2 for lunar, 1 for solar.
					birthday = pw.getDate();
					customer.setBirthday(birthday);
					if(pw.isLunar()){
						customer.setBirthdayType(2);
					} else {
						customer.setBirthdayType(1);
					}
					notifyData();
				}
			}).show(view);
			break;
			
		case CUSTOMER_GENDER:
			// Converts the stored 1-based gender to a 0-based row. With gender 2 row 1 is
			// preselected, and with no gender or 0 row 1 is preselected as well.
			AcCommonSingleSel.open(this, "选择性别", 
					Tools.getSelObjectList(Strings.getSexStrings()),
					customer.getGender() == null || customer.getGender() == 0 ? 1 : (customer.getGender() - 1),
					RESULT_GENDER);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_BOLD:
			AcCommonSingleSel.open(this, "选择血型", 
					Tools.getSelObjectList(Strings.getBoldStrings()),
					customer.getBloodType()!=null? customer.getBloodType() : -1,
					RESULT_BOLD);
			UIUtils.anim2Left(this);
			break;

		case CUSTOMER_LEVEL:
			AcCommonSingleSel.open(this, "选择类型", 
					Tools.getSelObjectList(Strings.getCustomerTypeStrings()), 
					customer.getLevel()!=null ? customer.getLevel() : -1,
					RESULT_LEVEL);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_CHANNEL:
			// Channels come from the server, so the picker is opened from the load callback rather
			// than here.
			doLoadData();
			UIUtils.anim2Left(this);
			break;

		}
	}

	private void doLoadData() {
		aq.action(new Action<BaseListModel<CustomerFrom>>() {
			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int rc, String url, BaseListModel<CustomerFrom> object, AjaxStatus status) {
				// The picker opens only when the load succeeds. An empty channel code is passed as
				// null, so nothing is preselected.
				if (rc == 0 && object != null) {
					AcCommonSingleSel.open(AcCustomerForm.this, "选择渠道", 
							object.getLists(), 
							Strings.isNull(customer.getChannelCode()) ? null : customer.getChannelCode(),
							RESULT_CHANNEL);
				}
			}
		});
	}

	private void goAcInput(int type, String title, String content, int style) {
		UIUtils.openInputDialog(this, type, title, content, style);
	}

	/**
	 * Pushes the current customer into the adapter and redraws, after any field changes outside
	 * the text watchers.
	 */
	private void notifyData() {
		adapter.setData(customer);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Row-type tags used by `setTypedClicked` and read back in `onClick`. CUSTOMER_NOCLICK marks
	 * display-only rows.
	 */
	public static final int CUSTOMER_HEAD_IMAGE = 0;
	public static final int CUSTOMER_NAME = 1;// 名字
	public static final int CUSTOMER_MOBILE = 2;// 手机号
	public static final int CUSTOMER_GENDER = 3;// 性别
	public static final int CUSTOMER_BIRTHDAY = 4;// 生日
	public static final int CUSTOMER_BOLD = 5;// 血型
	public static final int CUSTOMER_LEVEL = 6;// 类型
	public static final int CUSTOMER_NOCLICK = 8;// 不可点击的，特殊的
	public static final int CUSTOMER_CHANNEL = 9;// 来源渠道
	public static final int CUSTOMER_PHONE = 10;// 电话号码

	public class CustomerFormGroupAdapter extends
			BasePersistGroupListAdapter<Customer> {
		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int section) {
			switch (section) {
			case 0:
				return 1;
			case 1:
				return 13;
			default:
				return 0;
			}
		}

		/**
		 * This `file` is separate from the activity's field of the same name, so it must be set
		 * through `setAvatar` for the head row to show a new photo.
		 */
		private File file;
		private View.OnClickListener clickListener = AcCustomerForm.this;

		public CustomerFormGroupAdapter(Context context) {
			super(context);
		}

		public void setAvatar(File file) {
			this.file = file;
		}
		
		/**
		 * Hides the arrow on display-only rows and tags the row with its type, so clicks reach the
		 * activity's `onClick`.
		 */
		private void setChildTexts(String title,View view,int type){
			if(type == CUSTOMER_NOCLICK){
				aq.id(R.id.item_action).gone();
			} else {
				aq.id(R.id.item_action).visible();
			}
			setTypedClicked(view, type, clickListener);
			aq.id(R.id.item_name).text(title);
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View view, ViewGroup par) {
			// The layout is chosen per row. If the row list changes, the indices here and in the
			// content switch below must move together.
			switch (section) {
			case 0:
				view = getView(R.layout.n_item_head_img_cell, null);
				break;
			case 1:
				if(row == 12){
					view = getView(R.layout.n_item_edit_note_cell, null);
				} else {
					if(row != 0 && row != 1 && row != 2 && row != 8 && row != 9){
						view = getView(R.layout.item_common_sel, null);
					} else {
						view = getView(R.layout.item_common_edit, null);
					}
				} 
				break;
			default:
				view = getView(R.layout.item_common_sel, null);
				break;
			}
			// Tags the view with its packed section and row position before `aq` is pointed at it,
			// so later `aq.id` lookups hit this row's children.
			view.setTag(R.id.tag_type, getPackedPosition(section, row));
			aq.recycle(view);
			
			switch (section) {
			case 0:
				if(row == 0){
					String url = Strings.getSmallAvatar(data.getAvatar());
					if(data != null){
						aq.id(R.id.right_image_cell_text);
						// A freshly cropped local file is shown first, with rotation. Otherwise
						// the server's small-avatar URL is used, and with no URL the default
						// drawable.
						if(file != null){
							aq.id(R.id.right_image_cell_text).image(file, false, 80, new BitmapAjaxCallback(){ { rotate(true);}});
						} else {
							if(!Strings.isNull(url)){
								aq.image(url,false,true,aq.getView().getWidth(),R.drawable.img_user_avatar);
							} else {
								aq.image(R.drawable.img_user_avatar);
							}
						}
					}
				
					setTypedClicked(view, CUSTOMER_HEAD_IMAGE, clickListener);
				}
				break;
			case 1:
				if(row == 0){
					aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setHint("请输入顾客名称");
					// The watcher is attached before the stored name is filled in, so filling it
					// writes the same value back into customer.
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							customer.setCustomerName(Strings.text(s.toString())); 
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {}
					});
					if(data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getCustomerName()));
					}
				} else if (row == 1){
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					// The length filter caps input at 11 digits, matching the mobile check done in
					// `checkInput`.
					aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
					aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
					aq.id(R.id.item_content).getEditText().setHint("请输入顾客手机");
					
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							customer.setMobile(Strings.text(s.toString())); 
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {}
					});
					if(data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
					}
				} else if (row == 2){
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_name).text("电话");
					aq.id(R.id.item_content).getEditText().setHint("请输入顾客电话");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							customer.setPhone(Strings.text(s.toString())); 
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {}
					});
					if(data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getPhone()));
					}
				} else if (row == 3){//生日
					setChildTexts("生日", view, CUSTOMER_BIRTHDAY);
					if(data != null && data.getBirthday() != null){
						MyCalendar cal = new MyCalendar(data.getBirthday());
						// Birthday type 2 shows the lunar date with a 农历 suffix. Any other type
						// shows the formatted solar date with a 阳历 suffix.
						if(data.getBirthdayType() != null && data.getBirthdayType() == 2){
							aq.id(R.id.item_content).text((cal.getChineseDateString() + "(农历)"));
						} else {
							aq.id(R.id.item_content).text((Strings.textDate(cal.getTime()) + "(阳历)"));
						}
					} else {
						aq.id(R.id.item_content).text("");
					}
				} else if (row == 4){//年龄
					// Age is shown as the current year minus the birth year and is recomputed on
					// every redraw. It is never stored.
					setChildTexts("年龄", view, CUSTOMER_NOCLICK);
					if(data != null && data.getBirthday() != null){
						MyCalendar cal = new MyCalendar(data.getBirthday());
						MyCalendar now = new MyCalendar();
						if(data.getBirthday() != null){
							int age = 0;
							if(data.getBirthdayType() != null && data.getBirthdayType() == 1){
								int cyear = now.get(MyCalendar.LUNAR_YEAR);
								age = cyear - cal.get(MyCalendar.LUNAR_YEAR);
							} else {
								int cyear = now.get(Calendar.YEAR);
								age = cyear - cal.get(MyCalendar.LUNAR_YEAR);
							}
							aq.id(R.id.item_content).text(age + "");
						} else {
							aq.id(R.id.item_content).text("");
						}
					}
				} else if (row == 5){//星座
					setChildTexts("星座", view, CUSTOMER_NOCLICK);
					if(data != null && data.getBirthday() != null){
						Calendar cal = Calendar.getInstance();  
					    cal.setTime(data.getBirthday());
					    // `Calendar.MONTH` is 0-based and is passed as-is, so a March birthday
					    // sends 2.
					    String constellation = MyCalendar.date2Constellation(cal.get(Calendar.MONTH) ,cal.get(Calendar.DATE));
						aq.id(R.id.item_content).text(Strings.text(constellation));
					}
				} else if (row == 6){//性别
					setChildTexts("性别", view, CUSTOMER_GENDER);
					if(data != null){
						// Only gender 1 shows 男. Any other value, including unset, shows 女.
						if(data.getGender() != null && data.getGender() == 1){
							aq.id(R.id.item_content).text(Strings.text("男"));
						} else {
							aq.id(R.id.item_content).text(Strings.text("女"));
						}
					}
				} else if (row == 7){//血型
					setChildTexts("血型", view, CUSTOMER_BOLD);
					if(data != null && data.getBloodType() != null ){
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
				} else if (row == 8){//体重
					aq.id(R.id.item_name).text("体重(kg)");
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_content).getEditText().setHint("请输入体重");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							// A blank weight goes through `Strings.parseMoney` rather than being
							// set to null, since s is never null here.
							if(s == null){
								customer.setWeight(null);
							} else {
								customer.setWeight(Strings.parseMoney(s.toString())); 
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {}
					});
					if(data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getWeight()));
					}
				} else if (row == 9){
					aq.id(R.id.item_name).text("身高(cm)");
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_content).getEditText().setHint("请输入身高");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							// A blank height becomes null, and `checkInput` treats null as unset.
							if(Strings.isNull(s.toString())){
								customer.setHeight(null);
							} else {
								customer.setHeight(Strings.parseInt(s.toString())); 
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {}
					});
					if(data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getHeight()));
					}
				} else if (row == 10){//类型
					setChildTexts("类型", view, CUSTOMER_LEVEL);
					if(data != null && data.getLevel() != null){
						String levels = "";
						// Levels 0 to 4 map to labels, and any other value leaves the text empty.
						switch (data.getLevel()) {
						case 0:
							levels = "未设置";
							break;
						case 1:
							levels = "A类";
							break;
						case 2:
							levels = "B类";
							break;
						case 3:
							levels = "C类";
							break;
						case 4:
							levels = "AA类";
							break;
						}
						aq.id(R.id.item_content).text(Strings.text(levels));
					}
				} else if (row == 11){//来源渠道
					setChildTexts("来源渠道", view, CUSTOMER_CHANNEL);
					if(data != null && data.getChannelCode() != null){
						aq.id(R.id.item_content).text(Strings.text(data.getChannelName()));
					}
				} else if(row == 12){
					aq.id(R.id.edit_remark_left_cell_text).text("备注");
					// Here the stored remark is filled in before the watcher is attached, so
					// filling it does not touch customer.
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					if(data != null){
						aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getRemark()));
					}
					aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							customer.setRemark(s.toString());
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}
				break;
			}
			return view;
		}
	}

}
