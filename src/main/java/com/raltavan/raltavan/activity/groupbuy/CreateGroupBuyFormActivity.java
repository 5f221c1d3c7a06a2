/*
 * Builds an editable form for creating or modifying a group-buy offer. Every field is written into
 * one GroupBuy model as the user types or picks, and the model is saved through GroupBuyService.
 * The form is an expandable list whose adapter renders fixed sections of rows; text watchers,
 * radio groups and date pop-ups inside those rows update the model directly. Picking a product, a
 * cover or a photo goes through other screens, and onActivityResult folds their results back into
 * the model and the adapters. Saving runs check() first, then uploads a pending local image if
 * there is one, stores the returned URL and only then submits the model.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.product.PriceListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.raltavan.raltavan.util.type.GenderType;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建拼团
 * 
 */
public class CreateGroupBuyFormActivity extends BaseAc {

	/**
	 * List adapter for the form, created in setGroupListAdapter. It is refreshed after any change
	 * made outside a text field, so rows re-read the model.
	 */
	private GroupBuyFormAdapter adapter = null;

	/**
	 * The model every row reads and writes; check() validates it and doAction() sends it. A new
	 * form field needs a setter call from its row, and a check in check() if it is required.
	 */
	private GroupBuy mGroupBuy;

	/**
	 * Shows the sub-cards of the chosen product under the product row. Its data is replaced on
	 * each product result and preloaded from the model in edit mode.
	 */
	private OverCardAdapter overCardAdapter;

	/**
	 * Request code for a cover URL result; handling it clears file so no upload happens on save.
	 */
	private final static int DEFAULT_COVER = 10011;

	// Photo
	private static final int PRODUCT_TAKE_PHOTO = 50001;
	/**
	 * The photo request codes chain: taking or selecting a photo both lead into a crop started
	 * with PRODUCT_CUT_IMAGE, and only the crop result sets file.
	 */
	private static final int PRODUCT_SELECT_PHOTO = 50002;
	private static final int PRODUCT_CUT_IMAGE = 50003;

	/**
	 * Parent folder for camera output, filled from Tools.createFolderName in initViews before any
	 * row can start the camera.
	 */
	private String folderName = "";
	/**
	 * Local image waiting to be uploaded. When non-null, onRightClick uploads it before saving. It
	 * is kept in the saved instance state so it survives recreation of the activity.
	 */
	private File file;
	/**
	 * Last cover URL received from the DEFAULT_COVER result.
	 */
	private String imageUrl;
	/**
	 * Screen mode from the intent extra "type", defaulting to 101. Only 102 is treated as edit
	 * mode, which sets the edit title and preloads sub-cards.
	 */
	private int type;

	/**
	 * Product returned by the product picker (request 11). It stays null until that result
	 * arrives.
	 */
	private Product selectedProduct;
	/**
	 * True only after a picked product reports getUnlimited() false. It enables the extra
	 * validity-date rules in check(), which read selectedProduct and so rely on it having been set
	 * by the same result.
	 */
	private boolean isLimited;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setRightText("保存");
		type = getIntent().getIntExtra("type", 101);
		mGroupBuy = (GroupBuy) getIntent().getSerializableExtra("groupBuy");
		overCardAdapter = new OverCardAdapter(this);
		// In edit mode the group buy from the intent is used as is, so the caller has to pass one;
		// its sub-cards are shown right away.
		if (type == 102) {
			setTitle("修改拼团");
			overCardAdapter.setData(mGroupBuy.getSubCard());
			overCardAdapter.notifyDataSetChanged();
		} else {
			setTitle("新建拼团");
			// A new group buy starts with the default banner image and offline payment, so the
			// image check in check() passes without a photo and the pay row opens on "到店支付".
			if (mGroupBuy == null) {
				mGroupBuy = new GroupBuy();
				mGroupBuy.setImgurl("http://img.example/defaultImage/imageGroupBuyingBanner.png");
				mGroupBuy.setPayType("OFFLINE");
			}
			// The code is cleared for any model passed in create mode, so a group buy handed over
			// for copying is submitted without its existing code.
			mGroupBuy.setCode(null);
		}

		setGroupListAdapter();
		folderName = Tools.createFolderName();
		// Restores the pending photo file written by onSaveInstanceState, so a camera result
		// reaching a recreated activity still finds its target file.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
	}

	/**
	 * The adapter starts with the default banner path and switches to the model's own image URL
	 * when it has one; setImgPath also clears any preview file.
	 */
	private void setGroupListAdapter() {
		adapter = new GroupBuyFormAdapter(this, "http://img.example/defaultImage/imageGroupBuyingBanner.png");
		aq.id(R.id.group_list).adapter(adapter);
		if (mGroupBuy != null && !TextUtils.isEmpty(mGroupBuy.getImgurl())) {
			adapter.setImgPath(mGroupBuy.getImgurl());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRightClick() {
		// Validation comes first; on failure a toast has already been shown and nothing is sent.
		// With a pending local photo the save happens from the upload callback instead of here.
		if (check()) {
			if (file != null) {
				doUpdateFile();
			} else {
				doAction();
			}
		}
	}

	/**
	 * Checks required fields in form order and stops at the first failure with a toast, so the
	 * user sees one message at a time. Besides validating, it rewrites the activity start and end
	 * times through Strings.formatDateStart and formatDateEnd before the rule check. Those
	 * rewritten times stay in the model even when the rule check then fails.
	 */
	private boolean check() {

		if (TextUtils.isEmpty(mGroupBuy.getObjName())) {
			UIUtils.showToast(this, "拼团名称不能为空");
			return false;
		}
		if (TextUtils.isEmpty(mGroupBuy.getCardName())) {
			UIUtils.showToast(this, "请选择项目");
			return false;
		}
		// An image counts as present if either a local file waits for upload or the model has a
		// URL; new models already carry the default banner URL.
		if (file == null && mGroupBuy.getImgurl() == null) {
			UIUtils.showToast(this, "请选择图片");
			return false;
		}
		if (TextUtils.isEmpty(mGroupBuy.getDescription())) {
			UIUtils.showToast(this, "请输入拼团简介");
			return false;
		}
		if (mGroupBuy.getMarketPrice() == null) {
			UIUtils.showToast(this, "请输入市场价格");
			return false;
		}
		if (mGroupBuy.getActivityPrice() == null) {
			UIUtils.showToast(this, "请输入活动价格");
			return false;
		}
		// Counts use 0 to mean empty, because their text watchers store 0 when the field is
		// cleared.
		if (mGroupBuy.getCardNum() == 0) {
			UIUtils.showToast(this, "请输入包含数量");
			return false;
		}

		if (mGroupBuy.getGroupSize() == 0) {
			UIUtils.showToast(this, "请输入成团人数");
			return false;
		}

		Date dateStart = mGroupBuy.getActivityStartTime();
		Date dateEnd = mGroupBuy.getActivityEndTime();
		// The comparison only runs when Strings.formatDate gives a non-null result for the start.
		// A start formatted as an earlier day than today fails.
		if (Strings.formatDate(dateStart) != null && Strings.formatDate(dateStart).compareTo(Strings.formatDate(new Date())) < 0) {
			UIUtils.showToast(this, "开始日期请设置不能早于当天");
			return false;
		}
		// Strings.checkDate validates each start/end pair and shows its own message, so this
		// method only returns false here.
		if (!Strings.checkDate(this, dateStart, dateEnd)) {
			return false;
		}

		if (!Strings.checkDate(this, mGroupBuy.getValidityStartDate(), mGroupBuy.getValidityEndDate())) {
			return false;
		}

		// Extra rules for a product with limited validity. The validity window must not start
		// after it ends. It must not start before today when the product has already started, or
		// before the product's own start otherwise. Example: for a product starting next month, a
		// validity start of tomorrow is rejected.
		if (isLimited) {
			if (Strings.formatDateStart(mGroupBuy.getValidityStartDate()).after(Strings.formatDateEnd(mGroupBuy.getValidityEndDate()))) {
				UIUtils.showToast(this, "套卡有效期开始时间不能晚于结束时间");
				return false;
			}
			// selectedProduct is non-null here because onActivityResult sets isLimited to true
			// only together with a non-null selectedProduct.
			if (selectedProduct.getStartDate().before(new Date())) {
				if (Strings.formatDateStart(mGroupBuy.getValidityStartDate()).before(Strings.formatDateStart(new Date()))) {
					UIUtils.showToast(this, "有效期开始时间不能早于当前时间");
					return false;
				}
			} else if (mGroupBuy.getValidityStartDate().before(selectedProduct.getStartDate())) {
				UIUtils.showToast(this, "有效期开始时间不能早于原套卡有效期时间");
				return false;
			}
		}
		mGroupBuy.setActivityStartTime(Strings.formatDateStart(dateStart));
		mGroupBuy.setActivityEndTime(Strings.formatDateEnd(dateEnd));

		if (TextUtils.isEmpty(mGroupBuy.getRule())) {
			UIUtils.showToast(this, "请输入参团须知");
			return false;
		}

		return true;
	}

	/**
	 * Uploads the pending file to Config.NORMAL_ADDRESS plus "/upload". The first URL in the JSON
	 * reply becomes the model's image URL and the save follows, so the model is submitted only
	 * after the upload succeeded.
	 */
	private void doUpdateFile() {
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		files.add(file);
		// Files are keyed pic0, pic1 and so on; with one file in the list only pic0 is sent.
		for (int j = 0; j < files.size(); j++) {
			File fileN = files.get(j);
			filesMap.put("pic" + j, fileN);
		}
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS + "/upload",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String result) {
						Photo oPhoto = Photo.getFromJson(result);
						mGroupBuy.setImgurl(oPhoto.getUrls().get(0));
						doAction();
					}

					// A failed upload leaves the form open without saving and shows a message.
					@Override
					public void httpError() {
						UIUtils.showToast(CreateGroupBuyFormActivity.this, "图片上传失败");
					}
				}, "files");
		imageUploadAsyncTask.execute();
	}

	/**
	 * Runs GroupBuyService.addGroupBuy through aq.action, the same call for new and edited group
	 * buys. The model is sent as it stands after check() and any image upload.
	 */
	private void doAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return GroupBuyService.getInstance().addGroupBuy(mGroupBuy);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only code 0 is treated as success. The screen then closes with RESULT_OK so
				// the caller can refresh.
				if (code == 0) {
					setResult(RESULT_OK);
					onBackPressed();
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
		// Other results are ignored, except that a cancelled photo or crop resets file to the
		// previewed file. bundle stays null when no intent data came back.
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
			// Result of the product picker opened from the product row with request code 11. The
			// bundle is read without a null check, so this result is expected to carry extras.
			case 11:
				selectedProduct = (Product) bundle.getSerializable("product");
				if (selectedProduct != null) {
					mGroupBuy.setCardName(selectedProduct.getName());
					mGroupBuy.setCardCode(selectedProduct.getCode());
					// A limited product's validity window starts at the product's start if that
					// lies after today's start, otherwise at today's start, and ends at the
					// product's end. Example: a product valid from the 10th to the 20th gives
					// 10th–20th when picked on the 5th, and 12th–20th when picked on the 12th.
					if (!selectedProduct.getUnlimited()) {
						isLimited = true;
						if (Strings.formatDateStart(new Date()).before(selectedProduct.getStartDate())) {
							mGroupBuy.setValidityStartDate(selectedProduct.getStartDate());
							mGroupBuy.setValidityEndDate(selectedProduct.getEndDate());
						} else {
							mGroupBuy.setValidityEndDate(selectedProduct.getEndDate());
							mGroupBuy.setValidityStartDate(Strings.formatDateStart(new Date()));
						}
					} else {
						isLimited = false;
						// An unlimited product resets both validity dates to now.
						mGroupBuy.setValidityEndDate(new Date());
						mGroupBuy.setValidityStartDate(new Date());
					}

					List<com.raltavan.raltavan.model.Product> taoSubList = selectedProduct.getTaoSubList();
					// Sub-cards are replaced when the new product has a non-empty list.
					// Otherwise the model and the list are cleared.
					if (taoSubList != null && taoSubList.size() != 0) {
						mGroupBuy.setSubCard(selectedProduct.getTaoSubList());
						overCardAdapter.setData(taoSubList);
					} else {
						mGroupBuy.setSubCard(null);
						overCardAdapter.setData(new ArrayList<com.raltavan.raltavan.model.Product>());
					}
				} else {
					// With no Product object, the picker's plain "name" and "code" extras fill the
					// card fields and the sub-card list is emptied.
					isLimited = false;
					mGroupBuy.setCardName(bundle.getString("name"));
					mGroupBuy.setCardCode(bundle.getString("code"));
					mGroupBuy.setSubCard(null);
					overCardAdapter.setData(new ArrayList<com.raltavan.raltavan.model.Product>());
				}
				// Both adapters are refreshed so the product row shows the new name and shows or
				// hides the sub-card list.
				overCardAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				Logger.e("eeeeeeee", bundle.getString("name") + "===" + bundle.getString("code"));
				break;

			case DEFAULT_COVER:
				// A chosen cover URL replaces any pending photo. Clearing file means save skips
				// the upload and sends this URL.
				imageUrl = data.getStringExtra("coverUrl");
				file = null;
				mGroupBuy.setImgurl(imageUrl);
				adapter.setImgPath(imageUrl);
				break;

			case PRODUCT_TAKE_PHOTO:
				// The camera wrote into file, created when the photo button was pressed, so the
				// crop starts from that file.
				Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 1);
				break;

			case PRODUCT_SELECT_PHOTO:
				// The picker returns a file path in the "path" extra; without a path nothing is
				// cropped.
				if (data != null) {
					String path = data.getStringExtra("path");
					Logger.e("eeeeeee1111111", path);
					if (path != null) {
						File newFile = new File(path);
						Tools.cutImage(newFile, aq, PRODUCT_CUT_IMAGE, 1);
					}
				}
				break;
			case PRODUCT_CUT_IMAGE:
				// The crop result carries the final image as the "file" extra. setFile shows it in
				// the cover preview and drops the URL preview.
				if (bundle != null) {
					file = (File) bundle.getSerializable("file");
					adapter.setFile(file);
				}
				break;
			default:
				break;
			}
		} else if (requestCode == PRODUCT_TAKE_PHOTO || requestCode == PRODUCT_CUT_IMAGE) {
			file = adapter.mFiles;
		}
	}

	/**
	 * Renders the form as four sections with a fixed number of rows each. The cover preview is
	 * kept as either a local file or a URL, never both, because each setter clears the other.
	 */
	private class GroupBuyFormAdapter extends BasePersistGroupListAdapter<String> {

		/**
		 * URL shown as cover when no local file is set; it starts as the default banner path
		 * passed in by the activity.
		 */
		String imgPaths;
		/**
		 * Local file shown as cover. The activity also reads it back after a cancelled take or
		 * crop to restore file.
		 */
		File mFiles;

		public void setFile(File file) {
			this.mFiles = file;
			imgPaths = null;
			// Refreshes through the activity's adapter field, which is this same instance once
			// setGroupListAdapter has assigned it.
			adapter.notifyDataSetChanged();
		}

		public void setImgPath(String imgPath) {
			this.imgPaths = imgPath;
			mFiles = null;
			adapter.notifyDataSetChanged();
		}

		public GroupBuyFormAdapter(Context context, String path) {
			super(context);
			this.imgPaths = path;
		}

		public GroupBuyFormAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// The sections hold basic info (name, product, image, description), then prices,
			// counts and activity dates, then validity, scope, audience and payment, then rules
			// and the closing notice.
			return 4;
		}

		@Override
		public int getChildrenCount(int section) {
			switch (section) {
			case 0:
				return 4;
			case 1:
				return 6;
			case 2:
				return 5;
			case 3:
				return 2;
			}

			// Any other section has no rows.
			return 0;
		}

		/**
		 * Fills the shared edit-cell layout with a label marked by UIUtils.showRedStar, the
		 * current value, a hint and an input type. Each caller still attaches its own text
		 * watcher.
		 */
		private void setChildTexts(String left, String content, String hint, int inputType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(left));
			aq.id(R.id.item_content).text(content);
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).getEditText().setInputType(inputType);
		}

		/**
		 * Shows the clickable arrow and the formatted date of a selection row; with no model the
		 * value is blank.
		 */
		private void setDateView(String left, Date date) {
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(left));
			aq.id(R.id.item_content).text(mGroupBuy == null ? "" : Strings.textDate(date));
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
			switch (section) {
			case 0:
				switch (row) {
				case 0:
					convertView = getView(R.layout.item_common_edit_cell, null);
					break;
				case 1:
					convertView = getView(R.layout.item_form_select_product, null);
					break;
				case 2:
					convertView = getView(R.layout.n_item_image_cover, null);
					break;
				case 3:
					convertView = getView(R.layout.n_item_edit_note_cell, null);
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (row) {
				case 0:
				case 1:
				case 2:
				case 3:
					convertView = getView(R.layout.item_common_edit_cell, null);
					break;
				case 4:
					convertView = getView(R.layout.item_common_sel, null);
					break;
				case 5:
					convertView = getView(R.layout.item_common_sel, null);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (row) {
				case 0:
					convertView = getView(R.layout.item_common_sel, null);
					break;
				case 1:
					convertView = getView(R.layout.item_common_sel, null);
					break;
				case 2:
					convertView = getView(R.layout.item_common_edit_cell, null);
					break;
				case 3:
					convertView = getView(R.layout.item_common_radio_cell, null);
					break;
				case 4:
					convertView = getView(R.layout.item_common_pay_way, null);
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (row) {
				case 0:
					convertView = getView(R.layout.n_item_edit_note_cell, null);
					break;
				case 1:
					convertView = getView(R.layout.item_red_packet_hint, null);
					break;
				default:
					break;
				}
			default:
				break;
			}
			switch (section) {
			case 0:
				switch (row) {
				case 0:
					// 拼团名称
					setChildTexts("拼团名称:", Strings.text(mGroupBuy.getObjName()), "", InputType.TYPE_CLASS_TEXT);
					// Names are capped at 15 characters by the input filter.
					aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
					aq.id(R.id.item_content).getTextView().setMaxEms(10);
					aq.id(R.id.item_unit).gone();
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Clearing the field stores an empty string, which check() treats as a
							// missing name.
							if (s.toString() != null && !s.toString().isEmpty()) {
								mGroupBuy.setObjName(s.toString());
							} else {
								mGroupBuy.setObjName("");
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 1:

					aq.id(R.id.item_action).visible();
					aq.id(R.id.item_name).text(UIUtils.showRedStar("选择项目:"));
					aq.id(R.id.item_content).text(mGroupBuy.getCardName());
					// The sub-card list and its divider are only shown when the model has at least
					// one sub-card.
					if (mGroupBuy != null && mGroupBuy.getSubCard() != null && mGroupBuy.getSubCard().size() != 0) {
						aq.id(R.id.divider).visible();
						aq.id(R.id.over_card_list_view).visible();
					} else {
						aq.id(R.id.divider).gone();
						aq.id(R.id.over_card_list_view).gone();
					}
					ListView listView = aq.id(R.id.over_card_list_view).getListView();
					listView.setAdapter(overCardAdapter);
					aq.id(R.id.item_all).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putBoolean("sel", true);
							// Opens the price list in selection mode with request code 11;
							// onActivityResult handles the result.
							GoPageUtil.goPage(CreateGroupBuyFormActivity.this, PriceListActivity.class, b, 11);
							UIUtils.anim2Left(CreateGroupBuyFormActivity.this);
						}
					});
					break;
				case 2:
					aq.id(R.id.image_hint).text(UIUtils.showRedStar("拼团图片:"));

					// A local file takes priority over a URL for the preview; the file image loads
					// with rotation enabled on its bitmap callback.
					if (mFiles != null) {
						aq.id(R.id.deal_form_iv_cover);
						aq.image(mFiles, false, 80, new BitmapAjaxCallback() {
							{
								this.rotate(true);
							}
						});
					} else if (imgPaths != null) {
						aq.id(R.id.deal_form_iv_cover).image(imgPaths, false, true,
								aq.id(R.id.deal_form_iv_cover).getImageView().getWidth(), R.drawable.default_cover);
					}
					aq.id(R.id.center_cell_head).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new PWSelImg(CreateGroupBuyFormActivity.this).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.button0:
										// Each camera shot gets a new file in folderName. file is
										// set before the camera starts, which is why a cancelled
										// shot restores it from mFiles.
										file = new File(folderName, Tools.getPhotoFileName());
										Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
										break;
									case R.id.button1:
										// Gallery selection goes through PRODUCT_SELECT_PHOTO,
										// whose result supplies a path to crop.
										Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
										break;
									default:
										break;
									}
								}
							}).show();
						}
					});

					break;
				case 3:
					// 拼团简介
					aq.id(R.id.edit_remark_left_cell_text).text(UIUtils.showRedStar("拼团简介:"));
					String description = null;
					if (mGroupBuy != null && mGroupBuy.getDescription() != null) {
						description = mGroupBuy.getDescription();
					} else {
						description = null;
					}
					aq.id(R.id.edit_remark_cell_text).text(description);
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					final EditText input = aq.id(R.id.edit_remark_cell_text).getEditText();
					input.setHint("走过路过不要错过！变美从你开始！");
					input.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// An emptied field stores null, which check() reports as a missing
							// description.
							if (s != null && !s.toString().isEmpty()) {
								mGroupBuy.setDescription(s.toString());
							} else {
								mGroupBuy.setDescription(null);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							Editable editable = input.getText();
							int len = editable.length();
							// Text beyond 300 characters is cut back to the first 300 and the
							// cursor is kept in range. Example: pasting into a 298-character text
							// to reach 305 with the cursor at 305 leaves 300 characters and the
							// cursor at 300.
							if (len > 300) {
								int selEndIndex = Selection.getSelectionEnd(editable);
								String str = editable.toString();
								// 截取新字符串
								String newStr = str.substring(0, 300);
								input.setText(newStr);
								editable = input.getText();
								// 新字符串的长度
								int newLen = editable.length();
								// 旧光标位置超过字符串长度
								if (selEndIndex > newLen) {
									selEndIndex = editable.length();
								}
								// 设置新光标所在的位置
								Selection.setSelection(editable, selEndIndex);
								UIUtils.showToast(CreateGroupBuyFormActivity.this, "最多输入300个字");
							}
						}
					});
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (row) {
				case 0:
					// 市场价

					if (mGroupBuy.getMarketPrice() != null) {
						setChildTexts("市场价", Strings.textMoneyByYuan(mGroupBuy.getMarketPrice()), "0.00", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						setChildTexts("市场价", "", "0.00", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_unit).visible().text("元");

					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Empty input, or input starting with ".", leaves the price null so
							// check() asks for it. Other text is converted by
							// Strings.parseMoneyByFen.
							if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
								mGroupBuy.setMarketPrice(Strings.parseMoneyByFen(s.toString()));
							} else {
								mGroupBuy.setMarketPrice(null);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable edt) {
							// Keeps at most two digits after the decimal point. Example: "12.345"
							// has posDot 2 and three decimals, so the character at index 5 is
							// deleted, leaving "12.34". A missing or leading dot (posDot -1 or 0)
							// skips the check.
							String temp = edt.toString();
							int posDot = temp.indexOf(".");
							if (posDot <= 0)
								return;
							if (temp.length() - posDot - 1 > 2) {
								edt.delete(posDot + 3, posDot + 4);
							}

						}
					});
					break;
				case 1:
					// 活动价
					if (mGroupBuy.getActivityPrice() != null) {
						setChildTexts("活动价", Strings.textMoneyByYuan(mGroupBuy.getActivityPrice()), "0.00", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						setChildTexts("活动价", "", "0.00", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_unit).visible().text("元");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Same rule as the market price: empty or leading-dot input leaves the
							// activity price null.
							if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
								mGroupBuy.setActivityPrice(Strings.parseMoneyByFen(s.toString()));
							} else {
								mGroupBuy.setActivityPrice(null);
							}

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable edt) {
							// Same two-decimal limit as the market price field.
							String temp = edt.toString();
							int posDot = temp.indexOf(".");
							if (posDot <= 0)
								return;
							if (temp.length() - posDot - 1 > 2) {
								edt.delete(posDot + 3, posDot + 4);
							}
						}
					});
					break;
				case 2:
					// 包含数量
					if (mGroupBuy.getCardNum() != 0) {
						setChildTexts("包含数量", Strings.text(mGroupBuy.getCardNum()), "0", InputType.TYPE_CLASS_NUMBER);
					} else {
						setChildTexts("包含数量", "", "0", InputType.TYPE_CLASS_NUMBER);
					}
					aq.id(R.id.item_unit).visible().text("");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s.toString() != null && !s.toString().isEmpty()) {
								// Parsed with Strings.parseInt. An emptied field stores 0, which
								// check() reports as missing.
								mGroupBuy.setCardNum(Strings.parseInt(s.toString()));
							} else {
								mGroupBuy.setCardNum(0);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 3:
					// 成团人数
					if (mGroupBuy.getGroupSize() != 0) {
						setChildTexts("成团人数", Strings.text(mGroupBuy.getGroupSize()), "0", InputType.TYPE_CLASS_NUMBER);
					} else {
						setChildTexts("成团人数", "", "0", InputType.TYPE_CLASS_NUMBER);
					}
					aq.id(R.id.item_unit).visible().text("人");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s.toString() != null && !s.toString().isEmpty()) {
								// Same handling as the count: an emptied field stores 0, so
								// check() asks for the group size.
								mGroupBuy.setGroupSize(Strings.parseInt(s.toString()));
							} else {
								mGroupBuy.setGroupSize(0);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 4:
					// 活动时效
					aq.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final PWSelDate pw = new PWSelDate(CreateGroupBuyFormActivity.this, mGroupBuy == null ? null : mGroupBuy.getActivityStartTime(), 0);

							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View view, EventAction<Object> action) {
									mGroupBuy.setActivityStartTime(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("活动时效", mGroupBuy.getActivityStartTime());
					break;
				case 5:
					aq.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final PWSelDate pw = new PWSelDate(CreateGroupBuyFormActivity.this, mGroupBuy == null ? null : mGroupBuy.getActivityEndTime(), 0);

							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View view, EventAction<Object> action) {
									mGroupBuy.setActivityEndTime(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("至", mGroupBuy.getActivityEndTime());
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (row) {
				case 0:
					// 使用有效期
					aq.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final PWSelDate pw = new PWSelDate(CreateGroupBuyFormActivity.this, mGroupBuy == null ? null : mGroupBuy.getValidityStartDate(), 0);

							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View view, EventAction<Object> action) {
									// When a picked product has a non-null sub-card list, the
									// chosen validity date must lie within the product's start and
									// end. Otherwise the toast shows and the model keeps its old
									// date. Example: for a product valid 1st–30th, choosing the
									// 31st is rejected.
									if (selectedProduct != null && selectedProduct.getTaoSubList() != null) {
										if (pw.getDate().before(selectedProduct.getStartDate()) || pw.getDate().after(selectedProduct.getEndDate())) {
											UIUtils.showToast(CreateGroupBuyFormActivity.this, "使用有效期限应在套卡使用有效期范围内");
										} else {
											mGroupBuy.setValidityStartDate(pw.getDate());
											adapter.notifyDataSetChanged();
										}
									} else {
										mGroupBuy.setValidityStartDate(pw.getDate());
										adapter.notifyDataSetChanged();
									}
								}
							}).show(v);
						}
					});
					setDateView("使用有效期", mGroupBuy.getValidityStartDate());
					break;
				case 1:
					// 使用有效期
					aq.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final PWSelDate pw = new PWSelDate(CreateGroupBuyFormActivity.this, mGroupBuy == null ? null : mGroupBuy.getValidityEndDate(), 0);

							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View view, EventAction<Object> action) {
									// Same range rule for the validity end date.
									if (selectedProduct != null && selectedProduct.getTaoSubList() != null) {
										if (pw.getDate().before(selectedProduct.getStartDate()) || pw.getDate().after(selectedProduct.getEndDate())) {
											UIUtils.showToast(CreateGroupBuyFormActivity.this, "使用有效期限应在套卡使用有效期范围内");
										} else {
											mGroupBuy.setValidityEndDate(pw.getDate());
											adapter.notifyDataSetChanged();
										}
									} else {
										mGroupBuy.setValidityEndDate(pw.getDate());
										adapter.notifyDataSetChanged();
									}
								}
							}).show(v);
						}
					});
					setDateView("至", mGroupBuy.getValidityEndDate());
					break;
				case 2:
					// Usage scope is display only: the edit field is disabled and shows just the
					// hint. The label is then reset without the red star that setChildTexts added.
					setChildTexts("使用范围", "", "全院通用", InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_name).text("使用范围");
					aq.id(R.id.item_unit).gone();
					aq.id(R.id.item_content).getEditText().setEnabled(false);
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					break;
				case 3:
					aq.id(R.id.item_name).text("适用人群:");
					aq.id(R.id.button1).text("女性");
					aq.id(R.id.button2).text("男性");
					aq.id(R.id.button3).text("全部");
					((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId) {
							case R.id.button1:
								mGroupBuy.setGender(GenderType.GENDER_NV.shortValue());
								break;
							case R.id.button2:
								mGroupBuy.setGender(GenderType.GENDER_NAN.shortValue());
								break;
							case R.id.button3:
								mGroupBuy.setGender(GenderType.GENDER_QUANBU.shortValue());
								break;
							default:
								break;
							}
						}
					});

					// Stored values 1, 2 and 4 check "男性", "女性" and "全部"; a gender of 0 checks
					// "女性". Checking a button in the group fires the listener set above, which
					// writes that gender into the model.
					if (mGroupBuy.getGender() != 0) {
						switch (mGroupBuy.getGender()) {
						case 1:
							aq.id(R.id.button2).checked(true);
							break;
						case 2:
							aq.id(R.id.button1).checked(true);
							break;
						case 4:
							aq.id(R.id.button3).checked(true);
							break;
						default:
							break;
						}
					} else {
						aq.id(R.id.button1).checked(true);
					}

					break;
				case 4:
					aq.id(R.id.pay_way).text("支付方式:");
					// These radios are looked up on convertView directly.
					final RadioButton inShop = (RadioButton) convertView.findViewById(R.id.in_shop);
					final RadioButton onLine = (RadioButton) convertView.findViewById(R.id.on_line);
					((RadioGroup) convertView.findViewById(R.id.wuyu)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId) {
							case R.id.in_shop:
								mGroupBuy.setPayType("OFFLINE");
								break;
							case R.id.on_line:
								mGroupBuy.setPayType("ONLINE");
								break;
							default:
								break;
							}
						}
					});
					inShop.setText("到店支付");
					onLine.setText("在线支付");
					// A null pay type checks "到店支付"; as with gender, the group's listener then
					// stores "OFFLINE".
					if (mGroupBuy.getPayType() != null) {
						switch (mGroupBuy.getPayType()) {
						case "OFFLINE":
							aq.id(R.id.in_shop).checked(true);
							break;
						case "ONLINE":
							aq.id(R.id.on_line).checked(true);
							break;
						default:
							break;
						}
					} else {
						aq.id(R.id.in_shop).checked(true);
					}
					break;
				default:
					break;
				}
				break;
			case 3:
				// 参团须知
				switch (row) {
				case 0:
					aq.id(R.id.edit_remark_left_cell_text).text(UIUtils.showRedStar("参团须知:"));
					String rule = null;
					if (mGroupBuy != null && mGroupBuy.getRule() != null) {
						rule = mGroupBuy.getRule();
					} else {
						rule = null;
					}
					aq.id(R.id.edit_remark_cell_text).text(rule);
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					final EditText input = aq.id(R.id.edit_remark_cell_text).getEditText();
					input.setHint("请输入参团须知（不超过300字）");
					input.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s != null && !s.toString().isEmpty()) {
								mGroupBuy.setRule(s.toString());
							} else {
								mGroupBuy.setRule(null);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							Editable editable = input.getText();
							int len = editable.length();
							if (len > 300) {
								int selEndIndex = Selection.getSelectionEnd(editable);
								String str = editable.toString();
								// 截取新字符串
								String newStr = str.substring(0, 300);
								input.setText(newStr);
								editable = input.getText();
								// 新字符串的长度
								int newLen = editable.length();
								// 旧光标位置超过字符串长度
								if (selEndIndex > newLen) {
									selEndIndex = editable.length();
								}
								// 设置新光标所在的位置
								Selection.setSelection(editable, selEndIndex);
								UIUtils.showToast(CreateGroupBuyFormActivity.this, "最多输入300个字");
							}
						}
					});
					break;
				case 1:
					// The notice is built from Local.getUser().getCompanyName(), so a user must be
					// available when this row renders.
					aq.id(R.id.tv_hint_item).text("该团购由" + Local.getUser().getCompanyName() + "美容院发起，活动最终解释权归" + Local.getUser().getCompanyName() + "美容院所有");
					break;
				default:
					break;
				}
			default:
				break;

			}
			// The returned view is the layout picked in the first pass; for a section or row
			// outside the table it is the convertView passed in.
			return convertView;
		}
	}

	/**
	 * Lists the sub-cards of the chosen product, each as its name and its count followed by "次".
	 */
	class OverCardAdapter extends BaseArrayAdapter<Product, OverCardAdapter.ViewHolder> {

		public OverCardAdapter(Context c) {
			super(c, R.layout.item_in_form);
		}

		class ViewHolder {
			public TextView productName;
			public TextView times;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, OverCardAdapter.ViewHolder holder) {
			// A new holder is always built from the row view; the holder argument is not used.
			holder = new OverCardAdapter.ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			return holder;
		}

		@Override
		protected View initView(int position, OverCardAdapter.ViewHolder holder, Product item, View convertView, ViewGroup parent) {

			holder.productName.setText(Strings.text(item.getName()));
			// Strings.text turns the count into text; for example, a count of 5 shows "5次".
			holder.times.setText(Strings.text(item.getCardCount()) + "次");
			return convertView;
		}
	}

}
