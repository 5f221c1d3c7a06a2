/*
 * Shows one shop's POS checkout rates in a pull-to-refresh list and opens the rate setting screen
 * to add or edit an entry. For user type 4, initViews fetches all shops, takes the first one as
 * the current shopCode, starts a refresh and builds the title drop-down. Picking another shop in
 * that drop-down replaces shopCode and refreshes again. Every refresh asks RateService.getRateList
 * for the current shopCode, so shopCode has to be set before a load returns that shop's rates. The
 * add button and item taps both start RateSettingActivity with request code ADD, and a RESULT_OK
 * coming back reloads the list.
 */
package com.raltavan.raltavan.activity.rate;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Rate;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.RateService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 结账费率列表
 *
 */
public class RateListActivity extends BaseAc {
    /**
     * Request code passed when RateSettingActivity is opened; onActivityResult never compares
     * against it, so any RESULT_OK triggers a reload.
     */
    private static final int ADD = 1001;
    protected ListView listView;
    protected TextView add;
    protected MyOnPullListener<Rate> myOnPullListener;
    /**
     * Holds the result of the latest doLoad; doLoadEmpty reads it later to decide whether the
     * empty hint is shown.
     */
    private BaseListModel<Rate> rateBaseListModel;

    /** 标题 */
    protected String title;

    /**
     * Replaced as a whole by the shop fetch callback; the title popup adapter reads it live, both
     * for its row count and for each row.
     */
    protected  List<Shop> shops =new ArrayList<Shop>();
    /**
     * Code of the selected shop; it stays null until the shop list arrives, and onRightClick
     * checks exactly that.
     */
    private String shopCode;
    /**
     * Null until initTitleMenu runs after the shop fetch, so taps on the title do nothing before
     * then.
     */
    MenuPopup titlePopup ;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rate_list);

        add = aq.id(R.id.tv_righticon).getTextView();
        Drawable drawable = getResources().getDrawable(R.drawable.icon_add_share);
        // setCompoundDrawables uses the drawable's bounds as given, so bounds are set first or the
        // icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        add.setCompoundDrawables(drawable,null, null, null);
        setRightText("");

        final Integer userType = Local.getUser().getUserType();

        listView = aq.id(R.id.group_list).getListView();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        // initPullListener attaches its adapter to listView, so it must run after listView is
        // assigned.
        myOnPullListener = this.initPullListener();
        aq.id(R.id.bottom_load).gone();
        setOnItemClickListener();

        // Only user type 4 fetches shops here; for any other type shopCode stays null, no refresh
        // is started by this method, and the add button only shows the wait toast.
        if (userType==4){

        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                // Runs the blocking service call inside aq.action; its result is handed to
                // callback together with a code.
                BaseListModel<Shop> allList = ShopService.getInstance().findAllList();
                return allList;
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // Code 0 is the only outcome handled; on any other code no shop is selected and no
                // title menu is built.
                if (code == 0) {
                    // A null list from the model is swapped for an empty one, so shops is never
                    // null after this.
                    shops= object.getLists() != null ? object.getLists() : new ArrayList<Shop>();
                    // With an empty shop list there is no title, no shopCode and no load, yet
                    // initTitleMenu still builds a popup that has zero rows.
                    if (shops!=null&&shops.size()!=0){
                        setTitle(shops.get(0).getName());
                        shopCode= shops.get(0).getCode();
                        myOnPullListener.pullToRefreshLayout.autoRefresh();
                    }
                    initTitleMenu();
                }
            }
        });
        }

        aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != titlePopup ){
                    titlePopup.setAnimationStyle(R.style.menu_anim_style);
                    titlePopup.show(v);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result other than RESULT_OK, for example the user backing out, leaves the list as it
        // is.
        if(resultCode == Activity.RESULT_OK) {
            myOnPullListener.pullToRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRightClick() {
        if (shopCode!=null){
            Bundle bundle =new Bundle();
            bundle.putString("SHOPCODE", shopCode);
            // ISUPDATE false makes the setting screen create a new rate for SHOPCODE and hide its
            // delete button.
            bundle.putBoolean("ISUPDATE",false);
            GoPageUtil.goPage(this, RateSettingActivity.class,
                    bundle,ADD);

            UIUtils.anim2Left(this);
        }else{
            UIUtils.showToast(this,"请等待店面加载完毕");
        }
    }

    public void setOnItemClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle =new Bundle();
                // Passes the tapped Rate under POS; in update mode the setting screen sends this
                // object back, so SHOPCODE is not needed.
                bundle.putSerializable("POS", (Rate) parent.getItemAtPosition(position));
                bundle.putBoolean("ISUPDATE", true);

                GoPageUtil.goPage(RateListActivity.this, RateSettingActivity.class,
                        bundle,ADD);

                UIUtils.anim2Left(RateListActivity.this);
            }
        });
    }

    private MyOnPullListener<Rate> initPullListener(){
        RateListAdapter rateListAdapter = new RateListAdapter(this);
        listView.setAdapter(rateListAdapter);
        myOnPullListener = new MyOnPullListener<Rate>(aq, rateListAdapter) {

            /**
             * 实现加载数据
             */
            @Override
            protected BaseListModel<Rate> doLoad(int curPage, int perPage) {
                // curPage and perPage are ignored, so each refresh fetches the selected shop's
                // whole list in one call.
                rateBaseListModel = RateService.getInstance().getRateList(shopCode);
                // The visibility change is posted with runOnUiThread so it runs on the main
                // thread, whatever thread doLoad is called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rateBaseListModel==null||rateBaseListModel.getLists().size()==0){
                            aq.id(R.id.text_warring).visible();
                        }else{
                            aq.id(R.id.text_warring).gone();
                        }
                    }
                });
                return rateBaseListModel;

            }

            @Override
            public void makeNotice(List<Rate> newObjects, boolean isSound) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No paging: a load-more gesture is reported as succeeded immediately and fetches
                // nothing.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
            }

            @Override
            public void doLoadEmpty() {
                // Same test as in doLoad: a null model or an empty list shows the empty hint.
                if (rateBaseListModel==null||rateBaseListModel.getLists().size()==0){
                    aq.id(R.id.text_warring).visible();
                }else{
                    aq.id(R.id.text_warring).gone();
                }
            }
        };

        return myOnPullListener;
    }


    class RateListAdapter extends BaseArrayAdapter<Rate, RateListAdapter.ViewHolder> {

        public RateListAdapter(Context c) {
            super(c, R.layout.item_rate_list);
        }

        @Override
        protected ViewHolder initViewHolder(View view,
                                            ViewHolder holder) {
            holder = new ViewHolder();
            holder.pos_name = (TextView) view.findViewById(R.id.pos_name);
            holder.rate_percent = (TextView) view.findViewById(R.id.rate_percent);
            holder.top_money = (TextView) view.findViewById(R.id.top_money);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Rate item, View convertView,
                                ViewGroup parent) {
            holder.pos_name.setText(item.getPosName());
            // posRate holds a fraction and is shown as a percent; for example 0.006 × 100 = 0.600,
            // stripTrailingZeros gives 0.6, and the label reads "费率0.6%".
            holder.rate_percent.setText("费率"+Strings.text(item.getPosRate().multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString())+"%");
            // posMaxMoney holds 100 times the yuan amount typed on the setting screen;
            // Strings.textMoneyByYuan formats it for display.
            holder.top_money.setText("¥"+Strings.textMoneyByYuan(item.getPosMaxMoney()));
            return convertView;
        }

        class ViewHolder {
            public TextView pos_name;
            public TextView rate_percent;
            public TextView top_money;

        }

    }


    private void initTitleMenu() {
        titlePopup = new MenuPopup(
                this, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx()/2
        );

        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        ListView listView = titlePopup.getListView();

        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a fresh row for each position from the shared shops list; the row shows
                // only the shop name.
                Shop shop = shops.get(position);
                View view = LayoutInflater.from(RateListActivity.this).inflate(R.layout.menu_item, null);
                TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
                mMenuName.setText(shop.getName());
                view.setLayoutParams(new AbsListView.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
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
                // Choosing a shop updates title, shopCode and the title text, then reloads the
                // rate list for the new shop.
                title = shops.get(position).getName();
                shopCode = shops.get(position).getCode();
                aq.id(R.id.tv_title).text(title);
                myOnPullListener.pullToRefreshLayout.autoRefresh();
                // Dismissed after the refresh starts; the dismiss listener below does nothing.
                titlePopup.dismiss();
            }
        });
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

}
