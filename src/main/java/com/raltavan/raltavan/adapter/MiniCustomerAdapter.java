/*
 * Binds Customer records to list rows in one of three forms chosen by the constructor's type.
 * Types 1 and 3 use the full row built by findNormalHolder and filled by setNormalViewData. Type 2
 * uses a compact selection row that marks the customer whose code matches selCustomer. setList
 * flags the first customer of each pinyin key so that a letter header is shown. In check mode,
 * tapping a full row toggles its check flag and posts a CustomerEventEntity; otherwise the tap
 * opens CustomerDetailActivity.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.customer.CustomerDetailActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniCustomerAdapter extends BaseAdapter {

	private List<Customer> mList;
	/**
	 * Holder of the row being bound right now: getView assigns it before setNormalViewData reads
	 * it, so that order must be kept.
	 */
	private ViewHolder holder;
	private Context mContext;
	private AQ aq;
	private boolean isBirthday;
	private String shopCode;
	
	public MiniCustomerAdapter(Context context,int type) {
		// Falls back to an empty shop code when Local.getUser() returns null.
		shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : "";
		mContext = context;
		adapterType = type;
		aq = new AQ(mContext); 
	}
	
	/**
	 * isBirdays turns on birthday mode: the birthday icon is forced visible, and in type 3 the
	 * time line shows the birthday.
	 */
	public MiniCustomerAdapter(Context context,int type,boolean isBirdays) {
		shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : "";
		mContext = context;
		adapterType = type;
		this.isBirthday = isBirdays;
		aq = new AQ(mContext); 
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	/**
	 * Recomputed on every full-row bind; the initial 300 is only a starting value.
	 */
	private int maxWidth = 300;
	/**
	 * 1 and 3 select the full row, 2 the selection row; any other value returns convertView as it
	 * was passed in.
	 */
	private int adapterType;
	private Customer selCustomer;
	
	public Customer getSelCustomer() {
		return selCustomer;
	}

	public void setSelCustomer(Customer selCustomer) {
		this.selCustomer = selCustomer;
	}

	public List<Customer> getList() {
		return mList;
	}

	/**
	 * Only the first customer seen with a given pinYin gets showHead true, so keys A, A, B give
	 * true, false, true; headers group correctly only if the list is already ordered by pinyin.
	 */
	public void setList(List<Customer> list) {
		mList = list;
		//处理按照首字母分组的功能
		Map<String,Customer> set = new HashMap<String,Customer>();
		for (Customer en : mList) {
			en.setShowHead(false);
			if(!set.containsKey(en.getPinYin())){
				en.setShowHead(true);
				set.put(en.getPinYin(), en);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private boolean isShowCheck;
	
	public boolean isShowCheck() {
		return isShowCheck;
	}

	public void setShowCheck(boolean isShowCheck) {
		// Leaving check mode clears every customer's check flag, so the next time it is opened
		// nothing is checked.
		if(!isShowCheck){
			if(getList()!=null){
				for (Customer customer : getList()) {
					customer.setCheck(false);
				}
			}
		}
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (adapterType == 1) {
			if (convertView == null) {
				convertView = findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setNormalViewData(position);
		} else if (adapterType == 2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_sel_customer, null);
				holder = new ViewHolder();
				holder.nameTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
				holder.mobileTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
				holder.checkedText = (ImageView) convertView.findViewById(R.id.item_checked);
				holder.chooseHeadText =(TextView) convertView.findViewById(R.id.choose_head_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Customer item = mList.get(position);
			// A type 2 row shows its letter header only for the first customer of its pinyin
			// group.
			if(mList.get(position).isShowHead()){
				holder.chooseHeadText.setVisibility(View.VISIBLE);
				holder.chooseHeadText.setText(item.getPinYin());
			}else
				holder.chooseHeadText.setVisibility(View.GONE);
			holder.nameTexts.setText(Strings.text(item.getCustomerName()));
			String  mobile = Strings.text(item.getMobile());
			// Without mobile permission, the first three characters are kept and eight asterisks
			// follow, so 12345678901 becomes 123********.
			if(!Strings.isNull(mobile)&&!CustomerRole.getRoleMobile())
				mobile = mobile.substring(0, 3)+"********";
			holder.mobileTexts.setText(mobile);
			// INVISIBLE rather than GONE keeps the check column's space, so rows stay aligned.
			if(selCustomer != null&&item.getCode().equals(selCustomer.getCode())){
				holder.checkedText.setVisibility(View.VISIBLE);
			}else{
				holder.checkedText.setVisibility(View.INVISIBLE);
			}
		}else  if(adapterType == 3){

			if (convertView == null) {
				convertView = findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				setNormalViewData(position);

		}
		return convertView;
	}

	private void setNormalViewData(final int position){
		final Customer customer =mList.get(position);
		if(mList.get(position).isShowHead()){
			holder.headText.setVisibility(View.VISIBLE);
			holder.headText.setText(customer.getPinYin());
		}else
			holder.headText.setVisibility(View.GONE);
		if(isShowCheck)
			holder.linAuto.setVisibility(View.VISIBLE);
		else
			holder.linAuto.setVisibility(View.GONE);
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener captures position, so it toggles the customer at that index when
				// the tap happens; the event is posted after the toggle so receivers see the new
				// state.
				if(isShowCheck){
					if(mList.get(position).isCheck()){
						mList.get(position).setCheck(false);
					}else
						mList.get(position).setCheck(true);
					notifyDataSetChanged();
					EventBus.getDefault().post(new CustomerEventEntity(customer,1));
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(mContext, CustomerDetailActivity.class, bundle);
					// Casts mContext, so this adapter must be built with an Activity context for
					// this path.
					UIUtils.anim2Left((Activity)mContext);
				}
			}
		});
		if(mList.get(position).isCheck()){
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
		}else
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
		holder.nameText.setText(Strings.text(customer.getCustomerName()));
		String mobile = Strings.text(customer.getMobile());
		if(!Strings.isNull(mobile)&&!CustomerRole.getRoleMobile())
			mobile = mobile.substring(0, 3)+"********";
		holder.mobileText.setText(mobile);
		// Gender 1 shows the male icon, and any other value shows the female icon.
		if (customer.getGender() == 1) {
			holder.gender.setImageResource(R.drawable.icon_sex_man);
		} else {
			holder.gender.setImageResource(R.drawable.icon_sex_women);

		}

		String levelName = "";
		if (customer.getLevel() ==0)
			holder.levelText.setVisibility(View.GONE);
		else
			holder.levelText.setVisibility(View.GONE);
		// Levels 1 to 4 map to A, B, C and AA labels, 0 maps to the unset label, and any other
		// value leaves an empty label.
		switch (customer.getLevel()) {
		case 0:
			levelName = "未设定";
			break;
		case 1:
			levelName = "A类";
			break;
		case 2:
			levelName = "B类";
			break;
		case 3:
			levelName = "C类";
			break;
		case 4:
			levelName = "AA类";
			break;

		default:
			break;
		}
		holder.levelText.setText(levelName);
		// The relation icon and owner name appear only when an owner name is present, and they are
		// cleared otherwise so a recycled row shows no stale owner.
		if (!Strings.isNull(customer.getOwnerName())) {
			holder.relation.setVisibility(View.VISIBLE);
			holder.ownerNameText.setText(customer.getOwnerName());
		} else {
			holder.relation.setVisibility(View.GONE);
			holder.ownerNameText.setText("");
		}

		// Loads the small avatar variant at the image view's current width, with tip_avatar as the
		// fallback; an empty URL shows tip_avatar directly.
		String avatar = Strings.getSmallAvatar(customer.getAvatar());
		if(!Strings.isNull(avatar)){
			aq.id(holder.img).image(avatar, false, true,holder.img.getWidth(), R.drawable.tip_avatar);
		}else{
			aq.id(holder.img).image(R.drawable.tip_avatar);
		}
		
		// Compares only month and day with today's date through java.util.Date getters in the
		// default time zone, so the year of birth is ignored.
		if(customer.getBirthday()!=null&&customer.getBirthday().getMonth() == (new Date().getMonth())&&customer.getBirthday().getDate() == (new Date().getDate())){
			holder.birthday.setVisibility(View.VISIBLE);
		}else
			holder.birthday.setVisibility(View.GONE);

		if(isBirthday){
			holder.birthday.setVisibility(View.VISIBLE);
		}
		
		// In type 3 birthday mode, the time line shows the birthday instead: birthdayType 1 or none
		// gets the 阳历 label and any other value gets the 农历 label.
		if(adapterType ==3&&isBirthday){
			holder.timeIcon.setVisibility(View.GONE);
			if(customer.getBirthdayType() == null || customer.getBirthdayType() ==1){
				if(customer.getBirthday() == null && Strings.isNull("" + customer.getBirthday()))
				holder.lastTime.setText("阳历生日：--");
				else
				holder.lastTime.setText("阳历生日："+Strings.textDate(customer.getBirthday()));
			}else{
				if(customer.getBirthday() == null && Strings.isNull("" + customer.getBirthday()))
				holder.lastTime.setText("农历生日："+"--");
				else
				holder.lastTime.setText("农历生日："+ Strings.textDate(customer.getBirthday()));
			}
		}else{
			// With no last trade date the row says the customer has not visited yet and hides the
			// clock icon.
			if (customer.getLastTradeDate() == null && Strings.isNull("" + customer.getLastTradeDate())) {
				holder.lastTime.setText("客户还未到店");
				holder.timeIcon.setVisibility(View.GONE);
			} else {
				holder.lastTime.setText("上次到店时间："
						+ Strings.textDate(customer.getLastTradeDate()));
				holder.timeIcon.setVisibility(View.VISIBLE);
			}
		}
		if (CustomerRole.getRoleMobile()){
			holder.callCustomer.setVisibility(View.INVISIBLE);
		} else{
			holder.callCustomer.setVisibility(View.INVISIBLE);
		}

		// Opens the dialer with a tel: URI rather than placing a call; an empty mobile does
		// nothing, and any exception, for example no dialer app, shows an alert.
		holder.callCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String mobile =  mList.get(position).getMobile();
					if (!TextUtils.isEmpty(mobile)){
							Uri uri = Uri.parse("tel:" + mobile);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							mContext.startActivity(intent);
					}
				} catch (Exception e) {
					UIUtils.alert(mContext, "此设备不支持电话功能");
				}
			}
		});

		// If dip2px doubles values on a 1080px-wide screen: (1080 - 186) * 3 / 5 = 536, and a
		// visible birthday icon takes off 32 more, giving 504.
		maxWidth = (Local.getWidthPx() - Local.dip2px(93.0F))*3/5;
		if(holder.birthday.getVisibility() == View.VISIBLE)
			maxWidth = maxWidth-Local.dip2px(16.0F);
		if(holder.levelText.getVisibility() == View.VISIBLE)
			maxWidth = maxWidth-Local.dip2px(35.0F);

		// A zero or negative result leaves the name view's existing maximum width in place.
		if(maxWidth>0)
			holder.nameText.setMaxWidth(maxWidth);
	}
	
	/**
	 * Inflates item_all_customer with no parent, makes a new holder, caches every child view in it
	 * and tags the row with it for reuse.
	 */
	private View findNormalHolder(){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_customer, null);
		holder = new ViewHolder();
		holder.root = (LinearLayout) convertView.findViewById(R.id.customer_list_linear_layout);
		holder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
		holder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
		holder.gender = (ImageView) convertView.findViewById(R.id.item_boss_customer_gender);
		holder.ownerNameText = (TextView) convertView.findViewById(R.id.item_boss_customer_owner_name);
		holder.relation = (ImageView) convertView.findViewById(R.id.item_boss_customer_relation);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.timeIcon = (ImageView) convertView.findViewById(R.id.item_boss_customer_last_time_image_view);
		holder.tbAuto = (ImageView) convertView.findViewById(R.id.tb_auto_check);
		holder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
		holder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
		holder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
		holder.lastTime = (TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
		holder.callCustomer = (ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
		holder.headText = (TextView) convertView.findViewById(R.id.head_text);
		holder.ll_width = (LinearLayout) convertView.findViewById(R.id.ll_width);
		convertView.setTag(holder);
		return convertView;
	}

	private static class TopViewHolder {
        public LinearLayout customerType;
        public LinearLayout customerTag;
        public LinearLayout warnFile;
		public LinearLayout birthday;
    }


	/**
	 * Holds views for both row forms: the fields above nameTexts belong to the full row, and the
	 * last four belong to the type 2 selection row.
	 */
	public static class ViewHolder {
        TextView nameText;
        TextView headText;
        TextView mobileText;
        public ImageView gender;
        TextView ownerNameText;
        ImageView relation;
        TextView lastTime;
        public ImageView img;
        ImageView timeIcon;
        ImageView tbAuto;
        LinearLayout linAuto;
        TextView levelText;
        ImageView birthday;
        ImageView callCustomer;
        LinearLayout root;

		LinearLayout ll_width;

		TextView nameTexts;
        TextView mobileTexts;
        ImageView checkedText;
        TextView chooseHeadText;
	}
}
