/*
 * Backs a customer list in the three modes of adapterType. setList stores the customers and marks
 * where each pinyin group starts. getView then binds the rows, and in modes 1 and 3 it does this
 * through findNormalHolder and setNormalViewData. The holder field is shared state: getView points
 * it at the current row's holder before setNormalViewData reads it. Depending on isShowCheck, a
 * row click either toggles a check flag and posts an EventBus event or opens the customer's detail
 * page.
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
import com.raltavan.raltavan.activity.customer.CustomerTagListActivity;
import com.raltavan.raltavan.activity.customer.FileFilterActivity;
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

public class AllCustomerAdapter extends BaseAdapter {

	private List<Customer> mList;
	private Context mContext;
	private final int TOP_TYPE=0;
	private final int NORMAL_TYPE=1;
	/**
	 * Holders of the row currently being bound. getView overwrites them on every call, and
	 * setNormalViewData reads holder instead of taking it as an argument.
	 */
	private TopViewHolder topViewHolder;
	private ViewHolder holder;
	// 1: filter header row plus customer list, 2: customer selection list, 3: plain customer list
	private int adapterType;
	/**
	 * When true, rows show the check toggle, and a row click toggles the customer's check flag
	 * instead of opening its detail page.
	 */
	private boolean isShowCheck;
	private AQ aq ;
	/**
	 * Set only by the third constructor. It forces the birthday icon on every row and, in mode 3,
	 * replaces the last-visit text with the birth date.
	 */
	private boolean isBirthday;
	/**
	 * In mode 2, the row whose code equals this customer's code shows the check mark.
	 */
	private Customer selCustomer;
	private String shopCode;
	private String type = null;
	/**
	 * Each constructor takes the shop code from the logged-in user, or an empty string when there
	 * is no user. The variants differ only in also setting type or isBirthday.
	 */
	public AllCustomerAdapter(Context mContext,int adapterType) {
		super();
		this.shopCode = Local.getUser()!=null?Local.getUser().getShopCode():"";
		this.mContext = mContext;
		this.adapterType = adapterType;
		aq = new AQ(this.mContext);
	}
	public AllCustomerAdapter(Context mContext,int adapterType , String type) {
		super();
		this.shopCode = Local.getUser()!=null?Local.getUser().getShopCode():"";
		this.mContext = mContext;
		this.adapterType = adapterType;
		aq = new AQ(this.mContext);
		this.type = type ;
	}
	public AllCustomerAdapter(Context mContext,int adapterType,boolean isBirthday) {
		super();
		this.shopCode = Local.getUser()!=null?Local.getUser().getShopCode():"";
		this.mContext = mContext;
		this.adapterType = adapterType;
		this.isBirthday=isBirthday;
		aq = new AQ(this.mContext);
	}
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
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
	 * In list order, the first customer with each pinYin value gets showHead true and later ones
	 * get false, so pinyins A, A, B give true, false, true. The list must be non-null, since it is
	 * iterated directly.
	 */
	public void setList(List<Customer> list) {
		this.mList = list;
		Map<String,Customer> set=new HashMap<String,Customer>();
		for(Customer customer:mList){
			customer.setShowHead(false);
			if(!set.containsKey(customer.getPinYin())){
				customer.setShowHead(true);
				set.put(customer.getPinYin(), customer);
			}
		}
		notifyDataSetChanged();
	}
	public boolean isShowCheck() {
		return isShowCheck;
	}
	public void setShowCheck(boolean isShowCheck) {
		// Leaving check mode clears every customer's check flag, so re-entering it starts with
		// nothing checked.
		if(!isShowCheck){
			if(getList() != null){
				for (Customer customer : getList()) {
					customer.setCheck(false);
				}
			}
		}
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}
	public int getCount() {
		// Mode 1 adds one for the header and shows only the header when the list is null; for
		// example, 20 customers give 21. The other modes return the list size, or 0 for null.
		int count = 1;
		if (1 == adapterType) {
			if(this.mList!=null){
				count = this.mList.size()+1;
			}
		}else {
			count = this.mList == null ? 0 : this.mList.size();
		}
		return count;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}

	 @Override  
     public int getViewTypeCount() {  
		 // Mode 1 declares two view types so that header and customer views are recycled
		 // separately; the other modes keep the base type count.
		 if (1 == adapterType) {
			 return 2;
		 }
         return super.getViewTypeCount();  
     }  
     
	 @Override  
     public int getItemViewType(int position) {  
         if (1 == adapterType) {
			 if (position==0) {
				 return TOP_TYPE;
			 }else {
				 return NORMAL_TYPE;
			 }
		 }
         return super.getItemViewType(position);  
     }  
     
	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In mode 1, a view is inflated only when convertView is null; otherwise the holder for
		// its type is read back from the tag.
		if (1 == adapterType) {
			int viewType = getItemViewType(position);
			if(convertView==null){
				switch (viewType) {
				case TOP_TYPE:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_customer_top, null);
					topViewHolder=new TopViewHolder();
					topViewHolder.customerTag=(LinearLayout) convertView.findViewById(R.id.customer_tag);
					topViewHolder.customerType=(LinearLayout) convertView.findViewById(R.id.customer_type);
					topViewHolder.warnFile=(LinearLayout) convertView.findViewById(R.id.warning_file);
					topViewHolder.birthday=(LinearLayout) convertView.findViewById(R.id.now_birthday);
					convertView.setTag(topViewHolder);
					break;
				case NORMAL_TYPE:
					convertView=findNormalHolder();
					break;
				}
			}else {
				switch (viewType) {
				case TOP_TYPE:
					topViewHolder= (TopViewHolder) convertView.getTag();
					break;
				case NORMAL_TYPE:
					holder = (ViewHolder)convertView.getTag();
					break;
				}
			}
			switch (viewType) {
			case TOP_TYPE:
				// Listeners are attached again on every bind. The birthday, warnFile and
				// customerType shortcuts open FileFilterActivity with flag 0, 1 and 2, passing
				// shopCode and type. mContext must be an Activity because of the transition cast.
				topViewHolder.birthday.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("flag", 0);
						bundle.putString("shopCode", shopCode);
						bundle.putString("type", type);
						GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
						UIUtils.anim2Left((Activity)mContext);
					}
				});
				topViewHolder.warnFile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("flag", 1);
						bundle.putString("shopCode", shopCode);
						bundle.putString("type", type);
						GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
						UIUtils.anim2Left((Activity)mContext);
					}
				});
				topViewHolder.customerType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("flag", 2);
						bundle.putString("shopCode", shopCode);
						bundle.putString("type", type);
						GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
						UIUtils.anim2Left((Activity)mContext);
					}
				});
				topViewHolder.customerTag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(mContext, CustomerTagListActivity.class);
						UIUtils.anim2Left((Activity)mContext);
					}
				});
				break;
			case NORMAL_TYPE:
				// The header occupies position 0, so list position 3 binds customer index 2.
				setNormalViewData(position-1);
				break;
			}
		}else if(2 == adapterType){
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sel_customer, null);
				holder = new ViewHolder();
				holder.nameTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
				holder.mobileTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
				holder.checkedText = (ImageView) convertView.findViewById(R.id.item_checked);
				holder.chooseHeadText = (TextView) convertView.findViewById(R.id.choose_head_text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Mode 2 binds directly from the list position, with no header offset.
			Customer item = this.mList.get(position);
			if (mList.get(position).isShowHead()) {
				holder.chooseHeadText.setVisibility(View.VISIBLE);
				holder.chooseHeadText.setText(item.getPinYin());
			}else {
				holder.chooseHeadText.setVisibility(View.GONE);
			}
			holder.nameTexts.setText(Strings.text(item.getCustomerName()));
			String mobile = Strings.text(item.getMobile());
			if (!Strings.isNull(mobile)){
				// Without the mobile role, only the first three characters are kept.
				if(!CustomerRole.getRoleMobile()) {
				mobile= mobile.substring(0, 3) + "********";
			}
			}
			holder.mobileTexts.setText(mobile);
			// Only the selected customer's row shows the check mark, and it returns early; every
			// other row, recycled ones included, falls through to hide it.
			if (selCustomer != null) {
				if (item.getCode().equals(selCustomer.getCode())) {
					holder.checkedText.setVisibility(View.VISIBLE);
					return convertView;
				}
			}
			holder.checkedText.setVisibility(View.INVISIBLE);
		}else if(3 == adapterType) {
			if (convertView == null) {
				convertView=findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setNormalViewData(position);
		}

		return convertView;
	}



	/**
	 * 设置条目数据
	 * @param position
	 */
	private void setNormalViewData(final int position){
		// The index is already adjusted for the header in mode 1. The click listeners below
		// capture it along with this customer.
		final Customer customer = this.mList.get(position);
			if (mList.get(position).isShowHead()) {
				holder.headText.setVisibility(View.VISIBLE);
				holder.headText.setText(customer.getPinYin());
		}else{
			holder.headText.setVisibility(View.GONE);
		}
		if(isShowCheck){
			holder.linAuto.setVisibility(View.VISIBLE);
		}else{
			holder.linAuto.setVisibility(View.GONE);
		}
		// In check mode a click flips the check flag, redraws the list and posts a
		// CustomerEventEntity with 1 for this customer. Otherwise it opens CustomerDetailActivity
		// with the customer serialized under "customer".
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowCheck){
					if (mList.get(position).isCheck()) {
						mList.get(position).setCheck(false);
					}else {
						mList.get(position).setCheck(true);
					}
					notifyDataSetChanged();
					 EventBus.getDefault().post(new CustomerEventEntity(customer,1));
				}else{
					Bundle bundle=new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(mContext, CustomerDetailActivity.class,bundle);
					UIUtils.anim2Left((Activity)mContext);
				}
			}
		});

		if (mList.get(position).isCheck()) {
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
		}else {
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
		}

		holder.nameText.setText(Strings.text(customer.getCustomerName()));
		String mobile = Strings.text(customer.getMobile());
		// For example, 5551234567 becomes 555******** when the role does not allow full mobiles.
		if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
			mobile = mobile.substring(0, 3) + "********";
		}
		holder.mobileText.setText(mobile);
		
		// Gender 1 shows the male icon; any other value, 0 included, shows the female icon.
		if (customer.getGender() == 1) {
			holder.gender.setImageResource(R.drawable.icon_sex_man);
		}else {
			holder.gender.setImageResource(R.drawable.icon_sex_women);
		}
		String level = "";
		if(customer.getLevel() == 0){
			holder.levelText.setVisibility(View.GONE);
		}else{
			holder.levelText.setVisibility(View.GONE);
		}
		// Levels 0 to 4 map to labels; any other level leaves the label empty.
		switch (customer.getLevel()) {
		case 0:
			level = "未设定";
			break;
		case 1:
			level = "A类";
			break;
		case 2:
			level = "B类";
			break;
		case 3:
			level = "C类";
			break;
		case 4:
			level = "AA类";
			break;
		default:
			break;
		}
		holder.levelText.setText(level);
		
		// The owner text is cleared as well as hidden, so a recycled row keeps no previous owner.
		if (!Strings.isNull(customer.getOwnerName())) {
			holder.relation.setVisibility(View.VISIBLE);
			holder.ownerNameText.setText(customer.getOwnerName());
		}
		 else {
			holder.relation.setVisibility(View.GONE);
			holder.ownerNameText.setText("");
		}
	
			// With a small-avatar URL, the image is requested at holder.img's current width with
			// tip_avatar also passed; without one, tip_avatar is shown directly.
			String url = Strings.getSmallAvatar(customer.getAvatar());
			if (!Strings.isNull(url)) {
				aq.id(holder.img).image(url, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
			}else {
				aq.id(holder.img).image(R.drawable.tip_avatar);
			}
		// Only month and day of month are compared, so a birthday on today's date in any year
		// matches. isBirthday then forces the icon on regardless.
		if (customer.getBirthday()!=null && customer.getBirthday().getMonth() == (new Date().getMonth())&&customer.getBirthday().getDate()==new Date().getDate()) {
			holder.birthday.setVisibility(View.VISIBLE);
		} else {
			holder.birthday.setVisibility(View.GONE);
		}
		if (isBirthday) {
			holder.birthday.setVisibility(View.VISIBLE);
		}
			
		// The mode 3 birthday list shows the birth date instead of the last visit. birthdayType 1
		// or none is labelled solar, anything else lunar.
		if (adapterType==3&&isBirthday) {
			holder.timeIcon.setVisibility(View.GONE);
			if (customer.getBirthdayType()==null||customer.getBirthdayType()==1) {
				if (customer.getBirthday() ==null&&Strings.isNull(customer.getBirthday()+"")) {
					holder.lastTime.setText("阳历生日：--");
				}else {
					holder.lastTime.setText("阳历生日："+Strings.textDate(customer.getBirthday()));
				}
			}else {
				if (customer.getBirthday() ==null&&Strings.isNull(customer.getBirthday()+"")) {
					holder.lastTime.setText("农历生日：--");
				}else {
					holder.lastTime.setText("农历生日："+Strings.textDate(customer.getBirthday()));
				}
			}
		}else{
			// A customer with no last trade date shows a not-yet-visited message and no time icon.
			if (customer.getLastTradeDate()==null&&Strings.isNull(customer.getLastTradeDate()+"")) {
				holder.lastTime.setText("客户还未到店");
				holder.timeIcon.setVisibility(View.GONE);
			}else {
				holder.lastTime.setText("上次到店时间："+Strings.textDate(customer.getLastTradeDate()));
				holder.timeIcon.setVisibility(View.VISIBLE);
			}
		}
			if (CustomerRole.getRoleMobile()) {
				holder.callCustomer.setVisibility(View.INVISIBLE);
			}else {
				holder.callCustomer.setVisibility(View.INVISIBLE);
			}
			holder.callCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read at click time from the list entry at this index, and an
					// empty number does nothing. ACTION_DIAL only opens the dialer, and any
					// exception shows an alert.
					try {
						String number = mList.get(position).getMobile();
						if (!TextUtils.isEmpty(number)) {
							Uri uri = Uri.parse("tel:" + number);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						UIUtils.alert(mContext, "此设备不支持电话功能");
					}
				}
			});
			// The name width limit is three fifths of the screen width left after 93dp, less 16dp
			// for a visible birthday icon and 35dp for a visible level label. For example, on a
			// 1080px screen where 93dp is 279px, (1080-279)*3/5 = 480px. The limit is applied only
			// when positive.
			maxWidth = (Local.getWidthPx() - Local.dip2px(93)) * 3 / 5;
			if (holder.birthday.getVisibility() == View.VISIBLE) {
				maxWidth = maxWidth - Local.dip2px(16);
			}
			if (holder.levelText.getVisibility() == View.VISIBLE) {
				maxWidth = maxWidth - Local.dip2px(35);
			}
			if (maxWidth > 0) {
				holder.nameText.setMaxWidth(maxWidth);
			}
		}
	
	/**
	 * Rewritten at the start of each width calculation in setNormalViewData.
	 */
	private int maxWidth = 300;

	/**
	 * Inflates the customer row used by modes 1 and 3, stores a new holder both in the shared
	 * field and in the view's tag, and returns the view.
	 */
	private View findNormalHolder(){
		View convertView;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_customer, null);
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
		holder.birthday=(ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
		holder.lastTime=(TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
		holder.callCustomer=(ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
		holder.headText = (TextView) convertView.findViewById(R.id.head_text);
		holder.ll_width= (LinearLayout) convertView.findViewById(R.id.ll_width);
		convertView.setTag(holder);
		return convertView;
	}
	/**
	 * Fields for both row layouts. nameTexts, mobileTexts, checkedText and chooseHeadText belong
	 * to the mode 2 selection row; the rest belong to the customer row.
	 */
	public static class ViewHolder {
		TextView nameText;
		TextView mobileText;
		public ImageView gender;
		ImageView relation;
		TextView ownerNameText;
		public ImageView img;
		ImageView timeIcon;
		ImageView tbAuto;
		LinearLayout linAuto;
		TextView levelText;
		TextView nameTexts;
		TextView mobileTexts;
		ImageView checkedText;
		ImageView birthday;
		TextView lastTime;
		ImageView callCustomer;
		TextView headText;
		TextView chooseHeadText;
		LinearLayout root,ll_width;
	}
	
	/**
	 * Clickable shortcut sections of the mode 1 header row.
	 */
	private static class TopViewHolder {
		public LinearLayout customerTag;
		public LinearLayout customerType;
		public LinearLayout warnFile;
		public LinearLayout birthday;
	}
}
