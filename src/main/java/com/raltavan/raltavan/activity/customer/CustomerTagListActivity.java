/*
 * Shows customer tags for the logged-in user's company, shop and clerk codes in a pull-to-refresh
 * list, fetched page by page from CustomerTagListService. initViews wires the pull gestures to
 * getData. getData reads the shared page counter and the one-shot loadingMore flag. Its callback
 * finishes the matching gesture, replaces or appends the adapter's rows and advances page. A page
 * with fewer than 50 tags turns off pull-up loading. Each row opens the tag's customer editor on
 * tap, and for users whose type is 4 it can be swiped to delete the tag on the server and from the
 * list.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerTag;
import com.raltavan.raltavan.service.CustomerTagListService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客标签列表页
 *
 */
public class CustomerTagListActivity extends BaseAc {
    private ListView                   listView;
    private PullToRefreshLayout        mRefreshLayout;
    private CustomerTagListAdapter     customerTagListAdapter;
    /**
     * Next page to request. At 1 the callback replaces the list; after a non-empty first page it
     * becomes 2, then grows by one per non-empty appended page.
     */
    private int                        page=1;
    /**
     * Set only by a pull-up and cleared as soon as getData reads it, so the callback knows which
     * gesture to finish even when page is still 1.
     */
    private boolean                    loadingMore=false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_tag_list);
        setTitle("顾客标签");
        customerTagListAdapter=new CustomerTagListAdapter(this);
        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        listView = aq.id(R.id.refresh_list_view).getListView();
        listView.setAdapter(customerTagListAdapter);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
        	@Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback replace the rows rather than append to them.
                page = 1;
                getData();
            }
        	@Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadingMore = true;
                getData();
            }
        });
        // Initial load: loadingMore is false and page is 1, so it is handled as a refresh of the
        // first page.
        getData();
    }


    public void getData(){
        // Copied into a final local because the callback runs later. Clearing the field at once
        // keeps a later refresh from being taken for a load-more.
        final boolean more = loadingMore;
        loadingMore = false;
    	aq.action(new Action<BaseListModel<CustomerTag>>() {
            @Override
            public BaseListModel<CustomerTag> action() {
                // page is read when the action runs, not when getData was called.
                return CustomerTagListService.getInstance().getCustomerTagList(Local.getUser().getCompanyCode(),Local.getUser().getShopCode(),Local.getUser().getClerkCode(),page);
            }
            @Override
            public void callback(int code, String url, BaseListModel<CustomerTag> object, AjaxStatus status) {
                // Re-enabled on every response, success or failure, and turned off again below
                // only when the response marks the end of the list.
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // Page 1 replaces the rows. A pull-up made while page is still 1, for example
                    // after a failed first load, also lands here, so the load-more indicator is
                    // the one finished.
                    if (page==1) {
                        if (more) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        customerTagListAdapter.setData(object.getLists());
                        if (object.getLists() == null || object.getLists().isEmpty()){
                            mRefreshLayout.setPullUpEnable(false);
                        }
                        else {
                            // Example: 50 tags keep pull-up on and set page to 2. 37 tags also set
                            // page to 2 but disable pull-up, since a short page is taken as the
                            // last.
                            if(object.getLists().size() < 50){
                                mRefreshLayout.setPullUpEnable(false);
                            }
                            page = 2;
                        }
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        // An empty follow-up page leaves page unchanged, shows a no-more toast and
                        // stops further pull-ups.
                        if (object.getLists()!=null&&!object.getLists().isEmpty()) {
                            page++;
                            // Appends into the list the adapter already holds, then passes that
                            // same list to setData to trigger a redraw. If the adapter's list is
                            // null, the new tags are not shown.
                            if(customerTagListAdapter.getData() != null){
                                customerTagListAdapter.getData().addAll(object.getLists());
                            }
                            customerTagListAdapter.setData(customerTagListAdapter.getData());
                            // Example: page 2 returning 50 tags sets page to 3 and keeps pull-up
                            // on; returning 12 sets page to 3 and turns pull-up off.
                            if(object.getLists().size() < 50){
                                mRefreshLayout.setPullUpEnable(false);
                            }
                        } else { UIUtils.showToast(CustomerTagListActivity.this, "没有更多了"); mRefreshLayout.setPullUpEnable(false);}
                    }
                } else {
                    // Only the gesture that started the request (a pull-up even on page 1) is
                    // finished, with status 1. The page number is left unchanged.
                    if (page == 1 && !more) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * 列表适配器
     *
     *
     */
    class CustomerTagListAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 before the first response. setData can later replace it
         * with the response's own list or with null, and getCount treats null as empty.
         */
        private List<CustomerTag> data=new ArrayList<CustomerTag>();
        private final Context mContext;
        public CustomerTagListAdapter(Context c) {
            super();
            mContext = c;
        }
        public void setData(List<CustomerTag> customers) {
            this.data = customers;
            this.notifyDataSetChanged();
        }
        public List<CustomerTag> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int positon) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners are bound only to its own item.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_customer_tag, null);
            TextView customerTagName = ((TextView) v.findViewById(R.id.customer_tag_name));
            TextView tagCustomerCount = ((TextView) v.findViewById(R.id.tag_customer_count));
            SwipeItemLayout root=(SwipeItemLayout)v.findViewById(R.id.root);
            // Swipe-to-reveal delete is enabled only when the user's type is 4; other users can
            // only tap through.
            if (Local.getUser().getUserType() == 4) {
                root.setSwipeAble(true);
            } else {
                root.setSwipeAble(false);
            }

            final TextView delete=(TextView)v.findViewById(R.id.delete);
            // Same view id as root, looked up again as a plain View for the click handler.
            View root1=v.findViewById(R.id.root);
            final CustomerTag item = data.get(position);
            // Shows the name followed by the count in full-width parentheses, e.g. a tag with 12
            // customers reads Name（12）.
            customerTagName.setText(item.getTagName()+"（"+item.getTagCount()+"）");

            root1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();
                    bundle.putString("tag",item.getTagName());
                    bundle.putString("tagCode",item.getTagCode());
                    // Passes the tag's name and code under the keys tag and tagCode to the
                    // customer-editing page.
                    GoPageUtil.goPage(mContext, TagIncludeCustomerEditActivity.class, bundle);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears before the request, whether or not the deletion then
                    // succeeds.
                    UIUtils.showToast(mContext,"删除"+item.getTagName());
                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            return CustomerTagListService.getInstance().deleteCustomerTag(item.getTagCode(),null);
                        }

                        @Override
                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                            if (code == 0) {
                                // The row is removed only after the server reports code 0, and
                                // List.remove drops the first element equal to item. On any other
                                // code the list is left as it is.
                                data.remove(item);
                                notifyDataSetChanged();
                            }
                        }

                    });
                }
            });

            return v;
        }
}
}
