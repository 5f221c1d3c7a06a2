/*
 * Lists customer comments for beauticians, each row showing avatar, name, average rating, service
 * count and comment count; tapping a row opens EvaluationDetailActivity. Users with user type 4
 * get a shop wheel and a paged list: pagedListListener.doLoad queries by company code when
 * isAllComment is true, and by shopCode otherwise. Any other user gets one unpaged load of up to
 * 999 entries for their own shop through doLoadData. Choosing an entry in the wheel calls onEvent,
 * which changes isAllComment or shopCode and restarts paging at page 1, so those fields must be
 * set before each startLoadMore.
 */
package com.raltavan.raltavan.activity.application.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CustomerCommentService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseAc implements View.OnClickListener, OnEventListener<Integer> {
    private XListView xListView;
    private MyAdapter myAdapter;
    /**
     * Only doLoadData assigns this list; the paged path feeds the adapter through
     * pagedListListener instead.
     */
    private List<CustomerComment> customerCommentList = new ArrayList<CustomerComment>();
    private Shop shop;
    private String companyCode; // 公司编码
    /**
     * Starts as the logged-in user's shop and is overwritten when a specific shop is picked in
     * onEvent.
     */
    private String shopCode;
    /**
     * doLoad reads this on every page load, so it must be set before startLoadMore is called.
     */
    private boolean isAllComment; // 是否查看所有美容师的评论
    private PWShopWheel shopSpinner;

    PagedListListener<CustomerComment> pagedListListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.commen_xlistview1);
        setTitle("美容师");
        findViews();
        // Set before checkIsBoss, because the non-admin branch loads with shopCode straight away.
        shopCode = Local.getUser().getShopCode();
        myAdapter = new MyAdapter(this);
        pagedListListener = new PagedListListener<CustomerComment>(aq, xListView, myAdapter) {

            @Override
            protected BaseListModel<CustomerComment> doLoad(int curPage, int perPage) {
               BaseListModel<CustomerComment> modelList = null;
               if(isAllComment){
                   // The company code is read again from the logged-in user on each page load.
                   companyCode = Local.getUser().getCompanyCode();
                   modelList = CustomerCommentService.getInstance().findListBySHopCode(companyCode, null, curPage, perPage,isAllComment);
               }else{
                   modelList = CustomerCommentService.getInstance().findListBySHopCode(null, shopCode, curPage,perPage,isAllComment);
               }
               return modelList;
      
            }

            @Override
            public boolean isNotice() {
                return true;
            }

            @Override
            public boolean isSound() {
                return true;
            }
        };
        // Must run after pagedListListener is built, because the type-4 branch calls setCurPage
        // and startLoadMore on it.
        checkIsBoss();
        setListener();
    }

    private void findViews() {
        xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
        float devide = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        xListView.setDividerHeight((int) devide);
        aq.id(R.id.iv_back_lefticon).clicked(this);
    }

    private void checkIsBoss() {
        if (Local.getUser().getUserType() == 4) {//是否是管理身份
            aq.id(R.id.evaluation_title_layout).gone();
            // The wheel's first entry is the whole-company option "全院", which is why onEvent
            // treats obj 0 as company-wide and shifts the other indexes down by one.
            shopSpinner = new PWShopWheel(EvaluationListActivity.this, "全院", "");
            shopSpinner.setOnOKListener(EvaluationListActivity.this);
            aq.id(R.id.evaluation_common_ib_shop_click).clicked(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
            setOnClicked();
            isAllComment = true;
            // Resetting to page 1 before startLoadMore makes the first load fetch the first page.
            pagedListListener.setCurPage(1);
            xListView.startLoadMore();
        }else{
            aq.id(R.id.evaluation_boss_title_layout).gone();
            isAllComment = false;
            doLoadData(shopCode);
        }
    }
            
    /**
     * The toast appears only in single-shop mode with an empty shopCode; in company-wide mode this
     * click does nothing.
     */
    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAllComment && Strings.isNull(shopCode)) {
                    UIUtils.showToast(EvaluationListActivity.this, "店面没有找到~");
                }
            }
        });
    }

    /**
     * The parameter shadows the field. companyCode is only assigned on the company-wide paths, so
     * for non-admin users it is still null when sent here.
     */
    private void doLoadData(final String shopCode) {
            aq.action(new Action<BaseListModel<CustomerComment>>() {
                @Override
                public BaseListModel<CustomerComment> action() {
                    Logger.e("访问网络");
                    // Fetches page 1 with 999 entries per page and isAllComment false, so the
                    // whole shop list comes back in one request.
                    return CustomerCommentService.getInstance().findListBySHopCode(companyCode, shopCode,1, 999,
                            false);
                }

                @Override
                public void callback(int code, String url, BaseListModel<CustomerComment> object, AjaxStatus status) {
                    // The list is replaced only when code is 0; otherwise the adapter keeps its
                    // previous data.
                    if (code == 0) {
                        customerCommentList = object.getLists();
                        myAdapter.setData(customerCommentList);
                        myAdapter.notifyDataSetChanged();
                        // Ends the list's loading state once the data has been replaced.
                        xListView.stopLoadMore();
                    }
                };
            });
    }

    private void setListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The clicked comment is handed to the detail screen as a Serializable under the
                // key "customerComment".
                b.putSerializable("customerComment", (CustomerComment) parent.getItemAtPosition(position));
                GoPageUtil.goPage(EvaluationListActivity.this, EvaluationDetailActivity.class, b);
                UIUtils.anim2Left(EvaluationListActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 自定义的ViewHolder 加入的是ListView中每个item中的控件
     */
    private final class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public RatingBar ratingBar;
        public TextView shopName;
        public TextView serviceTimes;
        public TextView praiseRate;
    }

    private class MyAdapter extends BaseArrayAdapter<CustomerComment, ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.evaluation_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.evaluation_list_item_image_view);
            viewHolder.name = (TextView) view.findViewById(R.id.evaluation_list_item_employee_name_text_view);
            viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.evaluation_list_item_account_rating_bar);
            viewHolder.serviceTimes = (TextView) view.findViewById(R.id.evaluation_list_item_service_count_text_view);
            viewHolder.praiseRate = (TextView) view.findViewById(R.id.evaluation_beautician_praise_rate_tv); // 好评率
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CustomerComment data, View view, ViewGroup parent) {
            String imagePath = Strings.getSmallAvatar(data.getAvatar()); // 压缩图片
            // aq.id(...) is evaluated before the arguments, so aq.getView() is the avatar view and
            // its current width is the target width. Memory cache is off, file cache is on, and
            // R.raw.manager01 is the fallback image.
            aq.id(holder.avatar).image(imagePath, false, true, aq.getView().getWidth(),
                    R.raw.manager01);
            holder.name.setText(Strings.text(data.getName()));
            // The step size must be set before setRating: with 0.5 steps, 4.3 gives progress
            // round(4.3 × 2) = 9, which shows as 4.5 stars.
            holder.ratingBar.setStepSize(0.5f);
            holder.ratingBar.setRating(data.getAvgRank()); // 平均评分
            holder.serviceTimes.setText(data.getServiceSum() + "次");
            // Shows the comment count with the "次" suffix, for example 12 → "12次".
            holder.praiseRate.setText(data.getCommentSum() + "次");
            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back_lefticon:
            finish();
            break;
        }
    }

    @Override
    public void onEvent(View v, EventAction<Integer> event) {
        // obj 0 is the whole-company entry; any other value indexes getShops() at obj - 1, for
        // example obj 3 → shops.get(2).
        if (event.obj == 0) { // 全院查看
            isAllComment = true;
            aq.id(R.id.common_tv_shop_name).text("全院");
            companyCode = Local.getUser().getCompanyCode();
        }else{
            isAllComment = false;
            shop = shopSpinner.getShops().get(event.obj - 1);
            shopCode = shop.getCode();
            aq.id(R.id.common_tv_shop_name).text(shop.getName());
        }
        // Changing the filter restarts paging from page 1 so the list is reloaded under the new
        // query.
        pagedListListener.setCurPage(1);
        xListView.startLoadMore();
    }
}
