/*
 * Lets a merchant create, edit, pause or delete a recharge card. The screen collects a name, a
 * face value, and up to three discounts (single use, course card, product), each with an
 * applicable range chosen on SetRangeActivity. It also manages a list of cover pictures, taken by
 * camera, picked from the gallery or chosen from preset covers, with new images uploaded before
 * they are added. initViews fills the form from the "item" extra, and its watchers copy input into
 * rechargeCard as the user types. onRightClick checks every field, turns each discount and range
 * into RechargeRule lists on rechargeCard, and sends the card through doAction.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.usercenter.ProjectCoverActivity;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.RechargeRule;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.ui.view.ExpandableLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both the screen's click listener and the picture adapter's cancel listener; one instance handles
 * every view click and every picture removal.
 */
public class RechargeCardSettingActivity extends BaseAc implements View.OnClickListener, MyMorePicAdapter.onCancelListener {

	private EditText rechargeName, money, discountEdit, cardDiscountEdit, productDiscountEdit;
	private CheckBox singleCheck, cardCheck, productCheck;
	/**
	 * True when the extras carry isEdit; decides update versus create on save and whether the
	 * delete button is shown.
	 */
	private boolean isEdit = false;
	/**
	 * Mirrors the on/off toggle: true means the card is in delivery, false means it is paused or
	 * in another non-delivering status.
	 */
	private boolean enable = true;
	/**
	 * Target or result image file for the camera and crop steps; saved in onSaveInstanceState so a
	 * recreated activity can still finish the photo flow.
	 */
	private File file;
	private String folderName = "";
	/**
	 * Rejects a whole insertion when any part of it matches the pattern; returning "" drops the
	 * typed text, returning null keeps it unchanged.
	 */
	private InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|\\s", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};
	/**
	 * Applied to the card name: the pattern filter above plus a 13-character limit.
	 */
	public InputFilter[] emojiFilters = {emojiFilter, new InputFilter.LengthFilter(13)};
	/**
	 * Status written to rechargeCard on save; the toggle changes it, and in edit mode it starts as
	 * the card's own status when that status is not IN_DELIVERING.
	 */
	private String status_type = "IN_DELIVERING";
	private Product rechargeCard;
	/**
	 * Rule lists built on save from the range maps plus one DISCOUNT_KEY entry; singleDiscountList
	 * starts null and is assigned before use.
	 */
	private ArrayList<RechargeRule> singleDiscountList, cardDiscountList = new ArrayList<>(), productDiscountList = new ArrayList<>();
	/**
	 * Selected ranges returned by SetRangeActivity; they stay null until the user picks a range,
	 * and each is sent back as the initial selection when the range page is reopened.
	 */
	private HashMap<String, String> singleMap, cardMap, productMap;
	/**
	 * Set in edit mode when the loaded card already has a discount of that kind, so saving may
	 * keep an empty range and unchecking sends a delete marker.
	 */
	private boolean singleDefaultChecked, cardDefaultChecked, productDefaultChecked;

	/**
	 * Request codes for the three range pages; each also travels as SELECT_TYPE so the range page
	 * knows which kind it edits.
	 */
	private static final int SINGLE = 1001, CARD = 1002, PRODUCT = 1003;
	private static final int TAKE_PHOTO = 50001;
	private static final int SELECT_PHOTO = 50002;
	private static final int CUT_IMAGE = 50003;
	private static final int DEFAULT_COVER = 10011;

	private MyMorePicAdapter myMorePicAdapter;
	private List<MorePic> morePicList = new ArrayList<>();
	/**
	 * Grid slot the user last tapped; addMorePic appends when it equals the list size and replaces
	 * that slot otherwise.
	 */
	private int onClickedPosition = 0;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_setting);
		// Extras are read before isEdit is checked; in add mode rechargeCard is then replaced with
		// a new Product, so initMorePicList only matters when editing.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			isEdit = b.getBoolean("isEdit", false);
			rechargeCard = (Product) b.getSerializable("item");
			initMorePicList();
		}
		// Folder where camera pictures are written.
		folderName = Tools.createFolderName();
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
		setRightText("保存");
		if (isEdit) {
			setTitle("编辑充值卡");
			// Any status other than IN_DELIVERING, such as a paused card, starts the toggle off
			// and is kept as status_type until the user flips the toggle.
			if (rechargeCard.getStatus().equals("IN_DELIVERING")) {
				enable = true;
			} else {
				enable = false;
				status_type = rechargeCard.getStatus();
			}
			aq.id(R.id.btn_action).visible();
		} else {
			setTitle("添加充值卡");
			rechargeCard = new Product();
			aq.id(R.id.btn_action).gone();
		}
		aq.id(R.id.discount_title).text(UIUtils.showRedStar("折扣"));
		((EditText) aq.id(R.id.name).getView().findViewById(R.id.item_content)).setFilters(emojiFilters);
		rechargeName = settingViewInit(R.id.name, "充值卡名称", new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps rechargeCard's name in step with every keystroke; the text size switch
				// makes the hint smaller when the field is empty.
				rechargeCard.setName(s.toString().trim());
				if (s.toString().trim().isEmpty()) {
					rechargeName.setTextSize(10);
				} else {
					rechargeName.setTextSize(13);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rechargeName.setInputType(InputType.TYPE_CLASS_TEXT);
		rechargeName.setHint("请输入充值卡名称");
		money = settingViewInit(R.id.recharge_money, "充值面额(元)", new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty value or one starting with "." clears the amount instead of parsing it,
				// so a half-typed value like ".5" is never converted.
				if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
					rechargeCard.setRechargeCount(null);
					money.setTextSize(10);
					return;
				}
				// Stored in fen, the minor unit, via Strings.parseMoneyByFen; textMoneyByYuan
				// turns it back into yuan for display in edit mode.
				rechargeCard.setRechargeCount(Strings.parseMoneyByFen(s.toString()));
				money.setTextSize(13);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		money.setHint("请输入充值面额");
		discountEdit = aq.id(R.id.discount_content).getEditText();
		limitDiscountRange(discountEdit);
		cardDiscountEdit = aq.id(R.id.card_content).getEditText();
		limitDiscountRange(cardDiscountEdit);
		productDiscountEdit = aq.id(R.id.product_content).getEditText();
		singleCheck = aq.id(R.id.single_check_box).getCheckBox();
		cardCheck = aq.id(R.id.card_check_box).getCheckBox();
		productCheck = aq.id(R.id.product_check_box).getCheckBox();
		// All three discount fields get the same 3-character decimal input and clean-up watcher.
		limitDiscountRange(productDiscountEdit);
		Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
        // Limits the remark to 300 characters.
        aq.id(R.id.edit_remark_cell_text).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
		if (enable) {
			aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
		} else {
			aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
		}
		aq.id(R.id.handle).clicked(this);
		aq.id(R.id.card_image).clicked(this);
		aq.id(R.id.single_range_container).clicked(this);
		aq.id(R.id.card_range_container).clicked(this);
		aq.id(R.id.product_range_container).clicked(this);
		aq.id(R.id.btn_action).clicked(this);
		//初始化
		if (isEdit) {
			rechargeName.setText(rechargeCard.getName());
			money.setText(Strings.textMoneyByYuan(rechargeCard.getRechargeCount()));
			if (rechargeCard.getSingleDiscount() > 0) {
				discountEdit.setText((rechargeCard.getSingleDiscount() * 0.1) + "");
				((ExpandableLayout) aq.id(R.id.single_time).getView()).setExpand(true);
				//设置选择单次范围
				aq.id(R.id.range_content).text(rechargeCard.getSingleRuleValue());
				singleDefaultChecked = true;
			}
			if (rechargeCard.getCoursecardDiscount() > 0) {
				cardDiscountEdit.setText((rechargeCard.getCoursecardDiscount() * 0.1) + "");
				((ExpandableLayout) aq.id(R.id.card).getView()).setExpand(true);
				aq.id(R.id.card_range_content).text(rechargeCard.getCoursecardRuleValue());
				cardDefaultChecked = true;
			}
			if (rechargeCard.getProductDiscount() > 0) {
				productDiscountEdit.setText((rechargeCard.getProductDiscount() * 0.1) + "");
				((ExpandableLayout) aq.id(R.id.product).getView()).setExpand(true);
				aq.id(R.id.product_range_content).text(rechargeCard.getProductRuleValue());
				productDefaultChecked = true;
			}
			aq.id(R.id.edit_remark_cell_text).text(rechargeCard.getDescription() == null ? "" : rechargeCard.getDescription());
		}

		myMorePicAdapter = new MyMorePicAdapter(this, (GridView) aq.id(R.id.item_pic_covers).getView());
		myMorePicAdapter.setOnCancelClickListener(this);
		// Fills the picture grid from rechargeCard's picture list; the listener below records the
		// tapped slot before opening the picture chooser.
		updateSelectMorePic();

		((GridView) aq.id(R.id.item_pic_covers).getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickedPosition = position;
				doSelectPic();
			}
		});
	}

	/**
	 * Uses the card's picture list as is when it is not empty; otherwise a card that has only a
	 * cover gets a one-item list with that cover as primary, sort 1. In that case morePicList and
	 * rechargeCard's list are the same object, so later edits change both.
	 */
	private void initMorePicList() {
		if (rechargeCard != null && rechargeCard.getMorePicList() != null && rechargeCard.getMorePicList().size() > 0) {
			morePicList = rechargeCard.getMorePicList();
		} else if (rechargeCard != null && !Strings.isNull(rechargeCard.getCover())) {
			MorePic morePic = new MorePic();
			morePic.setCover(rechargeCard.getCover());
			morePic.setIsPrimary(1);
			morePic.setSort(1);
			morePicList.add(morePic);
			rechargeCard.setMorePicList(morePicList);
		}
	}

	/**
	 * 限制折扣范围（0.1--10.0）
	 */
	private void limitDiscountRange(final EditText disEdit) {
		// With at most 3 characters, valid input looks like "0.1" to "9.9" or "10".
		disEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		disEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		disEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().isEmpty()) {
					disEdit.setTextSize(10);
				} else {
					disEdit.setTextSize(13);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A leading "." becomes "0." followed by the rest, for example ".5" becomes "0.5",
				// and the cursor moves to the end. setText runs this watcher again, and the new
				// text no longer starts with ".", so it stops.
				if (s.toString().startsWith(".")) {
					disEdit.setText("0" + s);
					Editable etable = disEdit.getText();
					Selection.setSelection(etable, ("0" + s).length());
				}
				if (s.length() == 3 && s.toString().endsWith("0") || s.toString().equals("10.")) {
					// A 3-character value ending in "0" keeps only its first character, for
					// example "8.0" becomes "8"; "10." becomes "10". Both rewrite the field and
					// move the cursor to the end.
					if (s.length() == 3 && s.toString().endsWith("0")) {
						CharSequence str = s.subSequence(0, s.length() - 2);
						disEdit.setText(str);
						Editable etable = disEdit.getText();
						Selection.setSelection(etable, str.length());
					}
					if (s.toString().equals("10.")) {
						disEdit.setText("10");
						Editable etable = disEdit.getText();
						Selection.setSelection(etable, etable.length());
					}
				}
			}
		});
		disEdit.setHint("请输入0.1-10.0的折扣值");
	}

	/**
	 * Labels an included cell with a red-star caption, attaches the watcher to the cell's EditText
	 * and returns that EditText to the caller.
	 */
	private EditText settingViewInit(int id, String introduce, TextWatcher textWatcher) {
		TextView name = (TextView) aq.id(id).getView().findViewById(R.id.item_name);
		name.setText(UIUtils.showRedStar(introduce));
		EditText include_times = (EditText) aq.id(id).getView().findViewById(R.id.item_content);
		include_times.addTextChangedListener(textWatcher);
		return include_times;
	}

	@Override
	public void onRightClick() {
		String name, rechargeMoney, singleDiscount, cardDiscount, productDiscount;
		name = rechargeName.getText().toString().toString();
		rechargeMoney = money.getText().toString().toString();
		singleDiscount = discountEdit.getText().toString().toString();
		cardDiscount = cardDiscountEdit.getText().toString().toString();
		productDiscount = productDiscountEdit.getText().toString().toString();
		if (Strings.isNull(name)) {
			UIUtils.showToast(this, "请填写充值卡名称");
		} else {
			rechargeCard.setName(name);
			if (Strings.isNull(rechargeMoney) || rechargeMoney.equals(".")) {
				UIUtils.showToast(this, "请输入0.01--9999999.99之间的数字");
			} else {
				// BigDecimal comparison avoids floating-point error at the bounds: "0.01" and
				// "9999999.99" both pass, and "0.001" gives min == -1 and is rejected.
				BigDecimal bd2 = new BigDecimal(rechargeMoney);
				int min = bd2.compareTo(new BigDecimal("0.01"));
				int max = bd2.compareTo(new BigDecimal("9999999.99"));
				if (min == -1 || max == 1) {
					UIUtils.showToast(this, "请输入0.01--9999999.99之间的数字");
					return;
				}

				// At least one discount kind must be checked before any rule is built.
				if (!singleCheck.isChecked() && !cardCheck.isChecked() && !productCheck.isChecked()) {
					UIUtils.showToast(this, "至少选择一个折扣");
					return;
				}

				BigDecimal bd;
				int min2, max2;
				if (singleCheck.isChecked()) {
					if (Strings.isNull(singleDiscount)) {
						UIUtils.showToast(this, "请填写单次折扣");
						return;
					} else {
						// When the card already had this discount, a missing range selection is
						// allowed and the list holds only the discount entry. For a newly added
						// discount, the range is required.
						if (singleDefaultChecked) {
							singleDiscountList = dealRangeParams(singleMap);
							if (singleDiscountList == null || singleDiscountList.size() == 0) {
								singleDiscountList = new ArrayList<>();
							}
						} else {
							singleDiscountList = dealRangeParams(singleMap);
							if (singleDiscountList == null || singleDiscountList.size() == 0) {
								UIUtils.showToast(this, "请选择单次适用范围");
								return;
							}
						}

						// "无" or an empty string counts as 10, meaning no discount.
						if (singleDiscount.equals("无") || singleDiscount.equals("")) {
							bd = new BigDecimal(10);
						} else {
							bd = new BigDecimal(singleDiscount);
						}
						min2 = bd.compareTo(new BigDecimal("0.1"));
						max2 = bd.compareTo(new BigDecimal("10"));
						if (min2 == -1 || max2 == 1) {
							UIUtils.showToast(this, "单次折扣请输入0.1--10之间的数字");
							return;
						}
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("DISCOUNT_KEY");
						// Converts to the stored tenths form: 8.5 × 10 = 85.0, which
						// stripTrailingZeros and toPlainString make "85". 10 becomes "100",
						// because toPlainString avoids "1E+2".
						rechargeRule.setValue("" + bd.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString());
						singleDiscountList.add(rechargeRule);
						rechargeCard.setSingleRule(singleDiscountList);
					}
				} else {
					// Unchecking a discount the card had before sends one RULE_DELETE_KEY entry so
					// the existing rule is removed. A discount that never existed is simply set to
					// null.
					if (isEdit && singleDefaultChecked) {
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("RULE_DELETE_KEY");
						rechargeRule.setValue("RULE_DELETE_KEY");
						singleDiscountList = new ArrayList<>();
						singleDiscountList.add(rechargeRule);
						rechargeCard.setSingleRule(singleDiscountList);
					} else {
						rechargeCard.setSingleRule(null);
					}
				}
				// Same steps as the single-use discount, for course cards.
				if (cardCheck.isChecked()) {
					if (Strings.isNull(cardDiscount)) {
						UIUtils.showToast(this, "请填写疗程卡折扣");
						return;
					} else {
						if (cardDefaultChecked) {
							cardDiscountList = dealRangeParams(cardMap);
							if (cardDiscountList == null || cardDiscountList.size() == 0) {
								cardDiscountList = new ArrayList<>();
							}
						} else {
							cardDiscountList = dealRangeParams(cardMap);
							if (cardDiscountList == null || cardDiscountList.size() == 0) {
								UIUtils.showToast(this, "请选择疗程卡适用范围");
								return;
							}
						}

						if (cardDiscount.equals("无") || cardDiscount.equals("")) {
							bd = new BigDecimal(10);
						} else {
							bd = new BigDecimal(cardDiscount);
						}
						min2 = bd.compareTo(new BigDecimal("0.1"));
						max2 = bd.compareTo(new BigDecimal("10"));
						if (min2 == -1 || max2 == 1) {
							UIUtils.showToast(this, "疗程卡折扣请输入0.1--10之间的数字");
							return;
						}
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("DISCOUNT_KEY");
						rechargeRule.setValue("" + bd.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString());
						cardDiscountList.add(rechargeRule);
						rechargeCard.setCoursecardRule(cardDiscountList);
					}
				} else {
					if (isEdit && cardDefaultChecked) {
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("RULE_DELETE_KEY");
						rechargeRule.setValue("RULE_DELETE_KEY");
						cardDiscountList = new ArrayList<>();
						cardDiscountList.add(rechargeRule);
						rechargeCard.setCoursecardRule(cardDiscountList);
					} else {
						rechargeCard.setCoursecardRule(null);
					}
				}
				// Same steps again, for products.
				if (productCheck.isChecked()) {
					if (Strings.isNull(productDiscount)) {
						UIUtils.showToast(this, "请填写产品折扣");
						return;
					} else {
						if (productDefaultChecked) {
							productDiscountList = dealRangeParams(productMap);
							if (productDiscountList == null || productDiscountList.size() == 0) {
								productDiscountList = new ArrayList<>();
							}
						} else {
							productDiscountList = dealRangeParams(productMap);
							if (productDiscountList == null || productDiscountList.size() == 0) {
								UIUtils.showToast(this, "请选择产品适用范围");
								return;
							}
						}

						if (productDiscount.equals("无") || productDiscount.equals("")) {
							bd = new BigDecimal(10);
						} else {
							bd = new BigDecimal(productDiscount);
						}
						min2 = bd.compareTo(new BigDecimal("0.1"));
						max2 = bd.compareTo(new BigDecimal("10"));
						if (min2 == -1 || max2 == 1) {
							UIUtils.showToast(this, "产品折扣请输入0.1--10之间的数字");
							return;
						}
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("DISCOUNT_KEY");
						rechargeRule.setValue("" + bd.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString());
						productDiscountList.add(rechargeRule);
						rechargeCard.setProductRule(productDiscountList);
					}
				} else {
					if (isEdit && productDefaultChecked) {
						RechargeRule rechargeRule = new RechargeRule();
						rechargeRule.setKey("RULE_DELETE_KEY");
						rechargeRule.setValue("RULE_DELETE_KEY");
						productDiscountList = new ArrayList<>();
						productDiscountList.add(rechargeRule);
						rechargeCard.setProductRule(productDiscountList);
					} else {
						rechargeCard.setProductRule(null);
					}
				}
				// Ownership is always the logged-in user's company.
				rechargeCard.setStatus(status_type);
				rechargeCard.setBelongToPartyType("COMPANY");
				rechargeCard.setBelongToPartyCode(Local.getUser().getCompanyCode());
				Editable etable = aq.id(R.id.edit_remark_cell_text).getEditText().getText();
				rechargeCard.setDescription(etable.toString().trim());

				// 处理封面
				if (rechargeCard.getMorePicList() != null && rechargeCard.getMorePicList().size() > 0) {
					rechargeCard.setCover(rechargeCard.getMorePicList().get(0).getCover());
					for (int i = 0; i < rechargeCard.getMorePicList().size(); i++) {
						rechargeCard.getMorePicList().get(i).setSort(i + 1);
						if (i == 0) {
							rechargeCard.getMorePicList().get(0).setIsPrimary(1);
						} else {
							rechargeCard.getMorePicList().get(i).setIsPrimary(0);
						}
					}
				}

				doAction(isEdit);
			}
		}
	}

	private void doSelectPic() {
		// button0 opens the camera into a new file under folderName, button1 opens the gallery,
		// and button2 opens the preset cover page. Each reports back through onActivityResult with
		// its own request code.
		new PWSelImg(RechargeCardSettingActivity.this,true, "选择默认图片").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.button0:
						file = new File(folderName, Tools.getPhotoFileName());
						Tools.takePhoto(file, aq, TAKE_PHOTO);
						break;
					case R.id.button1:
						Tools.selectImage(file, aq, SELECT_PHOTO);
						break;
					case R.id.button2:
						Bundle b = new Bundle();
						b.putString("Type", "RECHARGE");
						GoPageUtil.goPage(RechargeCardSettingActivity.this, ProjectCoverActivity.class, b, DEFAULT_COVER);
						break;
				}
			}
		}).show();
	}

	/**
	 * Rebuilds the grid from rechargeCard's picture list rather than morePicList, so callers
	 * update the card's list before calling this.
	 */
	private void updateSelectMorePic() {
		List<String> urlList = new ArrayList<>();
		if (rechargeCard.getMorePicList() != null && rechargeCard.getMorePicList().size() > 0) {
			for (MorePic item : rechargeCard.getMorePicList()) {
				urlList.add(item.getCover());
			}
		}
		myMorePicAdapter.setData(urlList);
		aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
		myMorePicAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新 list
	 */
	private void addMorePic(String coverUrl) {
		MorePic morePic = new MorePic();
		morePic.setCover(coverUrl);
		// For example, with two pictures, tapping slot 2 appends a third, while tapping slot 0
		// replaces the first.
		if (onClickedPosition == morePicList.size()) {
			morePicList.add(morePic);
		} else {
			morePicList.set(onClickedPosition, morePic);
		}
		rechargeCard.setMorePicList(morePicList);
		updateSelectMorePic();
	}

	private void doUpdateFile() {
		// Uploads only the current cropped file, under the key "pic0", in the "files" form field.
		Map<String, File> filesMap = new HashMap<>();
		List<File> files = new ArrayList<>();
		files.add(file);
		for (int j = 0; j < files.size(); j++) {
			File fileN = files.get(j);
			filesMap.put("pic" + j, fileN);
		}
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS + "/upload",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpError() {
						UIUtils.showToast(RechargeCardSettingActivity.this, "图片上传失败");
					}

					@Override
					public void httpSuccess(String response) {
						// On success only the first returned URL is used, and it goes into the
						// grid slot chosen earlier.
						Photo photo = Photo.getFromJson(response);
						addMorePic(photo.getUrls().get(0));
					}
				}, "files");
		imageUploadAsyncTask.execute();

	}
	/**
	 * isEdit tells addRechargeCard whether to update or create.
	 */
	private void doAction(final boolean isEdit) {
		// action runs the create-or-update request; callback treats code 0 as success, returns
		// RESULT_OK to the caller and closes the screen. Other codes leave the screen open.
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return ProductService.getInstance().addRechargeCard(rechargeCard, isEdit);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(RechargeCardSettingActivity.this, "成功");
					RechargeCardSettingActivity.this.setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	public void onCancelClick(int position) {
		// Removes the picture at the adapter position and redraws the grid; the cover and sort
		// order are rebuilt on save.
		morePicList.remove(position);
		rechargeCard.setMorePicList(morePicList);
		updateSelectMorePic();
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
			case R.id.btn_action:
				// Deleting reuses the save request with status DELETED; the button is shown only
				// in edit mode.
				rechargeCard.setStatus("DELETED");
				doAction(isEdit);
				break;
			case R.id.card_image:
				doSelectPic();
				break;
			case R.id.handle:
				// Flips between IN_DELIVERING and DELIVER_PAUSE; the status is sent only when the
				// card is saved.
				enable = !enable;
				if (enable) {
					status_type = "IN_DELIVERING";
					aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
				} else {
					status_type = "DELIVER_PAUSE";
					aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
				}
				break;
			case R.id.single_range_container:
				// The range page gets the card code, which kind of range it edits, and the current
				// selection. The request code matches the type, so onActivityResult knows which
				// map to fill.
				b.putString("CardCode", rechargeCard.getCode());
				b.putInt("SELECT_TYPE", SINGLE);
				b.putSerializable("SELECT_INIT", singleMap);
				GoPageUtil.goPage(this, SetRangeActivity.class, b, SINGLE);
				break;
			case R.id.card_range_container:
				b.putString("CardCode", rechargeCard.getCode());
				b.putInt("SELECT_TYPE", CARD);
				b.putSerializable("SELECT_INIT", cardMap);
				GoPageUtil.goPage(this, SetRangeActivity.class, b, CARD);
				break;
			case R.id.product_range_container:
				b.putString("CardCode", rechargeCard.getCode());
				b.putInt("SELECT_TYPE", PRODUCT);
				b.putSerializable("SELECT_INIT", productMap);
				GoPageUtil.goPage(this, SetRangeActivity.class, b, PRODUCT);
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
		// Cancelled results are ignored, so an earlier range selection or picture stays as it was.
		if (resultCode == RESULT_OK) {
			Bundle b = null;
			if (data != null) {
				b = data.getExtras();
			}
			switch (requestCode) {
				case SINGLE:
					singleMap = (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
					if (singleMap != null && singleMap.size() != 0) {
						// If the selection count equals the "total" the range page reports, the
						// label reads as all; otherwise it reads as custom. An empty or missing
						// selection restores the prompt at the smaller text size.
						if (singleMap.size() == data.getIntExtra("total", 0)) {
							aq.id(R.id.range_content).text("全部");
							aq.id(R.id.range_content).getTextView().setTextSize(12f);
						} else {
							aq.id(R.id.range_content).text("自定义适用范围");
							aq.id(R.id.range_content).getTextView().setTextSize(12f);
						}
					} else {
						aq.id(R.id.range_content).text("请选择适用范围");
						aq.id(R.id.range_content).getTextView().setTextSize(10f);
					}
					break;
				case CARD:
					cardMap = (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
					if (cardMap != null && cardMap.size() != 0) {
						if (cardMap.size() == data.getIntExtra("total", 0)) {
							aq.id(R.id.card_range_content).text("全部");
							aq.id(R.id.card_range_content).getTextView().setTextSize(12f);
						} else {
							aq.id(R.id.card_range_content).text("自定义适用范围");
							aq.id(R.id.card_range_content).getTextView().setTextSize(12f);
						}
					} else {
						aq.id(R.id.card_range_content).text("请选择适用范围");
						aq.id(R.id.card_range_content).getTextView().setTextSize(10f);
					}
					break;
				case PRODUCT:
					productMap = (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
					if (productMap != null && productMap.size() != 0) {
						if (productMap.size() == data.getIntExtra("total", 0)) {
							aq.id(R.id.product_range_content).text("全部");
							aq.id(R.id.product_range_content).getTextView().setTextSize(12f);
						} else {
							aq.id(R.id.product_range_content).text("自定义适用范围");
							aq.id(R.id.product_range_content).getTextView().setTextSize(12f);
						}
					} else {
						aq.id(R.id.product_range_content).text("请选择适用范围");
						aq.id(R.id.product_range_content).getTextView().setTextSize(10f);
					}
					break;
				case DEFAULT_COVER:
					String coverUrl = data.getStringExtra("coverUrl");
					addMorePic(coverUrl);
					break;
				// The camera wrote to file, so that file is cropped. A gallery pick is cropped
				// from the returned path instead.
				case TAKE_PHOTO:
					Tools.cutImage(file, aq, CUT_IMAGE, 2);
					break;
				case SELECT_PHOTO:
					if (data != null) {
						String path = data.getStringExtra("path");
						if (path != null) {
							File cutFile = new File(path);
							Tools.cutImage(cutFile, aq, CUT_IMAGE, 2);
						}
					}
					break;
				case CUT_IMAGE:
					// The crop result carries the final file, which replaces file before the
					// upload starts.
					if (b != null) {
						file = (File) b.getSerializable("file");

						doUpdateFile();
					}

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Turns each selected range entry into a RechargeRule with the same key and value, in HashMap
	 * order. It returns null for a null or empty map, which callers treat the same as an empty
	 * list.
	 */
	private ArrayList<RechargeRule> dealRangeParams(HashMap<String, String> singleRange) {
		if (singleRange != null && singleRange.size() != 0) {
			ArrayList<RechargeRule> rechargeRules = new ArrayList<>();
			Set<Map.Entry<String, String>> entrys = singleRange.entrySet();
			Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				String key = next.getKey();
				String value = next.getValue();
				RechargeRule rechargeRule = new RechargeRule();
				rechargeRule.setKey(key);
				rechargeRule.setValue(value);
				rechargeRules.add(rechargeRule);
			}
			return rechargeRules;
		}
		return null;
	}
}
