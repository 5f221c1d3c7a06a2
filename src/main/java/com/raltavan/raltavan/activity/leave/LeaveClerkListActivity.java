/*
 * Lets the user pick one approver from a store's clerk list and hands that clerk back to the
 * calling screen as the activity result. The caller may pass the currently chosen clerk code and a
 * list of codes that cannot be picked; these decide the image shown for each item and block taps
 * on those clerks. Loading runs only through pull-to-refresh. A user of type 4 must first choose a
 * store from the title drop-down, whose event sets the store code and starts a refresh, while
 * other users load their own store at once.
 */
package com.raltavan.raltavan.activity.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.LeaveService;
import com.raltavan.raltavan.ui.pop.PWShopListTitle;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveClerkListActivity extends BaseAc implements OnEventListener<Integer> {

    private PullToRefreshLayout pullToRefreshLayout;
    private PullToRefreshLayout.OnPullListener pullListener;

    private MyAdapter adapter;
    private PWShopListTitle shopSpinner;
    private String shopCode;


    private String clerkCode = "";
    /**
     * Clerk codes supplied by the caller that may not be chosen; tapping one is ignored and its
     * row gets a distinct image.
     */
    private List<String> checkCodes = new ArrayList<String>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_pull_list_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clerkCode = bundle.getString("clerkCode");
            checkCodes = bundle.getStringArrayList("checkCodes");
            // getStringArrayList gives null when the key is absent, so it is replaced with an
            // empty list before any size() call.
            if (checkCodes == null) {
                checkCodes = new ArrayList<String>();
            }
        }
        if (Strings.isNull(clerkCode)) {
            clerkCode = "";
        }

        // The adapter must be attached before initShopInfo can call autoRefresh, because the load
        // callback writes straight into it.
        initDate();
        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        // The whole list comes from one call, so pull-up is off and onLoadMore does nothing.
        pullToRefreshLayout.setPullUpEnable(false);
        pullListener = new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                loadClerks();
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            }
        };
        pullToRefreshLayout.setOnPullListener(pullListener);

        setTitle("选择审批人");

        initShopInfo();
        setItemClick();
    }

    /**
     * 初始化门店信息
     */
    protected void initShopInfo() {
        // For user type 4 nothing loads here; the first load waits until a store is picked in the
        // popup (see onEvent).
        if (Local.getUser().getUserType() == 4) {
            shopSpinner = new PWShopListTitle(this, aq.id(R.id.tv_title).getTextView(),
                    R.drawable.icon_arrow_down_gray, R.drawable.icon_arrow_up_gray);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
        } else {
            shopCode = Local.getUser().getShopCode();
            pullToRefreshLayout.autoRefresh();
        }
    }

    private void setItemClick() {
        aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A clerk whose code is in checkCodes returns early, so the screen stays open and
                // no result is set.
                User user = adapter.getData().get(position);

                if (checkCodes.size() != 0) {
                    for (int i = 0; i < checkCodes.size(); i++) {
                        if (user.getClerkCode().equals(checkCodes.get(i))) {
                            return;
                        }
                    }
                }

                Bundle bundle = new Bundle();
                // The chosen User goes back serialized under "clerk" with RESULT_OK.
                bundle.putSerializable("clerk", user);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initDate() {

        adapter = new MyAdapter(this);
        ListView listView = aq.id(R.id.group_list).getListView();
        listView.setAdapter(adapter);
    }

    private void loadClerks() {
        aq.action(new Action<BaseListModel<User>>() {

            @Override
            public BaseListModel<User> action() {
                return LeaveService.getInstance().getClerksList(shopCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
                // The refresh indicator is closed before the data is checked.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                // A null or empty list still replaces the adapter data, so clerks from a
                // previously chosen store do not stay on screen.
                if (object.getLists() == null || (object.getLists() != null && object.getLists().size() == 0)) {
                    adapter.setData(new ArrayList<User>());
                    adapter.notifyDataSetChanged();
                }

                if (object.getLists() != null && object.getLists().size() != 0) {
                    adapter.setData(object.getLists());
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onEvent(View from, EventAction<Integer> action) {
        // action.obj is the index of the tapped entry in the popup's shop list.
        doAction(shopSpinner.getShops().get(action.obj));
    }

    private void doAction(Shop shop) {
        // Switching store also sets the title to the store name and reloads the clerks for the new
        // code.
        shopCode = shop.getCode();
        setTitle(shop.getName());
        pullToRefreshLayout.autoRefresh();
    }


    /**
     * 审批人列表
     */
    private class MyAdapter extends BaseArrayAdapter<User, MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.unclick_list_item_layout);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_yuan_name);
            viewHolder.typeName = (TextView) convertView.findViewById(R.id.tv_yuan_biao_name);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, User item, View convertView, ViewGroup parent) {

            holder.name.setText(Strings.text(item.getName()));
            holder.typeName.setText(Strings.text(item.getClerkRole()));

            // The clerk matching clerkCode gets click_yuan first. Otherwise the loop sets
            // unclick_yuan on each mismatch and stops on a match. For checkCodes ["A","B"] and
            // item "B", i=0 sets unclick_yuan, then i=1 sets icon_check_unselect and breaks, so
            // any match wins.
            if (clerkCode.equals(item.getClerkCode())) {
                aq.id(R.id.iv_yuan).image(R.drawable.click_yuan);
            } else if (checkCodes.size() != 0) {

                for (int i = 0; i < checkCodes.size(); i++) {

                    if (item.getClerkCode().equals(checkCodes.get(i))) {
                        aq.id(R.id.iv_yuan).image(R.drawable.icon_check_unselect);
                        break;
                    } else {

                        aq.id(R.id.iv_yuan).image(R.drawable.unclick_yuan);

                    }

                }
            } else {
                aq.id(R.id.iv_yuan).image(R.drawable.unclick_yuan);
            }

            return convertView;
        }

        public final class ViewHolder {
            public TextView name;
            public TextView typeName;
        }
    }
}
