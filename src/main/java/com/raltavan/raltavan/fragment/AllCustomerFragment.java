/*
 * Shows the paged customer archive list, with title-bar menus to switch shop, filter by category
 * or beautician, search, create records and allocate checked customers to an employee. Every
 * filter change updates shared fields (level, clerkCode, shopCode, type, page), then calls
 * initData, which fetches 50 rows in the background and, in the callback, either replaces the
 * adapter's list or appends to it. The order matters: page must be reset to 1 before initData for
 * a fresh list. Allocation works as a mode: the operate popup turns on checkboxes, check events
 * fill checkList, the right button opens the employee selector, and onActivityResult sends the
 * allocation and leaves the mode.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.CustomerNewFormActivity;
import com.raltavan.raltavan.activity.customer.CustomerSearchAc;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.adapter.AllCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.BeauticianAndCustomerNum;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客档案栏一级界面
 */
@NBSInstrumented
public class AllCustomerFragment extends BaseFragment implements View.OnClickListener
                , AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh container; its pull-up (load more) switch is turned on before each result
     * and off once a page comes back short or empty.
     */
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView    mPullableListView;
    private AllCustomerAdapter  mAllCustomerAdapter;

    private TextView titleLeft; // 左上
    private TextView rightText; // 右上

    /**
     * Shop chooser shown from the title; only user type 4 can open it.
     */
    private MenuPopup titlePopup;
    /**
     * Popup behind the right button offering new record (position 0) or allocation mode (position
     * 1).
     */
    private MenuPopup operatePopup;

    /**
     * Name of the shop picked in the title popup, used in the user type 4 title when not viewing
     * the whole company.
     */
    private String                           chooseShopName;
    protected List<Shop>                     shops       = new ArrayList<Shop>();
    /**
     * Shop filter sent with every list request and with the beautician lookup; the title popup
     * replaces it with the chosen shop's code.
     */
    private String                           shopCode    = Local.getUser() != null ? Local
                    .getUser().getShopCode() : "";
    /**
     * Beautician filter; when null, initData sends the logged-in user's own clerk code instead.
     */
    private String                           clerkCode;
    /**
     * Which item list the filter dialog shows and how a tap on it is read: LEVEL_FILTER for
     * categories, BEAUTICIAN_FILTER for beauticians.
     */
    private int                              mFilterType = LEVEL_FILTER;
    /**
     * Highlighted row in the dialog's left menu: 0 is category, 1 is beautician.
     */
    private int                              mMenuChosenPos;
    /**
     * Highlighted row in the item list while the category filter is active; -1 highlights none.
     */
    private int                              mLevelItemChosenPos;
    /**
     * Highlighted row in the item list while the beautician filter is active; -1 matches no row,
     * so nothing starts highlighted.
     */
    private int                              mBeauticianItemChosenPos = -1;
    private AdapterView.OnItemClickListener  listener;
    private AdapterView.OnItemClickListener  mMenuListener;
    /**
     * Rows of the dialog's item list, held as Object[] because it holds either String category
     * labels or BeauticianAndCustomerNum entries.
     */
    private Object[]                         itemMenuNames;
    private String[]                         mMenuNames;
    private int[]                            mMenuIconIds;
    private EasyDialog                       easyDialog;
    private static final int                 LEVEL_FILTER     = 1;
    private static final int                 BEAUTICIAN_FILTER = 2;

    /**
     * Next page to request. A successful first load sets it to 2, and each non-empty load-more
     * adds one.
     */
    private int                              page        = 1;
    private boolean                          loadingMore; // 当前请求是否由上拉加载发起

    /**
     * Category sent to the server as a string; 0 is the "all categories" choice in the filter
     * dialog.
     */
    private int                              level       = 0;

    /**
     * True when the user has no shop code; it also hides the beautician menu in the filter dialog
     * and picks the title format.
     */
    private boolean                          isAllCompany = Local.getUser()
                    .getShopCode() == null;

    private int                              totalNum;
    /**
     * Customers checked in allocation mode, filled by onEventMainThread and sent by the allocate
     * call.
     */
    private List<Customer>                   checkList   = new ArrayList<Customer>();
    /**
     * Title text saved on entering allocation mode so cancelling or finishing can restore it.
     */
    private String                           titleName;
    /**
     * Extra list filter; role 3 starts with "FENPEI", and the filter dialog and shop popup change
     * it.
     */
    private String                           type;

    /**
     * Request code shared by the employee selector and the search page, so both results arrive in
     * onActivityResult under it.
     */
    private static final int                 REQUEST_CODE = 0;

    @Override
    public int initInflateView() {
        return R.layout.all_customer;
    }

    /**
     * Wires the title bar, list adapter and pull listeners, then starts the first load. The
     * adapter is built with mode 3 for role 3 and mode 1 otherwise.
     */
    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        aq.id(R.id.edit_rel).clicked(this);
        initTitles();
        if (Local.getChageRole() == 3) {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 3);
        } else {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 1);
        }
        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setAdapter(mAllCustomerAdapter);

        mPullableListView.setOnItemClickListener(this);
        // onRefresh resets page to 1 for a fresh list, while onLoadMore keeps the current page,
        // which after a full first page is 2.
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadingMore = false;
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadingMore = true;
                initData();
            }
        });
        // First load runs with the default filters: page 1, level 0, and the user's own shop and
        // clerk codes.
        initData();
        return v;
    }

    // 初始化lauoyt数据
    private void initData() {
        // Fetches one page of 50 customers for the current filters in the background, then applies
        // it in the callback. totalNum is set in the background step and read in the callback for
        // the title count.
        aq.action(new Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                // Arguments in order: company code, level as text, page, page size 50, clerk code,
                // shop code, type, then fixed null and -1.
                FilterCustomer customerNew = CustomerService.getInstance().findCustomerNew(
                                Local.getUser().getCompanyCode(), level + "", page, 50,
                                clerkCode == null ? Local.getUser().getClerkCode() : clerkCode,
                                shopCode, type, null, -1);
                totalNum = customerNew.getTotalNum();
                return customerNew.getListModel();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object,
                            AjaxStatus status) {

                // Pull-up is re-enabled before each result; the branches below turn it off again
                // when no further page can exist.
                mRefreshLayout.setPullUpEnable(true);

                if (code == 0 && object != null) {
                    // Only user type 4 gets a shop-aware title; for a total of 120 it reads the
                    // all-archives label "(120)" or the chosen shop name "(120)". Other users see
                    // the plain archive label with the count, and the shop arrow is hidden.
                    if (Local.getUser().getUserType() == 4) {
                        if (isAllCompany) {
                            String s = "全部档案(" + totalNum + ")";
                            aq.id(R.id.tv_title).text(s);
                        } else {
                            isAllCompany = false;
                            String s = (chooseShopName != null ? chooseShopName : "档案") + "("
                                            + totalNum + ")";
                            aq.id(R.id.tv_title).text(s);
                        }
                    } else {
                        String s = "档案(" + totalNum + ")";
                        aq.id(R.id.tv_title).text(s);
                        aq.id(R.id.customer_select_shop_image_view).gone();
                    }
                    // page == 1 means a fresh list, so the result replaces the adapter contents
                    // instead of being appended.
                    if (page == 1) {
                        // A load-more can still land here while page is 1, so the matching finish
                        // call is made to stop the right indicator.
                        if (loadingMore) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // Replaces the whole list, dropping rows from earlier filters.
                        mAllCustomerAdapter.setList(object.getLists());

                        // 如果列表为空，刷新完成也得重置footview的状态
                        if (object.getLists() == null || object.getLists().isEmpty()) {

                            /*
                             * 刷新完成，重置footview的状态
                             */
                            mRefreshLayout.setPullUpEnable(false);

                        } else {// 刷新完成后 << PAGE_SIZE
                            // A page shorter than 50 rows is taken as the last one. Example: 30
                            // rows means pull-up turns off and page stays 2 unused.
                            if (object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }

                            // Next load-more asks for page 2; the list also scrolls back to the
                            // top because its contents were replaced.
                            page = 2;
                            mPullableListView.setSelection(0);
                        }

                    } else {// 上拉
                        // Appending branch: page is 2 or more, so this result came from a pull-up.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        // 如果列表为空，刷新完成也得重置footview的状态
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            mRefreshLayout.setPullUpEnable(false);
                            UIUtils.showToast(getActivity(), "没有更多了");
                        } else {
                            // page advances only when rows arrived, so an empty result leaves it
                            // unchanged and pull-up is disabled instead. Example: with page 2,
                            // fifty rows are appended and page becomes 3.
                            page++;
                            //很重要(null可能造成异常)
                            if(mAllCustomerAdapter.getList()!=null) {
                                mAllCustomerAdapter.getList().addAll(object.getLists());
                            }
                            // The grown list is passed back to setList, the same call page 1 uses
                            // to show its rows.
                            mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                            if (object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }
                        }
                    }
                } else { // 异常
                    // On failure page is left unchanged, so the next pull retries the same page;
                    // only the finish call differs between refresh and load-more.
                    if (page == 1 && !loadingMore) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });

    }

    // 初始化标题栏
    private void initTitles() {

        // Sets up the title texts, both popups and the role-specific right button. It must run
        // before the adapter exists, so it uses only views and Local.
        titleLeft = aq.id(R.id.tv_lefticon).getTextView();
        rightText = aq.id(R.id.tv_righticon).getTextView();

        // User type 4 starts with the whole-company title; everyone else gets the plain archive
        // title and no shop arrow.
        if (Local.getUser().getUserType().intValue() == 4) {
            aq.id(R.id.tv_title).text("全院顾客");
        } else {
            aq.id(R.id.tv_title).text("档案");
            aq.id(R.id.customer_select_shop_image_view).gone();
        }
        initTitleMenu();

        // The shop popup opens only for user type 4, even though the click area is wired for every
        // user.
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (Local.getUser().getUserType().intValue() == 4) {
                    titlePopup.show(v);
                    titlePopup.getContentView().setFocusable(true);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 判断是售前还是店长
        if (Local.getChageRole() == 3) {
            // Role 3 gets a text "add" button that onRightClick uses to open the new-record form
            // directly. Its default type of "FENPEI" is sent with the first load.
            rightText.setBackgroundResource(R.drawable.empty_bg);
            rightText.setText("添加档案");
            type = "FENPEI";// 当角色为售前的时候传入type参数
        } else {
            rightText.setBackgroundResource(R.drawable.icon_more_action);
        }
        titleLeft.setText("筛选");
        // The operate popup is built for every role, but onRightClick only shows it outside role
        // 3.
        initOperateMenu();

    }

    // 初始化新建或分配按钮菜单操作
    private void initOperateMenu() {
        // Built with -2 for width and height and a final argument of 2.
        operatePopup = new MenuPopup(getActivity(), -2, -2, 2);
        operatePopup.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.black_bg_right));

        operatePopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(MenuItem item, int position) {

                // Position 0 opens the new-record form with request code 10. Position 1 switches
                // the list into allocation mode.
                if (position == 0) {
                    GoPageUtil.goPage(AllCustomerFragment.this, CustomerNewFormActivity.class,
                                    null, 10);
                    UIUtils.anim2Up(getActivity());

                } else {
                    // Entering allocation mode shows checkboxes, swaps the side buttons to cancel
                    // and confirm, and hides the shop controls. The current title is saved first
                    // so onLeftClick or onActivityResult can restore it.
                    mAllCustomerAdapter.setShowCheck(true);
                    titleLeft.setText("取消");
                    rightText.setText("确定");
                    titleName = aq.id(R.id.tv_title).getTextView().getText().toString();
                    aq.id(R.id.tv_title).text("分配档案");
                    rightText.setBackgroundResource(R.drawable.empty_bg);
                    aq.id(R.id.customer_select_shop_image_view).gone();
                    aq.id(R.id.common_ib_shop_click).gone();
                }

            }
        });

        // Parallel arrays: index i pairs an icon with a label, so both must keep the same length.
        // The local mMenuNames shadows the field of the same name, so the filter dialog's menu is
        // untouched.
        int[] mMenuIcons = new int[] { R.drawable.tab_home_btn, R.drawable.tab_customer_btn };

        String[] mMenuNames = new String[] { "新建", "分配" };

        for (int i = 0; i < mMenuIcons.length; i++) {
            operatePopup.addAction(new MenuItem(getActivity(), mMenuNames[i], mMenuIcons[i]));
        }
    }

    // 初始化标题栏的菜单
    private void initTitleMenu() {
        // Popup width is half the screen width.
        titlePopup = new MenuPopup(getActivity(), -2, -2, 0, Local.getWidthPx() / 2);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        final ListView listView = titlePopup.getListView();

        // The header row sits at list position 0 and stands for all archives: whole company for
        // user type 4, the user's own shop otherwise. Shops follow from position 1.
        View header = View.inflate(getActivity(), R.layout.menu_item, null);
        TextView headerText = (TextView) header.findViewById(R.id.menu_name);
        Integer userType = Local.getUser().getUserType();
        headerText.setText(userType == 4 ? "全院档案" : "本店档案");
        // The header is added before setAdapter, which older Android releases require.
        listView.addHeaderView(header);

        // Shops are loaded only for user type 4. For others, shops stays empty and the popup lists
        // only the header.
        if (userType == 4) {
            aq.action(new Action<BaseListModel<Shop>>() {

                @Override
                public BaseListModel<Shop> action() {
                    BaseListModel<Shop> allList = ShopService.getInstance().findAllList();
                    return allList;
                }

                @Override
                public void callback(int code, String url, BaseListModel<Shop> object,
                                AjaxStatus status) {
                    // addHeaderView wraps the list adapter in a HeaderViewListAdapter, so the shop
                    // adapter must be unwrapped before it can be notified of the new data.
                    if (code == 0) {
                        shops = object.getLists();
                        ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                                        .getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }

        // Counts and indexes only shops; the header wrapper adds the header row in front of them.
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup pParent) {
                // Each row is inflated fresh and never reuses convertView; shop lists here are
                // small popups.
                Shop shop = shops.get(position);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item, null);
                TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
                mMenuName.setText(shop.getName());
                view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                                ListView.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public long getItemId(int pPosition) {
                return pPosition;
            }

            @Override
            public Object getItem(int pPosition) {
                return shops.get(pPosition);
            }

            @Override
            public int getCount() {
                return shops.size();
            }
        });
        // Choosing a shop or the header resets every filter (type, level, highlights) before
        // reloading, so an old beautician or category choice never carries over to another shop.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
                NBSEventTraceEngine.onItemClickEnter(pView, pPosition, this);

                type = null;
                level = 0;
                mFilterType = LEVEL_FILTER;
                mMenuChosenPos = 0;
                mLevelItemChosenPos = 0;
                mBeauticianItemChosenPos = 0;

                // Position 0 is the header, which goes back to the user's own shop code and sets
                // the whole-company title.
                if (pPosition == 0) {
                    isAllCompany = true;
                    aq.id(R.id.tv_title).text("全院档案");
                    shopCode = Local.getUser().getShopCode();
                    clerkCode = null;
                } else {
                    isAllCompany = false;
                    // Positions after the header are shifted by one. Example: tapping list
                    // position 3 selects shops.get(2).
                    chooseShopName = shops.get(pPosition - 1).getName();
                    aq.id(R.id.tv_title).text(chooseShopName);
                    shopCode = shops.get(pPosition - 1).getCode();
                    clerkCode = null;
                }

                // The adapter is told the new shop code too, and any checked customers from the
                // previous shop are dropped.
                mAllCustomerAdapter.setShopCode(shopCode);

                checkList.clear();
                page = 1;
                initData();
                titlePopup.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Builds the filter dialog: a left menu of filter kinds and a right list of choices, both
     * backed by fields that the listeners change. A new dialog is built on every open, so the menu
     * reflects the current role, isAllCompany and mFilterType.
     */
    private EasyDialog initEasyDialog(View v) {
        BaseAdapter menuAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mMenuNames.length;
            }

            @Override
            public Object getItem(int pPosition) {
                return null;
            }

            @Override
            public long getItemId(int pPosition) {
                return 0;
            }

            @Override
            public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
                View inflate = LayoutInflater.from(getActivity()).inflate(
                                R.layout.customer_main_menu_item, null);
                // The chosen left-menu row is drawn white and the rest in the body background
                // colour.
                if (mMenuChosenPos == pPosition) {
                    inflate.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                } else {
                    inflate.setBackgroundColor(getResources().getColor(R.color.body_bg));
                }
                TextView mMenuName = (TextView) inflate.findViewById(R.id.menu_name);
                ImageView menuIcon = (ImageView) inflate.findViewById(R.id.menu_icon);
                mMenuName.setText(mMenuNames[pPosition]);
                menuIcon.setImageResource(mMenuIconIds[pPosition]);
                return inflate;
            }
        };

        // Item list adapter that renders itemMenuNames. Rows are recycled through a ViewHolder.
        final BaseAdapter itemAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return itemMenuNames.length;
            }

            @Override
            public Object getItem(int pPosition) {
                return null;
            }

            @Override
            public long getItemId(int pPosition) {
                return 0;
            }

            @Override
            public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
                ViewHolder viewHolder = null;
                if (pConvertView == null) {
                    viewHolder = new ViewHolder();
                    pConvertView = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.item_common_two_sel, pParent, false);
                    viewHolder.menuName = (TextView) pConvertView.findViewById(R.id.item_name);
                    viewHolder.menuNum = (TextView) pConvertView.findViewById(R.id.item_content);

                    pConvertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) pConvertView.getTag();
                }

                // A row is highlighted when it matches either chosen position. The listeners set
                // the inactive one to -1 so only one kind can match.
                if (mLevelItemChosenPos == pPosition || mBeauticianItemChosenPos == pPosition) {
                    pConvertView.setBackgroundColor(Color.parseColor("#f9f9f9"));
                } else {
                    pConvertView.setBackgroundColor(getResources().getColor(
                                    com.app.imcs.R.color.white));
                }

                viewHolder.menuName.setBackgroundColor(Color.TRANSPARENT);
                // String rows show only a label; beautician rows show the clerk name and that
                // clerk's customer count.
                if (itemMenuNames[pPosition] instanceof String) {
                    viewHolder.menuName.setText((String) itemMenuNames[pPosition]);
                    viewHolder.menuNum.setText("");
                } else if (itemMenuNames[pPosition] instanceof BeauticianAndCustomerNum) {
                    BeauticianAndCustomerNum item = (BeauticianAndCustomerNum) itemMenuNames[pPosition];
                    viewHolder.menuName.setText(item.getClerkName());
                    viewHolder.menuNum.setText(item.getCustomerNum() + "");
                }
                return pConvertView;
            }

            class ViewHolder {

                TextView menuName;
                TextView menuNum;
            }
        };

        // 判断指定或筛选界面
        if (Local.getChageRole() == 3) {
            // Role 3 gets a single menu entry and two fixed choices that only change type.
            mMenuNames = new String[] { "指定" };
            itemMenuNames = new String[] { "分配给我的", "我服务过的" };
            mMenuIconIds = new int[] { R.drawable.icon_select };
            // Role 3 choices: position 0 sets type "FENPEI" and position 1 sets "FUWUGUO", then
            // the list reloads from page 1.
            listener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
                    NBSEventTraceEngine.onItemClickEnter(pView, pPosition, this);

                    switch (pPosition) {
                        case 0:
                            type = "FENPEI";
                            break;
                        case 1:
                            type = "FUWUGUO";
                            break;

                        default:
                            break;
                    }
                    mLevelItemChosenPos = pPosition;
                    page = 1;
                    initData();
                    easyDialog.dismiss();
                    NBSEventTraceEngine.onItemClickExit();
                }
            };
        } else {
            // Whole-company view offers only the category menu. The icon array still has two
            // entries, but getCount uses the names length, so the second icon stays unused.
            if (isAllCompany) {
                mMenuNames = new String[] { "类别" };
            } else {
                mMenuNames = new String[] { "类别", "美容师" };
            }
            mMenuIconIds = new int[] { R.drawable.icon_select, R.drawable.beautician_filter_icon };

            // The item list opens on the filter kind last applied: category labels, or an empty
            // beautician list that getBeauticianData fills.
            if (mFilterType == LEVEL_FILTER) {
                itemMenuNames = new String[] { "全部类别", "AA类", "A类", "B类", "C类" };
            } else {
                itemMenuNames = new BeauticianAndCustomerNum[] {};

            }
            initListeners(menuAdapter, itemAdapter);
        }

        // When reopening with the beautician filter active, the beautician list is fetched again
        // because it was just reset to empty.
        if (mFilterType == BEAUTICIAN_FILTER) {
            getBeauticianData(itemAdapter);
        }

        // The item listener and adapter drive the right list; the menu listener and adapter drive
        // the left menu. The dialog is anchored under the given view and closes on an outside
        // touch.
        return new WithTwoListEasyDiaLog(getActivity(), listener, itemAdapter, mMenuListener,
                        menuAdapter).setLocationByAttachedView(v)
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.body_bg))
                        .setLocationByAttachedView(v).setGravity(1)
                        .setTouchOutsideDismiss(true).setMatchParent(false)
                        .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_trans));
    }

    /**
     * Builds the non-role-3 listeners. Tapping an item applies the filter and reloads; tapping a
     * menu entry only swaps the item list.
     */
    private void initListeners(final BaseAdapter menuAdapter, final BaseAdapter itemAdapter) {
        listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
                NBSEventTraceEngine.onItemClickEnter(pView, pPosition, this);
                // mFilterType is set by the last menu tap, so it decides how the tapped position
                // is read.
                if (mFilterType == LEVEL_FILTER) {
                    mLevelItemChosenPos = pPosition;
                    mBeauticianItemChosenPos = -1;
                    mFilterType = LEVEL_FILTER;
                    mMenuChosenPos = 0;
                    // Position maps to server level: 0 to 0, 1 ("AA") to 4, 2 ("A") to 1, 3 ("B")
                    // to 2, 4 ("C") to 3. Other positions keep the previous level.
                    switch (pPosition) {
                        case 0:
                            level = 0;
                            break;
                        case 1:
                            level = 4;
                            break;
                        case 2:
                            level = 1;
                            break;
                        case 3:
                            level = 2;
                            break;
                        case 4:
                            level = 3;
                            break;
                        default:
                            break;
                    }
                    // The category filter clears any beautician filter, so initData falls back to
                    // the user's own clerk code.
                    clerkCode = null;
                } else if (mFilterType == BEAUTICIAN_FILTER) {
                    mBeauticianItemChosenPos = pPosition;
                    mLevelItemChosenPos = -1;
                    mFilterType = BEAUTICIAN_FILTER;
                    mMenuChosenPos = 1;
                    // The beautician filter sends that clerk's code with type "FENPEI" and resets
                    // level to 0, so category and beautician filters never combine.
                    BeauticianAndCustomerNum item = (BeauticianAndCustomerNum) itemMenuNames[pPosition];
                    clerkCode = item.getClerkCode();
                    type = "FENPEI";
                    level = 0;
                }

                // Any applied filter restarts from page 1 so initData replaces the list.
                page = 1;
                initData();
                easyDialog.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        };
        // Switching the menu clears both item highlights, redraws the menu, and loads the matching
        // choices. Nothing is fetched for the list until an item is tapped.
        mMenuListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
                NBSEventTraceEngine.onItemClickEnter(pView, pPosition, this);
                mMenuChosenPos = pPosition;
                mLevelItemChosenPos = -1;
                mBeauticianItemChosenPos = -1;
                menuAdapter.notifyDataSetChanged();
                switch (pPosition) {
                    case 0:
                        mFilterType = LEVEL_FILTER;
                        itemMenuNames = new String[] { "全部类别", "AA类", "A类", "B类", "C类" };
                        itemAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mFilterType = BEAUTICIAN_FILTER;
                        // The list is emptied first so stale category labels are not shown as
                        // beauticians while the request runs.
                        itemMenuNames = new BeauticianAndCustomerNum[] {};
                        itemAdapter.notifyDataSetChanged();
                        getBeauticianData(itemAdapter);
                        break;
                    case 2:
                    default:
                        break;
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        };
    }

    /**
     * Loads the beauticians of the current shop with their customer counts into itemMenuNames,
     * then redraws the given item adapter. On a non-zero code the list is left as it was.
     */
    private void getBeauticianData(final BaseAdapter itemAdapter) {
        aq.action(new Action<BaseListModel<BeauticianAndCustomerNum>>() {

            @Override
            public BaseListModel<BeauticianAndCustomerNum> action() {
                return CustomerService.getInstance().getBeauticianAndCustomerNum(shopCode);
            }

            @Override
            public void callback(int code, String url,
                            BaseListModel<BeauticianAndCustomerNum> object, AjaxStatus status) {
                if (code == 0) {
                    List<BeauticianAndCustomerNum> lists = object.getLists();
                    // toArray yields Object[], which fits itemMenuNames; the item adapter tells
                    // the types apart with instanceof.
                    itemMenuNames = lists.toArray();
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The left button has two roles, chosen by its label: in allocation mode ("cancel") it leaves
     * the mode, otherwise it opens the filter dialog.
     */
    @Override
    public void onLeftClick() {
        // Leaving allocation mode restores the saved title, hides checkboxes and drops all checked
        // customers. For user type 4 it shows the shop controls again.
        if ("取消".equals(titleLeft.getText().toString())) {
            aq.id(R.id.tv_title).text(titleName);
            titleLeft.setText("筛选");
            rightText.setText("");
            mAllCustomerAdapter.setShowCheck(false);
            checkList.clear();
            rightText.setBackgroundResource(R.drawable.icon_more_action);
            if (Local.getUser().getUserType() == 4) {
                aq.id(R.id.customer_select_shop_image_view).visible();
                aq.id(R.id.common_ib_shop_click).visible();
            }
        } else {
            // The easyDialog field is set here before showing, because the item listeners call
            // easyDialog.dismiss().
            easyDialog = initEasyDialog(aq.id(R.id.tv_lefticon).getView());
            easyDialog.show();
        }

    }

    /**
     * Role 3 always opens the new-record form. Other roles confirm the allocation while the label
     * reads confirm, and otherwise show the operate popup.
     */
    @Override
    protected void onRightClick(View v) {
        if (Local.getChageRole() == 3) {
            GoPageUtil.goPage(getActivity(), CustomerNewFormActivity.class);
            UIUtils.anim2Up(getActivity());
        } else {
            if ("确定".equals(rightText.getText().toString())) {
                // Allocation needs at least one checked customer; with none a toast is shown and
                // nothing opens.
                if (checkList.isEmpty()) {
                    UIUtils.showToast(getActivity(), "请勾选要分配的档案");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCode", shopCode);
                    // The employee selector gets the current shop code; its pick comes back to
                    // onActivityResult under REQUEST_CODE.
                    GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
                    UIUtils.anim2Up(getActivity());
                }
            } else {
                operatePopup.setAnimationStyle(R.style.menu_anim_style);
                operatePopup.show(aq.id(R.id.rl_right).getView());
                operatePopup.getContentView().setFocusable(true);
            }
        }
    }

    /**
     * RESULT_OK carries the picked employee and starts the allocation of checkList to it. Result
     * code 11 only leaves allocation mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Bundle bundle = data.getExtras();
            // The employee is read from the "employee" extra.
            final User employee = (User) bundle.getSerializable("employee");

            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // Sends the current checkList as it is when the background step runs. Checked
                    // customers stay in the list until the call succeeds.
                    return CustomerService.getInstance().allocate(employee, checkList);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // Only a zero code leaves allocation mode and clears checkList; on failure the
                    // mode and checks stay so the user can retry.
                    if (code == 0) {
                        UIUtils.showToast(getActivity(), "分配成功");
                        mAllCustomerAdapter.setShowCheck(false);
                        aq.id(R.id.tv_title).text(titleName);
                        titleLeft.setText("筛选");
                        rightText.setText("");
                        mAllCustomerAdapter.setShowCheck(false);
                        checkList.clear();
                        rightText.setBackgroundResource(R.drawable.icon_more_action);
                        if (Local.getUser().getUserType() == 4) {
                            aq.id(R.id.customer_select_shop_image_view).visible();
                            aq.id(R.id.common_ib_shop_click).visible();
                        }
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE && resultCode == 11) {
            // This exit restores the title and buttons but, unlike the others, keeps checkList.
            aq.id(R.id.tv_title).text(titleName);
            titleLeft.setText("筛选");
            rightText.setText("");
            mAllCustomerAdapter.setShowCheck(false);
            rightText.setBackgroundResource(R.drawable.icon_more_action);
            if (Local.getUser().getUserType() == 4) {
                aq.id(R.id.customer_select_shop_image_view).visible();
                aq.id(R.id.common_ib_shop_click).visible();
            }
        }
    }

    /**
     * The search box opens the search page with the current level, shop, type and allocation-mode
     * flag, so searching happens inside the same filters.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.edit_rel:
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 1);
                bundle.putInt("level", level);
                bundle.putString("shopCode", shopCode);
                bundle.putString("type", type);
                bundle.putBoolean("isShowChcek", mAllCustomerAdapter.isShowCheck());
                GoPageUtil.goPage(this, CustomerSearchAc.class, bundle, REQUEST_CODE);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Taps on list rows only send the trace enter and exit calls; no page opens from here.
     */
    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
        NBSEventTraceEngine.onItemClickEnter(pView, pPosition, this);
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Handles customer events on the main thread: type 1 is a checkbox toggle, type 2 removes a
     * customer from the shown list. Other types are ignored.
     */
    public void onEventMainThread(CustomerEventEntity event) {

        // 1,选择model，2，删除model
        if (event.getEventType() == 1) {
            Customer eventCustomer = event.getCustomer();
            // A checked customer is appended; an unchecked one removes every entry with the same
            // code, so duplicates added by repeated checks also go.
            if (eventCustomer.isCheck()) {
                checkList.add(eventCustomer);
            } else {
                // The loop runs backwards so removing index i does not shift entries that have not
                // been visited yet.
                for (int i = checkList.size() - 1; i >= 0; i--) {
                    if (checkList.get(i).getCode().equals(event.getCustomer().getCode())) {
                        checkList.remove(i);
                    }
                }
            }
        } else if (event.getEventType() == 2) {
            // Removes every row with the event customer's code, again walking backwards, and
            // passes the list back to setList after each removal.
            for (int i = mAllCustomerAdapter.getList().size() - 1; i >= 0; i--) {
                if (event.getCustomer()
                       .getCode()
                       .equals(mAllCustomerAdapter.getList().get(i).getCode())) {
                    mAllCustomerAdapter.getList().remove(i);
                    mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                }
            }
        }

    }

}
