/*
 * Edits one Product in a grouped list form, either creating it or updating or deleting an existing
 * one; productType 1 gives the goods layout and any other value the project layout. The single
 * product object is filled from the launch extras or the saved state. It is then changed in place
 * by the row text watchers, by the typed row clicks that onClick turns into picker activities, and
 * by onActivityResult, which writes picker results back and rebinds the adapter. productsType,
 * enable, publicOk and IsHome live beside the product, and saveProduct copies them into it before
 * validating, filling defaults, ordering the pictures and calling doAction. doAction calls
 * ProductService through aq.action and finishes the activity when its callback gets code 0;
 * pictures go from a chooser popup through camera or gallery, cropping and an upload into
 * morePicList, the list the product also holds.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonBrandtype;
import com.raltavan.raltavan.activity.common.AcCommonChooseItemText;
import com.raltavan.raltavan.activity.common.AcCommonInput;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.component.TagGroupJustShow;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.event.UiEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.ItemModel;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TagBeanP;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.raltavan.raltavan.util.type.ParamProductType;
import com.merchant.raltavan.R;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every typed row, because the adapter's clickListener points back
 * here, and as the picture adapter's cancel listener. Row taps and picture removals therefore both
 * land in this activity, which owns the product being edited.
 */
public class ProductFormActivity extends BaseAc implements
		OnClickListener, MyMorePicAdapter.onCancelListener{

	/**
	 * Created in initViews. Its group and child counts read productType and productsType on every
	 * layout pass, so any change to those fields must be followed by notifyDataSetChanged or the
	 * list keeps the old row set.
	 */
	private ProductFormGroupAdapter adapter = null;

	/**
	 * Action codes for doAction. saveProduct picks INSERT for a new form and UPDATE for an edit,
	 * and the footer's delete button sends DELETE after setting the status to DELETED.
	 */
	private final static int ACTION_INSERT = 0;
	private final static int ACTION_UPDATE = 1;
	private final static int ACTION_DELETE = 2;

	/**
	 * Group of the three category buttons. Its listener, attached in initView, is the only place
	 * that changes productsType after startup. On an edit two of the buttons are hidden, so the
	 * category cannot be switched.
	 */
	private RadioGroup stockWay;
	private RadioButton rb_kezhuang, rb_yuanzhuang,rb_yihaopin;
	
	/**
	 * The one model object that the whole form edits in place. Row watchers, picker results and
	 * saveProduct all write into it, and it is saved whole in onSaveInstanceState and sent as is
	 * to ProductService.
	 */
	private Product product;
	/**
	 * True only when the launch extras carry no product. It selects INSERT or UPDATE in
	 * saveProduct, the save or delete footer, and the toast in done().
	 */
	private boolean isCreate;
	/**
	 * Photo file currently in use. The camera branch of doSelectPic creates it and the crop result
	 * replaces it. After a successful save it is deleted, and the right icon then stays disabled
	 * while the activity finishes.
	 */
	private File file;

	/**
	 * 1 selects the goods rows and goods validation. In doAction the value 0 selects the
	 * LIAOCHENGKA service calls for insert and update.
	 */
	private int productType;
	/**
	 * Status that the toggle row edits; it is copied to the product only in saveProduct. Projects
	 * switch between IN_DELIVERING and DELIVER_PAUSE, and goods switch between NORMAL and LOCKED.
	 * Both NORMAL and IN_DELIVERING count as enabled when the rows are drawn.
	 */
	private String enable = "IN_DELIVERING";
	/**
	 * Whether the home-page switch is on; saveProduct writes it through setIsPublic. onClick lets
	 * it flip only while the item is enabled and productsType is KEZHUANG, and pausing a project
	 * clears it.
	 */
	private boolean publicOk = false;
	/**
	 * Never reassigned in this class, so every save passes true to setIsAllShops.
	 */
	private boolean allShops = true;
    /**
     * Shows or hides the integral amount field in getIntegral. When it is true, saveProduct
     * refuses to save until scoreC has a value.
     */
    private boolean isIntegral;
    /**
     * Goods category code: KEZHUANG, YUANZHUANG or YIHAOPIN. saveProduct copies it into
     * goodsCategory and treats any value other than the first two as YIHAOPIN.
     */
    private String productsType;
	
	/**
	 * Request code for the brand picker. It is also sent to the picker as the "type" extra, and
	 * onActivityResult handles it by replacing the brand and clearing the series.
	 */
	private final static int RESULT_CATEGORY = 100;

	/**
	 * Request codes sent with each picker or input activity. Each one matches a case in
	 * onActivityResult, which reads the returned extras into the product.
	 */
	private final static int RESULT_PRODUCT_NAME = 101;
	private final static int RESULT_PRODUCT_PRICE = 102;
	private final static int RESULT_PRODUCT_CARD_PRICE = 103;
	private final static int RESULT_PRODUCT_CARD_COUNT = 104;
	private final static int RESULT_PRODUCT_COMMISSION = 105;
	private final static int RESULT_PRODUCT_HAND_MONEY = 106;
	private final static int RESULT_PRODUCT_DURATION = 107;
	private final static int RESULT_PRODUCT_ORIGIN_PRICE = 108;
	private final static int RESULT_PRODUCT_DESCRIPTION = 109;
	private final static int RESULT_PRODUCT_QR = 110;
	private final static int RESULT_PRODUCT_CATEGORY = 111;
	private final static int RESULT_PRODUCT_UNIT = 112;
	private final static int RESULT_PRODUCT_PART =113;
	private final static int RESULT_PRODUCT_SPEC =114;
	private final static int RESULT_PRODUCT_TAG =115;
	private final static int RESULT_PRODUCT_XILIE =116;

	/**
	 * Value saved through setServiceType. It starts at 1, is replaced by the product's value on an
	 * edit, and the home toggle in onClick flips it between 1 and 2.
	 */
	private Integer IsHome = 1;
 	
	/**
	 * Type tags that setTypedClicked attaches to rows and that onClick reads back through getType
	 * to decide which picker or toggle to run.
	 */
	public static final int TYPE_CATEGORY = 10;
	public static final int TYPE_PRODUCT_NAME = 11;
	public static final int TYPE_PRODUCT_PRICE = 12;
	public static final int TYPE_PRODUCT_CARD_PRICE = 13;
	public static final int TYPE_PRODUCT_CARD_COUNT = 14;
	public static final int TYPE_PRODUCT_COMMISSION = 15;
	public static final int TYPE_PRODUCT_HAND_MONEY = 16;
	public static final int TYPE_PRODUCT_ENABLE = 17;
	public static final int TYPE_PRODUCT_DURATION = 18;
	public static final int TYPE_PRODUCT_PUBLIC = 19;
	public static final int TYPE_PRODUCT_DESCRIPTION = 20;
	public static final int TYPE_PRODUCT_HOME = 21;
	public static final int TYPE_XILIE = 22;
	public static final int TYPE_PRODUCT_GUIGE = 23;
	public static final int TYPE_PRODUCT_DANWEI = 24;
	public static final int TYPE_PRODUCT_SHIYONGBUWEI= 25;
	public static final int TYPE_PRODUCT_GONGXIAO= 26;
	public static final int TYPE_PRODUCT_LEIXIN= 27;
	public static final int TYPE_PRODUCT_INTEGRAL = 28;

	/**
	 * Brand chosen in the current session. The series picker receives it as "brand", so on an edit
	 * it is still null until a brand is picked again.
	 */
	private Category brandObject;

	/**
	 * Photo request codes. Taking or selecting a photo leads to a crop, and the crop result starts
	 * the upload.
	 */
	private final static int PRODUCT_TAKE_PHOTO = 50001;
	private final static int PRODUCT_SELECT_PHOTO = 50002;
	private final static int PRODUCT_CUT_IMAGE = 50003;

	private List<Category> products = new  ArrayList<Category>();
	
	/**
	 * Folder made once in initViews. New camera files are created inside it.
	 */
	private String folderName = "";
	/**
	 * Tag list last returned by the tag editor. It is stored straight into the product.
	 */
	private List<TagBeanP> newyingxiangList = new ArrayList<TagBeanP>() ;
    /**
     * Buffer reused by the tag row. It is cleared and refilled with at most three tag names each
     * time the row is drawn.
     */
    private List<String> inputTag = null;
    
    /**
     * Recreated every time the picture row is built in getChildView. updateSelectMorePic needs it
     * to be non-null, so it works only after that row has been drawn once.
     */
    private MyMorePicAdapter myMorePicAdapter;
    /**
     * After initMorePicList or addMorePic this is the same list object the product holds, so
     * adding or removing here also changes the product's pictures.
     */
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Slot the next uploaded picture goes to. A grid tap sets it to the tapped index, and the add
     * button sets it to the list size.
     */
    private int onClickedPosition = 0;

	/**
	 * Startup order matters. Views are looked up first because the edit branch checks and hides
	 * radio buttons. The intent extras build the product, the saved state then overrides it, and
	 * only then is the adapter created over the final product.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {


		setContentView(R.layout.product_group_list);
		// Made before any photo is taken, since the camera branch of doSelectPic builds its file
		// inside this folder.
		folderName = Tools.createFolderName();

		stockWay = (RadioGroup) aq.id(R.id.in_or_out_stock_way).getView();
		rb_kezhuang = (RadioButton) aq.id(R.id.rb_kezhuang).getView();
		rb_yuanzhuang = (RadioButton) aq.id(R.id.rb_yuanzhuang).getView();
		rb_yihaopin = (RadioButton) aq.id(R.id.rb_yihaopin).getView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("product")) {
				product = (Product) bundle.getSerializable("product");
				// The picture list has to exist before the first row pass, so it is built as soon
				// as the stored product is read.
				initMorePicList();
			}

			// Defaults to 0 when the extra is missing, which gives the project layout and the
			// LIAOCHENGKA service calls.
			productType = bundle.getInt("productType", 0);
			if (product == null) {
				isCreate = true;
				product = new Product();
				product.setProductType(productType);
				
				// A new goods form starts as KEZHUANG so that the row counts and validation have a
				// category before any radio button is touched.
				if (productType == 1) {
					setTitle("添加产品");
					isIntegral = false;
					productsType = "KEZHUANG";
				} else {
					setTitle("添加项目");
					// A new project starts with 10 uses and a duration of 0. Duration 0 fails the
					// check in saveProduct, so the user has to enter a real duration before
					// saving.
					product.setCardCount(10);
					product.setDuration(0);
				}
			} else {
				isCreate = false;
				
				if (productType == 1) {
					setTitle("修改产品");
					// On an edit the category comes from the stored goodsCategory. Its radio
					// button is checked and the other two are hidden, and any value that is
					// neither KEZHUANG nor YUANZHUANG falls to the YIHAOPIN button.
					productsType = product.getGoodsCategory();
					if(productsType.equals("KEZHUANG")){
						rb_kezhuang.setChecked(true);
						rb_yuanzhuang.setVisibility(View.GONE);
						rb_yihaopin.setVisibility(View.GONE);
					}else if(productsType.equals("YUANZHUANG")){
						rb_yuanzhuang.setChecked(true);
						rb_kezhuang.setVisibility(View.GONE);
						rb_yihaopin.setVisibility(View.GONE);
					}else{
						rb_yihaopin.setChecked(true);
						rb_kezhuang.setVisibility(View.GONE);
						rb_yuanzhuang.setVisibility(View.GONE);
					}
				} else {
					setTitle("修改项目");
				}

				// publicOk is loaded from the product only for KEZHUANG. Other types keep false,
				// which matches onClick refusing the toggle for them.
				if(productsType.equals("KEZHUANG")){
					publicOk = product.isPublic();
				}
				// The status and serviceType come from the stored product, so the toggle rows open
				// in their saved state. The right-hand title text is a save action that
				// onRightClick handles.
				enable = product.getStatus();
				IsHome = product.getServiceType();
				setRightText("保存");

				if(productsType.equals("KEZHUANG")){
					publicOk = product.isPublic();
				}
				enable = product.getStatus();
                IsHome = product.getServiceType();
                // isIntegral is read from the product only on an edit. A new goods form sets it
                // false, and a new project keeps the field's default of false.
                isIntegral = product.isIntegral();
			}
		} else {
			// With no extras at all, isCreate stays false and productType stays 0, so the form
			// takes the edit path with the delete footer.
			product = new Product();
		}

		// The saved state is read after the intent extras, so a recreated form goes on with the
		// restored, edited product and the values chosen for it, not with the intent's original.
		if (savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState. A missing IsHome key would leave it
			// null here.
			productType = savedInstanceState.getInt("productType");
			product = (Product) savedInstanceState.getSerializable("product");
			file = (File) savedInstanceState.getSerializable("file");
			enable = savedInstanceState.getString("enable");
			publicOk = savedInstanceState.getBoolean("publicOk");
			IsHome = (Integer) savedInstanceState.getSerializable("IsHome");
			productsType = savedInstanceState.getString("productsType");
			isIntegral = savedInstanceState.getBoolean("isIntegral");
			// The picture list travels inside the serialized product, so it is taken back from
			// there. If the restored product has no list, the one built earlier stays in place.
			if (product.getMorePicList() != null)
				morePicList = product.getMorePicList();
		}

		// 创建 Adapter 并添加到列表
		adapter = new ProductFormGroupAdapter(this);
		// Selects the group list so that the following getListView and adapter calls act on it.
		aq.id(R.id.group_list);
		// An edit gets a delete footer and a new form gets a save footer. On an edit, saving goes
		// through the right-hand title text instead.
		if (!isCreate) {
			aq.getListView().addFooterView(
					UIUtils.getFooterButton(this, "删除", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Deletion runs only after the confirm popup. It is sent as a status
							// change to DELETED, and doAction maps DELETE to the update service
							// calls.
							new PWConfirmDel(ProductFormActivity.this).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									product.setStatus("DELETED");
									doAction(ACTION_DELETE);
								}
							}).show();
						}
					}));
		}else{
			aq.getListView().addFooterView(
					UIUtils.getFooterButton(this, "保存", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Runs the same validation and save as the right-hand title action.
							saveProduct();
						}
					}));
		}
		// The adapter is attached before its data is set. The notify call then makes the list
		// count groups from the product and the current productsType.
		aq.adapter(adapter);
		adapter.setData(product);
		adapter.notifyDataSetChanged();
		
		// The radio listener is attached after the edit branch has called setChecked, so those
		// first checks do not fire it.
		initView();
	}

    /**
     * If the product already has pictures, that list is reused and shared. Otherwise a non-empty
     * cover becomes a single picture with sort 1 marked primary, and the new list is attached to
     * the product. With neither, the list stays empty and is not attached.
     */
    private void initMorePicList() {
        if(product!=null
                &&product.getMorePicList()!=null&&product.getMorePicList().size()>0){
            morePicList = product.getMorePicList();
        }else if(product!=null&&!Strings.isNull(product.getCover())){
            MorePic morePic = new MorePic();
            morePic.setCover(product.getCover());
            morePic.setIsPrimary(1);
            morePic.setSort(1);
            morePicList.add(morePic);
            product.setMorePicList(morePicList);
        }
    }

    /**
     * Each checked button sets productsType and refreshes the list. For example, picking YIHAOPIN
     * drops the goods form from 5 groups to 4 and rebuilds every row for that category.
     */
    private void initView() {
       stockWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_kezhuang:
						productsType = "KEZHUANG";
						adapter.notifyDataSetChanged();
						break;
					case R.id.rb_yuanzhuang:
						productsType = "YUANZHUANG";
						adapter.notifyDataSetChanged();
						break;
					case R.id.rb_yihaopin:
						productsType = "YIHAOPIN";
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		});
    }

    /**
     * Keys must match the ones read in initViews. The picture list is not saved on its own; it is
     * carried inside the serialized product.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putSerializable("product", product);
		outState.putSerializable("file", file);
		outState.putInt("productType", productType);
		outState.putString("enable", enable);
		outState.putBoolean("publicOk", publicOk);
		outState.putSerializable("IsHome", IsHome);
		outState.putString("productsType", productsType);
		outState.putBoolean("isIntegral", isIntegral);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns without
	 * saving. Goods checks depend on productsType and project checks on the project fields. A
	 * shared scoreC and name check follows, and only then are defaults, status, owner and pictures
	 * written before doAction.
	 */
	private void saveProduct() {
		if (productType == 1) {
			
			// goodsCategory always comes from productsType here, so a category set earlier through
			// the category picker result is overwritten at save time.
			if(productsType.equals("KEZHUANG")){
				product.setGoodsCategory("KEZHUANG");
			}else if(productsType.equals("YUANZHUANG")){
				product.setGoodsCategory("YUANZHUANG");
			}else{
				product.setGoodsCategory("YIHAOPIN");
			}
			
			// YIHAOPIN goods need a brand, a series, a name, a unit and a non-zero stock warning,
			// with no price or shelf-life checks. Both goods branches set category id 17.
			if(productsType.equals("YIHAOPIN")){
				product.setCategoryId(17);
				if (Strings.isNull(product.getGoodsTypeName())) {
					UIUtils.showToast(this, "请选择品牌！");
					return;
				}
				if (Strings.isNull(product.getGoodsTypeXLName())) {
					UIUtils.showToast(this, "请选择系列！");
					return;
				}

				if (Strings.isNull(product.getName())) {
					UIUtils.showToast(this, "请输入名称！");
					return;
				}
				else if (Strings.isNull(product.getUnit_name())) {
					UIUtils.showToast(this, "请选择单位！");
					return;
				}

				else if (Strings.isNull(product.getGoodsCategory())) {
					UIUtils.showToast(this, "请选择产品类型！");
					return;
				}

				else if (product.getWarningNum() == null) {
					UIUtils.showToast(this, "请输入库存预警数量！");
					return;
				} else if (product.getWarningNum() == 0) {
					UIUtils.showToast(this, "库存预警数量不能为0！");
					return;
				}

			}else{
				// Other goods also need a market price and an offer price, the offer price no
				// higher than the market price, and a non-zero shelf life and validity warning.
				product.setCategoryId(17);
				if (Strings.isNull(product.getGoodsTypeName())) {
					UIUtils.showToast(this, "请选择品牌！");
					return;
				}
				if (Strings.isNull(product.getGoodsTypeXLName())) {
					UIUtils.showToast(this, "请选择系列！");
					return;
				}

				if (Strings.isNull(product.getName())) {
					UIUtils.showToast(this, "请输入名称！");
					return;
				}else if (product.getOriginPrice() == null) {
					UIUtils.showToast(this, "请输入市场价！");
					return;
				}
				else if (product.getPrice() == null) {
					UIUtils.showToast(this, "请输入优惠价格！");
					return;
				}else if(product.getOriginPrice().compareTo(product.getPrice()) == -1){
					UIUtils.showToast(this, "优惠价不能高于市场价！");
					return;
				}
				else if (Strings.isNull(product.getUnit_name())) {
					UIUtils.showToast(this, "请选择单位！");
					return;
				}

				else if (Strings.isNull(product.getGoodsCategory())) {
					UIUtils.showToast(this, "请选择产品类型！");
					return;
				}
				else if (product.getShelfLife() == null) {
					UIUtils.showToast(this, "请输入保质期！");
					return;
				} else if (product.getShelfLife() == 0) {
					UIUtils.showToast(this, "保质期不能是0！");
					return;
				}

				else if (product.getValidRemainingNum() == null) {
					UIUtils.showToast(this, "请输入产品有效期预警！");
					return;
				} else if (product.getValidRemainingNum() == 0) {
					UIUtils.showToast(this, "产品有效期预警不能是0！");
					return;
				}

				else if (product.getWarningNum() == null) {
					UIUtils.showToast(this, "请输入库存预警数量！");
					return;
				} else if (product.getWarningNum() == 0) {
					UIUtils.showToast(this, "库存预警数量不能为0！");
					return;
				}
			}
			
		} else {
			// A project needs a category, a non-zero duration, a single price, a card price and a
			// non-zero use count.
			if (product.getCategoryId() == null) {
				UIUtils.showToast(this, "请选择项目类别！");
				return;
			}
			else if (product.getDuration() == null) {
				UIUtils.showToast(this, "请输入时长！");
				return;
			} else if (product.getDuration() == 0) {
				UIUtils.showToast(this, "时长不能为0分钟！");
				return;
			}
			else if (product.getPrice() == null) {
				UIUtils.showToast(this, "请输入单次价格！");
				return;
			} else if (product.getAmount() == null) {
				UIUtils.showToast(this, "请输入办卡价格！");
				return;
			} else if (product.getCardCount() == 0) {
				UIUtils.showToast(this, "包含次数不能为0");
				return;
			}
		}

		// These two checks run for every form type. They show a toast but do not return, and the
		// else branch keeps anything from being saved.
		if(isIntegral && product.getScoreC() == null){
            UIUtils.showToast(this, "请输入可使用积分！");
        }
		else if (Strings.isNull(product.getName())) {
			UIUtils.showToast(this, "请输入名称！");
		} else {
			// Optional money and count fields left empty are sent as zero. An empty use count is
			// sent as 10, the same default a new project starts with.
			if (product.getAmount() == null)
				product.setAmount(BigDecimal.ZERO);
			if (product.getCardCount() == null)
				product.setCardCount(10);
			if (product.getCommissionRate() == null)
				product.setCommissionRate(BigDecimal.ZERO);
			if (product.getHandWorkMoney() == null)
				product.setHandWorkMoney(BigDecimal.ZERO);
			// Goods still holding the starting IN_DELIVERING value are sent as NORMAL. Every other
			// combination sends enable unchanged, so projects keep IN_DELIVERING or DELIVER_PAUSE.
			if(enable.equals("IN_DELIVERING")&&productType == 1)
				product.setStatus("NORMAL");
			else
				product.setStatus(enable);
			
			// Ownership is set to the company of the signed-in user on every save, so it is
			// written on updates as well as inserts.
			product.setBelongToPartyType("COMPANY");
			product.setBelongToPartyCode(Local.getUser().getCompanyCode());

			product.setIsPublic(publicOk);
			product.setServiceType(IsHome);

			product.setIsAllShops(allShops);

            // Disables the right icon before the request so a second tap cannot submit twice. It
            // is re-enabled in the doAction callback when the save fails or no file is set, or in
            // the upload error handler.
            aq.id(R.id.tv_righticon).clickable(false);
            // The first picture becomes the cover, and sort numbers follow list order starting at
            // 1, with only the first marked primary. Three pictures get sorts 1, 2, 3 and primary
            // flags 1, 0, 0. With no pictures the cover is set to an empty string.
            if(product.getMorePicList()!=null&&product.getMorePicList().size()>0){
                product.setCover(product.getMorePicList().get(0).getCover());
                for(int i = 0;i<product.getMorePicList().size();i++){
                    product.getMorePicList().get(i).setSort(i+1);
                    if(i==0){
                        product.getMorePicList().get(0).setIsPrimary(1);
                    }else{
                        product.getMorePicList().get(i).setIsPrimary(0);
                    }
                }
            }else{
                product.setCover("");
            }
			if(isCreate)
				doAction(ACTION_INSERT);
			else
				doAction(ACTION_UPDATE);
		}
	}

	/**
	 * Title-bar save action; it runs the same path as the footer button on a new form.
	 */
	@Override
	public void onRightClick() {
		saveProduct();
	}

	/**
	 * The chooser's results come back in onActivityResult. The gallery branch passes the current
	 * file, which may be null, and the camera branch first creates a new file in folderName for
	 * the camera to write into.
	 */
	private void doSelectPic() {
		new PWSelImg(this)
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button1:
					Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
					break;

				case R.id.button0:
					file = new File(folderName, Tools.getPhotoFileName());
					Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
					break;
				}
			}
		})
		.show();
	}

	/**
	 * The grid is rebuilt from the product's pictures in list order, so the grid positions match
	 * morePicList indexes used by addMorePic and onCancelClick.
	 */
	private void updateSelectMorePic() {
		List<String> urlList = new ArrayList<>();
		if(product.getMorePicList()!=null&& product.getMorePicList().size()>0){
			for(MorePic item:product.getMorePicList()){
				urlList.add(item.getCover());
			}
		}

		myMorePicAdapter.setData(urlList);

		aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
		myMorePicAdapter.notifyDataSetChanged();
	}
	private void addMorePic(String coverUrl){
		MorePic morePic =  new MorePic();
		morePic.setCover(coverUrl);
		// onClickedPosition must lie between 0 and morePicList.size(). A value equal to the size
		// appends a picture; a smaller value replaces the picture at that slot. A grid tap sets
		// the tapped slot, and the all_more_pic button the size, so the button always appends.
		if(onClickedPosition==morePicList.size()){
			morePicList.add(morePic);
		}else{
			morePicList.set(onClickedPosition,morePic);
		}

		// Setting the list again ensures the product holds it even when its own list was null
		// before the first picture.
		product.setMorePicList(morePicList);

		updateSelectMorePic();
	}


	/**
	 * Uploads the single current file under the key pic0 to the /upload address, with "files" as
	 * the last argument. On success the first URL in the parsed response goes into the slot given
	 * by onClickedPosition. On failure only the right icon is re-enabled, and the picture list is
	 * left unchanged.
	 */
	private void doUpdateFile() {
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();

		files.add(file);

        // The map is built by index, so the one file added above is sent under the key pic0.
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);

            filesMap.put("pic" + j, fileN);
        }

		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                null, filesMap, Config.NORMAL_ADDRESS + "/upload",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String msg) {
                        Photo photo = Photo.getFromJson(msg);
                        addMorePic(photo.getUrls().get(0));
                    }

                    @Override
                    public void httpError() {
                        aq.id(R.id.tv_righticon).clickable(true);
                    }
                }, "files");
        imageUploadAsyncTask.execute();
	}


	/**
	 * action() picks the service call and callback() receives the result code. INSERT uses insert
	 * with LIAOCHENGKA when productType is 0 and addGoods otherwise. UPDATE uses update with
	 * LIAOCHENGKA for 0 and updateGoods otherwise. DELETE uses updateGoods when productType is 1
	 * and update with LIAOCHENGKA otherwise.
	 */
	private void doAction(final int action) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return (action == ACTION_INSERT) ? (productType == 0?ProductService
						.getInstance().insert(product, "LIAOCHENGKA") : ProductService
						.getInstance().addGoods(product))
						: (action == ACTION_UPDATE ? (productType == 0?ProductService
								.getInstance().update(product, "LIAOCHENGKA") : ProductService
								.getInstance().updateGoods(product)):(productType == 1?ProductService.getInstance().updateGoods(product):
										ProductService.getInstance().update(product, "LIAOCHENGKA")));
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				// Any code but 0 re-enables the right icon, so the save can be tried again. When a photo
				// file exists it is removed and the right icon stays disabled, which is harmless
				// because done() finishes the activity. Without a file the icon is re-enabled
				// before finishing.
				if (code == 0) {
					if (file != null) {
						file.delete();
					} else {
						aq.id(R.id.tv_righticon).clickable(true);
					}

					// The toasts here are shown before done(), which adds its own toast chosen by
					// isCreate. A successful insert therefore shows only the toast from done().
					if (action == ACTION_DELETE) {
						UIUtils.showToast(ProductFormActivity.this, "删除成功");
					} else if (action == ACTION_UPDATE) {
						UIUtils.showToast(ProductFormActivity.this, "修改成功");
					}
					done();
				} else {
					aq.id(R.id.tv_righticon).clickable(true);
				}
			}
		});
	}

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves the product unchanged. Each
     * case guards against missing extras, and most finish with bindData or a notify so the rows
     * show the new value.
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
                // One Category fills both the category fields and the goods-type fields. The
                // series fields are cleared because a series belongs to the brand it was picked
                // under, so the user must choose a series again.
                case RESULT_CATEGORY:
                    if (bundle != null) {
                        brandObject = (Category) bundle.getSerializable("data");

                        product.setCategoryId(brandObject.getId());
                        product.setCategoryCode(brandObject.getCode());
                        product.setCategoryName(brandObject.getLabel());
                        product.setGoodsTypeCode(brandObject.getCode());
                        product.setGoodsTypeName(brandObject.getLabel());
                        product.setGoodsTypeXLCode(null);
                        product.setGoodsTypeXLName(null);
                    }
                    bindData();
                    break;
                case RESULT_PRODUCT_NAME:
                    if (bundle != null) {
                        product.setName(bundle.getString("data"));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_PRICE:
                    if (bundle != null) {
                        product.setPrice(Strings.parseMoneyByFen(bundle
                                .getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_CARD_PRICE:
                    if (bundle != null) {
                        product.setAmount(Strings.parseMoneyByFen(bundle
                                .getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_CARD_COUNT:
                    if (bundle != null) {
                        product.setCardCount(Strings.parseInt(bundle
                                .getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_COMMISSION:
                    if (bundle != null) {
                        product.setCommissionRate(Strings
                                .parseMoneyByFen(bundle.getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_HAND_MONEY:
                    if (bundle != null) {
                        product.setHandWorkMoney(Strings.parseMoneyByFen(bundle
                                .getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_DURATION:
                    if (bundle != null) {
                        ISelObject object = AcCommonSingleSel.getData(data);
                        // The picker's selected id is multiplied by 60. For example, id 2 stores
                        // 120, and onClick opens the picker at duration/60, so the same 120
                        // preselects entry 2.
                        product.setDuration(object.getId() * 60);
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_ORIGIN_PRICE:
                    if (bundle != null) {
                        product.setOriginPrice(Strings.parseMoneyByFen(bundle
                                .getString("data")));
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_DESCRIPTION:
                    if (bundle != null) {
                        product.setDescription(bundle.getString("data"));
                    }
                    bindData();
                    break;

                // The scanner returns its value under "result", not "data". The list is only
                // refreshed because the same product object is already bound.
                case RESULT_PRODUCT_QR:
                    if (bundle != null) {
                        String qrString = bundle.getString("result");
                        product.setBarcode(qrString);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The chosen item's name is mapped to a category code, and any unmatched name
                // becomes YIHAOPIN. productsType is not changed here, so saveProduct later
                // replaces this value with the one from productsType.
                case RESULT_PRODUCT_CATEGORY:
                    if (bundle != null) {
                        ItemModel object = (ItemModel)data.getSerializableExtra("data");
                        if(object.name.equals("客装")){
                            product.setGoodsCategory("KEZHUANG");
                        }else if(object.name.equals("院装")){
                            product.setGoodsCategory("YUANZHUANG");
                        }else{
                            product.setGoodsCategory("YIHAOPIN");
                        }
                    }
                    bindData();
                    break;

                case RESULT_PRODUCT_UNIT:
                    if (bundle != null) {
                        ItemModel object = (ItemModel)data.getSerializableExtra("data");
                        product.setUnit_name(object.name);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case RESULT_PRODUCT_PART:
                    if (bundle != null) {
                        ItemModel object = (ItemModel)data.getSerializableExtra("data");
                        product.setPart_name(object.name);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A missing spec extra reads as 0. The spec row treats 0 as unset and then shows
                // no text.
                case RESULT_PRODUCT_SPEC:
                    if (bundle != null) {
                        double spec = data.getDoubleExtra("data", 0);
                        String spec_unit = data.getStringExtra("unit");
                        product.setSpec_name(spec);
                        product.setSpec_name_unit(spec_unit);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case RESULT_PRODUCT_TAG:
                    if (bundle != null) {
                        newyingxiangList =(List<TagBeanP>)bundle.getSerializable("tagBeanList");
                        product.setTagBeanList(newyingxiangList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The chosen series fills both the categoryXL fields and the goodsTypeXL fields.
                // saveProduct checks goodsTypeXLName when deciding whether a series was picked.
                case RESULT_PRODUCT_XILIE:
                    if (bundle != null) {
                        Category object = (Category) bundle.getSerializable("data");
                        product.setCategoryXLId(object.getId());
                        product.setCategoryXLCode(object.getCode());
                        product.setCategoryXLName(object.getLabel());
                        product.setGoodsTypeXLName(object.getLabel());
                        product.setGoodsTypeXLCode(object.getCode());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The camera wrote into the field file, which is now sent to the crop step. The
                // crop result later replaces it.
                case PRODUCT_TAKE_PHOTO:
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                // The local file shadows the field, so the field keeps its old value until the
                // crop result arrives with the cropped file.
                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");

                        if(path != null){
                            File file = new File(path);
                            Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                // The cropped file becomes the field file, which doUpdateFile uploads and a
                // successful save deletes.
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
            }
        }
    }
	
	/**
	 * Shows the create or edit toast according to isCreate, returns RESULT_OK to the caller and
	 * closes the form.
	 */
	public void done() {
		if (isCreate) {
			UIUtils.showToast(this, "添加成功");
		} else {
			UIUtils.showToast(this, "修改成功");
		}
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * Starts true, and the first refresh event turns it off for good. From then on the picture row
	 * no longer refills its grid from the product.
	 */
	private boolean isFirstLoad = true;
	public void onEventMainThread(UiEvent event) {
		if (event.isRefresh) {
			isFirstLoad = false;
		}
	}
	/**
	 * Position comes from the picture adapter and must be a valid index into morePicList. The
	 * product gets the same list back and the grid is rebuilt.
	 */
	@Override
	public void onCancelClick(int position) {
		morePicList.remove(position);
		product.setMorePicList(morePicList);
		updateSelectMorePic();
	}

	/**
	 * Inner adapter that reads the activity's fields directly: productType, productsType, enable,
	 * publicOk, isIntegral and product. Its data field is the product passed through setData, so
	 * both names refer to the same object the row watchers write into.
	 */
	public class ProductFormGroupAdapter extends BasePersistGroupListAdapter<Product> {
        /**
         * Every typed row reports its click to the activity's onClick, which reads the row type
         * back with getType.
         */
        private OnClickListener clickListener = ProductFormActivity.this;
		public ProductFormGroupAdapter(Context context) {
			super(context);
		}

		/**
		 * Goods in the YIHAOPIN category have 4 groups because no trailing description group is
		 * needed. Every other case has 5.
		 */
		@Override
		public int getGroupCount() {
			if(productType == 1){
				if(productsType.equals("YIHAOPIN"))
					return 4;
				else
					return 5;
			}
			else
				return 5;
		}

		/**
		 * Counts decide which row indexes getChildView is asked for. For example, KEZHUANG goods
		 * with the score switch on request 4, 2, 5, 7 and 1 rows, and with it off the fourth group
		 * drops to 6 because the integral row is left out. Projects always request 3, 2, 2, 3 and
		 * 1.
		 */
		@Override
		public int getChildrenCount(int section) {
			if(productType == 1){
				if (section == 0) {
					if(productsType.equals("YIHAOPIN"))
						return 4;
					else
						return 4;
				}
				else if (section == 1) {
					if(productsType.equals("YIHAOPIN"))
						return 3;
					else
						return 2;
				}
				else if (section == 2) {
					if(productsType.equals("YIHAOPIN"))
						if(Local.getUser().isScoreSwitch())
							return 4;
						else
							return 3;
					else
						return 5;
				}
				else if (section == 3) {
					if(productsType.equals("YIHAOPIN"))
						return 1;
					else
						if(Local.getUser().isScoreSwitch())
							return 7;
						else
							return 6;
				}
				else if (section == 4) {
					if(productsType.equals("YIHAOPIN"))
						return 0;
					else
						return 1;
				}
			}else{
				if (section == 0) {
					return 3;
				}
				else if (section == 1) {
					return 2;
				}
				else if (section == 2) {
					return 2;
				}
				else if (section == 3) {
					return 3;
				}
				else if (section == 4) {
					return 1;
				}
			}
			return 0;
		}

		/**
		 * Registers the row's type for onClick and writes the label with the red required star.
		 * Each row branch calls it right after getView.
		 */
		private void setChildTexts(String name, View view, int type) {
			setTypedClicked(view, type, clickListener);
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
		}

        /**
         * Same as setChildTexts, but the label has no required star, for rows that saveProduct
         * does not check.
         */
        private void setChildTextsNoStar(String name, View view, int type) {
            setTypedClicked(view, type, clickListener);
            aq.id(R.id.item_name).text(name);
        }

		/**
		 * Codes: 1 is decimal number, 0 is text, 4 is whole number, 3 is phone and any other value
		 * is text. getGoodsNumView passes -1, so the goods number takes free text.
		 */
		private void setEditType(EditText et, int number, String hint){
			et.setHint(hint);
			if(number == 1)
				et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			else if(number == 0)
				et.setInputType(InputType.TYPE_CLASS_TEXT);
			else if(number == 4)
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
            else if(number == 3)
                et.setInputType(InputType.TYPE_CLASS_PHONE);
			else
				et.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		/**
		 * Every change stores the trimmed text as the name. The saved value is written back into
		 * the field afterwards, after the watcher is attached, so showing it also writes the
		 * trimmed form into the product.
		 */
		protected View getNameView(View view,String name){
			view = getView(R.layout.item_common_edit, view);
			
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入名称");
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					product.setName(s.toString().trim());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			if (data != null) {
				aq.id(R.id.item_content).text(Strings.text(data.getName()));
			}
			return view;
		}

		/**
		 * Empty text or text starting with a dot sets the market price to null, so saveProduct
		 * asks for it again. Other text goes through parseMoneyByFen, and the stored value is
		 * shown back through textMoneyByYuan.
		 */
		protected View getOriginPrice(View view,String name){
			view = getView(R.layout.item_common_edit, view);
			
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入" + name);
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty()||s.toString().startsWith("."))
						product.setOriginPrice(null);
					else
						product.setOriginPrice(Strings.parseMoneyByFen(s.toString()));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
	
			if (data.getOriginPrice() != null) {
				aq.id(R.id.item_content).text(Strings.textMoneyByYuan(data.getOriginPrice()));
			}
			return view;
		}

        /**
         * The switch drawable and the amount field follow isIntegral. The field is limited to 7
         * characters, and the row is tagged with the integral type so a tap flips the switch in
         * onClick.
         */
        protected View getIntegral(View view) {
            view = getView(R.layout.item_common_edit_switch, view);
            if(isIntegral){
                aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
                aq.id(R.id.rl_integral).visible();
            }
            else {
                aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
                aq.id(R.id.rl_integral).gone();
                isIntegral = false;
            }
            setTypedClicked(view, TYPE_PRODUCT_INTEGRAL, clickListener);

            aq.id(R.id.item_name).text(UIUtils.showRedStar("可使用积分"));
            setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入可使用积分");
			// Limits the integral amount to 7 characters. scoreC and score both keep the exact
			// decimal typed, as the server sends it.
			aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2,
                                          int arg3) {
                    if(text.toString()==null|| text.toString().isEmpty()||text.toString().startsWith(".")){
                        product.setScore(null);
                        product.setScoreC(null);
                    } else{
                        // Only text that is not empty and does not start with a dot reaches this
                        // point. For example, typing 5 stores 5 in both scoreC and score, and
                        // saveProduct checks scoreC when integral is on.
                        BigDecimal bd = new BigDecimal(text.toString());
						product.setScoreC(bd);
                        product.setScore(bd);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            if (data != null) {
                aq.id(R.id.item_content).text(Strings.textMoney(data.getScore()));
            }
            return view;
        }
		
		/**
		 * Offer or single price. Empty text or a leading dot clears it to null, and other text
		 * goes through parseMoneyByFen, like the market price row.
		 */
		protected View getPriceView(View view,String name){
			view = getView(R.layout.item_common_edit, view);
			
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入" + name);
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty()||s.toString().startsWith("."))
						product.setPrice(null);
					else
						product.setPrice(Strings.parseMoneyByFen(s.toString()));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
	
			if (data.getPrice() != null) {
				aq.id(R.id.item_content).text(Strings.textMoneyByYuan(data.getPrice()));
			}
			return view;
		}
		
		/**
		 * Goods number is kept as the typed string, and empty text clears it to null. No required
		 * star is shown and saveProduct does not check it.
		 */
		protected View getGoodsNumView(View view,String name){
			view = getView(R.layout.item_common_edit, view);
			
			aq.id(R.id.item_name).text(name);
			setEditType(aq.id(R.id.item_content).getEditText(), -1, "请输入" + name);
			
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty()||s.toString().startsWith("."))
						product.setGoods_num(null);
					else
						product.setGoods_num(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});

	
			if (data.getGoods_num() != null) {
				aq.id(R.id.item_content).text(Strings.text(data.getGoods_num()));
			}
			return view;
		}

		
		/**
		 * Card price. Empty text or a leading dot clears it, and saveProduct later turns a null
		 * amount into zero, or for projects asks for it first.
		 */
		protected View getCardPriceView(View view,String name)
		{
			view = getView(R.layout.item_common_edit, view);
			
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入" + name);
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty()||s.toString().startsWith("."))
						product.setAmount(null);
					else
					{
						product.setAmount(Strings.parseMoneyByFen(s.toString()));
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
	
			if (data != null) {
				aq.id(R.id.item_content).text(Strings.textMoneyByYuan(data.getAmount()));
			}
			return view;
		}

		/**
		 * The typed whole number is stored as is, unlike the duration picker result, which
		 * multiplies its id by 60.
		 */
		protected View getDurationView(View view, String name) {
			view = getView(R.layout.item_common_edit, view);

			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 4, "请输入" + name);
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty())
						product.setDuration(null);
					else
						product.setDuration(Strings.parseInt(s.toString()));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}

			});

			if (data != null) {
				aq.id(R.id.item_content).text(Strings.text(data.getDuration()));
			}
			return view;
		}

        /**
         * Always inflates a fresh row instead of reusing the convert view. The 6-character filter
         * caps the warning count at 999999, and empty or 0 is rejected by saveProduct.
         */
        protected View getWarningView(View view, String name) {
            view = getView(R.layout.item_common_edit, null);

            aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
            setEditType(aq.id(R.id.item_content).getEditText(), 4, "请输入" + name);
            aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString() == null || s.toString().isEmpty())
                        product.setWarningNum(null);
                    else
                        product.setWarningNum(Strings.parseInt(s.toString()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            if (data != null) {
                aq.id(R.id.item_content).text(Strings.text(data.getWarningNum()));
            }
            return view;
        }

		/**
		 * Shelf life in whole numbers, at most 4 digits by the filter, with 24 as the hint
		 * example. Empty clears it to null and saveProduct rejects null or 0.
		 */
		protected View getSafetyDateView(View view, String name) {
			view = getView(R.layout.item_common_edit, null);

			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 4, "请输入保质期(例：24)");
			aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString() == null || s.toString().isEmpty())
						product.setShelfLife(null);
					else
						product.setShelfLife(Strings.parseInt(s.toString()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			if (data != null) {
				aq.id(R.id.item_content).text(Strings.text(data.getShelfLife()));
			}
			return view;
		}

		/**
		 * Validity warning in whole numbers, at most 4 digits. Empty clears it to null and
		 * saveProduct rejects null or 0.
		 */
		protected View getWarningDateView(View view, String name) {
			view = getView(R.layout.item_common_edit, null);

			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 4, "请输入" + name);
			aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString() == null || s.toString().isEmpty())
						product.setValidRemainingNum(null);
					else
						product.setValidRemainingNum(Strings.parseInt(s.toString()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			if (data != null) {
				aq.id(R.id.item_content).text(Strings.text(data.getValidRemainingNum()));
			}
			return view;
		}

		/**
		 * Shows the product's use count, with "10" as the fallback text when it is null, and
		 * stores each typed whole number back into the product.
		 */
		protected View getCardCountView(View view, String name) {
			view = getView(R.layout.item_common_edit, view);

			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			setEditType(aq.id(R.id.item_content).getEditText(), 4, "请输入" + name);
			aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString()==null|| s.toString().isEmpty())
						product.setCardCount(null);
					else
						product.setCardCount(Strings.parseInt(s.toString()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			
			aq.id(R.id.item_content).text(Strings.text(product.getCardCount(),"10"));
			return view;
		}
		
		/**
		 * Description row whose watcher stores the text, or null when the text is empty. It fills
		 * the field before attaching the watcher, so filling it does not write back.
		 */
		private View setDescriptionView(View view, String name) {
			view = getView(R.layout.n_item_edit_note_cell, view);

			aq.id(R.id.edit_remark_left_cell_text).text(name);
			if(product.getDescription() != null)
				aq.id(R.id.edit_remark_cell_text).text(Strings.text(product.getDescription()));
			aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写项目功能介绍");
			Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
			aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence text, int arg1, int arg2,
						int arg3) {
					if(text == null || text.toString().isEmpty())
						product.setDescription(null);
					else
						product.setDescription(text.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			return view;
		}
		
	
		/**
		 * Dispatches on productType, section and row, following the counts in getChildrenCount.
		 * When productType is not 1, the convert view is returned without being filled.
		 */
		@Override
        public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
            Strings.getSmallAvatar(product.getCover());
            if(productType == 1){
                if (section == 0) {
                    if (row == 0) {
                        // Brand row; its tap opens the brand picker, and it shows goodsTypeName,
                        // which saveProduct requires.
                        view = getView(R.layout.item_common_sel, view);
                        setChildTexts("选择品牌", view, TYPE_CATEGORY);
                        aq.id(R.id.item_action).visible();
                        if (data != null)
                            aq.id(R.id.item_content).text(Strings.text(data.getGoodsTypeName()));
                    }
                    else if (row == 1) {
                        // Series row; onClick opens the series picker only once a brand name is
                        // set.
                        view = getView(R.layout.item_common_sel, view);
                        setChildTexts("选择系列", view, TYPE_XILIE);
                        aq.id(R.id.item_action).visible();
                        if (data != null)
                            aq.id(R.id.item_content).text(Strings.text(data.getGoodsTypeXLName()));
                    }
                    else if (row == 3) {
						// Picture row: tapping a grid cell replaces that picture and the add
						// button appends one. Both go through doSelectPic and the upload before
						// addMorePic places the URL.
						view = getView(R.layout.more_pic, view);

						myMorePicAdapter = new MyMorePicAdapter(ProductFormActivity.this, (GridView) aq.id(R.id.item_pic_covers).getView());

						myMorePicAdapter.setOnCancelClickListener(ProductFormActivity.this);

						((GridView) aq.id(R.id.item_pic_covers).getView()).setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								onClickedPosition = position;
								doSelectPic();
							}
						});

						aq.id(R.id.all_more_pic).clicked(new OnClickListener() {

							@Override
							public void onClick(View v) {
								onClickedPosition = morePicList.size();
								doSelectPic();
							}
						});

						// The grid is refilled from the product only until a refresh event clears
						// isFirstLoad. The row is not in the list yet, so updateSelectMorePic cannot
						// find its grid, which takes the adapter here.
						if (isFirstLoad) {
							updateSelectMorePic();
							aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
						}
					}
                    else if (row == 2) {
                        // Name row; it is index 2 even though it appears after the picture row in
                        // this chain.
                        view = getNameView(view, "产品名称");
                    }
                }

                else if (section == 1) {
                    // YIHAOPIN goods show number, spec and unit here, while the other categories
                    // show their market and offer prices in this group instead.
                    if(productsType.equals("YIHAOPIN")) {
                        if (row == 0) {
                            view = getGoodsNumView(view, "产品编号");
                        }
                        else if (row == 1) {
                            view = getView(R.layout.item_common_sel, view);
                            setChildTextsNoStar("规格", view, TYPE_PRODUCT_GUIGE);
                            aq.id(R.id.item_action).visible();
                            if (data != null)
                            {
                            	// A spec of 0 means none was chosen, so the row stays empty rather
                            	// than showing 0 and the unit.
                            	if(data.getSpec_name() != 0)
                                    aq.id(R.id.item_content).text(Strings.text(data.getSpec_name()) + " " + Strings.text(data.getSpec_name_unit()));
                            }
                        }
                        else if (row == 2) {
                            view = getView(R.layout.item_common_sel, view);
                            setChildTexts("单位", view, TYPE_PRODUCT_DANWEI);
                            aq.id(R.id.item_action).visible();
							if (data != null)
                            aq.id(R.id.item_content).text(Strings.text(data.getUnit_name()));
                        }
                    }
                    else {
                        if (row == 0)
                            view = getOriginPrice(view, "市场价格");
                        else if (row == 1)
                            view = getPriceView(view, "优惠价格");
                    }
                }

                else if (section == 2) {
                    // With the score switch on, the rows here run barcode, stock warning, integral
                    // amount, enable and home page. With it off the integral row is left out and
                    // the later rows move up by one.
                    if(productsType.equals("YIHAOPIN")) {
                        if(Local.getUser().isScoreSwitch()) {
                            if (row == 0) {
                                view = getView(R.layout.item_common_sel, view);
                                aq.id(R.id.item_name).text("二维码/条形码");
                                if (Strings.isNull(data.getBarcode())) {
                                    aq.id(R.id.item_content).text("未设置");
                                } else {
                                    aq.id(R.id.item_content).text("已设置");
                                }
                                aq.id(R.id.item_all).clicked(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GoPageUtil.goPage(ProductFormActivity.this, QrActivity.class, RESULT_PRODUCT_QR);
                                        UIUtils.anim2Left(ProductFormActivity.this);
                                    }
                                });

                            }
                            else if (row == 1) {
                                view = getWarningView(view, "库存预警数量");
                            }
                            else if(row == 2){
                                view = getIntegral(view);
                            }
                            else if (row == 3) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                // The switch is drawn on for NORMAL or IN_DELIVERING and off for
                                // any other status. The label is the same in both cases.
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_ENABLE, clickListener);

                            }

                            else if (row == 4) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                                // The home-page switch is drawn on only when the item is enabled
                                // and publicOk is true, matching the rule in onClick.
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else if(publicOk){
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }else{
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_PUBLIC, clickListener);
                            }
                        }
                        else {
                            if (row == 0) {
                                view = getView(R.layout.item_common_sel, view);
                                aq.id(R.id.item_name).text("二维码/条形码");
                                if (Strings.isNull(data.getBarcode())) {
                                    aq.id(R.id.item_content).text("未设置");
                                } else {
                                    aq.id(R.id.item_content).text("已设置");
                                }
                                aq.id(R.id.item_all).clicked(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GoPageUtil.goPage(ProductFormActivity.this, QrActivity.class, RESULT_PRODUCT_QR);
                                        UIUtils.anim2Left(ProductFormActivity.this);
                                    }
                                });

                            }
                            else if (row == 1) {
                                view = getWarningView(view, "库存预警数量");
                            }
                            else if (row == 2) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_ENABLE, clickListener);

                            }
                            else if (row == 3) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else if (publicOk) {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                } else {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_PUBLIC, clickListener);
                            }
                        }
                    }else{
                        // KEZHUANG and YUANZHUANG goods show number, spec, unit, body part and
                        // effect tags in this group.
                        if (row == 0) {
                            view = getGoodsNumView(view, "产品编号");
                        }
                        else if (row == 1) {
                            view = getView(R.layout.item_common_sel, view);
                            setChildTextsNoStar("规格", view, TYPE_PRODUCT_GUIGE);
                            aq.id(R.id.item_action).visible();
                            if (data != null)
                            {
                                if(data.getSpec_name() != 0)
                                    aq.id(R.id.item_content).text(Strings.text(data.getSpec_name()) + " " + Strings.text(data.getSpec_name_unit()));
                            }
                        }
                        else if (row == 2) {
                            view = getView(R.layout.item_common_sel, view);
                            setChildTexts("单位", view, TYPE_PRODUCT_DANWEI);
                            aq.id(R.id.item_action).visible();
                            if (data != null)
                                aq.id(R.id.item_content).text(Strings.text(data.getUnit_name()));
                        }
                        else if (row == 3) {
                            view = getView(R.layout.item_common_sel, view);
                            setChildTextsNoStar("适用部位", view, TYPE_PRODUCT_SHIYONGBUWEI);
                            aq.id(R.id.item_action).visible();
                            if (data != null)
                                aq.id(R.id.item_content).text(Strings.text(data.getPart_name()));
                        }
                        else if (row == 4) {
                            view = getView(R.layout.item_common_sel_tag, view);
                            setChildTextsNoStar("功效", view, TYPE_PRODUCT_GONGXIAO);
                            aq.id(R.id.item_action).visible();
                            if (data != null)
                                aq.id(R.id.item_content).text(Strings.text(data.getGoodsTypeName()));
                            // At most the first three tag names are shown. For example, five tags
                            // show only the first three in the tag group.
                            if (data != null && data.getTagBeanList() != null) {
                                if (inputTag == null) {
                                    inputTag = new ArrayList<>();
                                } else {
                                    inputTag.clear();
                                }
                                // only the first three tags are shown
                                for (int i = 0; i < data.getTagBeanList().size(); i++) {
                                    if (i < 3) {
                                        inputTag.add(data.getTagBeanList().get(i).getObjName());
                                    }
                                }
                                ((TagGroupJustShow)view.findViewById(R.id.tag_group_normal2)).setTags(inputTag);
                            }
                        }
                    }
                }

                else if (section == 3) {
                    // Single description row for YIHAOPIN goods; every change stores the text, or
                    // null when the text is empty.
                    if(productsType.equals("YIHAOPIN")) {
                        view = getView(R.layout.n_item_edit_note_cell, view);
                        aq.id(R.id.edit_remark_left_cell_text).text("简介:");
                        aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写产品功能介绍");
                        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence text, int arg1, int arg2,
                                                      int arg3) {
                                if(text == null || text.toString().isEmpty())
                                    product.setDescription(null);
                                else
                                    product.setDescription(text.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1,
                                                          int arg2, int arg3) {

                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                            }
                        });
                        if(product.getDescription() != null)
                            aq.id(R.id.edit_remark_cell_text).text(Strings.text(product.getDescription()));
                    }
                    else{
                        // With the score switch on, the rows run barcode, shelf life, validity
                        // warning, stock warning, integral amount, enable and home page. With it
                        // off the integral row is left out and the last two rows move up.
                        if(Local.getUser().isScoreSwitch()) {
                            if (row == 0) {
                                view = getView(R.layout.item_common_sel, view);
                                aq.id(R.id.item_name).text("二维码/条形码");
                                if (Strings.isNull(data.getBarcode())) {
                                    aq.id(R.id.item_content).text("未设置");
                                } else {
                                    aq.id(R.id.item_content).text("已设置");
                                }
                                aq.id(R.id.item_all).clicked(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GoPageUtil.goPage(ProductFormActivity.this, QrActivity.class, RESULT_PRODUCT_QR);
                                        UIUtils.anim2Left(ProductFormActivity.this);
                                    }
                                });
                            } else if (row == 1) {
                                view = getSafetyDateView(view, "保质期(月)");
                            } else if (row == 2) {
                                view = getWarningDateView(view, "产品有效期预警(天)");
                            } else if (row == 3) {
                                view = getWarningView(view, "库存预警数量");
                            } else if(row == 4){
                                view = getIntegral(view);
							}else if (row == 5) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_ENABLE, clickListener);

                            } else if (row == 6) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                                // Here the home-page switch is drawn from publicOk alone, without
                                // the enable check used by the YIHAOPIN rows.
                                if (publicOk) {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                } else {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_PUBLIC, clickListener);
                            }
                        }else{
                            if (row == 0) {
                                view = getView(R.layout.item_common_sel, view);
                                aq.id(R.id.item_name).text("二维码/条形码");
                                if (Strings.isNull(data.getBarcode())) {
                                    aq.id(R.id.item_content).text("未设置");
                                } else {
                                    aq.id(R.id.item_content).text("已设置");
                                }
                                aq.id(R.id.item_all).clicked(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GoPageUtil.goPage(ProductFormActivity.this, QrActivity.class, RESULT_PRODUCT_QR);
                                        UIUtils.anim2Left(ProductFormActivity.this);
                                    }
                                });
                            } else if (row == 1) {
                                view = getSafetyDateView(view, "保质期(月)");
                            } else if (row == 2) {
                                view = getWarningDateView(view, "产品有效期预警(天)");
                            } else if (row == 3) {
                                view = getWarningView(view, "库存预警数量");
                            } else if (row == 4) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                if (!"NORMAL".equals(enable) && !"IN_DELIVERING".equals(enable)) {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else {
                                    aq.id(R.id.enabled_tv_text).text("启用(是否在价目表展示)");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_ENABLE, clickListener);

                            } else if (row == 5) {
                                view = getView(R.layout.n_item_enabled_cell, view);
                                aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                                if (publicOk) {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                } else {
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                }
                                setTypedClicked(view, TYPE_PRODUCT_PUBLIC, clickListener);
                            }
                        }
                    }
                }

                else if (section == 4) {
                    // YIHAOPIN goods request no rows in this group, so the branch is empty and the
                    // incoming view is returned.
                    if(productsType.equals("YIHAOPIN")){

                    }else {
                        view = getView(R.layout.n_item_edit_note_cell, view);
                        aq.id(R.id.edit_remark_left_cell_text).text("简介:");
                        aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写产品功能介绍");
                        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence text, int arg1, int arg2,
                                                      int arg3) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1,
                                                          int arg2, int arg3) {

                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                // The limit is checked after each edit. For example, text of 501
                                // characters shows a toast and leaves the previous description in
                                // the product, while empty text clears it to null.
                                int len = arg0.length();
                                if(len>500){
                                    UIUtils.showToast(ProductFormActivity.this, "最多输入500字！");
                                }else if (len > 0)
                                    product.setDescription(arg0.toString());
                                else
                                    product.setDescription(null);
                            }
                        });
                        if (product.getDescription() != null)
                            aq.id(R.id.edit_remark_cell_text).text(Strings.text(product.getDescription()));
                    }
                }

            }
            return view;
		}
	}

	/**
	 * Rebinds the same product and refreshes every row. Used after picker results that change
	 * fields shown in more than one row.
	 */
	private void bindData() {
		adapter.setData(product);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the shared input screen with title, current content and input type in the bundle. Its
	 * result comes back under "data" to the given request code.
	 */
	private void goAcInput(int requestCode, String title, String content, int type) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putInt("type", type);
		GoPageUtil.goPage(this, AcCommonInput.class, bundle, requestCode);
		UIUtils.anim2Left(this);
	}
	
	@Override
	public void onClick(View v) {
		// Reads the type tag that setTypedClicked put on the row, so only rows tagged through that
		// call reach a case here.
		int type = ProductFormGroupAdapter.getType(v);
		
		switch (type) {
		case TYPE_CATEGORY:
            Bundle bundles = new Bundle();
            bundles.putString("title", "选择品牌");
            bundles.putInt("type", RESULT_CATEGORY);
            GoPageUtil.goPage(this, AcCommonBrandtype.class, bundles, RESULT_CATEGORY);
			break;
		case TYPE_XILIE:
			{
				// The series picker needs the chosen brand's code and object. Without a brand name
				// a toast asks for one first and no picker opens.
				if(!Strings.isNull(product.getGoodsTypeName())) {
					Bundle seriesBundle = new Bundle();
					seriesBundle.putString("title", "选择系列");
					seriesBundle.putInt("type", RESULT_PRODUCT_XILIE);
					seriesBundle.putString("code", product.getGoodsTypeCode());
					seriesBundle.putSerializable("brand", brandObject);
					GoPageUtil.goPage(this, AcCommonBrandtype.class, seriesBundle, RESULT_PRODUCT_XILIE);
				} else {
					UIUtils.showToast(this, "请先选择大类");
				}
			}
			break;
		case TYPE_PRODUCT_GUIGE:
			{
			 Bundle bundle = new Bundle();
	         bundle.putString("title", "规格");
             // The current spec value and unit are passed so the spec screen opens on them. Its
             // result is read back as a double and a unit string.
             bundle.putDouble("spec", product.getSpec_name());
             bundle.putString("unit", product.getSpec_name_unit());
             GoPageUtil.goPage(this, EditSpecificationsActivity.class, bundle, RESULT_PRODUCT_SPEC);
			}
			break;
		case TYPE_PRODUCT_LEIXIN:
		{
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择产品类型");
            // Category, unit and part pickers all use the same chooser screen with a list from
            // ParamProductType. They return the picked item under "data".
            bundle.putSerializable("data", (Serializable)ParamProductType.getCategoryList());
            GoPageUtil.goPage(this,AcCommonChooseItemText.class, bundle,RESULT_PRODUCT_CATEGORY);
		}			
		break;
		case TYPE_PRODUCT_DANWEI:
		{
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择单位");
            bundle.putSerializable("data", (Serializable)ParamProductType.getUnitList());
            GoPageUtil.goPage(this,AcCommonChooseItemText.class, bundle,RESULT_PRODUCT_UNIT);
		}		
		break;
		case TYPE_PRODUCT_SHIYONGBUWEI:
		{
            Bundle bundle = new Bundle();
            bundle.putString("title", "适用部位");
            bundle.putSerializable("data", (Serializable)ParamProductType.getPartList());
            GoPageUtil.goPage(this,AcCommonChooseItemText.class, bundle,RESULT_PRODUCT_PART);
		}		
		break;
		case TYPE_PRODUCT_GONGXIAO:
		{
			Bundle bundle = new Bundle();
			// The tag editor receives the whole product under the "customer" key. It returns a tag
			// list under "tagBeanList".
			bundle.putSerializable("customer", product);
			GoPageUtil.goPage(this, TagEditorGXActivity.class, bundle, RESULT_PRODUCT_TAG);
			UIUtils.anim2Left(this);
		}		
		break;
		case TYPE_PRODUCT_NAME:
			goAcInput(RESULT_PRODUCT_NAME, "名称", Strings.text(product.getName()), 0);
			break;

		case TYPE_PRODUCT_PRICE:
			goAcInput(RESULT_PRODUCT_PRICE, productType == 1 ? "价格" : "单次价格", Strings.textMoneyByYuan(product.getPrice()), 1);
			break;

		case TYPE_PRODUCT_CARD_PRICE:
			goAcInput(RESULT_PRODUCT_CARD_PRICE, "办卡价格", Strings.textMoneyByYuan(product.getAmount()), 1);
			break;

		case TYPE_PRODUCT_CARD_COUNT:
			goAcInput(RESULT_PRODUCT_CARD_COUNT, "包含次数", Strings.text(product.getCardCount()), 4);
			break;

		case TYPE_PRODUCT_COMMISSION:
			goAcInput(RESULT_PRODUCT_COMMISSION ,"提成", Strings.textMoneyByYuan(product.getCommissionRate()), 1);
			break;

		case TYPE_PRODUCT_HAND_MONEY:
			goAcInput(RESULT_PRODUCT_HAND_MONEY ,"手工费", Strings.textMoneyByYuan(product.getHandWorkMoney()), 1);
			break;

		// For a project, pausing also clears publicOk. For goods, any status other than NORMAL
		// becomes NORMAL. A new goods form starting at IN_DELIVERING stays switched on after the
		// first tap and becomes LOCKED on the second.
		case TYPE_PRODUCT_ENABLE:
			if(productType == 0){
				if(enable.equals("IN_DELIVERING")){
					enable = "DELIVER_PAUSE";
					publicOk = false;
				}
				else
					enable = "IN_DELIVERING";
			}
			else{
				if(enable.equals("NORMAL"))
					enable = "LOCKED";
				else
					enable = "NORMAL";
			}
			adapter.setData(product);
			adapter.notifyDataSetChanged();
			break;

		case TYPE_PRODUCT_DURATION:
			// Offers five entries and preselects the stored duration divided by 60, or the first
			// entry when no duration is set.
			AcCommonSingleSel.open(this, "选择时长", Tools.getSelObjectList(new String[] {
					"未设置", "1小时", "2小时", "3小时", "4小时" }),
					product.getDuration() == null ? 0 : (product.getDuration()/60), RESULT_PRODUCT_DURATION);
			UIUtils.anim2Left(this);
			break;

		// The home-page switch flips only while the item is enabled and the category is KEZHUANG.
		// Otherwise a toast explains why it cannot change.
		case TYPE_PRODUCT_PUBLIC:
			if("NORMAL".equals(enable)||"IN_DELIVERING".equals(enable)) {
                if(productsType.equals("KEZHUANG")) {
                    if (publicOk)
                        publicOk = false;
                    else
                        publicOk = true;

                    adapter.setData(product);
                    adapter.notifyDataSetChanged();
                }
                else
                    UIUtils.showToast(ProductFormActivity.this, "仅支持客装产品和次卡");
			}
			else
				UIUtils.showToast(ProductFormActivity.this, "请先启动价目表启用");
			break;
				
		case TYPE_PRODUCT_DESCRIPTION:
				goAcInput(RESULT_PRODUCT_DESCRIPTION, "功能介绍:", Strings.text(product.getDescription()), 0);
			break;
		// Flips serviceType between 1 and 2. The new value reaches the product only through
		// saveProduct.
		case TYPE_PRODUCT_HOME:

			if (IsHome == 1) {
				IsHome = 2;
			} else {
				IsHome = 1;
			}
			adapter.setData(product);
			adapter.notifyDataSetChanged();
			break;
        // Flips both the field and the product flag. getIntegral then shows or hides the amount
        // field on the refresh, and saveProduct checks scoreC only while the flag is on.
        case TYPE_PRODUCT_INTEGRAL:
            if(isIntegral) {
                isIntegral = false;
                product.setIntegral(false);
            }
            else {
                isIntegral = true;
                product.setIntegral(true);
            }
            adapter.setData(product);
            adapter.notifyDataSetChanged();
            break;
		default:
			break;
		}
	}

	/**
	 * Launch helper. A null product leaves out the "product" extra, which makes the form create a
	 * new product of the given type, while a non-null one opens it for editing.
	 */
	public static void open(Activity ac, Product product, int productType, int REQUEST_CODE) {
		Bundle bundle = new Bundle();
		if(product != null)
			bundle.putSerializable("product", product);
		bundle.putInt("productType", productType);
		GoPageUtil.goPage(ac, ProductFormActivity.class, bundle, REQUEST_CODE);
	}

}
