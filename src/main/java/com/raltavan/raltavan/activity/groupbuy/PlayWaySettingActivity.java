/*
 * Edits the pricing rules of a group buy, in the mode given by the PLAY_WAY_TYPE extra. Type 1
 * shows one fixed-price tier, and any other value shows three stepped tiers, each with a member
 * count and a price. Saving through the right title button checks only the fields of the visible
 * mode, and each failed check shows a toast and leaves the screen open. A valid form returns
 * RESULT_OK and finishes. The result holds "quantitySale" (the leader total as text),
 * "activityType", and "activityItems", a list of ActivityItems whose prices come from
 * parseMoneyByFen and whose limits are the typed member counts.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.CashierInputFilter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * 拼团玩法设置
 */
public class PlayWaySettingActivity extends BaseAc {
	// 拼团玩法类型  1固定 其他为阶梯
	private int play_way_type;

	private EditText oneGropuNumber; // 团长总数
	private EditText oneMemberNumber; // 单团人数
	private EditText onePrice; // 拼团价格

	private EditText twoGroupNumber; // 团长总数
	private EditText twoFirstMemberNumber; // 一阶梯人数
	private EditText twoFirstPrice; // 阶梯价格
	private EditText twoTwoMemberNumber; // 二阶梯人数
	private EditText twoTwoPrice; // 阶梯价格
	private EditText twoThreeMemberNumber; // 三阶梯人数
	private EditText twoThreePrice; // 阶梯价格

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_play_way_setting);
		setRightText("保存");

		ImageView desc = (ImageView) findViewById(R.id.image_description);
		View one = findViewById(R.id.play_way_one_container);
		View two = findViewById(R.id.play_way_two_container);

		// 固定价格
		oneGropuNumber = (EditText) findViewById(R.id.one_group_number);
		oneMemberNumber = (EditText) findViewById(R.id.one_member_number);
		onePrice = (EditText) findViewById(R.id.one_price);
		// One filter instance is shared by all four price fields; setFilters replaces any filters
		// the layout had set on them.
		CashierInputFilter cashierInputFilter = new CashierInputFilter();
		onePrice.setFilters(new InputFilter[]{cashierInputFilter});

		// 一阶梯
		twoGroupNumber = (EditText) findViewById(R.id.two_group_number);
		twoFirstMemberNumber = (EditText) findViewById(R.id.two_first_member_number);
		twoFirstPrice = (EditText) findViewById(R.id.two_first_price);
		// 二阶梯
		twoTwoMemberNumber = (EditText) findViewById(R.id.two_two_member_number);
		twoTwoPrice = (EditText) findViewById(R.id.two_two_price);
		// 三阶梯
		twoThreeMemberNumber = (EditText) findViewById(R.id.two_three_member_number);
		twoThreePrice = (EditText) findViewById(R.id.two_three_price);

		twoFirstPrice.setFilters(new InputFilter[]{cashierInputFilter});
		twoTwoPrice.setFilters(new InputFilter[]{cashierInputFilter});
		twoThreePrice.setFilters(new InputFilter[]{cashierInputFilter});

		Intent intent = getIntent();
		// A missing PLAY_WAY_TYPE key reads as 0 and selects the stepped mode; the intent must
		// carry extras, because getExtras() is dereferenced directly.
		play_way_type = intent.getExtras().getInt("PLAY_WAY_TYPE");
		if (play_way_type == 1) {
			setTitle("固定价格团");
			desc.setBackgroundResource(R.drawable.play_way_desc_one);
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
		} else {
			setTitle("阶梯价格团");
			desc.setBackgroundResource(R.drawable.play_way_desc_two);
			one.setVisibility(View.GONE);
			two.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRightClick() {
		commit();
	}

	private void commit() {
		ArrayList<GroupBuy.ActivityItems> activityItemsList = new ArrayList<>();
		Intent data = new Intent();
		// Each check returns early without setting a result, so the user can correct the field and
		// save again.
		if (play_way_type == 1) {
			GroupBuy.ActivityItems oneItem = new GroupBuy.ActivityItems();
			String oneNumber = oneGropuNumber.getText().toString().trim();
			String memberNumber = oneMemberNumber.getText().toString().trim();
			String price = onePrice.getText().toString().trim();

			// Only empty text and zero are caught. Text that isn't an integer or is beyond int
			// range counts as zero, and negative numbers pass.
			if (Strings.isNull(oneNumber) || Strings.parseInt(oneNumber) == 0) {
				UIUtils.showToast(this, "团长总数不能为0");
				return;
			}

			if (Strings.isNull(memberNumber) || Strings.parseInt(memberNumber) == 0) {
				UIUtils.showToast(this, "团员人数不能为0");
				return;
			}

			// Price is checked only for empty text, so a price of 0 passes.
			if (Strings.isNull(price)) {
				UIUtils.showToast(this, "请设置参团价格");
				return;
			}

			// The limit is stored as the trimmed text, not as a parsed number; the leader total
			// travels separately as a String extra.
			oneItem.setItemPrice(Strings.parseMoneyByFen(price));
			oneItem.setLimitNum(memberNumber);
			activityItemsList.add(oneItem);
			data.putExtra("quantitySale", oneNumber);
		} else {
			GroupBuy.ActivityItems oneItem = new GroupBuy.ActivityItems();
			GroupBuy.ActivityItems twoItem = new GroupBuy.ActivityItems();
			GroupBuy.ActivityItems threeItem = new GroupBuy.ActivityItems();
			String twoGN = twoGroupNumber.getText().toString().trim();
			String tFNumber = twoFirstMemberNumber.getText().toString().trim();
			String tFPrice = twoFirstPrice.getText().toString().trim();
			String tTNumber = twoTwoMemberNumber.getText().toString().trim();
			String tTPrice = twoTwoPrice.getText().toString().trim();
			String tTHNumber = twoThreeMemberNumber.getText().toString().trim();
			String tHPrice = twoThreePrice.getText().toString().trim();

			if (Strings.isNull(twoGN) || Strings.parseInt(twoGN) == 0) {
				UIUtils.showToast(this, "团长总数不能为0");
				return;
			}

			// All three tier counts must be non-empty and nonzero; one shared toast covers any
			// failing tier without naming it.
			if ((Strings.isNull(tFNumber) || Strings.parseInt(tFNumber) == 0)
					|| (Strings.isNull(tTNumber) || Strings.parseInt(tTNumber) == 0)
					|| (Strings.isNull(tTHNumber) || Strings.parseInt(tTHNumber) == 0)) {
				UIUtils.showToast(this, "每个阶梯团员人数不能为0");
				return;
			}

			// Each of the three tier prices must be non-empty.
			if (Strings.isNull(tFPrice) || Strings.isNull(tTPrice)
					|| Strings.isNull(tHPrice)) {
				UIUtils.showToast(this, "请设置参团价格");
				return;
			}

			// Tiers go into the list in the on-screen order, first, second, third; the code does
			// not compare tiers with each other.
			oneItem.setItemPrice(Strings.parseMoneyByFen(tFPrice));
			oneItem.setLimitNum(tFNumber);
			twoItem.setItemPrice(Strings.parseMoneyByFen(tTPrice));
			twoItem.setLimitNum(tTNumber);
			threeItem.setItemPrice(Strings.parseMoneyByFen(tHPrice));
			threeItem.setLimitNum(tTHNumber);
			activityItemsList.add(oneItem);
			activityItemsList.add(twoItem);
			activityItemsList.add(threeItem);
			data.putExtra("quantitySale", twoGN);
		}
		// Echoes the type read on entry, so a caller that sent any value other than 1 gets that
		// same value back.
		data.putExtra("activityType", play_way_type);
		data.putExtra("activityItems", activityItemsList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
