/*
 * Paged list of money movements for one account, named by the accountMoneyCode extra.
 * PagedListListener pulls each page from AccountService through doLoad and feeds the adapter, and
 * doAction starts the first load. Each row shows the date, a signed and coloured amount, and the
 * subject type. Tapping a row opens the detail screen that matches its subject type code, passing
 * the bill code and the bill meta type.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.AccountMoneyList;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AccountMoneyDetailActivity extends BaseAc {
    
    private XListView listView;
    /**
     * Null when the screen is opened without extras; it is still passed unchanged to each page
     * request.
     */
    private String     accountMoneyCode;
    private MyAdapter  adapter;
    
    private PagedListListener<AccountMoneyList> listListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("账户明细");
        
        listView = (XListView) aq.id(R.id.common_xlistview).getListView();
        adapter = new MyAdapter(this);
        
        Bundle bundle = getIntent().getExtras();
        
        if(bundle != null){
            accountMoneyCode = bundle.getString("accountMoneyCode");
        }
        // doLoad receives the page number and page size from the listener and returns that page
        // from AccountService for this account.
        listListener = new PagedListListener<AccountMoneyList>(aq, listView, adapter) {
            @Override
            protected BaseListModel<AccountMoneyList> doLoad(int curPage, int perPage) {
                return AccountService.getInstance().findAccountMoneyDetail(accountMoneyCode, curPage, perPage);
            }
        };
        
        setListener();
        doAction();
    }
    
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list hands back the row's item, whose bill code and bill meta type become
                // the code and type extras read by the target pages.
                AccountMoneyList AccountMoneyList = (AccountMoneyList) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("code", AccountMoneyList.getBillCode());
                bundle.putString("type", AccountMoneyList.getBillMetaType() + "");
                // Rows without a subject type code do nothing on tap, not even the transition
                // animation.
                if (AccountMoneyList.getSubjectTypeCode() == null) {
                    return;
                }
                // The four code groups share no value, so at most one page opens: purchases go to
                // AcConsumptionDetail, refunds to AcTradeDetail, charges (including
                // REFUND_ZK_RECHARGE) to RechargeDetailActivity, and PAY_DEBTS to AcAccountDetail.
                if (AccountMoneyList.getSubjectTypeCode().equals("PURCHASE") || AccountMoneyList.getSubjectTypeCode().equals("QK_PURCHASE") || AccountMoneyList.getSubjectTypeCode().equals("PURCHASE_FUND")) {
                    GoPageUtil.goPage(AccountMoneyDetailActivity.this, AcConsumptionDetail.class, bundle);
                }
                if (AccountMoneyList.getSubjectTypeCode().equals("REFUND_GOODS") || AccountMoneyList.getSubjectTypeCode().equals("REFUND_SERVICE") || AccountMoneyList.getSubjectTypeCode().equals("REFUND_COURSE_CARD") || AccountMoneyList.getSubjectTypeCode().equals("REFUND_ONLINE_RECHARGE")|| AccountMoneyList.getSubjectTypeCode().equals("REFUND_CZK_RECHARGE")|| AccountMoneyList.getSubjectTypeCode().equals("REFUND_DJZ_RECHARGE")) {
                    GoPageUtil.goPage(AccountMoneyDetailActivity.this, AcTradeDetail.class, bundle);
                }
                if (AccountMoneyList.getSubjectTypeCode().equals("CHARGE_FUND") || AccountMoneyList.getSubjectTypeCode().equals("CHARGE") || AccountMoneyList.getSubjectTypeCode().equals("QK_CHARGE") || AccountMoneyList.getSubjectTypeCode().equals("ZK_CHARGE")||AccountMoneyList.getSubjectTypeCode().equals("REFUND_ZK_RECHARGE") || AccountMoneyList.getSubjectTypeCode().equals("CHARGE_CARD")) {
                    GoPageUtil.goPage(AccountMoneyDetailActivity.this, RechargeDetailActivity.class, bundle);
                }
                if (AccountMoneyList.getSubjectTypeCode().equals("PAY_DEBTS")) {
                    GoPageUtil.goPage(AccountMoneyDetailActivity.this, AcAccountDetail.class, bundle);
                }
                // Runs for any non-null code, even one that matched no group and opened nothing.
                UIUtils.anim2Left(AccountMoneyDetailActivity.this);
                
            }
        });
    }
    
    private void doAction() {
        // Starts the first page through the list's load-more path rather than by calling the
        // service directly.
        listView.startLoadMore();
    }
    
    public class MyAdapter extends BaseArrayAdapter<AccountMoneyList, MyAdapter.ViewHolder> {
        
        public MyAdapter(Context context) {
            super(context, R.layout.item_account_money_detail);
        }
        
        @Override
        protected View initView(int position, ViewHolder holder, AccountMoneyList item, View view, ViewGroup parent) {
            holder.dateText.setText(Strings.textDate(item.getCreatedAt()));
            String typeName = "";
            if (item.getSubjectTypeCode() != null) {
                // Money-in codes get a "+" prefix in red; a CHARGE row, for example, shows "+"
                // followed by the amount text from textMoneyByYuan.
                if (item.getSubjectTypeCode().equals("CHARGE_FUND") || item.getSubjectTypeCode().equals("CHARGE") || item.getSubjectTypeCode().equals("CHARGE_CARD") || item.getSubjectTypeCode().equals("REFUND_SERVICE") || item.getSubjectTypeCode().equals("REFUND_COURSE_CARD")|| item.getSubjectTypeCode().equals("REFUND_GOODS") || item.getSubjectTypeCode().equals("PAY_DEBTS") || item.getSubjectTypeCode().equals("ZK_CHARGE")) {
                    typeName = "+";
                    holder.TypeNameText.setTextColor(getResources().getColor(R.color.red));
                } else if (item.getSubjectTypeCode().equals("REFUND_DJZ_RECHARGE") || item.getSubjectTypeCode().equals("PURCHASE") || item.getSubjectTypeCode().equals("QK_CHARGE") || item.getSubjectTypeCode().equals("QK_PURCHASE") || item.getSubjectTypeCode().equals("REFUND_ONLINE_RECHARGE") || item.getSubjectTypeCode().equals("REFUND_ZK_RECHARGE")||item.getSubjectTypeCode().equals("REFUND_CZK_RECHARGE")|| item.getSubjectTypeCode().equals("PURCHASE_FUND")) {
                    typeName = "-";
                    holder.TypeNameText.setTextColor(getResources().getColor(R.color.is_public));
                }
            }
            holder.TypeNameText.setText(typeName+Strings.textMoneyByYuan(item.getAmount()));
            
            // The subject label colour is reset to grey on every bind.
            holder.moneyText.setTextColor(Color.parseColor("#666666"));
            // The subject type "代记账充值" is shown as the shorter "充值"; any other value goes through
            // Strings.text.
            if (item.getSubjectType() != null && item.getSubjectType().equals("代记账充值")) {
                holder.moneyText.setText("充值");
            } else {
                holder.moneyText.setText(Strings.text(item.getSubjectType()));
            }
            
            return view;
        }
        
        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // A fresh holder is built from the row's three text views; the holder parameter is not
            // used.
            ViewHolder holder1 = new ViewHolder();
            holder1.moneyText = (TextView) convertView.findViewById(R.id.item_account_money_money_text_view);
            holder1.dateText = (TextView) convertView.findViewById(R.id.item_account_money_date_text_view);
            holder1.TypeNameText = (TextView) convertView.findViewById(R.id.item_account_money_type_name_text_view);
            return holder1;
        }
        
        /**
         * Holds the three text views of one item_account_money_detail row.
         */
        public final class ViewHolder {
            public TextView moneyText;
            public TextView dateText;
            public TextView TypeNameText;
        }
        
    }
    
}
