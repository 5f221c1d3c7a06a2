/*
 * Builds the expandable customer summary: a header with avatar, name, gender and level, then
 * mobile and phone, account balances with a top-up row, treatment-card count with an add row, and
 * coupon count with an add row. getGroupCount, getChildrenCount and initGroupView fix five
 * sections, and getChildView inflates a layout per section and row, then fills it from the
 * Customer in data. Clickable rows pass a type code and the shared clickListener to
 * setTypedClicked, so one listener serves every row and tells them apart by that code.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 顾客
 * 
 */
public class CustomerInitGroupAdapter extends BaseGroupListAdapter<Customer> {
	/**
	 * Shared by every clickable row; a row built before setOnClickListener is called keeps
	 * whatever value this held when the row was built.
	 */
	private View.OnClickListener clickListener;
	private Customer customer;

	public CustomerInitGroupAdapter(Context context) {

		super(context);
	}

	public void setOnClickListener(View.OnClickListener clickListener) {

		this.clickListener = clickListener;
	}

	// -----组件总数
	@Override
	public int getGroupCount() {

		// With no customer the list is empty; otherwise all five sections appear.
		return data == null ? 0 : 5;
	}

	// -----每组数目
	@Override
	public int getChildrenCount(int section) {

		// Section 0 is the single header row; in sections 1–4, row 0 shows data and row 1 is the
		// phone row or an add/top-up action.
		switch (section) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 2;
		case 3:
			return 2;
		case 4:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * 手机/电话 顾客属性
	 */
	private void setChildTexts(String left, View cellView, int methodType) {

		// Code 0 hides both icons, 7 and 8 show the mobile or phone icon with no right image, and
		// any other code, such as 2 for the card row, hides the middle icon and shows the right
		// one; the code is registered with the listener in every case.
		if (methodType == 0) {
			aq.id(R.id.middle_cell_img).gone();
			aq.id(R.id.right_cell_img).gone();
		} else if (methodType == 7) {
			aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_mobile).visible();
			aq.id(R.id.right_cell_img).gone();
		} else if (methodType == 8) {
			aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_phone).visible();
			aq.id(R.id.right_cell_img).gone();
		} else {
			aq.id(R.id.middle_cell_img).gone();
			aq.id(R.id.right_cell_img).visible();
		}

		setTypedClicked(cellView, methodType, clickListener);
		aq.id(R.id.left_cell_text).text(left);
	}

	@Override
	public View initGroupView(int section, boolean isExpanded, View groupView, ViewGroup parent) {

		switch (section) {
		case 0:
			setGroupTexts("");
			break;
		case 1:
			setGroupTexts("手机");
			break;
		case 2:
			setGroupTexts("账户");
			break;
		case 3:
			setGroupTexts("疗程卡");
			break;
		case 4:
			setGroupTexts("优惠券");
			break;
		}

		return groupView;
	}

	@Override
	public View getChildView(int section, int row, boolean isLastChild, View cellView, ViewGroup parent) {

		// For the rows getChildrenCount reports, a new layout is inflated on each call instead of
		// reusing the passed cellView; sections 2–4 pair a data cell with an action cell.
		if (section == 0) {
			cellView = getView(R.layout.n_item_customer_head_cell, null);
		} else if (section == 1) {
			cellView = getView(R.layout.n_item_common_cell, null);
		} else if (section == 2) {
			if (row == 0) {
				cellView = getView(R.layout.n_item_customer_money_cell, null);
			} else if (row == 1) {
				cellView = getView(R.layout.n_item_customer_init_cell, null);
			}

		} else {
			if (row == 0) {
				cellView = getView(R.layout.n_item_common_cell, null);
			} else if (row == 1) {
				cellView = getView(R.layout.n_item_customer_init_cell, null);
			}
		}

		switch (section) {
		case 0:
			if (row == 0) {
				if (data != null) {
					aq.id(R.id.img_customer_head).gone();
					aq.id(R.id.middle_customer_cell_name).text(Strings.text(data.getCustomerName()));
					// Selects the avatar view so the following image calls act on it; a small
					// avatar URL is loaded at the view's current width, and without one the
					// default avatar drawable is set.
					aq.id(R.id.left_customer_cell_img);

					String pic = Strings.getSmallAvatar(data.getAvatar()); // 小
					if (!Strings.isNull(pic)) {
						aq.image(pic, false, true, aq.getView().getWidth(), R.drawable.img_user_avatar);
					} else {
						aq.image(R.drawable.img_user_avatar);
					}

					// Gender and level share one line, e.g. gender 2 with level 1 gives "女- A类客户",
					// gender 0 with level 0 gives just "未设定", and a level outside 0–4 adds
					// nothing.
					StringBuilder genderLevelText = new StringBuilder();
					if (data.getGender() == 1) {
						genderLevelText.append("男").append("- ");
					} else if (data.getGender() == 2) {
						genderLevelText.append("女").append("- ");
					}
					aq.id(R.id.middle_gender_cell_img);
					if (data.getGender() == 1) {
						aq.image(R.drawable.icon_sex_man);
					} else if (data.getGender() == 2) {
						aq.image(R.drawable.icon_sex_women);
					} else {
						aq.invisible();
					}

					if (data.getLevel() == 0) {
						genderLevelText.append("未设定");
					} else if (data.getLevel() == 1) {
						genderLevelText.append("A类客户");
					} else if (data.getLevel() == 2) {
						genderLevelText.append("B类客户");
					} else if (data.getLevel() == 3) {
						genderLevelText.append("C类客户");
					} else if (data.getLevel() == 4) {
						genderLevelText.append("AA类客户");
					}
					aq.id(R.id.middle_level_cell_text).text(genderLevelText.toString());
				}
			}
			break;
		case 1:
			if (row == 0) {
				setChildTexts("手机", cellView, 7);
				if (data != null)
					aq.id(R.id.middle_cell_text).text(Strings.text(data.getMobile()));
			} else if (row == 1) {
				setChildTexts("电话", cellView, 8);
				if (data != null)
					aq.id(R.id.middle_cell_text).text(Strings.text(data.getPhone()));
			}
			break;
		case 2:
			if (row == 0) {
				// The money cell registers type 1 and the top-up row type 6 directly, without
				// setChildTexts, so no icon is toggled; each discount is shown followed by a
				// percent sign.
				setTypedClicked(cellView, 1, clickListener);
				if (data != null) {
					aq.id(R.id.item_money).text(Strings.textMoneyByYuan(data.getMoney()));
					aq.id(R.id.item_owe).text(Strings.textMoneyByYuan(data.getOweMoney()));
					aq.id(R.id.item_rate).text(Strings.text(data.getServiceDiscount()) + "%");
					aq.id(R.id.item_product_rate).text(Strings.text(data.getItemDiscount()) + "%");
					aq.id(R.id.item_product_group_card_rate).text(Strings.text(data.getCardDiscount()) + "%");
				}
			} else if (row == 1) {
				setTypedClicked(cellView, 6, clickListener);
				aq.id(R.id.middle_init_cell_text).text("充值");
			}
			break;
		case 3:
			if (row == 0) {
				setChildTexts("疗程卡", cellView, 2);
				if (data != null)
					aq.id(R.id.middle_cell_text).text(Strings.text(data.getCardsCount()) + "个");
			} else if (row == 1) {
				// Action rows use codes 4 (add card) and 5 (add coupon), distinct from the count
				// rows' 2 and 3, so the listener can tell a count tap from an add tap.
				setTypedClicked(cellView, 4, clickListener);
				aq.id(R.id.middle_init_cell_text).text("添加疗程卡");
			}
			break;
		case 4:
			if (row == 0) {
				setChildTexts("优惠券", cellView, 3);
				if (data != null)
					aq.id(R.id.middle_cell_text).text(Strings.text(data.getCouponsCount()) + "张");
			} else if (row == 1) {
				setTypedClicked(cellView, 5, clickListener);
				aq.id(R.id.middle_init_cell_text).text("添加优惠券");
			}
			break;
		}

		return cellView;
	}

}
