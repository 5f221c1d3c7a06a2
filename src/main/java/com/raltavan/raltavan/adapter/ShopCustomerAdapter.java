/*
 * Binds each Customer into an item_cashier_customer row of a side-grouped list. A row shows the
 * avatar, gender icon, name, mobile, balance and debt, and is hidden by customer type when the
 * inherited hide flags are set. initViewHolder finds the row's views once, and initViews refills
 * them on every bind. The two show methods only pass the call to the base class.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 门店客户列表Adapter
 */
public class ShopCustomerAdapter extends BaseSideGroupAdapter<Customer, ShopCustomerAdapter.ViewHolder> {

    public ShopCustomerAdapter(Context context) {
        super(context, R.layout.item_cashier_customer);
    }
    
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder holder2 = new ViewHolder();
        holder2.avatar = (ImageView) convertView.findViewById(R.id.item_shop_customer_avatar);
        holder2.gender = (ImageView) convertView.findViewById(R.id.item_shop_customer_gender);
        holder2.nameText = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
        holder2.mobileText = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
        holder2.money = (TextView) convertView.findViewById(R.id.tv_customer_money);
        holder2.oweMoney = (TextView) convertView.findViewById(R.id.tv_customer_owe);
        holder2.root = (LinearLayout) convertView.findViewById(R.id.root);
        return holder2;
    }

    @Override
    protected View initViews(int position, ViewHolder holder, Customer data, View convertView, ViewGroup parent) {
    	
    	// When hideCouponCustomer is set, "TUOKE" customers are hidden, and when hideOrderCustomer
    	// is set, "JINKE" customers are hidden. Each flag is checked first, so getCustomerType is
    	// only read while that flag is on. Every other row is set back to VISIBLE because recycled
    	// row views may still be hidden from an earlier customer.
    	if ((hideCouponCustomer&&data.getCustomerType().equals("TUOKE"))) {
			holder.root.setVisibility(View.GONE);
		}
    	else if((hideOrderCustomer&&data.getCustomerType().equals("JINKE"))){
    		holder.root.setVisibility(View.GONE);
		}
    	else {
    		holder.root.setVisibility(View.VISIBLE);
		}
    	
    	String avatar = Strings.getSmallAvatar(data.getAvatar());
		if (!Strings.isNull(avatar)) {
			aq.id(holder.avatar).image(avatar, false, true, holder.avatar.getWidth(), R.drawable.img_user_avatar);
		}else {
			holder.avatar.setImageResource(R.drawable.img_user_avatar);
        }	
		
		// Gender 1 shows the male icon and any other value shows the female icon, and both
		// branches make the icon visible.
		if (data.getGender()==1) {
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.icon_sex_man);
		}
		else	{
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.icon_sex_women);
		}
		
        holder.nameText.setText(Strings.text(data.getCustomerName()));
        holder.mobileText.setText(Strings.text(data.getMobile()));
        holder.money.setText(Strings.textMoneyByYuan(data.getMoney()));
        holder.oweMoney.setText(Strings.textMoneyByYuan(data.getOweMoney()));
        
        // A debt of zero or less is coloured dark_purple and a positive debt all_color, so 0 gets
        // dark_purple and 12.50 gets all_color. compareTo ignores scale, so 0.00 also counts as
        // zero.
        if (data.getOweMoney().compareTo(BigDecimal.ZERO)<=0) {
        	holder.oweMoney.setTextColor(aq.getContext().getResources().getColor(R.color.dark_purple));
		}
        else {
        	holder.oweMoney.setTextColor(aq.getContext().getResources().getColor(R.color.all_color));
		}
        
        return convertView;
    }
    @Override
    public void showCouponCustomers(View v) {
    	super.showCouponCustomers(v);
    }
    
    @Override
    public void showOrderCustomers(View v) {
    	super.showOrderCustomers(v);
    }

    public static final class ViewHolder {
        public ImageView avatar;
        public ImageView gender;
        public TextView nameText;
        public TextView mobileText;
        public TextView money;
        public TextView oweMoney;
        public LinearLayout root;
    }

}
