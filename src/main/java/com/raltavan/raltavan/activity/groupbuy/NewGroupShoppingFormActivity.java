/*
 * Form for creating or editing a group buy. initViews takes the passed GroupBuy, or a new one with
 * defaults, and showGroupBuy copies it into the fields. Listeners for the project, the price type
 * and four date pickers then update the form; picked dates live in the dates array in DATES order.
 * Saving runs check, which writes every field back onto mGroupBuy and validates it. Only when
 * check passes is addGroupBuy called, and success returns RESULT_OK. onActivityResult records the
 * chosen project on mGroupBuy and keeps a picked package card for the validity rule.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.PriceListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.GenderType;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新建/编辑拼团: 固定价格团一档价格, 阶梯价格团三档; 保存后以 RESULT_OK 返回
 */
public class NewGroupShoppingFormActivity extends BaseAc {

	private static final int SELECT_PROJECT = 11;
	/**
	 * SIZES, PRICES and ROWS are parallel by tier: index 0 is the only tier of a fixed-price
	 * group, and indexes 0..2 are the ladder tiers.
	 */
	private static final int[] SIZES = {R.id.group_form_size1, R.id.group_form_size2, R.id.group_form_size3};
	private static final int[] PRICES = {R.id.group_form_price1, R.id.group_form_price2, R.id.group_form_price3};
	private static final int[] ROWS = {R.id.group_form_size1_row, R.id.group_form_size2_row, R.id.group_form_size3_row};
	/**
	 * The order is activity start, activity end, validity start, validity end. It matches the
	 * saved array in showGroupBuy and the setters at the end of check.
	 */
	private static final int[] DATES = {R.id.group_form_start, R.id.group_form_end, R.id.group_form_valid_start, R.id.group_form_valid_end};

	private GroupBuy mGroupBuy;
	/**
	 * One slot per DATES entry; a slot stays null until it is loaded from the group buy or picked.
	 */
	private final Date[] dates = new Date[4];
	/** The package card picked as the project, when it is one. */
	private Product selectedProduct;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_group_shopping_form);
		setRightText("保存");
		// "groupBuy" comes from the list's edit button: with a code it is changed in place, without
		// one (a finished activity reused) it is saved as a new group buy.
		mGroupBuy = (GroupBuy) getIntent().getSerializableExtra("groupBuy");
		// A new group buy starts as type 1 (fixed price) with offline payment and a default banner
		// image.
		if (mGroupBuy == null) {
			mGroupBuy = new GroupBuy();
			mGroupBuy.setImgurl("http://img.example/defaultImage/imageGroupBuyingBanner.png");
			mGroupBuy.setPayType("OFFLINE");
			mGroupBuy.setActivityType(1);
		}
		// A code marks an existing group buy, so its title reads as editing.
		setTitle(mGroupBuy.getCode() != null ? "编辑拼团" : "新建拼团");
		showGroupBuy();

		aq.id(R.id.group_form_project).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The "sel" flag is sent with request code SELECT_PROJECT, so the chosen item
				// comes back through onActivityResult.
				b.putBoolean("sel", true);
				GoPageUtil.goPage(NewGroupShoppingFormActivity.this, PriceListActivity.class, b, SELECT_PROJECT);
				UIUtils.anim2Left(NewGroupShoppingFormActivity.this);
			}
		});
		((RadioGroup) findViewById(R.id.group_form_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showLadder(checkedId == R.id.group_form_type_ladder);
			}
		});
		for (int i = 0; i < DATES.length; i++) {
			// Copied into a final local so each picker's listener writes to its own slot and
			// field.
			final int index = i;
			aq.id(DATES[i]).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final PWSelDate pw = new PWSelDate(NewGroupShoppingFormActivity.this, dates[index], PWSelDate.TYPE_SEL_DATE);
					pw.setOnEventListener(new OnEventListener<Object>() {
						@Override
						public void onEvent(View view, EventAction<Object> action) {
							// Only the dates array and the shown text change here; mGroupBuy gets
							// the dates in check.
							dates[index] = pw.getDate();
							aq.id(DATES[index]).text(Strings.textDate(dates[index]));
						}
					}).show(v);
				}
			});
		}
	}

	private void showGroupBuy() {
		GroupBuy g = mGroupBuy;
		aq.id(R.id.group_form_name).text(Strings.text(g.getObjName()));
		aq.id(R.id.group_form_project).text(Strings.text(g.getCardName()));
		if (g.getMarketPrice() != null) {
			aq.id(R.id.group_form_market_price).text(Strings.textMoneyByYuan(g.getMarketPrice()));
		}
		List<GroupBuy.ActivityItems> items = g.getActivityItems();
		// At most three tiers are shown; extra items are ignored, and fields for missing tiers
		// keep their current text.
		for (int i = 0; items != null && i < items.size() && i < SIZES.length; i++) {
			aq.id(SIZES[i]).text(Strings.text(items.get(i).getLimitNum()));
			aq.id(PRICES[i]).text(Strings.textMoneyByYuan(items.get(i).getItemPrice()));
		}
		// A zero count is shown as an empty field; check refuses zero for both counts.
		aq.id(R.id.group_form_quantity).text(g.getQuantitySale() == 0 ? "" : String.valueOf(g.getQuantitySale()));
		aq.id(R.id.group_form_card_num).text(g.getCardNum() == 0 ? "" : String.valueOf(g.getCardNum()));
		Date[] saved = {g.getActivityStartTime(), g.getActivityEndTime(), g.getValidityStartDate(), g.getValidityEndDate()};
		for (int i = 0; i < DATES.length; i++) {
			dates[i] = saved[i];
			aq.id(DATES[i]).text(saved[i] == null ? "" : Strings.textDate(saved[i]));
		}
		// GENDER_NAN checks male and GENDER_QUANBU checks all; any other value checks female.
		aq.id(g.getGender() == GenderType.GENDER_NAN ? R.id.group_form_gender_male
				: g.getGender() == GenderType.GENDER_QUANBU ? R.id.group_form_gender_all : R.id.group_form_gender_female).checked(true);
		// Activity type 2 is the ladder; any other value is shown as fixed price.
		aq.id(g.getActivityType() == 2 ? R.id.group_form_type_ladder : R.id.group_form_type_fixed).checked(true);
		showLadder(g.getActivityType() == 2);
		aq.id(R.id.group_form_description).text(Strings.text(g.getDescription()));
		aq.id(R.id.group_form_rule).text(Strings.text(g.getRule()));
	}

	/**
	 * Fixed price shows only the first row and relabels its hints for a single tier. Hidden rows
	 * keep their text, but check reads them only when the ladder is checked.
	 */
	private void showLadder(boolean ladder) {
		aq.id(ROWS[1]).visibility(ladder ? View.VISIBLE : View.GONE);
		aq.id(ROWS[2]).visibility(ladder ? View.VISIBLE : View.GONE);
		aq.id(R.id.group_form_size1).getEditText().setHint(ladder ? "第一阶梯人数" : "成团人数");
		aq.id(R.id.group_form_price1).getEditText().setHint(ladder ? "第一阶梯价(元)" : "拼团价(元)");
	}

	private String text(int id) {
		return aq.id(id).getText().toString().trim();
	}

	/**
	 * Empty input or input starting with "." gives null, which check reports as a missing price.
	 * For example, ".5" is null while "0.5" is parsed by parseMoneyByFen.
	 */
	private BigDecimal money(int id) {
		String s = text(id);
		return s.isEmpty() || s.startsWith(".") ? null : Strings.parseMoneyByFen(s);
	}

	@Override
	public void onRightClick() {
		// check must run first, because it is what copies the form onto mGroupBuy before the group
		// buy is sent.
		if (check()) {
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return GroupBuyService.getInstance().addGroupBuy(mGroupBuy);
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					if (code == 0) {
						UIUtils.showToast(NewGroupShoppingFormActivity.this, "保存成功");
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	/** Copies the form onto the group buy; false (with a toast) when a required value is missing. */
	private boolean check() {
		// Every field is copied before any rule is tested, so mGroupBuy holds the form's values
		// even when false is returned.
		GroupBuy g = mGroupBuy;
		g.setObjName(text(R.id.group_form_name));
		g.setMarketPrice(money(R.id.group_form_market_price));
		boolean ladder = aq.id(R.id.group_form_type_ladder).isChecked();
		g.setActivityType(ladder ? 2 : 1);
		List<GroupBuy.ActivityItems> items = new ArrayList<>();
		// One tier is built for fixed price and three for the ladder.
		for (int i = 0; i < (ladder ? SIZES.length : 1); i++) {
			GroupBuy.ActivityItems item = new GroupBuy.ActivityItems();
			item.setLimitNum(String.valueOf(Strings.parseInt(text(SIZES[i]))));
			item.setItemPrice(money(PRICES[i]));
			items.add(item);
		}
		g.setActivityItems(items);
		// Group size and activity price always come from the first tier, for fixed price and
		// ladder alike.
		g.setGroupSize(Strings.parseInt(items.get(0).getLimitNum()));
		g.setActivityPrice(items.get(0).getItemPrice());
		g.setQuantitySale(Strings.parseInt(text(R.id.group_form_quantity)));
		g.setCardNum(Strings.parseInt(text(R.id.group_form_card_num)));
		g.setGender(aq.id(R.id.group_form_gender_male).isChecked() ? GenderType.GENDER_NAN
				: aq.id(R.id.group_form_gender_all).isChecked() ? GenderType.GENDER_QUANBU : GenderType.GENDER_NV);
		g.setDescription(text(R.id.group_form_description));
		g.setRule(text(R.id.group_form_rule));

		// msg keeps the first failing rule, and later rules run only while it is null, so one
		// toast names the earliest problem.
		String msg = null;
		if (TextUtils.isEmpty(g.getObjName())) {
			msg = "拼团名称不能为空";
		} else if (TextUtils.isEmpty(g.getCardName())) {
			msg = "请选择项目";
		} else if (g.getMarketPrice() == null) {
			msg = "请输入市场价格";
		}
		// Each tier needs at least 2 people and a price, and a ladder tier needs more people than
		// the one before it. Sizes 3, 5, 5 fail on the third tier with 阶梯人数需逐级增加, while 3, 5, 8
		// pass.
		for (int i = 0; msg == null && i < items.size(); i++) {
			int size = Strings.parseInt(items.get(i).getLimitNum());
			if (size < 2) {
				msg = "成团人数至少为2人";
			} else if (items.get(i).getItemPrice() == null) {
				msg = "请输入拼团价格";
			} else if (i > 0 && size <= Strings.parseInt(items.get(i - 1).getLimitNum())) {
				msg = "阶梯人数需逐级增加";
			}
		}
		if (msg == null && g.getQuantitySale() == 0) {
			msg = "请输入开团数量";
		} else if (msg == null && g.getCardNum() == 0) {
			msg = "请输入包含数量";
		} else if (msg == null && dates[0] != null && Strings.formatDateStart(dates[0]).before(Strings.formatDateStart(new Date()))) {
			msg = "开始日期请设置不能早于当天";
		}
		if (msg != null) {
			UIUtils.showToast(this, msg);
			return false;
		}
		// Each date pair, activity then validity, goes to Strings.checkDate with this activity; a
		// false result stops the save without a toast here.
		if (!Strings.checkDate(this, dates[0], dates[1]) || !Strings.checkDate(this, dates[2], dates[3])) {
			return false;
		}
		// As on the older form: a card of limited validity bounds when the group buy's validity may start.
		if (selectedProduct != null && Boolean.FALSE.equals(selectedProduct.getUnlimited()) && dates[2] != null) {
			if (selectedProduct.getStartDate().before(new Date())) {
				if (Strings.formatDateStart(dates[2]).before(Strings.formatDateStart(new Date()))) {
					UIUtils.showToast(this, "有效期开始时间不能早于当前时间");
					return false;
				}
			} else if (dates[2].before(selectedProduct.getStartDate())) {
				UIUtils.showToast(this, "有效期开始时间不能早于原套卡有效期时间");
				return false;
			}
		}
		if (TextUtils.isEmpty(g.getDescription())) {
			UIUtils.showToast(this, "请输入拼团简介");
			return false;
		}
		if (TextUtils.isEmpty(g.getRule())) {
			UIUtils.showToast(this, "请输入参团须知");
			return false;
		}
		// Dates are written only after every rule passes: starts move to the beginning of their
		// day and ends to its end.
		g.setActivityStartTime(Strings.formatDateStart(dates[0]));
		g.setActivityEndTime(Strings.formatDateEnd(dates[1]));
		g.setValidityStartDate(Strings.formatDateStart(dates[2]));
		g.setValidityEndDate(Strings.formatDateEnd(dates[3]));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data leaves the project as it was.
		if (requestCode == SELECT_PROJECT && resultCode == RESULT_OK && data != null) {
			// Package cards come back as "product", other items as name, code and marketPrice.
			Product product = (Product) data.getSerializableExtra("product");
			// Set to null when a non-card item is picked, so the card validity rule in check stops
			// applying.
			selectedProduct = product;
			mGroupBuy.setCardName(product != null ? product.getName() : data.getStringExtra("name"));
			mGroupBuy.setCardCode(product != null ? product.getCode() : data.getStringExtra("code"));
			Object price = data.getSerializableExtra("marketPrice");
			// The market price is filled only into an empty field, so a price the user typed is
			// not overwritten.
			if (price instanceof BigDecimal && text(R.id.group_form_market_price).isEmpty()) {
				aq.id(R.id.group_form_market_price).text(Strings.textMoneyByYuan((BigDecimal) price));
			}
			aq.id(R.id.group_form_project).text(Strings.text(mGroupBuy.getCardName()));
		}
	}
}
