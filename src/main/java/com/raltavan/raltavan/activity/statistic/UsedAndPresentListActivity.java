/*
 * Shows a shop's monthly Present records under two tabs, reusing the day and month radio buttons
 * of the trade statistics layout with new labels. Both tabs set statisticType to 3 and keep the
 * month selector from initViews. They differ only in checkId, which MyAdapter reads to show either
 * the used sent money or the money amount. getData always queries PresentService by the "shopCode"
 * extra and the selected date, so the tab changes only how rows are drawn, not what is requested.
 */
package com.raltavan.raltavan.activity.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.base.BaseAcSelDateList;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Present;
import com.raltavan.raltavan.service.PresentService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class UsedAndPresentListActivity extends BaseAcSelDateList<Present, BaseListModel<Present>> {

    private RadioButton dayStatisticButton;
    private RadioButton monthStatisticButton;
    /**
     * Read from the "shopCode" intent extra. It stays null when the extra is missing.
     */
    private String shopCode;
    private int statisticType = 2;
    /**
     * 0 selects the first tab (getUsedSentMoney), and 1 selects the second (getMoney).
     */
    private int checkId = 0;

    @Override
    protected void initViews (Bundle savedInstanceState) {
        setContentView(R.layout.trade_statistic);
        Intent intent = getIntent();
        if (intent != null) {
            shopCode = intent.getStringExtra("shopCode");
        }
        setTitle("月使用数/赠送额数");
        // Selection type 1 is set once here, and neither button changes it, so the date picker
        // stays on months.
        setSelType(1);
        adapter = new MyAdapter(this);

        dayStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_day_statistic);
        // The day button is relabelled as the first tab and the month button as the second.
        dayStatisticButton.setText("月使用数");
        dayStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                statisticType = 3;
                checkId = 0;
                selDateView.init();
                // Redraws the existing rows so the money column follows the new checkId.
                adapter.notifyDataSetChanged();
            }
        });
        monthStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_month_statistic);
        monthStatisticButton.setText("赠送额数");
        monthStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                statisticType = 3;
                checkId = 1;
                selDateView.init();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads on any return, whatever the request or result code.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doAction();
    }

    @Override
    public BaseListModel<Present> getData (Date date) {
        return PresentService.getInstance().findPresentListOfShop(shopCode, date);
    }

    /**
     * Taps on a row have no effect.
     */
    @Override
    protected void itemClicked (AdapterView<?> parent, View view, int position, Present item, long id) {

    }

    /**
     * Inflates item_used_present for each row and caches its views in a ViewHolder.
     */
    class MyAdapter extends BaseArrayAdapter<Present, MyAdapter.ViewHolder> {

        public MyAdapter (Context c) {
            super(c, R.layout.item_used_present);
        }

        @Override
        protected ViewHolder initViewHolder (View convertView, ViewHolder holder) {
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.analyze_list_avatar_image_view);
            holder.customerNameText = (TextView) convertView.findViewById(R.id.analyze_list_name_text_view);
            holder.dateText = (TextView) convertView.findViewById(R.id.analyze_list_time_text_view);
            holder.relatedCashierName = (TextView) convertView.findViewById(R.id.analyze_list_cashier);
            holder.moneyText = (TextView) convertView.findViewById(R.id.analyze_list_money_text_view);
            holder.numText = (TextView) convertView.findViewById(R.id.analyze_list_num_text_view);
            holder.money = (TextView) convertView.findViewById(R.id.used_money_text_view);
            return holder;
        }

        @Override
        protected View initView (int position, ViewHolder holder, Present item, View convertView, ViewGroup parent) {
            // Loads the avatar at the image view's current width, with the default avatar drawable
            // as the fallback.
            aq.id(holder.avatar).image(item.getAvatar(), true, false, holder.avatar.getWidth(), R.drawable.img_user_avatar);
            // Numbering is 1-based, so position 0 shows "1" and position 4 shows "5".
            holder.numText.setText((position + 1) + "");
            holder.customerNameText.setText(Strings.text(item.getCustomerName()));
            holder.dateText.setText(Strings.textDate(item.getTime()));
            // With checkId 0 the cell shows getUsedSentMoney, and with 1 it shows getMoney, both
            // formatted by Strings.textMoneyByYuan.
            holder.money.setText(Strings.textMoneyByYuan(checkId == 0 ? item.getUsedSentMoney() : item.getMoney()));
            holder.relatedCashierName.setText(Strings.text(item.getRelatedCashierName()));
            return convertView;
        }

        /**
         * Holds the views that initViewHolder looks up once per row view, so initView can set them
         * without searching again.
         */
        public final class ViewHolder {
            public ImageView avatar;
            public TextView customerNameText;
            public TextView dateText;
            public TextView relatedCashierName;
            public TextView moneyText;
            public TextView numText;
            public TextView money;
        }
    }

}
