/*
 * Binds customer records into a grouped side-index list. Each row shows name, mobile, gender,
 * level, owner, avatar, a birthday marker, the last visit time and a dial button. Rows whose
 * customer type matches a filter flag set by the inherited showCouponCustomers or
 * showOrderCustomers are collapsed to GONE instead of being removed from the data. When
 * setShowAuto(true) is set, each row also shows a toggle whose state is read from a map that the
 * caller owns and shares with this adapter.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class BossCustomerAdapter extends BaseSideGroupAdapter<Customer, BossCustomerAdapter.ViewHolder> {


    private boolean isShowAuto;
    /**
     * Owned by the caller and only read here. A customer with no entry gets its checked state from
     * Strings.isTrue applied to the null lookup result.
     */
    private Map<Customer, Boolean> checkedMap;

    public BossCustomerAdapter(Context context, Map<Customer, Boolean> checkedMap) {
        super(context, R.layout.item_boss_customer);
        this.checkedMap = checkedMap;

    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder newHolder = new ViewHolder();
        newHolder.root = (LinearLayout) convertView.findViewById(R.id.customer_list_linear_layout);
        newHolder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
        newHolder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
        newHolder.gender = (ImageView) convertView.findViewById(R.id.item_boss_customer_gender);
        newHolder.ownerNameText = (TextView) convertView.findViewById(R.id.item_boss_customer_owner_name);
        newHolder.img = (ImageView) convertView.findViewById(R.id.img);
        newHolder.tbAuto = (ToggleButton) convertView.findViewById(R.id.tb_auto_check);
        newHolder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
        newHolder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
        newHolder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
        newHolder.lastTime = (TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
        newHolder.callCustomer = (ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
        return newHolder;
    }

    @Override
    protected View initViews(int position, ViewHolder holder, Customer customer, View view, ViewGroup parent) {
        // Because && binds tighter than ||, this reads as (hideCoupon and type TUOKE) or
        // (hideOrder and type JINKE). A hidden row stays in the adapter and only its root view
        // collapses.
        if (hideCouponCustomer && customer.getCustomerType().equals("TUOKE") || hideOrderCustomer && customer.getCustomerType().equals("JINKE")) {
            holder.root.setVisibility(View.GONE);
        } else {
            holder.root.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(Strings.text(customer.getCustomerName()));
        holder.mobileText.setText(Strings.text(customer.getMobile()));
        if (customer.getGender() == 1) {
            holder.gender.setImageResource(R.drawable.icon_sex_man);
        } else {
            holder.gender.setImageResource(R.drawable.icon_sex_women);
        }
        String levelName = "";

        // Level 0 hides the label. Levels 1 to 4 map to the class names below, and any other level
        // leaves the text empty while the label stays visible.
        if (customer.getLevel() == 0) {
            holder.levelText.setVisibility(View.GONE);

        } else {
            holder.levelText.setVisibility(View.VISIBLE);
        }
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
        }
        holder.levelText.setText(levelName);

        // An owner name that is not null-or-empty shows the relation view. Otherwise that view is
        // hidden and the owner field shows an "unassigned" label.
        if (!Strings.isNull(customer.getOwnerName())) {
            aq.id(R.id.item_boss_customer_relation).visible();
            holder.ownerNameText.setText(customer.getOwnerName());
        } else {
            aq.id(R.id.item_boss_customer_relation).gone();
            holder.ownerNameText.setText("未分配");
        }

        // Requests a small avatar URL and loads it through AQuery with tip_avatar as the
        // placeholder. A customer with no avatar gets tip_avatar directly.
        String avatar = Strings.getSmallAvatar(customer.getAvatar());
        if (!Strings.isNull(avatar)) {
            aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
        } else {
            aq.id(holder.img).image(R.drawable.tip_avatar);
        }
        // The toggle state is set only while the auto column is shown. When the column is hidden,
        // the recycled toggle keeps whatever state it last had.
        if (isShowAuto) {
            holder.linAuto.setVisibility(View.VISIBLE);
            holder.tbAuto.setChecked(Strings.isTrue(checkedMap.get(customer)));
        } else {
            holder.linAuto.setVisibility(View.GONE);
        }
        // Only the month and day of the birthday are compared with today, so the birth year is
        // ignored.
        Calendar birthdayCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        // Without a birthday, birthdayCal still holds the current time, which would match today.
        // The null check is repeated in the condition below so that such a customer never shows
        // the marker.
        if (customer.getBirthday() != null) {
            birthdayCal.setTime(Strings.parseDate(Strings.formatDate(customer.getBirthday())));
        }
        if (customer.getBirthday() != null && birthdayCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
                && birthdayCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
            holder.birthday.setVisibility(View.VISIBLE);
        } else {
            holder.birthday.setVisibility(View.GONE);
        }
        // A missing last trade date shows a "--" placeholder. Otherwise the date is formatted with
        // Strings.textDate.
        if (customer.getLastTradeDate() == null && Strings.isNull("" + customer.getLastTradeDate())) {
            holder.lastTime.setText("上次到店时间：--");
        } else {
            holder.lastTime.setText("上次到店时间：" + Strings.textDate(customer.getLastTradeDate()));

        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
        // whether or not the role allows calling.
        if (CustomerRole.getRoleMobile()) {
            holder.callCustomer.setVisibility(View.VISIBLE);
        } else {
            holder.callCustomer.setVisibility(View.INVISIBLE);
        }
        // The listener is attached again on every bind, so a recycled row always dials the
        // customer it currently shows. ACTION_DIAL only opens the dialer with the number filled
        // in. Any exception, such as a device with no dialer, shows an alert instead of crashing.
        holder.callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String phoneNumber = customer.getMobile();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Uri telUri = Uri.parse("tel:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    UIUtils.alert(getContext(), "此设备不支持电话功能");
                }
            }
        });

        return view;
    }


    public boolean isShowAuto() {
        return isShowAuto;
    }

    /**
     * Does not refresh the list. Rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setShowAuto(boolean isShowAuto) {
        this.isShowAuto = isShowAuto;
    }

    public static final class ViewHolder {
        public ImageView img;
        public TextView nameText;
        public TextView levelText;
        public TextView mobileText;
        public TextView ownerNameText;
        public TextView lastTime;
        public ImageView gender;
        public ToggleButton tbAuto;
        public LinearLayout linAuto;
        public LinearLayout root;
        public ImageView birthday;
        public ImageView callCustomer;
    }

    /**
     * Both overrides only delegate to the base class, which sets the filter flags read in
     * initViews.
     */
    @Override
    public void showCouponCustomers(View view) {
        super.showCouponCustomers(view);
    }

    @Override
    public void showOrderCustomers(View view) {
        super.showOrderCustomers(view);
    }
}
