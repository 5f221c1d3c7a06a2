/*
 * Shows one wallet's income entries as a paged list. initViews builds the row adapter, reads the
 * WalletDetail stored under the "WALLET" argument, then builds the pull listener with that adapter
 * and starts its first load. Each load the listener triggers asks getChargeIn for one page of
 * entries for the wallet's code.
 */
package com.raltavan.raltavan.fragment.WithdrawCash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CommissionInInfo;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.service.MallService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 收入明细
 */
public class CashInFragment extends BaseFragment {


    private CommissionDetailListAdapter commissionDetailListAdapter;

    private MyOnPullListener<CommissionInInfo> myOnPullListener;

    private WalletDetail wallet;

    @Override
    public int initInflateView() {
        return R.layout.fragment_cash_in;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        commissionDetailListAdapter = new CommissionDetailListAdapter(getActivity());

        wallet = (WalletDetail) getArguments().getSerializable("WALLET");
        
        // The adapter and wallet must be set first: the listener takes the adapter when it is
        // built, and doLoad reads wallet on every load.
        initMyPullListener();

        myOnPullListener.startLoad();

        return v;
    }

    private void initMyPullListener (){
        myOnPullListener = new MyOnPullListener<CommissionInInfo>(aq, commissionDetailListAdapter) {
            @Override
            protected BaseListModel doLoad(int page, int rows) {
                 // Page and row counts come from MyOnPullListener; only the wallet code is chosen
                 // here, so every page is fetched for the same wallet.
                 return MallService.getInstance().getChargeIn(wallet.getCode(),page,rows);
            }
        };
    }

    private class CommissionDetailListAdapter extends BaseArrayAdapter<CommissionInInfo, CommissionDetailListAdapter.ViewHolder> {
        public CommissionDetailListAdapter(Context c) {
            super(c, R.layout.item_commission_detail);
        }

        /**
         * Caches one row's views, looked up by id once when the holder is created, so binding an
         * entry does no view lookups.
         */
        class ViewHolder {
            public TextView commission_money;
            public TextView date_day;
            public TextView progress_status;
            public LinearLayout reason_container;
            public TextView back_reason_tv;
            public TextView type;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder lastHolder) {
            ViewHolder holder = new ViewHolder();
            holder.commission_money = aq.id(R.id.commission_money).getTextView();//奖金
            holder.date_day = aq.id(R.id.date).getTextView();//时间
            holder.progress_status = aq.id(R.id.progress_status).getTextView();//明细
            holder.reason_container = (LinearLayout) aq.id(R.id.reason_container).getView();
            holder.back_reason_tv = aq.id(R.id.back_reason_tv).getTextView();
            holder.type = aq.id(R.id.type).getTextView();
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CommissionInInfo item, View convertView, ViewGroup parent) {

            // The balance goes through BigDecimal, then Strings.textMoneyByYuan, then BigDecimal
            // again, then Strings.roundBigDecimalAll, and gets a plus sign in front because every
            // entry here is income.
            String money = "+" + Strings.roundBigDecimalAll(new BigDecimal(Strings.textMoneyByYuan(new BigDecimal(item.getBalance()))));

            holder.commission_money.setText(money);
            // Visibility is set on every bind: income rows always show the fund type label and
            // never show the reason block that the shared row layout also holds.
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(Strings.text(item.getFundType()));
            holder.progress_status.setText(Strings.text(item.getActivityName()));
            holder.date_day.setText(Strings.text(item.getActivitySuccessTime()));
            holder.reason_container.setVisibility(View.GONE);


            return convertView;
        }

    }


}
