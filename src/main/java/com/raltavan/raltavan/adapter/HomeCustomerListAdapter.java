/*
 * Binds Customer records to list rows showing name, gender icon, level label, last trade date,
 * last visit date and avatar. initViewHolder caches the child views, and initView fills them on
 * each bind.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class HomeCustomerListAdapter extends BaseArrayAdapter<Customer, HomeCustomerListAdapter.ViewHolder> {

    public HomeCustomerListAdapter(Context context) {
        super(context, R.layout.item_employee_main);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Creates a new holder from the passed row view, so any incoming holder value is
        // discarded.
        holder = new ViewHolder();
        holder.img = (ImageView) view.findViewById(R.id.img);
        holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
        holder.genderFlag = (ImageView) view.findViewById(R.id.genderFlag);
        holder.payTimeTv = (TextView) view.findViewById(R.id.payTimeTv);
        holder.callBackTv = (TextView) view.findViewById(R.id.callBackTv);
        holder.levelText = (TextView) view.findViewById(R.id.customerLevel);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final Customer item, View view, ViewGroup parent) {
        holder.nameTv.setText(Strings.text(item.getCustomerName()));
        // Gender 1 shows the male icon, and every other value, including 0, shows the female icon.
        // Visibility is set in both branches, so the flag is always shown.
        if (item.getGender() == 1) {
            holder.genderFlag.setVisibility(View.VISIBLE);
            holder.genderFlag.setImageResource(R.drawable.icon_sex_man);
        } else {
            holder.genderFlag.setVisibility(View.VISIBLE);
            holder.genderFlag.setImageResource(R.drawable.icon_sex_women);
        }
        String levelName = "";
        // Level codes 0 to 4 map to labels: 0 is "未设定" (not set), then A, B, C and AA. Any other
        // code leaves levelName empty, which clears the label.
        switch (item.getLevel()){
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
        // Both dates use the yyyy-MM-dd pattern, for example a trade date shows as 2020-05-01.
        holder.payTimeTv.setText(Strings.textDate(item.getLastTradeDate(), "yyyy-MM-dd"));
        holder.callBackTv.setText(Strings.textDate(item.getLastVisitDate(), "yyyy-MM-dd"));
        // The avatar is loaded from the small-size address that Strings.getSmallAvatar derives.
        // The ImageView's current width and the img_user_avatar placeholder resource are passed
        // along with it.
        String avatar = Strings.getSmallAvatar(item.getAvatar());
        aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.img_user_avatar);
        return view;
    }

    public static final class ViewHolder {
        private TextView levelText;
        private ImageView img;
        private TextView nameTv;
        private ImageView genderFlag;
        private TextView payTimeTv;
        private TextView callBackTv;
    }
}
