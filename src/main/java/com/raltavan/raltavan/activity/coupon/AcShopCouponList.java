/*
 * Lists coupons given out by the shop, filling in the getData(Date) and itemClicked hooks of
 * BaseAcSelDateCmnList. Each row shows a coupon's creation time, amount and customer name. A swipe
 * button labelled "作废" voids the coupon after a confirmation prompt and, on success, calls the
 * inherited doAction.
 */
package com.raltavan.raltavan.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcShopCouponList extends BaseAcSelDateCmnList<Coupon> {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_shop_account_list);
        setTitle("送优惠券记录");

        // adapter is inherited from the base class; only its instance is chosen here.
        adapter = new ShopCouponAdapter(this);
    }

    @Override
    protected BaseListModel<Coupon> getData(Date date) {
        return null;
    }

    @Override
    protected void itemClicked(AdapterView<?> adapterView, View view, int position, Coupon item, long id) {
        // Rows without an item are ignored; otherwise the coupon is passed as the "coupon" extra
        // to AcCouponDetail.
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon", item);
            GoPageUtil.goPage(AcShopCouponList.this, AcCouponDetail.class, bundle);
            UIUtils.anim2Left(AcShopCouponList.this);
        }
    }


    /**
     * Swipe adapter over item_shop_account rows; its ViewHolder caches the four text views.
     */
    private class ShopCouponAdapter extends BaseSwipeAdapter<Coupon, ShopCouponAdapter.ViewHolder> {

        public ShopCouponAdapter(Context c) {
            super(c, R.layout.item_shop_account);
        }

        public final class ViewHolder {

            public TextView timeText;

            public TextView moneyText;

            public TextView customerNameText;

            public TextView swipEdit;
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final Coupon t, View view,
                ViewGroup parent) {
            // Only the hour and minute of creation are shown.
            holder.timeText.setText(Strings.textDate(t.getCreatedAt(), "HH:mm"));
            holder.moneyText.setText(Strings.textMoneyByYuan(t.getMoney()));
            holder.customerNameText.setText(Strings.text(t.getCustomerName()));
            holder.swipEdit.setText("作废");
            holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event is consumed, and only ACTION_UP opens the prompt, so one
                    // tap shows one dialog.
                    if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    PWPrompt pWPrompt = new PWPrompt(getContext(), "作废提示？", "确定作废？");
                    pWPrompt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Runs after the user confirms; the coupon deleted is looked up by
                            // position when the action runs, not taken from the t bound at render
                            // time.
                            aq.action(new Action<String>() {

                                @Override
                                public String action() {
                                    return CouponService.getInstance().delete(getItem(position));
                                }

                                @Override
                                public void callback(int code, String url, String object,
                                        AjaxStatus status) {
                                    if (code == 0) {
                                        UIUtils.showToast(getContext(), "作废成功");
                                        // On code 0 it shows a toast and calls the inherited
                                        // doAction; any other code does nothing here.
                                        doAction();
                                    }
                                }
                            });
                        }
                    });
                    pWPrompt.show();
                    return true;
                }
            });
            return view;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // The holder passed in is ignored, and a new one is built from convertView's view ids.
            holder = new ViewHolder();

            holder.timeText = (TextView) convertView.findViewById(R.id.item_time);

            holder.moneyText = (TextView) convertView.findViewById(R.id.item_money);

            holder.customerNameText =
                    (TextView) convertView.findViewById(R.id.item_customer_name);

            holder.swipEdit = (TextView) convertView.findViewById(R.id.common_swip_edit);
            return holder;
        }
    }

}
