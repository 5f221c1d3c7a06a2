/*
 * Shows a grouped form for creating or editing one promotional Product and saves it through
 * ProductService. All rows edit the single `product` field: text watchers and click handlers write
 * into it as the user types, and every refresh rebuilds the rows from it. The per-person limit is
 * the exception, since it lives in `quotaPolicy` and its checkbox flag until save copies it into
 * the product. The save button validates the fields in a fixed order, normalizes the date range,
 * and uploads a pending cover image first if there is one. It then inserts or updates the product,
 * and on success returns RESULT_OK and closes. Camera, gallery, crop and product-selector results
 * come back through onActivityResult and refresh the list.
 */
package com.raltavan.raltavan.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.raltavan.raltavan.util.type.GenderType;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form state is kept in fields rather than in the row views, so the adapter can rebuild any row at
 * any time. onSaveInstanceState persists the fields that cannot be rebuilt from the intent.
 */
public class DealFormActivity extends BaseAc {
	
	/**
	 * Request codes for the activities started here. onActivityResult uses them to tell apart
	 * crop, gallery, camera and product-selector results.
	 */
	private static final int DEAL_TAKE_PHOTO = 50001;
	private static final int DEAL_SELECT_PHOTO = 50002;
	private static final int DEAL_CUT_IMAGE = 50003;
	public  static final int PRODUCT_FORM = 50004;
	public  static final int DEAL_SERVICE = 50005;
	
	/**
	 * A fresh empty Product is used for a new deal. In edit mode it is replaced by the one passed
	 * in the intent, or by the saved copy after recreation.
	 */
	private Product product = new Product();
	private Product parentProduct;  		// 缓存父级的信息
	/**
	 * Passed to the product selector as the current selection and replaced by what it returns. Its
	 * first entry becomes the parent product.
	 */
	private List<Product> productLists;
	/**
	 * Non-null means a local image is waiting to be uploaded as the cover. Before the camera runs
	 * it already points at the target path, even though no photo has been written there yet.
	 */
	private File file;						// 本地
	/**
	 * Regenerated on every initViews. New camera files are created inside this folder.
	 */
	private String folderName = "";
	private MyAdapter adapter;
	
	/**
	 * When true, the per-person limit follows the total count and the limit field is disabled.
	 */
	private boolean isCheckQuotaPolicy; 			//是否选择不限制
	/**
	 * A value of 0 means no limit was entered, and save rejects it.
	 */
	private int quotaPolicy ; 						//每人限购
	/**
	 * Chooses update over insert when saving. It is true whenever the launching intent carries any
	 * extras.
	 */
	private boolean isEdit ;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		// Order matters: when state was restored here, the intent extras below do not replace it.
		if (savedInstanceState != null) {
			// Restored values take priority: the edit branch below only reads the intent when
			// savedInstanceState is null.
			product  = (Product) savedInstanceState.getSerializable("product");
			file     = (File)    savedInstanceState.getSerializable("file");
			isEdit   = savedInstanceState.getBoolean("isEdit");
			quotaPolicy = savedInstanceState.getInt("quotaPolicy");
			isCheckQuotaPolicy = savedInstanceState.getBoolean("isCheckQuotaPolicy");
		}
		setRightText("保存");
		productLists 	  = new ArrayList<Product>();
		folderName =Tools.createFolderName();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any extras at all switch the form into edit mode, including after a restore, so the
			// title and the save path stay consistent.
			isEdit=true;
			setTitle("修改限时优惠");
			if (savedInstanceState == null) {
			product = (Product) bundle.getSerializable("product");			
			// Seeds the included-times value from the card count, so the times row shows the
			// stored value when editing.
			product.setParentTimes(product.getCardCount());
			quotaPolicy = product.getQuotaPolicy();
			
			// A stored limit equal to the total count is shown as the checked option. For example,
			// total 50 with limit 50 starts checked, while limit 5 starts unchecked with 5 in the
			// field.
			if (quotaPolicy == product.getTotalCount()){
				
				isCheckQuotaPolicy = true;
			}else {
				isCheckQuotaPolicy = false;
			}
			}
		} else {
			setTitle("发布限时优惠");
			if (savedInstanceState == null) {
			isCheckQuotaPolicy = false;
			quotaPolicy = 0;
			}
		}
		// The adapter is created only after product and the quota state are settled, because each
		// row reads them when it is built.
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in initViews, or the restore returns null or
		// default values.
		outState.putSerializable("product", product);
		outState.putSerializable("file", file);
		outState.putBoolean("isEdit", isEdit);
		outState.putInt("quotaPolicy", quotaPolicy);
		outState.putBoolean("isCheckQuotaPolicy", isCheckQuotaPolicy);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the pending file and the selection stay as
		// they were.
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
				// The crop step returns the final image file. It replaces any earlier pending
				// cover, and the refresh shows it in the image row.
				case DEAL_CUT_IMAGE: 
					if(bundle != null){
						file  = (File)bundle.getSerializable("file");							
						adapter.notifyDataSetChanged();				
					}
					break;
				// A gallery pick is not used directly. Its path goes through cropping, which
				// reports back under DEAL_CUT_IMAGE.
				case DEAL_SELECT_PHOTO:		
					if(data != null){
						String path = data.getStringExtra("path");
						if (path != null) {
							File cutFile = new File(path);
							Tools.cutImage(cutFile, aq, DEAL_CUT_IMAGE, 0);
						}
					}
					break;
				// The camera wrote into the file chosen in the image row's click handler. That
				// file survives recreation because it is saved in onSaveInstanceState.
				case DEAL_TAKE_PHOTO:
					Tools.cutImage(file, aq, DEAL_CUT_IMAGE,0);
					break;
				// The first selected product becomes the parent. Its name, price, times and code
				// overwrite whatever the market-price and times rows held before, and the refresh
				// shows the new values.
				case PRODUCT_FORM:
					if (bundle.getSerializable("selProducts") != null ) {
					productLists.clear();
					productLists = AcProductSelector.onResult(data);
					parentProduct = productLists.get(0);
					product.setParentName(Strings.text(parentProduct.getName()));
					product.setParentPrice(parentProduct.getAmount());
					product.setParentTimes(parentProduct.getCardCount());
					product.setParentCode(parentProduct.getCode());
					adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// With the checkbox on, the limit is synced to the total before validation, so a total of
		// 30 gives a limit of 30 and the limit checks below pass.
		if (isCheckQuotaPolicy && product.getTotalCount() != null) {
			
			quotaPolicy = product.getTotalCount();
		}
		aq.id(R.id.divide0).getView().requestFocus();
		// Checks run in this order and stop at the first failure, so only one alert is shown per
		// tap and nothing is sent.
		if (product.getParentName() == null) {
			UIUtils.alert(this, "请选择项目!");
			return;
		}else if (product.getName() == null || Strings.isNull(product.getName().trim())) {
			UIUtils.alert(this, "请填写活动名称!");
			return;
		}else if (product.getParentPrice() == null) {
			UIUtils.alert(this, "请输入市场价!");
			return;
		}else if (product.getParentTimes() == null) {
			UIUtils.alert(this, "请输入包含次数!");
			return;
		}else if (product.getAmount() == null) {
			UIUtils.alert(this, "请输入活动价!");
			return;
		}else if(product.getTotalCount() == null){
			UIUtils.alert(this, "请输入总数量!");
			return;
		}else if (product.getTotalCount() == 0) {
			UIUtils.alert(this, "总数量不能为0!");
			return;
		}else if (quotaPolicy == 0) {
			UIUtils.alert(this, "请输入每人限购数量!");
			return;
		}else if(quotaPolicy > product.getTotalCount()){
			UIUtils.alert(this, "限购数量不能大于总数量!");
			return;
		}
		Date dateStart =product.getStartDate();
		Date dateEnd =	 product.getEndDate();
		// Nothing is saved unless Strings.checkDate accepts the pair. The stored dates are then
		// replaced by their normalized start-of-range and end-of-range forms.
		if(Strings.checkDate(this, dateStart, dateEnd)){
			product.setStartDate(Strings.formatDateStart(dateStart));
			product.setEndDate(Strings.formatDateEnd(dateEnd));			
			// A pending local image must be uploaded first. In that case the save runs from the
			// upload success callback, so the product already carries the new cover URL.
			if (file != null) {
				doUpdateFile();
			} else {
				doCouponAction();
			}
		}
	}
	
    /**
     * Uploads the single chosen image under the field name "pic0" and sets the cover to the first
     * URL returned. On upload error nothing is saved, a message is shown and the form stays open.
     */
    private void doUpdateFile() {
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		files.add(file);
		// Keys follow the pattern pic plus the list index. The list always holds one file here, so
		// the map has exactly one entry.
		for (int j=0; j<files.size(); j++) {
			File fileN = files.get(j);
			filesMap.put("pic" + j, fileN);
		}
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null,
				filesMap, Config.NORMAL_ADDRESS + "/upload",
				new HttpRequest.HttpRequestListener() {
					@Override
					public void httpSuccess(String msg) {
						// The response is parsed as a Photo. Only the first returned URL is used,
						// and saving continues in this callback.
						Photo p = Photo.getFromJson(msg);
						product.setCover(p.getUrls().get(0));
						doCouponAction();
					}
					@Override
					public void httpError() {
						UIUtils.showToast(DealFormActivity.this, "图片上传失败");
					}}	,"files");
		imageUploadAsyncTask.execute();
	}
     /**
      * Sends the product as an insert or an update. action() builds and sends the request, and
      * callback() handles the result code.
      */
     private void doCouponAction(){ 
    	aq.action(new Action<BaseModel>() {
       		@Override
			public BaseModel action() {
				BaseModel coupon = null;
				// The limit is kept outside the product while editing, so it is copied in right
				// before sending.
				product.setQuotaPolicy(quotaPolicy);
				if (isEdit) {
					// An edit marks the product as a coupon card type. A new deal instead gets the
					// logged-in user's company as owner, with party type COMPANY.
					product.setCardMetaType(CardMetaType.CARD_TYPE_COUPON);
					coupon = ProductService.getInstance().update(product,"XIANSHIYOUHUI");
				} else {
					product.setBelongToPartyCode(Local.getUser().getCompanyCode());
					product.setBelongToPartyType("COMPANY");
					coupon = ProductService.getInstance().insert(product,"XIANSHIYOUHUI");
				}
				return coupon;
			}
			@Override
			public void callback(int code, String url, BaseModel object,AjaxStatus status) {
				// Code 0 is success: a toast is shown, the uploaded local image file is deleted,
				// RESULT_OK tells the caller to refresh, and the form closes.
				if (code == 0) {
					if (isEdit) {
						UIUtils.showToast(DealFormActivity.this, "修改成功");
					} else {
						UIUtils.showToast(DealFormActivity.this, "发布成功");
					}
					if (file != null) {
						file.delete();
					}
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				} else {
					if (isEdit) {
						UIUtils.showToast(DealFormActivity.this, object.getErrMsg());
					} else {
						UIUtils.showToast(DealFormActivity.this, object.getErrMsg());
					}
				}
			}});
	}
     
     
	/**
	 * Has a fixed layout of four groups. Group 0 holds the eleven main rows, group 1 holds scope
	 * and audience, group 2 the usage rule, and group 3 the public flag. getChildView picks a
	 * layout and binding by index, so changing a count here means updating the matching branches
	 * there.
	 */
	private class MyAdapter extends BasePersistGroupListAdapter<Coupon> {
		public MyAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getGroupCount() {
			return 4;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return 11;
			}else if(groupPosition==1){
				return 2;
			}
			else if (groupPosition == 2) {
				return 1;
			}else if (groupPosition == 3) {
				return 1;
			}else 
			return 0;
		}
		/**
		 * Fills a selectable row: shows its action indicator, a starred label, and the current
		 * value or the hint when empty.
		 */
		private void setCommonSel(String name,String textContent,String hint){
			
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			aq.id(R.id.item_content).getTextView().setHint(hint);
			aq.id(R.id.item_content).text(textContent);		
		}
		/**
		 * Fills a plain editable row with a starred label, initial text, hint and keyboard type.
		 * The caller attaches any watcher afterwards.
		 */
		private void setEditCell(String name,String hint, String text, int editType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).text(text);
			aq.id(R.id.item_content).getEditText().setInputType(editType);
		}
		/**
		 * Same as setEditCell, but it targets the limit field inside the stepper row layout
		 * instead of the generic content field.
		 */
		private void setEditQuotaPolicy(String name,String hint, String text, int editType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			aq.id(R.id.item_edit_quota_policy).getEditText().setHint(hint);
			aq.id(R.id.item_edit_quota_policy).text(text);
			aq.id(R.id.item_edit_quota_policy).getEditText().setInputType(editType);
		}
		/**
		 * Fills a multi-line note row. Unlike the other helpers, its label gets no red star.
		 */
		private void setEditNote(String name,String hint, String text) {
			aq.id(R.id.edit_remark_left_cell_text).text(name);
			aq.id(R.id.edit_remark_cell_text).getEditText().setHint(hint);
			Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
			aq.id(R.id.edit_remark_cell_text).text(text);
		}
		private void setDateView(String name, Date date) {
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			// A null date is passed to Strings.textDate as it is. Only a null product gives an
			// empty string.
			aq.id(R.id.item_content).text(product == null ? "" : Strings.textDate(date));
		}		
		private void setChildTexts(String title,String desc,String hint,int inputType){
			
			aq.id(R.id.item_name).text(UIUtils.showRedStar(title));
			aq.id(R.id.item_content).text(desc);
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).getEditText().setInputType(inputType);
		}
		
		/**
		 * Chooses the row layout from the group and child index, then binds it. In group 0, row 0
		 * is the image, rows 1, 9 and 10 are selection rows, row 3 is a note, row 8 is the limit
		 * stepper, and the rest are edit cells. Listeners are attached again on every bind.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (groupPosition == 0) {
				if (childPosition == 0) {
					view = getView(R.layout.item_deal_img, null);
				} else if (childPosition == 1|| childPosition == 9 ||childPosition == 10 ) {
					view = getView(R.layout.item_common_sel, null);
				} else if (childPosition==3) {
					view = getView(R.layout.n_item_edit_note_cell, null);
				} else if (childPosition==8) {
					view = getView(R.layout.item_deal_form, null);
				} else {
					view = getView(R.layout.item_common_edit_cell, null);
				}
			} else if (groupPosition == 1) {
				if (childPosition == 0) {
					view = getView(R.layout.item_common_edit_cell, null);
				} else {
					view = getView(R.layout.item_common_radio_cell, null);
				}
			} else if (groupPosition == 2) {
				view = getView(R.layout.n_item_edit_note_cell, null);
			} else if (groupPosition == 3) {
				view = getView(R.layout.item_common_radio_cell, null);
			}
			// Computed for every row but only used by the image row, as a fallback when no local
			// file is pending.
			final String avatar =  Strings.getSmallAvatar(product.getCover());
			switch (groupPosition) {
			    
			case 0:
				if(childPosition==0){
					// Tapping opens the image-source popup. button1 picks from the gallery.
					// button0 stores a new file path in the folder before starting the camera, so
					// the result handler knows what to crop.
					aq.clicked(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							new PWSelImg(DealFormActivity.this).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.button1:
										Tools.selectImage(file,aq,DEAL_SELECT_PHOTO);
										break;
									case R.id.button0:
										file = new File(folderName, Tools.getPhotoFileName());
										Tools.takePhoto(file, aq, DEAL_TAKE_PHOTO);
										break;
									}
								}
							}).show();
						}
					});
					if (product != null) {
					  aq.id(R.id.deal_form_iv_cover);					
					  // Display order: a pending local file first (rotated), then the remote cover
					  // with the add-image drawable as placeholder, then the plain placeholder
					  // when there is no cover.
					  if (file != null) {
						 aq.id(R.id.deal_form_iv_cover).image(file,false,80,new BitmapAjaxCallback() {{
								rotate(true);
							}});
						} else {
							if (!Strings.isNull(avatar)) {
								aq.id(R.id.deal_form_iv_cover).image(avatar, false, true,aq.getView().getWidth(), R.drawable.icon_add_img);
							} else {
								aq.id(R.id.deal_form_iv_cover).image(R.drawable.icon_add_img);
							}
						}
					}
				} else if (childPosition ==  1) {						
				  setCommonSel("选择项目", product.getParentName(), "请选择项目");
				  // Opens the product selector with the current selection under PRODUCT_FORM, so
				  // the choice arrives in onActivityResult.
				  aq.id(view).clicked(new View.OnClickListener() {
					 @Override
					public void onClick(View arg0) {
						Bundle extras = new Bundle();
				   	    extras.putInt("productType", 2);
				        AcProductSelector.open1(DealFormActivity.this, PRODUCT_FORM, productLists ,0,1);
					    UIUtils.anim2Left(DealFormActivity.this);
					}});
				}else if(childPosition==2){				
				setChildTexts("活动名称", Strings.text(product.getName()),"如:特价面部护理项目", InputType.TYPE_CLASS_TEXT);
				// The name is capped at 15 characters. Clearing it stores null, which the save
				// check reports as a missing name.
				aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] {
					   new InputFilter.LengthFilter(15)});
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                	@Override
                	public void onTextChanged(CharSequence s, int start, int before,int count) {                				
                		if (s.toString() != null && !s.toString().isEmpty()) {
                			product.setName(s.toString());
                		} else {
                			product.setName(null);
                		}
                	}
                	@Override
                	public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                	@Override
                	public void afterTextChanged(Editable s) {}
                });
				}else if(childPosition==3){
				// A null description is shown as an empty field. Clearing the text stores null
				// again.
				if (product.getDescription() != null) {
					setEditNote("活动详情", "请详细说明优惠活动的内容", product.getDescription());
				} else {
					setEditNote("活动详情", "请详细说明优惠活动的内容", "");
				}
            
				 aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) { 
						if  (s.toString() != null && !s.toString().isEmpty()) {
		           			product.setDescription(s.toString());
						}else{
							product.setDescription(null);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}					
					@Override
					public void afterTextChanged(Editable s) {
					}
				 });
				}else if (childPosition == 4) {
				  // The price watcher is attached only when a parent price already exists. Without
				  // one the field starts empty, and tapping it asks the user to choose a project
				  // first.
				  if(product.getParentPrice() != null){					
					setEditCell("市场价", "", Strings.textMoneyByYuan(product.getParentPrice()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Text starting with a dot is treated as missing, so typing ".5" keeps the
						// price null until a leading digit is entered. Other text is parsed with
						// parseMoneyByFen, the counterpart of textMoneyByYuan used for display.
						if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
							product.setParentPrice(Strings.parseMoneyByFen(s.toString()));
						} else {
							product.setParentPrice(null);
						}
					}					
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}					
					@Override
					public void afterTextChanged(Editable s) {
					}
				  });
				} else {
					setEditCell("市场价", "", "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    			aq.id(R.id.item_content).getEditText().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtils.showToast(DealFormActivity.this, "请选择项目");
						}
					});
	    		}
	    		aq.id(R.id.item_unit).visible().text("元");
				}
				else if (childPosition == 5) {
				  // Unlike the price row, the times watcher below is attached whether or not a
				  // value is already set.
				  if(product.getParentTimes() != null){																			
					setEditCell("包含次数", "", Strings.text(product.getParentTimes()), InputType.TYPE_CLASS_NUMBER);
				} else {
					setEditCell("包含次数", "", "", InputType.TYPE_CLASS_NUMBER);
	    			aq.id(R.id.item_content).getEditText().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtils.showToast(DealFormActivity.this, "请选择项目");
						}
					});
				}
	    		aq.id(R.id.item_unit).visible().text("次");
				 aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                	@Override
                	public void onTextChanged(CharSequence s, int start, int before,int count) {
                		if (s.toString() != null && !s.toString().isEmpty()) {
                			try {
                				// Non-numeric text, or a number too large for an int such as
                				// 99999999999, throws NumberFormatException and stores null.
                				product.setParentTimes(Integer.valueOf(s.toString()));
                			} catch (NumberFormatException e) {
                				product.setParentTimes(null);
                			}
                		}else {
                			// An empty field stores null, like the total count, so the null check
                			// at save time catches a cleared count.
                			product.setParentTimes(null);
                		}
                	}                				
                	@Override
                	public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                	@Override
                	public void afterTextChanged(Editable s) {}
                });				
				}
				else if (childPosition == 6) {
					// Uses the same dot and parsing rules as the market price. An empty or invalid
					// entry stores null, which save reports.
					if (product.getAmount() != null) {
					setEditCell("活动价", "请填写项目的限时优惠价格", Strings.textMoneyByYuan(product.getAmount()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						setEditCell("活动价", "请填写项目的限时优惠价格", "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_unit).visible().text("元");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
	                	@Override
	                	public void onTextChanged(CharSequence s, int start, int before,int count) {							
	                		if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
	                			product.setAmount(Strings.parseMoneyByFen(s.toString()));
	                		} else {
	                			product.setAmount(null);
	                		}
	                	}              				
	                	@Override
	                	public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
	                	@Override
	                	public void afterTextChanged(Editable s) {}
	                });
				} else if (childPosition == 7) {
					if (product.getTotalCount() != null) {			
					 setEditCell("总数量", "请填写本次购买数量", Strings.text(product.getTotalCount()), InputType.TYPE_CLASS_NUMBER);
					} else {
			    		setEditCell("总数量", "请填写本次购买数量", "", InputType.TYPE_CLASS_NUMBER);
					}
					aq.id(R.id.item_unit).visible().text("个");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
	                	@Override
	                	public void onTextChanged(CharSequence s, int start, int before,int count) {
	                		if (s.toString() != null && !s.toString().isEmpty()) {
	                			try {
	                				// An empty, invalid or overflowing count stores null. A value
	                				// of 0 is stored as it is and is rejected separately at save.
	                				product.setTotalCount(Integer.valueOf(s.toString()));
	                			} catch (NumberFormatException e) {
	                				product.setTotalCount(null);
	                			}
	                		}else {
	                			product.setTotalCount(null);
	                		}
	                	}	              				
	                	@Override
	                	public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
	                	@Override
	                	public void afterTextChanged(Editable s) {}
	                });
				} else if (childPosition == 8) {
					// Unchecked, the limit field shows quotaPolicy and the stepper works. Checked,
					// the field is cleared and the field and both buttons are disabled, because
					// save replaces the limit with the total.
					if(!isCheckQuotaPolicy){
					 setEditQuotaPolicy("每人限购","", Strings.text(quotaPolicy), InputType.TYPE_CLASS_NUMBER);
					 aq.id(R.id.deal_form_iv_add_count).getImageView().setEnabled(true);
					 aq.id(R.id.deal_form_iv_sub_count).getImageView().setEnabled(true);
					 aq.id(R.id.check_box).getCheckBox().setChecked(false);
					 aq.id(R.id.item_edit_quota_policy).getEditText().setEnabled(true);
					 aq.id(R.id.item_edit_quota_policy).getEditText().setFocusable(true);
					 aq.id(R.id.item_edit_quota_policy).getEditText().setClickable(true);
					 aq.id(R.id.item_edit_quota_policy).getEditText().setFocusableInTouchMode(true);
					}else{
						setEditQuotaPolicy("每人限购","", "", InputType.TYPE_CLASS_NUMBER);
						 aq.id(R.id.deal_form_iv_add_count).getImageView().setEnabled(false);
						 aq.id(R.id.deal_form_iv_sub_count).getImageView().setEnabled(false);
						 aq.id(R.id.check_box).getCheckBox().setChecked(true);
						 aq.id(R.id.item_edit_quota_policy).getEditText().setText("");
						 aq.id(R.id.item_edit_quota_policy).getEditText().setEnabled(false);
						 aq.id(R.id.item_edit_quota_policy).getEditText().setFocusable(false);
						 aq.id(R.id.item_edit_quota_policy).getEditText().setClickable(false);
						 aq.id(R.id.item_edit_quota_policy).getEditText().setFocusableInTouchMode(false);
						
					}
				  aq.id(R.id.deal_form_iv_add_count).clicked(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						// There is no upper bound here. The save check rejects a limit above the
						// total.
						quotaPolicy = quotaPolicy + 1;
						adapter.notifyDataSetChanged();						
					}}
				  );
				  aq.id(R.id.deal_form_iv_sub_count).clicked(new View.OnClickListener() {					  
					  @Override
					  public void onClick(View arg0) {
						// Decrementing stops at 0, so the stepper cannot produce a negative limit.
						if (quotaPolicy > 0) {
							quotaPolicy = quotaPolicy - 1;
						} else {
							return;
						}
						adapter.notifyDataSetChanged();
					}
				  });
				  aq.id(R.id.check_box).getCheckBox().
					setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Turning the box on copies the total into the limit, or 0 if no total is
						// set yet. Turning it off resets the limit to 0. For example, total 20
						// gives 20 when checked and 0 when unchecked. The flag flips only after
						// this.
						if (isCheckQuotaPolicy) {
							quotaPolicy = 0;
						} else {
							quotaPolicy = product.getTotalCount() == null ? 0
									: product.getTotalCount();
						}
						isCheckQuotaPolicy = !isCheckQuotaPolicy;
						adapter.notifyDataSetChanged();
						}
				});
				aq.id(R.id.item_edit_quota_policy).getEditText().addTextChangedListener(new TextWatcher() {
                	@Override
                	public void onTextChanged(CharSequence s, int start, int before,int count) {
                		// Empty or unparsable text sets the limit to 0, which save reports as a
                		// missing limit.
                		if (s.toString() != null && !s.toString().isEmpty()) {
                			try {
                				quotaPolicy = Integer.valueOf(s.toString());
                			} catch (NumberFormatException e) {
                				quotaPolicy = 0;
                			}
                		}else {
                			quotaPolicy = 0;
                		}
                	}	              				
                	@Override
                	public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                	@Override
                	public void afterTextChanged(Editable s) {}
                });
					
				} else if (childPosition == 9) {			
				    aq.clicked(new View.OnClickListener() {	
					@Override
					public void onClick(final View v) {
						// The picker opens on the current start date. The chosen date is written
						// straight into the product, and the refresh shows it.
						final PWSelDate pw = new PWSelDate(DealFormActivity.this,product == null ? null: product.getStartDate(),0);
			    		pw.setOnEventListener(new OnEventListener<Object>() {
							@Override
							public void onEvent(View v, EventAction<Object> action) {
								product.setStartDate(pw.getDate());
								adapter.notifyDataSetChanged();
							}}).show(v);
					}
					});
					setDateView("活动有效期", product.getStartDate());
				
				} else if (childPosition == 10) {
					aq.clicked(new View.OnClickListener() {	
						@Override
						public void onClick(final View v) {
							// Same as the start row, but for the end date. The pair is checked
							// only when saving.
							final PWSelDate pw = new PWSelDate(DealFormActivity.this,product == null ? null: product.getEndDate(),0);
				    		pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View v, EventAction<Object> action) {
									product.setEndDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}}).show(v);
						}});
				    setDateView("至", product.getEndDate());
				}
				break;
		  
			case 1:
				if (childPosition == 0 ||childPosition == 1) {						
				if(childPosition == 0){
					// A fixed scope label whose field cannot be focused or clicked, so nothing
					// from this row is stored on the product.
					setEditCell("使用范围", "全院通用", "", InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					aq.id(R.id.item_content).getEditText().setClickable(false);					
				}else if(childPosition == 1){
					aq.id(R.id.item_name).text("适用人群:");
					// Stored gender codes map to buttons: 1 is button2 (male), 2 is button1
					// (female), 4 is button3 (all). A product without a gender is for everyone, so
					// button3 is shown. The listener is attached afterwards, so product gender stays
					// null until the user picks one.
					if (product.getGender() != null) {
						switch (product.getGender()) {
						case 1:
							aq.id(R.id.button2).checked(true);
							break;
						case 2:
							aq.id(R.id.button1).checked(true);
							break;
						case 4:
							aq.id(R.id.button3).checked(true);
							break;
						}
					} else {
						aq.id(R.id.button3).checked(true);
					}
					aq.id(R.id.button1).text("女性");
					aq.id(R.id.button2).text("男性");
					aq.id(R.id.button3).text("全部");
					((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.button1:
								product.setGender(GenderType.GENDER_NV);
								break;
							case R.id.button2:
								product.setGender(GenderType.GENDER_NAN);
								break;
							case R.id.button3:
								product.setGender(GenderType.GENDER_QUANBU);
								break;
							}
						}
					});
					
				}
				}
				break;
				
			case 2:
				// Unlike the description, clearing the usage rule stores an empty string instead
				// of null.
				if(product.getUsageRule() != null){	
					setEditNote("使用规则", "请填写使用规则", product.getUsageRule());
				} else {
					setEditNote("使用规则", "请填写使用规则", "");
				}
				 aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {										
						if  (s.toString() != null && !s.toString().isEmpty()) {
		           			product.setUsageRule(s.toString());	
						} else {
		           			product.setUsageRule("");	
						}
					}					
					@Override
					public void afterTextChanged(Editable s) {
					}
				 });
				 
				break;
			case 3:
				if (childPosition == 0) {	
					aq.id(R.id.item_name).text("小程序首页展示");					
					// A null flag shows the negative option checked, but the product keeps null
					// until the user changes the selection. button3 is hidden so only two choices
					// remain.
					if (product.isPublic()!=null) {
					if (product.isPublic()) {
						aq.id(R.id.button1).checked(true);
					} else {
						aq.id(R.id.button2).checked(true);
					}
				} else {
					aq.id(R.id.button2).checked(true);
				}
					aq.id(R.id.button1).text("是");
					aq.id(R.id.button2).text("否");
					aq.id(R.id.button3).gone();
				((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						switch (checkedId) {
						case R.id.button1:
							product.setIsPublic(true);
							break;
						case R.id.button2:
							product.setIsPublic(false);
							break;
						}
					}
				});
				}
			}			
			// Returned for all four groups. For any other group position the unchanged convertView
			// is returned.
			return view;
		}
	}
}
