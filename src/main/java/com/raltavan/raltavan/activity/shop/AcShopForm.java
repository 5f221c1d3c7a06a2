/*
 * Edits a shop record, either creating a new one or updating an existing one. When a shopCode
 * extra is present, the shop is loaded through ShopService; otherwise a new Shop with an empty
 * AddressObj is used. Text fields and pop-up pickers (city, business hours, map location) all
 * write into the one shared shop object. Cover image URLs collect in covers, which the inner
 * GridAdapter displays. Images come back through onActivityResult from the camera, gallery,
 * default-cover page or preview page. Camera and gallery pictures are cropped and uploaded before
 * their URLs are appended. The title-bar save button validates the input, builds the album from
 * covers and calls add or update. On success it posts EventCommon(112), sets RESULT_OK and
 * finishes.
 */
package com.raltavan.raltavan.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.map.LocationPickerActivity;
import com.raltavan.raltavan.activity.record.AcNurseImgForm;
import com.raltavan.raltavan.activity.usercenter.ProjectCoverActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.AddressObj;
import com.raltavan.raltavan.model.Album;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Location;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.ProvinceAndCity;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.FileService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelCity;
import com.raltavan.raltavan.ui.pop.PWSelHalfDateTime;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on the city field, the map icon and the start and end time rows itself; grid taps
 * and photo-source buttons use anonymous listeners.
 */
public class AcShopForm extends BaseAc implements View.OnClickListener{

	private EditText addressEdit,telephoneEdit,shopName;
	private TextView startTime,endTime,shopNameText;
	private TextView cityName;
	/**
	 * City code from the last city pick. 0 means no city has been chosen in this session, which
	 * blocks saving only in create mode.
	 */
	private int provinceAndCityCode;
	private EditText bedCountEdit,squareEdit;
	private ImageView locationImage;
	private EditText remark;
	private Shop shop;
	/**
	 * isCreate is set when no shopCode extra arrives. isUpdate decides whether the save text is
	 * shown and whether onRightClick does anything. With no extras at all, isUpdate stays false.
	 */
	private boolean isCreate, isUpdate;
	/**
	 * Sent to the map picker and replaced by its result. When an existing shop loads, it is seeded
	 * with that shop's latitude, longitude and address.
	 */
	private Location location = new Location();
	private GridView shopCovers;
	private GridAdapter gridAdapter;
	/**
	 * Directory name from Tools.createFolderName; camera output files are created inside it.
	 */
	private String folderName = "";
	private List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();
	
	
	/**
	 * Ordered cover URLs. Index 0 becomes the shop cover and the first three are flagged mini when
	 * the album is built. The grid shows at most 9 of them.
	 */
	private ArrayList<String> covers = new ArrayList<>();
	private static final int SHOP_TAKE_PHOTO = 50001;
	private static final int SHOP_SELECT_PHOTO = 50002;
	private static final int SHOP_CUT_IMAGE = 50003;
	/**
	 * Target file of the camera capture and the crop step. It is saved in onSaveInstanceState so a
	 * recreated activity can still crop it.
	 */
	private File file;
	
	private static final int DEFAULT_COVER = 10011;
	private static final int RESULT_AMAP = 15;
	
	/**
	 * Side of each square grid tile: screen width minus 40dp, split into three columns. For
	 * example, 1080px wide at 3x density gives (1080 - 120) / 3 = 320px.
	 */
	private int imageWidth = (Local.getWidthPx() - Local.dip2px(40)) /3;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		folderName = Tools.createFolderName();
		// Restores the camera file after the activity was recreated, so the SHOP_TAKE_PHOTO result
		// still has a file to crop.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
		setContentView(R.layout.activity_shop_form);
		shopNameText = (TextView) this.findViewById(R.id.shop_name_text);
		shopName = (EditText)this.findViewById(R.id.shop_name_edit);
		TextView telephoneText = (TextView) this.findViewById(R.id.telephone_text);
		telephoneEdit = (EditText)this.findViewById(R.id.telephone_edit);
		shopCovers = (GridView) this.findViewById(R.id.shop_covers);
		TextView city = (TextView)this.findViewById(R.id.city);
		cityName = (TextView)this.findViewById(R.id.city_name);
		TextView addressText = (TextView)this.findViewById(R.id.detail_address_text);
		addressEdit = (EditText)this.findViewById(R.id.detail_address_edit);
		locationImage = (ImageView)this.findViewById(R.id.location_image);
		TextView bedCount = (TextView)this.findViewById(R.id.bed_count_text);
		bedCountEdit = (EditText)this.findViewById(R.id.bed_count_edit);
		TextView squareText = (TextView)this.findViewById(R.id.square_text);
		squareEdit = (EditText)this.findViewById(R.id.square_edit);
		LinearLayout start = (LinearLayout)this.findViewById(R.id.start);
		startTime = (TextView)this.findViewById(R.id.start_time);
		LinearLayout end = (LinearLayout)this.findViewById(R.id.end);
		endTime = (TextView)this.findViewById(R.id.end_time);
		remark = (EditText)this.findViewById(R.id.edit_remark_cell_text);
		
		// Labels of required fields get the red-star marker.
		shopNameText.setText(UIUtils.showRedStar("名称"));
		telephoneText.setText(UIUtils.showRedStar("电话"));
		city.setText(UIUtils.showRedStar("省市区"));
		addressText.setText(UIUtils.showRedStar("详细地址"));
		bedCount.setText(UIUtils.showRedStar("床位数"));
		squareText.setText(UIUtils.showRedStar("面积(m²)"));
		
		cityName.setOnClickListener(this);
		locationImage.setOnClickListener(this);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		
		gridAdapter = new GridAdapter(this);
		shopCovers.setAdapter(gridAdapter);
		shopCovers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIUtils.hideKeyboard(getWindow().peekDecorView());
				// Below 9 covers, the grid has a trailing add tile that opens the photo-source
				// picker, and every other tile opens the preview. For example, 4 covers give 5
				// tiles; position 4 adds and positions 0 to 3 preview. At 9 covers there is no add
				// tile, so every tile previews.
				if(covers.size()<9){
					if (position == parent.getAdapter().getCount() - 1) { //如果是最后一张，选择照片
						showSelImg();
					} else { //如果不是最后一张，预览图片
						Bundle bundle = new Bundle();
						bundle.putInt("ID", position);
						bundle.putStringArrayList("images", covers);
						bundle.putBoolean("isLocal", false);
						// The preview page answers on request 10001 with an "images" list, and
						// that list replaces covers.
						GoPageUtil.goPage(AcShopForm.this, AcNurseImgForm.class, bundle, 10001);
					}
				}else {
					Bundle bundle = new Bundle();
					bundle.putInt("ID", position);
					bundle.putStringArrayList("images", covers);
					bundle.putBoolean("isLocal", false);
					GoPageUtil.goPage(AcShopForm.this, AcNurseImgForm.class, bundle, 10001);
				}
			}
		});
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!= null){
			// Defaults to true when extras exist but lack the key, which is the case for every
			// launch through open().
			isUpdate = bundle.getBoolean("isUpdate", true);
			if(bundle.containsKey("shopCode")){
				final String shopCode = bundle.getString("shopCode");
				// Loads the shop asynchronously. Until the callback sets shop, onClick returns
				// early and onRightClick does nothing.
				aq.action(new Action<Shop>() {

					@Override
					public Shop action() {
						return ShopService.getInstance().get(shopCode);
					}

					@Override
					public void callback(int code, String url, Shop object,
							AjaxStatus status) {
						if(code == 0 ){
							shop = object;
							location.setLatitude(shop.getLatitude());
							location.setLongitude(shop.getLongitude());
							location.setAddress(shop.getAddress());
							updateUI();
						}
					}
				});
			}else{
				// Create mode starts from a blank shop with an empty address object, so the
				// address setters below have a target.
				isCreate = true;
				AddressObj obj = new AddressObj();
				shop = new Shop();
				shop.setAddressObj(obj);
			}
		}else{
			isCreate = true;
			AddressObj obj = new AddressObj();
			shop = new Shop();
			shop.setAddressObj(obj);
		}
		
		if(isCreate){
			setTitle("添加门店");
		}else{
			setTitle("修改门店");
		}
		if(isUpdate){
			setRightText("保存");
		}
		
	}
	
	/**
	 * Copies the shop into the form. The city text here joins province and city without a space,
	 * while the picker inserts one. Each album entry's settingValue is appended to covers.
	 */
	private void updateUI(){
		shopName.setText(Strings.text(shop.getName()));
		telephoneEdit.setText(Strings.text(shop.getPhone()));
		cityName.setText(Strings.text(shop.getAddressObj().getProvinceName()+shop.getAddressObj().getCityName()));
		addressEdit.setText(Strings.text(shop.getAddressObj().getAddress()));
		bedCountEdit.setText(Strings.text(shop.getBedCount()));
		squareEdit.setText(Strings.textMoney(shop.getArea()));
		startTime.setText(Strings.textTime(shop.getBusinessStartTime()));
		endTime.setText(Strings.textTime(shop.getBusinessEndTime()));
		remark.setText(Strings.text(shop.getDescription()));
		// When the album is null, covers stays as it is and the grid keeps only its add tile.
		if(shop.getAlbum() != null){
			for(int i = 0; i < shop.getAlbum().size(); i++){
				covers.add(shop.getAlbum().get(i).getSettingValue());
			}
			gridAdapter.setData(covers);
			gridAdapter.notifyDataSetChanged();
		}
		
	
		
		
	}
	
	/**
	 * Runs the checks in this order: name, phone, address, bed count, city (create only), area,
	 * then business hours. The first failure shows a toast and stops. Values that passed earlier
	 * checks are already written into shop by then.
	 */
	@Override
	public void onRightClick() {
		if(isUpdate && shop != null){
			if(Strings.isNull(shopName.getText().toString().trim())){
				UIUtils.showToast(this, "请输入店名");
			}else{
				shop.setName(shopName.getText().toString().trim());
				if(Strings.isNull(telephoneEdit.getText().toString().trim())){
					UIUtils.showToast(this, "请输入电话");
				}else{
					shop.setPhone(telephoneEdit.getText().toString().trim());
					if(Strings.isNull(addressEdit.getText().toString().trim())){
						UIUtils.showToast(this, "请输入地址");
					}else{
						String address = addressEdit.getText().toString().trim();
						// Strips every space, not only the ends. For example, "A Road 5" is stored
						// as "ARoad5".
						String newadd = address.trim().replace(" ", "");
						shop.getAddressObj().setAddress(newadd);
						if(Strings.isNull(bedCountEdit.getText().toString().trim())){
							UIUtils.showToast(this, "请输入床位数");
						}else{
							int bedCountValue;
							try {
								// A value that is not an integer, such as "3.5", gets the same
								// toast as an empty field.
								bedCountValue = Integer.parseInt(bedCountEdit.getText().toString().trim());
							} catch (NumberFormatException e) {
								UIUtils.showToast(this, "请输入床位数");
								return;
							}
							shop.setBedCount(bedCountValue);
							// Only create mode needs a fresh city pick; edit mode keeps the loaded
							// city.
							if(provinceAndCityCode == 0 && isCreate){
								UIUtils.showToast(this, "请选择城市");
							}else{
								if(Strings.isNull(squareEdit.getText().toString().trim())){
									UIUtils.showToast(this, "请输入面积");
								}else{
									shop.setArea(Strings.parseMoney(squareEdit.getText().toString().trim()));
									// BigDecimal.compareTo returns -1, 0 or 1, so anything other
									// than 1 rejects both zero and negative areas.
									if(shop.getArea().compareTo(new BigDecimal(0))!= 1 ){
										UIUtils.showToast(this, "面积必须大于0");
									}else{
										// 21:00 and 9:00 serve as the default end and start times
										// for the checks below. Every time compared is formatted
										// and reparsed as HH:mm, so only the time of day counts.
										Date dateEnd = new Date(116,5,1,21,0);
										Date dateStart = new Date(116,5,1,9,0);
										// Three cases: a start time alone must be before 21:00, an
										// end time alone must be after 9:00, and when both are set
										// the start must be strictly before the end. For example,
										// a start alone of 21:30 is rejected. With neither time
										// set, the checks pass.
										if( shop.getBusinessStartTime() != null && shop.getBusinessEndTime() == null && 
												Strings.parseDate(Strings.formatTime(shop.getBusinessStartTime()),"HH:mm").getTime() >= 
												Strings.parseDate(Strings.formatTime(dateEnd),"HH:mm").getTime()){
											UIUtils.showToast(this, "开始时间必须小于结束时间");
										}else if( shop.getBusinessEndTime() != null && shop.getBusinessStartTime() == null && 
												Strings.parseDate(Strings.formatTime(shop.getBusinessEndTime()),"HH:mm").getTime() <= 
												Strings.parseDate(Strings.formatTime(dateStart),"HH:mm").getTime()){
											UIUtils.showToast(this, "开始时间必须小于结束时间");
										}else if( shop.getBusinessStartTime() != null && shop.getBusinessEndTime() != null && 
												Strings.parseDate(Strings.formatTime(shop.getBusinessStartTime()),"HH:mm").getTime() >= 
												Strings.parseDate(Strings.formatTime(shop.getBusinessEndTime()),"HH:mm").getTime()){
											UIUtils.showToast(this, "开始时间必须小于结束时间");
										}else{
											String string = remark.getText().toString().trim();
											shop.setDescription(string);
											// Album ids are the indexes. Only index 0 is marked
											// portal, and indexes 0 to 2 are marked mini. For
											// example, 5 covers give ids "0" to "4", with portal
											// on "0" and mini on "0", "1" and "2".
											List<Album> albums = new ArrayList<Album>();
											for(int i=0;i<covers.size();i++){
												String isportal = "false";
												String ismini = "false";
												if(i==0){
													isportal = "true";	
												}
												if(i<3){
													ismini = "true";
												}
												albums.add(new Album(i+"", covers.get(i), ismini, isportal));
											}
											// With no covers, the shop's previous cover value is
											// left untouched.
											if (covers.size()!=0) {
												shop.setCover(covers.get(0));
											}
											shop.setAlbum(albums);
											if(isCreate){
												doAddShopAction();
											}else{
												doUpdateShopAction();
											}
										}
										
									}
	
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only code 0 shows the toast and finishes; any other code leaves the form open for another
	 * try.
	 */
	private void doUpdateShopAction(){
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return ShopService.getInstance().update(shop);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if(code == 0){
					UIUtils.showToast(AcShopForm.this, "修改成功");
					done();
				}
				
			}
		});
	}
	
	private void doAddShopAction(){
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The company code of the logged-in user is filled in inside the action, just
				// before the add request.
				shop.setCompanyCode(Local.getUser().getCompanyCode());
				return ShopService.getInstance().add(shop);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if(code == 0){
					UIUtils.showToast(AcShopForm.this, "添加成功");
					done();
				}
				
			}
		});
	}
	
	/**
	 * Event 112 notifies EventBus subscribers, and RESULT_OK tells the caller that the shop
	 * changed.
	 */
	public void done(){
		EventBus.getDefault().post(new EventCommon(112));
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks while an existing shop is still loading.
		if (shop == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.city_name:
			final PWSelCity pwSelCity = new PWSelCity(this);
			pwSelCity.setOnEventListener(new OnEventListener() {
				
				@Override
				public void onEvent(View v, EventAction action) {
					// The picker's arrays hold the province at index 0 and the city at index 1.
					// Both go to the shop and to its address object. The city code also satisfies
					// the create-mode city check.
					int provinceCode = pwSelCity.codeArray[0];
					int cityCode = pwSelCity.codeArray[1];
					String provinceName = pwSelCity.provinceAndCityName[0];
					String cityName = pwSelCity.provinceAndCityName[1];
					shop.setProvinceCode(provinceCode+"");
					shop.setCityCode(cityCode + "");
					shop.setProvinceName(provinceName);
					shop.setCityName(cityName);
					shop.getAddressObj().setCityName(cityName);
					shop.getAddressObj().setProvinceName(provinceName);
					provinceAndCityCode = cityCode;
					AcShopForm.this.cityName.setText(provinceName + " " +cityName);
				}
			}).show(v);
			break;
		case R.id.location_image:
			Bundle bundle = new Bundle();
			bundle.putSerializable("location", location);
			// The map result comes back under RESULT_AMAP and is handled in onActivityResult.
			GoPageUtil.goPage(this,LocationPickerActivity.class, bundle, RESULT_AMAP);	  
			UIUtils.anim2Up(this);
			break;
		case R.id.start:
			// The time picker opens preset to the current value. Its chosen date is stored on the
			// shop and shown as text.
			final PWSelHalfDateTime pw = new PWSelHalfDateTime(this, shop != null ? shop.getBusinessStartTime() : null);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> even) {
					shop.setBusinessStartTime(pw.getDate());
					startTime.setText(Strings.textTime(shop.getBusinessStartTime()));
				}
			}).show(v);
			break;
		case R.id.end:
			final PWSelHalfDateTime pwe = new PWSelHalfDateTime(this, shop != null ? shop.getBusinessEndTime() : null);
			pwe.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> even) {
					shop.setBusinessEndTime(pwe.getDate());
					endTime.setText(Strings.textTime(shop.getBusinessEndTime()));
				}
			}).show(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the form state is kept.
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data!= null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
			case RESULT_AMAP:
				if(bundle != null){
					// The picked location replaces the field. Its address and coordinates are
					// copied into the address object, tagged with location type "gcj02", and the
					// address is shown in the text field.
					location = (Location) bundle.getSerializable("location");
					shop.getAddressObj().setAddress(location.getAddress());
					shop.getAddressObj().setLatitude(location.getLatitude());
					shop.getAddressObj().setLongitude(location.getLongitude());
					shop.setLocationType("gcj02");
					addressEdit.setText(Strings.text(location.getAddress()));
				}
				break;
			case 10001:
				// Replaces covers with the list the preview page returns, so images removed there
				// disappear from the grid.
				ArrayList<String> images = bundle.getStringArrayList("images");
				this.covers = images;
				gridAdapter.setData(images);
				gridAdapter.notifyDataSetChanged();
				break;
			case DEFAULT_COVER://使用系统默认封面返回
				// The chosen default cover URL is appended after the existing covers.
				String coverUrl = data.getStringExtra("coverUrl");
				covers.add(coverUrl);
				gridAdapter.setData(covers);
				gridAdapter.notifyDataSetChanged();
				break;
			case SHOP_TAKE_PHOTO:
				// The camera wrote into file. Cropping reports back under SHOP_CUT_IMAGE.
				Tools.cutImage(file, aq, SHOP_CUT_IMAGE, 1);
				break;
			case SHOP_SELECT_PHOTO:
				if(data != null){
					// The gallery returns a path string, and the picture at that path goes through
					// the same crop step.
					String path = data.getStringExtra("path");
					if(path != null){
						File photo = new File(path);
						Tools.cutImage(photo, aq, SHOP_CUT_IMAGE, 1);
					}
				}
				break;
			case SHOP_CUT_IMAGE:
				if(bundle != null){
					// The crop step returns the cropped file under "file". It becomes the current
					// file and is then uploaded.
					file = (File)bundle.getSerializable("file");
					updateFile(file);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uploads one file. On code 0, every URL the server returns is appended to covers and the grid
	 * is refreshed.
	 */
	private void updateFile(final File file) {
		aq.action(new Action<Photo>() {

			@Override
			public Photo action() {
				return FileService.getInstance().updateOneFile(file);
			}

			@Override
			public void callback(int code, String url, Photo object,
					AjaxStatus status) {
				if(code == 0){
					covers.addAll(object.getUrls());
					gridAdapter.setData(covers);
					gridAdapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	
    /**
     * Opens the form. A non-empty shopCode gives edit mode; a null or empty one gives create mode.
     * Both show the save button, because isUpdate is not passed and defaults to true.
     */
    public static void open(Activity ac, String shopCode, final int REQUEST_CODE) {
        Bundle bundle = new Bundle();
		if (!Strings.isNull(shopCode)) {  //传门店CODE
            bundle.putString("shopCode", shopCode);
        }
        GoPageUtil.goPage(ac, AcShopForm.class, bundle, REQUEST_CODE);
    }

    /**
     * Offers three sources: camera, gallery, or a default cover page.
     */
    private void showSelImg() {
        

        new PWSelImg(this, true, "选择默认图片")
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button0: //拍照
                    	// Each capture gets a new file name inside folderName. The field keeps it
                    	// for the crop step and for instance-state saving.
                    	file = new File(folderName, Tools.getPhotoFileName());
        				Tools.takePhoto(file, aq, SHOP_TAKE_PHOTO);
                        break;
                    case R.id.button1: //相册
                    	// The gallery answers under SHOP_SELECT_PHOTO with a "path" extra.
                    	Tools.selectImage(file, aq, SHOP_SELECT_PHOTO);
                        break;
                    case R.id.button2: //系统默认
                    	Bundle bundle = new Bundle();
                    	bundle.putString("Type", "SHOP");
                    	// The default-cover page is opened with Type "SHOP", and its "coverUrl"
                    	// answer is handled under DEFAULT_COVER.
                    	GoPageUtil.goPage(AcShopForm.this, ProjectCoverActivity.class, bundle, DEFAULT_COVER);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }
	
	/**
	 * Shows the cover URLs as square tiles plus a trailing add tile, up to 9 tiles in total.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		private List<String> data = new ArrayList<String>();

		public GridAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<String> data) {
			// Keeps the given list itself, so after setData(covers) the adapter and the activity
			// share one list.
			this.data = data;
		}

		@Override
		public int getCount() {
			// For example, 0 URLs give 1 tile, 8 give 9, and 9 or more give 9, showing only the
			// first nine.
			return (data.size() < 9) ? data.size() + 1 : 9;  //最多9张
		}

		@Override
		public Object getItem(int position) {
			// The add tile position has no item, so it returns null.
			if (position >= data.size())
				return null;
			else
				return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and convertView is not reused.
			View mView = LayoutInflater.from(context).inflate(R.layout.item_shop_cover, null);
			RelativeLayout container = (RelativeLayout)mView.findViewById(R.id.shop_cover_container); //布局
        	ImageView cover = (ImageView) mView.findViewById(R.id.cover); //图片封面
        	TextView mini = (TextView)mView.findViewById(R.id.text_mini); //精简视图
        	ImageView tip = (ImageView)mView.findViewById(R.id.mini_tip); //封面提示
            ViewGroup.LayoutParams imageViewLayoutParams = new AbsListView.LayoutParams(imageWidth, imageWidth);
            container.setLayoutParams(imageViewLayoutParams);
        	
        	int nowCount = data.size();
        	// Each call also resizes the GridView so all rows fit: rows times the tile side, plus
        	// 20dp per gap between rows. For example, 5 tiles with 320px tiles give 2 rows and
        	// 640px plus 20dp.
        	ViewGroup.LayoutParams layoutParams = shopCovers.getLayoutParams();
        	int num = getCount();
        	// Rows cover every tile shown, including the add tile. For
        	// example, 4 covers give 5 tiles and ceil(5/3.0) = 2 rows, and 0 covers give 1 row.
        	int rows = (int) Math.ceil((num/3.0));
        	if(rows == 0){
        		rows = 1;
        	}
        	layoutParams.height = imageWidth * rows+Local.dip2px(((rows-1) *20));
        	shopCovers.setLayoutParams(layoutParams);
        	// Positions at or past the URL count draw the add icon and hide the mini label.
        	if (position >= nowCount) { //最后一个，添加
        		GlideUtil.loadImageWithSize(context, "", cover, R.drawable.icon_addpic_unfocused);
        		mini.setVisibility(View.GONE);
			}else {          
				if (position == 0) { //第一张作为封面标题
					tip.setVisibility(View.VISIBLE);
				}else {
					tip.setVisibility(View.GONE);
				}
				if (position < 3) { //前三张为小图
					mini.setVisibility(View.VISIBLE);
				}else {
					mini.setVisibility(View.GONE);
				}
				GlideUtil.loadImageWithSize(context, data.get(position), cover, R.drawable.default_cover);
			}
			return container;
		}
	}
}
