/*
 * Shows a ranking of companies, ranked by count or by money depending on a type argument.
 * initViews waits for the list's first global layout and sizes the rows so that ten fill the list
 * height minus 20dp. It then removes the layout listener and calls doAction, which fetches the top
 * list from CompanyService through aq.action and installs a new adapter in the callback. The
 * adapter reads the shared fields itemHeight, itemWidth, type and companyList while it draws. The
 * layout-then-fetch order makes sure the row size is known before any row is drawn.
 */
package com.raltavan.raltavan.fragment.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TokerRankFragment extends BaseFragment {

    private ListView listView;
    private MyAdapter adapter;
    private List<Company> companyList = new ArrayList<Company>();
    /**
     * Both sizes stay 0 until the first layout pass sets them.
     */
    private Integer itemHeight = 0;
    private Integer itemWidth = 0;
    /**
     * 1 shows counts in 人, and any other value shows money in 元. The default is 1 when there are
     * no arguments.
     */
    private Integer type = 1;

    @Override
    public int initInflateView() {
        return R.layout.fragment_toker_rank;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the Bundle has no "type" key, getInt returns 0, which selects the money format.
            type = bundle.getInt("type");
        }
        listView = (ListView) view.findViewById(R.id.fragment_toker_rank_list_view);
        listView.setDivider(null);
        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Integer division splits the remaining height into ten rows. For example, a
                // height of 1060px with 20dp equal to 60px gives (1060-60)/10 = 100px per row.
                itemHeight = (listView.getHeight() - Local.dip2px(20)) / 10;
                itemWidth = listView.getWidth();
                // The listener is removed before fetching, so later layout passes neither resize
                // the rows nor start the request again.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                doAction();
            }
        });
        return view;
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Company>>() {
            @Override
            public BaseListModel<Company> action() {
                return CompanyService.getInstance().getTopList(type);
            }

            @Override
            public void callback(int what, String url, BaseListModel<Company> model, AjaxStatus status) {
                // This replaces companyList, the list that getCount reads, and the same list is
                // handed to the new adapter.
                companyList = model.getLists();
                adapter = new MyAdapter(getActivity(), R.layout.item_toker_rank_list, companyList);
                listView.setAdapter(adapter);
            }
        });
    }

    private class MyAdapter extends BaseArrayAdapter<Company, MyAdapter.ViewHolder> {

        public MyAdapter(Context c, int resourceId, List objects) {
            super(c, resourceId, objects);
        }

        @Override
        protected MyAdapter.ViewHolder initViewHolder(View convertView, MyAdapter.ViewHolder holder) {
            holder = new MyAdapter.ViewHolder();
            holder.rankNumText = (TextView) convertView.findViewById(R.id.item_toker_rank_num);
            holder.rankNumMoney = (TextView) convertView.findViewById(R.id.item_toker_rank_money);
            holder.rankNumName = (TextView) convertView.findViewById(R.id.item_toker_rank_name);
            return holder;
        }

        @Override
        protected View initView(int i, MyAdapter.ViewHolder holder, Company company, View convertView, ViewGroup parent) {
            // Every row gets the fixed size measured in onGlobalLayout, whatever the item layout
            // declares.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            convertView.setLayoutParams(layoutParams);
            // The rank shown is one-based, so position 0 displays "1".
            holder.rankNumText.setText(Strings.text(i + 1));
            // The first three positions get their own badges, and every later position gets the
            // normal badge. Each case sets a background because row views can be reused.
            if (i == 0) {
                holder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_first);
            } else if (i == 1) {
                holder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_second);
            } else if (i == 2) {
                holder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_third);
            } else {
                holder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_normal);
            }
            holder.rankNumName.setText(Strings.text(company.getObj_name()));
            if (type == 1) {
                holder.rankNumMoney.setText(Strings.text(company.getCount()) + "人");
            } else {
                // The 2 passed to BigDecimal.divide is the scale. The result always has two
                // decimal places.
                holder.rankNumMoney.setText(Strings.text(company.getMoney().divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)) + "元");
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // The count comes from the fragment's companyList field, which doAction replaces.
            return companyList.size();
        }

        class ViewHolder {
            public TextView rankNumText;
            public TextView rankNumMoney;
            public TextView rankNumName;
        }
    }

    /**
     * The type is stored under "type", the key that initViews reads back with getInt.
     */
    public static TokerRankFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        TokerRankFragment tokerRankFragment = new TokerRankFragment();
        tokerRankFragment.setArguments(bundle);
        return tokerRankFragment;
    }
}
