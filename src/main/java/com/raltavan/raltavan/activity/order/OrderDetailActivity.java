/*
 * Shows one booking's details, loaded by the booking code passed in the launching Intent, and lets
 * the user cancel or confirm the booking, dial the customer, or open the customer's feed list.
 * initViews inflates the layout, wires the click handlers, then calls doRequestData, whose
 * callback stores the customer's mobile, name and profile code and passes the model to setData for
 * rendering. setData also records the booking status, which the cancel button later reads to pick
 * its prompt. A successful status update calls doRequestData again, so the screen is redrawn from
 * fresh data.
 */
package com.raltavan.raltavan.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.LListView;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.OrderDetailModel;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class OrderDetailActivity extends BaseAc implements View.OnClickListener {

    /**
     * Read from the "bookingCode" extra in initViews and used by both the detail load and every
     * status update.
     */
    private String bookingCode;
    /**
     * Profile code and name are filled only by the detail callback and read only by the nurse-log
     * click, so they are null if that button is tapped before the first load returns.
     */
    private String customerProfileCode;
    private String customerName;

    private LinearLayout insrument_name;
    private LinearLayout ll_instrument;

    /**
     * Title-bar right view that carries the phone icon; it is shown only when a mobile number
     * exists and CustomerRole.getRoleMobile() is true.
     */
    private TextView callIconIv;
    private String customerMobile;
    /**
     * Status of the most recently loaded booking, null until the first detail callback runs.
     */
    private String status;
    /**
     * These two strings are passed as the type argument of OrderService.updateOrderStatus.
     */
    private final String CANCEL_TYPE = "CANCEL";
    private final String CONFIRM_TYPE = "CONFIRM";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appiont_detail);
        // init must follow setContentView because its findViewById and aq.id lookups need the
        // inflated layout.
        init();

        bookingCode = getIntent().getExtras().getString("bookingCode");
        doRequestData();
    }

    private void init() {
        insrument_name = (LinearLayout) findViewById(R.id.ll_insrument_name);
        ll_instrument = (LinearLayout) findViewById(R.id.ll_instrument);

        aq.id(R.id.appoint_detail_cancel_btn).clicked(this);
        aq.id(R.id.appoint_detail_confirm_btn).clicked(this);
        aq.id(R.id.appoint_detail_to_nurse_log).clicked(this);

        callIconIv = aq.id(R.id.tv_righticon).getTextView();
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.moblie_icon);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        callIconIv.setCompoundDrawables(drawableLeft, null, null, null);

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Uses the same test as the icon visibility in the detail callback, so a tap does nothing
        // when the icon would be hidden. ACTION_DIAL opens the dialer with the number filled in
        // and does not place the call; a failure to start it shows an alert instead.
        if (!TextUtils.isEmpty(customerMobile) && CustomerRole.getRoleMobile()) {
            try {
                Uri uri = Uri.parse("tel:" + customerMobile);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
            catch (Exception e) {
                UIUtils.alert(this, "此设备不支持电话功能");
            }
        }
    }

    private void doRequestData() {
        aq.action(new Action<OrderDetailModel>() {

            @Override
            public OrderDetailModel action() {
                return OrderService.getInstance().getOrderDetail(bookingCode);
            }

            @Override
            public void callback(int code, String url, OrderDetailModel object, AjaxStatus status) {
                // The mobile number, name and profile code are copied into fields because the dial
                // and nurse-log handlers read them after this callback.
                customerMobile = object.getCustomerMobile();
                if (!TextUtils.isEmpty(customerMobile) && CustomerRole.getRoleMobile()) {
                    callIconIv.setVisibility(View.VISIBLE);
                }
                else {
                    callIconIv.setVisibility(View.GONE);
                }
                customerName = object.getCustomerName();
                customerProfileCode = object.getCustomerProfileCode();
                setData(object);
            }
        });
    }

    private void setData(OrderDetailModel object) {
        // 顾客信息
        RoundImageView roundImageView = (RoundImageView) aq.id(R.id.appoint_detail_customer_head_iv).getView();
        // AQuery image call with no memory cache, file cache on, the view's current width as
        // target width, and tip_avatar as the fallback image.
        aq.id(R.id.appoint_detail_customer_head_iv).image(object.getCustomerAvatar(), false, true,
                roundImageView.getWidth(), R.drawable.tip_avatar);

        aq.id(R.id.appoint_detail_customer_name).text(Strings.text(object.getCustomerName()));
        setTitle(Strings.text(object.getCustomerName()));
        // A present tag is shown with "类" appended; with no tag the label is hidden.
        if (!Strings.isNull(object.getCustomerTag())) {
            aq.id(R.id.appoint_detail_customer_type).text(object.getCustomerTag() + "类");
        }
        else {
            aq.id(R.id.appoint_detail_customer_type).visibility(View.GONE);
        }

        String startDate = object.getStartDate();
        String endDate = object.getEndDate();
        // Start and end must be full timestamps with milliseconds and a numeric zone such as
        // +0800; they are shown as HH:mm in the device's zone. If start fails to parse, end is
        // never tried and both stay null before reaching Strings.text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String start = null;
        String end = null;
        try {
            start = sdf1.format(sdf.parse(startDate));
            end = sdf1.format(sdf.parse(endDate));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // 预约信息
        float duration1 = (float) object.getDuration() / 60;
        BigDecimal bd = new BigDecimal(duration1).setScale(1, BigDecimal.ROUND_HALF_UP);
        aq.id(R.id.appoint_detail_appoint_time).text(
                Strings.text(start) + "-" + Strings.text(end) + " " + bd + "个小时");

        // Status is kept for onClick. INIT keeps both buttons; CONFIRMED and WAIT_SERVICE hide
        // only the confirm button; IN_SERVICE, END_SERVICE, LOG_COMPLETED and CANCELED hide the
        // whole bottom bar; any other value changes only what the shared code below sets.
        status = object.getStatus();
        if (Order.BOOKING_TYPE_INIT.equals(status)) {
            aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_not_start_icon);
        }
        else if (Order.BOOKING_TYPE_CONFIRMED.equals(status) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) {
            aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_confirm_icon);
            aq.id(R.id.appoint_detail_confirm_btn).visibility(View.GONE);
        }
        else if (Order.BOOKING_TYPE_IN_SERVICE.equals(status)) {
            aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_serving_icon);
            aq.id(R.id.bottom_layout).visibility(View.GONE);
        }
        else if (Order.BOOKING_TYPE_END_SERVICE.equals(status) || Order.BOOKING_TYPE_LOG_COMPLETED.equals(status)) {
            aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_finish_icon);
            aq.id(R.id.bottom_layout).visibility(View.GONE);
        }
        else if (Order.BOOKING_TYPE_CANCELED.equals(status)) {
            aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_cancel_icon);
            aq.id(R.id.bottom_layout).visibility(View.GONE);
            aq.id(R.id.appoint_detail_cancel_icon).visibility(View.VISIBLE);
            aq.id(R.id.cancel_layout).visibility(View.VISIBLE);
            try {
                // The cancel time uses the same full-timestamp format as start and end; on a parse
                // failure the field keeps its layout text.
                aq.id(R.id.operate_cancel_time).text(Strings.textDateTimeHour(sdf.parse(object.getOperatedTime())));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            aq.id(R.id.operate_person_name).text(object.getOperatorName());
            // The operator's source image is hidden when absent, otherwise loaded with memory and
            // file caching.
            if (object.getOperatorSource() == null) {
                aq.id(R.id.operate_origin_source).visibility(View.GONE);
            }
            else {
                aq.id(R.id.operate_origin_source).image(object.getOperatorSource(), true, true);
            }
        }
        aq.id(R.id.appoint_detail_appoint_origin).image(object.getSource(), true, true);

        List<OrderDetailModel.Project> projects = object.getProjects();
        LListView listView = (LListView) aq.id(R.id.appoint_detail_project_list).getListView();
        // A new adapter is built on every load, replacing the previous project list.
        MyAdapter myAdapter = new MyAdapter(this, R.layout.item_order_detail_project, projects);
        listView.setAdapter(myAdapter);

        aq.id(R.id.appoint_detail_room_name).text(Strings.text(object.getBookingRoomName()));

        // The instrument section is hidden when the list is null or empty or its first entry has
        // no name; only the first entry is checked, so later nameless entries still get a row.
        if (object.getInstrumentSchedules() == null || object.getInstrumentSchedules().size() <= 0
                || Strings.isNull((object.getInstrumentSchedules()).get(0).getInstrumentName())) {
            ll_instrument.setVisibility(View.GONE);
        }
        else {
            insrument_name.setVisibility(View.VISIBLE);
            // Clearing old rows first keeps a reload after a status change from duplicating them.
            insrument_name.removeAllViews();
            for (int i = 0; i < object.getInstrumentSchedules().size(); i++) {
                insrument_name.addView(createsView(this, object.getInstrumentSchedules().get(i)));
            }
        }
        if (!Strings.isNull(object.getComments())) {

            aq.id(R.id.appoint_detail_comments).text(Strings.text(object.getComments()));

        }
        else {
            aq.id(R.id.appoint_detail_comments_title).visibility(View.GONE);
            aq.id(R.id.appoint_detail_comments).visibility(View.GONE);

        }

        aq.id(R.id.operate_beautician_name).text(Strings.text(object.getBeauticianName()));
    }

    /**
     * Binds each booked project to a row showing its name and its duration in minutes.
     */
    private class MyAdapter extends BaseArrayAdapter<OrderDetailModel.Project, MyAdapter.ViewHolder> {

        public MyAdapter(Context c, int resourceId, List<OrderDetailModel.Project> data) {
            super(c, resourceId, data);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // The holder argument is ignored; a fresh holder is built from the row view each time.
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.projectName = (TextView) view.findViewById(R.id.item_appoint_project);
            viewHolder.duration = (TextView) view.findViewById(R.id.item_appoint_duration);

            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, OrderDetailModel.Project item, View view,
                ViewGroup parent) {

            holder.projectName.setText(Strings.text(item.getName()));
            // The duration is printed as-is with a minutes suffix, e.g. 45 becomes "45分钟".
            holder.duration.setText(item.getDuration() + "分钟");

            return view;
        }

        class ViewHolder {
            public TextView projectName;
            public TextView duration;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.appoint_detail_cancel_btn:
            // A booking that is already confirmed or waiting for service gets a stronger warning;
            // in both branches the cancel request is sent only from the prompt's listener, never
            // directly.
            if (Order.BOOKING_TYPE_CONFIRMED.equals(status) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) {
                new PWPrompt(OrderDetailActivity.this, "该预约已确认，是否仍要取消？").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateOrderStatusAction(CANCEL_TYPE);
                    }
                }).show();
            }
            else {
                new PWPrompt(OrderDetailActivity.this, "确定取消预约吗？").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateOrderStatusAction(CANCEL_TYPE);
                    }
                }).show();
            }

            break;
        case R.id.appoint_detail_confirm_btn:
            // Confirmation is sent at once, with no prompt.
            updateOrderStatusAction(CONFIRM_TYPE);
            break;
        case R.id.appoint_detail_to_nurse_log:
            // The Customer is built from values stored by the last detail load and marked with
            // setCanBeAdd(false) before the feed-list page opens.
            Customer customer = new Customer();
            customer.setCode(customerProfileCode);
            customer.setCustomerName(customerName);
            customer.setCanBeAdd(false);

            FeedListType.toFeedListPage(OrderDetailActivity.this, 4, 12, customer);
            break;

        default:
            break;
        }

    }

    /**
     * Sends the status change for the current booking; on code 0 it shows a toast and reloads the
     * detail, so the status icon and buttons reflect the new state. Any other code shows nothing
     * here.
     */
    private void updateOrderStatusAction(final String type) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return OrderService.getInstance().updateOrderStatus(bookingCode, type);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    Toast.makeText(OrderDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    doRequestData();
                }
            }
        });
    }

    private View createsView(Context context, Instrument item) {
        // Inflated with a null parent, so layout parameters from the item's root XML are not
        // applied when it is added to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_instrument_yuyue, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

        // An in-use flag of 1 turns the name red and appends "（被占用）"; any other value shows the
        // plain name.
        if (item.getInUseInt() == 1) {
            tv_name.setTextColor(getResources().getColor(R.color.stock_red));
            tv_name.setText(Strings.text(item.getInstrumentName()) + "（被占用）");
        }
        else {
            tv_name.setText(Strings.text(item.getInstrumentName()));
        }

        return view;
    }
}
