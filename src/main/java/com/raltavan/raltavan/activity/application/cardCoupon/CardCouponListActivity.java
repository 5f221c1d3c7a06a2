/*
 * Lists the brand's forward-reward coupons page by page and lets a manager stop, edit or add them.
 * The paged listener fetches pages from CouponService. onResume resets it to page 1 and starts a
 * load, so the list is fetched again each time the screen comes back, including after the form
 * screens close. The isUpdate extra is read once in initViews, and the adapter reads it again when
 * building rows; it decides whether the add action and each row's action button are offered.
 * Stopping a coupon goes through a confirm popup and then doFinishCoupon, which forces a refresh
 * on success.
 */
package com.raltavan.raltavan.activity.application.cardCoupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.dealorder.DealOrderListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

/**
 * 转发有礼券列表
 */
public class CardCouponListActivity extends BaseAc {

    /**
     * Drives paging and calls doLoad with the page to fetch; onResume moves it back to page 1.
     */
    private PagedListListener<Coupon> listener;
    private MyAdapter adapter;
    private XListView xListView;
    /**
     * True only when the launching intent carries isUpdate=true. Missing extras leave it false,
     * which skips the add action, hides the row buttons and attaches no button click handler.
     */
    private boolean isUpdate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("转发有礼");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate");
        }
        if (isUpdate) {
            setRightText("新增代金券");
        }
        adapter = new MyAdapter(this);
        xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
        // doLoad passes only curPage and the two coupon types to the service; perPage is not used,
        // so the page size is not chosen here.
        listener = new PagedListListener<Coupon>(aq, xListView, adapter) {
            @Override
            protected BaseListModel<Coupon> doLoad(int curPage, int perPage) {
                return CouponService.getInstance().findBrandAllList(curPage, CouponType.TYPE_ZHUANFAYOULI_DAIJINQUAN, CouponType.TYPE_ZHUANFAYOULI);
            }
        };
    }

    /**
     * Opens the coupon form with no extras, i.e. for a new coupon; the list reloads from page 1 in
     * onResume when the form closes.
     */
    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, CardCouponFormActivity.class);
        UIUtils.anim2Left(this);
    }

    /**
     * Resets paging and starts a load each time the activity resumes, so changes made in the form
     * screens show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page must be reset before startLoadMore; otherwise the load would carry on from the
        // last page already reached instead of rebuilding the list.
        listener.setCurPage(1);
        xListView.startLoadMore();
    }

    /**
     * 终止礼券活动
     */
    private void doFinishCoupon(final Coupon coupon) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The status is set on the shared list item before the request. If the update
                // fails, the item goes back to STATUS_IN_DELIVERING, and the list is refreshed only
                // when code is 0.
                coupon.setStatus(CouponType.STATUS_DELIVER_END);
                return CouponService.getInstance().updateCoupon(coupon);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // On success the whole list is reloaded from the server rather than only redrawn.
                if (code == 0) {
                    xListView.forceRefresh();
                } else {
                    coupon.setStatus(CouponType.STATUS_IN_DELIVERING);
                }
            }
        });

    }


    /**
     * Binds each Coupon to a card_list_item row; ViewHolder keeps the row's views so initView only
     * has to set values.
     */
    class MyAdapter extends BaseArrayAdapter<Coupon, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.card_list_item);
        }

        public final class ViewHolder {
            public LinearLayout typenameLayout;
            public ImageView image;
            public TextView name;
            public TextView amount;
            public TextView totalCount;
            public TextView takeCount;
            public TextView startDate;
            public TextView endDate;
            public TextView buttonTextView;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // The holder passed in is not read; a fresh holder is filled from the row view each
            // time.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.card_list_image_view);
            viewHolder.name = (TextView) view.findViewById(R.id.card_list_item_name_text_view);
            viewHolder.amount = (TextView) view.findViewById(R.id.card_list_item_amount_text_view);
            viewHolder.totalCount = (TextView) view.findViewById(R.id.card_list_item_total_count_text_view);
            viewHolder.takeCount = (TextView) view.findViewById(R.id.card_list_item_take_count_text_view);
            viewHolder.startDate = (TextView) view.findViewById(R.id.card_coupon_list_start_date_text_view);
            viewHolder.endDate = (TextView) view.findViewById(R.id.card_coupon_list_end_date_text_view);
            viewHolder.typenameLayout = (LinearLayout) view.findViewById(R.id.card_list_order_linear_layout);
            viewHolder.buttonTextView = (TextView) view.findViewById(R.id.card_coupon_list_button_time_text_view);
            return viewHolder;
        }

        /**
         * 显示底部按钮的文字
         */
        private void setButtonText(Coupon coupon) {
            // Three cases by status. In delivering gives a blue background, an enabled button and
            // a stop label. Ended or paused gives grey, disabled and an ended label. Any other
            // status gives pale blue, enabled and an edit label. getStatus must be non-null
            // because equals is called on it.
            String text = "";
            if (coupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
                aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_blue);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
                text = "终止活动";
            } else if (coupon.getStatus().equals(CouponType.STATUS_DELIVER_END) || coupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
                aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_card_coupon_grey);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(false);
                text = "已结束";
            } else {
                aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_pale_blue);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
                text = "修改";
            }
            aq.id(R.id.card_coupon_list_button_time_text_view).text(text);
        }

        @Override
        protected View initView(int position, ViewHolder holder, final Coupon item, View view, ViewGroup parent) {

            holder.image.setImageResource(R.drawable.icon_card_coupon);
            holder.name.setText(item.getObjName());
            holder.amount.setText(Strings.textMoneyByYuan(item.getAmount()));
            holder.totalCount.setText(item.getTotalCount().toString());
            // The taken count is derived as total minus remaining: 100 total with 30 remaining
            // shows 70. Both getters are unboxed here, so neither may be null.
            int takeCount = item.getTotalCount() - item.getRemainCount();
            holder.takeCount.setText(String.valueOf(takeCount));
            holder.startDate.setText(Strings.formatDate(item.getStartDate()));
            holder.endDate.setText(Strings.formatDate(item.getEndDate()));

            // The button's look and label are set first; the isUpdate check below then hides it
            // when editing is off.
            setButtonText(item);

            if (!isUpdate) {
                aq.id(R.id.card_coupon_list_button_time_text_view).gone();
            }

            // Tapping the row opens the record list for this coupon, with the Coupon under
            // "coupon" and the page title under "title".
            holder.typenameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", item);
                    bundle.putSerializable("title","转发有礼记录");
                    GoPageUtil.goPage(CardCouponListActivity.this, DealOrderListActivity.class, bundle);
                    UIUtils.anim2Left(CardCouponListActivity.this);
                }
            });

            // A button click handler is attached only for user type 4 with editing on; in every
            // other case no listener is set here.
            if (Local.getUser().getUserType().equals(4) && isUpdate) {
                holder.buttonTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same three status cases as setButtonText: stop after confirmation, do
                        // nothing for ended or paused, edit otherwise.
                        if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
                            // 终止活动
                            new PWConfirmOrCancel(CardCouponListActivity.this)
                                    .setOnEventListener(new OnEventListener() {
                                        @Override
                                        public void onEvent(View v, EventAction action) {
                                            // The action argument is not checked, so any event the
                                            // popup reports leads to doFinishCoupon.
                                            doFinishCoupon(item);
                                        }
                                    }).show();
                        } else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END) || item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
                            //终止、暂停状态时无点击事件

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coupon", item);
                            // Opens the form with this coupon for editing, using request code 0;
                            // the list reloads in onResume when the form returns.
                            GoPageUtil.goPage(CardCouponListActivity.this, CardCouponFormActivity.class, bundle, 0);
                            UIUtils.anim2Up(CardCouponListActivity.this);
                        }
                    }
                });
            }

            return view;
        }

    }
}
