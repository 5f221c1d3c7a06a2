/*
 * Shows a paged, filterable list of customer records in a pull-to-refresh list. From it the user
 * can switch shop, filter by level or by clerk, search, create records and assign checked records
 * to an employee. Every reload goes through initData, which reads the shared filter fields (page,
 * level, clerkCode, shopCode, type) and either replaces the list on page 1 or appends on later
 * pages. The shop popup, the filter dialog and the allocation flow each change those fields, set
 * page back to 1 and call initData again. Allocation mode is tracked only by the title texts "取消"
 * and "确定"; checked customers reach checkList through onEventMainThread, and the chosen employee
 * comes back through onActivityResult.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.CustomerFormActivity;
import com.raltavan.raltavan.activity.customer.CustomerSearchActivity;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 顾客 全院建档的
 */
public class CustomerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleLeft;
    private TextView rightText; //右侧按钮上的文字信息
    /**
     * When null, initData sends the logged-in user's own clerk code instead, so null means "not
     * filtered to another clerk".
     */
    private String clerkCode; //店员code
    /**
     * Falls back to an empty string when no user is stored; the shop popup later replaces it with
     * a shop's code, or with the user's own shop code for the whole-company entry.
     */
    private String shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : ""; //门店code 可为空
    /**
     * Written inside initData's action() from the response and read in its callback to build the
     * title count, e.g. "档案(120)".
     */
    private int totalNum;

    private AllCustomerAdapter mAllCustomerAdapter; //建档列表解析器
    private PullToRefreshLayout mRefreshLayout; //刷新控件
    private PullableListView mPullableListView; //listView

    private EasyDialog easyDialog; //分类筛选
    /**
     * Item listener for the filter dialog's right-hand list; it is rebuilt on each initEasyDialog
     * call, either inline for role 3 or by initListeners.
     */
    private AdapterView.OnItemClickListener listener;
    private AdapterView.OnItemClickListener mMenuListener;
    private MenuPopup titlePopup, operatePopup;
    /**
     * Filled by the shop request in initTitleMenu; the popup adapter reads this field on every
     * call, so replacing the reference is enough for it to see the new list.
     */
    protected List<Shop> shops = new ArrayList<>();

    /**
     * mFilterType takes one of these three values and decides what the right-hand list holds and
     * how a tap on it is read.
     */
    private static final int BEAUTICIAN_FILTER = 2;
    private static final int LEVEL_FILTER = 1;
    private static final int HAS_FILTER = 3;

    private String[] mMenuNames;
    /**
     * Holds either String labels or BeauticianAndCustomerNum rows, depending on the filter; the
     * item adapter checks the element type before it draws a row.
     */
    private Object[] itemMenuNames;
    private int[] mMenuIconIds;
    /**
     * 选中的主menu的position
     */
    private int mMenuChosenPos = 0;
    /**
     * 选中的等级item的position
     */
    private int mLevelItemChosenPos = 0;
    /**
     * 美容师filter单选
     */
    private int mBeauticianItemChosenPos = -1;

    /**
     * Starts as the clerk filter, so the first dialog for a role other than 3 fetches the clerk
     * list at once.
     */
    private int mFilterType = BEAUTICIAN_FILTER;
    /**
     * Next page to request; the first successful load moves it to 2, and each non-empty later page
     * adds one.
     */
    private int page = 1;
    private boolean loadingMore; // 当前请求是否由上拉加载发起
    /**
     * 0 means no level filter; the level dialog maps its rows to other values, e.g. the second row
     * sends 4.
     */
    private int level = 0; //等级筛选
    /**
     * True only when a user is stored and that user has no shop code; it decides whether the title
     * shows the whole-company count or the chosen shop's name.
     */
    private boolean isAllCompany = Local.getUser() != null && Local.getUser().getShopCode() == null ? true : false;

    /**
     * Saved when allocation mode starts so the title can be put back on cancel or after a finished
     * allocation.
     */
    private String titleName; //name for title
    private String chooseShopName = Local.getUser() != null ? Local.getUser().getShopName() : ""; //门店名称

    /**
     * Sent as the customer type filter; initTitles sets it to "FENPEI" for some roles before the
     * adapter is built, and the role 3 dialog switches it between "FENPEI" and "FUWUGUO".
     */
    private String type; //客户类型
    /**
     * Shared by the search page and the employee selector; onActivityResult uses the result code
     * to tell the outcomes apart.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Customers currently checked in allocation mode, kept in step with the list's checkboxes by
     * onEventMainThread.
     */
    private List<Customer> checkList = new ArrayList<Customer>(); //待分配的客户列表

    @Override
    public int initInflateView() {
        return R.layout.all_customer;
    }


    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        // The search bar opens CustomerSearchActivity through onClick.
        aq.id(R.id.edit_rel).clicked(this);
        // Must run before the adapter is built, because initTitles may set type, and the role 3
        // adapter receives type in its constructor.
        initTitles();
        if (Local.getChageRole() == 3) {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 1, type);
        } else {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 1);
        }
        mRefreshLayout = ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView());
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setAdapter(mAllCustomerAdapter);
        mPullableListView.setOnItemClickListener(this);
        // A pull-down resets paging and replaces the list; a pull-up keeps the current page number
        // so initData appends the next page.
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
        // First load, with page 1 and the default filters.
        initData();
        return view;
    }

    private void initData() {
        // action() builds the request from the current filter fields and stores totalNum;
        // callback() then updates the title and the list using the page and loadingMore values
        // that were set before the call.
        aq.action(new Action<BaseListModel<Customer>>() {

            @Override
            public BaseListModel<Customer> action() {
                // Requests 50 rows per page; the same 50 is used below to decide whether another
                // page can exist.
                FilterCustomer filterCustomer = CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), "" + level, page, 50, clerkCode == null ? Local.getUser().getClerkCode() : clerkCode, shopCode,type,null,-1);
                totalNum = filterCustomer.getTotalNum();
                return filterCustomer.getListModel();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                    // Pull-up is enabled again before each result is handled, so that a short page
                    // in an earlier filter does not block loading for a new filter.
                    mRefreshLayout.setPullUpEnable(true);
                    if (code == 0 && object != null) {
                        // For user type 4 the title reflects the current scope: the whole-company
                        // count, or the chosen shop name with its count.
                        if (Local.getUser().getUserType() == 4) {
                            if (isAllCompany) {
                                String name = "全部档案(" + totalNum + ")";
                                aq.id(R.id.tv_title).text(name);
                                // In allocation mode the left button reads "取消" and must stay
                                // visible so the user can leave that mode.
                                if (!"取消".equals(titleLeft.getText().toString())) {
                                    titleLeft.setVisibility(View.GONE);
                                }
                            } else {
                                isAllCompany = false;
                                String name = chooseShopName + "(" + totalNum + ")";
                                aq.id(R.id.tv_title).text(name);
                                titleLeft.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String name = "档案" + "(" + totalNum + ")";
                            aq.id(R.id.tv_title).text(name);
                            aq.id(R.id.customer_select_shop_image_view).gone();
                        }
                        // Page 1 means this is a fresh list: it replaces the adapter's data rather
                        // than appending to it.
                        if (page == 1) {
                            // A pull-up can arrive while page is still 1, e.g. after an empty
                            // first load, so the matching gesture is finished.
                            if (loadingMore) {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }
                            mAllCustomerAdapter.setList(object.getLists());
                            if (object.getLists() == null || object.getLists().isEmpty()) {
                                mRefreshLayout.setPullUpEnable(false);
                            } else {
                                // Example: a first page of 37 rows turns pull-up off, while a page
                                // of exactly 50 leaves it on and moves page to 2.
                                if (object.getLists().size() < 50) { //如果这页已经不满50条，就下面就不用加载
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                                page = 2;
                                // Scrolls back to the top so a new filter's results start from the
                                // first row.
                                mPullableListView.setSelection(0);
                            }
                        } else {
                            // Later pages always come from a pull-up, so only the load-more state
                            // is finished here.
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            if (object.getLists() == null || object.getLists().isEmpty()) {
                                UIUtils.showToast(getActivity(), "没有更多了");
                                mRefreshLayout.setPullUpEnable(false);
                            } else {
                                // Counts this page as consumed; e.g. after page 2 is appended, the
                                // next pull-up asks for page 3.
                                page++;
                                if (mAllCustomerAdapter.getList() != null) {
                                    mAllCustomerAdapter.getList().addAll(object.getLists());
                                }
                                if (object.getLists().size() < 50) { //如果这页已经不满50条，就下面就不用加载
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                                // Rows whose pinyin key is "#" are moved after all other rows once
                                // the new page is added; e.g. [A, #x, B] becomes [A, B, #x].
                                List<Customer> bottomList = new ArrayList<>();
                                // Iterator.remove is used so rows can be taken out while the same
                                // list is being walked, which a plain for-each loop would not
                                // allow.
                                for (Iterator<Customer> iterator = mAllCustomerAdapter.getList().iterator(); iterator.hasNext(); ) { //实现一个简单的将#号放到最后面显示的逻辑
                                    Customer customer = iterator.next();
                                    // Section heads are switched off for every row on appended
                                    // pages.
                                    customer.setShowHead(false);
                                    if (customer.getPinYin().equals("#")) {
                                        iterator.remove();
                                        bottomList.add(customer);
                                    }
                                }
                                mAllCustomerAdapter.getList().addAll(bottomList);
                                //通知刷新了数据源
                                mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                            }
                        }

                } else {
                    // On failure, the gesture that started the request is finished with FAIL: a
                    // pull-down on page 1, or a pull-up otherwise.
                    if (page == 1 && !loadingMore) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Sets up the title bar according to user type and role, and builds the shop popup and the
     * operation popup used by the title buttons.
     */
    private void initTitles() {
        titleLeft = aq.id(R.id.tv_lefticon).getTextView();
        rightText = aq.id(R.id.tv_righticon).getTextView();
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.tv_title).text("全院顾客");
        } else {
            aq.id(R.id.tv_title).text("档案");
            aq.id(R.id.customer_select_shop_image_view).gone();
        }
        initTitleMenu();
        // Only user type 4 gets the shop popup; for other users the tap does nothing.
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Local.getUser().getUserType() == 4) {
                    titlePopup.show(v);
                    titlePopup.getContentView().setFocusable(true);
                }
            }
        });
        // For users other than type 4 with role 3 or 0, the right button becomes a plain "添加档案"
        // text, and onRightClick opens the record form directly instead of the operation menu.
        if (Local.getUser().getUserType() != 4 && (Local.getChageRole() == 3 || Local.getChageRole() == 0)) { //只有美容师
            rightText.setBackgroundResource(R.drawable.empty_bg);
            rightText.setText("添加档案");
            type = "FENPEI"; // 如果切换角色后，必然是分配给我的
        } else {
            rightText.setBackgroundResource(R.drawable.icon_more_action);
        }
        titleLeft.setText("筛选");
        // Builds the popup shown by onRightClick with two fixed entries.
        initOperateMenu();
    }

    private void initOperateMenu() {
        operatePopup = new MenuPopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        operatePopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.black_bg_right));
        operatePopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                // Position 0 opens the record form; any other position enters allocation mode.
                if (position == 0) { //新建
                    GoPageUtil.goPage(CustomerFragment.this, CustomerFormActivity.class, null, 10);
                    UIUtils.anim2Up(getActivity());
                } else { //分配
                    // Allocation mode: list checkboxes shown, left button "取消", right button "确定".
                    // onLeftClick and onRightClick detect this mode by those label texts.
                    mAllCustomerAdapter.setShowCheck(true);
                    titleLeft.setText("取消");
                    titleLeft.setVisibility(View.VISIBLE);
                    rightText.setText("确定");
                    // The current title is saved before it is replaced, so cancel or a finished
                    // allocation can restore it.
                    titleName = aq.id(R.id.tv_title).getTextView().getText().toString();
                    aq.id(R.id.tv_title).text("分配档案");
                    rightText.setBackgroundResource(R.drawable.empty_bg);
                    aq.id(R.id.customer_select_shop_image_view).gone(); //隐藏选择门店图片
                    aq.id(R.id.common_ib_shop_click).gone();
                }
            }
        });
        // The two arrays must match in length and order, since the loop pairs them by index into
        // menu items.
        int[] mMenuIcons = {R.drawable.tab_home_btn, R.drawable.tab_customer_btn};
        String[] mMenuNames = {"新建", "分配"};
        for (int i = 0; i < mMenuIcons.length; i++) {
            operatePopup.addAction(new MenuItem(getActivity(), mMenuNames[i], mMenuIcons[i]));
        }
    }

    private void initTitleMenu() {
        // The shop popup is half the screen width wide.
        titlePopup = new MenuPopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx() / 2);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        final ListView listView = titlePopup.getListView();
        // The header row is always list position 0, so shop rows begin at position 1 and are read
        // with position - 1.
        View header = View.inflate(getActivity(), R.layout.menu_item, null);
        TextView headerText = (TextView) header.findViewById(R.id.menu_name);
        Integer userType = Local.getUser().getUserType();
        // Compares an Integer with 4, which unboxes the value; the header text depends on the user
        // type.
        headerText.setText(userType == 4 ? "全院档案" : "本店档案");
        listView.addHeaderView(header);
        if (userType == 4) {
            // Only user type 4 loads the company's shop list; other users see just the header row.
            aq.action(new Action<BaseListModel<Shop>>() {
                @Override
                public BaseListModel<Shop> action() {
                    BaseListModel<Shop> allList = ShopService.getInstance().findAllList();
                    return allList;
                }

                @Override
                public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                    if (code == 0) {
                        // Once a header is added, ListView wraps the adapter in a
                        // HeaderViewListAdapter, so the inner BaseAdapter is unwrapped to notify
                        // it of the new shops.
                        shops = object.getLists();
                        ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                                .getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shops.size();
            }

            @Override
            public Object getItem(int position) {
                return shops.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Shop shop = shops.get(position);
                // Inflates a new row for every call without reusing convertView.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item, null);
                TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
                mMenuName.setText(shop.getName());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                return view;
            }
        });
        // Choosing any entry clears type, level and the filter selections before loading page 1 of
        // the new scope.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = null;
                level = 0;
                mFilterType = BEAUTICIAN_FILTER;
                mMenuChosenPos = 0;
                mLevelItemChosenPos = 0;
                mBeauticianItemChosenPos = 0;
                // Position 0 is the header: it means the whole company and uses the user's own
                // shop code.
                if (position == 0) {
                    isAllCompany = true;
                    aq.id(R.id.tv_title).text("全院档案");
                    shopCode = Local.getUser().getShopCode();
                    clerkCode = null;
                } else {
                    isAllCompany = false;
                    // Example: tapping position 3 selects shops.get(2) for both its name and its
                    // code.
                    chooseShopName = shops.get(position - 1).getName();
                    aq.id(R.id.tv_title).text(chooseShopName);
                    shopCode = shops.get(position - 1).getCode();
                    clerkCode = null;
                }
                // The adapter also gets the new shop code, and the stale checked list is dropped
                // because it belonged to the old scope.
                mAllCustomerAdapter.setShopCode(shopCode);
                checkList.clear();
                page = 1;
                initData();
                titlePopup.dismiss();
            }
        });
    }

    /**
     * 初始化分类筛选的dialog
     */
    private EasyDialog initEasyDialog(final View v) {
        final BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // mMenuNames can still be null here, e.g. for a whole-company user on the first
                // open, and then the menu column shows no rows.
                return mMenuNames == null ? 0 : mMenuNames.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.customer_main_menu_item, null);
                // The selected menu entry is drawn with a white background and the others with the
                // page background.
                if (mMenuChosenPos == position) {
                    inflate.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                } else {
                    inflate.setBackgroundColor(getResources().getColor(R.color.body_bg));
                }
                TextView mMenuName = (TextView) inflate.findViewById(R.id.menu_name);
                ImageView menuIcon = (ImageView) inflate.findViewById(R.id.menu_icon);
                mMenuName.setText(mMenuNames[position]);
                menuIcon.setImageResource(mMenuIconIds[position]);

                return inflate;
            }
        };

        final BaseAdapter itemAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemMenuNames.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_common_two_sel, parent, false);
                    viewHolder.menuName = (TextView) convertView.findViewById(R.id.item_name);
                    viewHolder.menuNum = (TextView) convertView.findViewById(R.id.item_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Either stored selection can mark a row, because the level filter and the clerk
                // filter share this one list.
                if (mLevelItemChosenPos == position || mBeauticianItemChosenPos == position) {
                    convertView.setBackgroundColor(Color.parseColor("#f9f9f9"));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }
                viewHolder.menuName.setBackgroundColor(Color.TRANSPARENT);
                // Level and role 3 filters put Strings here, while the clerk filter puts
                // BeauticianAndCustomerNum rows that also show a customer count.
                if (itemMenuNames[position] instanceof String) {
                    viewHolder.menuName.setText((String) itemMenuNames[position]);
                    viewHolder.menuNum.setText("");
                } else if (itemMenuNames[position] instanceof BeauticianAndCustomerNum) {
                    BeauticianAndCustomerNum item = (BeauticianAndCustomerNum) itemMenuNames[position];
                    viewHolder.menuName.setText(item.getClerkName());
                    viewHolder.menuNum.setText(item.getCustomerNum() + "");
                }

                return convertView;
            }

            class ViewHolder {

                TextView menuName;

                TextView menuNum;
            }
        };
        //根据权限给筛选的内容赋值
        if (Local.getChageRole() == 3) { //美容师
            // Role 3 has one menu entry with two fixed options; HAS_FILTER keeps the clerk list
            // from being fetched below.
            mMenuNames = new String[]{"指定"};
            itemMenuNames = new String[] {"分配给我的", "我服务过的"};
            mFilterType = HAS_FILTER;
            mMenuIconIds = new int[]{R.drawable.icon_select};
            listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 sets type "FENPEI" and position 1 sets "FUWUGUO", then page 1 is
                    // reloaded with that type.
                    switch (position) {
                        case 0: //分配给我的
                            type = "FENPEI";
                            break;
                        case 1: //我服务过的
                            type = "FUWUGUO";
                            break;
                    }
                    mLevelItemChosenPos = position;
                    page = 1;
                    initData();
                    easyDialog.dismiss();
                }
            };
        } else {
            // The clerk menu label is set only for a single-shop scope; for the whole company,
            // mMenuNames keeps its earlier value.
            if (!isAllCompany)
                mMenuNames = new String[]{"美容师"};

            mMenuIconIds = new int[]{R.drawable.icon_select, R.drawable.beautician_filter_icon};
            if (mFilterType == LEVEL_FILTER) { //等级筛选
                itemMenuNames = new String[] {"全部类别", "AA类", "A类", "B类", "C类"};
            } else {
                // Starts empty; getBeauticianData fills it once the clerk list arrives.
                itemMenuNames = new BeauticianAndCustomerNum[0];
            }
            initListeners(baseAdapter,itemAdapter);
        }
        // Fetches clerks for the current shopCode, so the list matches the shop scope chosen in
        // the title popup.
        if (mFilterType == BEAUTICIAN_FILTER)
            getBeauticianData(itemAdapter); //获取美容师列表
        // The dialog takes both listeners and both adapters; mMenuListener is null on the role 3
        // path.
        EasyDialog tempDialog = new WithTwoListEasyDiaLog(getActivity(), listener, itemAdapter, mMenuListener, baseAdapter);
        final EasyDialog customerFilterDialog = tempDialog
                .setLocationByAttachedView(v)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v)
                .setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_trans));
        return customerFilterDialog;
    }

    /**
     * 初始化筛选的监听器
     */
    private void initListeners(final BaseAdapter menuAdapter, final BaseAdapter itemAdapter) {
        // Reads mFilterType to decide whether a tap picks a level or a clerk, then reloads page 1
        // and closes the dialog stored in easyDialog.
        listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterType == LEVEL_FILTER) {
                    mLevelItemChosenPos = position;
                    mBeauticianItemChosenPos = -1;
                    mFilterType = LEVEL_FILTER;
                    mMenuChosenPos = 0;
                    // Maps rows to level values that are not in row order: row 0→0, 1→4, 2→1, 3→2,
                    // 4→3.
                    switch (position) {
                        case 0: //全部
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
                    }
                    // A level filter clears the clerk filter, so initData falls back to the
                    // logged-in user's clerk code.
                    clerkCode = null; //清理店员code
                } else if (mFilterType == BEAUTICIAN_FILTER) { //美容师筛选
                    mBeauticianItemChosenPos = position;
                    mLevelItemChosenPos = -1;
                    mFilterType = BEAUTICIAN_FILTER;
                    mMenuChosenPos = 1;
                    // The clerk rows are BeauticianAndCustomerNum here, since getBeauticianData
                    // filled itemMenuNames.
                    BeauticianAndCustomerNum item = (BeauticianAndCustomerNum) itemMenuNames[position];
                    clerkCode = item.getClerkCode();
                    // Picking a clerk also sets type "FENPEI" and level 0, which drops any earlier
                    // level filter.
                    type = "FENPEI";
                    level = 0;
                }
                page = 1;
                initData();
                easyDialog.dismiss();
            }
        };
        // Switching menu entries clears both item selections and redraws the menu column so the
        // new entry is highlighted.
        mMenuListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuChosenPos = position;
                mLevelItemChosenPos = -1;
                mBeauticianItemChosenPos = -1;
                menuAdapter.notifyDataSetChanged();
                // Only position 0 has a case; it selects the clerk filter and loads the clerks for
                // the current shop.
                switch (position) {
                    case 0: //美容师
                        mFilterType = BEAUTICIAN_FILTER;
                        getBeauticianData(itemAdapter);
                        break;
                }
            }
        };
    }

    /**
     * Loads clerks with their customer counts for the current shopCode, then replaces
     * itemMenuNames and redraws the item list.
     */
    private void getBeauticianData(final BaseAdapter itemAdapter) {
        aq.action(new Action<BaseListModel<BeauticianAndCustomerNum>>() {

            @Override
            public BaseListModel<BeauticianAndCustomerNum> action() {
                return CustomerService.getInstance().getBeauticianAndCustomerNum(shopCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<BeauticianAndCustomerNum> object, AjaxStatus status) {
                if (code == 0) {
                    List<BeauticianAndCustomerNum> lists = object.getLists();
                    // Turns the list into an Object[] so the item adapter can check each element's
                    // type as it draws the row.
                    itemMenuNames = lists.toArray();
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Acts as "cancel" in allocation mode and as "filter" otherwise; users failing the type and
     * role check get a toast instead.
     */
    @Override
    public void onLeftClick() {
        if (Local.getUser().getUserType() == 4 || Local.getChageRole() != 0) {
            if ("取消".equals(titleLeft.getText().toString())) {
                // Puts back the title saved on entering allocation mode, and keeps the left button
                // only for a single-shop scope.
                aq.id(R.id.tv_title).text(titleName);
                if (isAllCompany) {
                    titleLeft.setVisibility(View.GONE);
                } else {
                    titleLeft.setVisibility(View.VISIBLE);
                }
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
                // A new dialog is built on every open, so the labels and listeners reflect the
                // current role and scope.
                easyDialog = initEasyDialog(aq.id(R.id.tv_lefticon).getView());
                easyDialog.show();
            }
        } else {
            UIUtils.showToast(getActivity(), "还没有开通该权限");
        }
    }

    @Override
    protected void onRightClick(View v) {
        // Role 3 and users failing the type check go to the else branch and open the record form
        // directly.
        if ((Local.getUser().getUserType() == 4 || Local.getChageRole() != 0 ) && Local.getChageRole() != 3) {
            // The right button reads "确定" only in allocation mode, and at least one checked record
            // is needed before an employee can be picked.
            if ("确定".equals(rightText.getText().toString())) { //已勾选要分配的档案
                if (checkList.isEmpty()) {
                    UIUtils.showToast(getActivity(), "请勾选要分配的档案");
                } else {
                    Bundle bundle = new Bundle();
                    // The selector gets the current shop code, and its result returns through
                    // onActivityResult with REQUEST_CODE.
                    bundle.putString("shopCode", shopCode);
                    GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
                    UIUtils.anim2Up(getActivity());
                }
            } else {
                operatePopup.setAnimationStyle(R.style.menu_anim_style);
                operatePopup.show(aq.id(R.id.rl_right).getView());
                operatePopup.getContentView().setFocusable(true);
            }
        } else {
            GoPageUtil.goPage(getActivity(), CustomerFormActivity.class);
            UIUtils.anim2Up(getActivity());
        }

    }

    /**
     * An OK result sends the chosen employee and checkList to the allocate call; result code 0x0B
     * only restores the normal title bar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reads the "employee" extra as a User from the returned intent.
            final User employee = (User) data.getExtras().getSerializable("employee");
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return CustomerService.getInstance().allocate(employee, checkList);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // On success the screen leaves allocation mode, clears checkList and reloads
                    // page 1 so the assigned records show their new state.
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
                        page = 1;
                        initData();
                    }
                }
            });

        } else if (requestCode == REQUEST_CODE && resultCode == 0x0B) {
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

    @Override
    public void onClick(View v) {
        // The search bar passes the current level, shop, type and checkbox state to
        // CustomerSearchActivity, so the search keeps the active filters.
        switch (v.getId()) {
            case R.id.edit_rel:
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 1);
                bundle.putInt("level", level);
                bundle.putString("shopCode", shopCode);
                bundle.putString("type", type);
                bundle.putBoolean("isShowChcek", mAllCustomerAdapter.isShowCheck());
                GoPageUtil.goPage(this, CustomerSearchActivity.class, bundle, REQUEST_CODE);

                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Event type 1 follows a checkbox toggle: a checked customer is added to checkList, and an
     * unchecked one removes every entry with the same code.
     */
    public void onEventMainThread(CustomerEventEntity customerEventEntity) {
        if (customerEventEntity.getEventType() == 1) {
            Customer customer = customerEventEntity.getCustomer();
            if (customer.isCheck()) { //选中
                checkList.add(customer);
            } else {
                // The loop walks backwards so removing at i does not shift indexes that are still
                // to be checked.
                for (int i = checkList.size() - 1; i >= 0; i--) {
                    if (checkList.get(i).getCode().equals(customerEventEntity.getCustomer().getCode())) {
                        checkList.remove(i);
                    }
                }
            }
        }else if(customerEventEntity.getEventType() == 2){
            // Event type 2 removes every list row whose code matches the event's customer, then
            // calls setList again so the list redraws.
            for (int i = mAllCustomerAdapter.getList().size() - 1; i >= 0; i--) {
                if (customerEventEntity.getCustomer().getCode().equals(mAllCustomerAdapter.getList().get(i).getCode())) {
                    mAllCustomerAdapter.getList().remove(i);
                    mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                }
            }

        }

    }

}
