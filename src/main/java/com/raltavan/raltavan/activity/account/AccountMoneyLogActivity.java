/*
 * Shows one customer's account money history as a paged list, under a header that shows either the
 * amount owed or the account balance. The caller's extras supply the customer, a type code and a
 * balance string. Those same values also drive every page request made through the
 * PagedListListener, which calls AccountService with the customer code and type. Tapping a row
 * opens AccountMoneyDetailActivity with that entry's code. The nested adapter binds each entry's
 * date, amount, original amount and item type name into a cached row holder.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.AccountMoneyList;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 账户金额
 */
public class AccountMoneyLogActivity extends BaseAc {

    private XListView listView;
    private MyAdapter adapter;
    private Customer customer = null;
    /**
     * Selects both the service query and the header branch; only a value equal to TYPE_OWE_MONEY
     * gives the owed-money view, and any other value shows the balance view.
     */
    private Integer type;
    private PagedListListener<AccountMoneyList> listListener;

    public static final int TYPE_OWE_MONEY = 101; //欠款
    public static final int TYPE_ALL_MONEY = 102; //总金额

    /**
     * Replaced from the extras whenever a bundle exists; setViewContent parses it with new
     * BigDecimal, so it must be a plain decimal string such as "12.50".
     */
    private String balance = "0";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_money_log);

        Bundle bundle = getIntent().getExtras();
        listView = (XListView) aq.id(R.id.account_money_list_view).getListView();

        adapter = new MyAdapter(this);

        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
            // getInt returns 0 when the key is absent, and 0 falls into the balance branch of
            // setViewContent.
            type = bundle.getInt("type");
            balance = bundle.getString("balance");
            // Called only inside this branch, because it reads customer and type, which are set
            // just above.
            setViewContent();
        }

        // Created after customer and type are assigned, because doLoad reads both for every page;
        // the page and size values come from the listener.
        listListener = new PagedListListener<AccountMoneyList>(aq, listView, adapter) {
            @Override
            protected BaseListModel<AccountMoneyList> doLoad(int page, int size) {
                return AccountService.getInstance().findAccountMoneyLog(customer.getCode(), page, size, type);
            }
        };

        setListener();
        doAction();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row item is an AccountMoneyList, and only its code is passed to the detail
                // screen.
                AccountMoneyList list = (AccountMoneyList) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("accountMoneyCode", list.getCode());
                GoPageUtil.goPage(AccountMoneyLogActivity.this, AccountMoneyDetailActivity.class, bundle);
                UIUtils.anim2Left(AccountMoneyLogActivity.this);
            }
        });
    }

    private void setViewContent() {
        // type is an Integer, so the int constant is boxed for equals; for 101 the header shows
        // the customer's owed money and labels it as debt, otherwise it shows the passed balance.
        if (type.equals(TYPE_OWE_MONEY)) {
            setTitle("欠款记录");
            aq.id(R.id.account_money_log_amount_text_view).text(Strings.textMoneyByYuan(customer.getOweMoney()));
            aq.id(R.id.account_money_log_name_text_view).text("账户欠款");
        } else {
            setTitle("充值记录");
            aq.id(R.id.account_money_log_amount_text_view).text(Strings.textMoneyByYuan(new BigDecimal(balance)));
            aq.id(R.id.account_money_log_name_text_view).text("账户余额");
        }
    }

    private void doAction() {
        // Starts the list's load-more after the paging listener has been built over this same list
        // view and adapter.
        listView.startLoadMore();
    }

    public class MyAdapter extends BaseArrayAdapter<AccountMoneyList, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_account_money_log_list);
        }

        @Override
        protected View initView(int position, ViewHolder holder, AccountMoneyList data, View convertView, ViewGroup parent) {

            holder.dateText.setText(Strings.textDate(data.getCreatedAt()));
            holder.moneyText.setText(Strings.textMoneyByYuan(data.getAmount()));
            holder.originAmountText.setText(Strings.textMoneyByYuan(data.getOriginAmount()));
            holder.TypeNameText.setText(data.getAccountItemTypeName());

            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // Replaces the passed holder with a fresh one that caches the row layout's four
            // TextViews, so initView needs no lookups.
            holder = new ViewHolder();
            holder.moneyText = (TextView) convertView.findViewById(R.id.item_amount_text_view);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_date_text_view);
            holder.TypeNameText = (TextView) convertView.findViewById(R.id.item_type_name_text_view);
            holder.originAmountText = (TextView) convertView.findViewById(R.id.item_origin_amount_text_view);
            return holder;
        }

        public final class ViewHolder {
            public TextView dateText;
            public TextView moneyText;
            public TextView originAmountText;
            public TextView TypeNameText;
        }
    }
}
