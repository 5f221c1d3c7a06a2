/*
 * Shows one wallet's withdrawal entries as a paged list, wired like the income list but calling
 * getChargeOff with the code of the WalletDetail stored under "WALLET". It inflates the same
 * fragment and row layouts as CashInFragment. Its adapter prints the amount with a minus sign in a
 * fixed colour, turns the status code into a label and colour, and fills the reason line with
 * either the failure message or a fee text.
 */
package com.raltavan.raltavan.fragment.WithdrawCash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CommissionInfo;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.service.MallService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 提现明细
 */
public class CashOutFragment extends BaseFragment {


    private CommissionOutDetailListAdapter commissionDetailListAdapter;

    private MyOnPullListener<CommissionInfo> myOnPullListener;

    private WalletDetail wallet;

    @Override
    public int initInflateView() {
        return R.layout.fragment_cash_in;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        commissionDetailListAdapter = new CommissionOutDetailListAdapter(getActivity());

        wallet = (WalletDetail) getArguments().getSerializable("WALLET");

        // Adapter and wallet are assigned before the listener is built and started, because the
        // listener gets the adapter when it is built and doLoad reads wallet.
        initMyPullListener();

        myOnPullListener.startLoad();

        return v;
    }

    private void initMyPullListener (){
        myOnPullListener = new MyOnPullListener<CommissionInfo>(aq, commissionDetailListAdapter) {
            @Override
            protected BaseListModel<CommissionInfo> doLoad(int page, int rows) {
                 return MallService.getInstance().getChargeOff(wallet.getCode(),page,rows);
            }
        };
    }

    private class CommissionOutDetailListAdapter extends BaseArrayAdapter<CommissionInfo, CommissionOutDetailListAdapter.ViewHolder> {
        public CommissionOutDetailListAdapter(Context c) {
            super(c, R.layout.item_commission_detail);
        }

        class ViewHolder {
            public TextView commission_money;
            public TextView date_day;
            public TextView progress_status;
            /**
             * Default colours of the status text, kept so each bind can undo any red that an
             * earlier bind set on the same views.
             */
            public ColorStateList progress_status_colors;
            public LinearLayout reason_container;
            public TextView back_reason_tv;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder lastHolder) {
            ViewHolder holder = new ViewHolder();
            holder.commission_money = aq.id(R.id.commission_money).getTextView();
            holder.date_day = aq.id(R.id.date).getTextView();
            holder.progress_status = aq.id(R.id.progress_status).getTextView();
            // Read before any bind changes the colour, so this holds the colour from the row
            // layout.
            holder.progress_status_colors = holder.progress_status.getTextColors();
            holder.reason_container = (LinearLayout) aq.id(R.id.reason_container).getView();
            holder.back_reason_tv = aq.id(R.id.back_reason_tv).getTextView();

            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CommissionInfo item, View convertView, ViewGroup parent) {

            // Same conversion chain as the income list, applied to getAmount, with a minus sign
            // and a space in front.
            String money = "- " + Strings.roundBigDecimalAll(new BigDecimal(Strings.textMoneyByYuan(new BigDecimal(item.getAmount()))));

            holder.commission_money.setText(money);
            // Every withdrawal amount gets this colour, whatever its status.
            holder.commission_money.setTextColor(getResources().getColor(R.color.duty_morning_text));
            // The time is set as returned, without going through Strings.text as the income list
            // does.
            holder.date_day.setText(item.getWithdrawTiem());
            // Reset first so only statuses 3 and 8 end up red; the other branches keep the default
            // colours restored here.
            holder.progress_status.setTextColor(holder.progress_status_colors);
            // Status is compared as a string with the constant first, so a null status matches no
            // code and falls through to the empty label.
            if ("1".equals(item.getStatus())) {//提现中
                holder.progress_status.setText(Strings.text("提现中"));
            } else if ("2".equals(item.getStatus())) {//提现完成
                holder.progress_status.setText(Strings.text("提现完成"));
            } else if ("3".equals(item.getStatus())) {//提现失败
                holder.progress_status.setText(Strings.text("提现失败"));
                // Only failed and refunded rows get the red status colour. The other branches
                // use the layout's default colour.
                holder.progress_status.setTextColor(getResources().getColor(R.color.red_analyze));
            } else if ("8".equals(item.getStatus())) {
                holder.progress_status.setText(Strings.text("退款"));
                holder.progress_status.setTextColor(getResources().getColor(R.color.red_analyze));
            }else {
                // Any other code, or null, gets an empty status label.
                holder.progress_status.setText(Strings.text(""));
            }



            // TextUtils.isEmpty treats null and "" the same, so only a non-empty message is shown
            // and makes the reason block visible.
            if (!TextUtils.isEmpty(item.getFailMessage())) {//失败原因
                holder.back_reason_tv.setText(item.getFailMessage());
                holder.reason_container.setVisibility(View.VISIBLE);
            } else {
                // When getFactorage is null, the literal "50" is passed to textMoneyByYuan in its
                // place, and the result is followed by the yuan sign.
                holder.back_reason_tv.setText("提现手续费   " + Strings.textMoneyByYuan(new BigDecimal((item.getFactorage() == null) ? "50" : item.getFactorage())) + "元");
            }

            return convertView;
        }

    }


}
