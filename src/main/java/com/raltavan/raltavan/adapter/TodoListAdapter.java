/*
 * Binds each Order into a to-do list row. initViewHolder caches the row's child views, and
 * initView fills the customer, time, product, room and staff text. initView then hands off to
 * setNewView for the status icons and action label, and to setOnClicked for the button handlers.
 * The type field (set through setType) and the logged-in user from Local decide whether the button
 * row shows at all. Taps on the main action go to the listener registered with
 * setUpdateStatusClickListener. The delete action asks for confirmation in a PWConfirmDel popup
 * and then calls OrderService itself.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.CircleImageView;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class TodoListAdapter extends BaseArrayAdapter<Order, TodoListAdapter.ViewHolder> {
    /**
     * Must be registered through setUpdateStatusClickListener before any row's main action is
     * tapped, because onClick calls it directly.
     */
    private setOrderUpdateListener listener;
    /**
     * Kept from the constructor for the toast shown after a successful delete.
     */
    private Context context;

    /**
     * 状态更新
     */
    public static final int TYPE_CHECK = 1001;
    /**
     * 日志填写
     */
    public static final int TYPE_RECORD = 1002;

    /**
     * Switches between TYPE_CHECK and TYPE_RECORD behaviour and takes effect for rows bound after
     * the call; for example, TYPE_RECORD hides each row's button bar at its next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to 0, which matches neither constant, so the button bar stays visible unless the
     * user-type rule in initView hides it.
     */
    public int type;

    public TodoListAdapter(Context context) {
        super(context, R.layout.todo_list_order_item);
        this.context = context;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // Builds a fresh holder from the row's views; the holder parameter passed in is not read.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.customerImage = (CircleImageView) convertView.findViewById(R.id.todo_list_order_item_customer_image_view);
        viewHolder.customerName = (TextView) convertView.findViewById(R.id.todo_list_order_item_customer_name_text_view);
        viewHolder.time = (TextView) convertView.findViewById(R.id.todo_list_order_item_time_text_view);
        viewHolder.productName = (TextView) convertView.findViewById(R.id.todo_list_order_item_product_name_text_view);
        viewHolder.roomName = (TextView) convertView.findViewById(R.id.todo_list_order_item_room_name_text_view);
        viewHolder.employeeName = (TextView) convertView.findViewById(R.id.todo_list_order_item_employee_name_text_view);
        viewHolder.confirmOrder = (TextView) convertView.findViewById(R.id.todo_list_order_item_confirm_order_text_view);

        viewHolder.modifyOrder = (TextView) convertView.findViewById(R.id.todo_list_order_item_modify_order_text_view);
        viewHolder.cancelOrder = (TextView) convertView.findViewById(R.id.todo_list_order_item_cancel_order_text_view);


        return viewHolder;
    }


    @Override
    protected View initView(int position, final TodoListAdapter.ViewHolder holder, final Order order, View view, ViewGroup parent) {
        // Shows the customer's avatar when one is set and otherwise the bundled default image, so
        // a recycled row never keeps the previous customer's picture.
        String avatar = order.getCustomerAvatar();
        if (!Strings.isNull(avatar)) {
            aq.id(R.id.todo_list_order_item_customer_image_view).image(avatar);
        } else {
            aq.id(R.id.todo_list_order_item_customer_image_view).image(R.drawable.img_user_avatar);
        }
        holder.customerName.setText(order.getCustomerName());
        // Time reads as start-end, with each side formatted by Strings.textTime.
        holder.time.setText(Strings.textTime(order.getStartTime()) + "-" + Strings.textTime(order.getEndTime()));
        holder.productName.setText(order.getProductName());
        // A missing room name or the literal "无" both show the unassigned-room placeholder; isNull
        // is evaluated first, so equals is only reached when isNull is false.
        if (Strings.isNull(order.getRoomName()) || order.getRoomName().equals("无")) {
            holder.roomName.setText("房间待分配");
        } else {
            holder.roomName.setText(order.getRoomName());
        }
        // The employee name row is hidden when Local.getChageRole() returns 3; no branch here
        // makes it visible again for other values.
        if (Local.getChageRole() == 3) {
            aq.id(R.id.todo_list_order_item_employee_name_linear_layout).gone();
        }
        holder.employeeName.setText(order.getUserName());


        // The button bar is hidden for user type 4 or in TYPE_RECORD mode, and shown otherwise.
        // setNewView runs after this and hides it again for orders owned by another user, so this
        // call order matters.
        if (Local.getUser().getUserType() == 4 || type == TYPE_RECORD) {
            aq.id(R.id.todo_list_order_item_button_linear_layout).gone();
        } else {
            aq.id(R.id.todo_list_order_item_button_linear_layout).visible();
        }
        setNewView(order);
        setOnClicked(order);
        return view;
    }

    /**
     * 根据订单状态决定显示哪个按钮。
     *
     * @param order
     */
    private void setNewView(Order order) {
        // A callback status of "2" is tested before the owner check, so such rows show the
        // follow-up label for any user, with the button bar left as initView set it.
        if (order.getCallBackStatus() != null
                && order.getCallBackStatus().equals("2")) {
            aq.id(R.id.todo_list_order_item_confirm_order_text_view).visible().text("去回访");
            aq.id(R.id.todo_list_order_item_state_image_view).image(
                    R.drawable.icon_order_status_4);
            aq.id(R.id.todo_list_order_item_status_image_view).image(
                    R.drawable.icon_order_status_finished);
        } else if (order.getUserCode().equals(Local.getUid())) {
            // Orders whose userCode equals Local.getUid() get a label for the next step. Init,
            // confirmed and waiting-for-service map to start service; in-service maps to finish
            // service; end-of-service maps to the care log.
            if (order.getStatus().equals(Order.BOOKING_TYPE_INIT)
                    || order.getStatus().equals(
                    Order.BOOKING_TYPE_CONFIRMED)
                    || order
                    .getStatus()
                    .equals(Order.BOOKING_TYPE_WAIT_SERVICE)) {
                aq.id(R.id.todo_list_order_item_confirm_order_text_view).visible().text("开始服务");
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_1);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_confirming);
            } else if (order.getStatus().equals(
                    Order.BOOKING_TYPE_IN_SERVICE)) {
                aq.id(R.id.todo_list_order_item_confirm_order_text_view).visible().text("完成服务");
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_2);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_proceed);
            } else if (order.getStatus().equals(
                    Order.BOOKING_TYPE_END_SERVICE)) {
                aq.id(R.id.todo_list_order_item_confirm_order_text_view).visible().text("护理日志");
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_3);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_finished);
            }
        } else {
            // Orders of other users get no buttons, only the same status icons as the owner
            // branch.
            aq.id(R.id.todo_list_order_item_button_linear_layout).gone();
            if (order.getStatus().equals(Order.BOOKING_TYPE_INIT)
                    || order.getStatus().equals(Order.BOOKING_TYPE_CONFIRMED)
                    || order.getStatus().equals(Order.BOOKING_TYPE_WAIT_SERVICE)) {
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_1);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_confirming);
            } else if (order.getStatus().equals(Order.BOOKING_TYPE_IN_SERVICE)) {
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_2);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_proceed);
            } else if (order.getStatus()
                    .equals(Order.BOOKING_TYPE_END_SERVICE)) {
                aq.id(R.id.todo_list_order_item_state_image_view).image(
                        R.drawable.icon_order_status_3);
                aq.id(R.id.todo_list_order_item_status_image_view).image(
                        R.drawable.icon_order_status_finished);
            }
        }
    }

    private void setView(Order order) {

    }

    /**
     * 设置事件
     *
     * @param order
     */
    private void setOnClicked(final Order order) {
        // 状态更新
        aq.id(R.id.todo_list_order_item_confirm_order_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes TYPE_CHECK whatever label the button shows, so the listener must
                // tell start, finish, care log and follow-up apart from the order itself.
                listener.updateStatus(order, TYPE_CHECK);
            }
        });
        //删除
        aq.id(R.id.todo_list_order_item_cancel_order_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the popup's confirm click. The result of
                // OrderService.delete is passed to callback, where code 0 shows the success toast
                // and any other code shows nothing.
                new PWConfirmDel(aq.getContext()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.action(new Action<String>() {
                            @Override
                            public String action() {
                                return OrderService.getInstance().delete(order);
                            }

                            @Override
                            public void callback(int code, String url, String object, AjaxStatus status) {
                                if (code == 0) {
                                    UIUtils.showToast(context, "删除预约成功");
                                }
                            }
                        });
                    }
                }).show();

            }
        });
    }

    /**
     * 设置状态更新监听
     *
     * @param listener
     */
    public void setUpdateStatusClickListener(setOrderUpdateListener listener) {
        // Replaces any earlier listener; one listener serves all rows.
        this.listener = listener;
    }

    /**
     * 订单事件监听者接口
     */
    public interface setOrderUpdateListener {
        void updateStatus(Order order, int type);
    }

    /**
     * Per-row cache of child views, filled in initViewHolder.
     */
    public static final class ViewHolder {
        public CircleImageView customerImage;
        public TextView customerName;
        public TextView time;
        public TextView productName;
        public TextView roomName;
        public TextView employeeName;
        public TextView confirmOrder;
        public TextView modifyOrder;
        public TextView cancelOrder;

    }
}
