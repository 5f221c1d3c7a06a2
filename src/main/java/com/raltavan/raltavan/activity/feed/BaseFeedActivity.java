/*
 * Abstract base for feed list screens whose scope (company, shop, own clerk feed or a customer)
 * can be switched from a popup under the title. initViews runs in a fixed order: the subclass hook
 * setFeedType, the title menu, the role-based scope, the adapter and pull listener with an
 * automatic first load, and finally the subclass hook setOnItemClickListener. partyCode and
 * partyType are shared between the popup handler and doLoad; each popup choice rewrites them and
 * triggers a refresh. Any activity result also reloads the list, and network-change events show or
 * hide a warning bar.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.FeedAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.NetWorkChangeEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedActivity extends BaseAc {

    private static final int REQUEST_LOCATION_CODE = 0;
    public static final int REQUEST_QR_CODE = 1001;
    private static final int REQUEST_CODE = 3;
    /**
     * Must be set by setFeedType before initPullListener runs, because the adapter and the
     * listener receive it when they are constructed.
     */
    protected int feedType;
    protected ListView listView;
    private FeedAdapter myAdapter;
    /**
     * False unless a subclass sets it; it chooses between the whole-organization scope and the
     * role-based scope in initFeedListOfFeedType and doLoad.
     */
    protected boolean isAll;
    protected MyOnPullListener<Feed> myOnPullListener;
    protected Customer customer;
    protected String title;
    protected String partyCode;
    protected String partyType;
    protected int feedTitleType = SHOP_FEED;
    public static final int SHOP_FEED = 3;
    public static final int SELF_FEED = 4;
    MenuPopup titlePopup;
    /**
     * Starts empty, so the popup shows no shop rows until the shop list loads.
     */
    protected List<Shop> shops = new ArrayList<>();
    protected TextView add;

    public abstract void setOnItemClickListener();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_main);
        add = aq.id(R.id.tv_righticon).getTextView();
        Drawable drawable = getResources().getDrawable(R.drawable.icon_add_share);
        // Bounds are needed because setCompoundDrawables uses the drawable's own bounds and draws
        // nothing without them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        add.setCompoundDrawables(drawable, null, null, null);
        setRightText("");
        setFeedType();
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        initTitleMenu();
        aq.id(R.id.tv_title_with_right).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFeedActivity.this.setIcon(R.drawable.icon_arrow_up_grays);
                titlePopup.setAnimationStyle(R.style.menu_anim_style);
                titlePopup.show(v);
            }
        });
        // Runs after setFeedType, so when a role rule matches it overwrites any partyCode and
        // partyType the subclass set.
        initFeedListOfFeedType();
        myOnPullListener = initPullListener();
        myOnPullListener.pullToRefreshLayout.autoRefresh();
        // Called last so subclasses can rely on listView and its adapter already being in place.
        setOnItemClickListener();
    }

    private MyOnPullListener<Feed> initPullListener() {
        myAdapter = new FeedAdapter(BaseFeedActivity.this, feedType);
        listView.setAdapter(myAdapter);
        myOnPullListener = new MyOnPullListener<Feed>(aq, myAdapter, feedType) {
            @Override
            protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
                myAdapter.setPage(curPage);
                // A set customer always wins. Otherwise a non-all user of type 1 whose roles
                // contain "MEIRONGSHI" but not "DIANZHANG" gets findFeedsOfUser, since the
                // "DIANZHANG" test comes first. Every other case gets findAllByParty with the page
                // number as a string. For example, a type 1 user holding both roles gets
                // findAllByParty.
                if (customer == null) {
                    if (!isAll && Local.getUser().getUserType() == 1 && Local.getUser().getRoleNames().contains("DIANZHANG")) {
                        return FeedService.getInstance().findAllByParty(partyType, partyCode, feedType, curPage + "", "NORMAL");
                    } else if (!isAll && Local.getUser().getUserType() == 1 && Local.getUser().getRoleNames().contains("MEIRONGSHI")) {
                        return FeedService.getInstance().findFeedsOfUser(partyCode, feedType, curPage);
                    } else {
                        return FeedService.getInstance().findAllByParty(partyType, partyCode, feedType, curPage + "", "NORMAL");
                    }
                } else {
                    return FeedService.getInstance().findFeedsOfCustomer(customer.getCode(), feedType, curPage);
                }
            }

            @Override
            public boolean isSound() {
                return true;
            }
        };
        return myOnPullListener;
    }

    /**
     * 需要调用此方法的参数
     * partyCode
     * partyType
     * feedType
     */
    protected abstract void setFeedType();

    private void initFeedListOfFeedType() {
        // With isAll, type 4 users get their company and everyone else gets their shop. Without
        // it, type 4 still gets the company, and type 1 gets the shop for "DIANZHANG" or their own
        // clerk code for "MEIRONGSHI". Any other user keeps whatever setFeedType set.
        if (isAll) {
            if (Local.getUser().getUserType() == 4) {
                this.partyCode = Local.getUser().getCompanyCode();
                this.partyType = "COMPANY";
            } else {
                this.partyCode = Local.getUser().getShopCode();
                this.partyType = "SHOP";
            }
        } else {
            if (Local.getUser().getUserType() == 4) {
                this.partyCode = Local.getUser().getCompanyCode();
                this.partyType = "COMPANY";
            } else if (Local.getUser().getUserType() == 1 && Local.getUser().getRoleNames().contains("DIANZHANG")) {
                this.partyCode = Local.getUser().getShopCode();
                this.partyType = "SHOP";
            } else if (Local.getUser().getUserType() == 1 && Local.getUser().getRoleNames().contains("MEIRONGSHI")) {
                this.partyCode = Local.getUser().getClerkCode();
                this.partyType = "CLERK";
            }
        }

    }


    private void initTitleMenu() {
        titlePopup = new MenuPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx() / 2);
        titlePopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_black_pop));
        ListView listView = titlePopup.getListView();
        final View header = View.inflate(this, R.layout.menu_item, null);
        final TextView headerText = (TextView) header.findViewById(R.id.menu_name);
        Integer userType = Local.getUser().getUserType();
        // The header label depends on whether the user type is 4.
        headerText.setText(userType == 4 ? "本院" : "本店");
        // Adding the header before setAdapter makes ListView wrap the adapter in a
        // HeaderViewListAdapter; the shop-load callback depends on this when it casts.
        listView.addHeaderView(header);
        final View footer = View.inflate(this, R.layout.menu_item, null);
        final TextView footerText = (TextView) footer.findViewById(R.id.menu_name);
        footerText.setText("我的");
        // Shops are fetched only for user type 4; for other users the popup shows just the header
        // row.
        if (userType == 4) {
            aq.action(new Action<BaseListModel<Shop>>() {
                @Override
                public BaseListModel<Shop> action() {
                    BaseListModel<Shop> allList = ShopService.getInstance().findAllList();
                    return allList;
                }

                @Override
                public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                    if (code == 0) {
                        // The inner adapter reads the shops field on every call, so replacing the
                        // field and notifying the wrapped adapter shows the new list.
                        shops = object.getLists();
                        ((BaseAdapter) ((HeaderViewListAdapter) titlePopup.getListView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Shop shop = shops.get(position);
                View view = LayoutInflater.from(BaseFeedActivity.this).inflate(R.layout.menu_item, null);
                TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
                mMenuName.setText(shop.getName());
                // The view is inflated without a parent, so list layout params are set here to
                // make rows fill the width.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return shops.get(position);
            }

            @Override
            public int getCount() {
                return shops.size();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, positions 1 to shops.size() map to shops.get(position
                // - 1), and anything larger selects the user's own clerk feed. For example, with 3
                // shops, position 2 picks shops.get(1) and position 4 picks the own feed.
                if (position == 0) {
                    feedTitleType = SHOP_FEED;
                    if (Local.getUser().getUserType() == 4) {
                        BaseFeedActivity.this.title = "本院";
                        BaseFeedActivity.this.aq.id(R.id.tv_title_with_right).text(BaseFeedActivity.this.title);
                        partyCode = Local.getUser().getCompanyCode();
                        partyType = "COMPANY";
                    } else {
                        BaseFeedActivity.this.title = "本店";
                        BaseFeedActivity.this.aq.id(R.id.tv_title_with_right).text(BaseFeedActivity.this.title);
                        partyCode = Local.getUser().getShopCode();
                        partyType = "SHOP";
                    }
                } else if (position > shops.size()) {
                    feedTitleType = SELF_FEED;
                    BaseFeedActivity.this.title = "我的";
                    BaseFeedActivity.this.aq.id(R.id.tv_title_with_right).text(BaseFeedActivity.this.title);
                    partyCode = Local.getUser().getClerkCode();
                    partyType = "CLERK";
                } else {
                    feedTitleType = SHOP_FEED;
                    BaseFeedActivity.this.title = shops.get(position - 1).getName();
                    BaseFeedActivity.this.aq.id(R.id.tv_title_with_right).text(BaseFeedActivity.this.title);
                    partyCode = shops.get(position - 1).getCode();
                    partyType = "SHOP";
                }
                // doLoad reads the new partyCode and partyType, so this refresh reloads the list
                // for the chosen scope.
                myOnPullListener.pullToRefreshLayout.autoRefresh();
                titlePopup.dismiss();
            }

        });
        // The down arrow comes back whenever the popup closes, including after a selection.
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BaseFeedActivity.this.setIcon(R.drawable.icon_arrow_down_grays);

            }
        });
    }

    public void setIcon(int drawableId) {
        // Both drawables get the down arrow's minimum size, so the up and down icons occupy the
        // same space; if either drawable is null, no bounds are set.
        Resources resources = aq.getContext().getResources();
        Drawable changeDrawable = resources.getDrawable(drawableId);
        Drawable drawable = resources.getDrawable(R.drawable.icon_arrow_down_grays);
        if (drawable != null && changeDrawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            changeDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        TextView rb = (TextView) aq.id(R.id.tv_title_with_right).getView();
        rb.setCompoundDrawables(null, null, changeDrawable, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for every returning activity, whatever the request or result code.
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    /**
     * 网络状况变动的监听
     */
    public void onEventMainThread(NetWorkChangeEvent event) {
        // A true isNoNet shows the warning bar; otherwise the bar is removed from the layout.
        if (event.isNoNet) {
            aq.id(R.id.net_warring_linear_layout).visible();
        } else {
            aq.id(R.id.net_warring_linear_layout).gone();
        }
    }
}
