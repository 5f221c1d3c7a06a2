/*
 * Shows the whole-clinic customer list in pages of 50, with pull-to-refresh, pull-up paging and a
 * popup that narrows the list to one shop. initViews sets up the list, adapter and pull listener,
 * builds the title bar and popup, then starts the first load. Every reload goes through initData,
 * whose request is built from the shared filter fields page, level, clerkCode, shopCode and type.
 * Choosing a popup entry rewrites those fields, resets page to 1 and reloads, and the search bar
 * hands the same filters to the search screen. onEventMainThread reacts to customer events by
 * updating checkList or removing rows from the adapter.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.CustomerSearchActivity;
import com.raltavan.raltavan.adapter.MiniCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全院档案Fragment
 */

public class CustomerFragment1 extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private PullToRefreshLayout mRefreshLayout ;        // 刷新布局
    private PullableListView mPullableListView ;        // 列表View

    private MiniCustomerAdapter mAllCustomerAdapter ;   // 全院档案适配器
    /**
     * Next page to request: reset to 1 on refresh or shop change, set to 2 after a non-empty first
     * page, and raised by one after each non-empty later page.
     */
    private int page = 1 ;                   // 页数
    /**
     * Sent as a string in each request and passed to search; reset to 0 whenever a popup entry is
     * picked.
     */
    private int level = 0 ;                 // 回访计划状态
    /**
     * Written inside the request's action() and read in its callback to build the title count.
     */
    private int totalNum ;
    private String clerkCode ;              // 为空时使用当前用户的clerkCode
    private String type;                // 分类
    private boolean isAllCompany = true;    // 是否查询全院
    private boolean loadingMore ;           // 当前请求是否由上拉加载发起

    private TextView titleLeft ;        // 标题左侧
    private TextView rightText ;        // 标题右侧
    private MenuPopup titlePopup;       //门店分店列表
    /**
     * Filled by the shop request in initTitleMenu and read directly by the popup adapter, so it
     * starts empty to keep getCount at zero until the reply arrives.
     */
    protected List<Shop> shops = new ArrayList<Shop>();
    /**
     * Taken when the fragment is built, falling back to an empty string when no user is stored;
     * picking the whole-clinic entry resets it to the user's shop code.
     */
    private String shopCode = Local.getUser()!=null ? Local.getUser().getShopCode() : "";
    private String chooseShopName ;     // 当前所选分店Name


    @Override
    public int initInflateView() {
        return R.layout.all_customer;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        this.aq.id(R.id.edit_rel).clicked(this);

        // initTitles must run before the first initData, because the load callback can use
        // titleLeft.
        initTitles();
        mAllCustomerAdapter = new MiniCustomerAdapter(getActivity(), 1);
        mRefreshLayout = (PullToRefreshLayout)this.aq.id(R.id.refresh_view).getView();
        mPullableListView = (PullableListView)this.aq.id(R.id.share_group_list).getView();
        mPullableListView.setAdapter(mAllCustomerAdapter);
        mPullableListView.setOnItemClickListener(this);

        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts from the first page and replaces the list.
                loadingMore = false;
                page = 1;
                initData();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-up keeps the current page value, which the last successful load already
                // moved to the next page.
                loadingMore = true;
                initData();
            }
        });
        initData();
        return v;
    }

    /**
     * 全院档案  (按拼音分类) 数据获取
     */
    private void initData() {
        aq.action(new Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                // Asks for 50 rows of the current page; a null clerkCode means the current user's
                // clerk code is read at request time.
                FilterCustomer filterCustomer = CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(),level+"",page,50,clerkCode==null?Local.getUser().getClerkCode():clerkCode,shopCode,type,null,-1);
                // Kept in a field because the callback receives only the list model, not the
                // total.
                totalNum = filterCustomer.getTotalNum();
                return filterCustomer.getListModel() ;
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                // Pull-up is turned back on for every reply and switched off again below when the
                // page shows nothing more.
                mRefreshLayout.setPullUpEnable(true);
                if(code == 0 && object != null){
                    // The title carries the total, e.g. 120 matches gives 全部档案(120) for the whole
                    // clinic, or the picked shop name followed by (120).
                    if (isAllCompany) {
                        String name = "全部档案("+totalNum+")";
                        aq.id(R.id.tv_title).text(name);
                    }else {
                        isAllCompany = false;
                        String name = chooseShopName+"("+totalNum+")";
                        aq.id(R.id.tv_title).text(name);
                        titleLeft.setVisibility(View.VISIBLE);
                    }
                    if(page == 1) {
                        mAllCustomerAdapter.setList(object.getLists());
                        if(object.getLists() == null || object.getLists().isEmpty()){
                            mRefreshLayout.setPullUpEnable(false);
                        }else{
                            // A page shorter than 50 rows counts as the last one: 37 rows turns
                            // pull-up off, while exactly 50 leaves it on.
                            if(object.getLists().size() < 50){
                                mRefreshLayout.setPullUpEnable(false);
                            }
                            // The next pull-up asks for page 2, and the view jumps to the top of
                            // the fresh list.
                            page = 2 ;
                            mPullableListView.setSelection(0);
                        }
                        // A first page can also come from a pull-up, so whichever animation
                        // started it is finished.
                        if(loadingMore){
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }else{
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }else{
                        // An empty later page ends paging with a toast and leaves page unchanged.
                        if(object.getLists() == null || object.getLists().isEmpty()){
                            UIUtils.showToast(getActivity(), "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }else{
                            page++ ;
                            if(mAllCustomerAdapter.getList()!=null){
                                mAllCustomerAdapter.getList().addAll(object.getLists());
                            }
                            if(object.getLists().size() < 50){
                                mRefreshLayout.setPullUpEnable(false);
                            }

                            // 将拼音为“#”的顾客移到列表末尾
                            List<Customer> list = new ArrayList<Customer>();
                            // An iterator lets rows be removed while looping. Every row has its
                            // head flag cleared, and rows whose pinyin is # are collected in order
                            // and added back at the end, e.g. [A, #x, B, #y] becomes [A, B, #x,
                            // #y].
                            Iterator<Customer> it = mAllCustomerAdapter.getList().iterator();
                            while (it.hasNext())
                            {
                                Customer customer = it.next();
                                customer.setShowHead(false);
                                if (customer.getPinYin().equals("#"))
                                {
                                    it.remove();
                                    list.add(customer) ;
                                }
                            }
                            mAllCustomerAdapter.getList().addAll(list);
                            // Hands the reordered list back to the adapter after the in-place
                            // changes.
                            mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                        }
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }else {
                    // A failed reply closes the pull-down only when on page 1 and not loading
                    // more; otherwise it closes the pull-up.
                    if(page==1 && !loadingMore){
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else{
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitles() {
        titleLeft = this.aq.id(R.id.tv_lefticon).getTextView() ;
        rightText = this.aq.id(R.id.tv_righticon).getTextView() ;
        // Both side icons start hidden; the left one is shown once a single shop's list has
        // loaded.
        titleLeft.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        this.aq.id(R.id.tv_title).text("全院顾客");
        // The popup must exist before the shop button below can show it.
        initTitleMenu();
        this.aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v);
                titlePopup.getContentView().setFocusable(true);
            }
        });
    }

    /**
     * 全院分类  标头的popwindow
     */
    private void initTitleMenu() {
        //(width(宽),height(高);padding,popWidth)
        titlePopup = new MenuPopup(getActivity(), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT , 0, Local.getWidthPx()/2);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        final ListView listView = titlePopup.getListView();
        View viewAll = View.inflate(getActivity(), R.layout.menu_item, null);
        TextView textAll = (TextView) viewAll.findViewById(R.id.menu_name);
        textAll.setText("全院档案");
        // The header takes position 0, so the click handler offsets shop rows by one.
        listView.addHeaderView(viewAll);
        // Shop names load separately from customers. Because a header was added, the ListView
        // wraps the adapter set below in a HeaderViewListAdapter, so the callback unwraps it to
        // reach the BaseAdapter; this assumes setAdapter has run by then.
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                BaseListModel<Shop> shops = ShopService.getInstance().findAllList();
                return shops;
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                if (code == 0) {
                    shops = object.getLists();
                    ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                            .getWrappedAdapter()).notifyDataSetChanged();
                }
            }
        });

        // Reads the shops field at call time, so swapping the list and notifying is enough to show
        // new shops.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Shop shop = shops.get(position);
                View view  = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item,null);
                TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
                mMenuName.setText(shop.getName());
                view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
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
                // Any pick clears the level, type and clerk filters, so the new list starts
                // unfiltered.
                level = 0 ;
                type = null ;
                // Position 0 is the whole-clinic header; position 3, for example, maps to
                // shops.get(2).
                if (position == 0 ) {
                    isAllCompany = true;
                    aq.id(R.id.tv_title).text("全院档案");
                    shopCode = Local.getUser().getShopCode() ;
                    clerkCode = null;
                }else {
                    isAllCompany = false ;
                    chooseShopName = shops.get(position-1).getName();
                    aq.id(R.id.tv_title).text(chooseShopName);
                    shopCode = shops.get(position-1).getCode();
                    clerkCode = null;
                }
                mAllCustomerAdapter.setShopCode(shopCode);
                // Checked customers from the previous scope are dropped.
                checkList.clear();
                loadingMore = false ;
                page = 1 ;
                // The list reloads from page 1, then the popup closes.
                initData();
                titlePopup.dismiss();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }






    /**
     * Customers currently ticked, kept in step by type-1 customer events and emptied when the shop
     * changes.
     */
    private List<Customer> checkList = new ArrayList<Customer>() ;

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // 搜索
            case R.id.edit_rel:{
                Bundle bundle = new Bundle() ;
                // Passes the active filters and whether checkboxes are shown, so the search runs
                // with the same level, shop and type as this list.
                bundle.putInt("searchType",1) ;
                bundle.putInt("level",level) ;
                bundle.putString("shopCode",shopCode) ;
                bundle.putString("type",type) ;
                bundle.putBoolean("isShowChcek",mAllCustomerAdapter.isShowCheck()) ;
                GoPageUtil.goPage(this, CustomerSearchActivity.class,bundle,0);
                break;
            }
            default:
                break;
        }

    }


    /**
     * 顾客改变采集事件
     * @param event
     */
    public void onEventMainThread(CustomerEventEntity event) {
        // Type 1 reports a tick change: a ticked customer is appended, and an unticked one removes
        // every entry with the same code.
        if (event.getEventType() == 1) {
            Customer mCustomer = event.getCustomer() ;
            if (mCustomer.isCheck()) {
                checkList.add(event.getCustomer()) ;
            }else {
                // Looping from the end keeps indexes valid while removing, so duplicates are
                // removed too.
                for (int i = checkList.size()-1 ;i>=0 ;i--) {
                    if (checkList.get(i).getCode().equals(event.getCustomer().getCode())) {
                        checkList.remove(i) ;
                    }
                }
            }
            // 删除顾客
        }else if(event.getEventType() == 2)   {
            // Type 2 removes every adapter row whose code matches the deleted customer, scanning
            // backwards for the same reason.
            for (int i = mAllCustomerAdapter.getList().size()-1 ;i>=0 ;i--) {
                if (event.getCustomer().getCode().equals(mAllCustomerAdapter.getList().get(i).getCode())) {
                    mAllCustomerAdapter.getList().remove(i) ;
                    mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                }
            }
        }
    }
}
