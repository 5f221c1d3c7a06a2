/*
 * Lets a merchant add or edit a points exchange item. initViews reads the mode and any existing
 * item from the intent, fills the form in edit mode, and binds the picture grid. A picture is
 * chosen by camera or gallery, sent to a crop step, and the cropped file is uploaded; the returned
 * URL lands in morePicList, which the grid (through product) and the save request both read. Save
 * and delete each call the service and finish the screen when the reply code is 0. Items whose
 * type is neither null nor "SCORE" use a single cover image view instead of the grid.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.IntegralMallModify;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 添加积分-兑换项目
public class IntegralExchangeActivity extends BaseAc implements MyMorePicAdapter.onCancelListener, View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which step (take, select, crop) returned.
	 */
	private static final int PRODUCT_TAKE_PHOTO = 50001;
	private static final int PRODUCT_SELECT_PHOTO = 50002;
	private static final int PRODUCT_CUT_IMAGE = 50003;
	/**
	 * 0 means add mode and any other value means edit mode; it is reread from the intent in every
	 * initViews and passed to the service on save.
	 */
	private static int INTEGRAL_EXCHANGE_STATUS = 0;

	private EditText et_integral_goods_name, et_integral_enable, et_integral_exchange;
	private ImageView iv_integral_shop_visible;
	private Button btn_delete_goods;
	private ImageView iv_integral_exchange, iv_integral_cancel_pic;
	private LinearLayout ll_edit_integral_exchange, card_image;
	private GridView gridView;
	private IntegralMallModify mallModify;
	/**
	 * Camera target file, later replaced by the cropped file that gets uploaded; kept in the saved
	 * state so a recreated screen still knows where the photo was written.
	 */
	private File file;
	private Product product;
	/**
	 * Code of the item being edited; stays null in add mode and is sent with both save and delete.
	 */
	private String good_code = null;
	private String folderName = "";
	/**
	 * Type of the edited item; null (add mode) or "SCORE" selects the multi-picture grid, any
	 * other value the single cover view.
	 */
	private String scroe_type = null;
	/**
	 * Grid cell tapped last; addMorePic appends when it equals the list size and replaces that
	 * slot otherwise.
	 */
	private int onClickedPosition = 0;
	/**
	 * Switch state, sent on save as isScore "1" or "0".
	 */
	private boolean onOff = false;

	private MyMorePicAdapter myMorePicAdapter;

	/**
	 * Pictures sent with the save request; product is pointed at this same list so the grid shows
	 * it.
	 */
	private List<MorePic> morePicList = new ArrayList<MorePic>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_integral_exchange);
		folderName = Tools.createFolderName();
		// Restores the camera target so a photo result that arrives after recreation is cropped
		// from the right file.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
		INTEGRAL_EXCHANGE_STATUS = getIntent().getIntExtra("INTEGRAL_EXCHANGE_STATUS", 0);
		mallModify = (IntegralMallModify) getIntent().getSerializableExtra("integral_mall");
		// Must run before fillData, which writes into these views; it also defaults the switch to
		// on, which fillData may then override.
		findById();
		product = new Product();
		if (INTEGRAL_EXCHANGE_STATUS == 0) {
			this.setTitle("添加兑换项目");
		} else {
			this.setTitle("编辑兑换项目");
			btn_delete_goods.setVisibility(View.VISIBLE);
			if (mallModify != null) {
				if (mallModify.getScoreImgList() != null) {
					// Copies the existing pictures so that saving without picking new ones keeps
					// them.
					morePicList.addAll(mallModify.getScoreImgList());
					product.setMorePicList(mallModify.getScoreImgList());
				}
			}
			fillData(mallModify);
		}
		this.setRightText("保存");
		gridView =aq.id(R.id.item_pic_covers).getGridView();
		myMorePicAdapter = new MyMorePicAdapter(this, gridView);
		myMorePicAdapter.setOnCancelClickListener(this);
		// Built after fillData, so the first grid shows the edited item's pictures, or nothing in
		// add mode.
		updateSelectMorePic();
	}

	private void fillData(IntegralMallModify mallModify) {
		// "SCORE" items show their pictures in the grid; other types show the single-cover layout
		// with either the cover or the add placeholder, and the cancel button only when a cover
		// exists.
		scroe_type = mallModify.getType();
		if (mallModify != null) {
			if (scroe_type != null && scroe_type.equals("SCORE")) {
				product.setMorePicList(mallModify.getScoreImgList());
			} else {
				ll_edit_integral_exchange.setVisibility(View.VISIBLE);
				card_image.setVisibility(View.GONE);
				if (Strings.isNull(mallModify.getCover())) {
					iv_integral_cancel_pic.setVisibility(View.GONE);
					iv_integral_exchange.setBackgroundResource(R.drawable.icon_addpic_unfocused);
				} else {
					GlideUtil.loadImageWithSize(this, mallModify.getCover(), iv_integral_exchange,
							R.drawable.default_card_icon);
					iv_integral_cancel_pic.setVisibility(View.VISIBLE);
				}
			}

			good_code = mallModify.getCode();
			et_integral_goods_name.setText(Strings.isNull(mallModify.getObjName()) ? "" : mallModify.getObjName());
			// Points are shown with no decimal places.
			et_integral_enable.setText(Strings.textNoDecimal(mallModify.getScore()));
			et_integral_exchange
					.setText(Strings.isNull(mallModify.getDescription()) ? "" : mallModify.getDescription());
			// 未设置或已经开启积分
			if (mallModify.getIsScore() == null || mallModify.getIsScore().equals("1")) {
				aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
				onOff = true;
			} else {
				aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_false);
				onOff = false;
			}
		}
	}

	public void findById() {
		et_integral_goods_name = (EditText) findViewById(R.id.et_integral_goods_name);
		et_integral_enable = (EditText) findViewById(R.id.et_integral_enable);
		et_integral_exchange = (EditText) findViewById(R.id.et_integral_exchange);
		iv_integral_shop_visible = (ImageView) findViewById(R.id.iv_integral_shop_visible);
		btn_delete_goods = (Button) findViewById(R.id.btn_delete_goods);
		iv_integral_exchange = (ImageView) findViewById(R.id.iv_integral_exchange);
		iv_integral_cancel_pic = (ImageView) findViewById(R.id.iv_integral_cancel_pic);
		ll_edit_integral_exchange = (LinearLayout) findViewById(R.id.ll_edit_integral_exchange);
		card_image = (LinearLayout) findViewById(R.id.card_image);
		iv_integral_shop_visible.setOnClickListener(this);
		btn_delete_goods.setOnClickListener(this);
		iv_integral_exchange.setOnClickListener(this);
		iv_integral_cancel_pic.setOnClickListener(this);
		aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
		onOff =true;
	}

	@Override
	public void onRightClick() {
		loadData();
	}

	public void loadData() {
		if (et_integral_goods_name.getText() == null || et_integral_goods_name.getText().length() == 0) {
			Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (et_integral_enable.getText() == null || et_integral_enable.getText().length() == 0) {
			Toast.makeText(this, "可使用积分不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final IntegralMallModify modify = new IntegralMallModify();
		// Only a non-null type other than "SCORE" is kept; add mode and "SCORE" items both save as
		// "SCORE".
		if (scroe_type != null && !scroe_type.equals("SCORE")) {
			modify.setType(mallModify.getType());
		} else {
			modify.setType("SCORE");
		}
		modify.setObjName(et_integral_goods_name.getText().toString().trim());
		modify.setIsScore(onOff ? "1" : "0");
		// The points text is sent as a BigDecimal; name and points were checked above to be
		// non-empty.
		modify.setScore(new BigDecimal(et_integral_enable.getText().toString().trim()));
		modify.setBelongToPartyCode(Local.getUser().getCompanyCode());
		modify.setBelongToPartyType("COMPANY");
		modify.setDescription(et_integral_exchange.getText().toString().trim());
		modify.setStatus("NORMAL");
		modify.setClerkCode(Local.getUser().getClerkCode());
		modify.setScoreImgList(morePicList);
		// The first picture doubles as the cover; with an empty list the cover is left unset.
		if (morePicList != null && morePicList.size() != 0) {
			modify.setCover(morePicList.get(0).getCover());
		}
		// Any reply code other than 0 keeps the form open with its input intact.
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// The mode and good_code let the service tell an add from an edit.
				return CustomerIntegralService.getInstance().addIntegralModify(modify, INTEGRAL_EXCHANGE_STATUS,
						good_code);
			}

			// 请求回调
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					finish();
				}
			}
		});

	}

	private void doSelectPic() {
		new PWSelImg(this).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// button0 makes a new file in folderName and opens the camera; button1 opens image
				// selection, whose result returns the chosen path as the "path" extra.
				switch (v.getId()) {
				case R.id.button0:
					file = new File(folderName, Tools.getPhotoFileName());
					Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
					break;
				case R.id.button1:
					Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
					break;
				}
			}
		}).show();
	}

	/*
	 * 多张图片选择显示
	 */
	private void updateSelectMorePic() {
		// Rebuilds the grid from the cover URLs in product's list, rebinding adapter and click
		// listener each time; a tap records its cell position and opens the picker.
		List<String> urlList = new ArrayList<String>();
		if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
			for (MorePic item : product.getMorePicList()) {
				urlList.add(item.getCover());
			}
		}
		myMorePicAdapter.setData(urlList);
		aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
		myMorePicAdapter.notifyDataSetChanged();
		GridView gv = (GridView) aq.id(R.id.item_pic_covers).getView();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				onClickedPosition = position;
				doSelectPic();
			}
		});
	}

	private void doUpdateFile() {
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		// One file is uploaded per call, so the loop yields a single key, "pic0".
		files.add(file);
		for (int j = 0; j < files.size(); j++) {
			File fileN = files.get(j);
			filesMap.put("pic" + j, fileN);
		}
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS
				+ "/upload", new HttpRequest.HttpRequestListener() {
			@Override
			public void httpSuccess(String msg) {
				Photo photo = Photo.getFromJson(msg);
				// Single-cover items replace the whole list with the new picture and show it in
				// the cover view; grid items go through addMorePic. Only the first returned URL is
				// used.
				if (scroe_type != null && !scroe_type.equals("SCORE")) {
					iv_integral_cancel_pic.setVisibility(View.VISIBLE);
					MorePic morePic = new MorePic();
					morePic.setCover(photo.getUrls().get(0));
					morePicList.clear();
					morePicList.add(morePic);
					GlideUtil.loadImageWithSize(IntegralExchangeActivity.this, photo.getUrls().get(0),
							iv_integral_exchange, R.drawable.default_cover);
				} else {
					addMorePic(photo.getUrls().get(0));
				}
			}

			@Override
			public void httpError() {
			}
		}, "files");
		imageUploadAsyncTask.execute();
	}

	private void addMorePic(String coverUrl) {
		MorePic morePic = new MorePic();
		morePic.setCover(coverUrl);
		// With two pictures, tapping cell 2 (equal to the size) appends a third, while tapping
		// cell 0 replaces the first.
		if (onClickedPosition == morePicList.size()) {
			morePicList.add(morePic);
		} else {
			morePicList.set(onClickedPosition, morePic);
		}
		product.setMorePicList(morePicList);
		updateSelectMorePic();
	}

	@Override
	public void onCancelClick(int position) {
		// Later pictures shift down one slot, and the grid is rebuilt so cell positions match the
		// list again.
		morePicList.remove(position);
		product.setMorePicList(morePicList);
		updateSelectMorePic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_integral_exchange:// 选择图片
			doSelectPic();
			break;
		case R.id.iv_integral_cancel_pic:// 取消图片
			// Clears the single cover; a save after this sends an empty image list and no cover.
			morePicList.clear();
			iv_integral_exchange.setImageResource(R.drawable.icon_addpic_unfocused);
			aq.id(R.id.iv_integral_cancel_pic).gone();
			break;
		case R.id.iv_integral_shop_visible:// 状态转换
			// The drawable and onOff are flipped together so the view matches what save sends.
			if(onOff){
				aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_false);
				onOff=false;
			}else{
				aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
				onOff=true;
			}
			break;
		case R.id.btn_delete_goods:// 删除产品
			new PWConfirmDel(IntegralExchangeActivity.this).setOnClickListener(new View.OnClickListener() {
				// 按钮点击监听
				@Override
				public void onClick(View arg0) {
					// Deletion starts only from the confirm pop-up's click.
					deleteAction();
				}
			}).show();
			break;
		}

	}

	private void deleteAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Deletes by the edited item's code and closes the screen when the reply code is
				// 0.
				return CustomerIntegralService.getInstance().deleteIntegralModify(good_code);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Order: select or take leads to a crop request,
		// and the crop result leads to the upload.
		if (resultCode == RESULT_OK) {
			Bundle b = null;
			if (data != null) {
				b = data.getExtras();
			}
			switch (requestCode) {
			case PRODUCT_SELECT_PHOTO:
				if (data != null) {
					String path = data.getStringExtra("path");
					File cutFile = new File(path);
					if (path != null) {
						Tools.cutImage(cutFile, aq, PRODUCT_CUT_IMAGE, 0);
					}
				}
				break;
			case PRODUCT_TAKE_PHOTO:
				// The camera wrote into the file chosen in doSelectPic, so cropping reads that
				// same file.
				Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
				break;
			case PRODUCT_CUT_IMAGE:
				if (b != null) {
					// The crop result carries its output file under the "file" extra; it becomes
					// the current file and is uploaded.
					file = (File) b.getSerializable("file");
					doUpdateFile();
				}
				break;
			}
		}
	}
}
