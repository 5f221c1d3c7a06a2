/*
 * Renders Customer rows in one of two modes, chosen once by adapterType. Mode 1 is a search-result
 * list that highlights the parts of the name, mobile or a tag that match searchKey. It can show
 * check toggles and shows birthday and last-visit details. Mode 2 is a pick list that marks the
 * row whose code equals selCustomer's code and masks the mobile number when the role lacks mobile
 * permission. setSearchKey, setShowCheck and setData refresh the list; setSelCustomer does not. In
 * mode 1, a tap with checks shown flips the customer's flag and posts a CustomerEventEntity on the
 * default EventBus. Otherwise the tap opens CustomerDetailActivity.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.customer.CustomerDetailActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class SearchCustomerAdapter extends BaseArrayAdapter<Customer, SearchCustomerAdapter.ViewHolder> {
	/**
	 * When true, mode-1 rows show the toggle, and a tap flips the check instead of opening the
	 * detail page.
	 */
	private boolean isShowCheck;
	private Customer selCustomer;
	/**
	 * Starts as an empty array rather than null, so matching can run before setSearchKey is first
	 * called.
	 */
	private String[] searchKey = {};
	/* 1 搜索结果列表, 2 选择客户列表 */
	private int adapterType;

	/**
	 * rid is the row layout. initView only dereferences the views of the chosen mode, so rid needs
	 * those ids.
	 */
	public SearchCustomerAdapter(Context c, int rid, int adapterType) {
		super(c, rid);
		this.adapterType = adapterType;
	}

	public void setSearchKey(String[] searchKey) {
		this.searchKey = searchKey;
		this.notifyDataSetChanged();
	}

	public Customer getSelCustomer() {
		return selCustomer;
	}

	/**
	 * Does not notify the adapter; the caller must refresh for the check mark to move.
	 */
	public void setSelCustomer(Customer selCustomer) {
		this.selCustomer = selCustomer;
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	/**
	 * Turning checks off clears every customer's check flag, so the next time checks are shown all
	 * rows start unchecked. A null data list is skipped.
	 */
	public void setShowCheck(boolean isShowCheck) {
		if (!isShowCheck) {
			if (this.data != null) {
				for (Customer in : this.data) {
					in.setCheck(false);
				}
			}
		}
		this.isShowCheck = isShowCheck;
		this.notifyDataSetChanged();
	}

	@Override
	public void setData(List<Customer> data) {
		// Keeps the caller's list itself, not a copy, then redraws.
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		// The incoming holder is ignored and a new one is filled. Views missing from the layout
		// come back as null.
		holder = new ViewHolder();
		holder.root = (LinearLayout) convertView.findViewById(R.id.customer_list_linear_layout);
		holder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
		holder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
		holder.gender = (ImageView) convertView.findViewById(R.id.item_boss_customer_gender);
		holder.ownerNameText = (TextView) convertView.findViewById(R.id.item_boss_customer_owner_name);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.tbAuto = (ImageView) convertView.findViewById(R.id.tb_auto_check);
		holder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
		holder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
		holder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
		holder.lastTime = (TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
		holder.timeIcon = (ImageView) convertView.findViewById(R.id.item_boss_customer_last_time_image_view);
		holder.callCustomer = (ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
		holder.headText = (TextView) convertView.findViewById(R.id.head_text);
		holder.nameTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
		holder.mobileTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
		holder.checkedText = (ImageView) convertView.findViewById(R.id.item_checked);
		holder.chooseHeadText = (TextView) convertView.findViewById(R.id.choose_head_text);
		holder.comeTime = (LinearLayout) convertView.findViewById(R.id.come_shop_time);
		holder.search = (LinearLayout) convertView.findViewById(R.id.search);
		holder.searchMobileLinear = (LinearLayout) convertView.findViewById(R.id.search_by_mobile);
		holder.searchTagLinear = (LinearLayout) convertView.findViewById(R.id.search_by_tag);
		holder.searchTag = (TextView) convertView.findViewById(R.id.search_tag);
		holder.searchMobile = (TextView) convertView.findViewById(R.id.search_mobile);
		return holder;
	}

	@Override
	protected View initView(final int position, final ViewHolder holder, final Customer in, View convertView, final ViewGroup parent) {
		// An adapterType other than 1 or 2 leaves the row exactly as the layout inflated it.
		if (adapterType == 1) {
			holder.comeTime.setVisibility(View.GONE);
			if (isShowCheck) {
				holder.linAuto.setVisibility(View.VISIBLE);
			} else {
				holder.linAuto.setVisibility(View.GONE);
			}
			holder.headText.setVisibility(View.GONE);

			// The listener is set again on every bind because rows are recycled. It captures this
			// binding's customer and holder, and it reads isShowCheck at tap time.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowCheck) {
						if (in.isCheck()) {
							holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
							in.setCheck(false);
						} else {
							holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
							in.setCheck(true);
						}
						// Posted after the flag has changed, so receivers see the customer's new
						// check state. The second argument is 3.
						EventBus.getDefault().post(new CustomerEventEntity(in, 3));
					} else {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("customer", in);
						GoPageUtil.goPage(getContext(), CustomerDetailActivity.class, mBundle);
						UIUtils.anim2Left((Activity) getContext());
					}

				}
			});

			// The icon follows the model flag, not the view, so a recycled row shows the current
			// customer's state.
			if (in.isCheck()) {
				holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
			} else {
				holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
			}

			// Name and mobile are each tested against searchKey. Tags are scanned in order, and
			// only the first matching tag is kept. With tags [VIP, new] where only "new" matches,
			// for example, matcherTag becomes "new".
			boolean isName = false, isMoblie = false, isTag = false;
			String matcherTag = "";
			if (!Strings.isNull(in.getCustomerName())) {
				isName = Strings.isMatcherSearchContent(in.getCustomerName(), searchKey);
			}

			if (!Strings.isNull(in.getMobile())) {
				isMoblie = Strings.isMatcherSearchContent(in.getMobile(), searchKey);
			}
			if (in.getTagBeanList() != null) {
				for (int i = 0; i < in.getTagBeanList().size(); i++) {
					if (Strings.isMatcherSearchContent(in.getTagBeanList().get(i).getTagName(), searchKey)) {
						isTag = true;
						matcherTag = in.getTagBeanList().get(i).getTagName();
						break;
					}
				}
			}
			if (isName) {
				String name = in.getCustomerName();
				SpannableStringBuilder stringBuilder = Strings.matcherSearchContent(name, searchKey);
				holder.nameText.setText(stringBuilder);
			} else {
				holder.nameText.setText(in.getCustomerName());
			}

			// The extra search block appears only for a mobile or tag match. A name match is
			// highlighted in the name line itself.
			if (isMoblie || isTag) {
				holder.search.setVisibility(View.VISIBLE);

				if (isMoblie) {
					SpannableStringBuilder stringBuilder = Strings.matcherSearchContent(in.getMobile(), searchKey);
					holder.searchMobile.setText(stringBuilder);
					holder.searchMobileLinear.setVisibility(View.VISIBLE);
				} else {
					holder.searchMobileLinear.setVisibility(View.GONE);
				}

				if (isTag) {
					SpannableStringBuilder stringBuilder = Strings.matcherSearchContent(matcherTag, searchKey);
					holder.searchTag.setText(stringBuilder);
					holder.searchTagLinear.setVisibility(View.VISIBLE);
				} else {
					holder.searchTagLinear.setVisibility(View.GONE);
				}
			} else {
				holder.search.setVisibility(View.GONE);
			}

			// A gender of 1 gets the male icon; any other value, including 0, gets the female
			// icon.
			if (in.getGender() == 1) {
				holder.gender.setImageResource(R.drawable.icon_sex_man);
			} else {
				holder.gender.setImageResource(R.drawable.icon_sex_women);
			}

			String levelType = "";
			// Both branches hide the level text. The level is still mapped to a label: 0 未设定, 1
			// A类, 2 B类, 3 C类, 4 AA类. Any other value leaves the label empty.
			if (in.getLevel() == 0) {
				holder.levelText.setVisibility(View.GONE);
			} else {
				holder.levelText.setVisibility(View.GONE);
			}
			switch (in.getLevel()) {
			case 0:
				levelType = "未设定";
				break;
			case 1:
				levelType = "A类";
				break;
			case 2:
				levelType = "B类";
				break;
			case 3:
				levelType = "C类";
				break;
			case 4:
				levelType = "AA类";
				break;
			}

			holder.levelText.setText(levelType);

			// The owner text receives the owner name or "未分配", but the lines below then hide both
			// the relation row and that text.
			if (!Strings.isNull(in.getOwnerName())) {
				aq.id(R.id.item_boss_customer_relation).visible();
				holder.ownerNameText.setText(in.getOwnerName());
			} else {
				aq.id(R.id.item_boss_customer_relation).gone();
				holder.ownerNameText.setText("未分配");
			}

			// 将顾问取消掉
			aq.id(R.id.item_boss_customer_relation).gone();
			holder.ownerNameText.setVisibility(View.GONE);

			// The avatar is reduced to its small-size URL first. If that result is empty, the
			// tip_avatar drawable is shown instead.
			String avatar = Strings.getSmallAvatar(in.getAvatar());
			if (!Strings.isNull(avatar)) {
				aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
			} else {
				aq.id(holder.img).image(R.drawable.tip_avatar);
			}

			// 处理生日
			if (in.getBirthday() != null && in.getBirthday().getMonth() == new Date().getMonth() && in.getBirthday().getDate() == new Date().getDate()) {
				// Shown when the birthday's month and day are today's, whatever the birth year.
				holder.birthday.setVisibility(View.VISIBLE);
			} else {
				// Hidden for a missing birthday or any other day, which clears the icon a recycled
				// row may carry.
				holder.birthday.setVisibility(View.GONE);
			}

			// 处理上次到店时间
			if (in.getLastTradeDate() == null && Strings.isNull("" + in.getLastTradeDate())) {
				holder.lastTime.setText("客户还未到店");
				holder.timeIcon.setVisibility(View.GONE);
			} else {
				// The date is formatted by Strings.textDate, and the clock icon is shown next to
				// it.
				holder.lastTime.setText("上次到店时间：" + Strings.textDate(in.getLastTradeDate()));
				holder.timeIcon.setVisibility(View.VISIBLE);
			}

			// Both branches hide the call button, though its click listener is still attached
			// below.
			if (CustomerRole.getRoleMobile()) {
				holder.callCustomer.setVisibility(View.GONE);
			} else {
				holder.callCustomer.setVisibility(View.GONE);
			}

			holder.callCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty mobile number does nothing. Any exception thrown while starting the
					// dialer, such as when no app can handle ACTION_DIAL, shows an alert instead.
					try {
						String mobile = in.getMobile();
						if (!TextUtils.isEmpty(mobile)) {
							Uri uri = Uri.parse("tel:" + mobile);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							getContext().startActivity(intent);
						}
					} catch (Exception e) {
						UIUtils.alert(getContext(), "此设备不支持电话功能");
					}
				}
			});
		}
		else if (adapterType == 2) {
			// Pick-list mode: it shows only the name, the mobile number and the selection mark.
			holder.chooseHeadText.setVisibility(View.GONE);
			holder.nameTexts.setText(Strings.text(in.getCustomerName()));
			String mobile = Strings.text(in.getMobile());

			// 无查看手机号权限时隐藏后几位
			if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
				// Keeps the first three characters and appends eight asterisks, so "12345678901"
				// becomes "123********".
				mobile = mobile.substring(0, 3) + "********";
			}
			holder.mobileTexts.setText(mobile);

			// Rows compare by code, so a freshly loaded Customer with the same code still shows as
			// selected. INVISIBLE keeps the mark's space, so rows do not shift. This requires the
			// row's code to be non-null whenever selCustomer is set.
			if (selCustomer != null && in.getCode().equals(selCustomer.getCode())) {
				holder.checkedText.setVisibility(View.VISIBLE);
			} else {
				holder.checkedText.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Holds the views for both modes. Each mode fills and uses only its own subset.
	 */
	public static class ViewHolder {
		public LinearLayout root;
		public TextView nameText;
		public TextView mobileText;
		public ImageView gender;
		public TextView ownerNameText;
		public TextView levelText;
		public ImageView img;
		public ImageView tbAuto;
		public LinearLayout linAuto;
		public TextView lastTime;
		public ImageView birthday;
		private ImageView timeIcon;
		public ImageView callCustomer;

		public TextView nameTexts;
		public TextView mobileTexts;
		public TextView headText;
		public ImageView checkedText;
		public TextView chooseHeadText;
		public LinearLayout comeTime;

		public LinearLayout search;
		public LinearLayout searchMobileLinear;
		public LinearLayout searchTagLinear;
		public TextView searchTag;
		public TextView searchMobile;
	}

}
