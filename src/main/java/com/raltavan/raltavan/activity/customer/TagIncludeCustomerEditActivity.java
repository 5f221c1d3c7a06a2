/*
 * Shows the customers that carry one tag in a pull-to-refresh list and lets the user edit that
 * tag. initViews reads the tag name and code from the launching intent, wires the pull listener
 * and calls initData. initData fetches one page in the background and then either replaces or
 * appends to the adapter's list. The adapter draws two fixed rows ahead of the customers: the tag
 * name, which opens a rename screen, and an add-customer row, which opens a chooser. Both screens
 * report back through onActivityResult, which triggers a reload. Customer rows can be swiped to
 * remove the tag on the server, and the row is dropped locally once that succeeds.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.CustomerTagListService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置标签页面
 */
public class TagIncludeCustomerEditActivity extends BaseAc {

    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mPullableListView;

    private TagIncludeCustomerAdapter tagIncludeCustomerAdapter;

    /**
     * Request codes for the two screens opened from the header rows; onActivityResult uses them to
     * decide between a plain refresh and a rename followed by a reload.
     */
    private static final int REQUEST_ADD_CUSTOMER_FOR_TAG = 10001;
    private static final int REQUEST_UPDATE_TAG_NAME = 10002;
    /**
     * Display name and code of the tag, first read from the "tag" and "tagCode" extras and
     * replaced after a rename; tagCode is what every service call and child screen receives.
     */
    private String tag;
    private String tagCode;

    private int totalNum;
    private int level = 0;
    /**
     * Number of the page the next initData call requests. Pull-to-refresh and rename set it to 1,
     * a non-empty first page sets it to 2, and each non-empty later page adds one.
     */
    private int page = 1;
    /**
     * Set only by onLoadMore and read then cleared at the start of initData, so it tells the
     * callback which spinner the current request belongs to.
     */
    private boolean loadingMore = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
    	this.setContentView(R.layout.activity_tag_include_customer);
        this.setTitle("设置标签");

        tag = getIntent().getStringExtra("tag");
        tagCode = getIntent().getStringExtra("tagCode");

        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        mPullableListView = (PullableListView) aq.id(R.id.refresh_list_view).getView();

        tagIncludeCustomerAdapter = new TagIncludeCustomerAdapter(this);
        mPullableListView.setAdapter(tagIncludeCustomerAdapter);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                initData();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is left unchanged, so the request continues from the next unloaded page; if
                // the first load failed, page is still 1 and the first page is fetched again.
                loadingMore = true;
                initData();
            }
        });
        initData();
    }

    private void initData() {
        // Copied into a final local for the callback and reset at once, so a later refresh does
        // not inherit the flag.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                // Runs inside action(), away from callback; it asks for the current page of this
                // tag's customers for the logged-in user's clerk and company codes, keeps the
                // total count, and passes only the list model on to callback.
                FilterCustomer customer = CustomerService.getInstance().getTagCustomerList(Local.getUser().getClerkCode(), tagCode, "1", Local.getUser().getCompanyCode(), null, null, false, page);
                totalNum = customer.getTotalNum();
                return customer.getListModel();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                // Pull-up is turned back on before each result is handled and turned off again
                // below when the result shows there is no further page.
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // A first page replaces the whole list; a pull-up can also land here after a
                    // failed first load, which is why the spinner to stop depends on more.
                    if(page == 1) {
                        if(more){
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }else{
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        tagIncludeCustomerAdapter.setData(object.getLists());
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            mRefreshLayout.setPullUpEnable(false);
                        } else {
                            // A page of fewer than 50 is treated as the last one: for 37 customers
                            // the list is shown, pull-up is disabled, and page still becomes 2.
                            if(object.getLists().size()<50){
                                mRefreshLayout.setPullUpEnable(false);
                            }
                            page = 2;
                            // Jumps back to the top after the list has been replaced.
                            mPullableListView.setSelection(0);
                        }
                    }else{
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page++;
                            if(tagIncludeCustomerAdapter.getList() != null){
                                // Appends to the list the adapter already holds; setData on that
                                // same list then recomputes the letter headers across the combined
                                // list and redraws it. For example, a page 2 holding 50 rows moves
                                // page to 3 and keeps pull-up on.
                                tagIncludeCustomerAdapter.getList().addAll(object.getLists());
                            }
                            tagIncludeCustomerAdapter.setData(tagIncludeCustomerAdapter.getList());
                            if(object.getLists().size() < 50){
                                mRefreshLayout.setPullUpEnable(false);
                            }
                        } else {
                            // An empty later page means the end was reached, so the user is told
                            // and pull-up is disabled.
                            UIUtils.showToast(TagIncludeCustomerEditActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // The refresh spinner stops for a first page that was not pulled up for, the
                    // load-more spinner otherwise.
                    if(page == 1 && !more) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else{
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_ADD_CUSTOMER_FOR_TAG ){
                // After customers are added, the list is reloaded through the refresh layout.
                mRefreshLayout.autoRefresh();
            }
            if(requestCode == REQUEST_UPDATE_TAG_NAME){
                // The rename screen returns the new name under "updateTagName" together with the
                // tag code; reloading from page 1 redraws position 0 with the new name.
                Bundle bundle = data.getExtras();
                tag = bundle.getString("updateTagName");
                tagCode = bundle.getString("tagCode");
                page = 1;
                initData();
            }
        }
    }

    /**
     * Adapter over the loaded customers with two extra leading rows, so the customer at list index
     * i appears at position i + 2.
     */
    class TagIncludeCustomerAdapter extends BaseAdapter {

        private List<Customer> data = new ArrayList<Customer>();
        private final Context mContext;

        public TagIncludeCustomerAdapter(Context c) {
            mContext = c;
        }

        /**
         * A null list becomes an empty one. The first customer of each pinyin value, in list
         * order, gets showHead, and the HashMap records values already seen. For example, A, A, B
         * gives true, false, true, while A, B, A gives the third customer no header because A was
         * already seen.
         */
        public void setData(List<Customer> list) {
            data = list != null ? list : new ArrayList<Customer>();

            Map<String, Customer> set = new HashMap<String, Customer>();
            for (Customer en : data) {
                en.setShowHead(false);
                if (!set.containsKey(en.getPinYin())) {
                    en.setShowHead(true);
                    set.put(en.getPinYin(), en);
                }
            }
            notifyDataSetChanged();
        }
        /**
         * setData runs again after the removal, so if the removed customer carried its group's
         * header, the next customer with the same pinyin takes it over.
         */
        public void removeItem(Customer item){
            data.remove(item);
            setData(data);
        }
        public List<Customer> getList(){
            return  data;
        }

        @Override
        public int getCount() {
            // The two extra rows are for the tag name and add-customer headers, so a tag with no
            // customers still shows both.
            return data.size() + 2;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated on every call and convertView is ignored, so visibility,
            // listeners and swipe state set for one position never carry over to another.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_include_customer, null);
            ImageView customerAvatar = (ImageView) view.findViewById(R.id.customer_avatar);
            ImageView addCustomer = (ImageView) view.findViewById(R.id.add_customer);
            TextView customerName = (TextView) view.findViewById(R.id.customer_name);
            TextView headerText = (TextView) view.findViewById(R.id.header_text);
            TextView delete  = (TextView)view.findViewById(R.id.delete);
            SwipeItemLayout swiper  = (SwipeItemLayout)view.findViewById(R.id.swiper);
            LinearLayout customer_info  = (LinearLayout)view.findViewById(R.id.customer_info);

            if (position == 0) {  //标签名字
                headerText.setVisibility(View.VISIBLE);
                customerAvatar.setVisibility(View.GONE);
                swiper.setSwipeAble(false);
                addCustomer.setVisibility(View.GONE);
                headerText.setText("标签名字");
                customerName.setText(tag);
                customerName.setTextColor(Color.parseColor("#333333"));
                customer_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tagCode", tagCode);
                            bundle.putString("tagName", tag);
                            GoPageUtil.goPage((Activity)mContext, EditTagActivity.class, bundle, REQUEST_UPDATE_TAG_NAME);
                    }
                });
            }else if (position == 1) { //标签顾客
                swiper.setSwipeAble(false);
                headerText.setVisibility(View.VISIBLE);
                customerAvatar.setVisibility(View.GONE);
                addCustomer.setVisibility(View.VISIBLE);
                // The count covers only the customers loaded so far, which with paging can be
                // fewer than the tag holds.
                headerText.setText("标签顾客(" + data.size() + ")");
                customerName.setTextColor(Color.parseColor("#ff545b"));
                customerName.setText("添加顾客");
                customer_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle= new Bundle();
                        bundle.putString("tagCode", tagCode);
                        bundle.putString("tagName", tag);
                        // Collects the ids of the loaded customers as strings;
                        // Strings.listToStrings joins them into "seq" for the chooser.
                        List<String> list = new ArrayList<String>();
                        for(int i =0; i < tagIncludeCustomerAdapter.getList().size(); i++){
                            list.add("" + tagIncludeCustomerAdapter.getList().get(i).getId());
                        }
                        String seq = Strings.listToStrings(list);
                        bundle.putString("seq", seq);
                        GoPageUtil.goPage((Activity) mContext, ChooseCustomerForTagActivity.class, bundle,  REQUEST_ADD_CUSTOMER_FOR_TAG);
                    }
                });
            } else {
                  swiper.setSwipeAble(true);
                  delete.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // The customer is looked up when delete is tapped and kept in a final
                          // local, so the callback removes that same object even if positions
                          // shift in the meantime.
                          final Customer item = data.get(position - 2);
                          aq.action(new Action<BaseModel>() {
                              @Override
                              public BaseModel action() {
                                  return CustomerTagListService.getInstance().deleteCustomerTag(tagCode, item.getCode());
                              }

                              @Override
                              public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                              // The row is removed locally only after the server reports success
                              // (code == 0).
                              if(code == 0){
                                  removeItem(item);
                              }
                              }
                          });
                      }
                  });
                customerAvatar.setVisibility(View.VISIBLE);
                addCustomer.setVisibility(View.GONE);
                // The pinyin header shows only on rows that setData marked as the first of their
                // group.
                if (data.get(position - 2).isShowHead()) {
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText(data.get(position - 2).getPinYin());
                } else {
                    headerText.setVisibility(View.GONE);
                }

                customer_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole Customer is placed in the bundle, which depends on it being
                        // Serializable.
                        bundle.putSerializable("customer", (Serializable) data.get(position - 2));
                        GoPageUtil.goPage(mContext, CustomerDetailActivity.class, bundle);
                    }
                });

                GlideUtil.loadImageWithSize(mContext, data.get(position - 2).getAvatar(), customerAvatar, R.drawable.tip_avatar);
                customerName.setTextColor(Color.parseColor("#222222"));
                customerName.setText(data.get(position - 2).getCustomerName());
            }
            return view;
        }
    }

}
